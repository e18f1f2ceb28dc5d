package com.galveria.vrplay.module.videoshop.fragment;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.galveria.vrplay.module.pay.PayQrCodeFragment;

/**
 * Opens the order QR of the detail's video; the detail shows it bought once the order is paid.
 */
public final class BuyClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        VideoDetailFragment detail = FragmentManager.findFragment(view);
        new PayQrCodeFragment("video", detail.requireArguments().getString("id")).show(detail.getParentFragmentManager(), "payQrCodeFragment");
        detail.clickBuy();
    }
}
