/*
 * Keeps the launcher's app list: two fixed entries (video and app store) followed by installed,
 * non-system apps that have a launcher activity, published through the apps StateFlow. A receiver
 * registered in init listens for package add, remove and replace broadcasts and pushes
 * (packageName, action) pairs into a shared flow. A collector started in init runs a full rescan
 * for each of those events. The receiver is unregistered in onCleared, and loadInitData runs the
 * startup network work at most once per instance.
 */
package com.galveria.vrplay.module.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galveria.vrplay.MyApp
import com.galveria.vrplay.R
import com.galveria.vrplay.common.DeviceConfig
import com.galveria.vrplay.common.EventAction
import com.galveria.vrplay.fyext.getAppString
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.http.bean.config.ConfigArgs
import com.galveria.vrplay.module.main.model.AppItem
import com.galveria.vrplay.module.main.model.AppType
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import log.Logger

/**
 * tagIndex is read from the handle once, at construction, so writing "TAG_Index" later does not
 * change which default entry is highlighted.
 */
class MainActivityVM(private val savedStateHandle: SavedStateHandle) : ViewModel() {
    /** 是否已经加载初始化数据 */
    var initLoaded = false

    //启动时选中（0视频 1应用）
    private val tagIndex: Int = savedStateHandle.get<Int>("TAG_Index") ?: 0

    //包名 对应 action package_added / package_removed / package_replaced
    private val packageEvents = MutableSharedFlow<Pair<String, String>>()

    /** The saved tab index, as MainActivity and its listener write it. */
    val savedState get() = savedStateHandle

    /**
     * Starts empty, but init calls scanApps before construction ends, so observers first see the
     * scanned list.
     */
    private val appsState = MutableStateFlow<List<AppItem>>(listOf())

    val apps: StateFlow<List<AppItem>> = appsState
    private val myReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.log(
                3, "MainActivityVM", "onReceive intent.action = ${intent.action}"
            )
            // For a "package:" URI the scheme-specific part is the package name. An event is
            // emitted only when both the data and a non-blank action are present.
            intent.data?.schemeSpecificPart?.let { packageName ->
                if (intent.action.isNullOrBlank()) {
                    return
                }
                Logger.log(
                    3, "MainActivityVM", "onReceive intent.data ${packageName}"
                )
                // emit is a suspend function, so it runs in a coroutine. A MutableSharedFlow built
                // with no arguments has no buffer, so each emit waits until the collector takes
                // the event.
                viewModelScope.launch {
                    // The action is non-null here because the isNullOrBlank check above returned
                    // otherwise.
                    packageEvents.emit(Pair(packageName, intent.action!!))
                }
            }
            when (intent.action) {
                Intent.ACTION_PACKAGE_ADDED -> {
                    val packageName = intent.data?.schemeSpecificPart ?: ""
                }
                Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_REPLACED -> {
                }
            }
        }
    }

    /**
     * Filled once by getDefaultApps and reused by every scan.
     */
    private val defaultApps = ArrayList<AppItem>()

    init {
        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)//安装
            addAction(Intent.ACTION_PACKAGE_REMOVED) //卸载
            addAction(Intent.ACTION_PACKAGE_REPLACED) //替换
            addDataScheme("package")
        }
        // The receiver is registered on the application context, which lives beyond this
        // ViewModel, so onCleared must unregister it.
        MyApp.getApp().registerReceiver(myReceiver, intentFilter)

        viewModelScope.launch {
            // The event contents are ignored and every event triggers a full rescan. scanApps does
            // not suspend, so collectLatest cannot cut a running scan short.
            packageEvents.asSharedFlow().collectLatest { eventData ->
                scanApps("flowPackageChange")
            }
        }
        scanApps("init")
    }

    public override fun onCleared() {
        MyApp.getApp().unregisterReceiver(myReceiver)
    }

    /**
     * initLoaded is set before the coroutine starts, so repeated calls do nothing even while
     * loading is still running or after it fails.
     */
    fun loadInitData() {
        if (initLoaded) {
            return
        }
        initLoaded = true
        viewModelScope.launch {
            EventAction.startApp()
            BaseApi.getDataSource().reportLaunchableApps()

            // getOrNull yields null on failure, and a null anywhere along config, data or upgrade
            // skips the download.
            val config =
                BaseApi.getDataSource().getCfgData(ConfigArgs.Upgrade.type).getOrNull()
            config?.data?.upgrade?.download()
        }
    }

    /**
     * Builds the entries only on the first call and returns the same mutable list afterwards.
     * Example: tagIndex 0 highlights the video entry, while 1 or any other value highlights the
     * store entry.
     */
    fun getDefaultApps(): List<AppItem> {
        if (defaultApps.isEmpty()) {
            //设置AppItem
            val appVideo = AppItem(
                ResourcesCompat.getDrawable(MyApp.getApp().resources, R.drawable.ic_appvideo, null),
                R.string.str_video.getAppString(this),
                R.string.launch_video.toString(),
                AppType.LAUNCHER
            )
            if (tagIndex == 0) {
                appVideo.highlight = true
            }
            //设置AppItem
            val appShop = AppItem(
                ResourcesCompat.getDrawable(MyApp.getApp().resources, R.drawable.ic_appshop, null),
                R.string.str_appStore.getAppString(this),
                R.string.launch_app.toString(),
                AppType.LAUNCHER
            )
            if (tagIndex != 0) {
                appShop.highlight = true
            }
            defaultApps.add(appVideo)
            defaultApps.add(appShop)
        }
        return defaultApps
    }

    /**
     * 扫描应用并存为缓存
     * from 调用来源、打印处于调试
     */
    fun scanApps(from: String): ArrayList<AppItem> {
        // Order of the result: the default entries, then every launchable activity from other
        // packages without FLAG_SYSTEM, sorted.
        Logger.log(3, "MainActivityVM", "getScanApps from=$from")
        val ds = ArrayList<AppItem>()
        val context = MyApp.getApp()
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        val lanMore = context.packageManager.queryIntentActivities(intent, 0)
        ds.addAll(getDefaultApps())
        val tempRies = ArrayList<ResolveInfo>()
        lanMore.forEach { resolveInfo ->
            val packageName = resolveInfo.activityInfo.packageName
            // Leaves out this app's own launcher activities.
            if (packageName != DeviceConfig.packageName) {
                tempRies.add(resolveInfo) //排除自身
            }
        }
        val tempRies2 = ArrayList<ResolveInfo>()
        // ANDing flags with FLAG_SYSTEM gives either 0 or FLAG_SYSTEM, which is positive, so <= 0
        // keeps only apps that are not system apps.
        tempRies.forEach { resolveInfo ->
            //过滤系统应用
            if ((resolveInfo.activityInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) <= 0) {
                tempRies2.add(resolveInfo)
            }
        }
        val temp = tempRies2.map { r ->
            val info = r.activityInfo
            // The package info supplies lastUpdateTime, which is stored as the item's updateTime.
            val packageInfo: PackageInfo = context.packageManager.getPackageInfo(info.packageName,0)
            AppItem(
                icon = info.loadIcon(context.packageManager),
                label = info.loadLabel(context.packageManager),
                packageName = info.packageName,
                className = info.name,
                appType = AppType.SYSTEM,
                updateTime = packageInfo.lastUpdateTime
            )
        }

        // Only the scanned apps are sorted, so the default entries always stay at the front.
        ds.addAll(temp.sortedWith(ItemComparator(0)))

        // Each scan assigns a new list instance, which publishes it to collectors of apps.
        appsState.value = ds
        return ds
    }
}
