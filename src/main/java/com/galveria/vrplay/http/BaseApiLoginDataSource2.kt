package com.galveria.vrplay.http

import com.galveria.vrplay.http.datasource.LoginDataSource

/**
 * One shared instance for every BaseApi receiver, created on first access.
 */
internal val BaseApi.loginDataSource: LoginDataSource by lazy {
    LoginDataSource(1)
}
