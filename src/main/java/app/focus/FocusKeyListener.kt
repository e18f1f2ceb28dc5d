/*
 * Sorts D-pad presses on a list item by whether the item lies at the list's edge in the pressed
 * direction, then passes the key, position and edge flag to the owning adapter's keyHandler. For
 * grids, the edge tests sum span sizes from item 0 to find where the item falls in its row. For
 * linear layouts, they use orientation and the first or last index. Only ACTION_DOWN events on a
 * FocusAware list with a valid adapter position reach the handler. Everything else returns false,
 * so normal key handling goes on.
 */
package app.focus

import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.smartfocus.FocusRecyclerView

import util.Logger

import widget.FocusAware

import androidx.recyclerview.widget.RecyclerView.ViewHolder as ItemViewHolder
import com.chad.library.adapter4.BaseQuickAdapter

import wrapper.ItemWrapper

import placeholder.PlaceholderItem

class FocusKeyListener(private val viewHolder: ItemViewHolder, private val owner: FocusAdapter) :
    View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        val position = viewHolder.adapterPosition
        if (position != RecyclerView.NO_POSITION) {
            val recyclerView = owner.recyclerView
            if (recyclerView is FocusAware && event.action == KeyEvent.ACTION_DOWN) {
                // Whether the focused item sits at the edge in the pressed direction
                var isEdge = false
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT -> run {
                        // The list is assumed to be a FocusRecyclerView as well as FocusAware; any
                        // other FocusAware view would fail this cast.
                        val fr = recyclerView as FocusRecyclerView
                        if (fr.layoutManager is GridLayoutManager) {
                            val lm = fr.layoutManager as GridLayoutManager
                            val lookup = lm.spanSizeLookup
                            var allSpanCount = 0
                            run {
                                var i = 0
                                while (i < position) {
                                    allSpanCount += lookup.getSpanSize(i)
                                    i++
                                }
                            }
                            // A running total divisible by spanCount means the item starts a row.
                            // With spanCount 3 and size-1 items, position 3 sums to 3 and is an
                            // edge; position 4 sums to 4 and is not.
                            if (allSpanCount % lm.spanCount == 0) {
                                isEdge = true
                            }
                        } else if (fr.layoutManager is LinearLayoutManager) {
                            // A vertical list has nothing to the left of any item; a horizontal
                            // one has nothing to the left only of its first item.
                            isEdge = fr.isVerticalLayout() || position == 0
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_UP -> run {
                        val fr = recyclerView as FocusRecyclerView
                        if (fr.layoutManager is GridLayoutManager) {
                            val lm = fr.layoutManager as GridLayoutManager
                            val lookup = lm.spanSizeLookup
                            lm.itemCount
                            val spanCount = lm.spanCount
                            var childSpanCount = 0
                            run {
                                var i = 0
                                while (i <= position) {
                                    childSpanCount += lookup.getSpanSize(i)
                                    i++
                                }
                            }
                            Logger.log(
                                3,
                                "FocusRecyclerView",
                                "isTopEdge num:allSpanCount=0childSpanCount=" + childSpanCount + "totalSpanCount=" + spanCount
                            )
                            // This total includes the item itself, so the item is in the first row
                            // while the total stays within spanCount. With spanCount 3, position 2
                            // gives 3 (edge) and position 3 gives 4 (not).
                            isEdge = childSpanCount <= spanCount
                        } else if (fr.layoutManager is LinearLayoutManager) {
                            // Horizontal lists have no item above any item; vertical ones have
                            // none only above position 0.
                            isEdge = !fr.isVerticalLayout() || position == 0
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_RIGHT -> run {
                        val fr = recyclerView as FocusRecyclerView
                        if (fr.layoutManager is GridLayoutManager) {
                            val lm = fr.layoutManager as GridLayoutManager
                            val lookup = lm.spanSizeLookup
                            val spanCount = lm.spanCount
                            var allSpanCount = 0
                            run {
                                var i = 0
                                while (i <= position) {
                                    allSpanCount += lookup.getSpanSize(i)
                                    i++
                                }
                            }
                            // Because the total includes the item, divisibility means the item
                            // ends its row; position 2 with spanCount 3 and size-1 items gives 3.
                            if (allSpanCount % spanCount == 0) {
                                isEdge = true
                            } else if (fr.adapter != null && position == fr.adapter!!.itemCount - 1) {
                                isEdge = true
                            }
                        } else if (fr.layoutManager is LinearLayoutManager) {
                            if (fr.isVerticalLayout()) {
                                isEdge = true
                            } else if (fr.adapter != null && position == fr.adapter!!.itemCount - 1) {
                                isEdge = true
                            }
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_DOWN -> run {
                        val fr = recyclerView as FocusRecyclerView
                        if (fr.layoutManager is GridLayoutManager) {
                            val spanIndex: Int
                            if (fr.adapter is BaseQuickAdapter<*, *>) {
                                val adapter = fr.adapter as BaseQuickAdapter<*, *>
                                val items = adapter.items
                                spanIndex = try {
                                    val el = adapter.items[items.size - 1]
                                    // A wrapped, non-placeholder item at the end of adapter.items
                                    // sets spanIndex to 1, so that item is left out of the count
                                    // below; an empty list throws here and falls back to 0.
                                    if (el is ItemWrapper<*> && el.item !is PlaceholderItem) 1 else 0
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    0
                                }
                            } else {
                                spanIndex = 0
                            }
                            val lm = fr.layoutManager as GridLayoutManager
                            val lookup = lm.spanSizeLookup
                            var itemCount = lm.itemCount
                            val totalSpanCount = lm.spanCount
                            if (spanIndex != 0) {
                                itemCount--
                            }
                            var allSpanCount = 0
                            var childSpanCount = 0
                            var i = 0
                            // childSpanCount sums the spans before position. At the first index
                            // from position on, allSpanCount is seeded with that sum and then
                            // keeps growing, so it ends as the span total of all counted items.
                            while (i < itemCount) {
                                if (i < position) {
                                    childSpanCount += lookup.getSpanSize(i)
                                } else {
                                    if (allSpanCount == 0) allSpanCount = childSpanCount
                                    allSpanCount += lookup.getSpanSize(i)
                                }
                                i++
                            }
                            // The item is an edge when the spans from it to the end fit in one
                            // row. With spanCount 3 and 7 size-1 items, position 4 gives 7-4=3
                            // (edge) and position 3 gives 4 (not). If position is at or past
                            // itemCount, allSpanCount stays 0 and the test is true.
                            isEdge = allSpanCount - childSpanCount <= totalSpanCount
                        } else if (fr.layoutManager is LinearLayoutManager) {
                            isEdge = !fr.isVerticalLayout() || position == fr.layoutManager!!.itemCount - 1
                        }
                    }
                }
                val keyHandler = owner.keyHandler
                // Keys other than the four D-pad directions reach the handler with isEdge false;
                // with no handler, the key is not consumed.
                return keyHandler?.onKey(owner, view, position, keyCode, event, isEdge) ?: false
            }
        }
        return false
    }
}
