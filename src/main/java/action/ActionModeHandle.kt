/*
 * Wraps a started ActionMode so callers can end it through finish().
 */
package action

import android.view.ActionMode

/** A started action mode (ui.click.ClickDispatcher kind 4). */
class ActionModeHandle(private val mode: ActionMode) {
    fun finish() = mode.finish()
}
