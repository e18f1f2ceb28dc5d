/*
 * One app's name, package and version, nested in TrackEvent2's appVersionInfos; versionCode is
 * carried as a String.
 */
package com.galveria.vrplay.common

import com.galveria.vrplay.http.bean.AbsHttpArgs

@androidx.annotation.Keep
data class VersionInfo(
    val appName: String,
    val packageName: String,
    val versionName: String,
    val versionCode: String
): AbsHttpArgs()
