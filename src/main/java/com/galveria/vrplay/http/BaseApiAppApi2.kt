package com.galveria.vrplay.http

import app.api.AppApi
import app.util.ApiClient

/**
 * One shared instance for every BaseApi receiver, created on first access.
 */
internal val BaseApi.appApi: AppApi by lazy {
    ApiClient.retrofit.create(AppApi::class.java)
}
