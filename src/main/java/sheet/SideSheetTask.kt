/*
 * Pairs a SideSheetBehavior with a target state. applyState writes whatever state it is given
 * straight to the behavior, and pending starts true.
 */
package sheet

import com.google.android.material.sidesheet.SideSheetBehavior

/** A side sheet state change put off until the sheet is laid out (DispatchRunnable kind 24). */
class SideSheetTask(@JvmField val behavior: SideSheetBehavior<*>, @JvmField val targetState: Int) {
    @JvmField var pending = true

    fun applyState(state: Int) {
        behavior.state = state
    }
}
