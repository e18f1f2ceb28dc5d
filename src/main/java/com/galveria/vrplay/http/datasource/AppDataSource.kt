/*
 * Fetches app-store menus, bought apps, app details and paged app lists, running blocking Retrofit
 * calls on the IO dispatcher. Menus and app lists are written to a local cache after a request
 * returns data. Readers of that cache must rebuild the same path or key that the writers used.
 * Request failures come back as a Result, a null or an empty list rather than as an exception.
 */
package com.galveria.vrplay.http.datasource

import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.http.bean.Resp
import com.galveria.vrplay.module.appshop.model.AppItemVO
import com.galveria.vrplay.module.appshop.model.AppMenuVO
import media.codec.createHeaders
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.codec.MediaCodecFactory
import retrofit2.HttpException
import retrofit2.Response
import util.AppLauncher
import util.JsonUtils
import util.JsonUtils as JsonHelper
import util.Logger
import util.NetworkUtils

class AppDataSource(id: Int) : BaseDataSource(id) {
    /**
     * With loadCache true, the cache is tried first and HTTP only if it is empty. Otherwise HTTP
     * is tried while online, falling back to the cache when HTTP yields null, and offline reads
     * only the cache.
     */
    suspend fun getAppMenu(loadCache: Boolean): List<AppMenuVO> = withContext(Dispatchers.IO) {
        val menuList = if (loadCache) {
            getCacheAppMenu().takeIf { it.isNotEmpty() } ?: getHttpAppMenu()
        } else {
            if (NetworkUtils.isConnected()) {
                getHttpAppMenu() ?: getCacheAppMenu()
            } else {
                getCacheAppMenu()
            }
        }
        menuList ?: emptyList()
    }

    /**
     * 获取本地应用菜单数据
     */
    private fun getCacheAppMenu(): List<AppMenuVO> {
        // A missing file, unparseable JSON or a Gson null result all end as an empty list.
        var menuList: List<AppMenuVO>? = null
        val path = AppLauncher.getCacheFilePath("/xr/menu/app")
        val json = AppLauncher.readFileToString(path)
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

    /**
     * 获取Http菜单，成功时写入本地缓存
     * @return List<AppMenuVO>?
     */
    private fun getHttpAppMenu(): List<AppMenuVO>? {
        // This is the same path getCacheAppMenu reads, so a successful response refreshes what
        // later cache reads return.
        val path = AppLauncher.getCacheFilePath("/xr/menu/app")
        var menuList: List<AppMenuVO>? = null
        val headers = createHeaders()
        val res = b {
            BaseApi.getAppApi().getAppMenus("/xr/api" + "/xr/menu/app", headers).execute()
        }
        // A failed call gives null here through getOrNull, so nothing is cached and the caller
        // falls back.
        val resp = res.getOrNull() as Resp<List<AppMenuVO>>?
        menuList = resp?.data
        menuList?.let { list ->
            AppLauncher.writeStringToFile(path, JsonHelper.toJson(list))
        }
        return menuList
    }

    /**
     * Returns the Result from safeCall, so the caller must handle failure.
     */
    suspend fun getBoughtAppList() = withContext(Dispatchers.IO) {
        val create = MediaCodecFactory.buildHeadersOrDefault(HashMap<String, String>(), 2)
        safeCall {
            BaseApi.getAppApi().getAppList("/xr/api" + "/xr/app/bought", create).execute()
        }
    }

    suspend fun getAppDetail(header: Map<String, String>, map: HashMap<String, String>) = withContext(Dispatchers.IO) {
        safeCall {
            BaseApi.getAppApi().getAppDetail("/xr/api" + "/xr/app/detail", header, map).execute()
        }
    }

    /**
     * 获取应用详情数据，只上传不为空的参数
     * @param id String?
     * @param packageName String?
     */
    suspend fun getAppDetail(id: String?, packageName: String?) = run {
        // Null arguments are left out of the map rather than sent as values.
        val data = HashMap<String, String>()
        if (packageName != null) {
            data["packageName"] = packageName
        }
        if (id != null) {
            data["id"] = id
        }
        // Headers are built from the finished parameter map, so both keys must be set before this
        // call.
        val headers = createHeaders(data)
        withContext(Dispatchers.IO) {
            b {
                BaseApi.getAppApi().getAppDetail("/xr/api" + "/xr/app/detail", headers, data).execute()
            }
        }
    }

    // Runs the request and wraps its body, or the failure, in a Result.
    fun <T> safeCall(block: () -> Response<Resp<T>>): Result<Resp<T>> {
        // runCatching turns errors thrown by execute into a failed Result. A null body, which
        // Retrofit gives for non-2xx responses, becomes an HttpException and so also a failure.
        return runCatching {
            val response = block()
            response.body() ?: throw HttpException(response)
        }
    }

    suspend fun getHttpAppList(typeTags: String?, categoryTags: String?, firstLevelPage: Boolean?, current: Long?, size: Long?): AppItemVO? = withContext(Dispatchers.IO) {
        val map = hashMapOf<String, String>()
        // Null tags are omitted, but the nullable Boolean and Long below become the text "null"
        // when absent.
        typeTags?.let { map["typeTags"] = it }
        categoryTags?.let { map["categoryTags"] = it }
        map["firstLevelPage"] = firstLevelPage.toString()
        map["current"] = current.toString()
        map["size"] = size.toString()

        val sb = StringBuilder()
        // Key text example: typeTags "vr", categoryTags null, firstLevelPage true, current 1 and
        // size 20 give "/xr/app/list vr_null_true_1_20". getCacheAppList builds the identical
        // text, so both must change together.
        sb.append("/xr/app/list").append(" ")
            .append(typeTags).append("_")
            .append(categoryTags).append("_")
            .append(firstLevelPage).append("_")
            .append(current).append("_")
            .append(size)
        val cacheKey = AppLauncher.cacheKey(sb.toString())
        val header = MediaCodecFactory.buildHeadersOrDefault(map, 2)
        val exe = safeCall {
            BaseApi.getAppApi().submitAppItem("/xr/api" + "/xr/app/list", header, map).execute()
        }
        val data = exe.getOrNull()?.data
        // The cache is written only when data is present, so an error never overwrites a good
        // cached page.
        if (data != null) {
            Logger.log("AppDataSource", exe.toString())
            AppLauncher.writeCache(cacheKey, JsonUtils.toJson(data))
        }
        data
    }

    suspend fun getCacheAppList(typeTags: String?, categoryTags: String?, firstLevelPage: Boolean?, current: Long?, size: Long?): AppItemVO? = withContext(Dispatchers.IO) {
        val sb = StringBuilder()
        // Must match the key text in getHttpAppList exactly, or reads miss the pages that were
        // written.
        sb.append("/xr/app/list").append(" ")
            .append(typeTags).append("_")
            .append(categoryTags).append("_")
            .append(firstLevelPage).append("_")
            .append(current).append("_")
            .append(size)
        val cacheKey = AppLauncher.cacheKey(sb.toString())
        val json = AppLauncher.readCache(cacheKey)
        // An empty or unparseable cache entry yields null, not an exception.
        if (json.isNotEmpty()) {
            try {
                JsonUtils.fromJson(AppItemVO::class.java, json)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
    }
}
