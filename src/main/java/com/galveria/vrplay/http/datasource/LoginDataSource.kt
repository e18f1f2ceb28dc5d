/*
 * Wraps the login HTTP requests: QR code fetching, password login, user info, logout, polling for
 * a QR login, and token refresh. Each suspend method switches to Dispatchers.IO and builds a
 * parameter map, mostly around the device cid from DeviceConfig. It derives headers from that same
 * map, then runs the blocking Retrofit call inside execute and returns that result. getUserInfo is
 * the only method that hands a token to header building. refreshToken delegates its request to
 * RefreshTokenCall.
 */
package com.galveria.vrplay.http.datasource

import com.galveria.vrplay.common.DeviceConfig
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.http.bean.Resp
import com.galveria.vrplay.http.bean.login.LoginBean
import com.galveria.vrplay.module.login.model.QrCodeVO
import com.galveria.vrplay.module.login.model.UserInfoVO
import com.google.gson.JsonObject
import media.codec.createHeaders
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.codec.MediaCodecFactory

class LoginDataSource(id: Int) : BaseDataSource(id) {

    /**
     * flag is sent next to cid, and both keys feed the header builder as well as the request
     * params.
     */
    suspend fun getImproveQrcode(flag: String): Result<Resp<QrCodeVO>>{
        return withContext(Dispatchers.IO) {
            val cid = DeviceConfig.getCid()
            val map = mutableMapOf<String, String>()
            map["cid"] = cid
            map["flag"] = flag
            // Headers are built only after both keys are in the map, so they are derived from cid
            // and flag together.
            val headers = MediaCodecFactory.buildHeadersOrDefault(map)
            execute {
                BaseApi.getLoginApi().getQrCode("/xr/api" + "/xr/user/getImproveQrcode", headers, map).execute()
            }
        }
    }

    suspend fun getLoginQr(): Result<Resp<QrCodeVO>>{
        return withContext(Dispatchers.IO) {
            val cid = DeviceConfig.getCid()
            val headers = MediaCodecFactory.buildHeadersOrDefault(mapOf("cid" to cid))
            execute {
                // Unlike the other requests, cid is passed as a single argument here rather than
                // inside a params map.
                BaseApi.getLoginApi().getQrCodeByCid("/xr/api" + "/xr/user/getLoginQrcode", headers, cid).execute()
            }
        }
    }

    suspend fun loginByPassword(
        email: String,
        password: String
    ): Result<Resp<LoginBean>> {
        return withContext(Dispatchers.IO) {
            val cid = DeviceConfig.getCid()
            val params = mutableMapOf(
                "email" to email,
                "password" to password,
                "cid" to cid)
            // The header builder sees the full credential map, including email and password, not
            // just cid.
            val headers = MediaCodecFactory.buildHeadersOrDefault(params)
            execute {
                BaseApi.getLoginApi().loginWithCredentials("/xr/api" + "/xr/user/loginDevice", headers, params).execute()
            }
        }
    }

    suspend fun getUserInfo(token: String) :Result<Resp<UserInfoVO>> {
        return withContext(Dispatchers.IO) {
            val cid = DeviceConfig.getCid()
            val map = mapOf("cid" to cid)
            // The user's token goes into header building here, while the params carry only cid.
            val headers = MediaCodecFactory.buildHeaders(token, map)
            execute {
                BaseApi.getLoginApi().getUserInfo("/xr/api" + "/xr/user/getUserInfo", headers, map).execute()
            }
        }
    }

    suspend fun logout(): Result<Resp<JsonObject>> {
        return withContext(Dispatchers.IO) {
            val cid = DeviceConfig.getCid()
            val map = mapOf("cid" to cid)
            val headers = MediaCodecFactory.buildHeadersOrDefault(map)
            execute {
                // Logout uses the API method named getLoginStatus, pointed at the logout path.
                BaseApi.getLoginApi().getLoginStatus("/xr/api" + "/xr/user/logout", headers, map).execute()
            }
        }
    }

    suspend fun loginPolling(code: String): Result<Resp<LoginBean>> {
        return withContext(Dispatchers.IO) {
            // Only the code is sent, with no cid, unlike every other request in this class.
            val params = mapOf("code" to code)
            val headers = MediaCodecFactory.buildHeadersOrDefault(params)

            execute {
                BaseApi.getLoginApi().refreshLogin("/xr/api" + "/xr/user/loginPolling", headers, params).execute()
            }
        }
    }

    /**
     * This is not suspend and has no withContext, so the blocking request runs on the caller's
     * thread, which must not be Android's main thread.
     */
    fun refreshToken(token:String) = run {
        val map = mapOf<String, String>("refreshToken" to token)
        val headers = createHeaders(map)
        // The reply is kept whatever its code, so TokenInterceptor can act on NotLogin/TokenExpired.
        runCatching {
            // body()!! throws when Retrofit parsed no body, and runCatching turns that, like any
            // I/O exception, into a failed Result.
            RefreshTokenCall(headers, map).invoke().body()!!
        }
    }
}
