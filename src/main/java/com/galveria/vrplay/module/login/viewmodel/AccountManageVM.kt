/*
 * Loads a login QR code and exposes its loading, success and error state. loadLoginQrCode writes
 * QrCodeState values into a single MutableStateFlow, which is exposed two ways: as an eagerly
 * shared stateFlow and as the read-only readonlyState. When the ViewModel is cleared, a coroutine
 * on the app-wide scope refetches user info. It fills in a blank locally stored email from the
 * server's copy.
 */
package com.galveria.vrplay.module.login.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galveria.vrplay.MyApp
import com.galveria.vrplay.StringRes
import com.galveria.vrplay.fyext.getAppString
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.http.datasource.LoginDataSource
import com.galveria.vrplay.module.account.LoginManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import util.Logger
import util.NetworkUtils

class AccountManageVM : ViewModel() {
    val mDataSource: LoginDataSource by lazy { BaseApi.loginDataSource.value }

    private val _uiState = MutableStateFlow<QrCodeState>(QrCodeState())
    /**
     * Eagerly starts sharing at once in viewModelScope, seeded with the current value, so
     * stateFlow mirrors _uiState until the ViewModel is cleared.
     */
    val stateFlow: StateFlow<QrCodeState> = _uiState.stateIn(viewModelScope,
        SharingStarted.Eagerly, _uiState.value)

    // 只暴露只读的 StateFlow
    val readonlyState = _uiState.asStateFlow()
    var initialized = false
    /**
     * Passed as-is to getImproveQrcode.
     */
    var loginType = "true"

    override fun onCleared() {

        // The app scope is used because viewModelScope is cancelled on clear, which would stop
        // this refresh before it ran.
        MyApp.scope.value.launch {
            val token = LoginManager.userInfoFlow.value?.token
            if (token.isNullOrBlank()) return@launch

            val result = mDataSource.getUserInfo(LoginManager.userInfoFlow.value?.token!!)
            val userVO = result.getOrNull()?.data
            val oldModel = LoginManager.userInfoFlow.value
            userVO?.let { newInfo ->
                // 本地邮箱为空时用服务端的邮箱补全
                if (!newInfo.email.isNullOrBlank() && oldModel != null && (oldModel.email).isBlank()) {
                    oldModel.copy(email = newInfo.email!!).let { new ->
                        LoginManager.saveUserInfo(new, " AccountManageVM onCleared")
                    }
                }
            }
        }
    }

    fun loadLoginQrCode() {
        viewModelScope.launch {
            // When offline, the state is replaced before loading is set, and no request is made.
            if (!NetworkUtils.isConnected()) {
                _uiState.value = QrCodeState(
                    netError = true, errorMsg = getAppString(StringRes.tips_no_network, this)
                )
                return@launch
            }
            // copy keeps earlier fields while loading; both results below build a new QrCodeState,
            // so loading takes the constructor default.
            _uiState.update { it.copy(loading = true) }
            val result = mDataSource.getImproveQrcode(loginType)
            result.onSuccess {
                _uiState.value = QrCodeState(qrSuccess = true, qrData = it.data.qrcode)
            }
            result.onFailure {
                _uiState.value = QrCodeState(
                    serviceError = true, errorMsg = it.message ?: getAppString(StringRes.error_get_data, this)
                )
                Logger.error("AccountManageVM", it.message)
            }
        }
    }

}
