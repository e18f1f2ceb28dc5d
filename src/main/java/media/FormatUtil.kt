/*
 * Thin static wrappers over ExoPlayer that give a MIME type's track type and the device SDK level.
 */
package media

import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util

/** The track type of a sample MIME type (ClickDispatcher kind 18). */
object FormatUtil {
    @JvmStatic
    fun getTrackType(mimeType: String?) = MimeTypes.getTrackType(mimeType)
}

object PlaybackConstants {
    @JvmField val API_LEVEL = Util.SDK_INT
}
