/*
 * Both helpers are static to Java through @JvmStatic. loadImage starts a Glide request tied to the
 * view's lifecycle, and into replaces any earlier request on that view.
 */
package ext

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zy.multistatepage.MultiStateContainer
import com.zy.multistatepage.MultiStatePage

/** View helpers of the shop pages: Glide images and the multi-state container. */
object ViewUtils {
    /** Loads [url] into [view], showing [placeholder] until it arrives and when it fails. */
    @JvmStatic
    fun loadImage(view: ImageView, url: String?, placeholder: Int) {
        // The same drawable id serves as placeholder and error image, so a failed or null url
        // leaves the placeholder showing.
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view)
    }

    /** Wraps [view] in a MultiStateContainer, which takes its place. */
    @JvmStatic
    fun bindMultiState(view: View): MultiStateContainer = MultiStatePage.bindMultiState(view)
}
