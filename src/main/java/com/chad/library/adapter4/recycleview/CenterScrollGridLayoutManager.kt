/*
 * Grid version of the same centring scheme: focus requests, finished layouts and
 * smoothScrollToPosition calls all become a smooth scroll toward the focused item's adapter
 * position. The FocusRecyclerView host is held weakly once attached, and until then centerItem
 * returns silently. isLayouting suppresses focus-driven scrolls during layout, isCentering
 * suppresses re-entry, and one lazily created ScrollSmoothScroller is reused for every target.
 */
package com.chad.library.adapter4.recycleview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager
import com.chad.library.adapter4.smartfocus.FocusRecyclerView
import java.lang.ref.WeakReference
import app.dispatch.ScrollSmoothScroller
import ui.UiState

/**
 * 该LayoutManager 注意 在RecycleView 中中使用。
 * 原理是:
 *
 * 强制焦点始终居中，使用滑动到指定位置的方式
 *
 */
open class CenterScrollGridLayoutManager : QuickGridLayoutManager, UiState {

    private var context: Context? = null

    /**
     * 包裹的recycleView的弱引用
     */
    private var weakRecyclerView: WeakReference<FocusRecyclerView?>? = null


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        this.context = context
    }

    constructor(context: Context?, spanCount: Int) : super(context!!, spanCount) {
        this.context = context
    }


    private var isLayouting = false
    private var isCentering = false


    final override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        centerItem(position)
    }

    final override fun onAttachedToWindow(view: RecyclerView?) {
        // Base attach handling runs first. The host is then captured only if none is held yet or
        // the old one has been collected.
        super.onAttachedToWindow(view)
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
                if (itemCount - getPosition(focusedChild!!) >= spanCount) {
                    centerItem(getPosition(focusedChild!!))
                }
            }
        } catch(e: Exception) {
            e.printStackTrace()
        }

        isLayouting = false
    }

    final override fun onRequestChildFocus(parent: RecyclerView, state: RecyclerView.State, child: View, focused: View?): Boolean {
        // Returning true marks the request as handled, so RecyclerView does not scroll by itself.
        // During layout nothing is scrolled here.
        if (isLayouting) {
            return true
        }
        if (!isCentering) {
            centerItem(getPosition(child))
        }
        return true
    }


    /**
     * 列表滚动器
     */
    private var smoothScroller: ScrollSmoothScroller? = null

    /**
     * 滚动到指定位置
     */
    fun centerItem(position: Int) {
        weakRecyclerView?.get() ?: run {
            return
        }
        // The flag is cleared as soon as startSmoothScroll returns, so it only blocks centring
        // started synchronously from within that call.
        isCentering = true
        if (smoothScroller == null) {
            smoothScroller = ScrollSmoothScroller(context!!, weakRecyclerView)
        }
        smoothScroller!!.targetPosition = position
        startSmoothScroll(smoothScroller)
        isCentering = false
    }

}
