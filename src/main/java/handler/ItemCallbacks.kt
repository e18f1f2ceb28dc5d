/*
 * Returns false for every long click at any position, so a long click is never marked as consumed.
 */
package handler

import android.view.View
import com.chad.library.adapter4.BaseQuickAdapter

/** A list's long-click handling; kind 8, the app shop's grid, leaves long clicks unhandled. */
class ItemCallbacks(private val kind: Int) : BaseQuickAdapter.OnItemLongClickListener<Any> {
    override fun onLongClick(adapter: BaseQuickAdapter<Any, *>, view: View, position: Int) = false
}
