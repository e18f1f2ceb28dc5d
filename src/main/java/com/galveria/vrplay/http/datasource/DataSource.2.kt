package com.galveria.vrplay.http.datasource

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import com.galveria.vrplay.common.DeviceInfo
import com.galveria.vrplay.common.VersionInfo
import com.google.android.exoplayer2.e_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import n2.AppLauncher
import java.util.ArrayList

class DataSource(id: Int) : e_2(id) {
    /**
     * 获取配置文件数据
     * @param url String
     */
    suspend fun getCfgData(url: String) = withContext(Dispatchers.IO) {
        b {
            getCFG(url).getAwait()
        }
    }


    /**
     * 获取升级数据列表
     *
     * @param data ArrayList<String>
     * @return Any
     */
    suspend fun getUpdateList(data: ArrayList<String>): Any? = withContext(Dispatchers.IO) {
        b {
            getUpdateList(data = data, _headers = HeaderEnum.MOBILE).getAwait()
        }
    }


    /**
     * 上报设备信息
     *
     * @param deviceInfo DeviceInfo
     */
    suspend fun trackEvent(deviceInfo: DeviceInfo) = withContext(Dispatchers.IO) {
        b {
            trackEvent(data = deviceInfo, _headers = HeaderEnum.PRODUCTION).getAwait()
        }
    }


    /**
     * 上报已安装的非系统可启动应用的名称、包名和版本信息
     */
    suspend fun trackEvent2() {
        // Needs a current top activity; this query runs on the caller's thread, and only the
        // upload moves to IO.
        val packageManager = AppLauncher.getTopActivity().packageManager
        val resolveIntent = Intent(Intent.ACTION_MAIN, null)
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        // One entry per launcher activity, so a package with two launcher activities is reported
        // twice.
        var launchAbleApps: List<ResolveInfo> = packageManager.queryIntentActivities(resolveIntent, 0)
        // Keeps apps whose FLAG_SYSTEM bit is clear; the masked value is either 0 or the flag
        // itself.
        launchAbleApps = launchAbleApps.filter {
            it.activityInfo.applicationInfo.flags
                .and(android.content.pm.ApplicationInfo.FLAG_SYSTEM) <= 0
        }
        val versionInfoList = launchAbleApps.map {
            val longVersion = AppLauncher.getAppVersionCode(it.activityInfo.packageName)
            val versionName = AppLauncher.getAppVersionName(it.activityInfo.packageName)
            // A blank or unknown package name gives an empty label instead of failing the whole
            // report.
            val appName = it.activityInfo.packageName.let { packageName ->
                if (AppLauncher.isSpace(packageName)) {
                    ""
                } else {
                    try {
                        val appPackageManager = AppLauncher.getApplication().packageManager
                        appPackageManager.getPackageInfo(packageName, 0)
                            ?.applicationInfo?.loadLabel(appPackageManager)?.toString() ?: ""
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                        ""
                    }
                }

            }
            // The version code is sent as a string, e.g. 1024 becomes "1024".
            VersionInfo(appName, it.activityInfo.packageName, versionName, longVersion.toString())
        }.toList()

        withContext(Dispatchers.IO) {
            b {
                trackEvent2(
                    data = versionInfoList, _headers = HeaderEnum.MOBILE
                ).getAwait()
            }
        }
    }
}
