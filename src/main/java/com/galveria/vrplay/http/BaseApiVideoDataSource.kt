/*
 * Builds VideoDataSource with argument 1 on first read, guarded by Kotlin's synchronized lazy.
 */
package com.galveria.vrplay.http

import com.galveria.vrplay.http.datasource.VideoDataSource

/**
 * One shared instance for every BaseApi receiver, created on first access.
 */
val lazyVideoDataSource = lazy {
    VideoDataSource(1)
}
