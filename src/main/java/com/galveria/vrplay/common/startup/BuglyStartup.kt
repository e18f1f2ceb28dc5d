/*
 * Chooses a crash log directory, hands it to CrashUtils together with a StartupCallback listener,
 * and then starts Bugly crash reporting with debug mode off. The directory comes from the app's
 * data dir with "/crash" appended and always ends in a separator. It runs off the main thread
 * while the main thread waits.
 */
package com.galveria.vrplay.common.startup

import android.content.Context
import android.os.Build
import android.util.Log
import callbacks.StartupCallback
import com.rousetime.android_startup.AndroidStartup
import com.rousetime.android_startup.Startup
import com.tencent.bugly.crashreport.CrashReport
import com.blankj.utilcode.util.CrashUtils
import com.blankj.utilcode.util.CrashUtils.CrashInfo as PageInfo
import util.AppLauncher
import util.Logger
import util.PathUtils
import java.io.File

class BuglyStartup : AndroidStartup<Boolean>() {

    override fun create(context: Context): Boolean {
        val sdkInt = Build.VERSION.SDK_INT
        Log.d(
            "PathUtils",
            "getCrashPath: " + (if (sdkInt < 24) AppLauncher.getApp().applicationInfo.dataDir
            else PathUtils.pathOf(AppLauncher.getApp().dataDir))
        )
        // Context.dataDir needs API 24, so older devices read applicationInfo.dataDir instead. For
        // example, a data dir of /data/data/app becomes /data/data/app/crash/ after the separator
        // step below.
        var crashDir = (if (sdkInt < 24) AppLauncher.getApp().applicationInfo.dataDir
        else PathUtils.pathOf(AppLauncher.getApp().dataDir)) + "/crash"
        val crashListener = StartupCallback(3)
        val fileSep = File.separator
        // 目录为空时回退到应用私有目录
        if (AppLauncher.isSpace(crashDir)) {
            // The fallback prefers the external files dir when storage is available and that dir
            // is non-null, and otherwise uses the internal files dir.
            crashDir = if (AppLauncher.isSdCardEnabled() && AppLauncher.getApp().getExternalFilesDir(null) != null) {
                "${AppLauncher.getApp().getExternalFilesDir(null)}${fileSep}crash$fileSep"
            } else {
                "${AppLauncher.getApp().filesDir}${fileSep}crash$fileSep"
            }
        } else if (!crashDir.endsWith(fileSep)) {
            crashDir += fileSep
        }
        CrashUtils.init(crashDir, crashListener)
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false)
        return true
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return true
    }

    override fun dependencies(): List<Class<out Startup<*>>> {
        return emptyList()
    }

    companion object {

        /**
         * Logs the crash info's string form; a null pageInfo passes null to Logger.info.
         */
        @JvmStatic
        fun logCrashCallback(pageInfo: PageInfo?) {
            Logger.info(pageInfo?.toString())
        }
    }

}
