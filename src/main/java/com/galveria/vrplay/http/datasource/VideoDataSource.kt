/*
 * Fetches video detail, video list and the video menu through VideoApi on the IO dispatcher, and
 * wraps each blocking Retrofit call in a Result through the private request helper. When the list
 * or menu call returns data, that data is written as JSON to a cache entry keyed by the endpoint
 * path, plus the query values for the list. The matching cache readers rebuild the same key and
 * parse it back. getVideoMenu falls back to its cache on its own, but getVideoList does not, so
 * callers must call getVideoListCache themselves.
 */
package com.galveria.vrplay.http.datasource

import app.api.VideoApi
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.http.bean.Resp
import com.galveria.vrplay.module.videoshop.model.VideoDetailVO
import com.galveria.vrplay.module.videoshop.model.VideoItemVO
import com.galveria.vrplay.module.videoshop.model.VideoMenuVO
import media.codec.MediaCodecFactory
import util.AppLauncher
import util.JsonUtils
import util.Logger
import util.NetworkUtils
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class VideoDataSource (id:Int) : BaseDataSource(id) {

    suspend fun getVideoDetail(id: String): Result<Resp<VideoDetailVO>> {
        // The headers are built before withContext, so this step runs on the caller's dispatcher
        // rather than on IO.
        val headersOrDefault = MediaCodecFactory.buildHeadersOrDefault(null, 3)
        return withContext(Dispatchers.IO) {
            request {
                (BaseApi.videoApi.value as VideoApi).getVideoDetail(
                    "/xr/api".plus("/xr/video/detail"),
                    headersOrDefault, id
                ).execute()
            }
        }
    }

    suspend fun getVideoList(
        typeTags: String?, categoryTags: String?, firstLevelPage: Boolean?, current: Long?, size: Long?
    ): VideoItemVO? {
        return withContext(Dispatchers.IO) {
            val hashMap = hashMapOf<String, String>()
            typeTags?.let { hashMap["typeTags"] = it }
            categoryTags?.let { hashMap["categoryTags"] = it }
            // toString on a nullable value gives the text "null", so a missing firstLevelPage,
            // current or size is still sent, for example as current=null.
            hashMap["firstLevelPage"] = firstLevelPage.toString()
            hashMap["current"] = current.toString()
            hashMap["size"] = size.toString()
            val buildHeadersOrDefault = MediaCodecFactory.buildHeadersOrDefault(hashMap, 2)
            // This key text must match the one in getVideoListCache exactly. For example, typeTags
            // null, categoryTags "a", true, 1 and 20 give "/xr/video/list null_a_true_1_20".
            val cacheKey = AppLauncher.cacheKey(
                "/xr/video/list ${typeTags}_${categoryTags}_${firstLevelPage}_${current}_$size"
            )
            val request = request {
                (BaseApi.videoApi.value as VideoApi).submitVideoItem(
                    "/xr/api".plus("/xr/video/list"), buildHeadersOrDefault, hashMap
                ).execute()
            }
            var data: VideoItemVO? = null
            val getOrNull = request.getOrNull()
            // getOrNull is null for a failed Result, so the cache is only overwritten when the
            // server actually returned data.
            if (getOrNull?.data != null) {
                AppLauncher.putCache(cacheKey, JsonUtils.toJson(getOrNull.data))
                data = getOrNull.data
            } else Logger.log(
                "DataSource", "getVideoList data is null ${getOrNull?.msg}--------$request"
            )
            // On failure this returns null and does not read the cache itself.
            data
        }
    }


    suspend fun getVideoListCache(
        typeTags: String?, categoryTags: String?, firstLevelPage: Boolean?, current: Long?, size: Long?
    ): VideoItemVO? {
        var data: VideoItemVO? = null
        coroutineScope {
            val cacheKey = AppLauncher.cacheKey(
                "/xr/video/list ${typeTags}_${categoryTags}_${firstLevelPage}_${current}_$size"
            )
            val cache = AppLauncher.getCache(cacheKey)
            // An empty string means nothing is stored under the key. A parse failure is printed
            // and swallowed, so the caller just gets null.
            if (cache.isNotEmpty()) {
                try {
                    data = JsonUtils.fromJson(VideoItemVO::class.java, cache)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return data
    }

    suspend fun getVideoMenu(): List<VideoMenuVO>? {
        return withContext(Dispatchers.IO) {
            // With no network the request is skipped entirely and the cached menu is returned,
            // which may be null.
            val isNetworkAvailable = NetworkUtils.isNetworkAvailable()
            if (isNetworkAvailable) {
                val headersOrDefault = MediaCodecFactory.buildHeadersOrDefault(null, 3)
                val cacheKey = AppLauncher.cacheKey("/xr/menu/video")
                var data: List<VideoMenuVO>? = null
                val request = request {
                    (BaseApi.videoApi.value as VideoApi).getVideoMenus(
                        "/xr/api".plus("/xr/menu/video"), headersOrDefault
                    ).execute()
                }
                val getOrNull = request.getOrNull()
                if (getOrNull?.data != null) {
                    AppLauncher.putCache(cacheKey, JsonUtils.toJson(getOrNull.data))
                    data = getOrNull.data
                } else {
                    Logger.log("DataSource", "getVideoMenu data is null ${getOrNull?.msg}--------$request")
                }
                // A failed call or an empty response falls back to the menu from the last
                // successful fetch, if there was one.
                data ?: getVideoMenuCache()
            } else getVideoMenuCache()
        }
    }

    suspend fun getVideoMenuCache(): List<VideoMenuVO>? {
        var data: List<VideoMenuVO>? = null
        coroutineScope {
            val cache = AppLauncher.getCache(AppLauncher.cacheKey("/xr/menu/video"))
            if (cache.isNotEmpty()) {
                Logger.log(3, "DataSource", "getVideoMenu from cache =$cache")
                try {
                    // The cached JSON is parsed with the Type from JsonUtils.getType, because a
                    // List type can't be passed as a plain class.
                    val type = JsonUtils.getType(VideoMenuVO::class.java)
                    data = JsonUtils.getGson().fromJson(cache, type)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return data
    }

    // Runs the blocking call and wraps the response body, or the failure, in a Result
    private fun <T> request(block: () -> Response<Resp<T>>): Result<Resp<T>> = runCatching {
        // execute blocks the thread and may throw, for example an IOException. runCatching turns
        // any such throw into a failed Result.
        val response = block()
        // Retrofit gives a null body for non-2xx responses. checkNotNull then throws
        // IllegalStateException, so those responses also become a failure.
        checkNotNull(response.body())
    }

}
