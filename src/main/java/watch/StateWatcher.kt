/*
 * Holds a callback and invokes it with force on every update call.
 */
package watch

/** Polls a state and reports it (DispatchRunnable kind 18). */
class StateWatcher(private val onUpdate: (Boolean) -> Unit) {
    fun update(force: Boolean) = onUpdate(force)
}
