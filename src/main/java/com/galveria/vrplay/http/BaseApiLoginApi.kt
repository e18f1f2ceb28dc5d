/*
 * Creates the LoginApi service from ApiClient.retrofit on the first read of value.
 */
package com.galveria.vrplay.http

import app.api.LoginApi
import app.util.ApiClient

/**
 * One shared instance for every BaseApi receiver, created on first access.
 */
val lazyLoginApi = lazy {
    ApiClient.retrofit.create(LoginApi::class.java)
}
