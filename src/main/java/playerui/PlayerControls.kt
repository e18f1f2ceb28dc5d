/*
 * Small holders for the player control view and its overflow animators, plus ExoPlayer UI resource
 * ids exposed as fields.
 */
package playerui

import android.animation.Animator
import com.google.android.exoplayer2.ui.R
import com.google.android.exoplayer2.ui.StyledPlayerControlView

// The player control view's settings and overflow pieces (ClickDispatcher kinds 18-21).

/** A settings row handler of [playerView]. */
class PlayerControlBinding(@JvmField val playerView: StyledPlayerControlView)

/** The settings list of [playerView], at the row that was clicked. */
class PlayerControlHolder(@JvmField val playerView: StyledPlayerControlView, private val index: Int) {
    /**
     * Returns the row index fixed at construction.
     */
    fun currentIndex() = index
}

/** Shows and hides the extra controls behind the overflow buttons. */
class OverflowMenuController(@JvmField val showAnimator: Animator, @JvmField val hideAnimator: Animator, private val resetTimer: Runnable) {
    /**
     * Runs the wrapped timer reset on the calling thread.
     */
    fun resetHideTimer() = resetTimer.run()
}

/**
 * Ids from ExoPlayer's UI resources, read once on first use of the object.
 */
object OverflowIds {
    @JvmField val exo_overflow_show = R.id.exo_overflow_show
    @JvmField val exo_overflow_hide = R.id.exo_overflow_hide
}

object StringIds {
    @JvmField val exo_track_selection_auto = R.string.exo_track_selection_auto
}
