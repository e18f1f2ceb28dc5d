/*
 * Tests the app detail page reached the way a user reaches it: MainActivity is started from the
 * launcher intent and the App Store tab clicked, then a menu page, a row and sometimes a row of
 * the list a section opens, with StubServer answering every request. detail builds the screen,
 * keeps its controller for tearDown and waits until AppDetailFragment is the page on top of the
 * shop's list host; loaded then waits for a title and no dialog. The tests check the page's fields
 * and sizes, the download button's states, install as an app and as the system, Open and
 * uninstall, the single preview player and the reload after a lost network. setUp mounts storage,
 * clears FileProvider's static cache and starts the download service before each test.
 */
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
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.galveria.vrplay.IdRes
import com.galveria.vrplay.MainActivity
import com.galveria.vrplay.R
import com.galveria.vrplay.common.state.StateNetError
import com.galveria.vrplay.common.widget.DownloadProgressButton
import com.galveria.vrplay.fyext.PackageInstallReceiver
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.http.HttpLayerTest
import com.galveria.vrplay.module.account.LoginManager
import com.galveria.vrplay.module.appshop.fragment.AppContent2Fragment
import com.galveria.vrplay.module.appshop.fragment.AppContentFragment
import com.galveria.vrplay.module.appshop.fragment.AppDetailFragment
import com.galveria.vrplay.module.appshop.fragment.AppManagementFragment
import com.galveria.vrplay.module.appshop.fragment.AppShopFragment
import com.galveria.vrplay.module.appshop.fragment.AppUpdateFragment
import com.galveria.vrplay.module.appshop.fragment.AppViewPagerFragment
import com.galveria.vrplay.module.appshop.model.AppPreviewContent
import com.google.android.exoplayer2.ExoPlayer
import com.liulishuo.filedownloader.services.FileDownloadService
import kotlinx.coroutines.runBlocking
import mapper.toUserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.Assert.fail
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowProcess
import util.PathUtils
import java.io.File
import java.time.Duration

/** Jobs 13-15: the app detail over the stand-in server, opened as the shop opens it; its download, install, open and uninstall. */
@RunWith(RobolectricTestRunner::class)
class AppDetailTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The chess app's package, used to install it and to register the downloaded APK's archive
     * info.
     */
    private val chess = "com.example.vr.chess"
    private val opened = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun setUp() {
        HttpLayerTest.server
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // FileProvider keeps the folders of the first application it served; each test has its own
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Robolectric starts no service: the app's download service is started as the system would
        Robolectric.buildService(FileDownloadService.SharedMainProcessService::class.java).create().startCommand(0, 1)
    }

    /** Closing the screens clears their view models, which unregister their network callbacks. */
    @After
    fun tearDown() = opened.forEach { it.pause().stop().destroy() }

    /** FileDownloader posts its callbacks with a delay, so the main looper's clock moves on as well. */
    private fun waitFor(what: String, done: () -> Boolean) {
        // 500 rounds of 10 ms looper time and a 10 ms sleep, about 5 s of each, before the test
        // fails with what.
        repeat(500) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); if (done()) return; Thread.sleep(10) }
        fail(what)
    }

    /**
     * Waits until the holder exists, meaning the row is laid out, then evaluates row again and
     * clicks that holder's view.
     */
    private fun click(what: String, row: () -> RecyclerView.ViewHolder?) {
        waitFor(what) { row() != null }
        row()!!.itemView.performClick()
    }

    /**
     * The fragment at fv_list hosts the shop's pages; the primary navigation fragment of its child
     * manager is the page on top, the menu pager or the detail.
     */
    private fun top(shop: AppShopFragment) = shop.childFragmentManager.findFragmentById(R.id.fv_list)!!.childFragmentManager.primaryNavigationFragment

    /** The detail page that [go] opens in the App Store tab of MainActivity as the launcher starts it. */
    private fun detail(go: (AppShopFragment) -> Unit): AppDetailFragment {
        // The tab at adapter position 1 is the App Store; its fragment is read once the click has
        // shown it.
        val home = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).also { opened += it }.setup().get()
        click("the tabs") { home.binding.rvTabs.findViewHolderForAdapterPosition(1) }
        val shop = home.appShopFragment!!
        // The pager has four pages once the menu has loaded, and go runs only then, so the menu
        // rows are there to click.
        waitFor("the menu's pages") { (top(shop) as? AppViewPagerFragment)?.binding?.viewPager?.adapter?.itemCount == 4 }
        go(shop)
        waitFor("the detail") { top(shop) is AppDetailFragment }
        return top(shop) as AppDetailFragment
    }

    /** Clicks menu [page], then its row [row], then (a section row opening its more list) that list's row [more]. */
    private fun AppShopFragment.clickApp(page: Int, row: Int, more: Int = -1) {
        // Menu rows are clicked by position; the page for a row is found by the tag f plus that
        // position, the tag ViewPager2's FragmentStateAdapter gives its fragments.
        click("menu $page") { binding.rvList.findViewHolderForAdapterPosition(page) }
        click("row $row") { (top(this)!!.childFragmentManager.findFragmentByTag("f$page") as AppContentFragment?)?.takeIf { it.view != null }?.binding?.rvList?.findViewHolderForAdapterPosition(row) }
        // With more set, the clicked row is a section whose list opens as AppContent2Fragment, and
        // its row is clicked once the adapter holds more than more items.
        if (more >= 0) click("more $more") { (top(this) as? AppContent2Fragment)?.takeIf { it.view != null && it.mAdapter.itemCount > more }?.mRecyclerView?.findViewHolderForAdapterPosition(more) }
    }

    /** No dialog is up: a loading dialog is modal, so a user clicks nothing under it. */
    private fun noDialog() = ShadowDialog.getShownDialogs().none { it.isShowing }

    /** Waits for both of the page's loads (view and login state). */
    private fun AppDetailFragment.loaded() = apply { waitFor("detail loaded") { binding.tvTitle.text.isNotEmpty() && noDialog() } }

    /** The detail of the app at [row] of menu page [page] (or at [more] of the more list that row opens). */
    private fun open(page: Int, row: Int, more: Int = -1) = detail { it.clickApp(page, row, more) }.loaded()

    /**
     * Adds the package with a MAIN/LAUNCHER activity pkg.Main, so the detail sees it installed and
     * Open can start it.
     */
    private fun installed(pkg: String) {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg } })
        val main = ComponentName(pkg, "$pkg.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(main)
        shadowOf(app.packageManager).addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    @Test
    fun detailShowsTheAppByIdAndByPackage() {
        // Games, its Action section's second app
        open(1, 2).binding.run {
            // Fields in order are title, header label, type, version, rating, size and change log;
            // 1024.00 MB is a size of exactly 1 GB, still shown in MB.
            assertEquals(listOf("Zombie Night", "Games · Action", "Games · Action", "0.3.0", "3.9", "1024.00 MB", "Version 0.3.0"),
                listOf(tvTitle, tvHeaderLabel, tvType, tvVer, tvRates, tvSize, tvLog).map { it.text.toString() })
            // paid and not bought: the price, in the buy state
            assertEquals("4.99" to DownloadProgressButton.STATE_BUY, btnUpdate.text.toString() to btnUpdate.state)
        }
        // bought by alice and installed, up to date: Open beside the installed button, as for a free app
        val logins = BaseApi.loginDataSource.value
        // The session is saved from the login and the user info, and the order for resource a4 is
        // marked paid on the server, so the account owns it.
        val login = runBlocking { logins.loginByPassword("alice@example.com", "alice123") }.getOrThrow().data
        LoginManager.saveUserInfo(toUserInfo(runBlocking { logins.getUserInfo(login.token) }.getOrThrow().data, login), "test")
        HttpLayerTest.server.markOrderPaid(runBlocking { BaseApi.payDataSource.value.getPayQrcode("1", "a4") }.getOrThrow().data.orderId)
        installed("com.example.vr.zombies")
        // A second detail screen opens; the first stays open until tearDown.
        open(1, 2).binding.run { assertEquals(View.VISIBLE to DownloadProgressButton.STATE_FINISH, cvOpen.visibility to btnUpdate.state) }
        // Logged out again, so the page opened by package sees no session.
        LoginManager.logout("test")
        // by package, as a video's player link opens it
        detail { NavHostFragment.findNavController(top(it)!!).navigate(IdRes.appDetailFragment, bundleOf("pkg" to "com.example.vr.files")) }.loaded().binding.run {
            assertEquals("File Manager", tvTitle.text.toString())
            // an empty change log is hidden with its heading; a size under 1 MB is in KB
            assertEquals(listOf(View.GONE, View.GONE), listOf(tvHintLog.visibility, tvLog.visibility))
            assertEquals("512.00 KB", tvSize.text.toString())
            // A free app that is not installed shows Download in the normal state.
            assertEquals("Download" to DownloadProgressButton.STATE_NORMAL, btnUpdate.text.toString() to btnUpdate.state)
        }
    }

    @Test
    fun downloadInstallsAndReportsThenOpenStartsTheAppAndUninstallAsks() {
        // as an app: the downloaded APK goes to the system installer through the app's FileProvider
        // Games, its Puzzle section, the first app of that list
        var page = open(1, 3, 0)
        // With an app's uid the click downloads the APK and hands it to the system installer
        // through a view intent.
        page.binding.btnUpdate.performClick()
        waitFor("installer") { shadowOf(app).peekNextStartedActivity() != null }
        val installer = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "com.galveria.vrplay.fileProvider", installer.action to installer.data!!.authority)
        // The APK lands under apks, named by package and version name.
        assertTrue(installer.data!!.path!!.endsWith("/apks/com.example.vr.chess_1.7.apk"))
        assertEquals(DownloadProgressButton.STATE_INSTALLING, page.binding.btnUpdate.state)

        // as the system: a silent PackageInstaller session on the downloaded APK; when it succeeds the install
        // is reported (behaviorType 2) and Open shows
        ShadowProcess.setUid(Process.SYSTEM_UID)
        // Archive info is registered for the downloaded file's path, so the install can read the
        // package from the file.
        val apk = File(PathUtils.getRootDir(), "apks/com.example.vr.chess_1.7.apk").path
        shadowOf(app.packageManager).setPackageArchiveInfo(apk, PackageInfo().apply { packageName = chess; applicationInfo = ApplicationInfo().apply { packageName = chess } })
        // A fresh page is opened for the system run; Open stays hidden while chess is not
        // installed.
        page = open(1, 3, 0)
        assertEquals(View.GONE, page.binding.cvOpen.visibility)
        page.binding.btnUpdate.performClick()
        waitFor("downloaded") { page.binding.btnUpdate.state == DownloadProgressButton.STATE_INSTALLING }
        // Robolectric commits the session with no status: the system's success goes to the app's receiver
        // before the looper delivers that one, and the receiver is done with once the install has read it
        val receivers = { shadowOf(app).registeredReceivers.map { it.broadcastReceiver }.filterIsInstance<PackageInstallReceiver>() }
        // Waits up to 5 s, in 10 ms sleeps, for the receiver to be registered; the loop stops
        // sleeping once there is one.
        repeat(500) { if (receivers().isEmpty()) Thread.sleep(10) }
        // the installer first asks the user: its confirmation screen starts, and the install waits on for the result
        val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
        // Pending user action: the receiver starts the confirmation intent carried in
        // EXTRA_INTENT, and the install keeps waiting for a result.
        receivers().single().onReceive(app, Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT, confirm))
        assertEquals(confirm.action, shadowOf(app).nextStartedActivity.action)
        // The package is installed before success is delivered, so the page finds it when it
        // refreshes.
        installed(chess)
        receivers().single().onReceive(app, Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS))
        // Waits up to 5 s for the receiver to be unregistered after the success.
        repeat(500) { if (receivers().isNotEmpty()) Thread.sleep(10) }
        waitFor("Open shown") { page.binding.cvOpen.visibility == View.VISIBLE }
        // The install report names resource a5, the id the server gives the chess app.
        assertTrue(HttpLayerTest.server.behaviors().any { it["behaviorType"] == "2" && it["resourceId"] == "a5" })
        assertEquals(DownloadProgressButton.STATE_FINISH, page.binding.btnUpdate.state)

        // Open starts the app
        page.binding.cvOpen.performClick()
        assertEquals(ComponentName(chess, "$chess.Main"), shadowOf(app).nextStartedActivity.component)

        // the installed button asks first; as an app the uninstall goes to the system's uninstaller
        ShadowProcess.setUid(10_001)
        page.binding.btnUpdate.performClick()
        // Confirming the dialog sends a DELETE intent for the package.
        ShadowDialog.getLatestDialog().findViewById<View>(IdRes.cv_confirm).performClick()
        waitFor("uninstaller") { shadowOf(app).peekNextStartedActivity() != null }
        val uninstall = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE to Uri.parse("package:$chess"), uninstall.action to uninstall.data)
    }

    @Test
    fun aVideoPreviewPlaysInOnePlayerThatGoesWithThePage() {
        val page = open(1, 2)
        // Reads the player's private playerReleased field by reflection, which tells whether the
        // player has been released.
        val released = { p: ExoPlayer -> p.javaClass.getDeclaredField("playerReleased").apply { isAccessible = true }.getBoolean(p) }
        // Preview row 1 is focused first; the page's player read after it is the one the reload
        // must replace.
        page.binding.rvList.findViewHolderForAdapterPosition(1)!!.itemView.requestFocus()
        val first = page.player!!
        // a reload whose first preview is the video plays it in a new player, and the old one is released
        page.playVideo((page.previewAdapter.getItem(1) as AppPreviewContent).hrImg)
        val second = page.player!!
        assertTrue(second !== first && released(first))
        // the player goes with the page
        NavHostFragment.findNavController(page).popBackStack()
        waitFor("page gone") { released(second) }
    }

    @Test
    fun sizeFormatsButtonStatesAndTheNoNetworkReload() {
        // sizes are KB: exactly 1 GB is still 1024.00 MB (above), more is in GB
        val paid = open(0, 4)
        // Sizes are in KB and divided by 1024 once per unit, for example 3145728 KB divided twice
        // prints 3.00 GB.
        assertEquals("3.00 GB", paid.binding.tvSize.text.toString())
        // not bought: a click starts no download; it opens the order QR (PayQrCodeTest), which Cancel closes
        paid.binding.btnUpdate.performClick()
        // The state stays buy and details stays empty, so no download task was added.
        assertEquals(DownloadProgressButton.STATE_BUY to 0, paid.binding.btnUpdate.state to paid.details.size)
        // The pay dialog is the showing dialog that has a btn_cancel.
        val pay = { ShadowDialog.getShownDialogs().firstOrNull { d -> d.isShowing && d.findViewById<View>(R.id.btn_cancel) != null } }
        // its loading dialog is modal: Cancel is pressed once the QR shows
        waitFor("order QR") { pay()?.findViewById<TextView>(R.id.tv_hint)?.text?.contains("orderId=") == true }
        pay()!!.findViewById<View>(R.id.btn_cancel).performClick()
        // a free app: start (0 %), pause, resume with the progress kept
        val free = open(0, 0).binding.btnUpdate
        val states = (1..3).map { free.performClick(); free.state to free.text.toString() }
        // Each click is read as state and text: 2 with 0%, then 3 Paused, then 2 with 0% again.
        assertEquals(listOf(2 to "0%", 3 to "Paused", 2 to "0%"), states)
        // an update of an installed app, from the Management entry's Updates tab, is offered as Update and downloads the new APK
        installed(chess)
        val update = detail {
            // Management is menu row 3; its page is tagged f3, and the first of its pageFragments
            // is the Updates list.
            click("Management") { it.binding.rvList.findViewHolderForAdapterPosition(3) }
            // The update row is clicked only once no dialog shows, so no loading dialog stands
            // over it.
            click("the update") { ((top(it)!!.childFragmentManager.findFragmentByTag("f3") as AppManagementFragment?)?.pageFragments?.firstOrNull() as AppUpdateFragment?)?.takeIf { u -> u.view != null }?.binding?.rvList?.findViewHolderForAdapterPosition(0)?.takeIf { noDialog() } }
        }.loaded()
        assertEquals("Update" to DownloadProgressButton.STATE_NORMAL, update.binding.btnUpdate.text.toString() to update.binding.btnUpdate.state)
        update.binding.btnUpdate.performClick()
        // The click adds one download task to details, marked as an update.
        assertEquals(DownloadProgressButton.STATE_DOWNLOADING to true, update.binding.btnUpdate.state to update.details.single().isUpdate)
        // the task has completed (it leaves the page's details), so no later download of that APK finds it running
        waitFor("update downloaded") { update.binding.btnUpdate.state == DownloadProgressButton.STATE_INSTALLING && update.details.isEmpty() }

        // an app clicked offline: the network-error page; when a network comes back the page loads, and its callback goes
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val connectivity = shadowOf(manager)
        // The current network info is kept, so it can be restored later.
        val online = manager.activeNetworkInfo
        // The network is removed inside go, after the shop has loaded, so only the detail's
        // request meets no network.
        val offline = detail { connectivity.setActiveNetworkInfo(null); it.clickApp(1, 2) }
        waitFor("no network") { offline.multiState.getCurrentState() is StateNetError }
        // The page's callback is read while offline, so it can be checked as unregistered after
        // the reload.
        val callback = offline.networkCallback!!
        connectivity.setActiveNetworkInfo(online)
        // onAvailable is delivered by hand to every registered callback; toList iterates over a
        // copy, so the page can unregister its callback while the loop runs.
        connectivity.networkCallbacks.toList().forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        waitFor("reloaded") { offline.binding.tvTitle.text.toString() == "Zombie Night" }
        assertTrue(callback !in connectivity.networkCallbacks)
    }
}
