/*
 * Looks up activity_main's views once at construction and keeps them as fields.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import binding.BaseBinding
import com.galveria.vrplay.R
import eightbitlab.com.blurview.BlurView

/** Data binding of activity_main. */
class ActivityMainBinding(root: View) : BaseBinding(root) {
    /**
     * The root itself is the ConstraintLayout, so a root of another type throws
     * ClassCastException.
     */
    @JvmField val main = root as ConstraintLayout
    /**
     * findViewById returns null for a missing id, and Kotlin's null check on these non-null fields
     * then fails at construction.
     */
    @JvmField val blurView: BlurView = root.findViewById(R.id.blur_view)
    @JvmField val rvTabs: com.chad.library.adapter4.smartfocus.FocusRecyclerView = root.findViewById(R.id.rv_tabs)
    @JvmField val content: FrameLayout = root.findViewById(R.id.content)
    @JvmField val focusView: View = root.findViewById(R.id.focus_view)
    @JvmField val ivBackground: ImageView = root.findViewById(R.id.iv_background)
}
