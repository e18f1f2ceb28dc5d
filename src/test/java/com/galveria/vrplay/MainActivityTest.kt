/*
 * Drives MainActivity as the launcher starts it, with StubServer answering its requests. It covers
 * the tab bar built from the two shops and the launchable installed apps, switching tabs and
 * launching apps, the reports and upgrade download started by the first window focus, and key
 * handling at the edges of the tab bar. Each screen is built through launch, which records its
 * controller in opened so tearDown can close it. waitFor moves the main looper's clock forward and
 * sleeps in turn, because results arrive both in real time and as delayed posts.
 */
package com.galveria.vrplay

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.focus.FocusAdapter
import com.galveria.vrplay.http.HttpLayerTest
import com.galveria.vrplay.module.appshop.fragment.AppShopFragment
import com.galveria.vrplay.module.main.ItemComparator
import com.galveria.vrplay.module.videoshop.fragment.VideoContentFragment
import com.galveria.vrplay.module.videoshop.fragment.VideoShopFragment
import com.blankj.utilcode.util.FragmentUtils
import com.liulishuo.filedownloader.services.FileDownloadService
import model.AppItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

/** Jobs 2, 3 and 4: the home screen as the launcher starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app: MyApp = ApplicationProvider.getApplicationContext()
    /**
     * Controllers of every screen a test started, closed one by one in tearDown.
     */
    private val opened = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun setUp() {
        // Touching the lazy server starts it and sets the API base property before any screen
        // sends a request.
        HttpLayerTest.server
    }

    /** Closing the screens clears their view models, which unregister their network listeners. */
    @After
    fun tearDown() = opened.forEach { it.pause().stop().destroy() }

    /**
     * Up to 300 rounds of 20 ms looper time and a 10 ms sleep, about 6 s of looper time and 3 s of
     * real time, before the test fails with what.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
        fail(what)
    }

    /** A launchable app as the package manager lists it; system apps are flagged so. */
    private fun install(pkg: String, label: String, updated: Long, system: Boolean = false) {
        // Each install adds the package, an activity named pkg.Main and a MAIN/LAUNCHER filter for
        // it, so the package manager lists it as launchable and its tab can start it.
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            lastUpdateTime = updated
            applicationInfo = ApplicationInfo().apply {
                packageName = pkg
                nonLocalizedLabel = label
                // FLAG_SYSTEM marks an app as a system one; the tab list leaves such apps out.
                if (system) flags = ApplicationInfo.FLAG_SYSTEM
            }
        })
        val main = ComponentName(pkg, "$pkg.Main")
        pm.addActivityIfNotPresent(main)
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /** MainActivity started by the launcher's intent for this app. */
    private fun launch(): MainActivity {
        // The app's own launch intent, so MainActivity starts exactly as from the launcher; the
        // wait ends once the tab list has laid out more than one row.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val home = Robolectric.buildActivity(MainActivity::class.java, intent).also { opened += it }.setup().get()
        waitFor("the tabs") { home.binding.rvTabs.childCount > 1 }
        return home
    }

    /**
     * tabs reads the adapter's labels, tab the laid-out view at a position (which must be on
     * screen), and shown the visible fragments in the content container.
     */
    private fun MainActivity.tabs() = mAdapter.items.map { (it as AppItem).label.toString() }
    private fun MainActivity.tab(position: Int) = binding.rvTabs.findViewHolderForAdapterPosition(position)!!.itemView
    private fun MainActivity.shown() = supportFragmentManager.fragments.filter { it.isVisible && it.id == R.id.content }.map { it.javaClass }

    @Test
    fun tabsShowTheShopsThenInstalledAppsAndSwitchOrLaunch() {
        install("com.example.old", "Old Game", 1000)
        install("com.example.new", "New Game", 2000)
        install("com.example.settings", "Settings", 3000, system = true)
        val home = launch()
        // Installed apps come after the two shop tabs, latest lastUpdateTime first, so 2000 puts
        // New Game before Old Game at 1000; the system app is not listed.
        assertEquals(listOf("Video", "App Store", "New Game", "Old Game"), home.tabs())
        assertEquals(listOf(VideoShopFragment::class.java), home.shown())

        // Tab 1 is the App Store: the click swaps the content fragment and moves the selected flag
        // from item 0 to item 1.
        home.tab(1).performClick()
        waitFor("the app shop") { home.shown() == listOf(AppShopFragment::class.java) }
        assertTrue((home.mAdapter.items[1] as AppItem).selected == true && (home.mAdapter.items[0] as AppItem).selected == false)
        home.tab(0).performClick()
        waitFor("the video shop again") { home.shown() == listOf(VideoShopFragment::class.java) }

        // Tab 3 is Old Game, so its click starts the pkg.Main component that install added.
        home.tab(3).performClick()
        assertEquals(ComponentName("com.example.old", "com.example.old.Main"), shadowOf(app).nextStartedActivity.component)

        // a package added while the screen is up shows as a tab
        install("com.example.newest", "Newest", 4000)
        // The PACKAGE_ADDED broadcast makes the open screen reload its tabs; Newest at 4000 goes
        // first among the apps.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.newest")))
        waitFor("the new tab") { home.tabs() == listOf("Video", "App Store", "Newest", "New Game", "Old Game") }

        // an app removed without a broadcast keeps its tab, whose click then starts nothing
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).removePackage("com.example.new")
        home.tab(3).performClick()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun firstWindowFocusReportsTheStartAndChangedAppsAndFetchesTheUpgrade() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Robolectric starts no service: the app's download service is started as the system would
        Robolectric.buildService(FileDownloadService.SharedMainProcessService::class.java).create().startCommand(0, 1)
        install("com.example.game", "Game", 1000)
        // The upgrade APK is expected in myapp beside the external cache, named by package and the
        // version code 200 from the server's upgrade config.
        val apk = File(app.externalCacheDir!!.parentFile, "myapp/com.galveria.vrplay-200.apk")
        val server = HttpLayerTest.server
        // The server is shared by every test in the run, so the counts are read first and only
        // their increase is checked.
        val starts = server.behaviors().count { it["behaviorType"] == "1" }
        val reports = server.deviceSoftwareReports().size

        // Focus is given by hand; the first focus reports a start (behaviorType 1), downloads the
        // upgrade APK and reports the installed apps.
        launch().onWindowFocusChanged(true)
        waitFor("the start reports and the upgrade") {
            server.behaviors().count { it["behaviorType"] == "1" } == starts + 1 && apk.length() > 0
        }
        waitFor("the apps report") { server.deviceSoftwareReports().size == reports + 1 }
        // The apps report carries the installed game's package.
        assertTrue(server.deviceSoftwareReports().last().toString().contains("com.example.game"))

        // a later start reports the start again, the unchanged apps not
        launch().onWindowFocusChanged(true)
        waitFor("the second start") { server.behaviors().count { it["behaviorType"] == "1" } == starts + 2 }
        // Another 500 ms of looper time gives a second apps report the chance to arrive before the
        // count is checked as unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(reports + 1, server.deviceSoftwareReports().size)
    }

    @Test
    fun appOrderAndKeysAtTheTabBarEdges() {
        // installed apps: last updated first
        val items = listOf(1000L, 3000L, 2000L).map { AppItem(null, "$it", updateTime = it) }
        // ItemComparator(0) orders by updateTime descending, so 1000, 3000, 2000 become 3000,
        // 2000, 1000.
        assertEquals(listOf(3000L, 2000L, 1000L), items.sortedWith(ItemComparator(0)).map { it.updateTime })

        val home = launch()
        // The key checks need the video shop's first page to be on top, since UP moves focus into
        // that shop.
        waitFor("the video shop's first page") { FragmentUtils.getTopShow(home.supportFragmentManager) is VideoContentFragment }
        // The listener is built on the screen directly and driven with key-down events, without
        // going through the view's key dispatch.
        val listener = MainActivityItemListener(home)
        val down = { code: Int -> KeyEvent(KeyEvent.ACTION_DOWN, code) }
        val adapter = home.mAdapter as FocusAdapter
        // at an edge, left and right stay on the tab; up goes into the shown shop
        assertTrue(listener.onKey(adapter, home.tab(0), 0, KeyEvent.KEYCODE_DPAD_LEFT, down(KeyEvent.KEYCODE_DPAD_LEFT), true))
        assertTrue(listener.onKey(adapter, home.tab(0), 0, KeyEvent.KEYCODE_DPAD_UP, down(KeyEvent.KEYCODE_DPAD_UP), true))
        // UP from tab 0 moves focus into the video shop's user-info row.
        assertTrue(home.videoShopFragment!!.binding.llUserinfo.hasFocus())
        // away from an edge the key is left to the list
        assertFalse(listener.onKey(adapter, home.tab(0), 0, KeyEvent.KEYCODE_DPAD_RIGHT, down(KeyEvent.KEYCODE_DPAD_RIGHT), false))
        // MENU and HOME are swallowed; BACK on a shop's first page closes the screen
        assertTrue(home.onKeyUp(KeyEvent.KEYCODE_MENU, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)))
        assertTrue(home.onKeyUp(KeyEvent.KEYCODE_HOME, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HOME)))
        assertFalse(home.isFinishing)
        // BACK on the shop's first page finishes the activity, which isFinishing then shows.
        home.onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(home.isFinishing)
    }
}
