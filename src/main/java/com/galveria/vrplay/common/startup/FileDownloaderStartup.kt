package com.galveria.vrplay.common.startup

import android.content.Context
import androidx.core.view.o_2
import callbacks.StartupCallback
import com.galveria.vrplay.MyApp
import com.galveria.vrplay.getApp
import com.liulishuo.filedownloader.download.b_2
import com.rousetime.android_startup.AndroidStartup
import com.rousetime.android_startup.Startup
import component.DownloadComponent
import componentimpl.DefaultDownloadComponent
import connection.ConnectionCreator
import controllers.ViewController
import helpers.ViewFinder
import network.ConnectionConfig
import java.net.Proxy
import java.util.concurrent.Executor

/**
 * 文件下载
 */
class FileDownloaderStartup : AndroidStartup<Boolean>() {

    override fun createExecutor(): Executor {
        return super.createExecutor()
    }

    override fun create(context: Context): Boolean {

        // The application context is assigned before anything else is configured.
        ViewFinder.appContext = MyApp.getApp().applicationContext
        val initCustomMaker = o_2(15, false)
        val holder = b_2.a
        // Every holder field is replaced under the holder's lock: initialParams is set and the
        // rest are cleared to null.
        synchronized(holder) {
            holder.initialParams = ViewController(initCustomMaker, 24)
            holder.connectionCreator = null
            holder.outputStreamCreator = null
            holder.database = null
            holder.idGenerator = null
        }
        val connectionConfig = ConnectionConfig(16)
        // Both timeouts are 15,000 ms (15 s). NO_PROXY forces direct connections and ignores any
        // system proxy.
        connectionConfig.connectTimeout = 15_000
        connectionConfig.readTimeout = 15_000
        connectionConfig.proxy = Proxy.NO_PROXY
        // These fields are set after the holder was configured, outside its lock.
        initCustomMaker.d = ConnectionCreator(connectionConfig, 11)
        initCustomMaker.c = 2
        initCustomMaker.b = StartupCallback(3)
        return true
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return true
    }

    override fun dependencies(): MutableList<Class<out Startup<*>>>? {
        return null
    }

    companion object {
        @JvmStatic
        fun createDownloadFactory(): DownloadComponent {
            // Each call returns a new instance.
            return DefaultDownloadComponent(1)
        }
    }
}
