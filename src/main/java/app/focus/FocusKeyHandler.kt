/*
 * One method receives the adapter, item view, position, key code and event, so a single handler
 * can serve several adapters.
 */
package app.focus

import android.view.KeyEvent
import android.view.View

/** Key-down on an item; isEdge tells whether the item sits at the list edge in the key's direction. */
interface FocusKeyHandler {
    fun onKey(adapter: FocusAdapter, view: View, position: Int, keyCode: Int, event: KeyEvent, isEdge: Boolean): Boolean
}
