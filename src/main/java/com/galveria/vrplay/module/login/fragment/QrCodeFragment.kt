/*
 * Shows a login QR code and reacts to login progress, using a fragment-scoped LoginVM. The first
 * resume asks the view model for a code. Two lifecycle-bound collectors then split the work: one
 * follows `state` for the loading spinner, the network-error dialog and login success, and the
 * other follows `readOnlyState` to draw the QR image and the cover overlay. The cover is also the
 * input point: a click requests a fresh code, and the back key hands control to the parent
 * LoginFragment's account form.
 */
package com.galveria.vrplay.module.login.fragment

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBindings
import com.galveria.vrplay.R
import com.galveria.vrplay.base.BaseFragment
import com.galveria.vrplay.fyext.createQRCodeBitmap
import com.galveria.vrplay.fyext.dpToPx
import com.galveria.vrplay.fyext.getAppString
import com.galveria.vrplay.module.login.viewmodel.LoginVM
import com.hjq.shape.layout.ShapeFrameLayout
import databinding.FragmentQrCodeBinding
import app.ui.dialog.LoadingDialogHelper
import app.ui.dialog.NetworkDialogHelper
import focus.FocusEdgeListener
import util.loadBitmap
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import util.Logger
import util.ToastUtils

class QrCodeFragment : BaseFragment<FragmentQrCodeBinding>(), FocusEdgeListener {

    /**
     * The view model outlives configuration changes, so its `started` flag keeps the first-resume
     * request from being repeated after a rotation.
     */
    val viewModel: LoginVM by viewModels()
    private var loadingDialog: LoadingDialogHelper? = null
    private var tipDialog: LoadingDialogHelper? = null

    /**
     * Both dialogs are dismissed here so that neither stays on screen after the view it belongs to
     * is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        loadingDialog?.dismiss()
        tipDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()

        Logger.log(3, "QrCodeFragment", "onResume")

        // A resume after the first one skips the request, so returning from the background keeps
        // the code already on screen.
        if (viewModel.started.not()) {
            viewModel.started = true
            viewModel.getLoginQrCode()
        }
    }

    /**
     * Each collector runs only while the fragment is at least STARTED. It is cancelled below that
     * state and resubscribes on return, so UI updates never reach a stopped fragment.
     */
    override fun flowObserver() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collectLatest { it ->
                    Logger.log(3, "QrCodeFragment", "it $it")

                    // Every emission first clears both dialogs, so at most one dialog is visible
                    // at a time. For example, after loading=true and then loading=false, the
                    // spinner closes and nothing else opens.
                    loadingDialog?.dismiss()
                    tipDialog?.dismiss()

                    if (it.loading == true) {
                        loadingDialog = LoadingDialogHelper(requireContext())
                        loadingDialog?.show(getAppString(R.string.loading))
                        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog pass to the windows
                        // behind it, and setCanceledOnTouchOutside(false) keeps those touches from
                        // closing the spinner. The `!!` throws if the dialog or its window is
                        // null.
                        loadingDialog?.dialog?.window!!.setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        )
                        loadingDialog?.dialog?.setCanceledOnTouchOutside(false)

                    } else {
                        if (it.netError) {
                            tipDialog?.dismiss()
                            tipDialog =
                                NetworkDialogHelper.showNoNetworkDialog(requireContext())

                        } else if (it.loginSuccess) {
                            // 登录成功
                            ToastUtils.showToast(getAppString(R.string.login_successful))
                            Logger.log(3, "QrCodeFragment", "flowObserver: else $it")
                            // The login screen is closed only when the parent is a LoginFragment;
                            // under any other parent, success shows just the toast.
                            val parentLoginFragment = parentFragment
                            if (parentLoginFragment is LoginFragment) {
                                parentLoginFragment.dismiss()
                            }

                        }
                    }

                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.readOnlyState.collectLatest {
                    Logger.log(3, "QrCodeFragment", "qrData: $it")

                    // Both error branches show the cover, which makes the refresh click available,
                    // and encode `errorMsg` into the QR image in place of a login code.
                    if (it.serviceError) {
                        binding.flCover.visibility = View.VISIBLE
                        val qrStr = it.errorMsg
                        val qrBitMap = createQRCodeBitmap(qrStr,
                            dpToPx(requireContext(), 380),
                            dpToPx(requireContext(), 380)
                        )
                        binding.ivQrCode.loadBitmap(qrBitMap)
                    } else if (it.netError) {
                        //没有网络

                        binding.flCover.visibility = View.VISIBLE
                        val qrStr = it.errorMsg
                        val qrBitMap = createQRCodeBitmap(qrStr,
                            dpToPx(requireContext(), 380),
                            dpToPx(requireContext(), 380)
                        )
                        binding.ivQrCode.loadBitmap(qrBitMap)
                    } else if (it.qrSuccess) {
                        // Hiding the cover on success removes the refresh overlay, and the caption
                        // shows the same string that was encoded.
                        binding.flCover.visibility = View.GONE

                        val qrStr = it.qrData
                        Logger.log(3, "QrCodeFragment", "qrData: $qrStr")
                        val qrBitMap = createQRCodeBitmap(qrStr,
                            dpToPx(requireContext(), 380),
                            dpToPx(requireContext(), 380)
                        )
                        binding.ivQrCode.loadBitmap(qrBitMap)

                        binding.tvQrCodeText.text = getString(R.string.str_scan_or_input, qrStr)

                    }

                }
            }
        }
    }

    /**
     * Inflates without attaching to the container and resolves the three required children in
     * order. When one is missing, `id` still holds that child's id, so the exception names the
     * first missing view: if iv_qr_code is absent, the message reports iv_qr_code.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentQrCodeBinding {
        val view = inflater.inflate(R.layout.fragment_qr_code, container, false)
        // id of the view currently looked up, reported when it is missing
        var id = R.id.fl_cover
        val flCover: ShapeFrameLayout? = ViewBindings.findChildViewById(view, id)
        if (flCover != null) {
            id = R.id.iv_qr_code
            val ivQrCode: ImageView? = ViewBindings.findChildViewById(view, id)
            if (ivQrCode != null) {
                id = R.id.tv_qr_code_text
                val tvQrCodeText: TextView? = ViewBindings.findChildViewById(view, id)
                if (tvQrCodeText != null) {
                    // The cast throws ClassCastException if the layout root is not a
                    // ConstraintLayout.
                    return FragmentQrCodeBinding(view as ConstraintLayout, flCover, ivQrCode, tvQrCodeText)
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews() {
        binding.flCover.setOnClickListener {
            Logger.log(3, "QrCodeFragment", "flCover ic")

            //刷新二维码
            viewModel.getLoginQrCode()
        }

        binding.flCover.setOnKeyListener { _, keyCode, _ ->
            Logger.log(3, "QrCodeFragment", "flCover keyCode $keyCode")

            //返回登录
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Logger.log(3, "QrCodeFragment", "KEYCODE_BACK")

                val parentLoginFragment = parentFragment
                if (parentLoginFragment is LoginFragment) {
                    parentLoginFragment.showAccountRegister()
                }

                // Returning true consumes the back key, so the activity's default back handling
                // does not run. All other keys return false and continue through normal dispatch.
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
    }

    /**
     * Neither edge view is reported; getFocusView offers only the cover as this fragment's focus
     * target.
     */
    override fun getFirstFocusView(): View? {
        return null
    }

    override fun getLastFocusView(): View? {
        return null
    }

    override fun getFocusView(): View? {
        return binding.flCover
    }
}
