/*
 * A menu entry that can hold child entries of the same type and has a mutable selection flag.
 * Because this is a data class, equality also compares isSelected.
 */
package com.galveria.vrplay.module.appshop.model

import androidx.annotation.Keep

@Keep
data class AppMenuVO(
    val menuEnName: String? = null,
    val menuName: String? = null,
    val logo: String? = null,
    val logo2: Int? = null,
    val orderKey: String? = null,
    val parentCode: String? = null,
    val id: String? = null,
    val child: List<AppMenuVO>? = null,
    var isSelected: Boolean = false
)
