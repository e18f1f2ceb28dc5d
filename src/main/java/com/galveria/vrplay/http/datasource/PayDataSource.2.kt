package com.galveria.vrplay.http.datasource

import com.google.android.exoplayer2.e_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PayDataSource(id: Int) : e_2(id) {

    suspend fun orderResultPolling(orderNo: String?) = withContext(
        Dispatchers.IO
    ) {
        // A null orderNo is passed through as is.
        b {
            orderResultPolling(orderNo, _headers = HeaderEnum.MOBILE).getAwait()
        }
    }

    suspend fun getPayQrcode(memberId: String, packageName: String) = withContext(
        Dispatchers.IO
    ) {
        // Both fields are required; neither can be null.
        val data = HashMap<String, Any>()
        data["memberId"] = memberId
        data["packageName"] = packageName
        b {
            getPayQrcode(data, _headers = HeaderEnum.MOBILE).getAwait()
        }
    }

}
