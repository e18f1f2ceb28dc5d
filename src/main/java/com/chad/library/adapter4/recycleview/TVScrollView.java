package com.chad.library.adapter4.recycleview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * Scroll view that works out its own scroll amount for bringing a rectangle into view. Direction
 * comes from comparing the rectangle with the focused view, not with the screen edges, and a
 * half-screen centring offset is added on top.
 */
public class TVScrollView extends NestedScrollView {

    public TVScrollView(Context context) {
        super(context);
    }

    public TVScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final int computeScrollDeltaToGetChildRectOnScreen(Rect r) {
        // if there are no children don't do anything
        if (getChildCount() == 0) return 0;
        int height = getHeight();
        int screenTop = getScrollY();
        int screenBottom = screenTop + height;
        int fadingEdge = getVerticalFadingEdgeLength();
        // leave room for top fading edge as long as
        // rect isn't at very top
        if (r.top > 0) {
            screenTop += fadingEdge;
        }
        // leave room for bottom fading edge as long as
        // rect isn't at very bottom
        if (r.bottom < getChildAt(0).getHeight()) {
            screenBottom -= fadingEdge;
        }
        // Stays (0,0,0,0) when nothing has focus, so the comparisons below then run against the
        // content's top-left corner.
        Rect focusRect = new Rect();
        if (findFocus() != null) {
            offsetDescendantRectToMyCoords(findFocus(), focusRect);
        }
        int scrollYDelta = 0;

        // A rectangle that only partly overlaps the focused view matches neither branch, so it
        // gets no delta here.
        if (r.top > focusRect.top && r.bottom > focusRect.bottom) {
            // need to move down to get it in view: move down just enough so
            // that the entire rectangle is in view (or at least the first
            // screen size chunk).
            if (r.height() > height) {
                // just enough to get screen size chunk on
                scrollYDelta += (r.top - screenTop);

            } else {
                // get entire rect at bottom of screen
                scrollYDelta += (r.bottom - screenBottom);
            }
            // make sure we aren't scrolling beyond the end of our content
            int bottom = getChildAt(0).getBottom();
            int distanceToBottom = bottom - screenBottom;
            scrollYDelta = Math.min(scrollYDelta, distanceToBottom);
            // Added after the clamp, so the total can go past distanceToBottom. Example: height
            // 1000 and rect height 200 add 400.
            scrollYDelta += (getHeight() - r.height()) / 2;
        } else if (r.top < focusRect.top && r.bottom < focusRect.bottom) {
            // need to move up to get it in view: move up just enough so
            // that the entire rectangle is in view (or at least the first
            // screen size chunk).
            if (r.height() > height) {
                // just enough to get screen size chunk on
                scrollYDelta -= (screenBottom - r.bottom);

            } else {
                // get entire rect at top of screen
                scrollYDelta -= (screenTop - r.top);
            }
            // make sure we aren't scrolling any further than the top of our content
            scrollYDelta = Math.max(scrollYDelta, -getScrollY());
            scrollYDelta -= (getHeight() - r.height()) / 2;

        }
        // rect in the upper half: scroll back to the top instead
        if (r.top < getBottom() / 2) {
            smoothScrollBy(0 - getScrollX(), 0 - getScrollY());
            scrollYDelta = 0;
        }
        return scrollYDelta;
    }
}
