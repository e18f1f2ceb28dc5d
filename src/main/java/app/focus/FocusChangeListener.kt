/*
 * Passes an item view's focus changes to the owning adapter's focusListener, along with the item's
 * adapter position, but only while the holder is still bound to an item and the list is not
 * scrolling.
 */
package app.focus

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import androidx.recyclerview.widget.RecyclerView.ViewHolder as ItemViewHolder

class FocusChangeListener(private val viewHolder: ItemViewHolder, private val owner: FocusAdapter) :
    View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        val position = viewHolder.adapterPosition
        // Focus changes that happen while the list is flinging or being dragged are dropped rather
        // than reported.
        if (position != RecyclerView.NO_POSITION && owner.recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            owner.focusListener?.onItemFocusChange(owner, view, position, hasFocus)
        }
    }
}
