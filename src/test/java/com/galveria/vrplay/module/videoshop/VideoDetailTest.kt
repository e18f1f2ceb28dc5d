package com.galveria.vrplay.module.videoshop

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import com.galveria.vrplay.R
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.http.HttpLayerTest
import com.galveria.vrplay.module.account.LoginManager
import com.galveria.vrplay.module.videoshop.fragment.VideoContentFragment
import com.galveria.vrplay.module.videoshop.fragment.VideoDetailFragment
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 9 and 10: the video detail and opening a player app, over the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class VideoDetailTest {
    private val server = HttpLayerTest.server

    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(500) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(10) }
        fail(what)
    }

    /** [page] in a plain activity; switches to MainActivity once that is in the build. */
    private fun open(page: Fragment): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        controller.setup().get().supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        return controller.get()
    }

    /** The detail page of video [id], opened as the shop opens it, with its "id". */
    private fun detail(id: String) = VideoDetailFragment().apply {
        arguments = bundleOf("id" to id)
        open(this)
        waitFor("detail of $id") { binding.tvTitle.text.isNotEmpty() }
    }

    /** The source the player was given: the one its playlist wraps. */
    private fun ExoPlayer.source(): MediaSource {
        shadowOf(playbackLooper).idle()
        fun Any.field(name: String, owner: Class<*> = javaClass) = owner.getDeclaredField(name).apply { isAccessible = true }.get(this)!!
        val holders = field("internalPlayer").field("mediaSourceList").field("mediaSourceHolders") as List<*>
        return holders.single()!!.field("mediaSource").field("mediaSource", WrappingMediaSource::class.java) as MediaSource
    }

    @Test
    fun detailShowsTheVideoWithItsPriceUntilBoughtThenPlay() {
        if (LoginManager.userInfoFlow.value != null) LoginManager.logout("test")
        waitFor("logged out") { LoginManager.userInfoFlow.value == null }
        with(detail("v2").binding) {
            assertEquals("Mars Base", tvTitle.text)
            assertEquals("Featured · Popular · Movies · SciFi", tvHeaderDesc.text)
            assertEquals("Mars Base, a stand-in video of the stub server.", tvDesc.text)
            assertEquals(listOf("2", "102400", "2024-02-14"), listOf(tvType, tvSize, tvDate).map { it.text.toString() })
            assertEquals("1.99", btnPlay.currentText)
        }
        // alice pays for it: the same page now offers Play
        val logins = BaseApi.loginDataSource.value
        val login = runBlocking { logins.loginByPassword("alice@example.com", "alice123") }.getOrThrow().data
        LoginManager.saveUserInfo(toUserInfo(runBlocking { logins.getUserInfo(login.token) }.getOrThrow().data, login), "test")
        server.markOrderPaid(runBlocking { BaseApi.payDataSource.value.getPayQrcode("video", "v2") }.getOrThrow().data.orderId)
        assertEquals("播放", detail("v2").binding.btnPlay.currentText)
        LoginManager.logout("test")
    }

    @Test
    fun aVideoPreviewIsPlayedFromTheSourceOfItsKindAndAStillIsShownOtherwise() {
        val page = detail("v1")
        val b = page.binding
        fun focus(position: Int) = b.rvList.findViewHolderForAdapterPosition(position)!!.itemView.requestFocus()
        // the first preview is a still
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(b.ivPreviewLarge.visibility, b.playerView.visibility))
        assertNull(page.player)
        val video = page.previewAdapter.items[1] as VideoPreviewContent
        val base = server.baseUrl() + "/files/"
        for ((name, kind) in listOf("a.mpd" to DashMediaSource::class, "a.m3u8" to HlsMediaSource::class,
                "a.ism" to SsMediaSource::class, "a.isml" to SsMediaSource::class, "preview.mp4" to ProgressiveMediaSource::class)) {
            video.hrImg = base + name
            focus(0)
            focus(1)
            val player = page.player!!
            assertEquals(name, kind, player.source()::class)
            assertTrue(player.playWhenReady)
            assertSame(player, b.playerView.player)
            assertEquals(listOf(View.GONE, View.VISIBLE), listOf(b.ivPreviewLarge.visibility, b.playerView.visibility))
        }
        focus(0)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(b.ivPreviewLarge.visibility, b.playerView.visibility))
        // the player goes with the page
        page.parentFragmentManager.beginTransaction().remove(page).commitNow()
        assertNull(page.player)
    }

    /** A NavController on [page]'s view whose destinations (the app detail among them) show nothing. */
    private fun navigation(page: Fragment) = NavController(page.requireContext()).apply {
        val none = object : Navigator<NavDestination>() { override fun createDestination() = NavDestination("none") }
        navigatorProvider.addNavigator("none", none)
        graph = NavGraph(navigatorProvider.getNavigator(NavGraphNavigator::class.java)).apply {
            addDestination(none.createDestination().apply { id = R.id.videoViewPagerFragment })
            addDestination(none.createDestination().apply { id = R.id.appDetailFragment })
            setStartDestination(R.id.videoViewPagerFragment)
        }
        Navigation.setViewNavController(page.requireView(), this)
    }

    @Test
    fun aDeepLinkStartsThePlayerAppAndIsReportedAndWithoutThatAppOpensItsDetail() {
        val record = runBlocking { BaseApi.videoDataSource.value.getVideoList("Live", null, true, 1, 6) }!!.records!!.first { it.id == "v3" }
        val page = VideoContentFragment().apply { arguments = bundleOf("data" to arrayListOf(record)) }
        val activity = open(page)
        val nav = navigation(page)
        val row = { waitFor("row") { page.binding.rvList.findViewHolderForAdapterPosition(0) != null }; page.binding.rvList.findViewHolderForAdapterPosition(0)!!.itemView }
        fun reports() = server.behaviors().count { it["behaviorType"] == "4" && it["resourceType"] == "0" && it["resourceId"] == "v3" }
        val before = reports()
        shadowOf(activity.application).checkActivities(true)
        // the player is installed: its link starts it, and the open is reported
        val player = ComponentName("com.example.vr.player", "com.example.vr.player.PlayActivity")
        shadowOf(activity.packageManager).addActivityIfNotPresent(player)
        shadowOf(activity.packageManager).addIntentFilterForActivity(player, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("vrplayer")
        })
        row().performClick()
        assertEquals("vrplayer://play?id=v3", shadowOf(activity).nextStartedActivity.dataString)
        waitFor("open reported") { reports() == before + 1 }
        // without it: the player's own page in the app shop opens, by its package
        shadowOf(activity.packageManager).removeActivity(player)
        row().performClick()
        assertEquals(R.id.appDetailFragment, nav.currentDestination!!.id)
        assertEquals("com.example.vr.player", nav.currentBackStackEntry!!.arguments!!.getString("pkg"))
    }
}
