/*
 * A static entry point that hands a view to ext.ViewUtils.bindMultiState and returns its result.
 */
package multistate

import android.view.View

/** Wraps a page in its state container, under the name some callers import: one class, ext.ViewUtils. */
object MultiStateBinder {
    @JvmStatic
    fun bind(view: View) = ext.ViewUtils.bindMultiState(view)
}
