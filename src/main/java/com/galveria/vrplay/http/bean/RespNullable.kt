/*
 * Response envelope whose data may be absent and defaults to null.
 */
package com.galveria.vrplay.http.bean

import java.io.Serializable

data class RespNullable<T>(
    val code: String,
    val success: Boolean,
    val data: T? = null,
    val msg: String
) : Serializable
