/*
 * Wraps one Dialog whose content is swapped on each call. Each show sets a layout, fills in its
 * texts and shows the dialog, while dismiss and hide act on that same dialog.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import com.galveria.vrplay.IdRes
import com.galveria.vrplay.LayoutRes

/**
 * The app's dialog: a loading message (dialog_progress) or a message with cancel and confirm
 * buttons (dialog_dual_options). The dialog exists from construction, so callers can set it up
 * before it is shown.
 */
class LoadingDialogHelper(context: Context) {
    /**
     * With no title bar and a transparent window background, only the layout's own shapes are
     * drawn.
     */
    val dialog: Dialog? = Dialog(context).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    fun show(msg: String) {
        val dialog = dialog ?: return
        // Setting the content replaces whatever an earlier show put there, so calls can alternate
        // between the two layouts.
        dialog.setContentView(LayoutRes.dialog_progress)
        // The lookup result is used as non-null, so a layout without loading_text throws here.
        dialog.findViewById<TextView>(IdRes.loading_text).text = msg
        dialog.show()
    }

    /** Shows msg with a cancel and a confirm button. */
    fun show(
        msg: String, cancelText: String, confirmText: String,
        cancelListener: View.OnClickListener, confirmListener: View.OnClickListener
    ) {
        val dialog = dialog ?: return
        dialog.setContentView(LayoutRes.dialog_dual_options)
        dialog.findViewById<TextView>(IdRes.tv_msg).text = msg
        // cv_cancel and cv_confirm must be TextViews in this layout. Each gets its caption and
        // listener, and nothing here dismisses the dialog on click.
        dialog.findViewById<TextView>(IdRes.cv_cancel).run { text = cancelText; setOnClickListener(cancelListener) }
        dialog.findViewById<TextView>(IdRes.cv_confirm).run { text = confirmText; setOnClickListener(confirmListener) }
        dialog.show()
    }

    /**
     * dismiss removes the dialog's window, whereas hide only hides it so that a later show can
     * reuse it.
     */
    fun dismiss() {
        dialog?.dismiss()
    }

    fun hide() {
        dialog?.hide()
    }
}
