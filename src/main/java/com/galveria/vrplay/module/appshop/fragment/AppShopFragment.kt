/*
 * Runs a shop screen made of a focusable vertical menu list, a user-info header and a NavHost
 * container whose pages the menu serves. Each resume sends LoadInitData to the activity-scoped
 * view model, and three collectors started in flowObserver react to it. One drives the header from
 * the login flow, one drives the loading, network and error dialogs from uiState, and one swaps
 * the whole page between error pages and the menu list from uiStateFlow. The selected menu row is
 * cached in lastSelectedIndex and mirrored in the view model's savedState under "TAG_index";
 * setButtonStatus changes it.
 */
package com.galveria.vrplay.module.appshop.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter4.recycleview.CenterLayoutManager
import com.chad.library.adapter4.smartfocus.FocusRecyclerView
import com.galveria.vrplay.R
import com.galveria.vrplay.base.BaseFocusFragment
import com.galveria.vrplay.common.state.HomeStateError
import com.galveria.vrplay.common.state.HomeStateNetError
import com.galveria.vrplay.fyext.getAppString
import com.galveria.vrplay.module.account.LoginManager
import com.galveria.vrplay.module.appshop.model.AppMenuVO
import com.galveria.vrplay.module.appshop.viewmodel.AppShopVM
import com.galveria.vrplay.module.appshop.viewmodel.LoadInitData
import com.hjq.shape.layout.ShapeConstraintLayout
import com.zy.multistatepage.MultiStateContainer
import com.zy.multistatepage.state.SuccessState
import e4.AppShopBinding
import app.click.FocusKeyListener
import app.ui.dialog.LoadingDialogHelper
import app.ui.dialog.NetworkDialogHelper
import listing.DiffCallback
import listing.MultiTypeListAdapter
import util.Logger
import util.NetworkUtils
import focus.FocusEdgeListener
import wb.DifferConfig
import z1.ExecutorHolder
import ce.ViewUtils
import f2.ViewFinder
import com.galveria.vrplay.module.appshop.fragment.MenuClickHandler as AppShopHandlerCallback
import java.util.concurrent.Executors
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

private const val TAG = "AppStoreFragment"

class AppShopFragment : BaseFocusFragment<AppShopBinding>(), FocusEdgeListener {
    // List adapter diffing on a shared two-thread background executor
    val adapter = MultiTypeListAdapter(
        DifferConfig(
            synchronized(ExecutorHolder.lock) {
                // The check and the creation run under one lock, so fragments built at the same
                // moment share one pool instead of each creating its own.
                if (ExecutorHolder.executor == null) {
                    ExecutorHolder.executor = Executors.newFixedThreadPool(2)
                }
                ExecutorHolder.executor
            },
            DiffCallback(1)
        ),
        1
    )
    /**
     * Tied to the activity rather than this fragment, so its savedState and menuList outlive this
     * fragment's view.
     */
    val viewModel: AppShopVM by activityViewModels()
    /**
     * Assigned in onCreateView; flowObserver and getFocusView read it, and reading it earlier
     * throws.
     */
    private lateinit var multiState: MultiStateContainer
    private var loadingDialog: LoadingDialogHelper? = null
    /**
     * Unlike the other two dialogs, this one is not dismissed on every uiState emission, only
     * replaced when a new network dialog is shown.
     */
    private var networkErrorDialog: LoadingDialogHelper? = null
    var errorDialog: LoadingDialogHelper? = null

    /**
     * -1 means no selection known yet; getSelectedIndex fills it lazily from savedState.
     */
    private var lastSelectedIndex: Int = -1

    private val mainHandler = Handler(Looper.getMainLooper(), AppShopHandlerCallback(this, 0))

    private var focusedIndex: Int = -1

    private lateinit var navController: NavController
    /**
     * Same list as binding.rvList, kept from setupViews for setButtonStatus.
     */
    private lateinit var mRecycleView: FocusRecyclerView

    /** The menu's handler, the index its pending message is for, and the pages' NavController, as the listeners reach them. */
    val handler get() = mainHandler
    var pendingIndex by this::focusedIndex
    val nav get() = navController

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val instance = super.onCreateView(inflater, container, savedInstanceState)!!
        // The container returned here, not the inflated view, becomes the fragment root, so
        // multiState can swap error pages in over the content.
        multiState = ViewUtils.wrapMultiState(instance)
        return multiState
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen always requests the initial data
        // again.
        viewModel.onAction(LoadInitData.INSTANCE)
    }

    override fun flowObserver() {
        lifecycleScope.launch {
            // Each collector runs only while STARTED; it is cancelled on stop and restarted from
            // the flow's current state on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // 个人信息
                LoginManager.userInfoFlow.collectLatest { userInfo ->
                    Logger.log(Log.DEBUG, TAG, "flowObserver userInfoFlow=${userInfo}")
                    if (userInfo != null) {
                        ViewUtils.loadImage(
                            binding.ivAvatar,
                            userInfo.avatar,
                            R.drawable.avatar
                        )
                        binding.tvUsername.text = userInfo.nickName
                        // The complete-account card shows only for a logged-in user with an empty
                        // email; logged out, it is always hidden.
                        if (userInfo.email.isEmpty()) {
                            binding.cvCompleteAccount.visibility = View.VISIBLE
                        } else {
                            binding.cvCompleteAccount.visibility = View.GONE
                        }
                    } else {
                        binding.tvUsername.text = getAppString(R.string.action_login, this)
                        binding.ivAvatar.setImageResource(R.drawable.avatar_not_login)
                        binding.cvCompleteAccount.visibility = View.GONE
                    }
                }
            }
        }

        // 监听页面主要初始化
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collectLatest { state ->
                    Logger.log(Log.DEBUG, TAG, "flowObserver shareFlow=${state}")
                    // Both are dismissed before each state is handled, so at most one loading or
                    // server-error dialog is left open.
                    loadingDialog?.dismiss()
                    errorDialog?.dismiss()
                    // Loading is checked first: a state with isSuccess false, isLoading true and
                    // isNetError true shows only the loading dialog.
                    if (!state.isSuccess && state.isLoading) {
                        loadingDialog = LoadingDialogHelper(requireContext())
                        loadingDialog?.show(getAppString(R.string.loading, this))
                        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows
                        // behind it, and the next line stops those touches from cancelling it.
                        loadingDialog?.dialog?.window!!.setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        )
                        loadingDialog?.dialog?.setCanceledOnTouchOutside(false)
                    } else if ((!state.isSuccess && state.isNetError) || (state.isSuccess && !NetworkUtils.isConnected())) {
                        // Reached when loading failed on the network, or when loading succeeded
                        // but the device is offline now; the old dialog is dismissed so network
                        // dialogs never stack.
                        networkErrorDialog?.dismiss()
                        networkErrorDialog =
                            NetworkDialogHelper.instance.showNoNetworkDialog(requireContext())
                    } else if (!state.isSuccess && state.isServerError) {
                        errorDialog = LoadingDialogHelper(requireContext())
                        errorDialog?.dialog?.setCancelable(false)
                        // Cancel and retry are told apart by the codes 1 and 2 handed to the same
                        // listener class.
                        errorDialog?.show(
                            getAppString(R.string.error_get_data, this),
                            getAppString(R.string.str_cancel, this),
                            getAppString(R.string.str_retry, this),
                            AppShopClickListener(this@AppShopFragment, 1),
                            AppShopClickListener(this@AppShopFragment, 2)
                        )

                    }
                }
            }
        }
        // 监听页面状态
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiStateFlow.collectLatest { state ->
                    Logger.log(Log.DEBUG, TAG, "flowObserver stateFlow=${state}")
                    // This flow changes the page, not dialogs; a state that is neither successful
                    // nor an error leaves the current page as it is.
                    if (!state.isSuccess && state.isNetError) {
                        multiState.show(HomeStateNetError::class.java, true) {
                            it.retry(AppShopListener(this@AppShopFragment, 3))
                            it.eventDown(AppShopListener(this@AppShopFragment, 4))
                        }
                    } else if (!state.isSuccess && state.isServerError) {
                        multiState.show(HomeStateError::class.java, true) {
                            it.retry(AppShopListener(this@AppShopFragment, 5))
                            it.eventDown(AppShopListener(this@AppShopFragment, 6))
                        }
                    } else if (state.isSuccess) {
                        // The list is submitted before the success page is shown, so the page
                        // appears with the latest menu items.
                        adapter.submitList(viewModel.menuList)
                        multiState.show(SuccessState::class.java, true, null)
                    }
                }
            }
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): AppShopBinding {
        val view = inflater.inflate(R.layout.fragment_app_shop, container, false)
        // Every required child view must exist; a missing one is reported by its resource name
        var id = R.id.cv_complete_account
        val cvCompleteAccount = ViewFinder.findChildViewById(view, id) as CardView?
        if (cvCompleteAccount != null) {
            id = R.id.fv_list
            // This view and the guideline are checked for presence but not kept in the binding.
            if ((ViewFinder.findChildViewById(view, id) as FragmentContainerView?) != null) {
                id = R.id.guideline
                if ((ViewFinder.findChildViewById(view, id) as Guideline?) != null) {
                    id = R.id.iv_avatar
                    val ivAvatar = ViewFinder.findChildViewById(view, id) as ImageView?
                    if (ivAvatar != null) {
                        id = R.id.ll_userinfo
                        val llUserinfo = ViewFinder.findChildViewById(view, id) as LinearLayout?
                        if (llUserinfo != null) {
                            id = R.id.rv_list
                            val rvList = ViewFinder.findChildViewById(view, id) as FocusRecyclerView?
                            if (rvList != null) {
                                id = R.id.tv_username
                                val tvUsername = ViewFinder.findChildViewById(view, id) as TextView?
                                if (tvUsername != null) {
                                    return AppShopBinding(
                                        view as ShapeConstraintLayout,
                                        cvCompleteAccount,
                                        ivAvatar,
                                        llUserinfo,
                                        rvList,
                                        tvUsername
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the last id looked up, which is the first one found missing.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews() {
        Logger.log(Log.DEBUG, TAG, "initView")

        mRecycleView = binding.rvList

        // fv_list must host a NavHostFragment; anything else makes this cast throw.
        navController =
            (childFragmentManager.findFragmentById(R.id.fv_list) as NavHostFragment).navController

        // 设置RecyclerView布局管理器
        val layoutManager = com.chad.library.adapter4.recycleview.CenterLayoutManager(
            requireContext(), LinearLayoutManager.VERTICAL
        )

        binding.rvList.layoutManager = layoutManager
        binding.rvList.adapter = adapter

        // One listener class serves all three roles; the code 0, 1 or 2 selects its behaviour.
        adapter.keyHandler = AppShopListener(this, 0)
        adapter.focusListener = AppShopListener(this, 1)
        adapter.onItemClickListener = AppShopListener(this, 2)

        binding.llUserinfo.setOnKeyListener(FocusKeyListener(this, 7))
        binding.llUserinfo.setOnClickListener(AppShopClickListener(this, 0))
    }

    override fun getFocusView(): View? {
        // Error pages own focus while shown, the header takes it on the success page, and the list
        // is the fallback for any other state, such as before the first state arrives.
        if (multiState.currentState is HomeStateError) {
            return (multiState.currentState as HomeStateError).getFocusView()
        } else if (multiState.currentState is HomeStateNetError) {
            return (multiState.currentState as HomeStateNetError).getFocusView()
        } else if (multiState.currentState is SuccessState) {
            return binding.llUserinfo
        }
        return binding.rvList
    }

    fun getSelectedIndex(): Int {
        // With no saved value it stays -1, so savedState is read again on the next call.
        if (lastSelectedIndex == -1) {
            lastSelectedIndex = viewModel.savedState.get("TAG_index") ?: -1
        }
        return lastSelectedIndex
    }

    fun getCurrentItemView(): View? {
        // Null when the layout manager is not linear or no row at that position is attached.
        return (binding.rvList.layoutManager as? LinearLayoutManager)?.findViewByPosition(
            getSelectedIndex()
        )
    }

    fun setButtonStatus(index: Int, from: String) {
        // A "child" request is ignored while the list itself has focus, so the list's own focus
        // moves keep control of the selection.
        if (from == "child" && mRecycleView.hasFocus()) {
            Logger.debug(TAG, "setButtonStatus =mBinding.rvList.hasFocus() from=$from 没有管理权限")
            return
        }
        if (getSelectedIndex() == index) {
            Logger.debug(TAG, "setButtonStatus=$index is same as lastSelectedIndex=${getSelectedIndex()}")
            return
        }
        Logger.log(Log.DEBUG, TAG, "setButtonStatus=$index lastSelectedIndex=${getSelectedIndex()} from=$from")
        // -1 changes nothing: the current selection stays as it is.
        if (index != -1) {
            if (from == "child") {
                (mRecycleView.layoutManager as? CenterLayoutManager)?.scrollToPosition(index)
            }
            // 设置当前按钮为选中状态
            (adapter.getItem(index) as AppMenuVO?)?.let {
                // The new row is marked before the old one is cleared; getSelectedIndex still
                // returns the old index until lastSelectedIndex is updated below.
                it.isSelected = true
                adapter.notifyItemChanged(index)

                // 取消前一个按钮的选中状态
                if (getSelectedIndex() != -1) {
                    (adapter.getItem(getSelectedIndex()) as AppMenuVO?)?.let { itm ->
                        itm.isSelected = false
                        adapter.notifyItemChanged(getSelectedIndex())
                    }
                }

                // Example: with row 2 selected, setButtonStatus(5, "child") while the list lacks
                // focus scrolls to 5, selects 5, clears 2, then stores 5 here and under
                // "TAG_index".
                lastSelectedIndex = index
                // Stored only when the item at index exists; a null item leaves both cached and
                // saved index unchanged.
                viewModel.savedState.set("TAG_index", index)
            }
        }
    }

    override fun getFirstFocusView(): View? {
        // Both edge views are null for this fragment.
        return null
    }

    override fun getLastFocusView(): View? {
        return null
    }
}

/** The menu item the shop shows as selected, as its pages' key handlers read it. */
val AppShopFragment.currentItemView: View? get() = getCurrentItemView()
