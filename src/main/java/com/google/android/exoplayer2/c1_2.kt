/*
 * Runs one of several deferred tasks chosen by the integer a, using the objects stored in b, c and
 * d when the task was built. Extension helpers above the class reach private fields and methods of
 * the player, emoji and fragment libraries by name, so each branch can change internal state or
 * send an event the public API does not expose. The tasks rebuild the analytics period queue,
 * start an emoji metadata load on an executor, finish a fragment effect, report renderer events to
 * analytics, and forward media source or DRM events to a listener. Instances share nothing, and
 * each run reads only its own four fields.
 */
package com.google.android.exoplayer2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.emoji2.text.EmojiCompat
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource.MediaPeriodId
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.common.collect.ImmutableList
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import util.callPrivate
import util.privateField
import util.setPrivateField

// The library members the branches name, on the real API (private ones reached by name).

// Kind 0: MediaPeriodQueue's queue update, as DefaultAnalyticsCollector's MediaPeriodQueueTracker takes it.
private typealias d1_2 = MediaPeriodQueue
/**
 * The collector is cast to DefaultAnalyticsCollector, so a player built with another collector
 * type fails here with ClassCastException.
 */
private val MediaPeriodQueue.c get() = privateField<Any>("analyticsCollector") as DefaultAnalyticsCollector
private val DefaultAnalyticsCollector.g: Player get() = privateField("player")
/**
 * Each read wraps the same private tracker object in a new wrapper. The wrapper keeps no state, so
 * reads and writes through different wrappers all act on one tracker.
 */
private val DefaultAnalyticsCollector.d get() = MediaPeriodQueueTracker(privateField("mediaPeriodQueueTracker"))
private fun ExoPlayer.D() = currentTimeline

/** DefaultAnalyticsCollector's MediaPeriodQueueTracker (private there): its fields and timeline update, by name. */
private class MediaPeriodQueueTracker(private val tracker: Any) {
    /**
     * Getters and setters go straight to the tracker's fields with no caching, so every assignment
     * takes effect at once.
     */
    var b: ImmutableList<*>
        get() = tracker.privateField("mediaPeriodQueue")
        set(value) = tracker.setPrivateField("mediaPeriodQueue", value)
    var d: MediaPeriodId?
        get() = tracker.privateField("currentPlayerMediaPeriod")
        set(value) = tracker.setPrivateField("currentPlayerMediaPeriod", value)
    var e: MediaPeriodId?
        get() = tracker.privateField("playingMediaPeriod")
        set(value) = tracker.setPrivateField("playingMediaPeriod", value)
    var f: MediaPeriodId?
        get() = tracker.privateField("readingMediaPeriod")
        set(value) = tracker.setPrivateField("readingMediaPeriod", value)
    val a: Timeline.Period get() = tracker.privateField("period")

    /**
     * Recomputes the tracker's per-period timelines from the given timeline. Kind 0 calls it last
     * so that it sees the queue fields already replaced.
     */
    fun j(timeline: Timeline) = tracker.callPrivate("updateMediaPeriodTimelines", timeline)
}

// Kind 1: EmojiCompatInitializer's background load; the loaders' own fields are package-private.
private val EmojiCompat.MetadataRepoLoader.b: Context get() = privateField("mContext")
private val EmojiCompat.Config.b: EmojiCompat.MetadataRepoLoader get() = privateField("mMetadataLoader")
private val EmojiCompat.MetadataRepoLoader.d: Any get() = privateField("mLock")
/**
 * Kind 1 writes this field while holding the loader's lock, which is exposed as d.
 */
private var EmojiCompat.MetadataRepoLoader.f: Executor?
    get() = privateField("mExecutor")
    set(value) = setPrivateField("mExecutor", value)
private fun EmojiCompat.MetadataRepoLoader.a(callback: EmojiCompat.MetadataRepoLoaderCallback) = load(callback)
private fun EmojiCompat.MetadataRepoLoaderCallback.x0(throwable: Throwable) = onFailed(throwable)

// Kinds 2 and 3: the fragment library's special effects, which Kotlin code cannot name (internal in
// fragment 1.6): the operation is held as it is and read by name.
private typealias FragmentOperation = Any
/**
 * Returns null when the operation has no fragment, and kind 2 then throws on its !!.
 */
private val FragmentOperation.c get() = callPrivate("getFragment") as Fragment?
private val FragmentOperation.a get() = callPrivate("getFinalState")
/**
 * A null state throws NullPointerException here rather than skipping the call.
 */
private fun Any?.applyState(view: View?) = this!!.callPrivate("applyState", view)
private val Fragment.G get() = view

/** DefaultSpecialEffectsController: its container. */
private class DefaultSpecialEffectsController(controller: Any) {
    /**
     * Read once when the wrapper is built.
     */
    val a = controller.callPrivate("getContainer") as ViewGroup
}

/** DefaultSpecialEffectsController's AnimationInfo: e completes its special effect. */
private typealias AnimationInfo = Any
private fun AnimationInfo.e() = callPrivate("completeSpecialEffect")

// Kinds 4 and 5: the renderers' event dispatchers tell ExoPlayerImpl's ComponentListener, which reports
// to the player's analytics collector.
private val VideoRendererEventListener.EventDispatcher.c get() = ComponentListener(privateField("listener"))
private val AudioRendererEventListener.EventDispatcher.c get() = ComponentListener(privateField("listener"))

/** ExoPlayerImpl's ComponentListener (private there): a is its player. */
private class ComponentListener(listener: Any) {
    // Reads the enclosing ExoPlayerImpl through the inner listener's outer-instance field, so the
    // wrapped object must be that inner listener.
    val a: ExoPlayerImpl = listener.privateField("this\$0")
}

private val ExoPlayerImpl.r get() = analyticsCollector as DefaultAnalyticsCollector
private fun DefaultAnalyticsCollector.T() = callPrivate("generateReadingMediaPeriodEventTime") as AnalyticsListener.EventTime
/**
 * Hands the event time, flag and event object to the collector's private sendEvent, which delivers
 * them to its listeners.
 */
private fun DefaultAnalyticsCollector.U(eventTime: AnalyticsListener.EventTime, eventFlag: Int, event: Any) {
    callPrivate("sendEvent", eventTime, eventFlag, event)
}

// Kind 6 and the rest: the media source and DRM event dispatchers.
private val MediaSourceEventListener.EventDispatcher.a get() = windowIndex
private val MediaSourceEventListener.EventDispatcher.b get() = mediaPeriodId
/**
 * The !! makes null load data fail with NullPointerException before the listener is called.
 */
private fun MediaSourceEventListener.M(windowIndex: Int, mediaPeriodId: MediaPeriodId?, mediaLoadData: MediaLoadData?) =
    onDownstreamFormatChanged(windowIndex, mediaPeriodId, mediaLoadData!!)
private val DrmSessionEventListener.EventDispatcher.a get() = windowIndex
private val DrmSessionEventListener.EventDispatcher.b get() = mediaPeriodId
/**
 * The !! makes a null error fail with NullPointerException before the listener is called.
 */
private fun DrmSessionEventListener.n(windowIndex: Int, mediaPeriodId: MediaPeriodId?, error: Exception?) =
    onDrmSessionManagerError(windowIndex, mediaPeriodId, error!!)

/**
 * a picks the branch in run. b, c and d are untyped, and each branch casts them to the types it
 * needs, so a mismatch shows up only as ClassCastException when run executes.
 */
class c1_2(@JvmField val b: Any?, @JvmField val a: Int, @JvmField val c: Any?, @JvmField val d: Any?) : Runnable {
    override fun run() {
        when (a) {
            0 -> {
                val holder = b as d1_2
                // The builder is built here, at run time, so items added to it before the task
                // runs are included.
                val items = (c as ImmutableList.Builder<Any>).build()
                val dispatcher = holder.c
                val player = dispatcher.g
                val periodState = dispatcher.d

                // The queue is replaced as a whole rather than merged with the old one.
                periodState.b = ImmutableList.copyOf(items)
                // With an empty queue, the playing and reading ids keep their previous values.
                // Otherwise the head of the queue becomes the playing period and d becomes the
                // reading period.
                if (!items.isEmpty()) {
                    periodState.e = items[0] as s5.s_2
                    periodState.f = d as s5.s_2
                }
                // The current period is filled only when unset, and an existing value is left as
                // it is.
                if (periodState.d == null) {
                    periodState.d = o.u_2.d(player, periodState.b as ImmutableList<*>, periodState.e as s5.s_2?, periodState.a as d2_2)
                }
                // Runs last so that the timeline update works on the queue and ids set above.
                periodState.j((player as g0_2).D())
            }
            1 -> {
                val loader = b as f3.m_2
                val callback = c as EmojiCompat.MetadataRepoLoaderCallback
                val executor = d as ThreadPoolExecutor
                // Any failure in this block, including the missing-provider case, ends in the
                // catch below.
                try {
                    val provider = ce.k_2.B(loader.b)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val providerLoader = provider.b as i1.r_2
                    // The executor is stored under the loader's lock before the load starts.
                    synchronized(providerLoader.d) {
                        providerLoader.f = executor
                    }
                    (provider.b as i1.j_2).a(i1.m_2(callback, executor))
                } catch (e: Throwable) {
                    // On failure the callback is told once and the executor is shut down, so its
                    // threads do not outlive a load that will not finish.
                    callback.x0(e)
                    executor.shutdown()
                }
            }
            2 -> {
                val awaitingContainerChanges = b as MutableList<Any?>
                val operation = c as FragmentOperation
                // The contains check makes the state apply at most once. If the operation was
                // already removed elsewhere, nothing happens.
                if (awaitingContainerChanges.contains(operation)) {
                    awaitingContainerChanges.remove(operation)
                    // The fragment's view can be null if the fragment has no view, and that null
                    // is passed on to applyState.
                    val view = operation.c!!.G
                    operation.a.applyState(view)
                }
            }
            3 -> {
                val controller = DefaultSpecialEffectsController(b!!)
                val animationInfo = d as AnimationInfo
                // The container's view transition ends before the effect is marked complete.
                controller.a.endViewTransition(c as View)
                animationInfo.e()
            }
            4 -> {
                val source = b as VideoRendererEventListener.EventDispatcher
                // The collector is reached by going from the dispatcher's listener to the
                // ExoPlayerImpl behind it, then to that player's analytics collector.
                val dispatcher = source.c.a.r
                // The event time is generated once and used both for sending and inside the event
                // object.
                val eventtime = dispatcher.T()
                dispatcher.U(eventtime, 1017, q4.b_2(eventtime, c as p0_2?, d as s4.g_2?))
            }
            5 -> {
                val source = b as AudioRendererEventListener.EventDispatcher
                val dispatcher = source.c.a.r
                val eventtime = dispatcher.T()
                // Takes the same route as kind 4, with the audio dispatcher's listener.
                dispatcher.U(eventtime, 1009, c2(eventtime, c as p0_2?, d as s4.g_2?))
            }
            6 -> {
                val event = b as s5.x_2
                // The dispatcher's window index and period id are passed to the listener
                // unchanged.
                val index = event.a
                val periodId = event.b
                (c as s5.y_2).M(index, periodId, d as s5.n_2?)
            }
            else -> {
                // Every kind other than 0 to 6 is treated as a DRM error event.
                val event = b as t4.n_2
                val index = event.a
                val periodId = event.b
                (c as t4.o_2).n(index, periodId, d as Exception?)
            }
        }
    }

}
