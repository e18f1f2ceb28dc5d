package com.galveria.vrplay.common

import com.galveria.vrplay.http.bean.AbsHttpArgs

@f.a_2
data class TrackEvent2(
    val deviceModel: String,
    val channelNumber: String,
    val currentTime: String,
    val deviceSn: String,
    val softwareId: String,
    val appVersionInfos: List<VersionInfo>
): AbsHttpArgs()
