/*
 * Loads the bought apps on request, and again after every login change, publishing each result to
 * both flows in the same order.
 */
package com.galveria.vrplay.module.appshop.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.AppUtils
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.module.account.LoginManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import uistate.DataState
import uistate.EmptyState
import uistate.ErrorState2
import uistate.LoadingState
import uistate.OwnedState
import uistate.UiState

/**
 * The apps the logged-in user bought (/xr/app/bought), each marked installed or not on this device;
 * EmptyState when nobody is logged in. ownedList drives the loading dialog, state the page.
 */
class AppOwnedVM : ViewModel() {
    val ownedList = MutableStateFlow<UiState?>(null)
    /**
     * replay 1 hands a page that subscribes late the last result.
     */
    val state = MutableSharedFlow<OwnedState>(replay = 1)

    /** Set by the page when it asks for the list, cleared when the answer is in. */
    var isLoading = false

    init {
        // Logging in or out changes the list.
        viewModelScope.launch { LoginManager.userInfoFlow.drop(1).collect { refreshOwnedList() } }
    }

    fun refreshOwnedList() {
        viewModelScope.launch {
            // When nobody is logged in, LoadingState is never set and EmptyState is published at
            // once.
            val result = if (LoginManager.userInfoFlow.value == null) EmptyState else {
                ownedList.value = LoadingState
                // A failed request becomes null items through getOrNull, so no exception reaches
                // the page.
                val items = BaseApi.appDataSource.value.getBoughtAppList().getOrNull()?.data
                // Each item's installed flag is set on the device before publishing. A null list
                // skips this step.
                items?.forEach { it.isInstalled = AppUtils.isAppInstalled(it.pkgName) }
                // The user is checked again, so a logout during the request turns a null answer
                // into EmptyState rather than ErrorState2.
                if (items != null) DataState(items) else if (LoginManager.userInfoFlow.value == null) EmptyState else ErrorState2
            }
            ownedList.value = result
            state.emit(result)
            // Cleared only after both flows hold the result, including EmptyState.
            isLoading = false
        }
    }
}
