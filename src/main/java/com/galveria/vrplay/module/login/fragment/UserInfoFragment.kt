/*
 * Shows the signed-in user's profile as a rounded, fixed-size dialog built by hand from an
 * inflated layout. onCreateDialog inflates the layout, wraps its child views in the binding, sizes
 * the window, then starts a coroutine that watches LoginManager.userInfoFlow while the fragment is
 * at least STARTED. Each user value fills the name, the avatar, and either the email or the
 * account button; with no current user the dialog is dismissed. Button clicks go to
 * AccountActionClickListener with a code that picks the action.
 */
package com.galveria.vrplay.module.login.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import androidx.viewbinding.ViewBindings
import com.chad.library.adapter4.smartfocus.AutoFocusFrameLayout
import com.galveria.vrplay.R
import com.galveria.vrplay.fyext.dpToPx
import com.galveria.vrplay.module.account.LoginManager
import com.hjq.shape.view.ShapeTextView
import databinding.FragmentUserInfoBinding as UserInfoBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class UserInfoFragment : DialogFragment() {
    /**
     * Set in onCreateDialog; reading it before then throws, since it is lateinit.
     */
    lateinit var mBinding: UserInfoBinding
    /**
     * Handle to the user-info collector started in onCreateDialog.
     */
    private var job: Job? = null
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = Dialog(requireContext())

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Inflated with no parent, so the root's layout params are not applied; the window size
        // set below decides the dialog's size.
        val view = layoutInflater.inflate(
            R.layout.fragment_user_info, null, false
        )

        // Looks up a child view of the layout, failing with its resource name when it is missing.
        fun <T : View> findRequiredView(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(id))
                )

        // The result is unused; the call only makes a missing card view fail early.
        findRequiredView<CardView>(R.id.cv)
        val cvAccount: ShapeTextView = findRequiredView(R.id.cv_account)
        val cvEdit: ShapeTextView = findRequiredView(R.id.cv_edit)
        val cvLogout: ShapeTextView = findRequiredView(R.id.cv_logout)
        val avatar: ImageView = findRequiredView(R.id.iv_avatar)
        val close: ImageView = findRequiredView(R.id.iv_close)
        val email: TextView = findRequiredView(R.id.tv_email)
        val name: TextView = findRequiredView(R.id.tv_name)
        // The layout root must be an AutoFocusFrameLayout, or this cast throws ClassCastException.
        mBinding = UserInfoBinding(
            view as AutoFocusFrameLayout, cvAccount, cvEdit, cvLogout, avatar, close, email, name
        )


        val window = dialog.window

        dialog.setContentView(mBinding.root)


        val drawableBg = GradientDrawable()
        drawableBg.setColor(Color.WHITE)
        drawableBg.cornerRadius = requireContext().dpToPx(26).toFloat()
        
        // If the window is null, every size and position change below is skipped.
        val attributes = window?.attributes
        attributes?.width = requireContext().dpToPx(1000)
        attributes?.height = requireContext().dpToPx(600)
        // x and y offset the window from the position its gravity gives it.
        attributes?.x = requireContext().dpToPx(50)
        attributes?.y = -requireContext().dpToPx(80)

        window?.attributes = attributes
        dialog.window?.setBackgroundDrawable(drawableBg)
        
        mBinding.close.setOnClickListener(DialogDismissListener(dialog))
        // Cancels a collector left from an earlier onCreateDialog call, so only one coroutine
        // writes into the views.
        job?.cancel()
        
        // Runs in lifecycleScope, so collection ends when the fragment is destroyed.
        job = lifecycleScope.launch {
            launch {
                // Collection runs only while the fragment is at least STARTED and starts again
                // each time it returns to that state.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // collectLatest cancels a still-running block when a newer user value arrives.
                    LoginManager.userInfoFlow.collectLatest {
                        // When the flow's current value is null, the dialog is dismissed instead
                        // of filled.
                        if (LoginManager.userInfoFlow.value != null) {
                            mBinding.name.text = it?.nickName
                            val avatarView = mBinding.avatar
                            val avatarUrl = it!!.avatar
                            // Glide loads the avatar as a bitmap cropped to a circle, tied to the
                            // avatar view's context.
                            Glide.with(avatarView.context)
                                .asBitmap()
                                .load(avatarUrl)
                                .apply(RequestOptions.circleCropTransform())
                                .into(BitmapImageViewTarget(avatarView))
                            // An empty email hides the email line and shows the account button;
                            // otherwise the email is shown and the button is hidden.
                            if (it.email.isEmpty()) {
                                mBinding.email.visibility = View.GONE
                                mBinding.cvAccount.visibility = View.VISIBLE
                            } else {
                                mBinding.email.visibility = View.VISIBLE
                                mBinding.cvAccount.visibility = View.GONE
                                mBinding.email.text = it.email
                            }
                        } else {
                            dismiss()
                        }
                    }
                }
            }
        }

        // The int picks the action: 1 for the account button, 0 for edit, 2 for logout.
        mBinding.cvAccount.setOnClickListener {
            AccountActionClickListener(this, 1).onClick(it)
        }
        mBinding.cvEdit.setOnClickListener {
            AccountActionClickListener(this, 0).onClick(it)
        }

        // Asks first; a confirmed logout clears the user, which closes this dialog.
        mBinding.cvLogout.setOnClickListener {
            AccountActionClickListener(this, 2).onClick(it)
        }

        // The dialog returned here is already sized and wired, and DialogFragment shows it.
        return dialog
    }

}
