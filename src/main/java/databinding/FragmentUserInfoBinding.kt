/*
 * Holds the dialog's views as the caller found them. The three actions are ShapeTextViews, while
 * the other four are plain ImageViews and TextViews. getRoot returns the AutoFocusFrameLayout
 * passed first.
 */
package databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter4.smartfocus.AutoFocusFrameLayout
import com.hjq.shape.view.ShapeTextView

/** View binding of fragment_user_info, the logged-in user's dialog. */
class FragmentUserInfoBinding(
    private val rootView: AutoFocusFrameLayout,
    @JvmField val cvAccount: ShapeTextView,
    @JvmField val cvEdit: ShapeTextView,
    @JvmField val cvLogout: ShapeTextView,
    @JvmField val avatar: ImageView,
    @JvmField val close: ImageView,
    @JvmField val email: TextView,
    @JvmField val name: TextView,
) : ViewBinding {
    override fun getRoot() = rootView
}
