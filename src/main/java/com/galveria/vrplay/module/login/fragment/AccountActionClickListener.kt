/*
 * Handles clicks on account actions in the user-info screen, choosing behavior by the type set at
 * construction. Types 0 and 1 show a cancelable QR-code dialog fragment in "edit" or "manage"
 * mode, both under the same fragment tag. Any other type builds a logout confirmation from a
 * dual-option layout. Its cancel and confirm buttons are wired to click delegates carrying codes 3
 * and 2.
 */
package com.galveria.vrplay.module.login.fragment

import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.galveria.vrplay.IdRes
import com.galveria.vrplay.LayoutRes
import com.galveria.vrplay.StringRes
import com.galveria.vrplay.fyext.dpToPx
import com.hjq.shape.view.ShapeTextView
import app.ui.dialog.ClickDelegate
import app.ui.dialog.DialogClickListener
import app.ui.dialog.LoadingDialogHelper as DialogHelper

class AccountActionClickListener(val fragment: UserInfoFragment,
val type: Int) : View.OnClickListener {

    /**
     * The clicked view is ignored, so the branch depends only on type.
     */
    override fun onClick(it: View?) {
        when (type) {
            0 -> {
                CommonQrCodeTemplate("edit").apply {
                    isCancelable = true
                    show(fragment.requireActivity().supportFragmentManager, "accountManageFragment")
                }
            }
            1 -> {
                CommonQrCodeTemplate("manage").apply {
                    isCancelable = true
                    show(fragment.requireActivity().supportFragmentManager, "accountManageFragment")
                }
            }
            else -> {
                // 退出登录
                val context = fragment.requireContext()
                val helper = DialogHelper(context)
                // Confirm carries code 2 and cancel code 3, and the same code goes to both the
                // listener and the delegate.
                val confirmAction = ClickDelegate(DialogClickListener(helper, 2), 2)
                val cancelAction = ClickDelegate(DialogClickListener(helper, 3), 3)
                helper.dialog?.setCancelable(true)
                val msg = fragment.getString(StringRes.sure_logout)
                val cancelText = fragment.getString(StringRes.str_cancel)
                val confirmText = fragment.getString(StringRes.str_confirm)
                // The layout must be set before the findViewById calls below; otherwise they
                // return null and the safe calls silently skip setting the text and listeners.
                helper.dialog?.setContentView(LayoutRes.dialog_dual_options)
                val tvMsg = helper.dialog?.findViewById<TextView>(IdRes.tv_msg)
                val cvCancel = helper.dialog?.findViewById<ShapeTextView>(IdRes.cv_cancel)
                val cvConfirm = helper.dialog?.findViewById<ShapeTextView>(IdRes.cv_confirm)
                tvMsg?.text = msg
                cvCancel?.text = cancelText
                cvConfirm?.text = confirmText
                cvCancel?.setOnClickListener(cancelAction)
                cvConfirm?.setOnClickListener(confirmAction)
                // The confirm button takes the initial focus.
                cvConfirm?.requestFocus()
                // A fresh LayoutParams replaces all of the window's attributes, so only the size
                // and offsets set here apply. dpToPx scales by screen density: for example, 634 dp
                // at density 2.0 gives 1268 px.
                val params = WindowManager.LayoutParams()
                params.width = dpToPx(context, 634)
                params.height = dpToPx(context, 324)
                params.x = dpToPx(context, 60)
                params.y = -dpToPx(context, 40)
                helper.dialog?.window?.attributes = params
                helper.dialog?.show()
            }
        }
    }


}
