/*
 * Defers building AppDataSource with argument 1 until value is first read.
 */
package com.galveria.vrplay.http

import com.galveria.vrplay.http.datasource.AppDataSource

/**
 * One shared instance for every BaseApi receiver, created on first access.
 */
val lazyAppDataSource = lazy {
    AppDataSource(1)
}
