/*
 * Holds an app row binding, inflated with the parent's context, so adapters can set its views; the
 * root becomes the item view.
 */
package listing

import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.ItemAppBinding
import recycler.ItemViewHolder

class AppItemHolder private constructor(val binding: ItemAppBinding) : ItemViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        ItemAppBinding.inflate(
            LayoutInflater.from(parent.context),
            parent
        )
    )
}
