/*
 * Holds a video card's views behind the ViewBinding interface: the CardView root, its image and
 * three text views.
 */
package itemviews

import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding

/**
 * View binding of the video cards, item_video_content_type1 ([kind] 0) and
 * item_video_content_type2 ([kind] 1).
 */
class VideoItemBinding(
    private val rootView: CardView,
    @JvmField val ivBackground: ImageView,
    @JvmField val tvLabel: TextView,
    @JvmField val tvName: TextView,
    @JvmField val tvType: TextView,
    @JvmField val kind: Int,
) : ViewBinding {
    /**
     * The CardView is what getRoot hands out as the item's view.
     */
    override fun getRoot() = rootView
}
