/*
 * Serializable jump target whose extraInfo string holds JSON for ExtraInfo.
 */
package com.galveria.vrplay.module.videoshop.model

import androidx.annotation.Keep

import java.io.Serializable

import util.JsonUtils

@Keep
data class JumpData(
    val pkgName: String? = "",
    val resourceId: String? = "",
    val extraInfo: String? = ""
) : Serializable {
    /**
     * Parses extraInfo again on every call without caching the result.
     */
    fun getExtraInfo(): ExtraInfo {
        return JsonUtils.fromJson(ExtraInfo::class.java, extraInfo)
    }
}
