/*
 * A RecyclerView LinearSmoothScroller whose behaviour switches on kind. kWeakRef centres the
 * target view, clamps the scroll to what a weakly held FocusRecyclerView can still move, and
 * records the offset on that view. It then requests focus on the target once the scroll duration
 * has passed. kEcommerceLayout scrolls by the distance a SnapHelper reports, with a density-based
 * speed and each time step capped at 100 ms. kCarousel and any other kind use the base scroller
 * throughout.
 */
package app.dispatch

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import android.view.View
import com.chad.library.adapter4.smartfocus.FocusRecyclerView
import ui.UiState as FocusLayoutManager
import java.lang.ref.WeakReference
import kotlin.math.min
import kotlin.math.sqrt
import androidx.recyclerview.widget.LinearSmoothScroller as BaseSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper as CenterSnapper
import androidx.recyclerview.widget.RecyclerView.SmoothScroller.Action as ScrollAction
import androidx.recyclerview.widget.RecyclerView.State as ScrollState

class ScrollSmoothScroller(
    val target: Any?,
    context: Context,
    val kind: Int,
) : BaseSmoothScroller(context) {

    /**
     * The view is held weakly, so it can be gone by the time a callback runs; every use calls
     * get() again and skips the work on null.
     */
    constructor(context: Context, r: WeakReference<*>?) : this(r, context, kWeakRef)

    /**
     * For kWeakRef the snap preference is ignored and the view's centre is moved onto the box's
     * centre. Example: box 0..1000 and view 100..300 give 500 - 200 = 300. Both halves use integer
     * division.
     */
    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
        return when (kind) {
            kWeakRef -> {
                (boxEnd - boxStart) / 2 + boxStart - ((viewEnd - viewStart) / 2 + viewStart)
            }
            else -> super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference)
        }
    }

    /**
     * The speed depends only on screen density: at 320 dpi each pixel takes 100 / 320 = 0.3125 ms.
     */
    override fun calculateSpeedPerPixel(metrics: DisplayMetrics): Float {
        return when (kind) {
            kEcommerceLayout -> 100.0f / metrics.densityDpi
            else -> super.calculateSpeedPerPixel(metrics)
        }
    }

    /**
     * Caps the base time at 100 ms. Example: at 320 dpi, 1000 px would take 313 ms from the speed
     * above but returns 100.
     */
    override fun calculateTimeForScrolling(distance: Int): Int {
        return when (kind) {
            kEcommerceLayout -> min(100, super.calculateTimeForScrolling(distance))
            else -> super.calculateTimeForScrolling(distance)
        }
    }

    /**
     * Puts the view into state 1 when a scroll stops; onTargetFound sets 0 as a scroll starts.
     */
    override fun onStop() {
        when (kind) {
            kWeakRef -> {
                @Suppress("UNCHECKED_CAST")
                val ref = target as WeakReference<FocusRecyclerView?>?
                ref?.get()?.setCurrentState(1)
            }
            else -> {}
        }
    }

    /**
     * The sign of the target vector becomes the snap preference. Because calculateDtToFit ignores
     * that preference for this kind, dx and dy come out as centring distances.
     */
    override fun onTargetFound(view: View, state: ScrollState, action: ScrollAction) {
        when (kind) {
            kWeakRef -> {
                var pointF = this.mTargetVector
                var dx = 0
                var dy = 0
                if (pointF != null && pointF.x != 0f) dx = if (pointF.x > 0f) 1 else -1
                dx = calculateDxToMakeVisible(view, dx)
                pointF = this.mTargetVector
                if (pointF != null && pointF.y != 0f) dy = if (pointF.y > 0f) 1 else -1
                dy = calculateDyToMakeVisible(view, dy)
                @Suppress("UNCHECKED_CAST")
                val ref = target as WeakReference<FocusRecyclerView?>?
                var dx2 = dx
                var dy2 = dy
                if (ref?.get() != null) {
                    // keep the vertical shift inside the scrollable range
                    var shiftY = -dy
                    val rv = ref.get()
                    if (rv != null) {
                        val offset = rv.computeVerticalScrollOffset()
                        val maxOffset = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent()
                        if (shiftY < 0) {
                            if (Math.abs(shiftY) > offset) shiftY = -offset
                        } else if (shiftY > maxOffset - offset) {
                            shiftY = maxOffset - offset
                        }
                    } else {
                        // If the view disappeared between the two get() calls, no vertical
                        // movement is requested.
                        shiftY = 0
                    }
                    dy2 = -shiftY
                    // keep the horizontal shift inside the scrollable range
                    var shiftX = -dx
                    val rv2 = ref.get()
                    if (rv2 != null) {
                        val offset = rv2.computeHorizontalScrollOffset()
                        val maxOffset = rv2.computeHorizontalScrollRange() - rv2.computeHorizontalScrollExtent()
                        if (shiftX < 0) {
                            if (Math.abs(shiftX) > offset) shiftX = -offset
                        } else if (shiftX > maxOffset - offset) {
                            shiftX = maxOffset - offset
                        }
                    } else {
                        shiftX = 0
                    }
                    dx2 = -shiftX
                }
                // The duration comes from the straight-line distance, for example 500 for dx2 =
                // 300 and dy2 = 400. The base time is divided by 0.3356 and rounded up.
                val time = Math.ceil(calculateTimeForScrolling(sqrt((dy2 * dy2 + dx2 * dx2).toDouble()).toInt()) / 0.3356).toInt()
                if (ref != null) {
                    val rv = ref.get()
                    if (rv != null) {
                        // Records the clamped scroll on the view and runs its runnable before the
                        // scroll animation starts.
                        val sv = rv.scrollValue
                        val x = -dx2
                        val y = -dy2
                        if (rv.layoutManager is FocusLayoutManager) sv.set(x, y) else sv.set(x, y)
                        rv.runnable?.run()
                        rv.setCurrentState(0)
                    }
                }
                // A zero duration leaves the action unchanged, so no scroll is issued.
                if (time > 0) {
                    val tim = this.mDecelerateInterpolator
                    action.dx = -dx2
                    action.dy = -dy2
                    action.duration = time
                    action.interpolator = tim
                }
                if (ref != null) {
                    val rv = ref.get()
                    // Focus is requested after the same delay as the scroll duration, on the view
                    // that was scrolled to.
                    rv?.postDelayed({ view.requestFocus() }, time.toLong())
                }
                return
            }
            // Both !! throw if the parent has no layout manager or the snap helper returns no
            // distance. The time uses the larger axis, not the diagonal: dx 120 and dy -30 give
            // 120.
            kEcommerceLayout -> {
                val pallow = target as CenterSnapper
                val pair = pallow.calculateDistanceToFinalSnap((view.parent as RecyclerView).layoutManager!!, view)!!
                val dx = pair[0]
                val dy = pair[1]
                val sqrt = Math.max(Math.abs(dx), Math.abs(dy)).toDouble()
                val time = Math.ceil(calculateTimeForScrolling(sqrt.toInt()) / 0.3356).toInt()
                if (time > 0) {
                    val tim = this.mDecelerateInterpolator
                    action.dx = dx
                    action.dy = dy
                    action.duration = time
                    action.interpolator = tim
                }
                return
            }
            else -> super.onTargetFound(view, state, action)
        }
    }

    /**
     * kCarousel has no branch of its own, so it behaves like any unlisted kind and uses the base
     * scroller.
     */
    companion object {
        const val kCarousel = 0
        const val kWeakRef = 1
        const val kEcommerceLayout = 2
    }
}
