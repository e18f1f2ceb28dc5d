/*
 * Routes focus, key, click and retry callbacks from a list back into its VideoShopFragment. The
 * type given to the constructor picks what onAction does. The key and focus handlers move focus
 * between the list, the user info area and the deepest nested child fragment. Focus and click both
 * replace any queued message 1001 on the fragment's handler and record the item position in
 * pendingIndex.
 */
package com.galveria.vrplay.module.videoshop.fragment

import android.util.Log
import android.view.KeyEvent
import android.view.View

import androidx.fragment.app.Fragment

import com.galveria.vrplay.MainActivity
import com.galveria.vrplay.module.appshop.fragment.AppDetailFragment

import app.click.HomeRetryAction
import app.click.NetRetryAction
import app.focus.FocusAdapter
import app.focus.FocusKeyHandler
import app.focus.FocusListener
import focus.FocusClickListener
import app.ui.dialog.NetworkDialogHelper

import util.AppLauncher
import util.Logger

import ui.FocusUtils

class VideoShopCallbacks(
    val fragment: VideoShopFragment,
    val type: Int
) : FocusClickListener, FocusKeyHandler, FocusListener, NetRetryAction, HomeRetryAction {

    /**
     * Branches on the type passed at construction. Type 4 and any unlisted value request focus on
     * MainActivity's focus view, and do nothing if the activity is not a MainActivity or has no
     * such view.
     */
    override fun onAction() {
        when (type) {
            4 -> {
                (fragment.requireActivity() as? MainActivity)?.getFocusView()?.requestFocus()
            }
            5 -> {
                fragment.getViewModel().refresh()
            }
            3 -> {
                NetworkDialogHelper.openNetworkSettings(fragment.requireContext())
            }
            else -> {
                (fragment.requireActivity() as? MainActivity)?.getFocusView()?.requestFocus()
            }
        }
    }

    override fun onKey(
        adapter: FocusAdapter,
        view: View,
        position: Int,
        keyCode: Int,
        event: KeyEvent,
        consumed: Boolean
    ): Boolean {
        var isConsumed = consumed
        // Keys are handled only when the incoming consumed flag is true. Otherwise false is
        // returned unchanged and nothing is logged. Keys not listed below keep the flag true.
        if (isConsumed) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    FocusUtils.focusUpEdge(view)
                    isConsumed = true
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    fragment.binding.llUserinfo.requestFocus()
                    isConsumed = true
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    FocusUtils.focusLeftEdge(view)
                    isConsumed = true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // Right descends into child content only when the key comes from the item at
                    // currentIndex. Any other item jumps to the left edge and reports the key as
                    // consumed.
                    if (fragment.currentIndex == position) {
                        var fragments = AppLauncher.collectFragments(fragment.getChildFragmentManager())
                        var lastFragment: Fragment? = null
                        // 逐层向下查找，直到子 Fragment 不是唯一的一个
                        while (true) {
                            if (fragments.isEmpty()) break
                            lastFragment = fragments.lastOrNull() ?: continue
                            fragments = AppLauncher.collectFragments(lastFragment!!.getChildFragmentManager())
                            if (fragments.isEmpty() || fragments.size > 1) break
                        }
                        Logger.log(Log.DEBUG, "VideoStoreFragment", "onKeyListener childFragment=$lastFragment")
                        // Each known type returns whether its focus target took focus, or false
                        // when that target is null. Any other fragment, or none, leaves the key
                        // unconsumed.
                        when (lastFragment) {
                            is VideoViewPagerFragment -> {
                                return lastFragment.getFocusEdgeListener()
                                    ?.getFocusView()?.requestFocus() ?: false
                            }
                            is VideoDetailFragment -> {
                                val detailView = lastFragment.getFocusView()
                                return detailView?.requestFocus() ?: false
                            }
                            is AppDetailFragment -> {
                                val stateButton = lastFragment.getStateButtonView()
                                return stateButton?.requestFocus() ?: false
                            }
                            is VideoContent2Fragment -> {
                                return lastFragment.getStateButtonView()?.requestFocus() ?: false
                            }
                            else -> isConsumed = false
                        }
                    } else {
                        FocusUtils.focusLeftEdge(view)
                        return true
                    }
                }
            }
            Logger.log(Log.DEBUG, "VideoStoreFragment", "onKeyListener result=$isConsumed")
        }
        return isConsumed
    }

    override fun onItemFocusChange(adapter: FocusAdapter, view: View, position: Int, hasFocus: Boolean) {
        if (hasFocus) {
            var fragments = AppLauncher.collectFragments(fragment.getChildFragmentManager())
            var lastFragment: Fragment? = null
            // 逐层向下查找，直到子 Fragment 不是唯一的一个
            while (true) {
                if (fragments.isEmpty()) break
                lastFragment = fragments.lastOrNull() ?: continue
                fragments = AppLauncher.collectFragments(lastFragment!!.getChildFragmentManager())
                if (fragments.isEmpty() || fragments.size > 1) break
            }
            // Only a VideoViewPagerFragment at the bottom schedules work. Message 1001 with arg1 =
            // position is re-posted 500 ms later, so after quick focus moves only the last item
            // stays pending.
            if (lastFragment is VideoViewPagerFragment) {
                val handler = fragment.handler
                if (handler.hasMessages(1001)) {
                    handler.removeMessages(1001)
                }
                fragment.pendingIndex = position
                handler.sendMessageDelayed(handler.obtainMessage(1001, position, 0), 500L)
            }
        } else {
            // Clears pendingIndex but leaves any queued 1001 message in place.
            fragment.pendingIndex = -1
        }
    }

    override fun onItemClick(adapter: FocusAdapter, view: View, position: Int) {
        val handler = fragment.handler
        if (handler.hasMessages(1001)) {
            handler.removeMessages(1001)
        }
        fragment.pendingIndex = position
        // Sends at once, carrying the position in both arg1 and arg2, whereas the focus path sends
        // arg2 = 0.
        handler.sendMessageDelayed(handler.obtainMessage(1001, position, position), 0L)
    }
}
