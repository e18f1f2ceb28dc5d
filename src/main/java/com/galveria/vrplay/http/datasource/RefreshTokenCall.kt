/*
 * Sends one blocking token refresh request when invoked as a function, passing the caller's
 * prepared headers and params unchanged.
 */
package com.galveria.vrplay.http.datasource

import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.http.bean.Resp
import com.galveria.vrplay.http.bean.login.LoginBean
import retrofit2.Response

// Synchronous call to the token refresh endpoint with prepared headers and params.
internal class RefreshTokenCall(
    private val headers: Map<String, String>,
    private val params: Map<String, String>
) : () -> Response<Resp<LoginBean>> {

    /**
     * execute() throws on network failure, while HTTP error codes come back inside the returned
     * Response.
     */
    override fun invoke(): Response<Resp<LoginBean>> {
        return BaseApi.getLoginApi().getLogin(
            "/xr/api" + "/xr/user/refreshToken",
            headers,
            params
        ).execute()
    }
}
