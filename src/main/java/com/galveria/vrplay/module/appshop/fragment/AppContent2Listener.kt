/*
 * Handles D-pad keys, item clicks and the retry action for the tag-filtered app list shown by
 * AppContent2Fragment. The list adapter routes key and click callbacks here, and the state page's
 * retry button calls onAction. The mode, fixed at construction, decides whether a retry opens
 * network settings or reloads the list for the fragment's tags. Clicking an item opens the app
 * detail screen with the record's id.
 */
package com.galveria.vrplay.module.appshop.fragment

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import app.focus.FocusAdapter
import focus.FocusClickListener
import app.focus.FocusKeyHandler
import app.click.StateNetRetryAction
import app.click.StateRetryAction
import app.ui.dialog.NetworkDialogHelper
import com.galveria.vrplay.IdRes
import com.galveria.vrplay.module.appshop.model.AppRecord
import databinding.AppContent2Binding
import common.Logger
import common.ToastHelper
import util.FocusUtils
import ext.Extensions

class AppContent2Listener(
    f: AppContent2Fragment,
    val mode: Int
) : FocusClickListener, FocusKeyHandler, StateRetryAction, StateNetRetryAction {

    val fragment = f

    /**
     * Mode 2 opens the system network settings, and every other mode reloads data with the
     * fragment's current tags.
     */
    override fun onAction() {
        when(mode) {
            2 -> {
                NetworkDialogHelper.openNetworkSettings(fragment.requireContext())
            }
            else -> {
                fragment.viewModel.load(fragment.tags)
            }
        }
    }

    override fun onKey(
        adapter: FocusAdapter,
        view: View,
        position: Int,
        keyCode: Int,
        event: KeyEvent,
        hasFocus: Boolean
    ): Boolean {
        // Starting from hasFocus means an unfocused item never consumes the key. A focused item
        // consumes every key except a Down that the list can still scroll for.
        var result = hasFocus
        if (hasFocus) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    (fragment.binding as AppContent2Binding).tabView.requestFocus()
                    result = true
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // Returning false while more rows lie below lets the default handling move
                    // focus down. Only at the bottom of the list is focus held in place.
                    if (fragment.mRecyclerView.canScrollVertically(1)) {
                        return false
                    }
                    FocusUtils.keepFocusVertical(view)
                    result = true
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // If no app shop fragment is found, nothing gets focus, but the key is still
                    // consumed.
                    val f: AppShopFragment? = NetworkDialogHelper.findAppShopFragment(false)
                    f?.let {
                        it.currentItemView?.requestFocus()
                    }
                    result = true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    FocusUtils.keepFocusHorizontal(view)
                    result = true
                }
            }
            Logger.log(Log.DEBUG, "AppContent2Fragment", "onKeyListener result=$result")
        }

        return result
    }

    override fun onItemClick(adapter: FocusAdapter, view: View, position: Int) {
        val item = fragment.mAdapter.getItem(position) as AppRecord?
        val id = item?.id
        // A null record or a null id shows a toast instead of navigating.
        if(id != null) {
            val args = Bundle()
            args.putString("id", id)
            Extensions.findNavController(fragment).navigate(IdRes.appDetailFragment, args, null)
        } else {
            ToastHelper.show("App id can be null!!")
        }
    }
}
