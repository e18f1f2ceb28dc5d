/*
 * Runs its wrapped step on the calling thread when start is called.
 */
package motion

/** A deferred animation step (DispatchRunnable's default kind). */
class MotionTask(private val step: Runnable) {
    fun start() = step.run()
}
