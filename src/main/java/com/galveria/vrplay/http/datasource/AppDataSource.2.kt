package com.galveria.vrplay.http.datasource

import com.galveria.vrplay.http.bean.Resp
import com.galveria.vrplay.module.appshop.model.AppMenuVO
import com.google.android.exoplayer2.e_2
import media.codec.createHeaders
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import n2.AppLauncher
import n2.JsonHelper
import java.lang.reflect.Type
import java.util.HashMap

class AppDataSource(id: Int) : e_2(id) {

    /**
     * 获取应用商店列表数据
     * @param orderKey String
     * @param orderType String
     * @param isVR Boolean?
     * @param page Long?
     * @param pageSize Long?
     * @return Any
     */
    suspend fun getHttpAppList(
        orderKey: String, orderType: String,
        isVR: Boolean?, page: Long?, pageSize: Long?
    ): Any? = withContext(Dispatchers.IO) {
        // The keys are the request field names; null page, pageSize and isVR are still put in, and
        // orderType goes into isAsc as given.
        val data = HashMap<String, Any?>()
        data["nowPage"] = page
        data["pageSize"] = pageSize
        data["isVr"] = isVR
        data["orderByColumn"] = orderKey
        data["isAsc"] = orderType
        b {
            getAppList(data = data, _headers = HeaderEnum.MOBILE).getAwait()
        }
    }

    companion object {
        /**
         * 获取本地应用数据
         */
        suspend fun getCacheAppList(
            orderKey: String?, orderType: String?,
            isVR: Boolean?, page: Long?, pageSize: Long?
        ) = withContext(Dispatchers.IO) {
            // orderKey, orderType, isVR, page and pageSize are not applied here; the cached
            // response is returned as stored.
            val path = AppLauncher.getCacheFilePath("/xr/app/list")
            val json = AppLauncher.readFileToString(path)
            var respList: Resp<List<ShopAppVO>>? = null
            try {
                // A parse failure is printed, not thrown, and leaves the result null.
                val type: Type = JsonHelper.getListType(
                    ShopAppVO::class.java
                )
                respList = JsonHelper.getGson().fromJson(json, type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            respList
        }
    }

    /**
     * 获取应用详情数据，只上传不为空的参数
     * @param id String?
     * @param packageName String?
     */
    suspend fun getAppDetail(id: String?, packageName: String?) = run {
        // Only non-null arguments are sent; with both null the map is empty.
        val data = HashMap<String, String>()
        if (packageName != null) {
            data["packageName"] = packageName
        }
        if (id != null) {
            data["id"] = id
        }
        // Headers are built from the same map, so the fields must be filled in before this call.
        val headers = createHeaders(data)
        withContext(Dispatchers.IO) {
            b {
                getAppDetail(data = data, _headers = headers).getAwait()
            }
        }
    }

    /**
     * 获取Http菜单，成功时写入本地缓存
     * @return List<AppMenuVO>?
     */
    private fun getHttpAppMenu(): List<AppMenuVO>? {
        // Same path that getCacheAppMenu reads; the two must stay in step.
        val path = AppLauncher.getCacheFilePath("/xr/menu/app")
        var menuList: List<AppMenuVO>? = null
        val headers = createHeaders()
        val res = b {
            getAppMenu(_headers = headers).getAwait()
        }
        val resp = res.getOrNull() as Resp<List<AppMenuVO>>?
        menuList = resp?.data
        menuList?.let { list ->
            AppLauncher.writeStringToFile(path, JsonHelper.toJson(list))
        }
        return menuList
    }

    /**
     * 获取应用菜单：updateParam 为 true 时请求服务器，否则读取本地缓存
     */
    suspend fun getAppMenu(updateParam: Boolean) = withContext(
        Dispatchers.IO
    ) {
        // The server branch can return null; the cache branch never does.
        if (updateParam) {
            getHttpAppMenu()
        }else{
           getCacheAppMenu()
        }
    }

    /**
     * 获取已购应用数据
     */
    suspend fun getBoughtAppList() = run {
        val headers = createHeaders()
        withContext(Dispatchers.IO) {
            val data = HashMap<String, Any>()
            // Fixed first page of 200, newest updates first; bought apps beyond the first 200 are
            // not fetched.
            data["nowPage"] = 1
            data["pageSize"] = 200
            data["isVr"] = true
            data["orderByColumn"] = "lastUpdate"
            data["isAsc"] = "desc"
            data["goodsType"] = 2
            b {
                getBoughtAppList(data = data, _headers = headers).getAwait()
            }
        }
    }

    /**
     * 获取本地应用菜单数据
     */
    private fun getCacheAppMenu(): List<AppMenuVO> {
        var menuList: List<AppMenuVO>? = null
        val path = AppLauncher.getCacheFilePath("/xr/menu/app")
        val json = AppLauncher.readFileToString(path)
        // An empty file or unparseable JSON both give an empty list.
        if (json.isNotEmpty()) {
            try {
                val type = JsonHelper.getListType(AppMenuVO::class.java)
                menuList = JsonHelper.getGson().fromJson(json, type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return menuList ?: emptyList()
    }
}
