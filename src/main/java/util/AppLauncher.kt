package util

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SDCardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import java.io.File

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

    @JvmStatic
    fun isBlank(s: String?) = isSpace(s)

    @JvmStatic
    fun getApkInfo(file: File): AppUtils.AppInfo? = AppUtils.getApkInfo(file)

    @JvmStatic
    fun getAppVersionCode() = AppUtils.getAppVersionCode()
}
