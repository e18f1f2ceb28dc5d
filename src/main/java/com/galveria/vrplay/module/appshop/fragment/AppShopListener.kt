/*
 * Handles D-pad keys, item focus and clicks for the app shop's list, plus the retry buttons, all
 * acting on the AppShopFragment it holds. Key handling acts only when the adapter already consumed
 * the key, and moves focus left, up, into the content container, or into the fragment shown
 * deepest in the child fragment manager. Focus and click both post message 1 with the position to
 * the fragment's handler, dropping any pending one, so only the latest selection is delivered. The
 * kind given at construction picks the retry action.
 */
package com.galveria.vrplay.module.appshop.fragment

import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import binding.AppShopBinding
import app.click.HomeRetryAction
import app.click.NetRetryAction
import com.galveria.vrplay.MainActivity
import com.galveria.vrplay.module.appshop.viewmodel.LoadAppData
import app.ui.dialog.NetworkDialogHelper
import focus.FocusClickListener as FocusChangeListener
import app.focus.FocusKeyHandler
import app.focus.FocusListener
import util.AppLauncher
import util.Logger
import viewutil.FocusUtils

/** The lists' FocusAdapter, as this file writes it with three type arguments. */
private typealias FocusAdapter<A, B, C> = app.focus.FocusAdapter

class AppShopListener(
    val fragment: AppShopFragment,
    val kind: Int
) : FocusKeyHandler, FocusListener, FocusChangeListener,
    NetRetryAction, HomeRetryAction {

    // ── FocusKeyHandler ─────────────────────────────────────────────────

    override fun onKey(
        adapter: FocusAdapter<*, *, *>,
        view: View,
        position: Int,
        keyCode: Int,
        event: KeyEvent,
        consumed: Boolean
    ): Boolean {
        // Starts from the adapter's verdict. Unconsumed keys, and keys other than the four
        // directions, return it unchanged.
        var result = consumed
        if (consumed) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    FocusUtils.focusLeft(view)
                    result = true
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // Down leaves the list and moves focus into the content container of the
                    // fragment's binding.
                    val binding = fragment.getBinding() as AppShopBinding
                    binding.contentContainer.requestFocus()
                    result = true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // Right from any item other than the selected one gets the same focusLeft call
                    // as Left and is consumed.
                    if (position != fragment.getSelectedIndex()) {
                        FocusUtils.focusLeft(view)
                        return true
                    }
                    // From the selected item, focus goes to a view exposed by the deepest
                    // fragment: a pager's edge view, a detail page's state button, or the retry
                    // view of AppContent2Fragment. The result is false if that view is null or
                    // does not take focus.
                    val topFragment = findTopFragment()
                    if (topFragment is AppViewPagerFragment) {
                        return topFragment.getFocusEdgeListener()?.getFocusView()?.requestFocus() ?: false
                    } else if (topFragment is AppDetailFragment) {
                        return topFragment.getStateButtonView()?.requestFocus() ?: false
                    } else if (topFragment is AppContent2Fragment) {
                        return topFragment.getRetryView()?.requestFocus() ?: false
                    }
                    // When the deepest fragment is none of those types, Right from the selected
                    // item returns false.
                    if (position == fragment.getSelectedIndex()) {
                        result = false
                    } else {
                        FocusUtils.focusLeft(view)
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    FocusUtils.focusUp(view)
                    result = true
                }
            }
            Logger.log(3, "AppStoreFragment", "onKeyListener result=$result")
        }
        return result
    }

    // ── FocusListener ───────────────────────────────────────────────────

    override fun onItemFocusChange(
        adapter: FocusAdapter<*, *, *>,
        view: View,
        position: Int,
        hasFocus: Boolean
    ) {
        // Gaining focus inside a pager page is debounced. Any pending message 1 is dropped,
        // pendingIndex records the position, and a new message carrying it as arg1 fires after 500
        // ms. Moving quickly across items 2, 3 and 4 leaves only the message for 4.
        if (hasFocus) {
            val topFragment = findTopFragment()
            if (topFragment is AppViewPagerFragment) {
                val handler = fragment.handler
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1)
                }
                fragment.pendingIndex = position
                handler.sendMessageDelayed(
                    handler.obtainMessage(1, position, 0),
                    500L
                )
            }
            return
        }
        // Losing focus resets pendingIndex to -1. A message already queued stays in the handler.
        fragment.pendingIndex = -1
    }

    override fun onItemClick(
        adapter: FocusAdapter<*, *, *>,
        view: View,
        position: Int
    ) {
        // A click uses the same message 1 as focus but with no delay, so it replaces a debounced
        // focus message and the clicked position is delivered.
        val handler = fragment.handler
        if (handler.hasMessages(1)) {
            handler.removeMessages(1)
        }
        fragment.pendingIndex = position
        handler.sendMessageDelayed(
            handler.obtainMessage(1, position, 0),
            0L
        )
    }

    // ── Find the top-level fragment in the child fragment manager ───────

    private fun findTopFragment(): Fragment? {
        // Walks down child fragment managers from the shop fragment, taking the first fragment at
        // each level. It stops when a level has no children or more than one, and returns the
        // fragment reached. It returns null when the shop fragment has no children. For example,
        // shop → single pager → three pages returns the pager.
        var fragments = AppLauncher.getFragments(fragment.childFragmentManager)
        var topFragment: Fragment? = null
        while (fragments.isNotEmpty()) {
            topFragment = fragments.firstOrNull()
            if (topFragment == null) continue
            fragments = AppLauncher.getFragments(topFragment.childFragmentManager)
            if (fragments.isEmpty() || fragments.size > 1) break
        }
        return topFragment
    }

    // ── Click/retry actions ─────────────────────────────────────────────

    override fun onAction() {
        // Kind 3 opens network settings and kind 5 reloads app data. Kind 4 and every other kind
        // move focus to the overlay view when the host activity is MainActivity.
        when (kind) {
            3 -> NetworkDialogHelper.openNetworkSettings(fragment.requireContext())
            4 -> {
                val activity = fragment.requireActivity()
                if (activity is MainActivity) {
                    activity.getOverlayView()?.requestFocus()
                }
            }
            5 -> fragment.viewModel.onAction(LoadAppData.INSTANCE)
            else -> {
                val activity = fragment.requireActivity()
                if (activity is MainActivity) {
                    activity.getOverlayView()?.requestFocus()
                }
            }
        }
    }
}
