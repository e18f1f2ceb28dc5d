/*
 * Exercises the login dialog opened from the App Store account row when nobody is logged in. It
 * covers QR login, password login, email validation before any request, QR expiry with retry, a
 * wrong password and the forgot-password link. setUp logs out any user left by earlier tests,
 * builds the launcher activity, opens the dialog and waits until a login QR code appears, so every
 * test starts on the QR page with a code. Time-dependent steps advance the paused main looper's
 * clock with idle(seconds) instead of waiting in real time.
 */
package com.galveria.vrplay.module.login

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.galveria.vrplay.MainActivity
import androidx.viewpager.widget.ViewPager
import com.galveria.vrplay.R
import com.galveria.vrplay.http.HttpLayerTest
import com.galveria.vrplay.module.account.LoginManager
import com.galveria.vrplay.module.login.fragment.LoginFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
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
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Job 17: the login dialog's QR and password pages against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginDialogTest {

    /**
     * Set in setUp from the activity's fragment manager by its tag; tests reach the dialog's views
     * through view().
     */
    private lateinit var login: LoginFragment
    private lateinit var home: ActivityController<MainActivity>

    /**
     * idleFor runs the tasks that fall due within the span and moves the looper clock forward.
     * With the default of 0 it runs only tasks that are already due.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Each of up to 500 rounds idles for zero seconds, checks the condition, then sleeps 10 ms, so
     * real background threads get time to post their results.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(500) { idle(); if (done()) return; Thread.sleep(10) }
        fail(what)
    }

    /**
     * Looks views up in the dialog's own window, since dialog content is not part of the
     * activity's hierarchy. It throws if the dialog is not showing.
     */
    private fun <T : View> view(id: Int): T = login.dialog!!.findViewById(id)

    /** The text of the latest toast (blankj's toasts carry it in their own view). */
    private val toast get() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * The QR caption carries the login link; the scan test takes the text after ": " as the code
     * to mark scanned.
     */
    private val qrText get() = view<TextView>(R.id.tv_qr_code_text).text.toString()

    /** Types into the password page and presses log in. */
    private fun logIn(email: String, password: String) {
        view<EditText>(R.id.et_email).setText(email)
        view<EditText>(R.id.et_password).setText(password)
        // The email check happens on this click, before any request is made.
        view<View>(R.id.tv_login).performClick()
    }

    @Before
    fun setUp() {
        HttpLayerTest.server
        // A user left over from an earlier test would make the row open the user-info dialog
        // instead of the login dialog.
        if (LoginManager.userInfoFlow.value != null) {
            LoginManager.logout("test")
            waitFor("logged out") { LoginManager.userInfoFlow.value == null }
        }
        // the account row of the App Store tab, on the home screen as the launcher starts it
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        home = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        val home = home.get()
        waitFor("the tabs") { home.binding.rvTabs.findViewHolderForAdapterPosition(1) != null }
        home.binding.rvTabs.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor("the app shop") { home.appShopFragment?.view != null }
        home.appShopFragment!!.binding.llUserinfo.performClick()
        waitFor("the login dialog") { home.supportFragmentManager.findFragmentByTag("loginFragment") != null }
        login = home.supportFragmentManager.findFragmentByTag("loginFragment") as LoginFragment
        // Waiting for the link guarantees the first QR request has finished, so tests can read
        // qrText immediately.
        waitFor("QR code shown") { qrText.contains("vrplay://login?code=") }
    }

    /** Closing the screen clears its view models, which unregister their network listeners. */
    @After
    fun tearDown() {
        home.pause().stop().destroy()
    }

    @Test
    fun qrLoginCompletesWhenTheCodeIsScanned() {
        HttpLayerTest.server.markLoginScanned(qrText.substringAfter(": "), "alice@example.com")
        // Three seconds of looper time let the dialog's next poll of the scan state fire.
        idle(3)
        waitFor("logged in") { LoginManager.userInfoFlow.value != null }
        assertEquals("Alice" to "alice@example.com", LoginManager.userInfoFlow.value!!.let { it.nickName to it.email })
        waitFor("dialog closed") { !login.isAdded }
    }

    @Test
    fun passwordLoginWithTheDataFileAccount() {
        // Focusing the second tab is what switches the pager; the next assertion confirms the page
        // changed before anything is typed.
        view<TabLayout>(R.id.tab).getTabAt(1)!!.view.requestFocus()
        assertEquals(1, view<ViewPager>(R.id.vp).currentItem)
        logIn("bob@example.com", "bob123")
        waitFor("logged in") { LoginManager.userInfoFlow.value != null }
        assertEquals("Bob", LoginManager.userInfoFlow.value!!.nickName)
        waitFor("dialog closed") { !login.isAdded }
        // the password is never written to the log
        assertEquals(listOf<String>(), ShadowLog.getLogs().map { it.msg }.filter { "bob123" in it })
    }

    @Test
    fun aBadEmailIsRefusedBeforeAnyCall() {
        // Captures the latest dialog before the click. A loading dialog shown by a started request
        // would replace it.
        val shown = ShadowDialog.getLatestDialog()
        logIn("bob@example", "bob123")
        idle()
        // no loading dialog: the request never started
        assertSame(shown, ShadowDialog.getLatestDialog())
        assertEquals("Invalid email address", toast)
        assertNull(LoginManager.userInfoFlow.value)
        assertTrue(login.isAdded)
    }

    @Test
    fun qrExpiryGivesAFreshCodeOnRetryAWrongPasswordFailsAndForgetPasswordTurnsToTheQrTab() {
        val first = qrText
        // Moves the clock 121 seconds ahead, past the point where this run expects the code to
        // have expired and the retry cover to appear.
        idle(121)
        waitFor("retry cover shown") { view<View>(R.id.fl_cover).visibility == View.VISIBLE }
        view<View>(R.id.fl_cover).performClick()
        // The new text must differ from the first, which proves a fresh request was made rather
        // than the old code being uncovered.
        waitFor("fresh code") { qrText != first && qrText.contains("vrplay://login?code=") }
        assertEquals(View.GONE, view<View>(R.id.fl_cover).visibility)

        view<TabLayout>(R.id.tab).getTabAt(1)!!.view.requestFocus()
        logIn("alice@example.com", "alice124")
        waitFor("refused") { toast == "wrong email or password" }
        assertNull(LoginManager.userInfoFlow.value)

        view<View>(R.id.tv_forget_password).performClick()
        idle()
        assertEquals("Reset your password on the website", toast)
        // Forgot password shows a toast and also returns both the pager and the tab layout to
        // position 0, the QR page.
        assertEquals(0, view<ViewPager>(R.id.vp).currentItem)
        assertEquals(0, view<TabLayout>(R.id.tab).selectedTabPosition)
    }
}
