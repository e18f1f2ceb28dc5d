/*
 * Shows a payment QR code for one resource, in a rounded white dialog of fixed size, and reports
 * the payment result. The resource type and id live in the fragment arguments. On each resume the
 * fragment asks PayVM for a code. Two coroutines started in onCreateDialog collect the view
 * model's uiState and payState while the fragment is at least STARTED. uiState drives the loading
 * dialog, the error toasts and, on success, a toast followed by dismissal. payState repaints the
 * status card, the retry button and the QR image, and both collectors rely on mBinding being
 * inflated first in onCreateDialog.
 */
package com.galveria.vrplay.module.pay

import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.core.content.ContextCompat
import com.galveria.vrplay.R
import com.galveria.vrplay.fyext.createQRCodeBitmap
import com.galveria.vrplay.fyext.dpToPx
import databinding.PayQrCodeBinding
import util.ImageViewExt
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.ui.dialog.LoadingDialogHelper
import util.AppLauncher
import util.Logger
import util.ToastUtils

class PayQrCodeFragment (
    resourceId: String = "",
) : DialogFragment() {
    // The resource is kept in the arguments, which the framework hands back to the instance it
    // re-creates by the no-argument constructor after a rotation or a process restore.
    init {
        arguments = Bundle().apply { putString("resourceId", resourceId) }
    }

    private var loadingDialog: LoadingDialogHelper? = null

    /**
     * Read from the arguments on each access rather than stored, so a re-created fragment sees the
     * restored values; an empty string is returned when no id was put.
     */
    private val resourceId: String get() = requireArguments().getString("resourceId", "")
    /**
     * Falls back to "app" when only the primary constructor ran, because that constructor never
     * stores a type.
     */
    private val resourceType: String get() = requireArguments().getString("resourceType", "app")

    /** The order of another kind of resource, e.g. PayQrCodeFragment("video", videoId). */
    constructor(resourceType: String, resourceId: String) : this(resourceId) {
        // Runs after the primary constructor's init block, so the arguments bundle already exists
        // and requireArguments does not throw.
        requireArguments().putString("resourceType", resourceType)
    }

    private lateinit var mBinding: PayQrCodeBinding
    /**
     * Parent job of both collectors; it is cancelled before relaunching so that a repeated
     * onCreateDialog call does not leave two pairs of collectors running.
     */
    private var flowJob: Job? = null
    val viewModel by viewModels<PayVM>()

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes a loading dialog that is still open when the view goes away, since only a later
        // state emission would otherwise dismiss it.
        loadingDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the screen requests a fresh code; the hint
        // comparison further down keeps an unchanged code from being redrawn.
        viewModel.getPayQrCode(resourceType, resourceId)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Inflated here rather than in onCreateView because this fragment builds its own Dialog,
        // and both collectors below write to mBinding.
        mBinding = PayQrCodeBinding.inflate(layoutInflater)
        val window = dialog.window
        dialog.setContentView(mBinding.root)

        val redisDialogBackgroundDrawable = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = dpToPx(requireContext(), 26).toFloat()
        }
        val attributes = window?.attributes
        attributes?.apply {
            width = dpToPx(requireContext(), 1000)
            height = dpToPx(requireContext(), 600)
            x = dpToPx(requireContext(), 50)
            // The y offset is negated, so it moves the window the opposite way to the positive x
            // offset.
            y = -dpToPx(requireContext(), 80)
        }
        window?.attributes = attributes
        // The white drawable replaces the window background, and its 26 dp corner radius gives the
        // dialog its rounded shape.
        dialog.window?.setBackgroundDrawable(redisDialogBackgroundDrawable)

        mBinding.btnCancel.setOnClickListener(PayClickListener(dialog, 1))
        mBinding.tvStatus.text = "扫描支付"
        mBinding.btnRetry.setOnClickListener(PayClickListener(this, 0))

        flowJob?.cancel()
        flowJob = lifecycleScope.launch {
            // 收集pay
            launch {
                // repeatOnLifecycle cancels collection when the fragment falls below STARTED and
                // restarts it on return, so no view updates run while the fragment is stopped.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.uiState.collectLatest { state ->
                        loadingDialog?.dismiss()
                        // Each new state first closes any open loading dialog, so a loading
                        // indicator lasts only until the next emission.
                        if (state.paySuccess) {
                            // Resolve the message, falling back to the resource id, and post the toast
                            val message: String? = try {
                                AppLauncher.getContext().getString(R.string.pay_success)
                            } catch (e: Resources.NotFoundException) {
                                e.printStackTrace()
                                R.string.pay_success.toString()
                            }
                            // An empty message is replaced with fixed text so the toast is never
                            // blank.
                            val toast = if (message == null) {
                                "toast null"
                            } else if (message.isEmpty()) {
                                "toast nothing"
                            } else {
                                message
                            }
                            AppLauncher.post { ToastUtils.show(toast) }
                            dismiss()
                        } else {
                            //处理错误码
                            if (state.netError) {
                                ToastUtils.show(state.errorMsg)
                            } else if (state.serviceError) {
                                ToastUtils.show(state.errorMsg)
                            } else if (state.loading) {
                                // A new helper is created for every loading state; the dismiss at
                                // the top of this block has already closed the previous one. It is
                                // made non-cancelable, so the user cannot close it while loading.
                                loadingDialog = LoadingDialogHelper(requireContext())
                                loadingDialog?.show(getString(R.string.loading))
                                loadingDialog?.dialog?.setCancelable(false)
                            }
                        }
                    }
                }
            }

            launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.payState.collectLatest { state ->
                        Logger.log(Log.DEBUG, "PayQrCodeFragment", "collectLatest $state")
                        // Cases are checked in order: an error wins over any QR data, and a state
                        // without qrSuccess or without qrData leaves the current view as it is.
                        when {
                            state.netError || state.serviceError -> {
                                mBinding.cardStatus.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.theme_red))
                                mBinding.tvStatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                                mBinding.tvStatus.text = state.errorMsg
                                mBinding.btnRetry.visibility = View.VISIBLE
                                mBinding.btnRetry.isFocusable = true
                                // Retry is made focusable and given focus so that key navigation
                                // lands on it.
                                mBinding.btnRetry.requestFocus()
                            }

                            !state.qrSuccess -> {
                                return@collectLatest
                            }

                            else -> {
                                val qrData =
                                    state.qrData ?: return@collectLatest
                                mBinding.cardStatus.setCardBackgroundColor(
                                    ContextCompat.getColor(requireContext(), R.color.blue_light)
                                )
                                mBinding.tvStatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_blue))
                                mBinding.tvStatus.text = qrData.timeStr

                                // Reverses the error branch, hiding retry and making it
                                // unfocusable again once a code arrives.
                                mBinding.btnRetry.isFocusable = false
                                mBinding.btnRetry.visibility = View.GONE


                                val hintText =
                                    resources.getString(R.string.str_scan_or_input, qrData.qrcode)
                                // Only regenerate the QR code when the shown code has changed
                                if (mBinding.tvHint.text != hintText) {
                                    // Example: if the code ABC arrives twice in a row, the second
                                    // emission produces the same hint text and skips building the
                                    // bitmap.
                                    val qrcodeSize: Int = dpToPx(requireContext(), 380)
                                    val bitmap = createQRCodeBitmap(
                                        qrData.qrcode,
                                        qrcodeSize,
                                        qrcodeSize
                                    )

                                    ImageViewExt.setBitmap(mBinding.ivQrCode, bitmap)
                                    // The hint is set last and records which code is now drawn;
                                    // this is the text the comparison above checks against.
                                    mBinding.tvHint.text = resources.getString(
                                        R.string.str_scan_or_input,
                                        qrData.qrcode
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        return dialog
    }
}
