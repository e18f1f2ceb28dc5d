/*
 * Wraps the app-store backend calls this device makes: a config lookup, an update check for a list
 * of package versions, behavior events, and an inventory of installed software. Each network call
 * runs on Dispatchers.IO and passes through b. The request headers come from ApiClient.headers,
 * built from a map of request values. When the device is offline, getUpdateList falls back to a
 * cached JSON list, and it refreshes that cache after an online call returns a list.
 * reportLaunchableApps gathers the installed non-system launcher apps and hands them to
 * trackEvent2, which skips the upload when the encrypted version list matches the one stored in
 * preferences.
 */
package com.galveria.vrplay.http.datasource

import android.text.TextUtils
import android.util.Log
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo

import com.galveria.vrplay.common.DeviceConfig
import com.galveria.vrplay.common.DeviceInfo
import com.galveria.vrplay.common.TrackEvent2
import com.galveria.vrplay.common.VersionInfo
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.http.getAppApi
import com.galveria.vrplay.module.appshop.model.AppInfo
import com.galveria.vrplay.module.appshop.model.UpdateVO
import com.galveria.vrplay.module.appshop.model.UpdateVOReq

import app.util.ApiClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import util.AppLauncher
import util.JsonUtils
import util.Logger
import util.NetworkUtils
import util.SpUtil

class DataSource(id: Int) : BaseDataSource(id) {



    /**
     * The same single-entry type map feeds both the header computation and the request fields.
     */
    suspend fun getCfgData(type:String) = withContext(Dispatchers.IO){
        val fields = mapOf("type" to type)
        val header = ApiClient.headers(fields)
        b { getAppApi().getAppConfig("/xr/api" + "/xr/base/config", header,fields).execute() }
    }


    /**
     * Returns null when offline with nothing cached. Otherwise it returns the parsed cache, which
     * is null if parsing throws, or the response data, which is null if the call yields nothing.
     */
    suspend fun getUpdateList(appUpdate: MutableList<UpdateVO>) = withContext(Dispatchers.IO) {
        var appInfolist: MutableList<AppInfo>? = null
        // The value AppLauncher.encrypt returns for the endpoint path is the cache key, so the
        // offline read and the online write below use the same entry.
        val key = AppLauncher.encrypt("/xr/app/inspect/listByPkg")
        val isNetWorkAvailable = NetworkUtils.isConnected()
        if (!isNetWorkAvailable) {
            // 网络不可用，尝试使用缓存数据
            val decode = AppLauncher.readCache(key)
            if (decode.isNotEmpty()) {
                try {
                    val type = JsonUtils.getListType(AppInfo::class.java)
                    // 解析为 AppInfo 对象的列表
                    appInfolist = JsonUtils.getGson().fromJson(decode, type)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                return@withContext null
            }

        } else {
            // The header is built from the JSON of the version list, while the body carries the
            // same list wrapped in UpdateVOReq.
            var str = JsonUtils.toJson(appUpdate)

            val header = ApiClient.headers(mapOf("pkgVersionList" to str))

            val resp = b {
                getAppApi().checkAppUpdate(
                    "/xr/api" + "/xr/app/inspect/listByPkg",
                    header,
                    UpdateVOReq(appUpdate)
                ).execute()
            }.getOrNull()
            appInfolist = resp?.data
            Log.e("DataSource1", "getUpdateList: $appInfolist" )

            // 在接口获取到数据后，写入本地缓存
            val jsonString = JsonUtils.toJson(appInfolist)
            // An online call that got a list overwrites the cache with it; a failed one keeps the
            // last good list for offline use.
            if (appInfolist != null) {
                AppLauncher.writeCache(key, jsonString)
            }
        }
        appInfolist
    }

    suspend fun trackEvent(trackEvent: DeviceInfo) = withContext(Dispatchers.IO){
        val fields = trackEvent.convertToMap()
        val header = ApiClient.headers(fields)
        b { getAppApi().submitAppEvent("/xr/api" + "/xr/behavior/add", header,fields).execute() }
    }

    /**
     * Report deduplication: the encrypted JSON of the version list is compared with the value last
     * saved under sp_apps_report, and only a difference leads to an upload.
     */
    suspend fun trackEvent2(versionInfos: List<VersionInfo>): Unit = withContext(Dispatchers.IO){
        val str = JsonUtils.toJson(versionInfos)
        val encryptAppVersionNo = AppLauncher.encrypt(str)

        val spString: String? =
            SpUtil.getInstance("").preferences.getString("sp_apps_report", "")
        Logger.log(
            Log.DEBUG, "DataSource",
            "trackEvent2 加密后的字符串: $encryptAppVersionNo  本地缓存的字符串: $spString"
        )
        if (TextUtils.equals(encryptAppVersionNo, spString)) {
            Logger.debug("DataSource", "trackEvent2 相同的版本不上报")
        } else {
            Logger.log(Log.DEBUG, "DataSource", "trackEvent2 不同的版本上报")
            // The new value is stored before the request is sent, so a report whose upload fails
            // is not sent again until the version list changes.
            SpUtil.getInstance("").preferences.edit().putString("sp_apps_report", encryptAppVersionNo).apply()

            val trackEvent = TrackEvent2(
                DeviceConfig.model,
                DeviceConfig.channelCode,
                System.currentTimeMillis().toString(),
                DeviceConfig.serialSn,
                DeviceConfig.getCid(),
                versionInfos
            )
            val fields = trackEvent.convertToMap()
            val linkedMap = LinkedHashMap(fields)
            // appVersionInfos is removed only from the map used for headers. The full TrackEvent2,
            // list included, is still sent as the body.
            linkedMap.remove("appVersionInfos")
            val headers = ApiClient.headers(linkedMap)
            Logger.log(Log.DEBUG, "DataSource", "trackEvent3 map: ${JsonUtils.toJson(linkedMap)}")
            b { getAppApi().reportTrackEvent("/xr/api" + "/xr/deviceSoftware/add", headers,trackEvent).execute() }
        }
    }

    /**
     * 上报已安装的非系统可启动应用的名称、包名和版本信息
     */
    suspend fun reportLaunchableApps() {
        // The launcher query uses the top activity's package manager, while the label lookup below
        // uses the application's.
        val packageManager = AppLauncher.getTopActivity().packageManager
        val resolveIntent = Intent(Intent.ACTION_MAIN, null)
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        var launchAbleApps: List<ResolveInfo> = packageManager.queryIntentActivities(resolveIntent, 0)
        // Keeps apps whose flags lack FLAG_SYSTEM. The AND yields either 0 or FLAG_SYSTEM, so <= 0
        // means the flag is clear.
        launchAbleApps = launchAbleApps.filter {
            it.activityInfo.applicationInfo.flags
                .and(android.content.pm.ApplicationInfo.FLAG_SYSTEM) <= 0
        }
        val versionInfoList = launchAbleApps.map {
            val longVersion = AppLauncher.getAppVersionCode(it.activityInfo.packageName)
            val versionName = AppLauncher.getAppVersionName(it.activityInfo.packageName)
            // The name is an empty string when the package name is blank, when no label resolves,
            // or when the package is not found.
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
            // The numeric version code is sent as its decimal string, for example 1203 becomes
            // "1203".
            VersionInfo(appName, it.activityInfo.packageName, versionName, longVersion.toString())
        }.toList()

        withContext(Dispatchers.IO) {
            trackEvent2(
                versionInfoList
            )
        }
    }
}
