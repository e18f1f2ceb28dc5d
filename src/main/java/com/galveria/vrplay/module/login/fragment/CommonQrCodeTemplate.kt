/*
 * Shows a fixed-size, rounded white dialog that asks AccountManageVM for a login QR code and draws
 * it. onCreateDialog builds the window and starts two coroutines. One watches stateFlow to show
 * error toasts and a blocking loading dialog. The other watches readonlyState to draw the QR
 * bitmap or to reveal a retry container. onResume starts the first load once per view model, and
 * tapping the container loads the code again with the same login type.
 */
package com.galveria.vrplay.module.login.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import binding.QrCodeTemplateBinding
import com.galveria.vrplay.StringRes
import com.galveria.vrplay.fyext.createQRCodeBitmap
import com.galveria.vrplay.fyext.dpToPx
import com.galveria.vrplay.module.login.viewmodel.AccountManageVM
import util.loadBitmap as showBitmap
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.ui.dialog.LoadingDialogHelper
import util.ToastUtils

/**
 * A type of "manage" sets loginType to "false" and any other value sets it to "true". Only "edit"
 * keeps the layout's own title.
 */
class CommonQrCodeTemplate(private val type: String) : DialogFragment() {

    /**
     * viewModels() scopes the view model to this fragment, so its initialized flag stops a second
     * automatic load while the view model lives.
     */
    val viewModel: AccountManageVM by viewModels()
    private var loadingDialog: LoadingDialogHelper? = null
    private var flowJob: Job? = null

    lateinit var mBinding: QrCodeTemplateBinding
        private set


    /**
     * Closes any loading dialog still on screen so it does not outlive the fragment's view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        loadingDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // The flag stops a refetch each time the fragment resumes, so later loads come only from
        // taps on qrContainer.
        if (!viewModel.initialized) {
            viewModel.loginType = if (type == "manage") "false" else "true"
            viewModel.initialized = true
            viewModel.loadLoginQrCode()
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        mBinding = QrCodeTemplateBinding.inflate(layoutInflater)
        val window = dialog.window
        dialog.setContentView(mBinding.root)

        val drawable = GradientDrawable()
        drawable.setColor(Color.WHITE)
        // dpToPx scales by screen density: at density 2, the 26 dp corner radius becomes 52 px.
        drawable.cornerRadius = dpToPx(requireContext(), 26).toFloat()

        val params = window?.attributes
        params?.width = dpToPx(requireContext(), 1000)
        params?.height = dpToPx(requireContext(), 600)
        params?.x = dpToPx(requireContext(), 50)
        // The negative y moves the window 80 dp upward from its gravity position, and x moves it
        // 50 dp sideways.
        params?.y = -dpToPx(requireContext(), 80)
        window?.attributes = params
        dialog.window?.setBackgroundDrawable(drawable)

        mBinding.closeButton.setOnClickListener {
            dialog.dismiss()
        }

        if (type != "edit") {
            mBinding.titleText.text = getString(StringRes.account_manage)
        }

        mBinding.qrContainer.setOnClickListener {
            viewModel.loginType = if (type == "manage") "false" else "true"
            viewModel.loadLoginQrCode()
        }

        // Cancels earlier collectors first, so a rebuilt dialog never has two sets collecting at
        // once.
        flowJob?.cancel()
        flowJob = lifecycleScope.launch {
            // 加载状态监听
            launch {
                // Collection pauses below STARTED and resumes on start. collectLatest drops the
                // handling of a state once a newer one arrives.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.stateFlow.collectLatest { state ->
                        loadingDialog?.dismiss()

                        // Each state first closes the previous loading dialog, so a loader stays
                        // open only while the latest state is loading. Error checks are tested
                        // before loading.
                        when {
                            state.netError -> ToastUtils.show(state.errorMsg)
                            state.serviceError -> ToastUtils.show(state.errorMsg)
                            state.loading -> {
                                loadingDialog = LoadingDialogHelper(requireContext()).apply {
                                    show(getString(StringRes.loading))
                                    dialog?.setCancelable(false)
                                }
                            }

                        }
                    }
                }
            }

            launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.readonlyState.collectLatest { state ->

                        when {
                            // On either kind of error, the retry container appears and becomes
                            // focusable so the user can select it to reload.
                            state.netError || state.serviceError -> {
                                mBinding.qrContainer.visibility = View.VISIBLE
                                mBinding.qrContainer.isFocusable = true
                            }

                            state.qrSuccess -> {
                                mBinding.qrContainer.isFocusable = false
                                mBinding.qrContainer.visibility = View.GONE
                                // The code is drawn at 380 by 380 dp in pixels. The same qrData
                                // also fills scanOrInputText so it can be typed in by hand.
                                val bitmap = createQRCodeBitmap(
                                    state.qrData,
                                    dpToPx(requireContext(), 380),
                                    dpToPx(requireContext(), 380)
                                )
                                mBinding.qrImage.showBitmap(bitmap)
                                mBinding.scanOrInputText.text =
                                    resources.getString(StringRes.str_scan_or_input, state.qrData)
                            }

                            else -> Unit
                        }

                    }
                }
            }
        }
        // mBinding is assigned in this method, so it is ready before onResume and before the
        // collectors run.
        return dialog
    }
}
