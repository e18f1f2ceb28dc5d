package listing

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.o_2

/**
 * The binding's b view must be a LinearLayout, or the cast throws at construction.
 */
class MenuItemHolder private constructor(val binding: o_2) : z1.j1_2(binding.b as LinearLayout) {

    constructor(parent: ViewGroup) : this(
        o_2.O(LayoutInflater.from(parent.context), parent)
    )
}
