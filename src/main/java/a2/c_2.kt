/*
 * Observes a host's lifecycle and, on every event whatever its type, casts target to j2.c_2 and
 * calls b(false); a target of any other type throws ClassCastException.
 */
package a2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** The pager's lifecycle observer: each lifecycle event of the host re-applies [target]'s (a j2.c_2) max lifecycles. */
class c_2(private val target: Any, private val kind: Int) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) = (target as j2.c_2).b(false)
}
