/*
 * Keeps the VideoDetailFragment preview area in step with the focused preview item, and sends Up
 * and Left keys to the page's top and left views. When focus reaches a new position, that item is
 * highlighted and shown either as a thumbnail image or, for previewType 2, as a video played from
 * hrImg.
 */
package com.galveria.vrplay.module.videoshop.fragment

import android.util.Log
import android.view.KeyEvent
import android.view.View
import ui.MultiStateUtils
import com.galveria.vrplay.module.videoshop.model.VideoPreviewContent
import app.focus.FocusAdapter
import app.focus.FocusKeyHandler
import app.focus.FocusListener
import util.Logger

class VideoDetailListener(private val fragment: VideoDetailFragment) : FocusListener, FocusKeyHandler {
    override fun onItemFocusChange(adapter: FocusAdapter, itemView: View, position: Int, isFocus: Boolean) {
        // Focus returning to the position already highlighted is ignored, so a playing preview is
        // not restarted.
        if (fragment.highlightPosition != position) {
            fragment.highlightItem(position)
            val content = fragment.previewAdapter.getItem(position) as VideoPreviewContent?
            if (content != null) {
                // Any previewType other than 2, null included, shows the thumbnail image.
                if (content.previewType == null || content.previewType != 2) {
                    fragment.showThumbnail()
                    MultiStateUtils.loadImage(fragment.binding.thumbView, content.thumbImg)
                } else {
                    // The old player is released and cleared before a new video starts, so
                    // only one is kept.
                    if (fragment.player != null) {
                        fragment.player!!.release()
                        fragment.player = null
                    }
                    fragment.showPlayer()
                    fragment.playVideo(content.hrImg)
                }
            }
        }
    }

    override fun onKey(adapter: FocusAdapter, itemView: View, position: Int, keyCode: Int, event: KeyEvent, isFocus: Boolean): Boolean {
        // Unfocused events return false; focused keys other than Up and Left stay handled.
        var result = isFocus
        if (isFocus) {
            val binding = fragment.binding
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP ->
                    //上
                    result = binding.topView.requestFocus()
                KeyEvent.KEYCODE_DPAD_LEFT ->
                    //左
                    result = binding.leftView.requestFocus()
            }
            Logger.log(Log.DEBUG, "VideoDetailFragment", "onKeyListener result=$result")
        }
        return result
    }
}
