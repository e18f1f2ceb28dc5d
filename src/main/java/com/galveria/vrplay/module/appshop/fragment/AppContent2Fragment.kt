/*
 * Shows a three-column, focus-driven grid of apps for one tag, fetched page by page through
 * AppContent2VM. setupViews builds the grid and chains the app adapter with a load-more wrapper
 * through AdapterHelper. onResume starts the first fetch only once. flowObserver turns two
 * view-model flows into UI: one drives a blocking loading dialog, the other switches between
 * success, error and network-error pages, or sets the footer load state for later pages. Before an
 * error page is swapped, focus is handed back to the outer app shop page so it is not lost with
 * the removed view.
 */
package com.galveria.vrplay.module.appshop.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.chad.library.adapter4.recycleview.CenterScrollGridLayoutManager
import com.chad.library.adapter4.smartfocus.FocusRecyclerView
import com.galveria.vrplay.R
import com.galveria.vrplay.base.BaseFocusFragment
import com.galveria.vrplay.common.state.StateError
import com.galveria.vrplay.common.state.StateNetError
import com.galveria.vrplay.module.appshop.viewmodel.AppContent2VM
import com.zy.multistatepage.MultiStateContainer
import com.zy.multistatepage.state.SuccessState
import listing.AppContentAdapter
import binding.ViewFinder
import databinding.AppContent2Binding
import app.ui.dialog.LoadingDialogHelper
import app.ui.dialog.NetworkDialogHelper
import focus.FocusEdgeListener
import helper.AdapterHelper
import loadmore.ItemWrapper
import loadstate.Actions
import loadstate.LoadingState
import loadstate.PlaceholderItem
import multistate.MultiStateBinder
import multistate.show
import toast.ToastHelper
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AppContent2Fragment : BaseFocusFragment<AppContent2Binding>(), FocusEdgeListener {

    /**
     * Scoped to this fragment, so it and its hasLoaded flag outlast a recreated view.
     */
    val viewModel by viewModels<AppContent2VM>()
    /**
     * Set in onCreateView; every page switch and focus check in flowObserver goes through it.
     */
    private lateinit var multiState: MultiStateContainer
    /**
     * Read from the arguments in setupViews and passed to every first-page, retry and load-more
     * request.
     */
    var tags: String? = null
    /**
     * Holds the dialog currently on screen so the next sharedState emission can dismiss it before
     * deciding whether to show a new one.
     */
    private var loadingDialog: LoadingDialogHelper? = null
    private lateinit var rvList: FocusRecyclerView

    /** The list, as the key handler reads it. */
    val mRecyclerView get() = rvList
    /**
     * Public and lateinit; touching it before setupViews runs throws.
     */
    lateinit var mAdapter: AppContentAdapter
    private lateinit var loadMoreAdapter: ItemWrapper
    private lateinit var adapterHelper: AdapterHelper

    override fun onResume() {
        super.onResume()
        if (NetworkDialogHelper.isSettingsFocused()) {
            val appShopFragment = NetworkDialogHelper.findAppShopFragment(false)
            appShopFragment?.getCurrentItemView()?.requestFocus()
        }
        //只在第一次显示时加载数据
        if (!viewModel.hasLoaded) {
            viewModel.hasLoaded = true
            viewModel.getAppList(tags)
        }
    }

    override fun flowObserver() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.sharedState.collectLatest {
                    // Every emission first closes any open dialog, so at most one is showing; a
                    // new one is made only while the first page is loading.
                    loadingDialog?.dismiss()
                    if (it.isFirstPage && it.isLoading) {
                        loadingDialog = LoadingDialogHelper(requireContext())
                        loadingDialog?.show(getString(R.string.loading))
                        // Not cancelable, so the back key cannot dismiss it while the first page
                        // loads.
                        loadingDialog?.dialog?.setCancelable(false)
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.readonlyState.collectLatest {
                    val netError = it.isNetError
                    val appList = it.appList
                    val isFirstPage = it.isFirstPage
                    // Checked in order net error, then error, then success, so a state with
                    // several flags set takes the earliest branch.
                    if (netError) {
                        if (isFirstPage) {
                            //切换到网络异常页前，将错误页上的焦点交还给外层页面
                            val currentState = multiState.currentState
                            if (currentState is StateError && multiState.hasFocus()) {
                                NetworkDialogHelper.findAppShopFragment(true)
                                    ?.getCurrentItemView()
                                    ?.requestFocus()
                            }
                            multiState.show(StateNetError::class.java, true) { error ->
                                error.retry {
                                    viewModel.getAppList(tags)
                                }
                                error.eventLeft {
                                    NetworkDialogHelper.findAppShopFragment(true)
                                        ?.getCurrentItemView()
                                        ?.requestFocus()
                                }
                            }
                        } else {
                            // For a failed later page, the list already on screen is kept; appList
                            // is submitted only when the adapter is still empty.
                            if (mAdapter.itemCount == 0) {
                                mAdapter.submitList(appList)
                            }
                            // The footer shows the error as a placeholder item.
                            adapterHelper.loadStateAdapter?.loadState =
                                PlaceholderItem(Throwable(getString(R.string.error_get_data)))
                        }
                    } else if (it.isError) {
                        if (isFirstPage) {
                            //切换到异常页前，将网络异常页上的焦点交还给外层页面
                            val currentState = multiState.currentState
                            if (currentState is StateNetError && multiState.hasFocus()) {
                                NetworkDialogHelper.findAppShopFragment(true)
                                    ?.getCurrentItemView()
                                    ?.requestFocus()
                            }
                            ToastHelper.show(getString(R.string.error_get_data))
                            multiState.show(StateError::class.java, true) {
                                it.retry {
                                    viewModel.getAppList(tags)
                                }
                                it.eventLeft {
                                    NetworkDialogHelper.findAppShopFragment(true)
                                        ?.getCurrentItemView()
                                        ?.requestFocus()
                                }
                            }
                        } else {
                            adapterHelper.loadStateAdapter?.loadState =
                                PlaceholderItem(Throwable(getString(R.string.error_get_data)))
                            if (mAdapter.itemCount == 0) {
                                mAdapter.submitList(appList)
                            }
                        }
                    } else if (it.isSuccess) {
                        //成功则隐藏提示界面并刷新列表
                        if ((multiState.currentState is StateError || multiState.currentState is StateNetError) && multiState.hasFocus()) {
                            NetworkDialogHelper.findAppShopFragment(true)
                                ?.getCurrentItemView()
                                ?.requestFocus()
                        }
                        multiState.show<SuccessState>(true)
                        // isEnd makes the footer COMPLETE; otherwise INCOMPLETE lets the wrapper
                        // ask for more.
                        if (it.isEnd) {
                            adapterHelper.loadStateAdapter?.loadState = Actions.COMPLETE
                        } else {
                            adapterHelper.loadStateAdapter?.loadState = Actions.INCOMPLETE
                        }
                        mAdapter.submitList(appList)
                    } else {
                        // A first-page load is covered by the loading dialog, so only later pages
                        // set the footer to LoadingState.
                        if (!isFirstPage && it.isLoading) {
                            // If the footer holds focus while it turns into the loading item,
                            // focus moves to the view above it first.
                            if (loadMoreAdapter.footerViewRef?.get()?.hasFocus() == true) {
                                //加载更多时若焦点在加载项上，将焦点移到其上方的view
                                lastFocusedView?.get()?.focusSearch(View.FOCUS_UP)?.requestFocus()
                            }
                            adapterHelper.loadStateAdapter?.loadState = LoadingState
                        }
                    }
                }
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base view is wrapped in the multi-state container, and that container is returned as
        // the fragment's root so it can swap in the error pages.
        val baseView = super.onCreateView(inflater, container, savedInstanceState)!!
        multiState = MultiStateBinder.bind(baseView)
        return multiState
    }

    fun getRetryView(): View? {
        // Returns the retry button of whichever error page is showing, or null when the success
        // page or any other state is current.
        return when (multiState.currentState) {
            is StateNetError -> {
                (multiState.currentState as StateNetError).btnView
            }

            is StateError -> {
                (multiState.currentState as StateError).btnView
            }

            else -> {
                null
            }
        }
    }

    /**
     * Returns null, as does getLastFocusView.
     */
    override fun getFirstFocusView(): View? {
        return null
    }


    override fun getLastFocusView(): View? {
        return null
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): AppContent2Binding {
        val view = inflater.inflate(R.layout.fragment_app_content2, container, false)
        // id always holds the last ID looked up, so when a lookup fails the exception below names
        // the missing view, e.g. rv_list if only the grid is absent.
        var id = R.id.iv_return
        val ivReturn = ViewFinder.findChildViewById(view, id) as ImageView?
        if (ivReturn != null) {
            id = R.id.ll_header
            // ll_header must exist even though it is not kept in the binding.
            if (ViewFinder.findChildViewById(view, id) as LinearLayout? != null) {
                id = R.id.rv_list
                val rvList = ViewFinder.findChildViewById(view, id) as FocusRecyclerView?
                if (rvList != null) {
                    id = R.id.tv_title
                    val tvTitle = ViewFinder.findChildViewById(view, id) as TextView?
                    if (tvTitle != null) {
                        // Reached only when all four views are found; the root is cast to
                        // ConstraintLayout.
                        return AppContent2Binding(view as ConstraintLayout, ivReturn, rvList, tvTitle)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }


    override fun setupViews() {
        // Both argument keys come from the companion object; a missing argument leaves tags or the
        // title null.
        tags = arguments?.getString(tag_key)
        rvList = getBinding().rvList
        getBinding().tvTitle.text = arguments?.getString(title_key)
        getBinding().ivReturn.setOnClickListener {
            parentFragmentManager.popBackStack()
        }
        // Consumes DPAD_UP key-downs on the return button, so focus cannot move up off it; other
        // keys pass through.
        getBinding().ivReturn.setOnKeyListener { _, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_DPAD_UP && event.action == KeyEvent.ACTION_DOWN
        }
        mAdapter = AppContentAdapter()
        // Three columns, so for example seven apps fill rows of 3, 3 and 1.
        val layoutManager = CenterScrollGridLayoutManager(requireContext(), 3)
        getBinding().rvList.layoutManager = layoutManager
        loadMoreAdapter = ItemWrapper().apply {
            // Set to 6, which is two full rows at three columns.
            preloadSize = 6
            onLoadMoreListener = {
                viewModel.loadMore(tags)
            }
        }
        // The helper joins the app adapter and the load-more wrapper; its combined adapter goes on
        // the list, and its loadStateAdapter receives the footer states set in flowObserver.
        adapterHelper = AdapterHelper(mAdapter, loadMoreAdapter)
        getBinding().rvList.adapter = adapterHelper.adapter
        mAdapter.setOnItemClickListener { _, _, _ -> }
        mAdapter.setOnItemLongClickListener { _, _, _ -> false }
        // Both the click listener and the key handler get an AppContent2Listener bound to this
        // fragment, replacing the empty listener set just above.
        mAdapter.onItemClickListener = AppContent2Listener(this, 0)
        mAdapter.keyHandler = AppContent2Listener(this, 0)
    }

    companion object {
        /**
         * Argument keys read in setupViews: tag_key for the request tags, title_key for the header
         * text.
         */
        const val tag_key = "tags"
        const val title_key = "title"
    }

}
