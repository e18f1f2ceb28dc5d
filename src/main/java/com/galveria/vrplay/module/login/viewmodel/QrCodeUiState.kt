/*
 * Immutable QR screen snapshot like QrCodeState, with an extra flag recording whether login itself
 * succeeded.
 */
package com.galveria.vrplay.module.login.viewmodel

data class QrCodeUiState(
    val loading: Boolean= false,
    val serviceError: Boolean = false,
    val netError: Boolean = false,
    val loginSuccess: Boolean = false,
    val qrSuccess: Boolean = false,
    val errorMsg: String = "",
    val qrData: String = ""
)
