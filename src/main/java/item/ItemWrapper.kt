/*
 * Holds an expandable item's state as plain mutable fields; updating or dispatching an action only
 * stores it as the new state.
 */
package item

/** An expandable item of a library list (DispatchRunnable/ClickDispatcher kinds 21/22): its state is the last action. */
class ItemWrapper {
    @JvmField var busy = false
    @JvmField var state = 0
    @JvmField var resetListener: ResetListener? = null
    @JvmField var controller: Controller? = null

    fun updateState(action: Int) {
        state = action
    }

    /**
     * Works the same as updateState: neither the listener nor the controller is called.
     */
    fun dispatchAction(action: Int) = updateState(action)

    fun interface ResetListener {
        fun onReset()
    }

    fun interface Controller {
        fun refresh()
    }
}
