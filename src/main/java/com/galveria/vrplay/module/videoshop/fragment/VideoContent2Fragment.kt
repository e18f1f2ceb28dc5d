/*
 * Shows a titled grid of video items for the "tags" argument, loaded one page at a time with a
 * load-more footer, a loading dialog and full-page error states. onCreateView wraps the base view
 * in a multi-state container before setupViews reads multiState, and setupViews wires the adapters
 * and registers a network callback. getDataList fetches the page held in the view model, appends
 * its records to the shared videoList, sets the footer state and advances the page on success
 * only. The view model outlives the view, so a recreated view reuses the cached list, and
 * onDestroyView unregisters the callback that setupViews registered.
 */
package com.galveria.vrplay.module.videoshop.fragment

import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings

import com.chad.library.adapter4.recycleview.CenterScrollGridLayoutManager
import com.chad.library.adapter4.smartfocus.FocusRecyclerView
import com.galveria.vrplay.R
import com.galveria.vrplay.base.BaseFocusFragment
import com.galveria.vrplay.common.DeviceInfo
import com.galveria.vrplay.common.state.StateError
import com.galveria.vrplay.common.state.StateNetError
import com.galveria.vrplay.fyext.getAppString as getResString
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.module.appshop.fragment.FocusKeyListener
import com.galveria.vrplay.module.appshop.fragment.NetworkAvailableCallback
import com.galveria.vrplay.module.videoshop.model.JumpData
import com.galveria.vrplay.module.videoshop.viewmodel.VideoContent2VM
import com.zy.multistatepage.MultiStateContainer
import com.zy.multistatepage.state.SuccessState

import databinding.VideoContent2Binding
import app.ui.dialog.LoadingDialogHelper
import app.ui.dialog.NetworkDialogHelper
import event.EventLeftListener
import focus.FocusEdgeListener
import helper.AdapterHelper

import kotlinx.coroutines.launch

import listing.AppContentAdapter
import loadmore.ItemWrapper
import loadstate.LoadMoreState
import multistate.bindMultiState
import toast.ToastHelper
import ui.ViewController

class VideoContent2Fragment : BaseFocusFragment<VideoContent2Binding>(), FocusEdgeListener {
    /**
     * Owns videoList and pageInfo; scoped by viewModels() to the fragment, so both survive view
     * recreation.
     */
    val videoViewModel: VideoContent2VM by viewModels()
    lateinit var mAdapter: AppContentAdapter
    lateinit var adapterHelper: AdapterHelper
    /**
     * Assigned in onCreateView; the lateinit throws if setupViews or getDataList runs before that.
     */
    lateinit var multiState: MultiStateContainer
    lateinit var recyclerView: FocusRecyclerView
    private var connectivityManager: ConnectivityManager? = null
    private var loadingDialog: LoadingDialogHelper? = null
    /**
     * Kept in a field because unregisterNetworkCallback needs the same instance that was
     * registered.
     */
    private var networkCallback: NetworkAvailableCallback? = null

    /**
     * Looks up each required child in order and reuses id, so the exception names the first
     * missing view; for example, a missing ll_header reports ll_header and skips the later
     * lookups.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VideoContent2Binding {
        val rootView = inflater.inflate(R.layout.fragment_video_content2, container, false)
        var id = R.id.iv_return
        val ivReturn = ViewBindings.findChildViewById<ImageView>(rootView, id)
        if (ivReturn != null) {
            id = R.id.ll_header
            val llHeader = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
            if (llHeader != null) {
                id = R.id.no_content
                val noContent = ViewBindings.findChildViewById<View>(rootView, id)
                if (noContent != null) {
                    ViewController.bind(noContent)
                    id = R.id.rv_list
                    val rvList = ViewBindings.findChildViewById<FocusRecyclerView>(rootView, id)
                    if (rvList != null) {
                        id = R.id.tv_title
                        val tvTitle = ViewBindings.findChildViewById<TextView>(rootView, id)
                        if (tvTitle != null) {
                            // The cast throws ClassCastException if the layout's root is not a
                            // ConstraintLayout.
                            return VideoContent2Binding(rootView as ConstraintLayout, ivReturn, rvList, tvTitle)
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
    }

    override fun setupViews() {
        mAdapter = AppContentAdapter(1)
        recyclerView = binding.rvList
        // A missing "title" argument sets null text, which leaves the title empty.
        binding.tvTitle.text = arguments?.getString("title")
        binding.ivReturn.setOnClickListener(FragmentClickListener(this, 0))
        binding.ivReturn.setOnKeyListener(FocusKeyListener(2))

        val loadMoreAdapter = ItemWrapper()
        loadMoreAdapter.loadMoreListener = ViewController(this, 13)

        adapterHelper = AdapterHelper(mAdapter, loadMoreAdapter)

        // The list gets the helper's concatAdapter, not mAdapter, so the load-more wrapper is part
        // of what the list shows.
        binding.rvList.adapter = adapterHelper.concatAdapter
        mAdapter.setOnItemClickListener(VideoContent2Listener(this, 0))
        val context = requireContext()
        // Three columns; with the page size of 9 in getDataList, each full page fills three rows.
        val layoutManager = CenterScrollGridLayoutManager(context, 3)
        binding.rvList.layoutManager = layoutManager

        mAdapter.keyHandler = VideoContent2Listener(this, 1)

        //初始化刷新
        if (!videoViewModel.videoList.isEmpty()) {
            mAdapter.setItems(videoViewModel.videoList.toList())
            adapterHelper.loadMoreAdapter?.loadState = LoadMoreState.Idle
            getDataList()
        } else if (!NetworkDialogHelper.checkNetwork(requireContext())) {
            multiState.show(StateNetError::class.java, true, { state: StateNetError ->
                state.retry(VideoContent2Listener(this, 4))
                state.eventDown(VideoContent2Listener(this, 5))
                state.eventLeft(EventLeftListener(13))
                Unit
            })
        }

        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        connectivityManager = requireActivity().getSystemService("connectivity") as ConnectivityManager
        networkCallback = NetworkAvailableCallback(this, 1)
        val cm = connectivityManager
        if (cm != null) {
            val build = NetworkRequest.Builder().build()
            val networkAvailableCallback = networkCallback

            cm.registerNetworkCallback(build, networkAvailableCallback!!)
        }
    }

    /**
     * Returns without loading when there are no arguments or no "tags" string.
     */
    fun getDataList() {
        val bundle = arguments

        if (bundle != null) {
            val tags = bundle.getString("tags")

            if (tags != null) {
                // Only a first page (page 1 or less) shows a blocking, non-cancelable loading
                // dialog; later pages rely on the footer.
                if (videoViewModel.pageInfo.page <= 1) {
                    val dialogHelper = LoadingDialogHelper(requireContext())
                    loadingDialog = dialogHelper
                    dialogHelper.show(getString(R.string.loading))
                    val loadingDialogHelper = loadingDialog
                    if (loadingDialogHelper != null) {
                        val dialog = loadingDialogHelper.dialog
                        if (dialog != null) {
                            dialog.setCancelable(false)
                        }
                    }
                }
                // Runs in the fragment's lifecycleScope, so the request is cancelled when the
                // fragment is destroyed.
                lifecycleScope.launch {
                    // A null result is treated as a failed request in the branches below.
                    val videoItem = videoViewModel.loadVideoItems(tags, null, false, videoViewModel.pageInfo.page, 9L)
                    if (videoItem != null) {
                        loadingDialog?.dismiss()
                        val total = videoItem.total
                        if (total != null) {
                            val totalCount = total.toLong()
                            val records = videoItem.records
                            if (records != null) {
                                videoViewModel.videoList.addAll(records)
                            }
                            // Example: total 20 with page size 9 gives 9, then 18 (more to load),
                            // then 20 ≥ 20 (end reached). A null total leaves the footer state
                            // unchanged.
                            if (videoViewModel.videoList.size >= totalCount) {
                                adapterHelper.loadMoreAdapter?.loadState = LoadMoreState.NotLoading(true)
                            } else {
                                adapterHelper.loadMoreAdapter?.loadState = LoadMoreState.NotLoading(false)
                            }
                        }
                        // The adapter gets a copy of the list, so later appends to videoList don't
                        // change its items until this runs again.
                        mAdapter.setItems(videoViewModel.videoList.toList())
                        multiState.show(SuccessState::class.java, true, null)
                        // Advanced only on success, so a retry asks for the same page again.
                        videoViewModel.pageInfo.page++
                    } else if (videoViewModel.pageInfo.page == 1L) {
                        loadingDialog?.dismiss()
                        multiState.show(StateError::class.java, true, { state: StateError ->
                            state.retry(VideoContent2Listener(this@VideoContent2Fragment, 2))
                            state.eventDown(VideoContent2Listener(this@VideoContent2Fragment, 3))
                            state.eventLeft(EventLeftListener(12))
                            state.btnView?.requestFocus()
                            Unit
                        })
                    } else {
                        loadingDialog?.dismiss()
                        ToastHelper.show(getResString(R.string.error_get_data, this))
                        adapterHelper.loadMoreAdapter?.loadState =
                            LoadMoreState.Error(Throwable(getResString(R.string.error_get_data, this)))
                    }
                }
            }
        }
    }

    suspend fun trackPlayerOpen(jumpData: JumpData) {
        // A null resourceId is sent as an empty string.
        BaseApi.getDataSource().trackEvent(DeviceInfo("4", "0", jumpData.resourceId.orEmpty()))
    }

    /**
     * Returns the button of whichever error page is showing; any other state, success included,
     * gives null.
     */
    override fun getStateButtonView(): View? {
        if (multiState.currentState is StateError) {
            return (multiState.currentState as StateError).btnView
        } else if (multiState.currentState !is StateNetError) {
            return null
        } else {
            return (multiState.currentState as StateNetError).btnView
        }
    }

    /**
     * networkCallback is still null if setupViews never ran, so the null check prevents
     * unregistering a callback that was never registered.
     */
    override fun onDestroyView() {
        val cm = connectivityManager
        if (cm != null && networkCallback != null) {
            cm.unregisterNetworkCallback(networkCallback!!)
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // 恢复焦点处理
        if (NetworkDialogHelper.isSettingsFocused()) {
            // When NetworkDialogHelper reports settings focus, focus goes back to the current item
            // view of the fragment returned by findVideoShopFragment, if both exist.
            val findVideoShopFragment = NetworkDialogHelper.findVideoShopFragment(false)
            if (findVideoShopFragment != null) {
                val currentItemView = findVideoShopFragment.findCurrentItemView()
                if (currentItemView != null) {
                    currentItemView.requestFocus()
                }
            }
        }
    }

    /** The page's focus view: the retry button of the state page showing, if any. */
    override fun getFocusView(): View? = getStateButtonView()

    /**
     * No first view is offered for edge focus handling.
     */
    override fun getFirstFocusView(): View? {
        return null
    }

    /**
     * No last view is offered either.
     */
    override fun getLastFocusView(): View? {
        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // view!! throws if the base class produced no view.
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // The container, not the base view, is returned, so it becomes the fragment's root and
        // multiState is set before setupViews uses it.
        multiState = view!!.bindMultiState()
        return multiState
    }
}
