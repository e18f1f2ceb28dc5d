/*
 * Interface with a single no-argument callback, onCancel, for implementers to define.
 */
package com.galveria.vrplay.module.appshop.fragment;

public interface AppShopCallback {
    void onCancel();
}
