/*
 * Holds the page's ConstraintLayout root and its grid as passed in. recyclerView is a field set
 * once from rvList, so both names read the same FocusRecyclerView.
 */
package e4

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter4.smartfocus.FocusRecyclerView

/** View binding of fragment_video_content, one category page: its grid. */
class FragmentVideoContentBinding(
    private val rootView: ConstraintLayout,
    @JvmField val rvList: FocusRecyclerView,
) : ViewBinding {
    /** The grid, as the page's key listener names it. */
    @JvmField val recyclerView = rvList

    override fun getRoot() = rootView
}
