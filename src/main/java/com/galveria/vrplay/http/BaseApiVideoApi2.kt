package com.galveria.vrplay.http

import app.api.VideoApi
import app.util.ApiClient

/**
 * One shared instance for every BaseApi receiver, created on first access.
 */
internal val BaseApi.videoApi: VideoApi by lazy {
    ApiClient.retrofit.create(VideoApi::class.java)
}
