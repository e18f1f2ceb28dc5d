/*
 * Validates email and password input, then signs in through the login data source, fetches the
 * user profile with the returned token, and stores the merged user. Every outcome is reported as a
 * one-shot LoginAction on a shared flow that the screen collects. Each dispatch runs in its own
 * coroutine on viewModelScope, so the work is cancelled when the ViewModel is cleared.
 */
package com.galveria.vrplay.module.login.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galveria.vrplay.StringRes
import com.galveria.vrplay.fyext.getAppString
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.module.account.LoginManager
import com.galveria.vrplay.module.login.fragment.ActionForgetPassword
import com.galveria.vrplay.module.login.fragment.ActionLogin
import com.galveria.vrplay.module.login.fragment.LoginAction
import com.galveria.vrplay.module.login.fragment.NetError
import com.galveria.vrplay.module.login.fragment.ProceedLogin
import com.galveria.vrplay.module.login.fragment.Success
import com.galveria.vrplay.module.login.fragment.ToastMessage
import com.galveria.vrplay.module.login.model.UserInfoVO
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import mapper.toUserInfo
import util.Logger
import util.NetworkUtils
import java.util.regex.Pattern

class TextInputVM : ViewModel() {
    /**
     * With no replay or buffer, emit suspends until each current collector takes the value, and an
     * event emitted while nobody collects is dropped.
     */
    private val eventFlow = MutableSharedFlow<LoginAction>()
    val events: SharedFlow<LoginAction> = eventFlow.asSharedFlow()
    /**
     * Resolved on first use, which is the first attempt that passes validation.
     */
    private val dataSource by lazy { BaseApi.loginDataSource.value }

    init {
        Logger.log(3, tag = "TextInputVM", msg = " init")
    }

    /**
     * 点登录按钮及忘记密码
     */
    fun dispatch(action: LoginAction) {

        // Only these two action types are handled; any other LoginAction is ignored.
        if (action is ActionLogin) {
            Logger.log(3, tag = "TextInputVM", msg = " ActionLogin")

            // Each tap launches an independent coroutine, so repeated taps start parallel logins.
            viewModelScope.launch {
                val email = action.email
                val password = action.password
                Logger.log(3, tag = "TextInputVM", msg = " login email: $email")

                if (email.isEmpty()) {
                    Logger.log(3, tag = "TextInputVM", msg = "login:getString(R.string.enter_email) ")
                    eventFlow.emit(ToastMessage(getAppString(StringRes.enter_email, this)))
                    return@launch
                } else if (email.isNotEmpty() && !Pattern.matches(
                        "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$",
                        email
                    )
                ) {
                    eventFlow.emit(ToastMessage(getAppString(StringRes.email_error, this)))
                    return@launch
                } else if (password.isEmpty()) {
                    eventFlow.emit(ToastMessage(getAppString(StringRes.enter_password, this)))
                    return@launch
                } else if (password.length < 6) {
                    eventFlow.emit(ToastMessage(getAppString(StringRes.password_error, this)))
                    return@launch
                } else {
                    // An offline device gets NetError rather than ToastMessage, and only after all
                    // field checks pass.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        eventFlow.emit(NetError(getAppString(StringRes.tips_no_network, this)))
                        return@launch
                    }
                }
                // After this, every path ends in either a ToastMessage or Success.
                eventFlow.emit(ProceedLogin)

                val resultLogin = dataSource.loginByPassword(email, password)

                val excep = resultLogin.exceptionOrNull()
                if (excep != null) {
                    // Falls back to the generic error text when the exception has no message.
                    eventFlow.emit(ToastMessage(excep.message ?: getAppString(StringRes.error_get_data, this)))
                }
                if (!resultLogin.isSuccess) {
                    return@launch
                }

                // Cannot throw here because a failed result returned above; the token authorizes
                // the profile request.
                val login = resultLogin.getOrThrow()
                val token: String = login.data.token
                val resultUserInfo = dataSource.getUserInfo(token)

                // A failed profile request and a response with null data both give the same error,
                // and nothing is saved.
                val userInfoData: UserInfoVO? = resultUserInfo.getOrNull()?.data
                if (userInfoData == null) {
                    eventFlow.emit(ToastMessage(getAppString(StringRes.error_get_data, this)))
                    return@launch
                }

                val userInfo = toUserInfo(userInfoData, login.data)
                // The user is saved before Success is emitted.
                LoginManager.saveUserInfo(userInfo, "TextInputVM")

                eventFlow.emit(Success(email, password))

            }

        } else if (action is ActionForgetPassword) {
            viewModelScope.launch {
                eventFlow.emit(ToastMessage(getAppString(StringRes.forget_password_link, this)))
            }
            // Runs as soon as the coroutine is launched, possibly before the toast is emitted.
            Logger.log(3, tag = "TextInputVM", msg = " ActionForgetPassword")
        }
    }
}
