package ui

import android.view.View
import android.widget.ImageView
import com.zy.multistatepage.MultiStateContainer
import com.zy.multistatepage.MultiStatePage
import imaging.ImageLoader

/** The detail pages' view helpers: the state container and Glide images. */
object MultiStateUtils {
    /** Wraps [view] in a MultiStateContainer, which takes its place. */
    @JvmStatic
    fun wrap(view: View): MultiStateContainer = MultiStatePage.bindMultiState(view)

    /** Shows the image at [url] in [view]. */
    @JvmStatic
    fun loadImage(view: ImageView, url: String?) = ImageLoader.load(view, url)
}
