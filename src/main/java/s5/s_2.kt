/*
 * These are aliases only, so each short name is the ExoPlayer type itself and values pass between
 * the two names with no conversion.
 */
package s5

import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener

// ExoPlayer's media-source classes under the short names the merged runnable (c1_2) uses.

typealias s_2 = MediaSource.MediaPeriodId
typealias x_2 = MediaSourceEventListener.EventDispatcher
typealias y_2 = MediaSourceEventListener
typealias n_2 = MediaLoadData
