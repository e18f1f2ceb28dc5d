/*
 * Groups a nullable VideoRecord list with counts and menu ids, where both ids default to "0";
 * parentMenuId, menuId and typeTags stay writable after construction.
 */
package com.galveria.vrplay.module.videoshop.model

data class VideoItemVO(
    val current: String? = "",
    var parentMenuId: String = "0",
    var menuId: String = "0",
    val size: Long? = 0,
    val total: Long? = 0,
    var typeTags: String? = "",
    val records: List<VideoRecord>? = null
)
