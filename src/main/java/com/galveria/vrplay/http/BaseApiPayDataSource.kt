/*
 * Defers building PayDataSource with argument 1 until value is first read.
 */
package com.galveria.vrplay.http

import com.galveria.vrplay.http.datasource.PayDataSource

/**
 * One shared instance for every BaseApi receiver, created on first access.
 */
val lazyPayDataSource = lazy {
    PayDataSource(1)
}
