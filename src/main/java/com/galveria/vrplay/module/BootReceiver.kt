/*
 * On boot, looks for APK installers in a myapp folder under the app's external data directory and
 * hands at most one valid update to the installer. The work runs on Dispatchers.IO in the
 * application-wide scope and makes two passes over the same folder. The first pass deletes
 * installers for another package or for a version not newer than the running one. The second pass
 * picks the first remaining APK of this package with a higher versionCode and the same first
 * signature. Only that file's path reaches InstallAPKCompanion.install.
 */
package com.galveria.vrplay.module

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.blankj.utilcode.util.AppUtils
import com.galveria.vrplay.MyApp
import com.galveria.vrplay.common.DeviceConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.ApkFilter
import util.AppLauncher as AppHelper
import util.PathUtils as FileUtils
import util.Logger
import util.PathUtils as StorageUtils
import java.io.File
import unnamed.InstallAPKCompanion

class  BootReceiver : BroadcastReceiver() {
    /**
     * Read once, when the receiver is created, so the launched job is not tied to this receiver
     * and keeps running after onReceive returns.
     */
    private val scope = MyApp.scope.value
    override fun onReceive(context: Context, intent: Intent?) {
        Logger.log(Log.DEBUG,"BootReceiver","Boot completed")
        // Other actions reach only the log call above and start no work.
        if (intent?.action == "android.intent.action.BOOT_COMPLETED") {
            // 在开机后执行你的操作
            // 检查本地的.apk文件，安装
            scope.launch (Dispatchers.IO) {
                    // Stays empty when the SD card check fails or there is no external cache dir,
                    // so apkDir then becomes just File.separator + "myapp".
                    var dataPath = ""
                    if (AppHelper.isSdCardEnabled()) {
                        val externalCacheDir = AppHelper.getApp().externalCacheDir
                        if (externalCacheDir != null) {
                            // The parent of the external cache dir is the app's own external data
                            // folder, which holds the myapp folder.
                            dataPath = StorageUtils.getAbsolutePath(externalCacheDir.parentFile)
                        }
                    }
                    val apkDir = dataPath + File.separator + "myapp"
                    // remove installers of other apps and of versions not newer than the installed one
                    FileUtils.listFiles(if (AppHelper.isBlank(apkDir)) null else File(apkDir), ApkFilter(), false).forEach { file ->
                        if (file.name.endsWith(".apk")) {
                            val apkInfo = AppHelper.getApkInfo(file)
                            // For example, with installed versionCode 12, an APK with versionCode
                            // 12 is deleted and one with 13 is kept. A file whose info cannot be
                            // read is not deleted here, but the second pass skips it.
                            if (apkInfo != null && (apkInfo.packageName != AppHelper.getApp().packageName || apkInfo.versionCode <= AppHelper.getAppVersionCode())) {
                                FileUtils.delete(file)
                            }
                        }
                    }
                    // Listing again after the deletions means only newer installers of this
                    // package are left to check.
                    val apkFile = FileUtils.listFiles(if (AppHelper.isBlank(apkDir)) null else File(apkDir), ApkFilter(), false).firstOrNull { file ->
                        if (!file.name.endsWith(".apk")) return@firstOrNull false
                        val apkInfo = AppHelper.getApkInfo(file) ?: return@firstOrNull false
                        if (apkInfo.packageName == AppHelper.getApp().packageName && apkInfo.versionCode > AppHelper.getAppVersionCode()) {
                            Logger.log(Log.DEBUG, "AppUpdate", "apk versionCode: ${apkInfo.versionCode}, app versionCode: ${AppHelper.getAppVersionCode()} file: ${file.path}")
                            // only accept an update signed like the installed app
                            var isUpdate = false
                            try {
                                // Only the first signature of each side is compared. If the app's
                                // own signature cannot be read, the file is rejected.
                                val apkSignature = AppUtils.getAppSignatures(file)?.firstOrNull()
                                val appSignature = AppUtils.getAppSignatures(DeviceConfig.packageName)?.firstOrNull()
                                if (appSignature != null && appSignature == apkSignature) {
                                    isUpdate = true
                                } else {
                                    Logger.e("AppUpdate", "appSignatures not equal")
                                    isUpdate = false
                                }
                                Logger.log(Log.DEBUG, "AppUpdate", "appSignatures1: $apkSignature, appSignatures: $appSignature isUpdate: $isUpdate")
                            } catch (e: Exception) {
                                // An exception leaves isUpdate false, so this file is skipped and
                                // the search moves on to the next one.
                                e.printStackTrace()
                            }
                            isUpdate
                        } else {
                            Logger.log(Log.DEBUG, "AppUpdate", "apk packageName: ${apkInfo.packageName}, versionCode: ${apkInfo.versionCode}")
                            false
                        }
                    }
                    val path = apkFile?.path
                    // This isUpdate is separate from the one inside the lambda and is true only
                    // when a matching file with a non-blank path was found.
                    val (isUpdate, apkPath) = if (!path.isNullOrBlank()) Pair(true, path) else Pair(false, "")
                    if (isUpdate) {
                        InstallAPKCompanion.install(apkPath)
                    }
            }

            // This is logged as soon as the job is launched, before the scan or install has
            // finished.
            Logger.log(Log.DEBUG,"BootReceiver","Boot completed")
        }
    }
}
