/*
 * Wraps a polled payment order result. When the order status is "01" and the account is temporary,
 * it builds a UserInfo from the returned account and its token data. Any other case, or an
 * exception while building, yields null.
 */
package com.galveria.vrplay.http.bean.login

import com.galveria.vrplay.module.account.UserInfo

data class PayOrderResultPolling(

    var account: Account,
    var isTempAccount: Boolean,
    var orderStatus: String,
    var ul: String
) {
    val userInfo: UserInfo?
        get() {
            // This is the same "01" check that isPaySuccess uses, so a paid order still gives no
            // UserInfo unless the account is temporary.
            return if (orderStatus == "01" && isTempAccount) {
                try {
                    val userInfo = UserInfo(
                        account.uid,
                        "",
                        account.nickName,
                        account.avatar,
                        account.appTokenDTO.refreshToken,
                        account.appTokenDTO.token,
                        account.appTokenDTO.expiresIn.toLong(),
                        // expiry as the login builds it, so the token is refreshed in time
                        System.currentTimeMillis() + account.appTokenDTO.expiresIn * 1000L
                    )
                    userInfo
                } catch (e: Exception) {
                    // An exception is only logged, so the caller sees null just as it would for an
                    // unpaid order.
                    e.printStackTrace()
                    null
                }
            } else null
        }

    val isPaySuccess: Boolean get() = orderStatus == "01"
}
