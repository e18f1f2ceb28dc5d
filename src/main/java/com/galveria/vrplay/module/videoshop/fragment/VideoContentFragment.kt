/*
 * Shows a list passed in the fragment arguments as a focusable six-column grid, and tells the
 * focus system which views to focus at its edges. setupViews copies the list from the arguments
 * and sets up the layout manager, span lookup and adapter listeners on the binding built by
 * createBinding, then submits the items. onResume can hand focus back to the video shop's current
 * item.
 */
package com.galveria.vrplay.module.videoshop.fragment

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.NetworkDialogHelper
import com.chad.library.adapter4.recycleview.CenterScrollGridLayoutManager
import com.chad.library.adapter4.smartfocus.FocusRecyclerView
import com.galveria.vrplay.R
import com.galveria.vrplay.base.BaseFragment
import com.galveria.vrplay.module.appshop.fragment.AppSpanSizeLookup
import e4.FragmentVideoContentBinding
import androidx.viewbinding.ViewBindings
import app.view.ViewProvider
import listing.AppContentAdapter
import focus.FocusEdgeListener

class VideoContentFragment : BaseFragment<FragmentVideoContentBinding>(), FocusEdgeListener {

    val logTag = "VideoContentFragment"
    val adapter = AppContentAdapter(1)
    private val items = ArrayList<Any>()

    override fun getFocusView(): View?
        = binding.rvList

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewProvider {
        val view = inflater.inflate(R.layout.fragment_video_content, container, false)
        val rvListId = R.id.rv_list
        // findChildViewById returns null if the inflated layout has no rv_list, so the error
        // message names the missing resource.
        val rvList = ViewBindings.findChildViewById<FocusRecyclerView>(view, rvListId)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.resources.getResourceName(rvListId))
            )
        // The cast expects the layout root to be a ConstraintLayout and throws ClassCastException
        // otherwise.
        return FragmentVideoContentBinding(view as ConstraintLayout, rvList)
    }

    override fun setupViews() {
        Log.d(logTag, "initView")
        // Only a List argument is taken. Any other Serializable, or a missing "data" key, leaves
        // items unchanged, so the grid can stay empty.
        arguments?.getSerializable("data")?.let {
            if (it is List<*>) {
                // Clearing first keeps a second setupViews call from adding the same entries
                // twice.
                items.clear()
                @Suppress("UNCHECKED_CAST")
                items.addAll(it as List<Any>)
            }
        }

        val context = requireContext()
        val layoutManager = CenterScrollGridLayoutManager(context, 6)
        binding.rvList.layoutManager = layoutManager
        layoutManager.spanSizeLookup = AppSpanSizeLookup(this, 1)

        binding.rvList.adapter = adapter
        // Each listener slot gets its own VideoContentListener instance, and every instance is
        // bound to this fragment.
        adapter.clickItemListener = VideoContentListener(this)

        adapter.submitList(items)

        adapter.focusChangeListener = VideoContentListener(this)
        adapter.keyDownListener = VideoContentListener(this)
    }

    /**
     * Returns the view of the first visible item, which can be null if that position has no
     * attached view. It falls back to the RecyclerView when another layout manager is set or
     * nothing is visible; for example, an empty list gives NO_POSITION.
     */
    override fun getFirstFocusView(): View? {
        val layoutManager = binding.rvList.layoutManager
        if (layoutManager is CenterScrollGridLayoutManager) {
            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            if (firstVisiblePosition != RecyclerView.NO_POSITION) {
                return layoutManager.findViewByPosition(firstVisiblePosition)
            }
        }
        return binding.rvList
    }

    override fun getLastFocusView(): View? {
        return binding.rvList
    }

    override fun onViewModelChanged() {
    }

    override fun onResume() {
        super.onResume()
        // Focus moves only while NetworkDialogHelper reports settings as focused. A null fragment
        // or a null item view skips the request.
        if (NetworkDialogHelper.isSettingsFocused()) {
            val videoShopFragment = NetworkDialogHelper.findVideoShopFragment(false)
            videoShopFragment?.findCurrentItemView()?.requestFocus()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
