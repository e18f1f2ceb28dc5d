/*
 * inflate inflates state_empty and passes the view to bind. bind casts the root to
 * ConstraintLayout and finds iv_box and tv_text. With the constructor private, these two are the
 * binding's only factories.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import binding.requiredView
import com.galveria.vrplay.R

/** View binding of state_empty. */
class StateEmptyBinding private constructor(
    private val rootView: ConstraintLayout,
    @JvmField val ivBox: ImageView,
    @JvmField val tvText: TextView,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.state_empty, parent, attachToParent))

        /**
         * Also binds a layout inflated elsewhere, as long as its root is a ConstraintLayout that
         * holds both ids.
         */
        @JvmStatic
        fun bind(root: View) =
            StateEmptyBinding(root as ConstraintLayout, root.requiredView(R.id.iv_box), root.requiredView(R.id.tv_text))
    }
}
