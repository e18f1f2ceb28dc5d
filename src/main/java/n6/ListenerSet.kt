/*
 * Holds a listener set's entries, handler and finish callback as plain fields; FlagSetBuilder
 * supplies each entry's FlagSet.
 */
package n6

import android.os.Handler
import com.google.android.exoplayer2.util.FlagSet

/**
 * A player's listener set as MenuClickHandler's mode 1 flushes it (ExoPlayer's ListenerSet keeps its
 * own): each listener's pending event flags, the handler the flush runs on, and the callback that
 * receives a listener's flags.
 */
class ListenerSet(@JvmField val handlerWrapper: HandlerHolder, @JvmField val finishedCallback: FinishedCallback) {
    /**
     * CopyOnWriteArraySet lets the set be iterated while entries are added or removed; each
     * iteration sees a snapshot.
     */
    @JvmField
    val listeners = java.util.concurrent.CopyOnWriteArraySet<Entry>()

    class Entry(@JvmField val listener: Any) {
        @JvmField
        var flagsBuilder = FlagSetBuilder(0)
        @JvmField
        var pending = false
        @JvmField
        var released = false
    }

    class HandlerHolder(@JvmField val handler: Handler)

    fun interface FinishedCallback {
        fun onFinished(listener: Any, flags: FlagSet)
    }
}

/** Collects event flags into an ExoPlayer FlagSet. */
class FlagSetBuilder(kind: Int) {
    private val builder = FlagSet.Builder()

    /**
     * ExoPlayer's FlagSet.Builder allows build only once, so a second call on the same
     * FlagSetBuilder throws IllegalStateException.
     */
    fun build(): FlagSet = builder.build()
}
