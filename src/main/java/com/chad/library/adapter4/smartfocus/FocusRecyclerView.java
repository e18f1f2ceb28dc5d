/*
 * A RecyclerView tuned for key-driven focus: it is not focusable itself, so focus passes to its
 * cells; item animations are off; every scroll call is logged; and each one-argument
 * smoothScrollBy records its offsets in scrollValue and runs an optional hook first.
 * dispatchKeyEvent swallows key-down events while adapter updates are pending or the list is still
 * scrolling, unless delay is zero. currentState is a plain settable field and is never read here.
 */
package com.chad.library.adapter4.smartfocus;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.Logger;

import android.view.animation.Interpolator;
import com.galveria.vrplay.R;

import ui.UiState;

import widget.FocusAware;

public class FocusRecyclerView extends RecyclerView implements FocusAware {

    /**
     * Holds dx and dy from the latest one-argument smoothScrollBy. getScrollValue returns this
     * same instance, so holders see later updates.
     */
    public final Point scrollValue = new Point();

    public int currentState = 0;

    /**
     * Only zero versus non-zero matters in dispatchKeyEvent: zero turns off all key swallowing.
     */
    public int delay = 120;
    public Runnable runnable;

    public FocusRecyclerView(Context context) {
        super(context);
        init();
    }

    public FocusRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // With FOCUS_BEFORE_DESCENDANTS the group is offered focus first, but because it is not
        // focusable, requestFocus falls through to its children.
        setFocusable(false);
        setFocusableInTouchMode(false);
        setTag(getContext().getString(R.string.ignore_focus));
        setItemAnimator(null);
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

    }

    public Point getScrollValue() {
        return scrollValue;
    }

    @Override
    public final void scrollBy(int x, int y) {
        super.scrollBy(x, y);
        Logger.f(Log.DEBUG, "FocusRecyclerView", "scrollBy x=" + x + " y=" + y);
    }

    @Override
    public final void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        Logger.f(Log.DEBUG, "FocusRecyclerView", "scrollTo x=" + x + " y=" + y);
    }

    @Override
    public final void smoothScrollBy(int dx, int dy) {
        Logger.f(Log.DEBUG, "FocusRecyclerView", "smoothScrollBy dx=" + dx + " dy=" + dy);
        // Both branches store the same offsets, so the layout manager's type makes no difference
        // here.
        if (getLayoutManager() instanceof UiState) {
            scrollValue.set(dx, dy);
        } else {
            scrollValue.set(dx, dy);
        }

        // The hook runs synchronously on the caller's thread after scrollValue is set, so it can
        // read this scroll's offsets.
        if (runnable != null) runnable.run();
        smoothScrollBy(dx, dy, null);
    }

    @Override
    public final void smoothScrollBy(int dx, int dy, Interpolator interpolator) {
        // Integer.MIN_VALUE is RecyclerView's undefined-duration value, so RecyclerView picks the
        // duration from the distance.
        smoothScrollBy(dx, dy, interpolator, Integer.MIN_VALUE);
        Logger.f(Log.DEBUG, "FocusRecyclerView", "smoothScrollBy interpolator dx=" + dx + " dy=" + dy);
    }

    @Override
    public final void smoothScrollBy(int dx, int dy, Interpolator interpolator, int duration) {
        super.smoothScrollBy(dx, dy, interpolator, duration);
        Logger.f(Log.DEBUG, "FocusRecyclerView", "smoothScrollBy duration dx=" + dx + " dy=" + dy + " duration=" + Integer.MIN_VALUE);
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public final boolean isVerticalLayout() {
        // A null manager gives false. Any manager that is not a LinearLayoutManager
        // (GridLayoutManager is one) throws ClassCastException from the cast.
        return getLayoutManager() != null
                && ((LinearLayoutManager) getLayoutManager()).getOrientation()
                == RecyclerView.VERTICAL;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setDelayRunnable(Runnable pageInfo) {
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (delay == 0) {
            return super.dispatchKeyEvent(event);
        }
        System.currentTimeMillis();
        if (event.getAction() == KeyEvent.ACTION_DOWN && getChildCount() != 0) {
            if (this.getLayoutManager() instanceof GridLayoutManager) {
                // Once set to 200, delay stays non-zero, so the zero bypass above no longer
                // applies to later events.
                this.delay = 200;
            }
            // swallow key presses while updates are pending or the list is scrolling
            if (hasPendingAdapterUpdates() || this.getScrollState() != 0) {
                // Returning true marks the event as handled, so the focused child never receives
                // it and no focus move happens for this press. Key-up events are not swallowed and
                // still pass through.
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /** Focuses the cell at position if it is laid out; otherwise nothing changes. */
    public void tryFocusCell(int position) {
        View cell = getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(position);
        if (cell != null) {
            cell.requestFocus();
        }
    }
}
