/*
 * Holds the four views the caller passes, plus kind, an Int stored as given and not read within
 * this class. getRoot returns the FrameLayout passed first.
 */
package databinding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * View binding of item_app_content_type2, the app card with its icon: c the background, d the
 * icon, e the label, f the name. [kind] tells the layouts of the merged binding class apart (5).
 */
class ItemAppContentType2Binding(
    private val rootView: FrameLayout,
    @JvmField val c: ImageView,
    @JvmField val d: ImageView,
    @JvmField val e: TextView,
    @JvmField val f: TextView,
    @JvmField val kind: Int,
) : ViewBinding {
    override fun getRoot() = rootView
}
