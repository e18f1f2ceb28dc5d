/*
 * Shows a focus-driven menu list beside a nested navigation host, with a header that reflects the
 * signed-in user. Three coroutines collect flows only while the fragment is at least STARTED: user
 * info drives the header, the view model's state drives modal dialogs, and its viewState switches
 * the multi-state container and submits the cached menu list. onCreateView must assign
 * multiStateContainer before the viewState collector or getFocusView touch it. The selected row is
 * cached in currentIndex and mirrored into the activity-scoped view model's savedStateHandle under
 * "TAG_index", so a new fragment instance can recover it.
 */
package com.galveria.vrplay.module.videoshop.fragment

import listing.DiffCallback as ItemDiffCallback
import listing.MultiTypeListAdapter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.recycleview.CenterLayoutManager
import com.chad.library.adapter4.smartfocus.FocusRecyclerView
import com.galveria.vrplay.R
import com.galveria.vrplay.base.BaseFocusFragment
import com.galveria.vrplay.common.state.HomeStateError
import com.galveria.vrplay.common.state.HomeStateNetError
import com.galveria.vrplay.databinding.FragmentVideoShopBinding
import com.galveria.vrplay.fyext.getAppString
import com.galveria.vrplay.module.account.LoginManager
import com.galveria.vrplay.module.videoshop.model.VideoMenuVO
import com.galveria.vrplay.module.videoshop.viewmodel.VideoShopVM
import com.zy.multistatepage.MultiStateContainer
import com.zy.multistatepage.state.SuccessState
import app.ui.dialog.LoadingDialogHelper
import app.ui.dialog.NetworkDialogHelper
import ext.ViewUtils
import focus.FocusEdgeListener
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import multistate.show
import util.Logger
import util.NetworkUtils

private const val TAG = "VideoStoreFragment"

class VideoShopFragment: BaseFocusFragment<FragmentVideoShopBinding>(), FocusEdgeListener {
    private val viewModel: VideoShopVM by activityViewModels()
    /**
     * Messages posted here run on the main thread through VideoShopHandlerCallback, which is given
     * this fragment.
     */
    val handler = Handler(Looper.getMainLooper(), VideoShopHandlerCallback(this))
    private lateinit var multiStateContainer: MultiStateContainer
    var pendingIndex: Int = -1
    @JvmField var currentIndex: Int = -1

    private var loadingDialog: LoadingDialogHelper? = null
    private var tipDialog: LoadingDialogHelper? = null
    /**
     * Unlike the other dialogs this one is public, so code outside this class can reach it.
     */
    var errorDialog: LoadingDialogHelper? = null
    lateinit var navController: NavController
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentVideoShopBinding {
        return FragmentVideoShopBinding.inflate(inflater, container, false)
    }

    override fun flowObserver() {
        //用户中心信息模块使用
        lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the fragment drops below STARTED and
            // restarts it on the next start. collectLatest abandons a pending update when a newer
            // value arrives.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                LoginManager.userInfoFlow.collectLatest { info ->
                    Logger.log(Log.DEBUG, TAG, "flowObserver userInfoFlow=$info")
                    val currentInfo = info
                    if (currentInfo == null) {
                        binding.tvUsername.text = getAppString(R.string.action_login, this)
                        binding.ivAvatar.setImageResource(R.drawable.avatar_not_login)
                        binding.cvCompleteAccount.visibility = View.GONE
                    } else {
                        ViewUtils.loadImage(
                            binding.ivAvatar,
                            currentInfo.avatar,
                            R.drawable.avatar
                        )
                        binding.tvUsername.text = currentInfo.nickName
                        // A signed-in user with an empty email gets the complete-account card. A
                        // null user always hides it.
                        if (currentInfo.email.isEmpty()) {
                            binding.cvCompleteAccount.visibility = View.VISIBLE
                        } else {
                            binding.cvCompleteAccount.visibility = View.GONE
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collectLatest { state ->
                    loadingDialog?.dismiss()
                    errorDialog?.dismiss()

                    // Loading is shown only while no success has been reached. A state that is
                    // both loading and successful shows no dialog.
                    if(state.isLoading && !state.isSuccess) {
                        loadingDialog = LoadingDialogHelper(requireContext())
                        loadingDialog?.show(getAppString(R.string.loading, this))
                        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window go to the
                        // windows behind it, and the next line stops such touches from closing it.
                        loadingDialog?.dialog?.window!!.setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        )

                        loadingDialog?.dialog?.setCanceledOnTouchOutside(false)
                    } else if((state.isNetError && !state.isSuccess) || (state.isSuccess && !NetworkUtils.isNetworkAvailable())) {
                        tipDialog?.dismiss()
                        tipDialog = NetworkDialogHelper.showNoNetworkDialog(requireContext())
                    } else if(state.isServerError && !state.isSuccess) {
                        errorDialog = LoadingDialogHelper(requireContext())
                        errorDialog?.dialog?.setCancelable(false)
                        // This is a two-button error dialog whose cancel and retry actions are
                        // VideoShopClickListener instances with codes 1 and 2.
                        errorDialog?.show(getAppString(R.string.error_get_data, this), getAppString(R.string.str_cancel, this), getAppString(R.string.str_retry, this),
                            VideoShopClickListener(this@VideoShopFragment, 1),
                            VideoShopClickListener(this@VideoShopFragment, 2))
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // This runs separately from the dialog collector above. It swaps the full-page
                // content between the net-error, server-error and success layouts.
                viewModel.viewState.collectLatest { state ->
                    Logger.log(Log.DEBUG, TAG, "flowObserver stateFlow=$state")
                    if(state.isNetError && !state.isSuccess) {
                        multiStateContainer.show<HomeStateNetError>(true) {
                            it.retry(VideoShopCallbacks(this@VideoShopFragment, 3))
                            it.eventDown(VideoShopCallbacks(this@VideoShopFragment, 4))
                        }
                    } else if (state.isServerError && !state.isSuccess) {
                        multiStateContainer.show<HomeStateError>(true) {
                            it.retry(VideoShopCallbacks(this@VideoShopFragment, 5))
                            it.eventDown(VideoShopCallbacks(this@VideoShopFragment, 6))
                        }
                    } else if (state.isSuccess) {
                        // The menu list comes from the view model's cache under "menu". If that
                        // key is absent or holds something other than a List, as? yields null and
                        // null is submitted.
                        val data: List<VideoMenuVO>? = viewModel.cache["menu"] as? List<VideoMenuVO>
                        adapter.submitList(data)
                        // The success layout is shown only after the list has been handed to the
                        // adapter.
                        multiStateContainer.show(SuccessState::class.java, true, null)
                    }
                }
            }
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        Logger.log(Log.DEBUG, TAG, "onDestroyView")
    }
    override fun onStart() {
        Logger.log(Log.DEBUG, TAG, "onStart")
        super.onStart()
    }


    override fun onResume() {
        super.onResume()
        // ready acts as a one-shot flag. It is cleared before loadAppData is called, so later
        // resumes do not reload until something sets it again.
        if(viewModel.ready) {
            viewModel.ready = false
            viewModel.loadAppData()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base view must be non-null. It is wrapped in a multi-state container, and that
        // container becomes the fragment's root view.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        multiStateContainer = ViewUtils.bindMultiState(view)
        return multiStateContainer
    }
    private lateinit var adapter: MultiTypeListAdapter
    lateinit var recyclerView: FocusRecyclerView

    /** The menu adapter and the content's NavController, as VideoShopHandlerCallback names them. */
    val mAdapter get() = adapter
    val nav get() = navController
    override fun setupViews() {
        Logger.log(Log.DEBUG, TAG, "initView")
        // The child fragment at R.id.fv_list must be a NavHostFragment, or this cast throws.
        navController = (childFragmentManager.findFragmentById(R.id.fv_list) as NavHostFragment).navController
        val diffMenu = ItemDiffCallback(5)

        // 创建 Adapter
        adapter = MultiTypeListAdapter(AsyncDifferConfig.Builder(diffMenu).build()  , 3).apply {
            // With PREVENT_WHEN_EMPTY, RecyclerView holds back restoring its saved scroll position
            // until the adapter has items, which here arrive later from the viewState flow.
            stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        }
        recyclerView = binding.rvList
        binding.rvList.layoutManager = CenterLayoutManager(requireContext(), LinearLayoutManager.VERTICAL)
        binding.rvList.adapter = adapter

        // One callback class is registered for click, key and focus events, told apart by the
        // integer code it is built with.
        adapter.onItemClickListener = VideoShopCallbacks(this, 0)
        adapter.keyHandler = VideoShopCallbacks(this, 1)
        adapter.focusListener = VideoShopCallbacks(this, 2)

        binding.llUserinfo.setOnKeyListener(VideoShopKeyListener(this))
        binding.llUserinfo.setOnClickListener(VideoShopClickListener(this, 0))
    }

    fun getCurrentIndex(): Int {
        // 尚未缓存时从 ViewModel 读取上次保存的位置
        if (currentIndex == -1) {
            // For example, a fresh instance starts at -1. If the saved value is 3, this returns 3
            // and caches it. If nothing was saved, it keeps returning -1 and reads
            // savedStateHandle again on each call.
            currentIndex = viewModel.savedStateHandle["TAG_index"] ?: -1
        }
        return currentIndex
    }
    override fun getLastFocusView(): View? {
        return null
    }

    override fun getFirstFocusView(): View? {
        return null
    }

    /**
     * 获取当前内容区域焦点
     */
    override fun getFocusView(): View? {
        // Focus depends on the page shown: error pages hand over their own focus view, the success
        // page starts at the user-info row, and any other state falls back to the list.
        if(multiStateContainer.getCurrentState() is HomeStateError) {
            return (multiStateContainer.getCurrentState() as HomeStateError).getFocusView()
        } else if (multiStateContainer.getCurrentState() is HomeStateNetError){
            return (multiStateContainer.getCurrentState() as HomeStateNetError).getFocusView()
        } else if (multiStateContainer.getCurrentState() is SuccessState){
            return binding.llUserinfo
        }
        return binding.rvList
    }

    /**
     * The JVM name is changed so that this function does not clash with the getter generated for
     * the delegated property.
     */
    @JvmName("requireViewModel") // the delegated viewModel property has the JVM getter getViewModel
    fun getViewModel() : VideoShopVM {
        return viewModel
    }
    fun findCurrentItemView(): View? {
        // findViewByPosition returns null when the row at the current index is not laid out. The
        // list itself is returned only when the layout manager is not a CenterLayoutManager.
        val manager = binding.rvList.layoutManager as? CenterLayoutManager
        if (manager != null) {
            return manager.findViewByPosition(getCurrentIndex())
        }
        return binding.rvList
    }
    /**
     * 控制顶部标签状态
     */
    fun setButtonStatus(index: Int, from: String) {
        if(from == "child") {
            if (recyclerView.hasFocus()) {
                Logger.w(TAG, "setButtonStatus =mBinding.rvList.hasFocus() from=$from 没有管理权限")
                return
            }
        }
        if (getCurrentIndex() != index) {
            if(index == -1) {
                return
            }
            // Only "child" calls scroll the list, since a change from the list itself already has
            // the row in view.
            if(from == "child") {
                (recyclerView.layoutManager as? CenterLayoutManager)?.scrollToPosition(
                    index
                )
            }
            // ✅ 只更新变化的 item，避免 RecyclerView 重建
            val menu = adapter.getItem(index) as VideoMenuVO? ?: return
            menu.isSelected = true
            adapter.notifyItemChanged(index)
            if(getCurrentIndex() != -1) {
                val menu2 = adapter.getItem(getCurrentIndex()) as VideoMenuVO?
                if (menu2 != null) {
                    menu2.isSelected = false
                    adapter.notifyItemChanged(getCurrentIndex())
                }
            }
            this.currentIndex = index
            // The index is saved in savedStateHandle so that getCurrentIndex can restore the
            // selection when currentIndex is back at -1.
            viewModel.savedStateHandle["TAG_index"] = index
        }
    }
}
