package com.galveria.vrplay.module.appshop

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import com.galveria.vrplay.IdRes
import com.galveria.vrplay.R
import com.galveria.vrplay.common.state.StateNetError
import com.galveria.vrplay.common.widget.DownloadProgressButton
import com.galveria.vrplay.fyext.PackageInstallReceiver
import com.galveria.vrplay.http.HttpLayerTest
import com.galveria.vrplay.module.appshop.fragment.AppDetailFragment
import com.galveria.vrplay.module.appshop.model.AppInfo
import com.liulishuo.filedownloader.services.FileDownloadService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.Assert.fail
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowProcess
import util.PathUtils
import java.io.File
import java.time.Duration

/**
 * Jobs 13-15: the app detail over the stand-in server; its download, install, open and uninstall. Pending until
 * AppDetailFragment's classes are in the build (the click hubs, NetworkAvailableCallback's VideoContent2Fragment,
 * NetworkDialogHelper's shop finders); it passes in a copy with those.
 */
@RunWith(RobolectricTestRunner::class)
class AppDetailTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val chess = "com.example.vr.chess"

    @Before
    fun setUp() {
        HttpLayerTest.server
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // FileProvider keeps the folders of the first application it served; each test has its own
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Robolectric starts no service: the app's download service is started as the system would
        Robolectric.buildService(FileDownloadService.SharedMainProcessService::class.java).create().startCommand(0, 1)
    }

    /** FileDownloader posts its callbacks with a delay, so the main looper's clock moves on as well. */
    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(500) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); if (done()) return; Thread.sleep(10) }
        fail(what)
    }

    /** The detail page of [args] in a plain activity, once both of its loads (view and login state) are done. */
    private fun open(vararg args: Pair<String, Any?>, online: Boolean = true): AppDetailFragment {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page = AppDetailFragment().apply { arguments = bundleOf(*args) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        if (online) waitFor("detail loaded") { page.binding.tvTitle.text.isNotEmpty() && ShadowDialog.getShownDialogs().none { it.isShowing } }
        return page
    }

    private fun installed(pkg: String) {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg } })
        val main = ComponentName(pkg, "$pkg.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(main)
        shadowOf(app.packageManager).addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    @Test
    fun detailShowsTheAppByIdAndByPackage() {
        open("id" to "a4").binding.run {
            assertEquals(listOf("Zombie Night", "Games · Action", "Games · Action", "0.3.0", "3.9", "1024.00 MB", "Version 0.3.0"),
                listOf(tvTitle, tvHeaderLabel, tvType, tvVer, tvRates, tvSize, tvLog).map { it.text.toString() })
            // paid and not bought: the price, in the buy state
            assertEquals("4.99" to DownloadProgressButton.STATE_BUY, btnUpdate.text.toString() to btnUpdate.state)
        }
        open("pkg" to "com.example.vr.files").binding.run {
            assertEquals("File Manager", tvTitle.text.toString())
            // an empty change log is hidden with its heading; a size under 1 MB is in KB
            assertEquals(listOf(View.GONE, View.GONE), listOf(tvHintLog.visibility, tvLog.visibility))
            assertEquals("512.00 KB", tvSize.text.toString())
            assertEquals("Download" to DownloadProgressButton.STATE_NORMAL, btnUpdate.text.toString() to btnUpdate.state)
        }
    }

    @Test
    fun downloadInstallsAndReportsThenOpenStartsTheAppAndUninstallAsks() {
        // as an app: the downloaded APK goes to the system installer through the app's FileProvider
        var page = open("id" to "a5")
        page.binding.btnUpdate.performClick()
        waitFor("installer") { shadowOf(app).peekNextStartedActivity() != null }
        val installer = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "com.galveria.vrplay.fileProvider", installer.action to installer.data!!.authority)
        assertTrue(installer.data!!.path!!.endsWith("/apks/com.example.vr.chess_1.7.apk"))
        assertEquals(DownloadProgressButton.STATE_INSTALLING, page.binding.btnUpdate.state)

        // as the system: a silent PackageInstaller session on the downloaded APK; when it succeeds the install
        // is reported (behaviorType 2) and Open shows
        ShadowProcess.setUid(Process.SYSTEM_UID)
        val apk = File(PathUtils.getRootDir(), "apks/com.example.vr.chess_1.7.apk").path
        shadowOf(app.packageManager).setPackageArchiveInfo(apk, PackageInfo().apply { packageName = chess; applicationInfo = ApplicationInfo().apply { packageName = chess } })
        page = open("id" to "a5")
        assertEquals(View.GONE, page.binding.cvOpen.visibility)
        page.binding.btnUpdate.performClick()
        waitFor("downloaded") { page.binding.btnUpdate.state == DownloadProgressButton.STATE_INSTALLING }
        // Robolectric commits the session with no status: the system's success goes to the app's receiver
        // before the looper delivers that one, and the receiver is done with once the install has read it
        val receivers = { shadowOf(app).registeredReceivers.map { it.broadcastReceiver }.filterIsInstance<PackageInstallReceiver>() }
        repeat(500) { if (receivers().isEmpty()) Thread.sleep(10) }
        installed(chess)
        receivers().single().onReceive(app, Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS))
        repeat(500) { if (receivers().isNotEmpty()) Thread.sleep(10) }
        waitFor("Open shown") { page.binding.cvOpen.visibility == View.VISIBLE }
        assertTrue(HttpLayerTest.server.behaviors().any { it["behaviorType"] == "2" && it["resourceId"] == "a5" })
        assertEquals(DownloadProgressButton.STATE_FINISH, page.binding.btnUpdate.state)

        // Open starts the app
        page.binding.cvOpen.performClick()
        assertEquals(ComponentName(chess, "$chess.Main"), shadowOf(app).nextStartedActivity.component)

        // the installed button asks first; as an app the uninstall goes to the system's uninstaller
        ShadowProcess.setUid(10_001)
        page.binding.btnUpdate.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(IdRes.cv_confirm).performClick()
        waitFor("uninstaller") { shadowOf(app).peekNextStartedActivity() != null }
        val uninstall = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE to Uri.parse("package:$chess"), uninstall.action to uninstall.data)
    }

    @Test
    fun sizeFormatsButtonStatesAndTheNoNetworkReload() {
        // sizes are KB: exactly 1 GB is still 1024.00 MB (above), more is in GB
        val paid = open("id" to "a12")
        assertEquals("3.00 GB", paid.binding.tvSize.text.toString())
        // not bought: a click starts no download; it opens the order QR (PayQrCodeTest), which Cancel closes
        paid.binding.btnUpdate.performClick()
        assertEquals(DownloadProgressButton.STATE_BUY to 0, paid.binding.btnUpdate.state to paid.details.size)
        val cancel = { ShadowDialog.getShownDialogs().firstNotNullOfOrNull { d -> d.findViewById<View>(R.id.btn_cancel)?.takeIf { d.isShowing } } }
        waitFor("order QR") { cancel() != null }
        cancel()!!.performClick()
        // a free app: start (0 %), pause, resume with the progress kept
        val free = open("id" to "a8").binding.btnUpdate
        val states = (1..3).map { free.performClick(); free.state to free.text.toString() }
        assertEquals(listOf(2 to "0%", 3 to "Paused", 2 to "0%"), states)
        // an update of an installed app is offered as Update and downloads the new APK
        installed(chess)
        val update = open("update" to AppInfo(id = "a5", apk = HttpLayerTest.server.baseUrl() + "/files/com.example.vr.chess-7.apk"))
        assertEquals("Update" to DownloadProgressButton.STATE_NORMAL, update.binding.btnUpdate.text.toString() to update.binding.btnUpdate.state)
        update.binding.btnUpdate.performClick()
        assertEquals(DownloadProgressButton.STATE_DOWNLOADING to true, update.binding.btnUpdate.state to update.details.single().isUpdate)
        waitFor("update downloaded") { update.binding.btnUpdate.state == DownloadProgressButton.STATE_INSTALLING }

        // offline: the network-error page; when a network comes back the page loads, and no callback stays
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val connectivity = shadowOf(manager)
        val online = manager.activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        val offline = open("id" to "a5", online = false)
        assertTrue(offline.multiState.getCurrentState() is StateNetError)
        connectivity.setActiveNetworkInfo(online)
        connectivity.networkCallbacks.toList().forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        waitFor("reloaded") { offline.binding.tvTitle.text.toString() == "Chess Room" }
        assertEquals(0, connectivity.networkCallbacks.size)
    }
}
