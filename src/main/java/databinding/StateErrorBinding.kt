/*
 * inflate inflates state_no_content, whose root must be a FrameLayout, and hands it to bind. bind
 * finds image, text and button by ids that match the field names. The private constructor leaves
 * inflate and bind as the only factories.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import binding.requiredView
import com.galveria.vrplay.R
import com.hjq.shape.view.ShapeTextView

/** View binding of state_no_content, the one-button state layout (error, no network, not logged in). */
class StateErrorBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val image: ImageView,
    @JvmField val text: TextView,
    @JvmField val button: ShapeTextView,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.state_no_content, parent, attachToParent))

        /**
         * The binding attaches no listener, so the click handling of button is left to whoever
         * holds the binding.
         */
        @JvmStatic
        fun bind(root: View) = StateErrorBinding(
            root as FrameLayout, root.requiredView(R.id.image), root.requiredView(R.id.text),
            root.requiredView(R.id.button)
        )
    }
}
