/*
 * Drives the main activity's tab row. It handles D-pad keys on the tab items, and scales and
 * restyles items as focus moves. On click, it either launches an installed app or switches the
 * shown tab fragment. Each callback reads the item at its position through the activity's adapter
 * and writes back to shared activity state: currentTabIndex, overlayViewRef and the saved tab
 * index. Redraws go through notifyItemChanged or the view holder's updateState, so drawn items
 * match the selected and focused flags.
 */
package com.galveria.vrplay

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import com.galveria.vrplay.fyext.animateViewScale
import com.galveria.vrplay.module.main.model.AppType
import app.focus.FocusAdapter
import focus.FocusClickListener
import app.focus.FocusKeyHandler
import app.focus.FocusListener
import helper.FocusUtils
import holder.AppItemViewHolder
import java.lang.ref.WeakReference
import util.Logger
import androidx.recyclerview.widget.RecyclerView
import appmodel.AppItem
import listing.MultiTypeListAdapter

// The names this listener reads its host by, on the real members.
private fun RecyclerView.itemAt(position: Int) = (adapter as MultiTypeListAdapter).getItem(position) as AppItem?
private fun focus.FocusEdgeListener.getFocusView2() = getFocusView()

class MainActivityItemListener(private val activity: MainActivity) :
    FocusClickListener, FocusListener, FocusKeyHandler {

    override fun onKey(
        adapter: FocusAdapter,
        view: View,
        position: Int,
        keyCode: Int,
        event: KeyEvent,
        handled: Boolean
    ): Boolean {
        // The key branches run only when the incoming handled flag is already true; otherwise
        // false is returned unchanged, and keys other than the three D-pad directions return true
        // as they came in.
        var handled1 = handled
        if (handled1) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    FocusUtils.onSideKey(view)
                    handled1 = true
                }

                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    FocusUtils.onSideKey(view)
                    handled1 = true
                }

                KeyEvent.KEYCODE_DPAD_UP -> {
                    // Move focus up into the fragment of the current tab
                    if (activity.currentTabIndex == 0) {
                        // Tab index 0 pairs with the video shop fragment and every other index
                        // with the app shop; a null fragment or null focus view leaves focus where
                        // it is.
                        activity.videoShopFragment?.getFocusView2()?.requestFocus()
                    } else {
                        activity.appShopFragment?.getFocusView2()?.requestFocus()
                    }
                    handled1 = true
                }
            }

            Logger.log(Log.DEBUG, "MainActivity", "onKeyListener result=$handled1")
        }
        return handled1
    }

    override fun onItemFocusChange(
        adapter: FocusAdapter,
        view: View,
        position: Int,
        hasFocus: Boolean
    ) {
        val item = activity.adapter.itemAt(position)
        if (item != null) {
            val selfAnimation: Boolean
            // Selected items keep their scale; only unselected ones animate, growing or shrinking
            // with hasFocus.
            if (item.selected == true) {
                selfAnimation = false
            } else {
                animateViewScale(view, hasFocus, 200)
                selfAnimation = true
            }
            Logger.log(Log.DEBUG, "MainActivity", "onItemFocusListener position=${position} focused=$hasFocus iaanimation=$selfAnimation")
            item.focused = hasFocus
            // The holder is looked up from the view, so a view not inside rvTabs skips the restyle
            // while the item's focused flag is still stored.
            val holder =
                activity.binding.rvTabs.findContainingViewHolder(view) as? AppItemViewHolder
            holder?.updateState(item.selected == true, item.focused == true)
        }
        if (hasFocus) {
            // Only gaining focus replaces the reference; losing focus leaves the last focused view
            // in place.
            activity.overlayViewRef = WeakReference(view)
        }
    }

    override fun onItemClick(adapter: FocusAdapter, view: View, position: Int) {
        val item = activity.adapter.itemAt(position)
        if (item != null) {
            when (item.type) {
                AppType.APK -> {
                    val intent = Intent()
                    // The component is set only when both packageName and className are non-null.
                    item.packageName?.let { pkg ->
                        item.className?.let { cls ->
                            intent.setComponent(ComponentName(pkg, cls))
                        }
                    }
                    try {
                        activity.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // An app that can't be resolved (removed, or no component) is not started.
                    }
                }

                AppType.APP_SHOP -> {
                    // Clicking the tab already shown does nothing. For example, with tab 0 current
                    // and tab 2 clicked: item 2 is marked selected, item 0 is deselected and
                    // redrawn, currentTabIndex and TAG_Index become 2, then item 2 is redrawn. The
                    // old tab is cleared before currentTabIndex is overwritten because its index
                    // is read from that field.
                    if (activity.currentTabIndex != position) {
                        item.selected = true
                        //取消上次的选中状态
                        (activity.adapter.itemAt(activity.currentTabIndex))?.selected = false
                        activity.binding.rvTabs.adapter?.notifyItemChanged(activity.currentTabIndex)

                        activity.currentTabIndex = position
                        activity.viewModel.savedState["TAG_Index"] = position
                        activity.binding.rvTabs.adapter?.notifyItemChanged(position)

                        // The clicked item's packageName picks the fragment: a match shows the
                        // video shop, anything else, null included, shows the app shop.
                        if(TextUtils.equals(item.packageName, StringRes.launch_video.toString())){
                            activity.showVideoShopFragment()
                        } else{
                            activity.showAppShopFragment()
                        }
                    }
                }

                else -> {}
            }
        }
    }
}
