/*
 * Carries a list of app records together with the menu ids they sit under, type tags and count
 * fields; both menu ids default to "0".
 */
package com.galveria.vrplay.module.appshop.model

import androidx.annotation.Keep

@Keep
class AppItemVO(
    val current: String = "",
    var parentMenuId: String = "0",
    var menuId: String = "0",
    val size: Long = 0,
    val total: Long = 0,
    var typeTags: String? = "",
    val records: List<AppRecord> = emptyList()
)
