/*
 * Holds immutable state with defaults: loading, error and success flags, an error message,
 * optional PayBean data and a Long time value.
 */
package com.galveria.vrplay.module.pay

import com.galveria.vrplay.http.bean.login.PayBean

data class QrCodeState(
    val loading: Boolean = false,
    val serviceError: Boolean = false,
    val netError: Boolean = false,
    val qrSuccess: Boolean = false,
    val paySuccess: Boolean = false,
    val errorMsg: String = "",
    val qrData: PayBean? = null,
    val timeFlag: Long = 0,
)
