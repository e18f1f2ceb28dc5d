/*
 * Fetches an app's detail by package name and an optional product id from the app data source,
 * logging a failure and returning null instead.
 */
package com.galveria.vrplay.module.appshop.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.http.bean.Resp
import com.galveria.vrplay.http.datasource.AppDataSource
import util.Logger

class AppDetailVM  : ViewModel() {

    private val dataSource: AppDataSource by lazy {
        BaseApi.appDataSource.value
    }

    suspend fun getAppDetail(
        pkgName: String?,
        productId:String? = null
    ): Resp<*>? {
        // onFailure only logs the message; getOrNull then turns a failure into null for the
        // caller.
        return dataSource.getAppDetail(pkgName,productId).onFailure {
            Logger.e("AppDetailVM", it.message)
        }.getOrNull()
    }

    init {
        Logger.log(Log.DEBUG,"AppDetailVM","AppDetailVM")
    }
}
