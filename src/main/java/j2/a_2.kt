/*
 * Keeps a copy-on-write callback list and runs queued events in order.
 */
package j2

import java.util.concurrent.CopyOnWriteArrayList

/** The pager adapter's transaction callbacks ([a]) and the dispatch of the events they left to run after a transaction. */
class a_2 {
    @JvmField
    var a: MutableList<Any?> = CopyOnWriteArrayList()

    companion object {
        @JvmStatic
        fun a(events: List<Any?>) {
            // Each event must be a Runnable, or the cast throws.
            for (event in events) (event as Runnable).run()
        }
    }
}
