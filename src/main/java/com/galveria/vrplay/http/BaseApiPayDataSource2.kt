package com.galveria.vrplay.http

import com.galveria.vrplay.http.datasource.PayDataSource

/**
 * One shared instance for every BaseApi receiver, created on first access.
 */
internal val BaseApi.payDataSource: PayDataSource by lazy {
    PayDataSource(1)
}
