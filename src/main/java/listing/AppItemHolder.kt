package listing

import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.ItemAppBinding

/**
 * Built only from a parent ViewGroup, which supplies the inflation context.
 */
class AppItemHolder private constructor(val binding: ItemAppBinding) : z1.j1_2(binding.root) {

    constructor(parent: ViewGroup) : this(
        ItemAppBinding.inflate(
            LayoutInflater.from(parent.context),
            parent
        )
    )
}
