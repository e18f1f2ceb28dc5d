/*
 * Shows the user's owned apps in a list inside a multi-state page, driven by two flows from a view
 * model scoped to the activity. onCreateView wraps the inflated root in a MultiStateContainer, and
 * setupViews wires the FocusRecyclerView to a PreviewListAdapter. onViewModelChanged collects
 * ownedList to show or close a cancelable loading dialog, and state to switch between the list, an
 * empty page, a not-logged-in page and an error page. onResume starts a refresh only while the
 * view model's isLoading flag is false. Focus moves between rows, the tab view, the state page
 * buttons and the parent management fragment's default view as content changes.
 */
package com.galveria.vrplay.module.appshop.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.recycleview.CenterLayoutManager
import com.chad.library.adapter4.smartfocus.FocusRecyclerView
import com.galveria.vrplay.MainActivity
import com.galveria.vrplay.R
import com.galveria.vrplay.base.BaseFocusFragment
import com.galveria.vrplay.common.state.StateEmpty
import com.galveria.vrplay.common.state.StateError
import com.galveria.vrplay.common.state.StateNotLogin
import com.galveria.vrplay.module.appshop.viewmodel.AppOwnedVM
import com.zy.multistatepage.MultiStateContainer
import com.zy.multistatepage.state.SuccessState
import controller.ViewController
import databinding.FragmentAppOwnedBinding
import app.ui.dialog.LoadingDialogHelper
import app.ui.dialog.NetworkDialogHelper
import focus.FocusEdgeListener
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import listing.PreviewListAdapter
import logging.Logger
import multistate.bindMultiState
import uistate.DataState
import uistate.EmptyState
import uistate.ErrorState2
import uistate.LoadingState
import app.view.ViewProvider
import viewutil.ViewLookup
import holders.tabView

/**
 * 已拥有tab
 */
class AppOwnedFragment : BaseFocusFragment<FragmentAppOwnedBinding>(), AppShopCallback,
    FocusEdgeListener {

    /**
     * Created with the fragment rather than with its view, so the same adapter instance is
     * reattached in setupViews each time the view is rebuilt.
     */
    val adapter = PreviewListAdapter(0)
    lateinit var mRecyclerView: FocusRecyclerView
    /**
     * Scoped to the hosting activity, so its flows and the isLoading flag are shared with any
     * other fragment of that activity that requests AppOwnedVM.
     */
    val viewModel: AppOwnedVM by activityViewModels()
    var multiStateContainer: MultiStateContainer? = null
    /**
     * Replaced on every LoadingState, and the previous instance is dismissed first, so repeated
     * loading emissions don't stack dialogs held by this field.
     */
    var loadingDialog: LoadingDialogHelper? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base class root is wrapped by bindMultiState, and that container becomes the
        // fragment's view, so state pages are shown in place of the list; the !! throws if the
        // base returns no view.
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        val stateContainer = rootView!!.bindMultiState()
        multiStateContainer = stateContainer
        return stateContainer
    }

    override fun onViewModelChanged() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // repeatOnLifecycle stops collecting below STARTED and restarts on return, and
                // collectLatest drops handling of an older value once a newer one arrives.
                viewModel.ownedList.collectLatest { state ->
                    when (state) {
                        is LoadingState -> {
                            loadingDialog?.dismiss()
                            loadingDialog = LoadingDialogHelper(requireContext())
                            loadingDialog?.show(getString(R.string.str_Downloading_data))
                            loadingDialog?.dialog?.setCancelable(true)
                        }

                        else -> {
                            // Any non-loading value closes the dialog; the safe call skips this
                            // when no dialog was created.
                            loadingDialog?.dismiss()
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collectLatest { state ->
                    Logger.log(3, "AppOwnedFragment", "uiState ${state}")
                    when (val uiState = state) {
                        is DataState -> {
                            // If focus sits inside the page when data arrives, it is first handed
                            // to the parent's default view, because the rows may be replaced.
                            if (multiStateContainer?.hasFocus() == true) {
                                focusManagementView(this@AppOwnedFragment)
                            }
                            // Success is shown before the empty check, so an empty list ends on
                            // StateEmpty rather than a blank list.
                            multiStateContainer?.show(SuccessState::class.java, true) { }
                            if (uiState.items.isEmpty()) {
                                multiStateContainer?.show(StateEmpty::class.java, true) { }
                            } else {
                                // Whether the list held focus is read before focus moves to the
                                // main activity's tab view, so the submit doesn't leave focus on a
                                // replaced row; the saved flag goes to FocusRunnable, posted to
                                // run later on the list's queue.
                                val requestFocus = mRecyclerView.hasFocus()
                                if (requestFocus) {
                                    val tab =
                                        (NetworkDialogHelper.activityRef?.get() as MainActivity?)?.binding?.tabView
                                    tab?.requestFocus()
                                }
                                adapter.submitList(uiState.items)
                                mRecyclerView.post(FocusRunnable(requestFocus, this@AppOwnedFragment))
                            }
                        }

                        // 未登录空状态
                        is EmptyState -> {
                            // The numbers given to AppOwnedListener tell its uses apart: 0 and 1
                            // for the list, 2 and 3 for this page, 4 and 5 for the error page.
                            multiStateContainer?.show(StateNotLogin::class.java, true) { state ->
                                state.retry(AppOwnedListener(this@AppOwnedFragment, 2))
                                state.eventTop(AppOwnedListener(this@AppOwnedFragment, 3))
                            }
                        }

                        // 错误状态
                        is ErrorState2 -> {
                            multiStateContainer?.show(StateError::class.java, true) { state ->
                                state.retry(AppOwnedListener(this@AppOwnedFragment, 4))
                                state.eventTop(AppOwnedListener(this@AppOwnedFragment, 5))
                            }
                            Logger.error("updateList is  null or empty")
                        }
                    }
                }
            }
        }
    }

    override fun getDefaultFocusView(): View? {
        // Null until onCreateView has set the container; otherwise the login button, the error
        // button, or the row at position 0, which is null when that row isn't laid out.
        if (multiStateContainer == null) return null
        return when (val state = multiStateContainer?.currentState) {
            is StateNotLogin -> state.focusView
            is StateError -> state.btnView
            else -> mRecyclerView.layoutManager?.findViewByPosition(0)
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is set before the refresh, so resuming again while it is still true skips a
        // second request.
        if (!viewModel.isLoading) {
            viewModel.isLoading = true
            viewModel.refreshOwnedList()
        }
    }

    override fun onCancel() {
    }

    override fun getFocusEdgeTop(): View? = null

    override fun getFocusEdgeBottom(): View? = null

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ViewProvider {
        val view = inflater.inflate(R.layout.fragment_app_owned, container, false)
        // id is reassigned before each lookup so the exception names the view that was missing: if
        // no_content is found but rv_list isn't, the message names rv_list.
        var id = R.id.no_content
        val noContent = ViewLookup.findChildViewById(view, id)
        if (noContent != null) {
            ViewController.bind(noContent)
            id = R.id.rv_list
            val rvList = ViewLookup.findChildViewById(view, id) as FocusRecyclerView?
            if (rvList != null) {
                // The root must be a ConstraintLayout; the cast throws for any other type.
                return FragmentAppOwnedBinding(view as ConstraintLayout, rvList)
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {
        mRecyclerView = binding.rvList
        mRecyclerView.setDelay(0)
        // Vertical CenterLayoutManager; its row at position 0 is what getDefaultFocusView returns
        // for the list.
        val layoutManager = CenterLayoutManager(requireContext(), RecyclerView.VERTICAL)
        binding.rvList.layoutManager = layoutManager
        adapter.onItemClickListener = AppOwnedListener(this, 0)
        adapter.keyHandler = AppOwnedListener(this, 1)
        binding.rvList.adapter = adapter
    }

    /** Hands focus to the management page's default view, as the list's listener asks. */
    fun focusManagementView() = focusManagementView(this)

    companion object {
        // The parent is used only when it is an AppManagementFragment; any other parent, or none,
        // makes this call do nothing.
        fun focusManagementView(fragment: AppOwnedFragment) {
            val parent: AppManagementFragment? = fragment
                .parentFragment as? AppManagementFragment
            parent?.getDefaultFocusView()?.requestFocus()
        }
    }
}

/** The not-logged-in page's login button, as the page reads it. */
private val StateNotLogin.focusView get() = getFocusView()
