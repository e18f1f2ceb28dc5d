/*
 * Carries the server's description of the newest build and can fetch that APK into a fixed folder.
 */
package com.galveria.vrplay.http.bean.config

import com.liulishuo.filedownloader.FileDownloader
import util.AppLauncher
import java.io.File

/**
 * The newest version of this app, as /xr/base/config?type=upgrade names it.
 */
data class UpgradeRes(
    val packageName: String = "",
    val versionCode: Int = 0,
    val versionName: String = "",
    val url: String = "",
    val fileSize: Long = 0,
    val updateInfo: String = ""
) {
    /** Fetches a newer APK into <externalCacheDir.parent>/myapp, the folder BootReceiver installs from. */
    fun download() {
        // Example: a versionCode of 12 against an installed 12 downloads nothing, and 13
        // downloads.
        if (versionCode <= AppLauncher.appVersionCode()) return
        // With no SD card, or no external cache directory, the prefix is empty, so the path starts
        // at the root separator.
        val dataPath = if (AppLauncher.isSdCardEnabled()) AppLauncher.getApp().externalCacheDir?.parent ?: "" else ""
        val path = dataPath + File.separator + "myapp" + File.separator + "$packageName-$versionCode.apk"
        // The task starts at once and runs in FileDownloader; nothing here waits for it to finish
        // or checks whether it did.
        FileDownloader.getImpl().create(url).setPath(path).start()
    }
}
