/*
 * Application entry point: stores itself in a static holder, initializes the blankj utilities,
 * then registers six startup tasks with StartupManager and starts them. Before onCreate returns,
 * it calls await() on the manager. It also offers a shared, lazily created main-thread coroutine
 * scope.
 */
package com.galveria.vrplay

import android.app.Application
import android.util.Log
import com.blankj.utilcode.util.Utils
import com.galveria.vrplay.common.startup.AutoSizeStartup
import com.galveria.vrplay.common.startup.BuglyStartup
import com.galveria.vrplay.common.startup.DeviceInfoStartup
import com.galveria.vrplay.common.startup.FileDownloaderStartup
import com.galveria.vrplay.common.startup.GlideStartup
import com.galveria.vrplay.common.startup.MultiStateStartup
import com.rousetime.android_startup.StartupManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.properties.Delegates

class MyApp : Application() {

    companion object {
        @JvmStatic
        fun getApp() = appHolder

        /**
         * Throws IllegalStateException if read before onCreate assigns it.
         */
        var appHolder: MyApp by Delegates.notNull()
        //scope 延迟初始化（Lazy & by）
        val scope: Lazy<CoroutineScope> = lazy {
            CoroutineScope(Dispatchers.Main + SupervisorJob())
        }
    }

    override fun onCreate() {
        super.onCreate()
        Log.d("MyApp", "onCreate: MyApp")
        // Startup --Global Init
        appHolder = this
        Utils.init(this)
        StartupManager.Builder()
            .addStartup(AutoSizeStartup())
            .addStartup(FileDownloaderStartup())
            .addStartup(GlideStartup())
            .addStartup(MultiStateStartup())
            .addStartup(BuglyStartup())
            .addStartup(DeviceInfoStartup())
            .build(this)
            .start()
            .await()
    }
}
