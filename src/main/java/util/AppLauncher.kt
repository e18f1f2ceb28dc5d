package util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SDCardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import java.io.File
import java.util.Locale

/**
 * The app's helpers for the application, its files and caches, handed on to blankj UtilCode.
 */
object AppLauncher {

    /** The disk cache that the data sources write; set by DeviceInfoStartup. */
    lateinit var diskCache: CacheDiskUtils

    @JvmStatic
    fun getApp() = Utils.getApp()

    @JvmStatic
    fun getAppVersionName(packageName: String): String = AppUtils.getAppVersionName(packageName)

    @JvmStatic
    fun appVersionCode() = AppUtils.getAppVersionCode()

    @JvmStatic
    fun hasPermission(permission: String) = PermissionUtils.isGranted(permission)

    @JvmStatic
    fun isSdCardEnabled() = SDCardUtils.isSDCardEnableByEnvironment()

    @JvmStatic
    fun isFileExists(file: File) = FileUtils.isFileExists(file)

    @JvmStatic
    fun writeText(file: File, content: String, append: Boolean) = FileIOUtils.writeFileFromString(file, content, append)

    @JvmStatic
    fun isSpace(s: String?) = StringUtils.isSpace(s)

    /** The locale blankj LanguageUtils stores as "language$country", or null for another form. */
    @JvmStatic
    fun stringToLocale(s: String?): Locale? = s?.split("$")?.takeIf { it.size == 2 }?.let { Locale(it[0], it[1]) }

    @JvmStatic
    fun getFragments(fm: FragmentManager): List<Fragment> = FragmentUtils.getFragments(fm)

    @JvmStatic
    fun getAppInfo(pm: PackageManager, info: PackageInfo?): InstalledApp? = info?.let { AppUtils.getAppInfo(it.packageName) }

    @JvmStatic
    fun buildLabel(packageName: String): String = AppUtils.getAppName(packageName)

    @JvmStatic
    fun appContext(): Context = Utils.getApp()

    /** The activities that answer [intent]. */
    @JvmStatic
    fun queryApps(intent: Intent): List<ResolveInfo> = Utils.getApp().packageManager.queryIntentActivities(intent, 0)
}
