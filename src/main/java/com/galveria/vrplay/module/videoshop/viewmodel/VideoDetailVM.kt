/*
 * Fetches one video's detail from the shared data source and unwraps it to its payload. It returns
 * null for a failed call or an empty success value.
 */
package com.galveria.vrplay.module.videoshop.viewmodel

import androidx.lifecycle.ViewModel
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.http.bean.Resp
import com.galveria.vrplay.http.datasource.VideoDataSource
import com.galveria.vrplay.module.videoshop.model.VideoDetailVO

class VideoDetailVM : ViewModel(){
    private val dataSource : VideoDataSource by lazy { BaseApi.videoDataSource.value }
    suspend fun getVideoData(id:String): VideoDetailVO? {
        dataSource.getVideoDetail(id).let {
            if(it.isSuccess) {
                // The cast is unchecked; a null success value makes the method return null early.
                val r : Resp<VideoDetailVO> = it.getOrNull() as Resp<VideoDetailVO>? ?: return null
                return r.data
            } else {
                return null
            }
        }
    }
}
