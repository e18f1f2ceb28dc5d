/*
 * Shows an app list as a six-column grid in a focus-aware RecyclerView. createBinding inflates the
 * layout and builds the binding. setupViews then copies the "data" argument into dataList,
 * attaches the grid layout manager and its span lookup, wires the adapter's click, long-click and
 * key handlers, and finally submits the list. The focus getters return either the first visible
 * item view or the list itself.
 */
package com.galveria.vrplay.module.appshop.fragment

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.chad.library.adapter4.recycleview.CenterScrollGridLayoutManager
import com.chad.library.adapter4.smartfocus.FocusRecyclerView
import com.galveria.vrplay.R
import com.galveria.vrplay.base.BaseFragment
import databinding.AppContentBinding
import focus.FocusEdgeListener
import handler.ItemCallbacks
import listing.AppContentAdapter
import app.ui.dialog.NetworkDialogHelper
import com.galveria.vrplay.module.appshop.fragment.AppSpanSizeLookup as AppContentGridCallback
import com.galveria.vrplay.module.appshop.fragment.AppContentListener as AppContentItemListener

/**
 * 应用商店内容区：以 6 列网格展示应用列表。
 */
class AppContentFragment : BaseFragment<AppContentBinding>(), FocusEdgeListener {
    companion object {
        private const val TAG = "AppContentFragment"
    }

    /**
     * Assigned in setupViews, so any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: AppContentAdapter
    val dataList = mutableListOf<Any>()

    override fun getFirstFocusView(): View = binding.rvList

    override fun onResume() {
        super.onResume()
        // 恢复 AppShop 的焦点
        if (NetworkDialogHelper.isSettingsFocused()) {
            NetworkDialogHelper.findAppShopFragment(false)?.getCurrentItemView()?.requestFocus()
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): AppContentBinding {
        val view = inflater.inflate(R.layout.fragment_app_content, container, false)
        val id = R.id.rv_list
        // Fails at once with the resource name if the layout has no rv_list, instead of returning
        // a binding with a missing list.
        val rvList = ViewBindings.findChildViewById<FocusRecyclerView>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        return AppContentBinding(view as ConstraintLayout, rvList)
    }

    override fun setupViews() {
        Log.d(TAG, "initView")
        arguments?.getSerializable("data")?.let {
            // dataList is replaced only when the argument is a List; a missing or non-list value
            // leaves it unchanged, and the cast does not check the element types.
            if (it is List<*>) {
                dataList.clear()
                dataList.addAll(it as List<Any>)
            }
        }

        // 创建自定义 GridLayoutManager，每行 6 列
        val context = requireContext()
        val layoutManager = CenterScrollGridLayoutManager(context, 6)
        binding.rvList.layoutManager = layoutManager
        layoutManager.spanSizeLookup = AppContentGridCallback(this, 0)

        mAdapter = AppContentAdapter(0)

        binding.rvList.setAdapter(mAdapter)
        mAdapter.onItemClickListener = AppContentItemListener(this)
        mAdapter.setOnItemLongClickListener(ItemCallbacks(8))
        // Key events go to a second instance of the same listener class that handles item clicks.
        mAdapter.keyHandler = AppContentItemListener(this)
        mAdapter.submitList(dataList)
    }

    override fun onViewModelChanged() {
    }

    override fun getLastFocusView(): View {
        return binding.rvList
    }

    /**
     * 获取内容区的焦点 item
     */
    override fun getFocusView(): View? {
        val layoutManager = binding.rvList.layoutManager as? CenterScrollGridLayoutManager
        if (layoutManager != null) {
            // The first visible item is not necessarily the focused one. If nothing is laid out
            // (NO_POSITION) or the cast fails, the list view is returned instead;
            // findViewByPosition may still return null.
            val currentPos = layoutManager.findFirstVisibleItemPosition()
            if (currentPos != RecyclerView.NO_POSITION) {
                return layoutManager.findViewByPosition(currentPos)
            }
        }
        return binding.rvList
    }
}
