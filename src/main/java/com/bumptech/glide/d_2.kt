/*
 * Adapter base for a ViewDragHelper callback. Each framework callback is overridden once and
 * forwarded to an abstract short-named method, so subclasses implement only those methods. The dx
 * and dy deltas and the pointer id of onEdgeTouched are dropped along the way.
 */
package com.bumptech.glide

import android.view.View
import androidx.customview.widget.ViewDragHelper

/**
 * ViewDragHelper.Callback under the short names DrawerDragCallback overrides: each real
 * callback hands on to its short name, less the arguments the drawer does not read.
 */
abstract class d_2 : ViewDragHelper.Callback() {
    abstract fun I(view: View): Int
    abstract fun X(edgeFlags: Int, pointerId: Int)
    abstract fun Y(edgeFlags: Int)
    abstract fun Z(view: View, pointerId: Int)
    abstract fun a0(state: Int)
    abstract fun b0(view: View, left: Int, top: Int)
    abstract fun c0(view: View, velocityX: Float, velocityY: Float)
    abstract fun l(view: View, left: Int): Int
    abstract fun m(view: View, top: Int): Int
    abstract fun l0(view: View, pointerId: Int): Boolean

    /**
     * A range of 0 makes the helper treat the child as not draggable horizontally.
     */
    override fun getViewHorizontalDragRange(child: View) = I(child)
    override fun onEdgeDragStarted(edgeFlags: Int, pointerId: Int) = X(edgeFlags, pointerId)
    override fun onEdgeTouched(edgeFlags: Int, pointerId: Int) = Y(edgeFlags)
    override fun onViewCaptured(capturedChild: View, activePointerId: Int) = Z(capturedChild, activePointerId)
    override fun onViewDragStateChanged(state: Int) = a0(state)
    override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) = b0(changedView, left, top)
    override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) = c0(releasedChild, xvel, yvel)
    /**
     * The returned value is where the child is actually placed; returning left unchanged lets it
     * move freely.
     */
    override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) = l(child, left)
    /**
     * Same as the horizontal case: the returned top is the position used, so a subclass can pin
     * the view by returning a fixed value.
     */
    override fun clampViewPositionVertical(child: View, top: Int, dy: Int) = m(child, top)
    /**
     * Returning true lets the helper capture this child and start dragging it.
     */
    override fun tryCaptureView(child: View, pointerId: Int) = l0(child, pointerId)
}
