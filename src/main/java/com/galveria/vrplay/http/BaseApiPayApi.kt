/*
 * Creates the PayApi service from ApiClient.retrofit on the first read of value.
 */
package com.galveria.vrplay.http

import app.api.PayApi
import app.util.ApiClient

/**
 * One shared instance for every BaseApi receiver, created on first access.
 */
val lazyPayApi = lazy {
    ApiClient.retrofit.create(PayApi::class.java)
}
