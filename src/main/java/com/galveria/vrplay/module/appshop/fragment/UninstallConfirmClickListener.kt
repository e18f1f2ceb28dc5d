/*
 * A click first dismisses the dialog, then runs uninstallAppClickConfirm for the stored detail in
 * the fragment's lifecycle scope, which is cancelled when that lifecycle is destroyed.
 */
package com.galveria.vrplay.module.appshop.fragment

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.ui.dialog.LoadingDialogHelper
import com.galveria.vrplay.module.appshop.model.AppDetailVO
import kotlinx.coroutines.launch

class UninstallConfirmClickListener constructor(
    dlg: LoadingDialogHelper,
    f: AppDetailFragment,
    d: AppDetailVO) : View.OnClickListener {
    val confirm = dlg

    val fragment = f

    val detail = d

    override fun onClick(v: View?) {
        confirm.dismiss()
        fragment.lifecycleScope.launch(  ) {
            uninstallAppClickConfirm(detail, fragment)
        }
    }
}
