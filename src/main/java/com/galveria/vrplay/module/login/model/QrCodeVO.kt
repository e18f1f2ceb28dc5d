/*
 * Holds QR code text, a code and an expiry.
 */
package com.galveria.vrplay.module.login.model

data class QrCodeVO(
    val qrcode: String = "",
    val code: String = "",
    val expiresIn: Long = 0L
)
