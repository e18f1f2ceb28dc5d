/*
 * Handles keys, item clicks and retry buttons for the update list of an AppUpdateFragment. A
 * consumed Up key sends focus to the parent's top focus edge when the parent is a
 * FocusEdgeListener. A click opens the app detail destination with the clicked AppInfo under
 * "update". The kind fixed at construction picks the retry action.
 */
package com.galveria.vrplay.module.appshop.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.navigation.fragment.findNavController
import app.click.StateNetRetryAction
import app.click.StateRetryAction
import com.galveria.vrplay.R
import com.galveria.vrplay.module.appshop.model.AppInfo
import com.galveria.vrplay.module.appshop.viewmodel.AppUpdateVM
import app.ui.dialog.NetworkDialogHelper
import app.focus.FocusAdapter
import focus.FocusClickListener as FocusChangeListener
import app.focus.FocusKeyHandler
import util.Logger
import focus.FocusEdgeListener

class AppUpdateListener(
    val fragment: AppUpdateFragment,
    val kind: Int
) : FocusChangeListener, FocusKeyHandler, StateNetRetryAction,
    StateRetryAction {

    // ── FocusKeyHandler ─────────────────────────────────────────────────

    override fun onKey(
        adapter: FocusAdapter,
        view: View,
        position: Int,
        keyCode: Int,
        event: KeyEvent,
        consumed: Boolean
    ): Boolean {
        // Unconsumed keys, and every key except Up, return the adapter's value unchanged. Up
        // returns true even when no parent edge takes focus.
        var result = consumed
        if (consumed) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                val parent = fragment.parentFragment
                if (parent is FocusEdgeListener) {
                    parent.getFocusEdgeTop()?.requestFocus()
                }
                result = true
            } else {
                Logger.log(3, "AppUpdateFragment", "onKeyListener result=$result")
            }
        }
        return result
    }

    // ── Item click ──────────────────────────────────────────────────────

    override fun onItemClick(
        adapter: FocusAdapter,
        view: View,
        position: Int
    ) {
        // A null item navigates nowhere. Otherwise the detail destination receives the AppInfo as
        // a serializable argument.
        val update = fragment.adapter.getItem(position) as AppInfo?
        if (update != null) {
            val bundle = Bundle()
            bundle.putSerializable("update", update)
            fragment.findNavController().navigate(
                R.id.appDetailFragment, bundle, null
            )
        }
    }

    // ── Retry actions ───────────────────────────────────────────────────

    override fun onAction() {
        // Kind 2 opens network settings and kind 4 asks AppUpdateVM to refresh the list of this
        // fragment's view model. Kind 3 and any other kind move focus to the parent's top edge.
        when (kind) {
            2 -> NetworkDialogHelper.openNetworkSettings(fragment.requireContext())
            3 -> {
                val parent = fragment.parentFragment
                if (parent is FocusEdgeListener) {
                    parent.getFocusEdgeTop()?.requestFocus()
                }
            }
            4 -> AppUpdateVM.refreshUpdateList(fragment.viewModel)
            else -> {
                val parent = fragment.parentFragment
                if (parent is FocusEdgeListener) {
                    parent.getFocusEdgeTop()?.requestFocus()
                }
            }
        }
    }
}
