package com.galveria.vrplay.http.datasource

import com.google.android.exoplayer2.e_2
import media.codec.createHeaders
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class LoginDataSource(id: Int) : e_2(id) {

    suspend fun getUserInfo(token: String) = withContext(
        Dispatchers.IO
    ) {
        b {
            userInfo(
                _headers = HeaderEnum.MOBILE,
                token
            ).getAwait()
        }
    }

    suspend fun getImproveQrcode(strJson: String) = withContext(
        Dispatchers.IO
    ) {
        b {
            improveQrcode(
                RequestBody.create("application/json;charset=UTF-8".toMediaTypeOrNull(), strJson)
            , _headers = HeaderEnum.MOBILE).getAwait()
        }
    }

    suspend fun loginPolling(qrcodeKey: String) = withContext(
        Dispatchers.IO
    ) {
        b {
            loginPolling(param = QrcodeKeyVO(qrcodeKey), _headers = HeaderEnum.MOBILE).getAwait()
        }
    }

    suspend fun getLoginQr() = withContext(
        Dispatchers.IO
    ) {
        b {
            getLoginQr(_headers = HeaderEnum.MOBILE).getAwait()
        }
    }

    suspend fun loginByPassword(username: String, password: String, ) = withContext(
        Dispatchers.IO
    ) {
        val map = HashMap<String, Any>()
        map["username"] = username
        map["password"] = password
        b {
            // Password login uses the STATISTICS_APP header set, unlike the other calls here,
            // which use MOBILE.
            loginByPassword(map, _headers = HeaderEnum.STATISTICS_APP).getAwait()
        }
    }


    suspend fun logout() = withContext(
        Dispatchers.IO
    ) {
        b {
            logout(_headers = HeaderEnum.MOBILE).getAwait()
        }
    }

    /**
     * Not suspend and no dispatcher switch, so the request runs on the caller's thread.
     */
    fun refreshToken(token:String) = run {
        val map = mapOf<String, Any>("refreshToken" to token)
        // Headers are built from the same map that is sent as params.
        val headers = createHeaders(map)
        b {
            refreshToken(params = map, _headers = headers).getAwait()
        }
    }
}
