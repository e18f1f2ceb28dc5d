/*
 * Creates the VideoApi service from ApiClient.retrofit lazily; Kotlin's default lazy is
 * synchronized.
 */
package com.galveria.vrplay.http

import app.api.VideoApi
import app.util.ApiClient

/**
 * One shared instance for every BaseApi receiver, created on first access.
 */
val lazyVideoApi = lazy {
    ApiClient.retrofit.create(VideoApi::class.java)
}
