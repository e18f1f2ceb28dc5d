/*
 * Passes the lookup to ViewBindings, where a missing id yields null instead of throwing.
 */
package viewutil

import android.view.View
import androidx.viewbinding.ViewBindings

/** Child-view lookup as a generated binding does it. */
object ViewLookup {
    @JvmStatic
    fun findChildViewById(rootView: View, id: Int): View? = ViewBindings.findChildViewById(rootView, id)
}
