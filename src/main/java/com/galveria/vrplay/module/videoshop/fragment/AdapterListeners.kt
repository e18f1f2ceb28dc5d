/*
 * Adds properties to AppContentAdapter that read and write its existing listener fields. Code
 * using either name touches the same slot, and setting a value replaces whatever was there.
 */
package com.galveria.vrplay.module.videoshop.fragment

import app.focus.FocusKeyHandler
import app.focus.FocusListener
import focus.FocusClickListener
import listing.AppContentAdapter

/* The content grids' listener slots and data, under the names the video pages use. */

var AppContentAdapter.clickItemListener: FocusClickListener?
    get() = onItemClickListener
    set(value) {
        onItemClickListener = value
    }

var AppContentAdapter.focusChangeListener: FocusListener?
    get() = focusListener
    set(value) {
        focusListener = value
    }

var AppContentAdapter.keyDownListener: FocusKeyHandler?
    get() = keyHandler
    set(value) {
        keyHandler = value
    }

fun AppContentAdapter.setOnItemClickListener(listener: FocusClickListener) {
    // Writes the same slot as clickItemListener, so whichever setter runs last wins.
    onItemClickListener = listener
}

/** Shows [list] in place of the rows shown. */
fun AppContentAdapter.setItems(list: List<Any>) = submitList(list)
