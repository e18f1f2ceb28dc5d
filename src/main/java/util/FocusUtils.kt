/*
 * Every public entry point ends in shake and differs only in whether it moves translationY or
 * translationX; none of them changes focus.
 */
package util

import android.view.View
import android.view.animation.CycleInterpolator

/**
 * Feedback for a D-pad key that has nowhere to go: the focused view shakes along the key's axis
 * and keeps focus.
 */
object FocusUtils {
    private fun shake(view: View, property: String) {
        // Animates from 0 toward 8 pixels, and CycleInterpolator(2f) turns that into two full sine
        // cycles between -8 and 8. Since sin(4π) is 0, the view ends back at 0, where it started.
        android.animation.ObjectAnimator.ofFloat(view, property, 0f, 8f).apply {
            // The 300 ms covers both cycles, so each cycle takes 150 ms.
            duration = 300
            interpolator = CycleInterpolator(2f)
        }.start()
    }

    /** Up or down at an edge. */
    @JvmStatic
    fun consumeVertical(view: View) = shake(view, "translationY")

    /** Left or right at an edge. */
    @JvmStatic
    fun consumeHorizontal(view: View) = shake(view, "translationX")

    @JvmStatic
    fun focusUpEdge(view: View) = consumeVertical(view)

    @JvmStatic
    fun focusLeftEdge(view: View) = consumeHorizontal(view)

    @JvmStatic
    fun keepFocusVertical(view: View) = consumeVertical(view)

    @JvmStatic
    fun keepFocusHorizontal(view: View) = consumeHorizontal(view)

    @JvmStatic
    fun focusUp(view: View) = consumeVertical(view)

    @JvmStatic
    fun focusLeft(view: View) = consumeHorizontal(view)

    /** Left or right at the end of the home tab bar. */
    @JvmStatic
    fun onSideKey(view: View) = consumeHorizontal(view)
}
