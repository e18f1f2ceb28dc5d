/*
 * Drives the home screen under Robolectric from a logged-in state through to logout. It first logs
 * in by calling the login data source directly and stores the user in LoginManager. It then walks
 * the UI from the App Store tab's account row into the user-info dialog, the account edit QR
 * dialog and the logout confirmation. Each UI step is followed by waitFor, because the screens
 * load asynchronously. Finally it asks the server for the user again with the old token, showing
 * that the session ended on both sides.
 */
package com.galveria.vrplay.module.login

import android.os.Looper
import android.view.View
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.galveria.vrplay.IdRes
import com.galveria.vrplay.MainActivity
import com.galveria.vrplay.R
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.http.HttpLayerTest
import com.galveria.vrplay.module.account.LoginManager
import com.galveria.vrplay.module.login.fragment.CommonQrCodeTemplate
import com.galveria.vrplay.module.login.fragment.UserInfoFragment
import kotlinx.coroutines.runBlocking
import mapper.toUserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Job 18: the user-info dialog of the App Store tab's account row, over the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AccountDialogTest {

    /**
     * Assigned inside the test body rather than in a setup method, so tearDown has to check
     * whether it was ever built.
     */
    private lateinit var home: ActivityController<MainActivity>

    /** Closing the screen clears its view models, which unregister their network listeners. */
    @After
    fun tearDown() {
        // The isInitialized guard covers a run that fails before the activity is created.
        if (::home.isInitialized) home.pause().stop().destroy()
    }

    /**
     * Up to 500 rounds: drain the main looper's queued tasks, check the condition, then sleep 10
     * ms. Background work therefore gets about five seconds of wall time, and the failure message
     * names the step that never arrived.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(500) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(10) }
        fail(what)
    }

    @Test
    fun logoutAfterConfirmClearsTheUserAndTheRowAndEditShowsItsQrCode() {
        // Reading the server property makes sure it is running before any request goes out.
        HttpLayerTest.server
        val logins = BaseApi.loginDataSource.value
        val login = runBlocking { logins.loginByPassword("alice@example.com", "alice123") }.getOrThrow().data
        val info = runBlocking { logins.getUserInfo(login.token) }.getOrThrow().data
        // The user is saved before the activity starts, so the account row renders the name
        // instead of the login prompt.
        LoginManager.saveUserInfo(toUserInfo(info, login), "test")
        // the row of the App Store tab, on the home screen as the launcher starts it, shows the user and opens the dialog
        val app = ApplicationProvider.getApplicationContext<Application>()
        home = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        val activity = home.get()
        // Position 1 of the tab list opens the App Store tab. Its view holder exists only after
        // the list has laid out.
        waitFor("the tabs") { activity.binding.rvTabs.findViewHolderForAdapterPosition(1) != null }
        activity.binding.rvTabs.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val shop = activity.appShopFragment!!
        waitFor("the row") { shop.view != null && shop.binding.tvUsername.text == "Alice" }
        shop.binding.llUserinfo.performClick()
        waitFor("the dialog") { shop.childFragmentManager.findFragmentByTag("userInfoFragment") != null }
        val dialog = shop.childFragmentManager.findFragmentByTag("userInfoFragment") as UserInfoFragment
        // isAdded is checked first so that mBinding is read only while the dialog is attached.
        waitFor("user shown") { dialog.isAdded && dialog.mBinding.name.text == "Alice" }
        assertEquals("alice@example.com", dialog.mBinding.email.text.toString())

        // account edit: its QR code comes from the server
        dialog.mBinding.cvEdit.performClick()
        waitFor("edit dialog") { activity.supportFragmentManager.findFragmentByTag("accountManageFragment") != null }
        val edit = activity.supportFragmentManager.findFragmentByTag("accountManageFragment") as CommonQrCodeTemplate
        waitFor("edit QR code") { edit.mBinding.scanOrInputText.text.contains("vrplay://account?flag=true") }
        edit.dismiss()

        // cancel keeps the user; confirm logs out, and the dialog closes with the user, and the row asks to log in
        dialog.mBinding.cvLogout.performClick()
        // The confirmation is a plain dialog rather than a fragment, so its buttons are reached
        // through the latest shown dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(IdRes.cv_cancel).performClick()
        // A single idle is enough after cancel because cancel starts no request; the user must
        // still be present afterwards.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(LoginManager.userInfoFlow.value)
        dialog.mBinding.cvLogout.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(IdRes.cv_confirm).performClick()
        // Confirm runs the logout asynchronously, so the state is polled rather than checked after
        // one idle.
        waitFor("logged out") { LoginManager.userInfoFlow.value == null }
        waitFor("dialog closed") { !dialog.isAdded }
        assertEquals(activity.getString(R.string.action_login), shop.binding.tvUsername.text.toString())
        // the server ended the session too
        assertTrue(runBlocking { logins.getUserInfo(login.token) }.isFailure)
    }
}
