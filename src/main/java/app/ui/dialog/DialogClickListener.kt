/*
 * Dismisses the wrapped LoadingDialogHelper on click; with kind 2 it first logs the user out
 * through LoginManager, and every other kind only dismisses.
 */
package app.ui.dialog

import android.view.View
import com.galveria.vrplay.module.account.LoginManager

class DialogClickListener(val dialogUtil: LoadingDialogHelper, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> dialogUtil.dismiss()
            1 -> dialogUtil.dismiss()
            2 -> {
                LoginManager.logout("logout by user")
                dialogUtil.dismiss()
            }
            else -> dialogUtil.dismiss()
        }
    }
}
