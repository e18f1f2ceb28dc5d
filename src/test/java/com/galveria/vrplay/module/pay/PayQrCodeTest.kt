package com.galveria.vrplay.module.pay

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galveria.vrplay.R
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.http.HttpLayerTest
import com.galveria.vrplay.module.account.LoginManager
import com.galveria.vrplay.module.account.PayInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 20: the order QR dialog over the stand-in server, which answers unpaid until the test marks the order paid. */
@RunWith(RobolectricTestRunner::class)
class PayQrCodeTest {

    private val server = HttpLayerTest.server

    private fun waitFor(what: String, step: Long = 0, done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(step))
            if (done()) return
            Thread.sleep(10)
        }
        fail(what)
    }

    /** The dialog over a plain activity with the app theme (MainActivity once the hubs are in). */
    private fun show(pay: PayQrCodeFragment): PayQrCodeFragment {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        pay.show(controller.setup().get().supportFragmentManager, "pay")
        waitFor("order QR") { pay.text(R.id.tv_hint).contains("vrplay://pay?orderId=") }
        return pay
    }

    private fun PayQrCodeFragment.text(id: Int) = dialog!!.findViewById<TextView>(id).text.toString()

    private fun payAndClose(pay: PayQrCodeFragment) {
        server.markOrderPaid(pay.viewModel.payState.value.qrData!!.orderId)
        waitFor("closed once paid", step = 1) { !pay.isAdded }
    }

    @Test
    fun unboughtAppShowsItsOrderQrWithCountdownAndClosesOncePaid() {
        if (LoginManager.userInfoFlow.value != null) LoginManager.logout("test")
        waitFor("logged out") { LoginManager.userInfoFlow.value == null }
        val pay = show(PayQrCodeFragment("a2"))
        assertTrue(pay.text(R.id.tv_status), pay.text(R.id.tv_status).matches(Regex("Time left: 0[45]:\\d\\d")))
        // the first poll (second 1) answers unpaid: the next tick comes and the dialog stays
        waitFor("first tick", step = 1) { pay.viewModel.payState.value.timeFlag != 0L }
        val first = pay.viewModel.payState.value.timeFlag
        waitFor("tick after the unpaid poll", step = 1) { pay.viewModel.payState.value.timeFlag != first }
        assertTrue(pay.isAdded && !pay.viewModel.payState.value.paySuccess)

        payAndClose(pay)
        assertEquals(PayInfo("app", "a2"), LoginManager.buyResultStateIn.value)
        // paid without a user: the order's temporary account is logged in, and it owns the app
        assertTrue(LoginManager.userInfoFlow.value!!.uid.startsWith("temp"))
        assertTrue(runBlocking { BaseApi.appDataSource.value.getAppDetail("a2", null) }.getOrThrow().data.hasBought!!)
    }

    @Test
    fun videoOrderExpiresToTheTimeoutTextThenRetryGivesANewOrderThatClosesOncePaid() {
        val pay = show(PayQrCodeFragment("video", "v5"))
        val expired = pay.viewModel.payState.value.qrData!!.orderId
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301))
        waitFor("timeout text") { pay.text(R.id.tv_status) == "Payment timed out" }
        val retry = pay.dialog!!.findViewById<View>(R.id.btn_retry)
        assertEquals(View.VISIBLE, retry.visibility)

        retry.performClick()
        waitFor("new order QR") { pay.text(R.id.tv_hint).contains("vrplay://pay?orderId=") && !pay.text(R.id.tv_hint).endsWith(expired) }
        assertTrue(pay.text(R.id.tv_status).startsWith("Time left: ") && retry.visibility == View.GONE)
        payAndClose(pay)
        assertEquals(PayInfo("video", "v5"), LoginManager.buyResultStateIn.value)
    }
}
