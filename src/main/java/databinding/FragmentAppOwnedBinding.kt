/*
 * Keeps a ConstraintLayout root and one FocusRecyclerView, both handed in by the caller; the class
 * looks up no views itself.
 */
package databinding

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter4.smartfocus.FocusRecyclerView

/** View binding of fragment_app_owned. */
class FragmentAppOwnedBinding(
    private val rootView: ConstraintLayout,
    @JvmField val rvList: FocusRecyclerView,
) : ViewBinding {
    override fun getRoot() = rootView
}
