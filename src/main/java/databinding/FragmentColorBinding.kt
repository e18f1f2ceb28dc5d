/*
 * inflate inflates fragment_test and hands the result to bind. bind casts the root to FrameLayout
 * and finds color_view. The private constructor keeps these two as the only factories.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import binding.requiredView
import com.galveria.vrplay.R

/** View binding of fragment_test, the demo fragments' one colour view. */
class FragmentColorBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val colorView: View,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * When attachToParent is true, LayoutInflater.inflate returns parent rather than the new
         * layout, so bind then casts parent to FrameLayout.
         */
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.fragment_test, parent, attachToParent))

        @JvmStatic
        fun bind(root: View) = FragmentColorBinding(root as FrameLayout, root.requiredView(R.id.color_view))
    }
}
