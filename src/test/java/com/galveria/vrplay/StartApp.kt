/*
 * Starts the program as it runs on a device and prints what it shows: DeviceConfig after the
 * startups, the server's URL, the tabs, the video shop's menu and first items, and a PNG of the
 * screen. Touching HttpLayerTest.server starts StubServer and points the API base at it before
 * MainActivity sends any request. The screen is built at a 960x540 dp landscape size with native
 * graphics, so its decor view can be drawn into a bitmap.
 */
package com.galveria.vrplay

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.galveria.vrplay.common.DeviceConfig
import com.galveria.vrplay.http.HttpLayerTest
import com.galveria.vrplay.module.videoshop.model.VideoMenuVO
import model.AppItem
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The program's start in its host: Robolectric starts MyApp, then MainActivity from the launcher's intent, with the
 * stand-in server running in this process. Run by the README's start command (`mvn test -Dtest=StartApp`); its name
 * keeps it out of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
class StartApp {

    @Test
    fun start() {
        // DeviceConfig is printed first, as the application start filled it.
        with(DeviceConfig) {
            println("DeviceConfig: model=$model language=$language country=$country serial=$serialSn " +
                "appVerName=$appVerName appVerCode=$appVerCode channel=$channelCode cid=${getCid()} " +
                "firstInstallTag=$firstInstallTag")
        }
        // The server is started here, before the activity exists, because the API client reads the
        // base URL only once, when first touched.
        println("Stand-in server: ${HttpLayerTest.server.baseUrl()}")
        val app = ApplicationProvider.getApplicationContext<MyApp>()
        val home = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
            .setup().get()
        val shop = home.videoShopFragment!!
        // Up to 300 rounds of 20 ms looper time and a 10 ms sleep, ending once the video shop has
        // cached a page and the tab list has more than one row; if that never happens the run goes
        // on and prints less.
        for (i in 1..300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (shop.getViewModel().cachedList.isNotEmpty() && home.binding.rvTabs.childCount > 1) break
            Thread.sleep(10)
        }
        // One more second of looper time lets layout and posted work settle before the prints and
        // the drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        println("Tabs: " + home.mAdapter.items.joinToString(" | ") { (it as AppItem).label.toString() })
        println("Shown: the video shop")
        println("Menu: " + (shop.binding.rvList.adapter as listing.MultiTypeListAdapter).items.joinToString(" | ") { (it as VideoMenuVO).menuEnName.toString() })
        // Section rows are skipped, and the names of the first six videos of the first cached page
        // are printed.
        println("First items: " + shop.getViewModel().cachedList.firstOrNull().orEmpty().filter { !it.isSection }.take(6)
            .joinToString(" | ") { it.multiLanguageVideoBasicInfo?.videoNames.toString() })

        val screen = home.window.decorView
        // Drawing throws where native graphics cannot run; the catch prints the cause and lets the
        // run end normally.
        try {
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            screen.draw(Canvas(bitmap))
            // The path is relative to the working directory, so the PNG lands in the target folder
            // of the module the run starts in.
            val png = File("target/start-screen.png")
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen: ${png.absolutePath} (${screen.width}x${screen.height})")
        } catch (e: Throwable) {
            println("Screen: not drawn, Robolectric's native graphics can't draw here ($e)")
        }
    }
}
