package listing

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import databinding.ItemRowBinding as o_2
import recycler.ItemViewHolder

/**
 * The binding's b view must be a CardView, or the cast throws at construction.
 */
class PreviewCardHolder private constructor(val binding: o_2) : ItemViewHolder(binding.b as CardView) {

    constructor(parent: ViewGroup) : this(
        o_2.P(LayoutInflater.from(parent.context), parent)
    )
}
