/*
 * Shows a list from the activity-scoped AppUpdateVM inside a multi-state container that switches
 * between list, empty, error and network-error pages. onCreateView wraps the base view in that
 * container. setupViews wires the recycler and adapter, and flowObserver collects two view-model
 * flows while the fragment is started: one drives a loading dialog, the other picks the page to
 * show. Each onResume asks the view model for data again, and a cancel from the shop callback asks
 * it to refresh.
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
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.chad.library.adapter4.recycleview.CenterLayoutManager
import com.chad.library.adapter4.smartfocus.FocusRecyclerView
import com.galveria.vrplay.R
import com.galveria.vrplay.base.BaseFocusFragment
import com.galveria.vrplay.common.state.StateEmpty
import com.galveria.vrplay.common.state.StateError
import com.galveria.vrplay.common.state.StateNetError
import com.galveria.vrplay.module.appshop.viewmodel.AppUpdateVM
import com.zy.multistatepage.MultiStateContainer
import com.zy.multistatepage.state.SuccessState
import databinding.FragmentAppUpdateBinding
import app.ui.dialog.LoadingDialogHelper
import focus.FocusEdgeListener
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import listing.PreviewListAdapter
import logging.Logger
import multistate.MultiStateBinder
import uistate.UpdateInitialState
import uistate.UpdateLoadingState
import uistate.UpdateSuccessState
import multistate.show

class AppUpdateFragment : BaseFocusFragment<FragmentAppUpdateBinding>(), AppShopCallback, FocusEdgeListener {
    /**
     * Assigned in onCreateView. getFocusView and the collectors read it, so calling them before
     * the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var multiState: MultiStateContainer
    /**
     * Holds at most one dialog. It is replaced on each loading value and dismissed on any other
     * value and in onDestroyView.
     */
    var loadingDialog: LoadingDialogHelper? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The container, not the inflated view, is returned, so it becomes the fragment's root
        // view. The base call must return non-null or the !! throws.
        multiState = MultiStateBinder.bind(view!!)
        return multiState
    }

    // View that should take focus for the page state currently shown
    override fun getFocusView(): View? {
        // In the success case the first laid-out row gets focus. getChildAt returns null when the
        // recycler has no children yet.
        return when (val state = multiState.currentState) {
            is SuccessState -> binding.rvList.getChildAt(0)
            is StateError -> state.btnView
            is StateNetError -> state.btnView
            else -> null
        }
    }
    override fun getLoadingView(): View? {
        return null
    }

    override fun getEmptyView(): View? {
        return null
    }

    val adapter = PreviewListAdapter(2)
    val viewModel: AppUpdateVM by activityViewModels()

    override fun createBinding(inflater: LayoutInflater, group: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.fragment_app_update, group, false)
        val rvList = R.id.rv_list
        // findChildViewById searches the inflated tree by id. If the layout lacks rv_list, this
        // fails with the resource name in the message.
        val list = ViewBindings.findChildViewById<FocusRecyclerView>(view, rvList)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(rvList)
            )
        // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
        return FragmentAppUpdateBinding(view as ConstraintLayout, list)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so returning to this screen triggers a new
        // load.
        viewModel.getInitData()
    }

    override fun onDestroyView() {
        // The loading dialog goes with the view; the next load shows its own.
        loadingDialog?.dismiss()
        super.onDestroyView()
    }

    override fun onCancel() {
        AppUpdateVM.refreshUpdateList(viewModel)
    }

    override fun setupViews() {

        Logger.log(3, "AppUpdateFragment", "initView ${binding.hashCode()}")

        binding.rvList.layoutManager =
            CenterLayoutManager(
                requireContext(),
                1
            )
        // The same listener class is used for every hook, with a distinct int each time: 0 for
        // clicks, 1 for keys, 2–3 for the network-error page and 4–5 for the error page.
        adapter.onItemClickListener = AppUpdateListener(this, 0)
        adapter.keyHandler = AppUpdateListener(this, 1)


        binding.rvList.adapter = adapter
    }

    override fun flowObserver() {

        lifecycleScope.launch {
            // Collection stops when the fragment drops below STARTED and restarts on return.
            // collectLatest abandons handling of an older value once a newer one arrives.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.updateListState.collectLatest {

                    when (it) {
                        is UpdateLoadingState -> {
                            // Closing any earlier dialog first keeps two loading values in a row
                            // from stacking dialogs.
                            loadingDialog?.dismiss()
                            loadingDialog = LoadingDialogHelper(requireContext())
                            loadingDialog?.show(getString(R.string.str_Downloading_update_list))
                            // Set after show so the dialog object exists; the user can dismiss it
                            // with back.
                            loadingDialog?.dialog?.setCancelable(true)
                        }

                        else -> {
                            loadingDialog?.dismiss()
                        }
                    }


                }
            }

        }
        // A separate coroutine is needed because the collect above never returns, so a second
        // collect in the same block would never start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collectLatest { uiState ->
                    Logger.log(3, "AppUpdateFragment", "uiState $uiState")

                    when (uiState) {
                        is UpdateInitialState -> {
                            multiState.show<StateNetError> {
                                it.retry(AppUpdateListener(this@AppUpdateFragment, 2))
                                it.eventTop(AppUpdateListener(this@AppUpdateFragment, 3))

                            }

                        }

                        is UpdateSuccessState -> {
                            // A three-item list shows the success page and is submitted to the
                            // adapter. An empty list shows StateEmpty and leaves the adapter's
                            // previous items unchanged.
                            if (uiState.list.isNotEmpty()) {
                                multiState.show<SuccessState>()
                                adapter.submitList(uiState.list)

                            } else {
                                multiState.show<StateEmpty>()

                            }

                        }

                        else -> {
                            // Closed here as well, since the error can arrive on this flow while
                            // the other flow still holds a loading value.
                            loadingDialog?.dismiss()

                            multiState.show<StateError> {
                                it.retry(AppUpdateListener(this@AppUpdateFragment, 4))
                                it.eventTop(AppUpdateListener(this@AppUpdateFragment, 5))

                            }
                            Logger.error("updateList is  null or empty")
                        }
                    }
                }
            }
        }
    }
}
