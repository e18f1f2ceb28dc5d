package com.galveria.vrplay.http.datasource

import com.google.android.exoplayer2.e_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import request.buildParams

class VideoDataSource (bufferSize:Int) : e_2(bufferSize) {

    /**
     * Result type is whatever fetchVideoMenu returns, unchanged; only the call is moved to the IO
     * dispatcher.
     */
    suspend fun getVideoMenu() = withContext(Dispatchers.IO) {
        fetchVideoMenu()
    }

    suspend fun getVideoMenuCache(): List<MovieCategory> {
        var menu: List<MovieCategory>? = null
        withContext(Dispatchers.IO) {
            // Only the second element of the pair is used; the first is discarded.
            menu = fetchVideoMenuPair().second
        }
        // A null menu becomes an empty list, so callers never receive null.
        return menu ?: emptyList()
    }

    suspend fun getVideoListCache(type: String? = null,
                             sort: String? = null,
                             desc: Boolean? = null,
                             page: Long? = null,
                             pageSize: Long? = null): VideoListResponse? {
        var response: VideoListResponse? = null
        withContext(Dispatchers.IO){
            response = fetchVideoListCache(type = type,sort=sort,desc=desc,page=page,pageSize=pageSize)
        }
        // Unlike getVideoMenuCache, a null result is passed through to the caller.
        return response
    }

    suspend fun getVideoList(type: String? = null,
                        sort: String? = null,
                        desc: Boolean? = null,
                        page: Long? = null,
                        pageSize: Long? = null) = withContext(Dispatchers.IO) {

        fetchVideoList(type = type,sort=sort,desc=desc,page=page,pageSize=pageSize)
    }

    // request parameters are built on the caller's thread, the request itself runs on IO
    suspend fun getVideoDetail(id: String) = buildParams(hashMapOf("id" to id)).let { params ->
        withContext(Dispatchers.IO) {

            fetchVideoDetail(params, id)

        }
    }
}
