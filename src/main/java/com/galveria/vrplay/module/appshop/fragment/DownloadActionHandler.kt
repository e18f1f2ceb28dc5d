/*
 * Binds one detail page to one app entry so the download button can act on it. Each method reads
 * fragment and appItem and keeps no state of its own.
 */
package com.galveria.vrplay.module.appshop.fragment

import com.galveria.vrplay.module.appshop.model.AppDetailVO
import com.galveria.vrplay.module.pay.PayQrCodeFragment
import download.DownloadTasks
import util.ApkNames
import util.AppLauncher
import util.PathUtils
import java.io.File

/**
 * The actions of the app detail's download button (ui.click.ClickDispatcher kind 0 calls them by the
 * button's state): download the APK of [appItem], open the installed app, or buy it.
 */
class DownloadActionHandler(@JvmField val fragment: AppDetailFragment, @JvmField val appItem: AppDetailVO) {

    /**
     * Starts, or resumes, the download into the APK path that installApp installs from. The detail is kept
     * in the page's details until the download completes, so leaving the page cancels it.
     */
    fun startDownload() {
        // The contains check keeps repeated clicks from listing the same entry twice.
        if (!fragment.details.contains(appItem)) {
            fragment.details.add(appItem)
        }
        // The file goes under the apks folder of PathUtils.getRootDir. Its name is whatever
        // ApkNames.fileKey builds from the package, the version name and the APK link.
        val path = PathUtils.joinPath(
            PathUtils.getRootDir() + File.separator + "apks",
            ApkNames.fileKey(appItem.pkgName, appItem.versionName, appItem.apk)
        )
        // A fresh AppInstallTaskListener is passed on each click, and it reports progress to this
        // page for this entry.
        DownloadTasks.instance.start(appItem.apk, path, AppInstallTaskListener(fragment, appItem))
    }

    fun openApp() {
        // A null package name launches nothing.
        appItem.pkgName?.let { AppLauncher.launch(it) }
    }

    /** Opens the order QR of [appItem] over the page, which renders again once the order is paid. */
    fun clickBuy() {
        // With a null id, return leaves clickBuy before the dialog shows or the page is told.
        PayQrCodeFragment(appItem.id ?: return).show(fragment.parentFragmentManager, "payQrCodeFragment")
        fragment.clickBuy()
    }
}

/** The download button's handler, under the name the detail page uses. */
typealias DownloadClickListener = DownloadActionHandler
