/*
 * Sets up screen adaptation once at startup. It fills the shared AutoSizeConfig singleton with the
 * design size, screen size, status bar height and system density. It then hooks the application's
 * component callbacks, and every activity's lifecycle through ActivityLifecycleCallbacksImpl using
 * DefaultAutoAdaptStrategy. A ConfigTask thread is started midway and runs alongside the remaining
 * steps, while the initialized flag is raised only as the last step, after the
 * MiuiResources/XResources handling. The startup framework runs create off the main thread while
 * the main thread waits, and the task declares no dependencies.
 */
package com.galveria.vrplay.common.startup

import android.app.Application
import android.content.Context
import android.content.res.Resources
import autosize.AutoSizeComponentCallbacks
import autosize.ActivityLifecycleCallbacksImpl
import autosize.AutoSizeConfig
import autosize.AutoSizeLog
import autosize.ConfigTask
import autosize.DefaultAutoAdaptStrategy
import autosize.Preconditions
import com.example.autosize.unit.Subunits
import com.rousetime.android_startup.AndroidStartup
import com.rousetime.android_startup.Startup
import helpers.ViewFinder
import java.util.concurrent.Executor

/**
 * 屏幕适配
 */
class AutoSizeStartup : AndroidStartup<Boolean>() {

    override fun createExecutor(): Executor {
        return super.createExecutor()
    }

    override fun create(context: Context): Boolean {
        val application = context as Application
        val config = AutoSizeConfig.getInstance()
        AutoSizeLog.setDebug(true)
        val initDensity = config.initDensity
        var statusBarHeight = 0
        // This passes only while initDensity still holds -1.0. Since initDensity is overwritten
        // with the real density further down, a second run of create fails here.
        Preconditions.checkArgument(initDensity == -1.0f, "AutoSizeConfig#init() can only be called once")
        config.application = application
        config.baseOnWidth = true
        val displayMetrics = Resources.getSystem().displayMetrics
        val configuration = Resources.getSystem().configuration
        // Subunits.NONE selects a 360×640 dp design size, and any other value selects 1080×1920.
        if (AutoSizeConfig.getInstance().unitsManager.supportSubunits as Subunits == Subunits.NONE) {
            config.designWidthInDp = 360
            config.designHeightInDp = 640
        } else {
            config.designWidthInDp = 1080
            config.designHeightInDp = 1920
        }
        val configTask = ConfigTask(config, application)
        Thread(configTask).start()
        val orientation = application.resources.configuration.orientation
        val screenSize = ViewFinder.getScreenSize(application)
        config.screenWidth = screenSize[0]
        config.screenHeight = screenSize[1]
        try {
            // getIdentifier returns 0 when the system has no such dimen, so statusBarHeight then
            // stays 0, as it also does when the lookup throws NotFoundException.
            val identifier = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")
            if (identifier > 0) {
                statusBarHeight = Resources.getSystem().getDimensionPixelSize(identifier)
            }
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }
        config.statusBarHeight = statusBarHeight
        AutoSizeLog.d(
            "designWidthInDp = ${config.designWidthInDp}, designHeightInDp = ${config.designHeightInDp}, " +
                "screenWidth = ${config.screenWidth}, screenHeight = ${config.screenHeight}"
        )
        // Both densities come from Resources.getSystem(), the system-wide metrics, not from the
        // application's own resources.
        config.initDensity = displayMetrics.density
        config.initScaledDensity = displayMetrics.scaledDensity
        val screenWidthDp = configuration.screenWidthDp
        application.registerComponentCallbacks(AutoSizeComponentCallbacks(config, application))
        AutoSizeLog.d("initDensity = ${config.initDensity}, initScaledDensity = ${config.initScaledDensity}")
        val strategyWrapper = DefaultAutoAdaptStrategy()
        val lifecycleCallbacks = ActivityLifecycleCallbacksImpl()
        val sharedInstance = AutoSizeConfig.sharedInstance
        lifecycleCallbacks.adaptStrategy = strategyWrapper
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        // 兼容 MiuiResources / XResources
        if ("MiuiResources" == application.resources.javaClass.simpleName
            || "XResources" == application.resources.javaClass.simpleName
        ) {
            config.miuiResources = true
            try {
                // The field is looked up on the base Resources class, not on the subclass. If it
                // is absent or cannot be opened, tmpMetricsField is set to null while
                // miuiResources stays true.
                val tmpMetricsField = Resources::class.java.getDeclaredField("mTmpMetrics")
                config.tmpMetricsField = tmpMetricsField
                tmpMetricsField.isAccessible = true
            } catch (e: Exception) {
                config.tmpMetricsField = null
            }
        }
        config.initialized = true
        return true
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun dependencies(): MutableList<Class<out Startup<*>>>? {
        return null
    }

    override fun waitOnMainThread(): Boolean {
        return true
    }
}
