/*
 * Reads ExoPlayer's SDK_INT once, when the object is first used.
 */
package n6

import com.google.android.exoplayer2.util.Util

/** The device's API level as the player reads it (FocusRunnable mode 2). */
object PlaybackConstants {
    @JvmField val sdkLevel = Util.SDK_INT
}
