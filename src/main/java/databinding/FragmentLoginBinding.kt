/*
 * Carries views the caller has already found. The root is an AutoFocusFrameLayout, and the tab
 * indicator is a separate View placed beside the TabLayout rather than part of it.
 */
package databinding

import android.view.View
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter4.smartfocus.AutoFocusFrameLayout
import com.galveria.vrplay.module.appshop.fragment.NoScrollViewPager
import com.google.android.material.tabs.TabLayout

/** View binding of fragment_login, the login dialog: tabs with their indicator over the pager. */
class FragmentLoginBinding(
    private val rootView: AutoFocusFrameLayout,
    @JvmField val indicator: View,
    @JvmField val ivClose: ImageView,
    @JvmField val tabLayout: TabLayout,
    @JvmField val viewPager: NoScrollViewPager,
) : ViewBinding {
    override fun getRoot() = rootView
}
