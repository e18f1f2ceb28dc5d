/*
 * Carries one app's store data: ids, links, version, rating and purchased language info.
 */
package com.galveria.vrplay.http.bean.app

import com.galveria.vrplay.module.appshop.model.MultiLanguageAppBasicInfo as AppLanguageInfoDTO

/**
 * All fields default, so it can be built empty; only isInstalled is mutable.
 */
data class AppBean(
    val id: String = "",
    val logo: String = "",
    val pkgName: String = "",
    val apk: String = "",
    val cover: String = "",
    val versionCode: String = "",
    val versionName: String = "",
    //评分
    val appRating: Double = 0.0,
    var isInstalled: Boolean = false,
    val boughtAppLanguageInfoDTO: AppLanguageInfoDTO? = null,
)
