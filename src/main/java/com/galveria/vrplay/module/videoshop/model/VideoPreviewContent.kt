/*
 * Preview entry whose isSelected and hrImg can change after creation; hrImg starts null.
 */
package com.galveria.vrplay.module.videoshop.model

data class VideoPreviewContent(
    val thumbImg: String? = "",
    val previewType: Int? = 0,
    var isSelected: Boolean = false,
    var hrImg: String? = null
)
