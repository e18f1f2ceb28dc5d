package com.galveria.vrplay.common

import com.galveria.vrplay.http.bean.AbsHttpArgs

@f.a_2
data class VersionInfo(
    val appName: String,
    val packageName: String,
    val versionName: String,
    val versionCode: String
): AbsHttpArgs()
