/*
 * Two small holders: l_2 keeps one Runnable slot, and n_2 pairs a registry with an event so that
 * its static a can deliver that event later.
 */
package androidx.activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry

/** A runnable held until its owner checks its state (DispatchRunnable kind 2). */
class l_2 {
    /**
     * Nullable and mutable; null means nothing is held.
     */
    @JvmField var b: Runnable? = null
}

/** A lifecycle event to hand to a registry (DispatchRunnable kind 3). */
class n_2(@JvmField val registry: LifecycleRegistry, @JvmField val event: Lifecycle.Event) {
    companion object {
        @JvmStatic
        fun a(task: n_2) = task.registry.handleLifecycleEvent(task.event)
    }
}
