/*
 * Pairs a package name with its integer version code; both fields are nullable.
 */
package com.galveria.vrplay.module.appshop.model

data class UpdateVO(
    val packageName: String? = "",
    val versionCode: Int? = 0
)
