/*
 * Keeps an observable list of installed, launchable, non-system apps, leaving out this app itself.
 * A scan runs once at construction and again on every package added, removed or replaced
 * broadcast. Each scan cancels the one before it, waits 300 ms, reads PackageManager on the IO
 * dispatcher and publishes the result through installedApps. The receiver is registered on the
 * application in init and released in onCleared.
 */
package com.galveria.vrplay.module.appshop.viewmodel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galveria.vrplay.MyApp
import com.galveria.vrplay.getApp
import com.galveria.vrplay.module.appshop.model.AppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import logging.Logger

class AppInstalledVM : ViewModel() {
    private val app = MyApp.getApp()

    /**
     * Starts empty, so collectors see an empty list until the first scan finishes.
     */
    private val mutableInstalledApps = MutableStateFlow(emptyList<AppInfo>())
    val installedApps: StateFlow<List<AppInfo>> = mutableInstalledApps
    /**
     * The current scan, kept so that a newer request can cancel it before it publishes.
     */
    private var loadJob: Job? = null

    private lateinit var mReceiver: BroadcastReceiver

    init {
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val action = intent?.action
                if (action != null) {
                    val packageName = intent.data?.schemeSpecificPart
                    // Any package broadcast that has an action triggers a full rescan rather than
                    // an update of the one affected entry.
                    loadInstalledApps()
                }
            }
        }
        val intent = IntentFilter()
        intent.addAction(Intent.ACTION_PACKAGE_REMOVED)
        intent.addAction(Intent.ACTION_PACKAGE_ADDED)
        intent.addAction(Intent.ACTION_PACKAGE_REPLACED)
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        intent.addDataScheme("package")
        // Registered on the application context, so it outlives this view model unless onCleared
        // unregisters it.
        app.registerReceiver(mReceiver, intent)
        loadInstalledApps()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun getLauncherActivity(pkg: String): String {
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setPackage(pkg)
        val pm = app.packageManager
        val info = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL)
        // Gives the class name of the first launcher activity, or an empty string when there is
        // none, which the scan treats as not launchable.
        return if (info.isEmpty()) {
            ""
        } else info[0].activityInfo.name
    }

    override fun onCleared() {
        app.unregisterReceiver(mReceiver)
    }

    fun loadInstalledApps() {
        loadJob?.apply { if (isActive) cancel() }
        val includeSys = false
        loadJob = viewModelScope.launch {
            // Lets bursts of broadcasts collapse: each new call cancels this job while it waits,
            // so only the last one scans.
            delay(300)

            val result = async(Dispatchers.IO) {
                val apps = mutableListOf<AppInfo>()
                try {
                    val pm = app.packageManager
                    val pinfos: List<PackageInfo> = pm.getInstalledPackages(0)
                    pinfos.forEach { pinfo ->
                        val pkgName = pinfo.packageName
                        if (TextUtils.equals(pkgName, app.packageName)) {
                            return@forEach
                        }
                        // Skip packages that have no launcher activity
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (getLauncherActivity(pkgName).isEmpty()) {
                                return@forEach
                            }
                        }
                        val pinfo = pm.getPackageInfo(pkgName, 0)
                        val label = pinfo.applicationInfo.loadLabel(pm).toString()
                        val iconSmall = pinfo.applicationInfo.loadIcon(pm)
                        val versionName = pinfo.versionName
                        val versionCode = pinfo.versionCode
                        if (includeSys) {
                            apps.add(
                                AppInfo(
                                    name = label,
                                    pkgName = pkgName,
                                    icon = iconSmall,
                                    version = versionName,
                                    vCode = versionCode.toString()
                                )
                            )
                        } else {
                            // With includeSys false, only packages whose flags lack the system bit
                            // are added.
                            if ((pinfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) <= 0) {
                                apps.add(
                                    AppInfo(
                                        name = label,
                                        pkgName = pkgName,
                                        icon = iconSmall,
                                        version = versionName,
                                        vCode = versionCode.toString()
                                    )
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A failure ends the scan early, but the apps gathered so far are still
                    // returned and published.
                    Logger.log("AppInstalledVM", e.message)
                }
                apps
            }.await()

            // Replaces the whole list on the view model scope's main dispatcher after the IO work
            // completes.
            mutableInstalledApps.emit(result)
        }
    }


}
