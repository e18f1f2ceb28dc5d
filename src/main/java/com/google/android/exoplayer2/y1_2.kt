/*
 * Refreshes a BaseHelper on every broadcast that reaches this receiver.
 */
package com.google.android.exoplayer2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.grid.BaseHelper

/**
 * AppCompat's auto night-mode receiver (kind 2): a broadcast that the manager's filter
 * matched tells the manager (BaseHelper) to refresh, its onChange.
 */
class y1_2(@JvmField val target: Any, @JvmField val kind: Int) : BroadcastReceiver() {
    /**
     * target must be a BaseHelper, or every broadcast throws ClassCastException.
     */
    override fun onReceive(context: Context, intent: Intent) = (target as BaseHelper).refresh()
}
