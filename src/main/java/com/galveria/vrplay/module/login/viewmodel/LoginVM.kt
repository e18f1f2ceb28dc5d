/*
 * Runs QR-code login: getLoginQrCode fetches a code, publishes it through the state flow, then
 * polls every three seconds on the IO dispatcher until the code's lifetime runs out. Each poll
 * goes through loginPolling. When a poll succeeds, it fetches user info, saves it through
 * LoginManager and cancels the shared loginJob to stop the loop. Every outcome builds a new
 * QrCodeUiState rather than copying fields from the previous one.
 */
package com.galveria.vrplay.module.login.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.http.bean.Resp
import com.galveria.vrplay.http.bean.login.LoginBean
import com.galveria.vrplay.module.account.LoginManager
import com.galveria.vrplay.module.login.model.UserInfoVO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import mapper.UserInfoMapper
import util.Logger
import util.NetworkUtils
import java.util.concurrent.TimeUnit

class LoginVM : ViewModel() {
    var started = false
    private val mDataSource by lazy { BaseApi.loginDataSource.value }

    private val mutableState = MutableStateFlow(QrCodeUiState())

    /**
     * Both state and readOnlyState mirror mutableState. The Eagerly start makes stateIn begin
     * collecting at once in viewModelScope.
     */
    val state = mutableState.stateIn(viewModelScope, SharingStarted.Eagerly, mutableState.value)
    val readOnlyState = mutableState.asStateFlow()

    private var loginJob: Job? = null
    fun getLoginQrCode() {
        // Cancelling the previous job first means a repeated call starts over with a fresh code,
        // and no older poll loop keeps running.
        loginJob?.cancel()
        loginJob = viewModelScope.launch {
            mutableState.update { QrCodeUiState(loading = true) }
            if (!NetworkUtils.isNetworkAvailable()) {
                mutableState.value = QrCodeUiState(
                    netError = true,
                    errorMsg = "network error",
                )
                return@launch
            }
            val result = mDataSource.getLoginQr()
            result.onSuccess {
                mutableState.value = QrCodeUiState(qrSuccess = true, qrData = it.data.qrcode)
                val code = it.data.code
                val expiresIn = it.data.expiresIn

                coroutineScope {
                    try {
                        // Poll every 3 seconds until the QR code expires
                        withTimeout(timeMillis = TimeUnit.MILLISECONDS.convert(expiresIn, TimeUnit.SECONDS)) {
                            // The repeat count never runs out in practice, so only the timeout or
                            // a cancel ends the loop. For example, expiresIn of 120 seconds
                            // becomes 120000 ms, which allows about 40 polls.
                            repeat(Int.MAX_VALUE) {
                                delay(TimeUnit.SECONDS.toMillis(3L))
                                coroutineScope {
                                    withContext(Dispatchers.IO) {
                                        loginPolling(code)
                                    }
                                }
                            }
                        }
                    } catch (e: TimeoutCancellationException) {
                        e.printStackTrace()
                        mutableState.update {
                            QrCodeUiState(
                                serviceError = true,
                                errorMsg = "Timeout ",
                            )
                        }
                        // Cancelling this scope ends the launch once the timeout state has been
                        // published.
                        cancel()
                    }
                }
            }
            // This runs only when fetching the QR code failed. After a success it is skipped once
            // polling ends.
            result.onFailure {
                mutableState.value = QrCodeUiState(
                    serviceError = true,
                    errorMsg = it.message ?: "unknown error",
                )
                Logger.e("LoginVM", it.message)
            }
        }
    }

    private suspend fun loginPolling(code: String) {
        // A failed request or a missing body just skips this round, and the loop tries again after
        // the next delay.
        val it: Resp<LoginBean> = mDataSource.loginPolling(code).getOrNull() ?: return
        // An unsuccessful poll result also waits for the next round.
        if (!it.success) return
        val token: String = it.data.token
        val res: Resp<UserInfoVO>? = mDataSource.getUserInfo(token).getOrNull()
        if (res != null && res.success) {
            val uinfo = UserInfoMapper.toUserInfo(res.data, it.data)
            LoginManager.saveUserInfo(uinfo, from = "loginPolling")
            mutableState.update { QrCodeUiState(loginSuccess = true) }
            // Logged in: the code is used up, so polling stops here.
            loginJob?.cancel()
        } else {
            // The error state is set, but polling goes on, so a later round can still succeed and
            // replace it.
            Logger.e("LoginVM", "getUserInfo failed")
            mutableState.update {
                QrCodeUiState(
                    serviceError = true,
                    errorMsg = "getUserInfo failed",
                )
            }
        }
    }
}
