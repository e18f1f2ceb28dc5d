/*
 * Opens the app shop's Management page inside MainActivity under Robolectric and checks its update
 * and installed lists against packages placed in the shadow package manager. Each test first
 * installs packages with `install`. It then reaches the page with `management`, which clicks
 * through the home tabs and the shop menu and polls with `waitFor` until each step has views.
 * Finally it reads rows from the page's RecyclerViews. Going offline means clearing the shadow
 * ConnectivityManager's active network info and putting the saved one back. Every controller is
 * kept in `opened` so tearDown destroys each one.
 */
package com.galveria.vrplay.module.appshop

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.galveria.vrplay.IdRes
import com.galveria.vrplay.MainActivity
import com.galveria.vrplay.MyApp
import com.galveria.vrplay.R
import com.galveria.vrplay.common.state.StateEmpty
import com.galveria.vrplay.common.state.StateError
import com.galveria.vrplay.common.state.StateNetError
import com.galveria.vrplay.http.HttpLayerTest
import com.galveria.vrplay.module.appshop.fragment.AppInstalledFragment
import com.galveria.vrplay.module.appshop.fragment.AppManagementFragment
import com.galveria.vrplay.module.appshop.fragment.AppUpdateFragment
import com.galveria.vrplay.module.appshop.model.AppInfo
import com.zy.multistatepage.MultiStateContainer
import com.zy.multistatepage.state.SuccessState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import util.AppLauncher
import java.time.Duration

/** Job 16, the update and installed tabs of the app shop's Management entry, on a landscape screen as the device's. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class AppManagementTest {

    /**
     * Robolectric's application for this test, cast to MyApp; it serves the package manager,
     * system services and started-activity checks.
     */
    private val app: MyApp = ApplicationProvider.getApplicationContext()
    /**
     * Filled by `management`, so a test that opens the page twice still has both screens
     * destroyed.
     */
    private val opened = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun setUp() {
        // The value is discarded; reading it only makes HttpLayerTest create its server before any
        // screen starts loading.
        HttpLayerTest.server
    }

    /** Closing the screens clears their view models, which unregister their network listeners. */
    @After
    fun tearDown() = opened.forEach { it.pause().stop().destroy() }

    /**
     * Fails the test with `what` as the message if `done` never holds.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        // Each pass advances the main looper by 50 ms of simulated time, runs what is queued,
        // checks `done`, then sleeps 10 ms of real time so background threads can post results.
        // Because `repeat` is inline, the `return` leaves waitFor itself. 300 passes cover about
        // 15 s of simulated time.
        repeat(300) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); if (done()) return; Thread.sleep(10) }
        fail(what)
    }

    /** Installs a package with a launcher activity unless it is a plain one. */
    private fun install(pkg: String, versionCode: Int, launchable: Boolean = true, system: Boolean = false) {
        // The label is the name's last segment, so "com.example.vr.chess" shows as "chess"
        // wherever the local label is used.
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg; this.versionCode = versionCode; versionName = "v$versionCode"
            applicationInfo = ApplicationInfo().apply {
                packageName = pkg; nonLocalizedLabel = pkg.substringAfterLast('.'); if (system) flags = ApplicationInfo.FLAG_SYSTEM
            }
        })
        // Without the MAIN/LAUNCHER filter the package has no launcher activity; the
        // installed-list test relies on that to keep such a package out.
        if (launchable) {
            val main = ComponentName(pkg, "$pkg.Main")
            pm.addActivityIfNotPresent(main)
            pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
    }

    /** MainActivity as the launcher starts it, its App Store tab, the Management entry, turned to [tab] as focus turns it. */
    private fun management(tab: Int): AppManagementFragment {
        // The controller is added to `opened` before `setup()`, so tearDown destroys it even if a
        // later wait fails.
        val home = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).also { opened += it }.setup().get()
        // Gives null while the list is missing or the position is not yet bound, so the waits
        // below can poll it.
        val row = { list: RecyclerView?, i: Int -> list?.findViewHolderForAdapterPosition(i)?.itemView }
        // Tab position 1 is the App Store tab.
        waitFor("the tabs") { row(home.binding.rvTabs, 1) != null }
        row(home.binding.rvTabs, 1)!!.performClick()
        val shop = home.appShopFragment!!
        // Menu position 3 is the Management entry, the last of the four menus.
        waitFor("the menu") { shop.view != null && row(shop.binding.rvList, 3) != null }
        row(shop.binding.rvList, 3)!!.performClick()
        // Walks from the shop's fv_list host to its primary navigation fragment, then to the pager
        // page tagged "f3". ViewPager2's FragmentStateAdapter tags pages "f" plus the item id, so
        // this is the fourth page.
        val page = { shop.childFragmentManager.findFragmentById(R.id.fv_list)!!.childFragmentManager.primaryNavigationFragment!!.childFragmentManager.findFragmentByTag("f3") as AppManagementFragment? }
        // All three tab pages must have views before a tab is focused or their bindings are read.
        waitFor("the management page") { page()?.pageFragments?.run { size == 3 && all { it.view != null } } == true }
        // Focus, not a selection call, is what turns the pager, so the next wait checks the
        // pager's current item.
        page()!!.binding.tab.getTabAt(tab)!!.view.requestFocus()
        waitFor("tab $tab") { page()!!.binding.vp.currentItem == tab }
        return page()!!
    }

    /**
     * The fragment's root view is the MultiStateContainer; `requireView` throws if the view is not
     * created yet.
     */
    private val Fragment.state get() = (requireView() as MultiStateContainer).currentState

    /**
     * Only rows attached to the RecyclerView are read, in layout order.
     */
    private fun RecyclerView.labels() = (0 until childCount).map { getChildAt(it).findViewById<android.widget.TextView>(IdRes.tv_name).text.toString() }

    @Test
    fun updatesListTheNewerVersionsOfTheInstalledAppsAndOpenTheDetail() {
        // chess at version 7 is installed but must not appear, so only skyracer and player have
        // newer versions on the server.
        install("com.example.vr.skyracer", 11)
        install("com.example.vr.chess", 7)
        // player has no launcher activity yet is listed, so the update list does not filter on
        // launchability.
        install("com.example.vr.player", 29, launchable = false)
        val management = management(0)
        val page = management.pageFragments[0] as AppUpdateFragment
        val nav = NavHostFragment.findNavController(management)
        waitFor("update list") { page.binding.rvList.childCount == 2 }
        // The names come from the server's data, not from the local labels set by `install`.
        assertEquals(setOf("Sky Racer", "VR Player"), page.binding.rvList.labels().toSet())
        // a check that fails keeps that list in the cache: offline, the refresh shows it
        HttpLayerTest.server.failNext("/xr/app/inspect/listByPkg", 1)
        // failNext makes the next single request to that path fail, so this refresh ends in
        // StateError.
        management.binding.ivRefresh.performClick()
        waitFor("check failed") { page.state is StateError }
        // The current network info is saved so it can be restored after the offline refresh.
        val network = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val online = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        network.setActiveNetworkInfo(null)
        management.binding.ivRefresh.performClick()
        // Offline, the refresh shows the list from the cache with SuccessState instead of an
        // error.
        waitFor("cached list") { page.state is SuccessState && page.binding.rvList.childCount == 2 }
        network.setActiveNetworkInfo(online)

        // The row order is not asserted, so the checks below accept either app in the first row.
        val row = page.binding.rvList.getChildAt(0)
        row.performClick()
        // The clicked AppInfo travels to the detail destination as a Serializable under "update".
        val update = nav.currentBackStackEntry!!.arguments!!.getSerializable("update") as AppInfo
        assertEquals(IdRes.appDetailFragment, nav.currentDestination!!.id)
        assertEquals(row.findViewById<android.widget.TextView>(IdRes.tv_name).text, update.name)
        // The expected version depends on which app the first row holds.
        assertEquals(if (update.name == "Sky Racer") "1.2.0" else "3.0.0", update.versionName)
    }

    @Test
    fun installedListsTheLaunchableUserAppsAndAClickUninstalls() {
        // Of these four, only archery and files are both launchable and not system apps.
        install("com.example.vr.archery", 1)
        install("com.example.vr.files", 9)
        install("com.example.vr.service", 1, launchable = false)
        install("com.example.vr.system", 1, system = true)
        val page = management(1).pageFragments[1] as AppInstalledFragment
        waitFor("installed list") { page.binding.rvList.childCount == 2 }
        assertEquals(setOf("archery", "files"), page.binding.rvList.labels().toSet())
        // Each row's button reads the uninstall string.
        assertEquals(app.getString(R.string.str_uninstall), page.binding.rvList.getChildAt(0).findViewById<android.widget.TextView>(IdRes.tv_btn).text)

        // Destructures the two labels in layout order; the click below hits the first.
        val (first, second) = page.binding.rvList.labels()
        val pkg = "com.example.vr.$first"
        page.binding.rvList.getChildAt(0).performClick()
        // nextStartedActivity removes the next intent the app started, here the uninstall request.
        val uninstall = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE to Uri.parse("package:$pkg"), uninstall.action to uninstall.data)
        // the system uninstaller removes the package and tells the app
        shadowOf(app.packageManager).deletePackage(pkg)
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:$pkg")))
        // The broadcast makes the page rescan, leaving one attached row.
        waitFor("list rescanned") { page.binding.rvList.childCount == 1 }
        assertEquals(listOf(second), page.binding.rvList.labels())
    }

    @Test
    fun emptyListsOfflineWithoutCacheAndRefresh() {
        // nothing installed: both lists are empty
        val management = management(0)
        val updates = management.pageFragments[0] as AppUpdateFragment
        // take(2) checks only the update and installed pages; the owned page is left out.
        waitFor("empty") { management.pageFragments.take(2).all { it.state is StateEmpty } }

        // offline with nothing cached, the refresh icon's call finds no network
        install("com.example.vr.chess", 7)
        val network = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val online = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        network.setActiveNetworkInfo(null)
        // Clearing the disk cache leaves no stored update list, so the offline refresh cannot fall
        // back on one as in the first test.
        AppLauncher.diskCache.clear()
        management.binding.ivRefresh.performClick()
        waitFor("no network") { updates.state is StateNetError }
        (updates.state as StateNetError).btnView!!.performClick()
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).nextStartedActivity.action)

        // back online, the refresh icon's call asks again: chess has no newer version
        network.setActiveNetworkInfo(online)
        management.binding.ivRefresh.performClick()
        // chess at version 7 has no newer version, so the refresh ends in StateEmpty.
        waitFor("nothing to update") { updates.state is StateEmpty }
    }
}
