/*
 * Wraps an already inflated layout whose views the caller passes in. The constructor does no
 * lookup, so the caller must supply matching views. tabView is read from ivReturn on every access.
 */
package databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter4.smartfocus.FocusRecyclerView

/** View binding of fragment_app_content2, the "more" list: its header (return button, title) and grid. */
class AppContent2Binding(
    private val rootView: ConstraintLayout,
    @JvmField val ivReturn: ImageView,
    @JvmField val rvList: FocusRecyclerView,
    @JvmField val tvTitle: TextView,
) : ViewBinding {
    /** The header's focusable view, where UP from the list's first row goes. */
    val tabView: ImageView get() = ivReturn

    /**
     * Returns exactly the root given to the constructor.
     */
    override fun getRoot() = rootView
}
