package listing

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.core.view.o_2

/**
 * The binding's b view must be a CardView, or the cast throws at construction.
 */
class PreviewCardHolder private constructor(val binding: o_2) : z1.j1_2(binding.b as CardView) {

    constructor(parent: ViewGroup) : this(
        o_2.P(LayoutInflater.from(parent.context), parent)
    )
}
