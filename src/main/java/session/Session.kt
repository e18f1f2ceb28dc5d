/*
 * A SessionQueue holds waiting sessions in pending and moves them into activeSessions when
 * processNext runs. Each session carries its queue, a payload and an optional listener.
 */
package session

/** A session of a queue that runs one after another (DispatchRunnable kinds 22/23). */
class Session(@JvmField val owner: SessionQueue, @JvmField val payload: Any?, @JvmField val listener: Listener?) {
    @JvmField var finished = false

    fun interface Listener {
        fun onFinished(payload: Any?)
    }
}

class SessionQueue {
    @JvmField val activeSessions = mutableListOf<Session>()
    @JvmField val pending = ArrayDeque<Session>()

    /** Starts the next pending session. */
    fun processNext(finished: Session?) {
        // Takes from the head, so sessions start in the order they were queued; an empty pending
        // queue changes nothing.
        pending.removeFirstOrNull()?.let { activeSessions += it }
    }
}
