/*
 * bind returns the view it is given, with no lookup and no cast.
 */
package controller

import android.view.View

/** The included no-content view (view_no_content) of a list page; it has no views the page reads. */
object ViewController {
    @JvmStatic
    fun bind(view: View): View = view
}
