/*
 * One-shot fragment lifecycle callback for a pager adapter. Once registered on a FragmentManager,
 * it waits until the given fragment's view has been created, then unregisters itself and has
 * AppShopPagerAdapter place that view in the container.
 */
package androidx.core.view

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.galveria.vrplay.module.appshop.fragment.AppShopPagerAdapter

/** Puts a pager page's view into its [container] as soon as [fragment] has created it, then unregisters itself. */
class o_2(
    private val adapter: AppShopPagerAdapter,
    private val fragment: Fragment,
    private val container: FrameLayout,
    private val kind: Int,
    private val flag: Boolean,
) : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
        // The callback fires for every fragment of the manager, so the identity check filters out
        // the others.
        if (f === fragment) {
            // Unregistering first keeps a later view creation of the same fragment from being
            // attached a second time.
            fm.unregisterFragmentLifecycleCallbacks(this)
            AppShopPagerAdapter.attachToContainer(v, container)
        }
    }
}
