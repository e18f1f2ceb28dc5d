/*
 * Loads one page of video records for a tag through the shared video data source. It also keeps a
 * page counter and the records loaded so far.
 */
package com.galveria.vrplay.module.videoshop.viewmodel

import androidx.lifecycle.ViewModel
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.http.datasource.VideoDataSource
import com.galveria.vrplay.module.videoshop.model.VideoItemVO
import com.galveria.vrplay.module.videoshop.model.VideoRecord

class VideoContent2VM : ViewModel(){
    private val dataSource : VideoDataSource by lazy { BaseApi.videoDataSource.value }
    val pageInfo:PagingState by lazy { PagingState().apply { page = 1 } }
    val videoList = ArrayList<VideoRecord>()
    /** The records loaded so far, as NetworkAvailableCallback reads them. */
    val dataList: ArrayList<VideoRecord> get() = videoList
    suspend fun loadVideoItems(tag:String,search:String?,vip:Boolean?,offset:Long?,limit:Long?):VideoItemVO?{
        // A null result passes through unchanged; otherwise typeTags is set to the requested tag
        // before the result is returned.
        return dataSource.getVideoList(tag,search,vip,offset,limit)?.apply { typeTags = tag }
    }
}
