/*
 * Manages the payment QR code flow and its UI state. getPayQrCode checks the network, requests a
 * QR code for the stored pay info, and then polls inside the same job until the code expires or
 * payment succeeds. Every outcome is written to one MutableStateFlow, which is exposed as payState
 * and as the eagerly shared uiState. Each new request cancels the previous job, so a retry starts
 * again from a fresh QR code.
 */
package com.galveria.vrplay.module.pay

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galveria.vrplay.StringRes
import com.galveria.vrplay.fyext.getAppString
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.http.datasource.PayDataSource
import com.galveria.vrplay.module.account.LoginManager
import com.galveria.vrplay.module.account.PayInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import util.Logger
import util.NetworkUtils
import java.util.concurrent.TimeUnit

class PayVM : ViewModel() {

    private val dataSource: PayDataSource by lazy {
        BaseApi.payDataSource.value
    }

    private val mutableUiState = MutableStateFlow(QrCodeState())

    val payState = mutableUiState.asStateFlow()


    /**
     * Starts empty. setPayInfo replaces it, and it is read on each QR request and when payment
     * succeeds.
     */
    private var payInfo: PayInfo = PayInfo("", "")

    private suspend fun CoroutineScope.startPolling() {
        val state = mutableUiState.value
        Logger.log(3, "PayVM", "startPolling $state")
        val qrCode = state.qrData
        // Polling needs a successful state that holds QR data; without one, the receiving scope is
        // cancelled and nothing is polled.
        if (!state.qrSuccess || qrCode == null) {
            Logger.log(3, "PayVM", "cancel")
            cancel()
            return
        }
        val duration = qrCode.expiresIn.toLong()
        // expiresIn is in seconds, so 300 becomes a polling window of 300000 ms.
        val convert = TimeUnit.MILLISECONDS.convert(duration, TimeUnit.SECONDS)
        Logger.log(3, "PayVM", "convert $convert")

        var index = -1

        try {
            withTimeout(convert) {
                // Ticks once a second until withTimeout fires, and each tick gives collectors a
                // new state through timeFlag.
                repeat(Int.MAX_VALUE) {
                    delay(1000)
                    // index starts at -1, so the first tick sees 0 and the order is queried at 1
                    // s, 4 s, 7 s and so on.
                    index++
                    mutableUiState.update {
                        it.copy(
                            timeFlag = System.currentTimeMillis(),
                        )
                    }
                    // query the order result every third tick
                    if (index % 3 == 0) {
                        val orderId = qrCode.orderId
                        orderResultPolling(orderId)
                    }
                }
            }
        } catch (e: TimeoutCancellationException) {
            //结束轮询
            e.printStackTrace()
            // On expiry the QR data is dropped and replaced by a timeout error state.
            mutableUiState.value = QrCodeState(
                serviceError = true,
                errorMsg = getAppString(StringRes.pay_timeout)
            )
        }
    }

    private var pollingJob: Job? = null

    private var paying = false

    val uiState = mutableUiState.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        QrCodeState()
    )

    fun getPayQrCode() {
        // Cancelling here stops any earlier request or poll that is still running.
        pollingJob?.cancel()
        pollingJob = viewModelScope.launch {
            if (!NetworkUtils.isNetworkAvailable()) {
                mutableUiState.value = QrCodeState(
                    netError = true,
                    errorMsg = getAppString(StringRes.tips_no_network)
                )
                return@launch
            }
            // Only loading is changed here; the success or failure branch below replaces the whole
            // state.
            mutableUiState.update { it.copy(loading = true) }
            val payInfo = payInfo
            dataSource.getPayQrcode(payInfo.resourceType, payInfo.resourceId)
                .onSuccess {
                    //创建二维码成功
                    val copy = it.data.copy(startTime = System.currentTimeMillis())
                    mutableUiState.value = QrCodeState(qrSuccess = true, qrData = copy)
                    // Polling runs in a child scope of this launch, so pollingJob stays active for
                    // the whole poll and can cancel it.
                    coroutineScope {
                        startPolling()
                    }
                }
                .onFailure {
                    mutableUiState.value = QrCodeState(
                        serviceError = true,
                        errorMsg = it.message ?: getAppString(StringRes.error_get_data)
                    )
                    Logger.e("PayVM", it.message)
                }

        }
    }


    /**
     * Only stores the target for the next getPayQrCode call and does not start a request.
     */
    fun setPayInfo(info: PayInfo) {
        payInfo = info
    }

    /** Orders [resourceId] of [resourceType]: the pay info for this and later retries, then its QR code. */
    fun getPayQrCode(resourceType: String, resourceId: String) {
        setPayInfo(PayInfo(resourceType, resourceId))
        getPayQrCode()
    }

    suspend fun orderResultPolling(orderId: String) = coroutineScope {
        Logger.log(3, "PayVM", "orderResultPolling $orderId")
        // A failure is only logged, so polling continues until the timeout.
        dataSource.orderResultPolling(orderId).onSuccess { data ->
            data.data.userInfo?.let { LoginManager.saveUserInfo(it, " pay success") }
            if (data.data.isPaySuccess) {
                LoginManager.tokenState.value = payInfo
                mutableUiState.value = QrCodeState(paySuccess = true)
                // This cancellation is not a TimeoutCancellationException, so it passes through
                // the polling loop and ends the job, and the success state is not overwritten by
                // the timeout error.
                cancel()
            }
        }.onFailure {
            Logger.e("PayVM", it.message)
        }
    }

}
