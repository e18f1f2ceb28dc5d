/*
 * Holds the Retrofit AppApi service, which is created lazily, and getAppApi reaches it through
 * BaseApi.
 */
package com.galveria.vrplay.http

import app.api.AppApi
import app.util.ApiClient

/**
 * One shared instance for every BaseApi receiver, created on first access.
 */
val lazyAppApi = lazy {
    ApiClient.retrofit.create(AppApi::class.java)
}

/** The app API as DataSource calls it. */
fun getAppApi(): AppApi = BaseApi.getAppApi()
