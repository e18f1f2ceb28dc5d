/*
 * A single callback, passing the adapter, the clicked view and its position together.
 */
package focus

import android.view.View
import app.focus.FocusAdapter

/** Click on the item at position of a FocusAdapter. */
interface FocusClickListener {
    fun onItemClick(adapter: FocusAdapter, view: View, position: Int)
}
