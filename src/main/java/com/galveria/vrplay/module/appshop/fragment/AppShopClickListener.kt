/*
 * Routes clicks on the app shop screen by the kind fixed at construction. Kind 0 opens an account
 * dialog. Kind 1 only hides the fragment's error dialog. Any other kind hides that dialog and asks
 * the view model to load app data again.
 */
package com.galveria.vrplay.module.appshop.fragment

import android.view.View
import com.galveria.vrplay.module.account.LoginManager
import com.galveria.vrplay.module.appshop.viewmodel.LoadAppData
import com.galveria.vrplay.module.login.fragment.LoginFragment
import com.galveria.vrplay.module.login.fragment.UserInfoFragment

class AppShopClickListener(
    val fragment: AppShopFragment,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // The current value of the login flow picks the dialog. The user-info dialog is
                // shown on the child fragment manager, while the login dialog is shown on the
                // parent's.
                if (LoginManager.userInfoFlow.value != null) {
                    UserInfoFragment().apply {
                        isCancelable = true
                        show(fragment.childFragmentManager, "userInfoFragment")
                    }
                } else {
                    LoginFragment().apply {
                        isCancelable = true
                        show(fragment.parentFragmentManager, "loginFragment")
                    }
                }
            }
            1 -> {
                fragment.errorDialog?.hide()
            }
            else -> {
                fragment.errorDialog?.hide()
                fragment.viewModel.onAction(LoadAppData.INSTANCE)
            }
        }
    }
}
