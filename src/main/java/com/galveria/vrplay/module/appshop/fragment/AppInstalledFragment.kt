/*
 * Shows the app shop's installed apps in a focus-driven vertical list and switches to an empty
 * page when there are none. The base class builds the view, onCreateView wraps it in a multi-state
 * container, setupViews wires the adapter and its listeners, and flowObserver feeds each list from
 * the view model into the adapter. The container and the RecyclerView are shared by the flow
 * observer and getFocusedItemView. When the list holds focus during an update, focus is moved to
 * the main activity and then returned to the first cell.
 */
package com.galveria.vrplay.module.appshop.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.recycleview.CenterLayoutManager
import com.chad.library.adapter4.smartfocus.FocusRecyclerView
import com.galveria.vrplay.R
import com.galveria.vrplay.base.BaseFocusFragment
import com.galveria.vrplay.common.state.StateEmpty
import com.galveria.vrplay.module.appshop.viewmodel.AppInstalledVM
import com.zy.multistatepage.MultiStateContainer
import com.zy.multistatepage.MultiStatePage
import com.zy.multistatepage.state.SuccessState
import databinding.FragmentAppInstalledBinding
import focus.FocusEdgeListener
import holders.ActivityHolder
import listeners.ItemListener
import listing.DiffCallback
import listing.MultiTypeListAdapter
import logging.Logger
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import holders.primaryFocusView
import multistate.show

class AppInstalledFragment : BaseFocusFragment<FragmentAppInstalledBinding>(),
    FocusEdgeListener, AppShopCallback {

    private val viewModel: AppInstalledVM by viewModels()
    lateinit var mAdapter: MultiTypeListAdapter
    private lateinit var mRecyclerView: FocusRecyclerView
    private lateinit var multiState: MultiStateContainer

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The !! on the next line throws if the base class returns no view.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Wrap the content view so empty / success states can be switched
        multiState = MultiStatePage.bindMultiState(view!!)
        // The container, not the inflated view, becomes the fragment's root, and multiState is
        // lateinit, so code that reads it before this line runs throws.
        return multiState
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentAppInstalledBinding {
        return FragmentAppInstalledBinding.bind(
            inflater.inflate(
                R.layout.fragment_app_installed,
                container,
                false
            )
        )
    }

    override fun setupViews() {
        // The differ computes changes off the main thread, and submitList's callback runs only
        // after the new list is applied.
        mAdapter = MultiTypeListAdapter(AsyncDifferConfig.Builder(DiffCallback(0)).build(), 0)
        mRecyclerView = binding.rvList
        with(mRecyclerView) {
            setDelay(0)
            layoutManager = CenterLayoutManager(requireContext(), RecyclerView.VERTICAL)
            this.adapter = mAdapter

            // Key and click events each get their own AppInstalledListener instance, both
            // reporting back to this fragment.
            mAdapter.keyHandler = AppInstalledListener(this@AppInstalledFragment)
            mAdapter.onItemClickListener = AppInstalledListener(this@AppInstalledFragment)
            mAdapter.focusListener = ItemListener(11)
        }
    }

    override fun flowObserver() {
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so the latest list is handled
            // again each time the fragment comes back.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.installedApps.collectLatest {
                    if (it.isEmpty()) {
                        multiState.show<StateEmpty> {}
                    } else {
                        multiState.show<SuccessState>()
                        // Focus is read before it is moved, so the submit callback knows whether
                        // to bring it back.
                        val hasFocus = mRecyclerView.hasFocus()
                        Logger.log(
                            3,
                            "AppInstalledFragment",
                            "flowObserver hasFocus=$hasFocus focusPosition"
                        )
                        if (hasFocus) {
                            // Park focus on the main activity while the list is refreshed
                            ActivityHolder.mainActivityRef?.get()?.binding?.primaryFocusView?.requestFocus()
                        }

                        // With focus restored, the first cell is focused 50 ms after the update is
                        // applied; if the list did not have focus, the callback does nothing.
                        mAdapter.submitList(it) {
                            if (!hasFocus) return@submitList
                            mRecyclerView.postDelayed({
                                mRecyclerView.tryFocusCell(0)
                            }, 50)
                        }
                    }
                }
            }
        }
    }

    override fun getEmptyView(): View? {
        return null
    }

    override fun getErrorView(): View? {
        return null
    }

    override fun onCancel() {
    }

    /**
     * Returns the row at position 0 only while the list page is shown; this is null if that row is
     * not laid out yet.
     */
    override fun getFocusedItemView(): View? {
        return if (multiState.currentState is StateEmpty) {
            null
        } else {
            mRecyclerView.layoutManager?.findViewByPosition(0)
        }
    }
}
