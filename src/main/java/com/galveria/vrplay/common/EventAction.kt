/*
 * Reports app launch as a tracking event with behavior type "1" and zero resource fields; it
 * suspends, so call it from a coroutine.
 */
package com.galveria.vrplay.common

import com.galveria.vrplay.http.BaseApi

object EventAction {

    suspend fun startApp() {
        com.blankj.utilcode.util.LogUtils.log(3, "EventAction", "startApp")
        BaseApi.getDataSource().trackEvent(
            DeviceInfo(
                behaviorType = "1",
                resourceId = "0",
                resourceType = "0"
            )
        )
    }

}
