/*
 * Handles clicks on VideoShopFragment controls picked by type: 0 opens the user info dialog when a
 * user is logged in and the login dialog otherwise, 1 dismisses the error dialog, and any other
 * type dismisses it and asks the view model to refresh.
 */
package com.galveria.vrplay.module.videoshop.fragment

import android.view.View
import com.galveria.vrplay.module.account.LoginManager
import com.galveria.vrplay.module.login.fragment.LoginFragment
import com.galveria.vrplay.module.login.fragment.UserInfoFragment

class VideoShopClickListener(private val fragment: VideoShopFragment, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                if (LoginManager.userInfoFlow.value != null) {
                    val userInfoFragment = UserInfoFragment()
                    userInfoFragment.isCancelable = true
                    // User info is shown through the child fragment manager, while login below
                    // uses the parent fragment manager.
                    userInfoFragment.show(fragment.childFragmentManager, "userInfoFragment")
                } else {
                    val loginFragment = LoginFragment()
                    loginFragment.isCancelable = true
                    loginFragment.show(fragment.parentFragmentManager, "loginFragment")
                }
            }
            1 -> {
                if (fragment.errorDialog != null) {
                    fragment.errorDialog!!.dismiss()
                }
            }
            else -> {
                if (fragment.errorDialog != null) {
                    fragment.errorDialog!!.dismiss()
                }
                // The refresh runs even when no error dialog is showing.
                fragment.getViewModel().refresh()
            }
        }
    }
}
