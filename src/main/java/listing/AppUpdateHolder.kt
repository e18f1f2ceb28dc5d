package listing

import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.ItemAppBinding

/**
 * Inflates the same layout as AppItemHolder. The separate class lets the holder casts in
 * PreviewListAdapter tell its branches apart.
 */
class AppUpdateHolder private constructor(val binding: ItemAppBinding) : z1.j1_2(binding.root) {

    constructor(parent: ViewGroup) : this(
        ItemAppBinding.inflate(LayoutInflater.from(parent.context), parent)
    )
}
