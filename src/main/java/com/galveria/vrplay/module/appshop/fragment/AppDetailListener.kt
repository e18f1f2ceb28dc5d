/*
 * Handles focus changes, D-pad keys and the retry action for the preview strip in
 * AppDetailFragment. Focusing a preview item selects it and shows it in the large preview area,
 * either as a video played through the fragment's player or as a loaded image. The mode fixed at
 * construction decides what the retry action does.
 */
package com.galveria.vrplay.module.appshop.fragment

import android.util.Log
import android.view.KeyEvent
import android.view.View
import app.click.StateNetRetryAction
import app.click.StateRetryAction
import app.focus.FocusAdapter
import app.focus.FocusKeyHandler
import app.focus.FocusListener
import app.ui.dialog.NetworkDialogHelper
import com.galveria.vrplay.module.appshop.model.AppPreviewContent
import databinding.AppDetailBinding
import common.Logger
import ext.loadImage
import java.lang.ref.WeakReference

class AppDetailListener constructor(f: AppDetailFragment, mode: Int) : FocusListener,
  FocusKeyHandler, StateRetryAction, StateNetRetryAction {
    val fragment = f

    val mode = mode

    override fun onAction() {
        // Mode 2 fetches the app detail again, and every other mode opens the system network
        // settings.
        when(mode) {
            2 -> {
                fragment.fetchAppDetail()
            }
            else -> {
                NetworkDialogHelper.openNetworkSettings(fragment.requireContext())
            }
        }
    }

    override fun onKey(adapter: FocusAdapter, view: View, position: Int, keyCode: Int, event: KeyEvent, hasFocus: Boolean): Boolean {
        // While the item has focus, Up and Left return whether their target view took focus, and
        // Down is never consumed. All other keys are consumed.
        var result = hasFocus
        if (hasFocus) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    result = (fragment.binding as AppDetailBinding).stateButton.requestFocus()
                }

                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    result = false
                }

                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    result = (fragment.binding as AppDetailBinding).placeholder.requestFocus()
                }
            }
            Logger.log(Log.DEBUG, "AppDetailFragment", "onKeyListener result=$result")
        }

        return result
    }

    override fun onItemFocusChange(adapter: FocusAdapter, view: View, position: Int, hasFocus: Boolean) {
        // Work is done only when focus arrives on an item other than the selected one, so
        // refocusing the current preview does not restart it.
        if(fragment.selectedPosition != position) {
            if (hasFocus) {
                fragment.weakRef = WeakReference(view)

                fragment.selectPreview(position)
                val item = fragment.previewAdapter.getItem(position) as AppPreviewContent?
                item?.let {
                    // Preview type 2 plays as video, and any previous player is released and
                    // cleared first. All other types are shown as a still image.
                    if(it.previewType == 2) {
                        // play here
                        fragment.player?.let { player ->
                            player.release()
                            fragment.player = null
                        }
                        fragment.showVideoPreview()
                        fragment.playPreviewVideo(it.hrImg)
                    } else {
                        fragment.showNoPreview()
                        val image = (fragment.binding as AppDetailBinding).previewImage
                        image.loadImage(it.hrImg)
                    }
                }
            }
        }
    }
}
