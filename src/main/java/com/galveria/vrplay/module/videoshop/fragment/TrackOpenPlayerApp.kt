/*
 * Sends a trackEvent through BaseApi's data source, using a DeviceInfo built from two fixed codes
 * and the jump's resourceId.
 */
package com.galveria.vrplay.module.videoshop.fragment

import com.galveria.vrplay.common.DeviceInfo
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.module.videoshop.model.JumpData

/**
 * 统计 - 启动 PlayerApp
 */
suspend fun openPlayerAppCoroutine(jump: JumpData) {
    BaseApi.getDataSource().trackEvent(
        DeviceInfo(
            "4",
            "0",
            jump.resourceId!!,
        )
    )
}
