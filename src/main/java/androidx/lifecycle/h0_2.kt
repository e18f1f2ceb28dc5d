/*
 * Lifecycle owner whose registry f is built with this owner. The counters a and b start at zero
 * while c and d start true, so pause and stop count as already sent before anything has started.
 */
package androidx.lifecycle

/** The process's lifecycle counters (DispatchRunnable kind 4): a started, b resumed, c pause sent, d stop sent, f the registry. */
class h0_2 : LifecycleOwner {
    @JvmField var a = 0
    @JvmField var b = 0
    @JvmField var c = true
    @JvmField var d = true
    @JvmField val f = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = f
}
