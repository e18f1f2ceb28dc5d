/*
 * Wraps an app row binding, inflated for the given parent, as a list holder using its root view.
 */
package listing

import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.ItemAppBinding
import recycler.ItemViewHolder

class AppCardHolder private constructor(val binding: ItemAppBinding) : ItemViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        ItemAppBinding.inflate(LayoutInflater.from(parent.context), parent)
    )
}
