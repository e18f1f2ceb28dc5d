/*
 * Installs and uninstalls APKs, choosing a path by isSystemProcess(). In the system process, work
 * runs on Dispatchers.IO through PackageInstaller: install streams the file into a session and
 * commits it with a PackageInstallReceiver's IntentSender, and uninstall first checks the
 * installed package list; both then read the outcome from awaitResult(). In the system path,
 * failures are logged and turned into false. Otherwise both start a system activity on the main
 * thread and return false at once, since the user's choice is not awaited.
 */
package unnamed

import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.core.content.FileProvider
import com.galveria.vrplay.fyext.PackageInstallReceiver
import com.galveria.vrplay.fyext.isSystemProcess
import com.galveria.vrplay.getApp
import com.blankj.utilcode.util.AppUtils
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.blankj.utilcode.util.CloseUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import util.Logger

class InstallAPKCompanion {
    companion object instance {

        /**
         * True only when the system-process session install reports success; the activity path
         * always gives false.
         */
        suspend fun install(filePath: String): Boolean {
            if (isSystemProcess()) {

                return withContext(Dispatchers.IO) {
                    val mContext=getApp()
                    val sourceFilePath = filePath
                    Logger.log(3,"SilentInstallUtils", "isSystemUID  ${isSystemProcess()}")
                    val file = File(sourceFilePath)
                    // An empty path or a missing file returns false before any session is created.
                    if (sourceFilePath.isEmpty() || !file.exists()) {
                        return@withContext false
                    }
                    val ctx = mContext.applicationContext
                    val apkMeta = AppUtils.getApkInfo(file)
                    // The package name is later set as the session's package name, so an empty value stops
                    // the install here.
                    if (apkMeta == null || apkMeta.packageName.isEmpty()) {
                        Log.d(
                            "",
                            "InstallByPackageInstaller,apk info is null, the file maybe damaged:  " + file.absolutePath
                        )
                        return@withContext false
                    }
                    Log.d("", "InstallByPackageInstaller,filePath: " + file.path)
                    val packageInstaller = ctx.packageManager.packageInstaller
                    // -1 means no session exists yet, so the cleanup steps below abandon only when
                    // createSession returned a positive id.
                    var sessionId = -1
                    var success = false
                    var inputStream: FileInputStream? = null
                    var outputStream: OutputStream? = null
                    var session: PackageInstaller.Session? = null
                    try {
                        val params =
                            PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
                        params.setSize(file.length())
                        params.setAppIcon(ImageUtils.drawable2Bitmap(apkMeta.icon))
                        params.setAppLabel(apkMeta.name)
                        params.setAppPackageName(apkMeta.packageName)
                        sessionId = packageInstaller.createSession(params)
                        if (sessionId <= 0) {
                            return@withContext false
                        }
                        val receiver = PackageInstallReceiver(ctx, true)
                        session = packageInstaller.openSession(sessionId)
                        // The write starts at offset 0 and declares the whole file length,
                        // matching the size set on the params.
                        outputStream = session.openWrite(file.name, 0, file.length())
                        inputStream = FileInputStream(file)
                        val buffer = ByteArray(8192)
                        var len: Int
                        // Copies in 8192-byte chunks; a 20000-byte file is written as 8192, 8192
                        // and 3616 bytes.
                        while (inputStream.read(buffer).also { len = it } != -1) {
                            outputStream.write(buffer, 0, len)
                        }
                        // fsync makes the staged bytes durable, and PackageInstaller requires
                        // every session stream closed before commit, hence the closes come first.
                        session.fsync(outputStream)
                        inputStream.close()
                        outputStream.close()
                        session.commit(receiver.createIntentSender())
                        // The commit outcome arrives through the receiver's IntentSender;
                        // awaitResult() supplies it as the Boolean.
                        val installResult = receiver.awaitResult()
                        success = installResult
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Log.e(
                            "SilentInstallUtils",
                            "InstallByPackageInstaller, fail:$e"
                        )
                        // Abandoning frees the staged session so a failed attempt leaves nothing
                        // behind in the installer.
                        if (sessionId > 0) {
                            try {
                                session?.abandon()
                                packageInstaller.abandonSession(sessionId)
                            } catch (rm: Throwable) {
                                Log.e(
                                    "",
                                    "InstallByPackageInstaller, fail:$rm"
                                )
                            }
                        }
                        // Quiet closing ignores errors from streams already closed in the try
                        // block.
                        CloseUtils.closeIOQuietly(inputStream, outputStream, session)
                        return@withContext false
                    }
                    // Reached when the commit ran but the receiver reported failure, so that
                    // session is abandoned too.
                    if (sessionId > 0 && !success) {
                        try {
                            session?.abandon()
                            packageInstaller.abandonSession(sessionId)
                        } catch (rm: Throwable) {
                            Log.e(
                                "",
                                "InstallByPackageInstaller, fail:$rm"
                            )
                        }
                    }
                    CloseUtils.closeIOQuietly(inputStream, outputStream, session)
                    if (success) {
                        // The APK is deleted only after a successful install; a failed install
                        // keeps the file for a retry.
                        FileUtils.delete(file)
                        Log.d(
                            "",
                            "InstallByPackageInstaller,Install Success[PackageInstaller]::  " + file.absolutePath
                        )
                        return@withContext true
                    }
                    return@withContext false
                }
            } else {

                withContext(Dispatchers.Main)
                {


                    val ctx = getApp()
                    val sourceFile = File(filePath)
                    // FileProvider.getUriForFile throws IllegalArgumentException unless this
                    // authority matches a declared provider.
                    val authority = "${getApp().packageName}.fileProvider"
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    val uri = if (Build.VERSION.SDK_INT < 24) {
                        Uri.fromFile(sourceFile)
                    } else {
                        val fturi = FileProvider.getUriForFile(ctx, authority, sourceFile)
                        // 添加授权标志
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        fturi
                    }
                    intent.setDataAndType(uri, "application/vnd.android.package-archive")
                    ctx.startActivity(intent)

                }
                // False here means only that the outcome is unknown, not that the installer
                // failed.
                return false
            }
        }


        suspend fun uninstall(packName: String, silent: Boolean): Boolean {
            var result = false
            // An empty name returns false without touching the package manager.
            if (TextUtils.isEmpty(packName)) {
                return false
            }

            // The silent PackageInstaller path needs both the system process and silent set; any
            // other case opens the uninstall screen.
            return if (isSystemProcess() && silent) {
                withContext(Dispatchers.IO) {
                    val context = getApp()
                    Log.d(
                        "",
                        "InstallByPackageInstaller, uninstall packageName:$packName"
                    )
                    Logger.log(3,"SilentInstallUtils", "isSystemUID  ${isSystemProcess()}")
                    Logger.log(3,"SilentInstallUtils", "isSystemUID  ${isSystemProcess()}")
                    var packageInstalled = false
                    try {
                        val packageInfoList = context.packageManager.getInstalledPackages(0)
                        for (info in packageInfoList) {
                            Logger.log(3,"appExist", "packageName:" + info.packageName)
                            // The match ignores case, so "Com.Example" finds "com.example", but
                            // packName is passed to uninstall as given.
                            if (info.packageName.equals(packName, ignoreCase = true)) {
                                packageInstalled = true
                                break
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (packageInstalled) {
                        try {
                            val receiver = PackageInstallReceiver(context, false)
                            val ctx = getApp()
                            ctx.packageManager.packageInstaller.uninstall(
                                packName,
                                receiver.createIntentSender()
                            )
                            val uninstallResult = receiver.awaitResult()
                            result = uninstallResult
                        } catch (e: Throwable) {
                            Log.d(
                                "",
                                "InstallByPackageInstaller, uninstall fail:$e"
                            )
                        }
                    } else {
                        Logger.e(
                            "SilentInstallUtils",
                            "uninstallByPackageInstaller, app not exist: $packName"
                        )
                    }
                    // The lambda's last value becomes the return value of withContext and of
                    // uninstall.
                    result
                }
            } else {
                // 卸载前台界面
                withContext(Dispatchers.Main)
                {
                    val intent = Intent(Intent.ACTION_DELETE)
                    intent.data = Uri.parse("package:$packName")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    getApp().startActivity(intent)
                    Log.e("TAG", "uninstallApp: $packName")
                }
                // As with install, the activity path returns false because the user's decision is
                // never observed.
                return false
            }
        }
    }
}
