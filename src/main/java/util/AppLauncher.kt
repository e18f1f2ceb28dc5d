/*
 * Gathers app-wide helpers in one object. Most of them pass straight to a blankj UtilCode call,
 * and many appear under two names so callers can use either. diskCache must be set before
 * readCache, writeCache, getCache or putCache runs, or the lateinit access throws. Cache keys and
 * cache file names are both hashed through encrypt, so the same text always maps to the same key.
 */
package util

import android.app.Activity
import com.blankj.utilcode.util.ActivityUtils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils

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

    /**
     * getApp, getApplication, appContext and getContext all return the same Utils application
     * object.
     */
    @JvmStatic
    fun getApp() = Utils.getApp()

    /**
     * A null name from AppUtils becomes the empty string, so callers never get null.
     */
    @JvmStatic
    fun getAppVersionName(packageName: String): String = AppUtils.getAppVersionName(packageName) ?: ""

    @JvmStatic
    fun appVersionCode() = AppUtils.getAppVersionCode()

    @JvmStatic
    fun hasPermission(permission: String) = PermissionUtils.isGranted(permission)

    @JvmStatic
    fun isSdCardEnabled() = SDCardUtils.isSDCardEnableByEnvironment()

    @JvmStatic
    fun isFileExists(file: File) = FileUtils.isFileExists(file)

    /**
     * With append true the text is added to the end of the file; with false it replaces what the
     * file held.
     */
    @JvmStatic
    fun writeText(file: File, content: String, append: Boolean) = FileIOUtils.writeFileFromString(file, content, append)

    @JvmStatic
    fun isSpace(s: String?) = StringUtils.isSpace(s)

    @JvmStatic
    fun isBlank(s: String?) = isSpace(s)

    @JvmStatic
    fun getApkInfo(file: File): AppUtils.AppInfo? = AppUtils.getApkInfo(file)

    /**
     * Makes the same call as appVersionCode, for this app's own version code.
     */
    @JvmStatic
    fun getAppVersionCode() = AppUtils.getAppVersionCode()

    /** MD5 hex of the text; the data sources' cache keys. */
    @JvmStatic
    fun encrypt(text: String): String = EncryptUtils.encryptMD5ToString(text)

    /**
     * A key is always the 32-character MD5 hex of the text, however long the text is.
     */
    @JvmStatic
    fun cacheKey(text: String) = encrypt(text)

    /** The cached text under the key, "" when there is none. */
    @JvmStatic
    fun readCache(key: String): String = diskCache.getString(key, "")

    /**
     * Throws UninitializedPropertyAccessException if diskCache has not been assigned yet.
     */
    @JvmStatic
    fun writeCache(key: String, value: String) = diskCache.put(key, value)

    @JvmStatic
    fun getCache(key: String) = readCache(key)

    @JvmStatic
    fun putCache(key: String, value: String) = writeCache(key, value)

    /**
     * The return type is non-null, so a null top activity from blankj throws NullPointerException
     * here.
     */
    @JvmStatic
    fun getTopActivity(): Activity = ActivityUtils.getTopActivity()

    @JvmStatic
    fun getAppVersionCode(packageName: String) = AppUtils.getAppVersionCode(packageName)

    @JvmStatic
    fun getApplication() = Utils.getApp()

    /** A file in the app's cache folder for the given name. */
    @JvmStatic
    fun getCacheFilePath(name: String) = PathUtils.getInternalAppCachePath() + "/" + encrypt(name)

    /**
     * A null read result becomes the empty string.
     */
    @JvmStatic
    fun readFileToString(path: String): String = FileIOUtils.readFile2String(path) ?: ""

    @JvmStatic
    fun writeStringToFile(path: String, content: String) = FileIOUtils.writeFileFromString(path, content)

    /** The locale blankj LanguageUtils stores as "language$country", or null for another form. */
    @JvmStatic
    fun stringToLocale(s: String?): Locale? = s?.split("$")?.takeIf { it.size == 2 }?.let { Locale(it[0], it[1]) }

    @JvmStatic
    fun getFragments(fm: FragmentManager): List<Fragment> = FragmentUtils.getFragments(fm)

    /**
     * Looks the app up by info's package name through AppUtils; a null info gives null with no
     * lookup.
     */
    @JvmStatic
    fun getAppInfo(pm: PackageManager, info: PackageInfo?): InstalledApp? = info?.let { AppUtils.getAppInfo(it.packageName) }

    @JvmStatic
    fun buildLabel(packageName: String): String = AppUtils.getAppName(packageName)

    @JvmStatic
    fun appContext(): Context = Utils.getApp()

    /** The activities that answer [intent]. */
    @JvmStatic
    fun queryApps(intent: Intent): List<ResolveInfo> = Utils.getApp().packageManager.queryIntentActivities(intent, 0)

    /** The fragments [fm] holds, as getFragments. */
    @JvmStatic
    fun collectFragments(fm: FragmentManager): List<Fragment> = getFragments(fm)

    /** The application context, as getApp. */
    @JvmStatic
    fun getContext(): Context = Utils.getApp()

    /** Queues [runnable] on the main thread. */
    @JvmStatic
    fun post(runnable: Runnable) = com.blankj.utilcode.util.ThreadUtils.getMainHandler().post(runnable)

    /**
     * A null or empty name returns false before AppUtils is asked.
     */
    @JvmStatic
    fun isInstalled(packageName: String?) = !packageName.isNullOrEmpty() && AppUtils.isAppInstalled(packageName)

    @JvmStatic
    fun isEmpty(obj: Any?) = com.blankj.utilcode.util.ObjectUtils.isEmpty(obj)

    /** Starts the launcher activity of [packageName]. */
    @JvmStatic
    fun launch(packageName: String) = AppUtils.launchApp(packageName)
}
