/*
 * Delivers a video input format change to an analytics listener through both callbacks: first the
 * deprecated two-argument one, then the one with the decoder reuse evaluation.
 */
package q4

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.util.ListenerSet

/** The analytics event of a video input format change (c1_2 kind 4): each analytics listener is told. */
class b_2(
    private val eventTime: AnalyticsListener.EventTime,
    private val format: Format?,
    private val evaluation: DecoderReuseEvaluation?,
) : ListenerSet.Event<AnalyticsListener> {
    @Suppress("DEPRECATION")
    override fun invoke(listener: AnalyticsListener) {
        // format must be non-null here, or !! throws NullPointerException before either callback
        // runs.
        listener.onVideoInputFormatChanged(eventTime, format!!)
        listener.onVideoInputFormatChanged(eventTime, format, evaluation)
    }
}
