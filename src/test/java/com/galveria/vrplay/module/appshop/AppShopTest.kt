/*
 * Opens the app shop tab of MainActivity and checks the server's menu, the grid pages, section
 * rows, the offline and cached start, and the paged "more" list. The helpers walk from the shop's
 * fv_list nav host to its primary navigation fragment, then to pager pages tagged "f" plus the
 * index. `rows` flattens each AppRecord into its id, or "§" plus its tags for a section row. Every
 * opened controller goes into `opened` for tearDown. Connectivity is toggled through the shadow
 * ConnectivityManager kept in `network`.
 */
package com.galveria.vrplay.module.appshop

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.test.core.app.ApplicationProvider
import com.chad.library.adapter4.loadState.LoadState
import com.galveria.vrplay.DrawableRes
import com.galveria.vrplay.IdRes
import com.galveria.vrplay.MainActivity
import com.galveria.vrplay.MyApp
import com.galveria.vrplay.R
import com.galveria.vrplay.common.state.HomeStateNetError
import com.galveria.vrplay.http.HttpLayerTest
import com.galveria.vrplay.module.appshop.fragment.AppContent2Fragment
import com.galveria.vrplay.module.appshop.fragment.AppContentFragment
import com.galveria.vrplay.module.appshop.fragment.AppManagementFragment
import com.galveria.vrplay.module.appshop.fragment.AppShopFragment
import com.galveria.vrplay.module.appshop.fragment.AppViewPagerFragment
import com.galveria.vrplay.module.appshop.model.AppRecord
import com.zy.multistatepage.MultiStateContainer
import com.zy.multistatepage.state.SuccessState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import listing.AppSectionViewHolder
import listing.ContentAdapter

/** The app shop (jobs 11 and 12) with the stand-in server's catalogue. */
@RunWith(RobolectricTestRunner::class)
class AppShopTest {

    private val app: MyApp = ApplicationProvider.getApplicationContext()
    /**
     * One ConnectivityManager for the whole test; `network` is its shadow, used to clear and
     * restore the active network.
     */
    private val connectivity = app.getSystemService(ConnectivityManager::class.java)
    private val network = shadowOf(connectivity)
    private val opened = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun setUp() {
        // Read only so HttpLayerTest's server exists before any screen loads.
        HttpLayerTest.server
    }

    /** Closing the screens clears their view models, which unregister their network listeners. */
    @After
    fun tearDown() = opened.forEach { it.pause().stop().destroy() }

    /** The home screen as the launcher starts it, switched to the App Store tab. */
    private fun openShop(): AppShopFragment {
        // The launch intent of the app's own package, as the launcher would send it.
        val controller = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
        opened += controller.setup()
        val tabs = controller.get().binding.rvTabs
        // Position 1 in the home tabs is the App Store tab.
        waitFor("the tabs") { tabs.findViewHolderForAdapterPosition(1) != null }
        tabs.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        return controller.get().appShopFragment!!
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        // 400 passes of 50 ms simulated time and 5 ms real sleep; the `return` inside the inline
        // `repeat` leaves waitFor.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(5)
        }
        fail(what)
    }

    /**
     * Fails with a ClassCastException if fv_list does not hold a NavHostFragment.
     */
    private fun nav(shop: AppShopFragment) =
        (shop.childFragmentManager.findFragmentById(R.id.fv_list) as NavHostFragment).navController

    /**
     * The fragment the nav host is showing: the pager, the more list or a detail page.
     */
    private fun top(shop: AppShopFragment) =
        shop.childFragmentManager.findFragmentById(R.id.fv_list)!!.childFragmentManager.primaryNavigationFragment

    /**
     * Null whenever the nav host is not showing the pager fragment, so waits can poll it before
     * the pager exists.
     */
    private fun pager(shop: AppShopFragment) = (top(shop) as? AppViewPagerFragment)?.binding?.viewPager

    /**
     * ViewPager2's FragmentStateAdapter tags each page "f" plus its item id; the cast fails for
     * the management page.
     */
    private fun page(shop: AppShopFragment, i: Int) =
        top(shop)!!.childFragmentManager.findFragmentByTag("f$i") as AppContentFragment

    /**
     * Example: an app row with id "a1" gives "a1", and a section row with tags "NewApps" gives
     * "§NewApps".
     */
    private fun rows(items: List<Any>) = items.map { (it as AppRecord).run { if (isSection) "§$sectionTags" else id } }

    private fun state(shop: AppShopFragment) = (shop.view as MultiStateContainer).currentState

    /**
     * Null when no dialog is showing, so waits can check that the loading dialog has gone.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(IdRes.tv_msg)?.text?.toString()

    @Test
    fun menuFromTheServerAndManagementWithOneGridPagePerMenu() {
        val shop = openShop()
        // Four pages: three from the server's menus plus the local Management entry.
        waitFor("the menu's pages") { pager(shop)?.adapter?.itemCount == 4 }
        val menu = shop.viewModel.menuList
        assertEquals(listOf("Recommend", "Games", "Tools", "Management"), menu.map { it.menuEnName })
        // The Management entry is built locally, from the app's own string and drawable.
        assertEquals(app.getString(R.string.str_management) to DrawableRes.ic_manage, menu[3].menuName to menu[3].logo2)
        assertEquals(4, shop.adapter.itemCount)
        // the first menu's own apps, then a titled row per sub-menu with its apps
        waitFor("the first page") { page(shop, 0).mAdapter.itemCount == 12 }
        val grid = page(shop, 0).binding.rvList
        // The first page holds its menu's own five apps, then each section row followed by that
        // section's apps.
        assertEquals(listOf("a1", "a2", "a3", "a7", "a12", "§NewApps", "a1", "a12", "§TopRated", "a2", "a7", "a11"), rows(page(shop, 0).mAdapter.items))
        val spans = (grid.layoutManager as GridLayoutManager).spanSizeLookup
        // The grid has six spans: positions 0 and 1 are half-width apps, position 2 takes a third,
        // and section row 5 fills the row.
        assertEquals(listOf(3, 3, 2, 6, 2), listOf(0, 1, 2, 5, 6).map { spans.getSpanSize(it) })

        // choosing Tools turns the pager to its page, which has a titled row of its own, and keeps the choice
        shop.binding.rvList.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitFor("the Tools page") { pager(shop)!!.currentItem == 2 && page(shop, 2).mAdapter.itemCount == 3 }
        assertEquals(listOf("§Tools", "a3", "a11"), rows(page(shop, 2).mAdapter.items))
        // The chosen menu index is kept in the view model's saved state under "TAG_index".
        assertEquals(2, shop.viewModel.savedState.get<Int>("TAG_index"))
        assertTrue(menu[2].isSelected && !menu[0].isSelected)
        // the local Management entry opens the pager's last page, the app management
        shop.binding.rvList.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        // The management page is the pager's page at index 3.
        waitFor("the management page") { top(shop)!!.childFragmentManager.findFragmentByTag("f3") is AppManagementFragment }
        assertEquals(3, pager(shop)!!.currentItem)
    }

    @Test
    fun aSectionRowReusedAfterAHiddenTitleShowsItsTitleAgain() {
        // The adapter is built and bound by hand, without a RecyclerView, to reuse one holder
        // across two binds.
        val sections = ContentAdapter(2)
        val holder = sections.createViewHolder(app, FrameLayout(app)) as AppSectionViewHolder
        sections.bind(holder, AppRecord(sectionTitle = "Games", showTitle = false))
        val header = holder.binding.c as ViewGroup
        assertEquals(View.GONE, header.visibility)
        // The second record keeps showTitle's default; the header must come back, so binding has
        // to set visibility both ways, not only hide it.
        sections.bind(holder, AppRecord(sectionTitle = "Tools"))
        assertEquals(View.VISIBLE, header.visibility)
        // Requires the tv_title view inside the header to be the same object as binding.d.
        assertSame(holder.binding.d, header.findViewById(IdRes.tv_title))
        assertEquals("Tools", (holder.binding.d as TextView).text.toString())
    }

    @Test
    fun offlineShowsNoNetworkThenReloadsOnReconnectAndLaterOpensFromTheCache() {
        // Kept so the network can be brought back after the offline start.
        val online = connectivity.activeNetworkInfo
        network.setActiveNetworkInfo(null)
        val shop = openShop()
        waitFor("the no-network page") { state(shop) is HomeStateNetError }
        assertEquals("No network connection", dialogText())
        // With no network and nothing cached, no menu is loaded.
        assertTrue(shop.viewModel.menuList.isEmpty())

        network.setActiveNetworkInfo(online)
        // The connectivity broadcast is what makes the shop load again.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitFor("the reload") { state(shop) is SuccessState && pager(shop)?.adapter?.itemCount == 4 }

        // offline again, a new shop shows what the last load kept, and says there is no network
        network.setActiveNetworkInfo(null)
        // A new MainActivity, also added to `opened`.
        val cached = openShop()
        waitFor("the cached pages") { state(cached) is SuccessState && pager(cached)?.adapter?.itemCount == 4 }
        assertEquals(listOf("Recommend", "Games", "Tools", "Management"), cached.viewModel.menuList.map { it.menuEnName })
        waitFor("the cached grid") { page(cached, 0).mAdapter.itemCount == 12 }
        // Even with cached pages shown, the shop still reports that there is no network.
        assertEquals("No network connection", dialogText())
    }

    @Test
    fun moreListLoadsPagesOfTwelveAndAnAppOpensItsDetail() {
        val shop = openShop()
        waitFor("the Games page") { pager(shop)?.adapter?.itemCount == 4 }
        // Sets the page directly instead of clicking the menu.
        pager(shop)!!.currentItem = 1
        waitFor("the Games grid") { page(shop, 1).mAdapter.itemCount == 6 }
        // The Games page holds only section rows, each followed by its apps.
        assertEquals(listOf("§Action", "a1", "a4", "§Puzzle", "a2", "a10"), rows(page(shop, 1).mAdapter.items))
        // the list's size after each page it is given
        val pages = mutableListOf<Int>()
        // Registered on the pager fragment's manager, where the more list will be added, so each
        // AppContent2Fragment's adapter is observed as soon as its view exists. Each full data
        // change records the list size; false keeps the callback off nested managers.
        top(shop)!!.parentFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: Bundle?) {
                if (f is AppContent2Fragment) f.mAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                    override fun onChanged() { pages += f.mAdapter.itemCount }
                })
            }
        }, false)
        // Position 3 is the Puzzle section row; clicking it opens that section's more list.
        page(shop, 1).binding.rvList.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        waitFor("the more list") { top(shop) is AppContent2Fragment }
        assertEquals(IdRes.appContent2Fragment, nav(shop).currentDestination!!.id)
        val more = top(shop) as AppContent2Fragment
        waitFor("the first page") { pages.isNotEmpty() }
        // The title text comes from the server, and `tags` holds the section's tag.
        assertEquals("益智" to "Puzzle", more.binding.tvTitle.text.toString() to more.tags)
        // Scrolling to the last row triggers the next page's load.
        more.mRecyclerView.scrollToPosition(more.mAdapter.itemCount - 1)
        waitFor("the second page") { pages.size == 2 }
        // 12 rows after the first page, 14 after the second: the second page added two.
        assertEquals(listOf(12, 14), pages)
        // a5 plus a13 to a25 is 1 + 13 = 14 ids, matching the last recorded size.
        assertEquals(listOf("a5") + (13..25).map { "a$it" }, more.mAdapter.items.map { (it as AppRecord).id })
        // The single load-more wrapper in the ConcatAdapter reports NotLoading with the end
        // reached, so no further page is requested.
        assertEquals(LoadState.NotLoading(true), (more.mRecyclerView.adapter as androidx.recyclerview.widget.ConcatAdapter)
            .adapters.filterIsInstance<loadmore.ItemWrapper>().single().loadState)

        val rv = more.mRecyclerView
        // Picks the first attached holder that belongs to mAdapter, skipping rows from the
        // ConcatAdapter's other adapters.
        val app = (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) }.first { it.bindingAdapter === more.mAdapter }
        app.itemView.performClick()
        waitFor("the detail page") { nav(shop).currentDestination?.id == IdRes.appDetailFragment }
        // bindingAdapterPosition is the holder's position within mAdapter, so it indexes
        // mAdapter.items.
        val id = (more.mAdapter.items[app.bindingAdapterPosition] as AppRecord).id
        assertEquals(id, nav(shop).currentBackStackEntry!!.arguments!!.getString("id"))

        // a section with nothing more to list: its empty page ends the list, and the loading dialog goes
        nav(shop).navigate(IdRes.appContent2Fragment, bundleOf("title" to "-", "tags" to "NoMoreApps"))
        // Waits for a new AppContent2Fragment, not `more`, whose state reports success while no
        // dialog is showing.
        waitFor("the empty list") { (top(shop) as? AppContent2Fragment)?.takeIf { it !== more && it.view != null }?.viewModel?.readonlyState?.value?.isSuccess == true && dialogText() == null }
    }
}
