/*
 * Static forwarders to ext.ViewUtils: bindMultiState is exposed as wrapMultiState, and loadImage's
 * arguments pass through unchanged.
 */
package ce

import android.view.View
import android.widget.ImageView

/** The shop pages' view helpers, under the name some callers import: one class, ext.ViewUtils. */
object ViewUtils {
    @JvmStatic
    fun wrapMultiState(view: View) = ext.ViewUtils.bindMultiState(view)

    @JvmStatic
    fun loadImage(view: ImageView, url: String?, placeholder: Int) = ext.ViewUtils.loadImage(view, url, placeholder)
}
