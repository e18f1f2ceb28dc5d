package com.galveria.vrplay.module.videoshop.fragment;

import android.view.View;

import util.ToastUtils;

/**
 * Only shows a fixed toast; no purchase is started here.
 */
public final class BuyClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ToastUtils.show("购买");
    }
}
