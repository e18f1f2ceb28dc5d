/*
 * Handles D-pad key-down events on a VideoShopFragment view: Down hands focus to the MainActivity
 * adapter, Up focuses the first visible item of the menu RecyclerView, and Left and Right are
 * consumed. Key-up events and other keys return false and pass on.
 */
package com.galveria.vrplay.module.videoshop.fragment

import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.recycleview.CenterLayoutManager
import com.galveria.vrplay.MainActivity
import ui.FocusUtils

class VideoShopKeyListener(fragment: VideoShopFragment) : View.OnKeyListener {
    private val fragment: VideoShopFragment = fragment

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        var result = false
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            //下
            val activity = fragment.activity
            if (activity is MainActivity) {
                activity.adapter?.requestFocus()
            }
            result = true
        } else if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            //上
            val layoutManager = fragment.binding.recyclerView.layoutManager
            // Only a CenterLayoutManager is searched; with another layout manager Up is still
            // consumed but focus does not move.
            if (layoutManager is CenterLayoutManager) {
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                // NO_POSITION, as for an empty list, skips the focus request, and
                // findViewByPosition may still return null.
                if (firstVisibleItemPosition != RecyclerView.NO_POSITION) {
                    val firstVisibleView = layoutManager.findViewByPosition(firstVisibleItemPosition)
                    firstVisibleView?.requestFocus()
                }
            }
            result = true
        } else if (event.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
            //左右 消费掉
            FocusUtils.consumeHorizontal(v!!)
            result = true
        }
        return result
    }
}
