/*
 * OkHttp interceptor that refreshes the stored login token shortly before it expires and calls
 * LoginManager.logout when replies carry certain business codes. With a connection and a user in
 * LoginManager, a due refresh runs under a lock, saves the new tokens through saveUserInfo and
 * resends the request with the token header. Otherwise the request goes out unchanged, and for
 * HTTP 200 or 401 replies the body is scanned for a code.
 */
package com.galveria.vrplay.module.account

import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.http.BusinessCode
import com.galveria.vrplay.http.bean.login.LoginBean
import util.Logger
import util.NetworkUtils
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

object TokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val url = originalRequest.url.toString()
        // Token refresh and logout requests pass through unchanged
        if (
            url.contains("/xr/user/refreshToken") ||
            url.contains("/xr/user/logout")
        ) {
            return chain.proceed(originalRequest)
        }
        if (NetworkUtils.isConnected()) {
            /*判断登录用户的token是否过期*/
            if (LoginManager.userInfoFlow.value != null) {
                // The token is refreshed 5 minutes before it expires
                val tokenTimeOut =
                    (LoginManager.userInfoFlow.value?.endTime ?: 0L).let { if (it > 0L) it - TimeUnit.MINUTES.toMillis(5) else 0L } > 0L &&
                        System.currentTimeMillis() > (LoginManager.userInfoFlow.value?.endTime ?: 0L).let { if (it > 0L) it - TimeUnit.MINUTES.toMillis(5) else 0L }
                // The threshold is endTime minus five minutes, and it must be above zero, so an
                // endTime of zero or under 300000 ms never refreshes; e.g. endTime 1,000,000 gives
                // 700,000, so a clock of 800,000 refreshes.
                if (tokenTimeOut) {
                    // Refreshes from concurrent requests run one at a time on this object's lock;
                    // each request that reaches this point still makes its own refresh call.
                    synchronized(this) {
                        Logger.log(3, "TokenInterceptor", "intercept: tokenTimeOut")
                        // getOrNull turns a failed call into null, which logs a null code and
                        // falls to the else branch, where it is logged as an error without saving.
                        val result = BaseApi.loginDataSource.value.refreshToken(
                            LoginManager.userInfoFlow.value?.refreshToken!!
                        ).getOrNull()
                        Logger.log(3, "TokenInterceptor", "intercept: result ${result?.code}")
                        when (result?.code) {
                            // NotLogin and TokenExpired codes call logout instead of saving
                            // tokens.
                            BusinessCode.NotLogin.code, BusinessCode.TokenExpired.code -> {
                                LoginManager.logout("TokenInterceptor-null")
                            }
                            else -> {
                                if (result?.success == true) {
                                    val loginInfo = result.data as LoginBean
                                    Logger.log(3, "TokenInterceptor", "intercept: token refreshed")
                                    // The other user fields are kept and the tokens replaced, with
                                    // endTime taken from LoginBean.getEndTime for the new
                                    // expiresIn.
                                    LoginManager.userInfoFlow.value?.let { user ->
                                        LoginManager.saveUserInfo(
                                            user.copy(
                                                refreshToken = loginInfo.refreshToken,
                                                token = loginInfo.token,
                                                expiresIn = loginInfo.expiresIn,
                                                endTime = loginInfo.getEndTime(loginInfo.expiresIn)
                                            ), "TokenInterceptor"
                                        )
                                    }
                                } else {
                                    Logger.e("TokenInterceptor", "intercept: ${result?.msg} ${result?.code}")
                                }
                            }
                        }
                        // The token is read after the branches above, so a successful refresh
                        // sends the new token, and an empty token sends no U-T2 header. This path
                        // returns without the body scan below.
                        val header =
                            originalRequest.newBuilder().apply {
                                val token = LoginManager.userInfoFlow.value?.token ?: ""
                                if (token.isNotEmpty()) {
                                    header("U-T2", token)
                                }
                            }.build()
                        return chain.proceed(header)
                    }
                }
            }
        }
        // Requests with no user, no connection or no refresh due reach this point unchanged.
        val response = chain.proceed(originalRequest)
        when (response.code) {
            200 -> {
                val body = response.body
                if (body != null) {
                    val source = body.source()
                    // The whole body is buffered and a clone of the buffer is read, so the caller
                    // can still read the body.
                    source.request(Long.MAX_VALUE)
                    val buffer = source.buffer
                    val result = buffer.clone().readString(Charsets.UTF_8)
                    val compile =
                        Pattern.compile("(?<=\\\"code\\\":\\\")(CD\\d+)(?=\\\")", Pattern.MULTILINE)
                    val matcher = compile.matcher(result)
                    if (matcher.find()) {
                        val code = matcher.group()
                        // On a 200 reply, OtherDevices and TokenExpired codes call logout; any
                        // other code is only logged.
                        when (code) {
                            BusinessCode.OtherDevices.code -> {
                                LoginManager.logout("TokenInterceptor 200 BusinessCode.OtherDevices.code")
                            }
                            BusinessCode.TokenExpired.code -> {
                                LoginManager.logout("TokenInterceptor 200 BusinessCode.TokenExpired.code")
                            }
                        }
                        Logger.log(3, "TokenInterceptor", "intercept: $code")
                    }
                }
            }
            // Same scan as for 200, but NotLogin and TokenExpired trigger logout here; other HTTP
            // statuses are returned without inspection.
            401 -> {
                val body = response.body
                if (body != null) {
                    val source = body.source()
                    source.request(Long.MAX_VALUE)
                    val buffer = source.buffer
                    val result = buffer.clone().readString(Charsets.UTF_8)
                    val compile =
                        Pattern.compile("(?<=\\\"code\\\":\\\")(CD\\d+)(?=\\\")", Pattern.MULTILINE)
                    val matcher = compile.matcher(result)
                    if (matcher.find()) {
                        val code = matcher.group()
                        when (code) {
                            BusinessCode.NotLogin.code -> {
                                LoginManager.logout("TokenInterceptor 401 BusinessCode.NotLogin.code")
                            }
                            BusinessCode.TokenExpired.code -> {
                                LoginManager.logout("TokenInterceptor 200 BusinessCode.TokenExpired.code")
                            }
                        }
                        Logger.log(3, "TokenInterceptor", "intercept: $code")
                    }
                }
            }
        }
        return response
    }
}
