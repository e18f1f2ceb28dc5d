/*
 * Runs one of two steps on a target, chosen by kind, so the caller must pass a target and arg
 * whose types match that kind.
 */
package task

import android.app.Application
import recreate.RecreateCallbacks

/** The recreate steps posted by DispatchRunnable kind 13: 7 notes the token, 8 unregisters the callbacks. */
class TaskRunnable(private val target: Any, private val kind: Int, private val arg: Any?, private val flag: Boolean) : Runnable {
    override fun run() {
        // Any kind other than 7 takes the unregister branch, and a target or arg of the wrong type
        // throws ClassCastException.
        when (kind) {
            7 -> (target as RecreateCallbacks).currentlyRecreatingToken = arg
            else -> (target as Application).unregisterActivityLifecycleCallbacks(arg as Application.ActivityLifecycleCallbacks)
        }
    }
}
