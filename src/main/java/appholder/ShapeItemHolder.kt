/*
 * Row holder for a home tab. It inflates its binding with the parent's context and passes
 * binding.b up as the item view.
 */
package appholder

import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.ItemRowBinding
import recycler.ItemViewHolder

/** A home tab (item_sys_app): b the ShapeFrameLayout root, c the icon, d the label. */
class ShapeItemHolder private constructor(val binding: ItemRowBinding) : ItemViewHolder(binding.b) {

    /**
     * The parent is passed to the binding factory along with the inflater.
     */
    constructor(parent: ViewGroup) : this(ItemRowBinding.sysApp(LayoutInflater.from(parent.context), parent))

    /**
     * The tab is drawn selected while it is focused or selected; its background shows the focused
     * look over the selected one, so a focused tab looks focused either way.
     */
    fun updateState(focused: Boolean, selected: Boolean) {
        // Only the selected state is set. It is true for focused, for selected or for both, and
        // false only when neither holds.
        binding.b.isSelected = focused || selected
    }
}
