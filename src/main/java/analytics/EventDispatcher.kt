/*
 * Collects analytics events. send appends each event id with its action to sent until the listener
 * set is released, and from then on it drops them. Listeners keeps its holders in a copy-on-write
 * set so the set can be iterated while holders change, and each holder tracks its own release and
 * finished-event flags.
 */
package analytics

import android.os.SystemClock
import com.google.android.exoplayer2.util.FlagSet
import java.util.concurrent.CopyOnWriteArraySet

// The player's analytics event dispatch (DispatchRunnable's release kind).

/** An event sent to the listeners, by kind. */
class EventAction(@JvmField val kind: Int)

class EventDispatcher {
    @JvmField val listeners = Listeners()
    @JvmField val sent = mutableListOf<Pair<Int, EventAction>>()

    /**
     * Monotonic milliseconds since boot, so wall-clock changes do not affect it.
     */
    fun eventTime(): Long = SystemClock.elapsedRealtime()

    fun send(time: Long, event: Int, action: EventAction) {
        if (!listeners.released) sent += event to action
    }

    class Listeners {
        @JvmField val entries = CopyOnWriteArraySet<Holder>()
        @JvmField var released = false
        @JvmField var finishedEvent: (Any?, FlagSet) -> Unit = { _, _ -> }
    }

    class Holder(@JvmField val listener: Any?) {
        @JvmField var released = false
        @JvmField var needsFinishedEvent = false
        @JvmField val flagsBuilder = FlagSet.Builder()
    }
}
