/*
 * Handles a click according to type: 0 asks the owning PayQrCodeFragment's view model for a new QR
 * code, and any other type dismisses the owner as a Dialog.
 */
package com.galveria.vrplay.module.pay

import android.app.Dialog
import android.view.View

class PayClickListener(private val owner: View.OnCreateContextMenuListener, private val type: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // The owner must match the type, or this cast throws.
                val fragment = (owner as PayQrCodeFragment)
                val viewModel = fragment.viewModel
                viewModel.getPayQrCode()
            }

            else -> {
                val fragment = owner as Dialog
                fragment.dismiss()
            }
        }
    }

}
