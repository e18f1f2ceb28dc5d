/*
 * Holds the fields parsed from a JumpData extraInfo JSON string.
 */
package com.galveria.vrplay.module.videoshop.model

import androidx.annotation.Keep

@Keep
data class ExtraInfo(
    val action: String? = "",
    val startType: String? = "",
    val content: String? = "",
    val extras: List<String>? = null
)
