/*
 * Configures the FileDownloader library for the app. Connections go through URLConnection with
 * 15-second connect and read timeouts and no proxy, using at most two network threads. It runs off
 * the main thread while the main thread waits.
 */
package com.galveria.vrplay.common.startup

import android.content.Context
import com.galveria.vrplay.MyApp
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection
import com.rousetime.android_startup.AndroidStartup
import com.rousetime.android_startup.Startup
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

        // Setup uses MyApp.getApp() rather than the passed context. The returned maker takes
        // effect only when commit is called, so every setting must come before that call.
        val initCustomMaker = FileDownloader.setupOnApplicationOnCreate(MyApp.getApp())
        val connectionConfig = FileDownloadUrlConnection.Configuration()
        connectionConfig.connectTimeout(15_000)
        connectionConfig.readTimeout(15_000)
        connectionConfig.proxy(Proxy.NO_PROXY)
        initCustomMaker.connectionCreator(FileDownloadUrlConnection.Creator(connectionConfig))
        initCustomMaker.maxNetworkThreadCount(2)
        initCustomMaker.commit()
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

}
