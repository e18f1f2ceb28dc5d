/*
 * Request body pairing device identifiers with a list of app version entries; unlike DeviceInfo,
 * no field has a default.
 */
package com.galveria.vrplay.common

import com.galveria.vrplay.http.bean.AbsHttpArgs

@androidx.annotation.Keep
data class TrackEvent2(
    val deviceModel: String,
    val channelNumber: String,
    val currentTime: String,
    val deviceSn: String,
    val softwareId: String,
    val appVersionInfos: List<VersionInfo>
): AbsHttpArgs()
