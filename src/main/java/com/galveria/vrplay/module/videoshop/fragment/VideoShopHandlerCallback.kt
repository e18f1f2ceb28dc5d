/*
 * Handles menu-selection messages (what 1001, arg1 the menu position) for VideoShopFragment by
 * showing the pager page for that position. A message applies only while the fragment is at least
 * STARTED, still matches the pending index and differs from the current one. The callback descends
 * to the deepest child fragment, then either switches the existing VideoViewPagerFragment page or
 * navigates to that screen.
 */
package com.galveria.vrplay.module.videoshop.fragment

import android.os.Handler
import android.os.Message
import android.util.Log
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.navOptions
import com.galveria.vrplay.R
import util.AppLauncher
import util.Logger

class VideoShopHandlerCallback(private val fragment: VideoShopFragment) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        //页面不可见时，不进行任何处理
        if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            // Returning false leaves the message unhandled while the page is not visible; this
            // code does not post it again.
            return false
        }

        if (msg.what == 1001) {
            val position = msg.arg1
            //点击了最后一个
            if (fragment.pendingIndex == position && fragment.currentIndex != position) {
                fragment.setButtonStatus(position, "")
                var manager = AppLauncher.getFragments(fragment.childFragmentManager)
                var r: Fragment? = null
                // Descend through child fragments while each level holds a single fragment
                while (manager.isNotEmpty() && (r == null || manager.size <= 1)) {
                    if (manager.last().also { r = it } != null) {
                        manager = AppLauncher.getFragments(r!!.childFragmentManager)
                    }
                }
                if (r != null) {
                    Logger.log(Log.DEBUG, "VideoStoreFragment", "handleClick childFragment=$r")
                    val videoMenuVO = fragment.mAdapter.getItem(position)
                    if (videoMenuVO != null) {
                        if (r is VideoViewPagerFragment) {
                            (r as VideoViewPagerFragment).setCurrentPage(position)
                        } else {
                            // popUpTo the pager destination, not inclusive, plus launchSingleTop
                            // reuses the pager entry on top instead of stacking another copy.
                            fragment.nav.navigate(R.id.videoViewPagerFragment, bundleOf("position" to position), navOptions {
                                popUpTo(R.id.videoViewPagerFragment) {
                                    inclusive = false
                                    saveState = false
                                }
                                launchSingleTop = true
                            })
                        }
                    }
                }
            }
        }
        // Once the page is visible, each message is reported handled whether or not it matched.
        return true
    }
}
