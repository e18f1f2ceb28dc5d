/*
 * Runs a login form with email and password fields, a forgot-password link and a login button, and
 * reacts to events from TextInputVM. createBinding finds the views by hand and fails fast if one
 * is missing. setupViews then attaches the click and key handlers, so it needs the binding to
 * exist first. flowObserver collects view-model events while the fragment is started. For each
 * event it closes any open dialog, then shows a loading dialog, a network dialog or a toast, or it
 * reports success to a parent LoginFragment.
 */
package com.galveria.vrplay.module.login.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import binding.TextInputBinding
import com.galveria.vrplay.R
import com.galveria.vrplay.base.BaseFragment
import com.galveria.vrplay.fyext.getAppString
import com.galveria.vrplay.module.login.viewmodel.TextInputVM
import com.hjq.shape.view.ShapeTextView
import app.ui.dialog.LoadingDialogHelper
import app.ui.dialog.NetworkDialogHelper
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.click.ClickDispatcher
import app.click.FocusKeyListener
import util.Logger
import util.ToastUtils
import helpers.ViewFinder

class TextInputFragment : BaseFragment<TextInputBinding>(){
    val viewModel: TextInputVM by viewModels()
    /**
     * Both dialog fields keep their last instance so that the next event can dismiss it.
     */
    private var loadingDialog: LoadingDialogHelper? = null
    private var progressDialog: LoadingDialogHelper? = null

    /**
     * One shared instance serves both input fields.
     */
    private val keyListener = FocusKeyListener(this, 10)

    /**
     * Views are looked up one at a time, and id is updated before each lookup, so a failure stops
     * at the first missing view. For example, if et_password is absent, the exception names that
     * resource and the later views are never searched.
     */
    override fun createBinding(inflater: LayoutInflater, group: ViewGroup?): TextInputBinding {
        val view = inflater.inflate(R.layout.fragment_text_input, group, false)
        var id = R.id.et_email
        val etEmail = ViewFinder.findView(view, id) as EditText?
        if (etEmail != null) {
            id = R.id.et_password
            val etPassword = ViewFinder.findView(view, id) as EditText?
            if (etPassword != null) {
                id = R.id.tv_forget_password
                val tvForgetPassword = ViewFinder.findView(view, id) as TextView?
                if (tvForgetPassword != null) {
                    id = R.id.tv_login
                    val tvLogin = ViewFinder.findView(view, id) as ShapeTextView?
                    if (tvLogin != null) {
                        // The root is cast to ConstraintLayout, so a layout with another root type
                        // throws ClassCastException here.
                        return TextInputBinding(
                            view as ConstraintLayout,
                            etEmail,
                            etPassword,
                            tvForgetPassword,
                            tvLogin
                        )
                    }
                }
            }
        }
        // id holds the first view that could not be found
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews() {

        // Each clickable view gets its own ClickDispatcher built with the same arguments.
        binding.tvForgetPassword.setOnClickListener(ClickDispatcher(this, 14))

        binding.tvLogin.setOnClickListener(ClickDispatcher(this, 14))
        binding.etEmail.setOnKeyListener(keyListener)
        binding.etPassword.setOnKeyListener(keyListener)
    }

    override fun flowObserver() {
        Logger.log(3, "TextInputFragment", "flowObserver: ")
        // Collection runs only while the fragment is at least STARTED. It is cancelled on stop and
        // restarted from the flow on the next start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest cancels handling of an earlier event if a newer one arrives before
                // it finishes.
                viewModel.events.collectLatest {
                    // Dismissing both dialogs first means a new event replaces whatever dialog the
                    // previous event opened. The fields are not cleared, so the same dialog may be
                    // dismissed again later.
                    progressDialog?.dismiss()
                    loadingDialog?.dismiss()
                    when (it) {
                        is ProceedLogin -> {
                            loadingDialog = LoadingDialogHelper(requireContext())
                            loadingDialog?.show(getAppString(R.string.loading))
                            // Let touches outside the loading dialog reach the views behind it
                            loadingDialog?.dialog?.window!!.setFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            )
                            // Tapping outside the dialog closes it.
                            loadingDialog?.dialog?.setCanceledOnTouchOutside(true)
                        }

                        is NetError -> {
                            progressDialog =
                                NetworkDialogHelper.showNoNetworkDialog(requireContext())
                        }

                        is ToastMessage -> {
                            Logger.log(3, "TextInputFragment", "flowObserver: toast ${it.message}")
                            ToastUtils.show(it.message)
                        }

                        else -> {
                            ToastUtils.show(getAppString(R.string.login_successful))
                            Logger.log(3, "TextInputFragment", "flowObserver: else ${it.javaClass.simpleName}")
                            // The login state is updated only when this fragment is hosted by a
                            // LoginFragment; otherwise the event shows the toast and logs only.
                            if (parentFragment is LoginFragment) (parentFragment as LoginFragment).updateLoginState(
                                false,
                                false
                            )
                        }
                    }
                }
            }
        }

    }



}
