/*
 * Handles list focus changes by writing one debug log line with the kind, the position and whether
 * the item gained focus; nothing else changes.
 */
package listeners

import android.util.Log
import android.view.View
import app.focus.FocusAdapter
import app.focus.FocusListener
import util.Logger

/** A list's focus listener by kind; kind 11, the installed apps, only logs the focus change. */
class ItemListener(private val kind: Int) : FocusListener {
    override fun onItemFocusChange(adapter: FocusAdapter, view: View, position: Int, hasFocus: Boolean) {
        Logger.log(Log.DEBUG, "ItemListener", "kind $kind position $position hasFocus $hasFocus")
    }
}
