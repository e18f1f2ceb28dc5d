/*
 * Buys an app and a video from their detail pages through the pay QR dialog; the server reports
 * orders as unpaid until markOrderPaid is called. detail() goes from a home tab into a shop's list
 * and opens an item; buy() presses the price button and waits for the order QR and a countdown;
 * payAndClose() marks that order paid and steps the clock by whole seconds until the dialog's
 * polling closes it. setUp and tearDown both log out, because a paid order logs in a temporary
 * account. setUp also switches to a time zone that is half an hour off UTC, which tearDown
 * restores.
 */
package com.galveria.vrplay.module.pay

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.galveria.vrplay.MainActivity
import com.galveria.vrplay.MyApp
import com.galveria.vrplay.R
import com.galveria.vrplay.common.widget.DownloadProgressButton
import com.galveria.vrplay.http.HttpLayerTest
import com.galveria.vrplay.module.account.LoginManager
import com.galveria.vrplay.module.appshop.fragment.AppDetailFragment
import com.galveria.vrplay.module.videoshop.fragment.VideoDetailFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.util.TimeZone

/** Job 20: buying from the app and video details, over the stand-in server, which answers unpaid until the test marks the order paid. */
@RunWith(RobolectricTestRunner::class)
class PayQrCodeTest {
    private val app: MyApp = ApplicationProvider.getApplicationContext()
    /**
     * Reading this property also makes sure the server is running for the whole class.
     */
    private val server = HttpLayerTest.server
    private lateinit var home: ActivityController<MainActivity>
    /**
     * Captured when the instance is built, before setUp changes the default, so tearDown can
     * restore the zone the JVM had.
     */
    private val zone = TimeZone.getDefault()

    private fun waitFor(what: String, step: Long = 0, done: () -> Boolean) {
        repeat(500) {
            // With step 0 each round advances the looper clock by 20 ms; with step n it advances n
            // seconds. So 500 rounds at step 1 cover 500 seconds of simulated time, enough for the
            // dialog's timed polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(if (step > 0) step * 1000 else 20))
            if (done()) return
            Thread.sleep(10)
        }
        fail(what)
    }

    private fun logOut() {
        // Logout is called only when a user exists; with no user the wait returns on its first
        // round.
        if (LoginManager.userInfoFlow.value != null) LoginManager.logout("test")
        waitFor("logged out") { LoginManager.userInfoFlow.value == null }
    }

    /** Paid orders log in the order's temporary account: each test starts and ends without a user. */
    @Before
    fun setUp() {
        logOut()
        // a zone half an hour off UTC, which a countdown formatted as a clock time would shift by 30 minutes
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        home = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
    }

    @After
    fun tearDown() {
        home.pause().stop().destroy()
        logOut()
        TimeZone.setDefault(zone)
    }

    /** Tab [tab] of the home screen, then item [position] of its first page, to the detail page it opens. */
    private fun detail(tab: Int, position: Int): Fragment {
        val tabs = home.get().binding.rvTabs
        waitFor("the tabs") { tabs.findViewHolderForAdapterPosition(tab) != null }
        tabs.findViewHolderForAdapterPosition(tab)!!.itemView.performClick()
        // Tab 0 maps to the video shop and any other index to the app shop, matching the two
        // fragments the activity holds.
        val shop = if (tab == 0) home.get().videoShopFragment!! else home.get().appShopFragment!!
        // Both lookups are lambdas so every poll resolves the fragments again, because they are
        // created or replaced while the page loads.
        val host = { shop.childFragmentManager.findFragmentById(R.id.fv_list) as NavHostFragment }
        // Walks from the navigation host's current page to its first pager page, tagged f0, and
        // then to its list. This yields null until that page has a view.
        val grid = { host().childFragmentManager.primaryNavigationFragment?.childFragmentManager?.findFragmentByTag("f0")?.view?.findViewById<RecyclerView>(R.id.rv_list) }
        waitFor("the first page") { grid()?.findViewHolderForAdapterPosition(position) != null }
        grid()!!.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Done once the navigation host's primary fragment is a detail page of either kind.
        waitFor("the detail") { host().childFragmentManager.primaryNavigationFragment.let { it is AppDetailFragment || it is VideoDetailFragment } }
        return host().childFragmentManager.primaryNavigationFragment!!
    }

    /** Presses [price] once the page shows it, to the order QR it opens. */
    private fun buy(page: Fragment, price: DownloadProgressButton, text: String): PayQrCodeFragment {
        // Waiting for the exact price text ensures the detail has loaded before the button is
        // pressed.
        waitFor("the price") { price.text.toString() == text }
        price.performClick()
        waitFor("the pay dialog") { page.parentFragmentManager.findFragmentByTag("payQrCodeFragment") != null }
        val pay = page.parentFragmentManager.findFragmentByTag("payQrCodeFragment") as PayQrCodeFragment
        waitFor("order QR") { pay.text(R.id.tv_hint).contains("vrplay://pay?orderId=") }
        // The countdown must read 04:xx or 05:xx, so a clock shifted by the zone's half hour
        // fails. The status text doubles as the assertion message.
        assertTrue(pay.text(R.id.tv_status), pay.text(R.id.tv_status).matches(Regex("Time left: 0[45]:\\d\\d")))
        return pay
    }

    /**
     * Reads a text view from the dialog's window, which requires the dialog to be showing.
     */
    private fun PayQrCodeFragment.text(id: Int) = dialog!!.findViewById<TextView>(id).text.toString()

    private fun payAndClose(pay: PayQrCodeFragment) {
        // The order id comes from the view model's state, the same order the QR encodes.
        server.markOrderPaid(pay.viewModel.payState.value.qrData!!.orderId)
        // step = 1 moves the clock a second per round so the dialog's polls get to run.
        waitFor("closed once paid", step = 1) { !pay.isAdded }
    }

    @Test
    fun unboughtAppIsBoughtByItsOrderQrAndTheDetailShowsItBought() {
        // Block Puzzle, the second app of the Recommend page, is paid and not bought
        val page = detail(1, 1) as AppDetailFragment
        val pay = buy(page, page.binding.btnUpdate, "2.99")
        // While the order is unpaid, the button stays in its buy state.
        assertEquals(DownloadProgressButton.STATE_BUY, page.binding.btnUpdate.state)
        payAndClose(pay)
        // the order's temporary account owns it now: it can be downloaded
        waitFor("bought") { page.binding.btnUpdate.state == DownloadProgressButton.STATE_NORMAL }
        // The temp prefix shows the login came from the order's account, not from a saved user.
        assertTrue(LoginManager.userInfoFlow.value!!.uid.startsWith("temp"))
    }

    @Test
    fun unboughtVideoIsBoughtByItsOrderQrAndTheDetailShowsItBought() {
        // Mars Base, the second video of the Featured page, is paid and not bought
        val page = detail(0, 1) as VideoDetailFragment
        val pay = buy(page, page.binding.btnPlay, "1.99")
        payAndClose(pay)
        waitFor("bought") { page.binding.btnPlay.text.toString() == "播放" }
    }

    @Test
    fun aRecreatedScreenBringsThePayDialogBackWithAnOrderForTheSameVideo() {
        val page = detail(0, 1) as VideoDetailFragment
        // The dialog is left open so that recreation has to restore it.
        buy(page, page.binding.btnPlay, "1.99")
        // as after a rotation: the framework re-creates every fragment, the dialog by its no-argument constructor
        home.recreate()
        // After recreation the dialog is found in the detail host's child fragment manager, the
        // same manager buy() searched as the page's parent fragment manager.
        val host = home.get().videoShopFragment!!.childFragmentManager.findFragmentById(R.id.fv_list) as NavHostFragment
        val pay = host.childFragmentManager.findFragmentByTag("payQrCodeFragment") as PayQrCodeFragment
        // the server orders only a known resource: the dialog kept the video's id
        waitFor("order QR") { pay.dialog?.findViewById<TextView>(R.id.tv_hint)?.text?.contains("vrplay://pay?orderId=") == true }
    }

    @Test
    fun unpaidPollsKeepTheDialogAndAnExpiredOrderShowsTheTimeoutWithARetryForANewOne() {
        val page = detail(1, 1) as AppDetailFragment
        val pay = buy(page, page.binding.btnUpdate, "2.99")
        val status = pay.text(R.id.tv_status)
        // polls at seconds 1 and 4 answer unpaid: the countdown goes on and the dialog stays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // After five seconds of polls the countdown text must differ from the one read before
        // them.
        waitFor("the countdown") { pay.text(R.id.tv_status) != status }
        assertTrue(pay.isAdded && !pay.viewModel.payState.value.paySuccess)

        // Kept so the retry can be shown to produce a different order.
        val expired = pay.viewModel.payState.value.qrData!!.orderId
        // 300 seconds of clock time run the countdown past its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300))
        waitFor("timeout text") { pay.text(R.id.tv_status) == "Payment timed out" }
        val retry = pay.dialog!!.findViewById<View>(R.id.btn_retry)
        assertEquals(View.VISIBLE, retry.visibility)
        retry.performClick()
        // The new QR must carry an order id that is not the expired one.
        waitFor("new order QR") { pay.text(R.id.tv_hint).contains("orderId=") && !pay.text(R.id.tv_hint).endsWith(expired) }
        assertTrue(pay.text(R.id.tv_status).startsWith("Time left: ") && retry.visibility == View.GONE)
        // The expired order bought nothing, so the detail still offers buying.
        assertEquals(DownloadProgressButton.STATE_BUY, page.binding.btnUpdate.state)
    }
}
