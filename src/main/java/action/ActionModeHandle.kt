package action

import android.view.ActionMode

/** A started action mode (LIB-MERGED ui.click.ClickDispatcher kind 4). */
class ActionModeHandle(private val mode: ActionMode) {
    fun finish() = mode.finish()
}
