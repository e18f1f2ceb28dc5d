/*
 * Holds the large app card's root CardView, its background image and its two texts. The
 * constructor is public, so the caller supplies views that were already looked up.
 */
package bindings

import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding

/**
 * View binding of item_app_content_type1, the large app card. [kind] tells the layouts of the
 * merged binding class apart (4).
 */
class AppContentType1Binding(
    private val rootView: CardView,
    @JvmField val ivBackground: ImageView,
    @JvmField val tvLabel: TextView,
    @JvmField val tvName: TextView,
    @JvmField val kind: Int,
) : ViewBinding {
    override fun getRoot() = rootView
}
