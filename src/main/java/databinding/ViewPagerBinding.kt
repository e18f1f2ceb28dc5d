/*
 * inflate inflates fragment_app_viewpager and hands it to bind, which casts the root to
 * FrameLayout and looks up focus_view and appViewPager. container and tabLayout are fields set
 * once from focusView, so all these names hold one view; the tabs extension adds another.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import binding.requiredView
import com.galveria.vrplay.R

/**
 * View binding of fragment_app_viewpager, the shops' vertical category pager. The focus view holds
 * focus while the pager turns; the video pager names it container and tabLayout.
 */
class ViewPagerBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val focusView: View,
    @JvmField val viewPager: ViewPager2,
) : ViewBinding {
    @JvmField val container = focusView

    /**
     * Typed as View, so despite its name it is not a TabLayout and offers no tab methods.
     */
    @JvmField val tabLayout = focusView

    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.fragment_app_viewpager, parent, attachToParent))

        @JvmStatic
        fun bind(root: View) =
            ViewPagerBinding(root as FrameLayout, root.requiredView(R.id.focus_view), root.requiredView(R.id.appViewPager))
    }
}
