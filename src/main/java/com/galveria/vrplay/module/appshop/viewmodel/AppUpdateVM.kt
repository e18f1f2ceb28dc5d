/*
 * Builds the installed-package list, asks BaseApi's data source for updates and publishes one
 * state per load. loadJob keeps at most one load running at a time.
 */
package com.galveria.vrplay.module.appshop.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galveria.vrplay.MyApp
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.module.appshop.model.UpdateVO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uistate.UiState
import uistate.UpdateErrorState
import uistate.UpdateInitialState
import uistate.UpdateLoadingState
import uistate.UpdateSuccessState
import util.NetworkUtils

/**
 * The update list: the installed packages with their version codes go to the server, which answers
 * the apps it has in a newer version (offline, the answer cached last). updateListState drives the
 * loading dialog, state the page.
 */
class AppUpdateVM : ViewModel() {
    val updateListState = MutableStateFlow<UiState?>(null)
    val state = MutableSharedFlow<UiState>(replay = 1)
    /**
     * The last load started. getInitData checks it, and refreshUpdateList cancels it before
     * starting a new one.
     */
    private var loadJob: Job? = null

    /** Asked on every resume: loads the list unless a load is running. */
    fun getInitData() {
        // Example: a resume during a load keeps that load, while a resume after it ended starts a
        // new one.
        if (loadJob?.isActive != true) refreshUpdateList()
    }

    fun refreshUpdateList() {
        // A cancelled load stops at its next suspension point, such as the withContext switch,
        // before it publishes anything more.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            updateListState.value = UpdateLoadingState
            // Dispatchers.IO keeps the package query off the main thread. The coroutine resumes on
            // viewModelScope's dispatcher afterwards.
            val installed = withContext(Dispatchers.IO) {
                MyApp.getApp().packageManager.getInstalledPackages(0).map { UpdateVO(it.packageName, it.versionCode) }
            }
            val list = BaseApi.getDataSource().getUpdateList(installed.toMutableList())
            // A null list while connected becomes UpdateErrorState. A null list while offline
            // becomes UpdateInitialState.
            val result = when {
                list != null -> UpdateSuccessState(list)
                NetworkUtils.isConnected() -> UpdateErrorState
                else -> UpdateInitialState
            }
            // updateListState is set before state emits, so the dialog sees the result first.
            updateListState.value = result
            state.emit(result)
        }
    }

    companion object {
        /**
         * Lets Java call the refresh as a static method with the VM passed in.
         */
        @JvmStatic
        fun refreshUpdateList(viewModel: AppUpdateVM) = viewModel.refreshUpdateList()
    }
}
