/*
 * Holds an owner that in turn holds the ExoPlayer instance.
 */
package o6

import com.google.android.exoplayer2.ExoPlayer

/** The player's renderer callback, holding its [owner] (FocusRunnable mode 2). */
class PlayerStateCallback(@JvmField val owner: Owner) {
    class Owner(@JvmField val player: ExoPlayer)
}
