/*
 * Wraps views the caller has already found. tabLayout and indicatorView are getters that return
 * tab and indicator on every read, so each pair of names always reaches one view.
 */
package databinding

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.galveria.vrplay.module.appshop.fragment.NoScrollViewPager
import com.google.android.material.tabs.TabLayout

/** View binding of fragment_app_management: the tabs with their indicator, the refresh icon and the pager. */
class AppManagementBinding(
    private val rootView: ConstraintLayout,
    @JvmField val indicator: View,
    @JvmField val ivRefresh: ImageView,
    @JvmField val tab: TabLayout,
    @JvmField val vp: NoScrollViewPager,
) : ViewBinding {
    override fun getRoot() = rootView

    /** The tabs and the indicator, as the dispatchers and the page listener name them. */
    val tabLayout get() = tab
    /**
     * indicator is typed as a plain View, so only View methods are open through indicatorView.
     */
    val indicatorView get() = indicator
}
