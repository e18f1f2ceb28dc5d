/*
 * Immutable snapshot of a QR code screen: loading, service or network error flags, success flag,
 * message and QR payload.
 */
package com.galveria.vrplay.module.login.viewmodel

data class QrCodeState(
    val loading: Boolean = false,
    val serviceError: Boolean = false,
    val netError: Boolean = false,
    val qrSuccess: Boolean = false,
    val errorMsg: String = "",
    val qrData: String = ""
)
