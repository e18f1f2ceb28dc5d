/*
 * Holds views passed in by the caller. topView is a field set once from ivReturn and typed as
 * View, so it reaches the return button without its ImageView type. getRoot returns the
 * ConstraintLayout passed first.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter4.smartfocus.FocusRecyclerView

/** View binding of fragment_video_content2, the "more" list: header with return button and title, grid. */
class VideoContent2Binding(
    private val rootView: ConstraintLayout,
    @JvmField val ivReturn: ImageView,
    @JvmField val rvList: FocusRecyclerView,
    @JvmField val tvTitle: TextView,
) : ViewBinding {
    /** The view above the grid: the return button. */
    @JvmField val topView: View = ivReturn

    override fun getRoot() = rootView
}
