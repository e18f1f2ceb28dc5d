/*
 * Keeps AppManagementFragment in step with its pager. A selected page becomes the current tab
 * index and the shared ref's element, and scrolling slides the indicator view along with the
 * pages.
 */
package com.galveria.vrplay.module.appshop.fragment

import android.widget.FrameLayout
import e4.AppManagementBinding
import h2.PageChangeListener
import kotlin.jvm.internal.Ref
import com.galveria.vrplay.module.appshop.fragment.AppShopCallback as RefreshAccessor

class AppManagementPageListener(private val fragment: AppManagementFragment,private val elementRef: Ref.ObjectRef<RefreshAccessor>) : PageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Writes into the shared Ref so that whoever holds it reaches the page fragment now shown;
        // the cast throws if that page is not an AppShopCallback.
        elementRef.element = fragment.pageFragments[position] as RefreshAccessor
        fragment.currentTabIndex = position
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val binding = fragment.getBinding()
        val params = binding.indicatorView.layoutParams as FrameLayout.LayoutParams
        // The margin is the fractional page times savedTabIndex, which must be non-null here:
        // position 1 at offset 0.5 with savedTabIndex 200 gives a left margin of 300.
        params.leftMargin = ((positionOffset + position) * fragment.savedTabIndex!!).toInt()
        binding.indicatorView.layoutParams = params
    }

}
