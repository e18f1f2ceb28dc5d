/*
 * bind casts the inflated root to ConstraintLayout and looks up rv_list through requiredView. A
 * root of another type throws ClassCastException. The private constructor leaves bind as the only
 * way to build a binding.
 */
package databinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import binding.requiredView
import com.chad.library.adapter4.smartfocus.FocusRecyclerView
import com.galveria.vrplay.R

/** View binding of fragment_app_installed. */
class FragmentAppInstalledBinding private constructor(
    private val rootView: ConstraintLayout,
    @JvmField val rvList: FocusRecyclerView,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun bind(root: View) = FragmentAppInstalledBinding(root as ConstraintLayout, root.requiredView(R.id.rv_list))
    }
}
