/*
 * Menu entry that can nest child entries to form a tree; only isSelected is writable and non-null,
 * and it starts false.
 */
package com.galveria.vrplay.module.videoshop.model

data class VideoMenuVO(
    val menuEnName: String? = null,
    val menuName: String? = null,
    val logo: String? = null,
    val orderKey: String? = null,
    val parentCode: String? = null,
    val id: String? = null,
    var isSelected: Boolean = false,
    val child: List<VideoMenuVO>? = null,
)
