/*
 * Defers building DataSource with argument 1 until value is first read.
 */
package com.galveria.vrplay.http

import com.galveria.vrplay.http.datasource.DataSource

/**
 * One shared instance for every BaseApi receiver, created on first access.
 */
val lazyDataSource = lazy {
    DataSource(1)
}
