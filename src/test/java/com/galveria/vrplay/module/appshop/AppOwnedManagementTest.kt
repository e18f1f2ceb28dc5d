/*
 * Checks the Management page's third tab, the apps the logged-in user owns, and the page's own
 * tabs, sliding indicator and refresh icon. Login and purchase go through BaseApi's data sources
 * against HttpLayerTest's server, and LoginManager's saved user drives what the owned page shows.
 * Each test opens one MainActivity through `management`, kept in `home` so tearDown can destroy
 * it. The indicator is checked by stepping the pager's scroll by hand, since Robolectric does not
 * draw frames.
 */
package com.galveria.vrplay.module.appshop

import android.content.pm.PackageInfo
import android.os.Looper
import android.widget.FrameLayout
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.galveria.vrplay.IdRes
import com.galveria.vrplay.MainActivity
import com.galveria.vrplay.MyApp
import com.galveria.vrplay.R
import com.galveria.vrplay.common.state.StateEmpty
import com.galveria.vrplay.common.state.StateNotLogin
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.http.HttpLayerTest
import com.galveria.vrplay.http.bean.app.AppBean
import com.galveria.vrplay.module.account.LoginManager
import com.galveria.vrplay.module.appshop.fragment.AppInstalledFragment
import com.galveria.vrplay.module.appshop.fragment.AppManagementFragment
import com.galveria.vrplay.module.appshop.fragment.AppOwnedFragment
import com.galveria.vrplay.module.appshop.fragment.AppUpdateFragment
import com.zy.multistatepage.MultiStateContainer
import kotlinx.coroutines.runBlocking
import mapper.toUserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/** Job 16, the owned tab and the page of the app shop's Management entry: tabs, indicator and the refresh icon. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class AppOwnedManagementTest {

    /**
     * Robolectric's application, used for the package manager and the launch intent.
     */
    private val app: MyApp = ApplicationProvider.getApplicationContext()
    /**
     * Set only inside `management`; tearDown checks it is initialised because a test can fail
     * before the screen opens.
     */
    private lateinit var home: ActivityController<MainActivity>

    /** Closing the screen clears its view models, which unregister their network listeners. */
    @After
    fun tearDown() {
        // Destroying the activity clears its view models before the next test.
        if (::home.isInitialized) home.pause().stop().destroy()
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(300) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); if (done()) return; Thread.sleep(10) }
        fail(what)
    }

    /** MainActivity as the launcher starts it, its App Store tab, the Management entry, turned to [tab] as focus turns it. */
    private fun management(tab: Int): AppManagementFragment {
        // Read only so HttpLayerTest's server exists before the activity loads; there is no
        // @Before here.
        HttpLayerTest.server
        // Assigned before any wait, so tearDown can destroy the screen even if a later wait fails.
        home = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        val row = { list: RecyclerView?, i: Int -> list?.findViewHolderForAdapterPosition(i)?.itemView }
        waitFor("the tabs") { row(home.get().binding.rvTabs, 1) != null }
        row(home.get().binding.rvTabs, 1)!!.performClick()
        val shop = home.get().appShopFragment!!
        waitFor("the menu") { shop.view != null && row(shop.binding.rvList, 3) != null }
        row(shop.binding.rvList, 3)!!.performClick()
        // pageFragments index follows the tab order: updates, installed, owned.
        val page = { shop.childFragmentManager.findFragmentById(R.id.fv_list)!!.childFragmentManager.primaryNavigationFragment!!.childFragmentManager.findFragmentByTag("f3") as AppManagementFragment? }
        waitFor("the management page") { page()?.pageFragments?.run { size == 3 && all { it.view != null } } == true }
        page()!!.binding.tab.getTabAt(tab)!!.view.requestFocus()
        waitFor("tab $tab") { page()!!.binding.vp.currentItem == tab }
        return page()!!
    }

    @Test
    fun ownedListsWhatTheUserBoughtAndOffersLoginWhenNobodyIs() {
        // A user may be left over from another test; the wait covers a flow that updates later.
        if (LoginManager.userInfoFlow.value != null) LoginManager.logout("test")
        waitFor("logged out") { LoginManager.userInfoFlow.value == null }
        val management = management(2)
        val page = management.pageFragments[2] as AppOwnedFragment
        // Read on each poll, since the container's current state changes as the page reacts.
        val state = { (page.requireView() as MultiStateContainer).currentState }
        waitFor("not logged in") { state() is StateNotLogin }
        (state() as StateNotLogin).getFocusView()!!.performClick()
        // The login dialog is added to the page's parent fragment manager under the tag
        // "loginFragment".
        waitFor("login dialog") { page.parentFragmentManager.findFragmentByTag("loginFragment") != null }

        // logged in with nothing bought; then an order paid and the page shown again
        val logins = BaseApi.loginDataSource.value
        // getOrThrow fails the test if the call fails; `data` carries the token the next call
        // needs.
        val login = runBlocking { logins.loginByPassword("alice@example.com", "alice123") }.getOrThrow().data
        // Saving the user is enough for the page to reload; with nothing bought it shows
        // StateEmpty.
        LoginManager.saveUserInfo(toUserInfo(runBlocking { logins.getUserInfo(login.token) }.getOrThrow().data, login), "test")
        waitFor("nothing bought") { state() is StateEmpty }
        val order = runBlocking { BaseApi.payDataSource.value.getPayQrcode("1", "a2") }.getOrThrow().data
        // Only once the order is paid does the server list app a2 as owned.
        HttpLayerTest.server.markOrderPaid(order.orderId)
        // Pausing and resuming makes the page load again, since nothing else prompts it after the
        // purchase.
        home.pause().resume()
        waitFor("bought app") { page.adapter.items.size == 1 }
        // a2's package is not installed on the device, so its isInstalled flag is false.
        assertEquals("a2" to false, (page.adapter.items[0] as AppBean).let { it.id to it.isInstalled })

        // an app not installed opens its detail
        waitFor("card") { page.binding.rvList.childCount == 1 }
        page.binding.rvList.getChildAt(0).performClick()
        val nav = NavHostFragment.findNavController(management)
        // The detail destination takes the app's id as a string argument.
        assertEquals(IdRes.appDetailFragment to "a2", nav.currentDestination!!.id to nav.currentBackStackEntry!!.arguments!!.getString("id"))
        // Logs out so a later test starts with nobody logged in.
        LoginManager.logout("test")
    }

    @Test
    fun managementTabsIndicatorAndRefreshIcon() {
        val page = management(0)
        val tabs = page.binding.tab
        // One tab per page, in the order of pageFragments.
        assertEquals(listOf("Updates", "Installed", "Apps"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // savedTabIndex is later compared with the indicator's left margin; this waits for it to
        // be positive, and `!!` throws if it is null.
        waitFor("indicator sized") { page.savedTabIndex!! > 0 }
        // Three tabs share the width, so the indicator is a third of it, rounded down by integer
        // division.
        assertEquals(tabs.width / 3, page.binding.indicator.layoutParams.width)
        val updates = page.pageFragments[0] as AppUpdateFragment
        waitFor("nothing to update") { (updates.requireView() as MultiStateContainer).currentState is StateEmpty }

        // the refresh icon asks the update page again: a newer version is now installed
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.vr.skyracer"; versionCode = 11 })
        page.binding.ivRefresh.performClick()
        waitFor("update listed") { updates.binding.rvList.childCount == 1 }

        // focusing a tab selects it, and the indicator follows the page
        tabs.getTabAt(1)!!.view.requestFocus()
        // Focus turns the pager, the same way as in `management`.
        waitFor("installed page") { page.binding.vp.currentItem == 1 }
        assertEquals(1, page.currentTabIndex)
        // Robolectric draws no frames: the pager's scroll is stepped as drawing would
        waitFor("indicator on tab 1") {
            // Each poll runs the pager's scroll step that drawing would run, so the indicator's
            // margin can move to tab 1.
            page.binding.vp.computeScroll()
            (page.binding.indicator.layoutParams as FrameLayout.LayoutParams).leftMargin == page.savedTabIndex
        }
        // currentTabIndex indexes pageFragments, and tab 1 is the installed page.
        assertEquals(AppInstalledFragment::class.java, page.pageFragments[page.currentTabIndex].javaClass)
    }
}
