/*
 * Passing the adapter lets one listener serve several lists and tell them apart.
 */
package app.focus

import android.view.View

/** Focus gained or lost by the item at position, reported while the list is idle. */
interface FocusListener {
    fun onItemFocusChange(adapter: FocusAdapter, view: View, position: Int, hasFocus: Boolean)
}
