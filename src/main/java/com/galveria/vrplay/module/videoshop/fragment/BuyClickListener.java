package com.galveria.vrplay.module.videoshop.fragment;

import android.view.View;

import util.ToastHelper;

/**
 * Only shows a fixed toast; no purchase is started here.
 */
public final class BuyClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ToastHelper.show("购买");
    }
}
