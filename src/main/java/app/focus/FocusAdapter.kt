/*
 * Base adapter for lists navigated by D-pad. When the library binds click listeners to a new
 * holder, it also installs a key listener and a focus listener, each built from that holder and
 * this adapter, plus a click listener that resolves the item's current position.
 */
package app.focus

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import focus.FocusClickListener

/**
 * List adapter for D-pad lists: every item reports key-downs (with the list-edge flag) to
 * keyHandler, focus changes to focusListener and clicks to onItemClickListener.
 */
abstract class FocusAdapter : BaseQuickAdapter<Any, RecyclerView.ViewHolder>() {
    var focusListener: FocusListener? = null

    var keyHandler: FocusKeyHandler? = null

    /**
     * The JVM names give Java callers getFocusClickListener and setFocusClickListener.
     */
    @get:JvmName("getFocusClickListener")
    @set:JvmName("setFocusClickListener")
    var onItemClickListener: FocusClickListener? = null

    /** The same two slots under the names the home screen sets them by. */
    var clickListener: FocusClickListener? by this::onItemClickListener
    /**
     * Delegating to the other property's reference means that reading or writing either name uses
     * the same slot.
     */
    var keyListener: FocusKeyHandler? by this::keyHandler

    override fun bindViewClickListener(viewHolder: RecyclerView.ViewHolder, viewType: Int) {
        super.bindViewClickListener(viewHolder, viewType)
        val itemView = viewHolder.itemView
        itemView.setOnKeyListener(FocusKeyListener(viewHolder, this))
        itemView.onFocusChangeListener = FocusChangeListener(viewHolder, this)
        // setOnClickListener replaces any click listener installed earlier on the item view.
        itemView.setOnClickListener { view ->
            val position = viewHolder.bindingAdapterPosition
            // The item can be removed or unbound before the click runs; NO_POSITION (-1) then
            // skips both callbacks.
            if (position != RecyclerView.NO_POSITION) {
                // The adapter's own onItemClick runs before the external listener.
                onItemClick(view, position)
                onItemClickListener?.onItemClick(this, view, position)
            }
        }
    }
}
