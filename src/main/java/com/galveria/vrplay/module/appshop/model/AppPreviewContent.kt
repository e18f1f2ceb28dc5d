/*
 * A preview item with a thumbnail, a type, an optional full-size image and a selection flag, which
 * data-class equality also compares.
 */
package com.galveria.vrplay.module.appshop.model

import androidx.annotation.Keep

@Keep
data class AppPreviewContent(
    val thumbImg: String? = "",
    val previewType: Int? = 0,
    var isSelected: Boolean = false,
    var hrImg: String? = null // 原图
)
