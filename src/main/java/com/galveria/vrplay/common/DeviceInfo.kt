/*
 * Tracking-event request body. Callers give the behavior, resource type and resource id, and the
 * other fields default to DeviceConfig values and the current time, read when each instance is
 * built.
 */
package com.galveria.vrplay.common

import com.galveria.vrplay.http.bean.AbsHttpArgs

@androidx.annotation.Keep
data class DeviceInfo(
    val behaviorType: String, // 事件类型
    val resourceType: String, // 资源类型
    val resourceId: String, // 数据ID
    val softwareId: String = DeviceConfig.cid, // 软件id
    val deviceSn: String = DeviceConfig.serialSn, // 设备唯一标识
    val currentTime: Long = System.currentTimeMillis(),
    val softwareVersion: String = DeviceConfig.appVerCode.toString(),
    val channelNumber: String = DeviceConfig.channelCode, // 渠道号
    val deviceModel: String = DeviceConfig.model, // 设备型号
    val languageCode: String = DeviceConfig.language, // 多语言代码
    val countryOrRegion: String = DeviceConfig.country // 区域
): AbsHttpArgs()
