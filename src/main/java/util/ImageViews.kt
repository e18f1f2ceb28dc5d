/*
 * Both forms end in the same setImageBitmap call, so Java callers and Kotlin extension callers get
 * identical behaviour.
 */
package util

import android.graphics.Bitmap
import android.widget.ImageView

/** Shows [bitmap] in this view; null clears it. */
fun ImageView.loadBitmap(bitmap: Bitmap?) = setImageBitmap(bitmap)

/** The same helper in object form, as ImageViewExt.setBitmap(view, bitmap). */
object ImageViewExt {
    fun setBitmap(view: ImageView, bitmap: Bitmap?) = view.loadBitmap(bitmap)
}
