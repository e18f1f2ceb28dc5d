package com.galveria.vrplay.module.login

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.galveria.vrplay.IdRes
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.http.HttpLayerTest
import com.galveria.vrplay.module.account.LoginManager
import com.galveria.vrplay.module.login.fragment.CommonQrCodeTemplate
import com.galveria.vrplay.module.login.fragment.UserInfoFragment
import kotlinx.coroutines.runBlocking
import mapper.toUserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 18: the user-info dialog over the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AccountDialogTest {

    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(500) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(10) }
        fail(what)
    }

    @Test
    fun logoutAfterConfirmClearsTheUserAndEditShowsItsQrCode() {
        HttpLayerTest.server
        val logins = BaseApi.loginDataSource.value
        val login = runBlocking { logins.loginByPassword("alice@example.com", "alice123") }.getOrThrow().data
        val info = runBlocking { logins.getUserInfo(login.token) }.getOrThrow().data
        LoginManager.saveUserInfo(toUserInfo(info, login), "test")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = UserInfoFragment().apply { isCancelable = true; show(activity.supportFragmentManager, "userInfoFragment") }
        waitFor("user shown") { dialog.isAdded && dialog.mBinding.name.text == "Alice" }
        assertEquals("alice@example.com", dialog.mBinding.email.text.toString())

        // account edit: its QR code comes from the server
        dialog.mBinding.cvEdit.performClick()
        waitFor("edit dialog") { activity.supportFragmentManager.findFragmentByTag("accountManageFragment") != null }
        val edit = activity.supportFragmentManager.findFragmentByTag("accountManageFragment") as CommonQrCodeTemplate
        waitFor("edit QR code") { edit.mBinding.scanOrInputText.text.contains("vrplay://account?flag=true") }
        edit.dismiss()

        // cancel keeps the user; confirm logs out, and the dialog closes with the user
        dialog.mBinding.cvLogout.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(IdRes.cv_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(LoginManager.userInfoFlow.value)
        dialog.mBinding.cvLogout.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(IdRes.cv_confirm).performClick()
        waitFor("logged out") { LoginManager.userInfoFlow.value == null }
        waitFor("dialog closed") { !dialog.isAdded }
        // the server ended the session too
        assertTrue(runBlocking { logins.getUserInfo(login.token) }.isFailure)
    }
}
