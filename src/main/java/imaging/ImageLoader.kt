/*
 * Wraps Glide to load images into a list's ImageView and to clear them.
 */
package imaging

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Images of the lists, loaded by Glide. */
object ImageLoader {
    /** Shows [model] (a URL, a resource id, a drawable; null shows nothing) in [view]. */
    @JvmStatic
    fun load(view: ImageView, model: Any?) {
        Glide.with(view).load(model).into(view)
    }

    /** Cancels the load of [view], if any, and frees its image. */
    @JvmStatic
    fun clear(view: ImageView) {
        // Clears through the application-level request manager rather than one tied to the view's
        // activity or fragment lifecycle.
        Glide.with(view.context.applicationContext).clear(view)
    }
}
