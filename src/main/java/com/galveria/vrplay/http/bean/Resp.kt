/*
 * Generic response envelope with code, success flag, message and payload.
 */
package com.galveria.vrplay.http.bean

import java.io.Serializable

data class Resp<T>(
    val code: String,
    val success: Boolean,
    val data: T,
    val msg: String
) : Serializable
