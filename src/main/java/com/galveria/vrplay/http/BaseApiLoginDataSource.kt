/*
 * Builds LoginDataSource with argument 1 lazily, so startup pays nothing for it.
 */
package com.galveria.vrplay.http

import com.galveria.vrplay.http.datasource.LoginDataSource

/**
 * One shared instance for every BaseApi receiver, created on first access.
 */
val lazyLoginDataSource = lazy {
    LoginDataSource(1)
}
