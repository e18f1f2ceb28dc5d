/*
 * Builds a row holder from o_2.O's binding for the parent, with its b view, cast to LinearLayout,
 * as the item view.
 */
package listing

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import databinding.ItemRowBinding as o_2
import recycler.ItemViewHolder

class MenuItemHolder private constructor(val binding: o_2) : ItemViewHolder(binding.b as LinearLayout) {

    constructor(parent: ViewGroup) : this(
        o_2.O(LayoutInflater.from(parent.context), parent)
    )
}
