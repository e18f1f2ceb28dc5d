/*
 * Covers the video detail page: its fields and price, the switch to playing once an order is paid,
 * preview playback chosen by URL kind, starting an external player through a deep link with a
 * behavior report, and the empty and offline states. Every screen is built by shop(), which
 * records its controller in opened so tearDown destroys each one, including the second screen
 * built in the first test. click() and detail() reach list rows and the detail through the
 * navigation host's primary fragment, polling with waitFor because pages load asynchronously. The
 * player's source is read by reflection from ExoPlayer's internal fields.
 */
package com.galveria.vrplay.module.videoshop

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.galveria.vrplay.MainActivity
import com.galveria.vrplay.MyApp
import com.galveria.vrplay.R
import com.galveria.vrplay.common.state.StateEmpty
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.http.HttpLayerTest
import com.galveria.vrplay.module.account.LoginManager
import com.galveria.vrplay.module.videoshop.fragment.VideoContentFragment
import com.galveria.vrplay.module.videoshop.fragment.VideoDetailFragment
import com.galveria.vrplay.module.videoshop.fragment.VideoShopFragment
import com.galveria.vrplay.module.videoshop.fragment.VideoViewPagerFragment
import com.galveria.vrplay.module.videoshop.model.VideoPreviewContent
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.WrappingMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import kotlinx.coroutines.runBlocking
import mapper.toUserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import com.zy.multistatepage.MultiStateContainer

/** Jobs 9 and 10: the video detail and opening a player app, over the stand-in server, from the Video tab's first page. */
@RunWith(RobolectricTestRunner::class)
class VideoDetailTest {
    private val server = HttpLayerTest.server
    private val app: MyApp = ApplicationProvider.getApplicationContext()
    /**
     * Holds every activity built in a run, in creation order.
     */
    private val opened = mutableListOf<ActivityController<MainActivity>>()

    /** Closing the screens clears their view models, which unregister their network listeners. */
    @After
    fun tearDown() = opened.forEach { it.pause().stop().destroy() }

    /**
     * Up to 500 rounds of draining the main looper, checking the condition and sleeping 10 ms; on
     * timeout it fails with the label.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(500) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(10) }
        fail(what)
    }

    /**
     * Gets the navigation host in fv_list; its primary navigation fragment is whichever page is
     * shown, the list pager or a detail.
     */
    private fun VideoShopFragment.top() = childFragmentManager.findFragmentById(R.id.fv_list)!!.childFragmentManager.primaryNavigationFragment

    /** MainActivity as the launcher starts it, switched to its Video tab. */
    private fun shop(): VideoShopFragment {
        // The controller is added to opened before setup, so tearDown destroys it even if a later
        // wait fails.
        val home = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).also { opened += it }.setup().get()
        waitFor("the tabs") { home.binding.rvTabs.findViewHolderForAdapterPosition(0) != null }
        home.binding.rvTabs.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return home.videoShopFragment!!
    }

    /** Clicks the item at [position] of the shop's first page (v1, v2, v3, v7, ...). */
    private fun VideoShopFragment.click(position: Int) {
        // Yields null until the pager's first page has a view and its row at position is laid out.
        // The lambda is re-run on every poll.
        val row = { ((top() as? VideoViewPagerFragment)?.childFragmentManager?.findFragmentByTag("f0") as VideoContentFragment?)?.takeIf { it.view != null }?.binding?.rvList?.findViewHolderForAdapterPosition(position) }
        waitFor("item $position") { row() != null }
        row()!!.itemView.performClick()
    }

    /** The detail page that a click on item [position] of the first page opens. */
    private fun detail(position: Int) = shop().run {
        click(position)
        // A non-empty title shows the detail data arrived, not just the empty layout.
        waitFor("the detail") { (top() as? VideoDetailFragment)?.view != null && (top() as VideoDetailFragment).binding.tvTitle.text.isNotEmpty() }
        top() as VideoDetailFragment
    }

    /** The source the player was given: the one its playlist wraps. */
    private fun ExoPlayer.source(): MediaSource {
        // Runs pending work on the playback looper so the source has reached the internal player.
        shadowOf(playbackLooper).idle()
        // Reads a private field by name. owner names the declaring class when the field sits on a
        // superclass, and the !! fails on a null value.
        fun Any.field(name: String, owner: Class<*> = javaClass) = owner.getDeclaredField(name).apply { isAccessible = true }.get(this)!!
        val holders = field("internalPlayer").field("mediaSourceList").field("mediaSourceHolders") as List<*>
        // single() requires exactly one playlist entry. The entry's source is a wrapper, and the
        // mediaSource field declared on WrappingMediaSource holds the source the player was given.
        return holders.single()!!.field("mediaSource").field("mediaSource", WrappingMediaSource::class.java) as MediaSource
    }

    @Test
    fun detailShowsTheVideoWithItsPriceUntilBoughtThenPlay() {
        // Starting logged out makes the page show the price rather than the play label.
        if (LoginManager.userInfoFlow.value != null) LoginManager.logout("test")
        waitFor("logged out") { LoginManager.userInfoFlow.value == null }
        val page = detail(1)
        with(page.binding) {
            assertEquals("Mars Base", tvTitle.text)
            assertEquals("Featured · Popular · Movies · SciFi", tvHeaderDesc.text)
            assertEquals("Mars Base, a stand-in video of the stub server.", tvDesc.text)
            assertEquals(listOf("2", "102400", "2024-02-14"), listOf(tvType, tvSize, tvDate).map { it.text.toString() })
            assertEquals("1.99", btnPlay.currentText)
            // the return arrow goes back to the list, as BACK does, and the app stays
            val shop = page.requireParentFragment().requireParentFragment() as VideoShopFragment
            ivReturn.performClick()
            waitFor("back to the list") { shop.top() is VideoViewPagerFragment }
            assertFalse(shop.requireActivity().isFinishing)
        }
        // alice pays for it: the same page now offers Play
        val logins = BaseApi.loginDataSource.value
        val login = runBlocking { logins.loginByPassword("alice@example.com", "alice123") }.getOrThrow().data
        LoginManager.saveUserInfo(toUserInfo(runBlocking { logins.getUserInfo(login.token) }.getOrThrow().data, login), "test")
        // Requesting the v2 order as the logged-in account and marking it paid makes the server
        // count v2 as bought.
        server.markOrderPaid(runBlocking { BaseApi.payDataSource.value.getPayQrcode("video", "v2") }.getOrThrow().data.orderId)
        // A second screen is built, and its detail reloads with the saved user.
        assertEquals("播放", detail(1).binding.btnPlay.currentText)
        // Logging out keeps later tests in the same process from starting with a user.
        LoginManager.logout("test")
    }

    @Test
    fun aVideoPreviewIsPlayedFromTheSourceOfItsKindAndAStillIsShownOtherwise() {
        val page = detail(0)
        val b = page.binding
        // Moving focus onto a preview row selects it as the large preview.
        fun focus(position: Int) = b.rvList.findViewHolderForAdapterPosition(position)!!.itemView.requestFocus()
        // the first preview is a still
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(b.ivPreviewLarge.visibility, b.playerView.visibility))
        assertNull(page.player)
        assertEquals("播放", b.btnPlay.currentText)
        // Item 1's URL is rewritten before each focus, so the page builds a new source from it.
        val video = page.previewAdapter.items[1] as VideoPreviewContent
        val base = server.baseUrl() + "/files/"
        // The cases are DASH, HLS with and without a query string, Smooth Streaming by both
        // suffixes, and a plain file that falls back to a progressive source.
        for ((name, kind) in listOf("a.mpd" to DashMediaSource::class, "a.m3u8" to HlsMediaSource::class, "a.m3u8?t=1" to HlsMediaSource::class,
                "a.ism" to SsMediaSource::class, "a.isml" to SsMediaSource::class, "preview.mp4" to ProgressiveMediaSource::class)) {
            video.hrImg = base + name
            // Focusing item 0 and then item 1 forces a reselection, so the changed URL is read
            // again.
            focus(0)
            focus(1)
            val player = page.player!!
            assertEquals(name, kind, player.source()::class)
            assertTrue(player.playWhenReady)
            // The view must show the same player that the page holds.
            assertSame(player, b.playerView.player)
            assertEquals(listOf(View.GONE, View.VISIBLE), listOf(b.ivPreviewLarge.visibility, b.playerView.visibility))
        }
        focus(0)
        // Returning to the still hides the player view again.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(b.ivPreviewLarge.visibility, b.playerView.visibility))
        // the player goes with the page
        NavHostFragment.findNavController(page).popBackStack()
        // Polls until the page drops its player once it has left the back stack.
        waitFor("page gone") { page.player == null }
    }

    @Test
    fun aDeepLinkStartsThePlayerAppAndIsReportedAndWithoutThatAppOpensItsDetail() {
        // the first page's third item, a live video whose record is a link to the player app
        val shop = shop()
        val activity = shop.requireActivity()
        // Counts the server's recorded behaviors with these type and resource values for v3; the
        // open must add exactly one.
        fun reports() = server.behaviors().count { it["behaviorType"] == "4" && it["resourceType"] == "0" && it["resourceId"] == "v3" }
        val before = reports()
        // With checkActivities on, starting an intent that no activity resolves throws, so the two
        // cases differ truly.
        shadowOf(activity.application).checkActivities(true)
        // the player is installed: its link starts it, and the open is reported
        val player = ComponentName("com.example.vr.player", "com.example.vr.player.PlayActivity")
        shadowOf(activity.packageManager).addActivityIfNotPresent(player)
        // A VIEW filter with the default category and the vrplayer scheme is what lets the deep
        // link resolve to this activity.
        shadowOf(activity.packageManager).addIntentFilterForActivity(player, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("vrplayer")
        })
        shop.click(2)
        // nextStartedActivity returns and removes the recorded intent.
        assertEquals("vrplayer://play?id=v3", shadowOf(activity).nextStartedActivity.dataString)
        waitFor("open reported") { reports() == before + 1 }
        // without it: the player's own page in the app shop opens, by its package
        shadowOf(activity.packageManager).removeActivity(player)
        shop.click(2)
        assertEquals(R.id.appDetailFragment, shop.navController.currentDestination!!.id)
        // The detail receives the player's package as its pkg argument.
        assertEquals("com.example.vr.player", shop.navController.currentBackStackEntry!!.arguments!!.getString("pkg"))
    }

    @Test
    fun aFailedLoadShowsTheEmptyPageAndOfflineTheDetailAsksForNothing() {
        val shop = shop()
        fun page() = (shop.top() as? VideoDetailFragment)?.takeIf { it.view != null }
        // Only the next single call to this path fails, so only the first detail load gets an
        // error.
        server.failNext("/xr/video/detail", 1)
        shop.click(1)
        waitFor("the empty page") { (page()?.view as? MultiStateContainer)?.currentState is StateEmpty }
        // offline the page opens with the no-network dialog and loads nothing
        NavHostFragment.findNavController(page()!!).popBackStack()
        val network = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Saved so the network can be restored at the end.
        val online = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // A null active network info makes the app see no connection.
        network.setActiveNetworkInfo(null)
        shop.click(1)
        waitFor("the detail") { page() != null }
        assertEquals(app.getString(R.string.tips_no_network), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_msg).text)
        // An empty title shows the offline page loaded nothing.
        assertEquals("", page()!!.binding.tvTitle.text.toString())
        // Restores the network for later tests in the same process.
        network.setActiveNetworkInfo(online)
    }
}
