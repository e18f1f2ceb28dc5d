package com.galveria.vrplay.module.appshop

import android.content.pm.PackageInfo
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import androidx.test.core.app.ApplicationProvider
import com.galveria.vrplay.IdRes
import com.galveria.vrplay.MyApp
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
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 16, the owned tab and the management page: tabs, indicator and the refresh icon. */
@RunWith(RobolectricTestRunner::class)
class AppOwnedManagementTest {

    private val app: MyApp = ApplicationProvider.getApplicationContext()
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup()

    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(300) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); if (done()) return; Thread.sleep(10) }
        fail(what)
    }

    private fun <F : androidx.fragment.app.Fragment> host(fragment: F): F {
        activity.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Navigator.Name("page")
    private class PageNavigator : Navigator<NavDestination>() {
        override fun createDestination() = NavDestination(this)
    }

    @Test
    fun ownedListsWhatTheUserBoughtAndOffersLoginWhenNobodyIs() {
        HttpLayerTest.server
        if (LoginManager.userInfoFlow.value != null) LoginManager.logout("test")
        waitFor("logged out") { LoginManager.userInfoFlow.value == null }
        val page = host(AppOwnedFragment())
        val state = { (page.requireView() as MultiStateContainer).currentState }
        waitFor("not logged in") { state() is StateNotLogin }
        (state() as StateNotLogin).getFocusView()!!.performClick()
        waitFor("login dialog") { activity.get().supportFragmentManager.findFragmentByTag("loginFragment") != null }

        // logged in with nothing bought; then an order paid and the page shown again
        val logins = BaseApi.loginDataSource.value
        val login = runBlocking { logins.loginByPassword("alice@example.com", "alice123") }.getOrThrow().data
        LoginManager.saveUserInfo(toUserInfo(runBlocking { logins.getUserInfo(login.token) }.getOrThrow().data, login), "test")
        waitFor("nothing bought") { state() is StateEmpty }
        val order = runBlocking { BaseApi.payDataSource.value.getPayQrcode("1", "a2") }.getOrThrow().data
        HttpLayerTest.server.markOrderPaid(order.orderId)
        activity.pause().resume()
        waitFor("bought app") { page.adapter.items.size == 1 }
        assertEquals("a2" to false, (page.adapter.items[0] as AppBean).let { it.id to it.isInstalled })

        // an app not installed opens its detail
        val nav = NavController(app).apply {
            val pages = PageNavigator().also { navigatorProvider.addNavigator(it) }
            graph = NavGraph(NavGraphNavigator(navigatorProvider)).apply {
                addDestination(pages.createDestination().apply { id = 1 })
                addDestination(pages.createDestination().apply { id = IdRes.appDetailFragment })
                setStartDestination(1)
            }
        }
        Navigation.setViewNavController(activity.get().findViewById(android.R.id.content), nav)
        waitFor("card") { page.binding.rvList.childCount == 1 }
        page.binding.rvList.getChildAt(0).performClick()
        assertEquals(IdRes.appDetailFragment to "a2", nav.currentDestination!!.id to nav.currentBackStackEntry!!.arguments!!.getString("id"))
        LoginManager.logout("test")
    }

    @Test
    fun managementTabsIndicatorAndRefreshIcon() {
        HttpLayerTest.server
        val page = host(AppManagementFragment())
        val tabs = page.binding.tab
        assertEquals(listOf("Updates", "Installed", "Apps"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        waitFor("indicator sized") { page.savedTabIndex!! > 0 }
        assertEquals(tabs.width / 3, page.binding.indicator.layoutParams.width)
        val updates = page.pageFragments[0] as AppUpdateFragment
        waitFor("nothing to update") { (updates.requireView() as MultiStateContainer).currentState is StateEmpty }

        // the refresh icon asks the update page again: a newer version is now installed
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.vr.skyracer"; versionCode = 11 })
        page.binding.ivRefresh.performClick()
        waitFor("update listed") { updates.binding.rvList.childCount == 1 }

        // focusing a tab selects it, and the indicator follows the page
        tabs.getTabAt(1)!!.view.requestFocus()
        waitFor("installed page") { page.binding.vp.currentItem == 1 }
        assertEquals(1, page.currentTabIndex)
        // Robolectric draws no frames: the pager's scroll is stepped as drawing would
        waitFor("indicator on tab 1") {
            page.binding.vp.computeScroll()
            (page.binding.indicator.layoutParams as FrameLayout.LayoutParams).leftMargin == page.savedTabIndex
        }
        assertEquals(AppInstalledFragment::class.java, page.pageFragments[page.currentTabIndex].javaClass)
    }
}
