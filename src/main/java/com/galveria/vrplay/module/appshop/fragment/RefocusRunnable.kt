/*
 * Moves focus to the first visible item of AppInstalledFragment's list. It defers the request by
 * posting it on the list view, and when flag is false it acts only while the main activity's
 * focusView holds focus.
 */
package com.galveria.vrplay.module.appshop.fragment

import app.ui.dialog.NetworkDialogHelper
import com.chad.library.adapter4.recycleview.CenterLayoutManager
import com.galveria.vrplay.MainActivity
import e4.ActivityMainBinding

// The name read below, on the real member: the fragment's list.
private val AppInstalledFragment.mRecyclerView get() = binding.rvList

class RefocusRunnable(private val fragment: AppInstalledFragment, private val flag: Boolean) : Runnable {
    override fun run() {
        // Posting onto the list view runs the request later from that view's queue, after work
        // already posted there.
        fragment.mRecyclerView.post(RequestFocusRunnable(flag = flag, fragment = fragment))
    }
    private class RequestFocusRunnable(private val flag: Boolean, private val fragment: AppInstalledFragment) : Runnable {
        override fun run() {
            // With flag false, a missing activity or binding, or a focusView without focus, ends
            // the run without moving focus.
            if (!flag) {
                val focusView = (NetworkDialogHelper.activityRef?.get() as MainActivity?)?.getBinding<ActivityMainBinding>()?.focusView
                if (focusView?.hasFocus() != true) {
                    return
                }
            }
            (fragment.mRecyclerView.layoutManager as? CenterLayoutManager)?.let { layoutManager ->
                layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition())?.requestFocus()
            }
        }
    }
}
