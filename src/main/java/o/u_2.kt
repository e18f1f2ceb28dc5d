/*
 * Calls a private static method of ExoPlayer's analytics collector through reflection to find the
 * player's current media period.
 */
package o

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource.MediaPeriodId
import com.google.common.collect.ImmutableList

/**
 * DefaultAnalyticsCollector's MediaPeriodQueueTracker statics (the class is private there), reached by
 * name (c1_2 kind 0): d finds the player's current media period in the queue.
 */
object u_2 {
    @JvmStatic
    fun d(player: Player, queue: ImmutableList<*>, playingMediaPeriod: MediaPeriodId?, period: Timeline.Period): MediaPeriodId? =
        Class.forName("com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector\$MediaPeriodQueueTracker")
            .getDeclaredMethod("findCurrentPlayerMediaPeriodInQueue", Player::class.java, ImmutableList::class.java, MediaPeriodId::class.java, Timeline.Period::class.java)
            .apply { isAccessible = true }
            .invoke(null, player, queue, playingMediaPeriod, period) as MediaPeriodId?
}
