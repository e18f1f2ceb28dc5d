/*
 * Provides View.OnKeyListener behaviour for shop views, chosen by a mode fixed at construction.
 * Each mode reacts only to key-down events and decides which D-pad directions are consumed. Some
 * directions hold focus in place, and Left can send focus back to the shop's current item.
 * Returning false lets the view's default focus search handle the key.
 */
package com.galveria.vrplay.module.appshop.fragment

import android.view.KeyEvent
import android.view.View
import app.ui.dialog.NetworkDialogHelper
import com.galveria.vrplay.module.videoshop.fragment.VideoShopFragment
import util.FocusUtils

class FocusKeyListener constructor(val mode: Int) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        when(mode) {
            1 -> {
                // Modes 1 and 3 consume all four D-pad directions on key down, which keeps focus
                // on this view. Key-up events and other keys are passed on.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_DOWN -> return true

                        KeyEvent.KEYCODE_DPAD_UP -> return true

                        KeyEvent.KEYCODE_DPAD_LEFT -> return true

                        KeyEvent.KEYCODE_DPAD_RIGHT -> return true
                    }
                }
                return false
            }
            2 -> {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        // Down is not consumed here, so normal focus search can move below. Up and
                        // Right require v to be non-null.
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            FocusUtils.keepFocusVertical(v!!)
                            return true
                        }
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            // Left looks up the video shop fragment and focuses its current item,
                            // consuming the key even if none is found.
                            val f: VideoShopFragment? = NetworkDialogHelper.findVideoShopFragment(true)
                            f?.let {
                                it.findCurrentItemView()?.requestFocus()
                            }
                            return true
                        }
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            FocusUtils.keepFocusHorizontal(v!!)
                            return true
                        }
                    }
                }
                return false
            }
            3 -> {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> return true
                        KeyEvent.KEYCODE_DPAD_DOWN -> return true
                        KeyEvent.KEYCODE_DPAD_LEFT -> return true
                        KeyEvent.KEYCODE_DPAD_RIGHT -> return true
                    }
                }
                return false
            }
            // Mode 0 behaves like mode 2 but for the app shop, sending Left back to the app shop's
            // current item.
            0 -> {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            FocusUtils.keepFocusVertical(v!!)
                            return true
                        }

                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            val f: AppShopFragment? = NetworkDialogHelper.findAppShopFragment(false)
                            f?.let {
                                it.currentItemView?.requestFocus()
                            }
                            return true
                        }

                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            FocusUtils.keepFocusHorizontal(v!!)
                            return true
                        }
                    }
                }
                return false
            }
            else -> {
                // Any other mode consumes Left, Right and Down on key down and lets Up through.
                return event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                        event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
                        event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN
            }
        }
    }
}
