/*
 * Requests a payment QR code for a resource and polls an order's payment result, running both
 * blocking calls on the IO dispatcher. Each request's headers are built from the same parameter
 * map that is sent with it.
 */
package com.galveria.vrplay.http.datasource

import com.galveria.vrplay.common.DeviceConfig
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.module.account.LoginManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.codec.MediaCodecFactory
import java.util.HashMap

class PayDataSource(id: Int) : BaseDataSource(id) {

    suspend fun getPayQrcode(resourceType : String, resourceId : String) = withContext(Dispatchers.IO) {
        val map = HashMap<String, String>()
        map["resourceType"] = resourceType
        map["resourceId"] = resourceId
        map["cid"] = DeviceConfig.getCid()
        // uid is sent only when userInfoFlow holds a user, so requests made while logged out omit
        // the key.
        if (LoginManager.userInfoFlow.value != null) {
            map["uid"] = LoginManager.userInfoFlow.value?.uid!!
        }
        // Headers are built only after the map is complete, so they cover every parameter, uid
        // included.
        val headers = MediaCodecFactory.buildHeadersOrDefault(map, 2)
        b { BaseApi.payApi.value.createPayOrder("/xr/api" + "/xr/order/getQrcode", headers, map).execute() }
    }
    suspend fun orderResultPolling(orderId : String) = withContext(Dispatchers.IO) {
        val map = HashMap<String, String>()
        map["source"] = "xr"
        map["orderId"] = orderId
        val headers = MediaCodecFactory.buildHeadersOrDefault(map, 2)
        // The path joins the "/xr/api" prefix to the endpoint, giving
        // "/xr/api/xr/order/orderResultPolling".
        b { BaseApi.payApi.value.pollPayOrderResult("/xr/api" + "/xr/order/orderResultPolling", headers, map).execute() }
    }
}
