/*
 * inflate inflates home_state_no_content and passes the view to bind. bind casts the root to
 * FrameLayout and looks up content, cv_reload and tv_text with requiredView. The private
 * constructor makes these two the only ways to get a binding.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import binding.requiredView
import com.galveria.vrplay.R
import com.hjq.shape.view.ShapeTextView

/** View binding of home_state_no_content, the home pages' state layout. */
class HomeStateBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val content: LinearLayout,
    @JvmField val cvReload: ShapeTextView,
    @JvmField val tvText: TextView,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.home_state_no_content, parent, attachToParent))

        /**
         * A root that is not a FrameLayout throws ClassCastException before any id is looked up.
         * The lookups run in constructor order.
         */
        @JvmStatic
        fun bind(root: View) = HomeStateBinding(
            root as FrameLayout, root.requiredView(R.id.content), root.requiredView(R.id.cv_reload),
            root.requiredView(R.id.tv_text)
        )
    }
}
