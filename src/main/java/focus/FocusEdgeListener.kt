/*
 * Every method has a default, so a page overrides only the ones it has. The three composite
 * getters fall back through the others with the elvis operator. For example, a page that overrides
 * only getFocusedItemView gets that view from getFocusView. getLoadingView, getEmptyView,
 * getErrorView, getFocusedChild and getFocusEdgeView feed none of the composite getters.
 */
package focus

import android.view.View

/**
 * A page that hands focus on at its edges: the view that takes focus when the page is entered,
 * and the views at its first (top/left) and last (bottom/right) edge. A page without one returns
 * null.
 */
interface FocusEdgeListener {
    /**
     * getDefaultFocusView wins, then getFocusedItemView, then getStateButtonView; the result is
     * null only when all three are.
     */
    fun getFocusView(): View? = getDefaultFocusView() ?: getFocusedItemView() ?: getStateButtonView()

    fun getFirstFocusView(): View? = getFocusEdgeTop() ?: getViewModelPlaceholder()

    fun getLastFocusView(): View? = getFocusEdgeBottom() ?: getHeaderView()

    /** The same views under the names the management pages give them. */
    fun getDefaultFocusView(): View? = null

    fun getFocusEdgeTop(): View? = null

    fun getFocusEdgeBottom(): View? = null

    fun getFocusedItemView(): View? = null

    /** Views of the list pages' state pages; none of them is handed focus from outside. */
    fun getLoadingView(): View? = null

    fun getEmptyView(): View? = null

    fun getErrorView(): View? = null

    /** The home screen's names: the view that last had focus in its tab bar, and its edge view. */
    fun getFocusedChild(): View? = null

    fun getFocusEdgeView(): View? = null

    /** The same views under the names the app detail gives them. */
    fun getStateButtonView(): View? = null

    fun getViewModelPlaceholder(): View? = null

    fun getHeaderView(): View? = null
}
