/*
 * Shows the app shop's record groups as vertical pages in a ViewPager2, reading them from the
 * activity-scoped AppShopVM. The adapter is made once: in setupViews when data is already loaded,
 * otherwise when uiStateFlow first reports success. The navigation helpers find page fragments by
 * the tag "f" plus their index. Around a page change, they scroll the target page's list to its
 * last item when moving back, or to its first item when jumping.
 */
package com.galveria.vrplay.module.appshop.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.galveria.vrplay.base.BaseFocusFragment
import com.galveria.vrplay.module.appshop.viewmodel.AppShopVM
import databinding.AppViewPagerBinding
import focus.FocusEdgeListener
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Logger
import com.galveria.vrplay.module.appshop.fragment.FocusKeyListener as PagerKeyListener

class AppViewPagerFragment : BaseFocusFragment<AppViewPagerBinding>() {

    private val appShopViewModel: AppShopVM by activityViewModels()

    private var pagerAdapter: AppShopPagerAdapter? = null

    @JvmField var focusRequested: Int = 0

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): AppViewPagerBinding {
        return AppViewPagerBinding.inflate(
            inflater, container
        )
    }

    override fun setupViews() {
        binding.focusView.setOnKeyListener(PagerKeyListener(1))

        val viewPager = binding.viewPager
        viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        // Only the adjacent page on each side is kept, and the previous-page helpers can find that
        // page's fragment only while it is kept.
        viewPager.offscreenPageLimit = 1
        viewPager.registerOnPageChangeCallback(ViewPagerPageListener(this, 0))
        if (appShopViewModel.recordGroups.isNotEmpty()) {
            pagerAdapter = AppShopPagerAdapter(this, appShopViewModel.recordGroups)
            binding.viewPager.setAdapter(pagerAdapter)
        }

        // If arguments exist but have no "position" key, getInt yields 0 and page 0 is selected.
        // Removing the key stops a rebuilt view from jumping again.
        arguments?.getInt("position")?.let {
            selectPage(it)
            arguments?.remove("position")
        }
    }

    override fun flowObserver() {
        lifecycleScope.launch {
            // collectLatest cancels the block for an older state when a new one arrives, and each
            // block runs only while the fragment is at least STARTED.
            appShopViewModel.uiStateFlow.collectLatest {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    if (it.isSuccess) {
                        Logger.log(3, "AppViewPagerFragment", "flowObserver: success $pagerAdapter")
                        // The null check keeps a later success from replacing an adapter already
                        // set.
                        if (pagerAdapter == null) {
                            pagerAdapter = AppShopPagerAdapter(this@AppViewPagerFragment, appShopViewModel.recordGroups)
                            binding.viewPager.setAdapter(pagerAdapter)
                        }
                    }
                }
            }
        }
    }

    fun getFocusEdgeListener(): FocusEdgeListener? {
        val currentItem = binding.viewPager.getCurrentItem()
        // Null when no fragment has the current page's tag or when that fragment is not a
        // FocusEdgeListener.
        val fragment = childFragmentManager.findFragmentByTag("f${currentItem}") as? FocusEdgeListener
        Logger.log(3, "AppViewPagerFragment", "getFocusEdgeListener: $fragment")
        return fragment
    }

    fun hasPreviousPage(): Boolean {
        val previousPageIndex = binding.viewPager.getCurrentItem() - 1
        val fragment = childFragmentManager.findFragmentByTag("f${previousPageIndex}")
        return fragment != null
    }

    fun focusPreviousPage() {
        try {
            focusRequested = 1
            binding.focusView.requestFocus()
            val previousPageIndex = binding.viewPager.getCurrentItem() - 1
            val fragment = childFragmentManager.findFragmentByTag("f${previousPageIndex}") as? AppContentFragment
            if (fragment != null) {
                try {
                    val recyclerView = fragment.binding.recyclerView
                    val itemCount = fragment.mAdapter.itemCount
                    // Example: on page 3, with a previous page listing 10 items, page 2 scrolls to
                    // position 9 and the pager then animates to page 2. A failure inside this
                    // inner block is printed, and the page change still runs.
                    val itemIndex = itemCount - 1
                    recyclerView.scrollToPosition(itemIndex)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            binding.viewPager.setCurrentItem(previousPageIndex, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun selectPage(position: Int) {
        try {
            // The jump is not animated, and the list of the page now shown is reset to its top.
            binding.viewPager.setCurrentItem(position, false)
            val currentItem = binding.viewPager.getCurrentItem()
            val fragment = childFragmentManager.findFragmentByTag("f${currentItem}") as? AppContentFragment
            if (fragment != null) {
                try {
                    val recyclerView = fragment.binding.recyclerView
                    recyclerView.scrollToPosition(0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
