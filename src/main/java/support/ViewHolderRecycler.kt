/*
 * Clears the image loads of a recycled row by walking the view tree down from the row's root view.
 */
package support

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import imaging.ImageLoader
import recycler.ItemViewHolder

/** Work done when the list recycles a row. */
object ViewHolderRecycler {
    /** Cancels the row's image loads, so a late image of its last item never shows in its next. */
    fun recycle(holder: ItemViewHolder) = clearImages(holder.itemView)

    /**
     * Works depth-first, so an ImageView at any depth is cleared; a view that is neither an
     * ImageView nor a ViewGroup is skipped.
     */
    private fun clearImages(view: View) {
        if (view is ImageView) ImageLoader.clear(view) else if (view is ViewGroup) view.children.forEach(::clearImages)
    }
}
