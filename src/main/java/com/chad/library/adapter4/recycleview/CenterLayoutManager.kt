/*
 * Keeps the focused list item centred by turning focus requests, finished layouts and
 * smoothScrollToPosition calls into a smooth scroll toward that item's position. The host
 * FocusRecyclerView is held weakly from attach, and centerItem only logs and returns until it is
 * set. isLayouting stops focus-driven scrolls during layout, and isCentering stops re-entry. One
 * ScrollSmoothScroller is built on first use and then reused.
 */
package com.chad.library.adapter4.recycleview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.smartfocus.FocusRecyclerView
import java.lang.ref.WeakReference
import util.Logger
import app.dispatch.ScrollSmoothScroller
import ui.UiState

/**
 * 该LayoutManager 注意 在RecycleView 中中使用。
 *
 * 强制焦点始终居中，使用滑动到指定位置的方式
 *
 */
open class CenterLayoutManager : LinearLayoutManager, UiState {

    /**
     * Set only when the attached view is a FocusRecyclerView, so any other host leaves centring
     * disabled.
     */
    private var weakRecyclerView: WeakReference<FocusRecyclerView>? = null

    private var isLayouting = false

    private var isCentering = false

    private val context: Context

    private var smoothScroller: ScrollSmoothScroller? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes) {
        this.context = context
    }

    constructor(context: Context, orientation: Int) :
            super(context, orientation, false) {
        this.context = context
    }

    /**
     * The given view and state are ignored, so requested scrolls go through the same centring path
     * as focus moves.
     */
    final override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        centerItem(position)
    }
    final override fun onAttachedToWindow(view: RecyclerView?) {
        if (weakRecyclerView == null || weakRecyclerView?.get() == null) {
            if (view is FocusRecyclerView) {
                weakRecyclerView = WeakReference(view)
            }
        }
    }

    final override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        isLayouting = true
        try {
            super.onLayoutChildren(recycler, state)
            if (focusedChild != null && !isCentering) {
                // 布局完成后让焦点项重新居中
                if (itemCount - getPosition(focusedChild!!) >= 1) {
                    centerItem(getPosition(focusedChild!!))
                }
            }
        } catch(e: Exception) {
            e.printStackTrace()
        }

        isLayouting = false
    }

    final override fun onRequestChildFocus(parent: RecyclerView, state: RecyclerView.State, child: View, focused: View?): Boolean {
        // Returning true reports the request as handled, so RecyclerView skips its own scroll.
        // During layout nothing scrolls here, and onLayoutChildren re-centres afterwards.
        if (isLayouting) {
            return true
        }
        if (!isCentering) {
            centerItem(getPosition(child))
        }
        return true
    }

    /**
     * 滚动到指定位置
     */
     fun centerItem(position: Int) {
        weakRecyclerView?.get() ?: run {
            Logger.log("CenterLayoutManager", "weakRecyclerView is null")
            return
        }
        // The flag is cleared as soon as startSmoothScroll returns, so it only blocks centring
        // triggered synchronously inside that call.
        isCentering = true
        if (smoothScroller == null) {
            smoothScroller = ScrollSmoothScroller(context, weakRecyclerView)
        }
        smoothScroller!!.targetPosition = position
        startSmoothScroll(smoothScroller)
        isCentering = false
    }

}
