/*
 * Robolectric tests that start MainActivity from the package's launch intent and drive its
 * VideoShopFragment against HttpLayerTest.server, with the network switched on and off through the
 * shadow ConnectivityManager. openShop records each controller in opened so that closeShops can
 * tear down whatever a test leaves alive. The content and state extensions reach into the
 * fragment's NavHostFragment and MultiStateContainer to see which page is showing. Results
 * computed on background threads are awaited with waitFor, so every assertion that follows a
 * network step sits behind one.
 */
package com.galveria.vrplay.module.videoshop

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.chad.library.adapter4.loadState.LoadState
import com.galveria.vrplay.MainActivity
import com.galveria.vrplay.MyApp
import com.galveria.vrplay.R
import com.galveria.vrplay.common.state.HomeStateNetError
import com.galveria.vrplay.common.state.StateError
import com.galveria.vrplay.common.state.StateNetError
import com.galveria.vrplay.http.HttpLayerTest
import com.galveria.vrplay.module.videoshop.fragment.VideoContent2Fragment
import com.galveria.vrplay.module.videoshop.fragment.VideoContentFragment
import com.galveria.vrplay.module.videoshop.fragment.VideoShopFragment
import com.galveria.vrplay.module.videoshop.fragment.VideoViewPagerFragment
import com.galveria.vrplay.module.videoshop.model.VideoMenuVO
import com.galveria.vrplay.module.videoshop.model.VideoRecord
import com.zy.multistatepage.MultiStateContainer
import com.zy.multistatepage.state.SuccessState
import listing.MultiTypeListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import util.AppLauncher
import java.time.Duration

/** Jobs 7 and 8: the video shop against the stand-in server, hosted as the home screen hosts it. */
@RunWith(RobolectricTestRunner::class)
class VideoShopTest {
    private val app: MyApp = ApplicationProvider.getApplicationContext()
    /**
     * Its shadow is rewritten by online(), and the more-list test calls its registered network
     * callbacks by hand.
     */
    private val cm = app.getSystemService(ConnectivityManager::class.java)

    /**
     * A test that destroys a controller itself still leaves it in this list, which is why
     * closeShops checks isDestroyed.
     */
    private val opened = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun setUp() {
        // The value is discarded: the read only runs HttpLayerTest's initialisation and this
        // getter before any activity starts.
        HttpLayerTest.server
    }

    /** Destroyed activities clear their view models, which unregister from the network status. */
    @After
    fun closeShops() = opened.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }

    /** The home screen as the launcher starts it; the Video tab is its first. */
    private fun openShop(): Pair<ActivityController<MainActivity>, VideoShopFragment> {
        val controller = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
        // setup() runs create, start and resume, so the fragments exist by the time the pair is
        // returned.
        opened += controller.setup()
        return controller to controller.get().videoShopFragment!!
    }

    /**
     * Runs up to 300 rounds. Each round advances the paused main looper by 20 ms and then sleeps
     * 10 ms of real time, so background calls can post their results. That caps a wait at about 6
     * s of looper time before fail(what) ends the test under the given label.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
        fail(what)
    }

    /**
     * Off sets no active network, so activeNetworkInfo reads null. Only the shadow changes, which
     * is why the tests send the broadcast or the callbacks themselves where the app must react.
     */
    private fun online(on: Boolean) = shadowOf(cm).setActiveNetworkInfo(
        if (on) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null
    )

    /**
     * The last child of the nav host in R.id.fv_list: a VideoViewPagerFragment on the menu, or a
     * VideoContent2Fragment once a more list has been opened.
     */
    private val VideoShopFragment.content get() = (childFragmentManager.findFragmentById(R.id.fv_list) as NavHostFragment).childFragmentManager.fragments.last()
    private val VideoShopFragment.state get() = (view as MultiStateContainer).currentState
    /**
     * Only rows that are laid out have a holder, so the !! fails for positions off screen; row 9
     * is read only after a scroll.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun menuFromTheServerGivesOnePageEachAndAMenuRowTurnsThePager() {
        online(true)
        val shop = openShop().second
        waitFor("the pager") { (shop.content as? VideoViewPagerFragment)?.binding?.viewPager?.adapter?.itemCount == 3 }
        val menu = shop.binding.rvList.adapter as MultiTypeListAdapter
        assertEquals(listOf("Featured", "Movies", "Live"), menu.items.map { (it as VideoMenuVO).menuEnName })
        // one list per page: the menu's own list (first two large), then each child menu as a section
        fun page(i: Int) = shop.getViewModel().cachedList[i].map { if (it.isSection) "#" + it.sectionTags else it.id }
        // 6 records of the menu's own, then 1 header with 2 ids and 1 header with 4 ids: 6 + 3 + 5
        // = 14 entries.
        assertEquals(listOf("v1", "v2", "v3", "v7", "v8", "v12", "#NewArrivals", "v1", "v7", "#Popular", "v2", "v5", "v8", "v12"), page(0))
        assertEquals(listOf("#Movies", "#SciFi", "v2", "v5", "v7", "#Nature", "v1", "v6", "v12"), page(1))
        assertEquals(listOf("#Live", "v3", "v8"), page(2))
        assertEquals(listOf(true, true, false), shop.getViewModel().cachedList[0].take(3).map { it.isFirstTwo })
        val pager = shop.content as VideoViewPagerFragment
        // Row 2 is the Live entry, so clicking it should select that item and move the pager to
        // index 2.
        shop.binding.rvList.row(2).performClick()
        waitFor("page 3 on click") { pager.binding.viewPager.currentItem == 2 }
        assertTrue((menu.items[2] as VideoMenuVO).isSelected)
        // f2 is the tag that ViewPager2's FragmentStateAdapter gives the fragment for item id 2.
        val grid = (pager.childFragmentManager.findFragmentByTag("f2") as VideoContentFragment).binding.rvList
        assertEquals(6, (grid.layoutManager as GridLayoutManager).spanCount)
        // The Live header plus v3 and v8, as in page(2).
        assertEquals(3, grid.adapter!!.itemCount)
        // focus waits 500 ms before it turns the pager
        shop.binding.rvList.row(1).requestFocus()
        // 400 ms is short of the 500 ms focus delay, so the pager still shows index 2; the waitFor
        // below lets the rest of the delay pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(2, pager.binding.viewPager.currentItem)
        waitFor("page 2 on focus") { pager.binding.viewPager.currentItem == 1 }
    }

    @Test
    fun offlineShowsNoNetworkReconnectLoadsAndTheCacheServesTheNextStartOffline() {
        // With the cache empty, the offline first start has no saved menu to show.
        AppLauncher.diskCache.clear()
        online(false)
        val (first, shop) = openShop()
        waitFor("no-network page") { shop.state is HomeStateNetError }
        assertEquals(app.getString(R.string.tips_no_network), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_msg).text)
        online(true)
        // online(true) alone sends nothing, so the connectivity broadcast is sent here to make the
        // shop reload.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitFor("reload on reconnect") { shop.state is SuccessState && shop.binding.rvList.adapter!!.itemCount == 3 }
        // Destroying the first shop before the second start keeps its view models out of the
        // network changes that follow.
        first.pause().stop().destroy()
        online(false)
        val again = openShop().second
        // Offline again, yet three menu rows appear: they come from the cache filled by the online
        // load above.
        waitFor("menu from the cache") { again.state is SuccessState && again.binding.rvList.adapter!!.itemCount == 3 }
        assertEquals(3, again.getViewModel().cachedList.size)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(app.getString(R.string.tips_no_network), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_msg).text)
    }

    @Test
    fun moreListShowsNoNetworkOfflineRetriesAFailedLoadAndPagesNineAtATime() {
        online(true)
        val shop = openShop().second
        waitFor("the pager") { (shop.content as? VideoViewPagerFragment)?.binding?.viewPager?.adapter?.itemCount == 3 }
        shop.binding.rvList.row(2).performClick()
        val pager = shop.content as VideoViewPagerFragment
        waitFor("page 3") { pager.childFragmentManager.findFragmentByTag("f2")?.view != null }
        // Going offline before the click makes the more list open on its no-network page.
        online(false)
        (pager.childFragmentManager.findFragmentByTag("f2") as VideoContentFragment).binding.rvList.row(0).performClick()
        waitFor("the more list") { shop.content is VideoContent2Fragment }
        val more = shop.content as VideoContent2Fragment
        assertTrue(more.multiState.currentState is StateNetError)
        assertEquals("直播", more.binding.tvTitle.text.toString())
        // Arms one failure, so the load started by the reconnect below ends in StateError.
        HttpLayerTest.server.failNext("/xr/video/list", 1)
        online(true)
        // Tells every network callback registered with the shadow manager that the network is
        // available, since setActiveNetworkInfo does not.
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
        waitFor("first page fails") { more.multiState.currentState is StateError }
        (more.multiState.currentState as StateError).btnView!!.performClick()
        waitFor("first page") { more.mAdapter.itemCount >= 9 && more.multiState.currentState is SuccessState }
        assertEquals(3, (more.binding.rvList.layoutManager as GridLayoutManager).spanCount)
        assertEquals("Jazz Club", more.binding.rvList.row(0).findViewById<TextView>(R.id.tv_name).text)
        // the footer loads the next page when it comes into view: 11 records are pages of 9 and 2
        more.binding.rvList.scrollToPosition(9)
        waitFor("second page") { more.mAdapter.itemCount == 11 }
        // Two pages fetched leave the page counter at 3.
        assertEquals(3L, more.videoViewModel.pageInfo.page)
        // NotLoading(true) marks the end: the second page of 2 records finished the list.
        assertEquals(LoadState.NotLoading(true), more.adapterHelper.loadMoreAdapter!!.loadState)
        // v11 to v22 is 12 ids; without v12 that leaves 11, the full count.
        assertEquals((11..22).map { "v$it" } - "v12", more.mAdapter.items.map { (it as VideoRecord).id })
        // a live item whose player app is not installed opens that app's detail, by its package
        shadowOf(app).checkActivities(true)
        // Row 9 is v21, the first record of the second page, after v11 and v13 to v20.
        more.binding.rvList.row(9).performClick()
        assertEquals(R.id.appDetailFragment, shop.navController.currentDestination!!.id)
        assertEquals("com.example.vr.player", shop.navController.currentBackStackEntry!!.arguments!!.getString("pkg"))
    }
}
