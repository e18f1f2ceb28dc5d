package focus

import android.view.View

/**
 * A page that hands focus on at its edges: the view that takes focus when the page is entered,
 * and the views at its first (top/left) and last (bottom/right) edge. A page without one returns
 * null.
 */
interface FocusEdgeListener {
    fun getFocusView(): View? = null

    fun getFirstFocusView(): View? = null

    fun getLastFocusView(): View? = null
}
