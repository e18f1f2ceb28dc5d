/*
 * Hosts a vertical ViewPager2 whose pages come from the cached list of the activity-scoped
 * VideoShopVM, and opens on the page given by the "position" argument. setupViews builds the
 * adapter at once when the cache has entries. Otherwise onViewModelChanged builds it at the first
 * success state. Whichever path builds the adapter applies the position and then removes it.
 * getFocusEdgeListener and setCurrentPage find the current page fragment by the tag "f" plus its
 * index.
 */
package com.galveria.vrplay.module.videoshop.fragment

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.galveria.vrplay.base.BaseFocusFragment
import com.galveria.vrplay.module.appshop.fragment.AppShopPagerAdapter
import com.galveria.vrplay.module.appshop.fragment.FocusKeyListener
import com.galveria.vrplay.module.appshop.fragment.ViewPagerPageListener
import com.galveria.vrplay.module.videoshop.viewmodel.VideoShopVM
import e4.FragmentVideoViewPagerBinding
import app.view.ViewProvider
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import util.Logger
import focus.FocusEdgeListener

class VideoViewPagerFragment : BaseFocusFragment<FragmentVideoViewPagerBinding>() {

    /**
     * The ViewModel is scoped to the activity, so cachedList outlives this fragment's view.
     */
    private val viewModel: VideoShopVM by activityViewModels()

    private var pagerAdapter: AppShopPagerAdapter? = null
    @JvmField var currentPosition: Int = 0

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewProvider {
        return FragmentVideoViewPagerBinding.inflate(inflater, container)
    }

    override fun setupViews() {
        binding.container.setOnKeyListener(FocusKeyListener(3))
        binding.viewPager.apply {
            orientation = ViewPager2.ORIENTATION_VERTICAL
            // Keeps one page on each side of the current one alive, so neighbouring page fragments
            // stay under their tags.
            offscreenPageLimit = 1
            registerOnPageChangeCallback(ViewPagerPageListener(this@VideoViewPagerFragment, 1))
        }
        // With an empty cache the pager has no adapter until a success state arrives.
        if (viewModel.cachedList.isNotEmpty()) {
            pagerAdapter = AppShopPagerAdapter(this, viewModel.cachedList)
            binding.viewPager.adapter = pagerAdapter
        }
        arguments?.let {
            // A missing key yields 0. The key is removed once the pager has its pages (else at the
            // first success, which turns to it), so a recreated view does not
            // jump back to that page.
            setCurrentPage(it.getInt("position"))
            if (pagerAdapter != null) requireArguments().remove("position")
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewModelChanged() {
        // 监听数据刷新，更新 pagerAdapter
        lifecycleScope.launch {
            // collectLatest cancels the previous block when a new state arrives. repeatOnLifecycle
            // reruns the block each time the view comes back to STARTED.
            viewModel.viewState.collectLatest { state ->
                // 只处理视图状态变化，更新视图
                this@VideoViewPagerFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    if (state.isSuccess) {
                        Logger.log(Log.DEBUG, "VideoViewPagerFragment",  "flowObserver: success $pagerAdapter")
                        // The null check creates the adapter only once. Later success states leave
                        // the pages and the current page unchanged.
                        if (pagerAdapter == null) {
                            pagerAdapter = AppShopPagerAdapter(this@VideoViewPagerFragment, viewModel.cachedList)
                            binding.viewPager.adapter = pagerAdapter
                            // Example: position=3 with an empty cache. setupViews calls
                            // setCurrentPage(3) on a pager with no adapter and keeps the key. The
                            // first success state builds the adapter, moves to page 3 and removes
                            // the key.
                            arguments?.let { setCurrentPage(it.getInt("position")); it.remove("position") }
                        }
                    }
                }
            }
        }
    }

    fun getFocusEdgeListener(): FocusEdgeListener? {
        val position = binding.viewPager.currentItem
        // Returns null when that page fragment is not created yet or does not implement
        // FocusEdgeListener.
        val fragment = childFragmentManager.findFragmentByTag("f${position}")
        return (fragment as? FocusEdgeListener).also {
            Logger.log(Log.DEBUG, "VideoViewPagerFragment",  "getFocusEdgeListener: $it")
        }
    }

    fun setCurrentPage(position: Int) {
        try {
            // Passing false jumps to the page without a scroll animation. currentItem is read back
            // instead of position because ViewPager2 clamps the index; for example, 9 with five
            // pages lands on 4.
            binding.viewPager.setCurrentItem(position, false)
            val currentItem = binding.viewPager.currentItem
            val fragment = childFragmentManager.findFragmentByTag("f$currentItem")
            // Only a VideoContentFragment page is scrolled back to its first row. Other page
            // types, or a page with no fragment yet, are left as they are.
            if (fragment is VideoContentFragment) {
                try {
                    fragment.binding.rvList.scrollToPosition(0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
