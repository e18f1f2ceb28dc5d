/*
 * Wraps a root and its grid, both passed in by the caller. recyclerView and list are getters for
 * rvList, so all three names give the same object.
 */
package databinding

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter4.smartfocus.FocusRecyclerView

/** View binding of fragment_app_content, a page's grid (rvList, also read as recyclerView and list). */
class AppContentBinding(private val rootView: ConstraintLayout, @JvmField val rvList: FocusRecyclerView) : ViewBinding {
    val recyclerView: FocusRecyclerView get() = rvList
    val list: FocusRecyclerView get() = rvList

    /**
     * Returns the ConstraintLayout passed to the constructor.
     */
    override fun getRoot() = rootView
}
