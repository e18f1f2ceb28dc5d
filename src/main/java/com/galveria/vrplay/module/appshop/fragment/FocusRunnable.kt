/*
 * Runs one of three deferred actions, picked by the constructor used: refocusing the first visible
 * item of AppOwnedFragment's list, opening the soft keyboard for a view, or setting a player's
 * skip-silence flag and notifying its listeners. The private extensions at the top map short names
 * onto an insets controller call and onto the player's private fields, which are read and written
 * by name.
 */
package com.galveria.vrplay.module.appshop.fragment

import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.b1_2
import androidx.core.view.p2_2
import app.ui.dialog.NetworkDialogHelper
import com.chad.library.adapter4.recycleview.CenterLayoutManager
import com.galveria.vrplay.MainActivity
import com.google.android.exoplayer2.g0_2
import com.google.android.exoplayer2.y_2
import e4.ActivityMainBinding
import n6.PlaybackConstants
import o6.PlayerStateCallback
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.util.ListenerSet
import util.privateField
import util.setPrivateField

// The library members named below, on the real API (the player's own fields reached by name).
private val p2_2.a get() = this
private fun p2_2.l() = show(WindowInsetsCompat.Type.ime())
/**
 * Reads and writes the player's private skipSilenceEnabled field by name rather than through a
 * public method.
 */
private var g0_2.w2: Boolean
    get() = privateField("skipSilenceEnabled")
    set(value) = setPrivateField("skipSilenceEnabled", value)
private val g0_2.m: ListenerSet<Player.Listener> get() = privateField("listeners")
private fun ListenerSet<Player.Listener>.c(eventFlag: Int, event: ListenerSet.Event<Player.Listener>) = sendEvent(eventFlag, event)

/**
 * The public constructors fix mode: 0 for a fragment, 1 for a view, 2 for a player callback. In
 * run, target is cast back to the matching type.
 */
class FocusRunnable private constructor(
    private val mode: Int,
    private val target: Any,
    private val flag: Boolean
) : Runnable {

    constructor(view: View) : this(1, view, false)

    constructor(callback: PlayerStateCallback, flag: Boolean) : this(2, callback, flag)

    constructor(flag: Boolean, fragment: AppOwnedFragment) : this(0, fragment, flag)

    override fun run() {
        when (mode) {
            0 -> {
                // With flag false, refocusing happens only while the main activity's focusView
                // holds focus; a missing activity or binding also aborts.
                if (!flag) {
                    val focusView = (NetworkDialogHelper.activityRef?.get() as MainActivity?)?.getBinding<ActivityMainBinding>()?.focusView
                    if (focusView?.hasFocus() != true) {
                        return
                    }
                }
                ((target as AppOwnedFragment).mRecyclerView.layoutManager as? CenterLayoutManager)?.let { layoutManager ->
                    layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition())?.requestFocus()
                }
            }
            1 -> {
                val view = target as View
                if (flag) {
                    // When flag is set and b1_2.j returns non-null, the IME is shown through that
                    // value and the InputMethodManager path is skipped.
                    val controller: p2_2? = b1_2.j(view)
                    if (controller != null) {
                        controller.a.l()
                        return
                    }
                }
                (ContextCompat.getSystemService(view.context, InputMethodManager::class.java) as InputMethodManager)
                    .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
            else -> {
                val callback = target as PlayerStateCallback
                val sdkLevel = PlaybackConstants.sdkLevel
                val player: g0_2 = callback.owner.player
                // Only a change is written and announced, so repeated calls with the same flag
                // fire no listener events.
                if (player.w2 != flag) {
                    player.w2 = flag
                    val event = y_2(1, flag)
                    // Queues the event under flag 23 on the listener set taken from the player's
                    // private listeners field.
                    player.m.c(23, event)
                }
            }
        }
    }
}
