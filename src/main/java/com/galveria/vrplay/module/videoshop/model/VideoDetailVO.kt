/*
 * Holds one video's detail fields and supplies a task id for it. getTaskId returns the id stored
 * through setTaskId. Otherwise it derives one from videoFile and a path made by joining the root
 * directory with a name built from the video names and videoFile.
 */
package com.galveria.vrplay.module.videoshop.model

import androidx.annotation.Keep

import com.liulishuo.filedownloader.download.CustomComponentHolder

import util.PathUtils

import media.codec.MediaCodecFactory

/**
 * 视频详情对象
 */
@Keep
class VideoDetailVO(
    val id: String? = "",
    var preview: List<VideoPreviewContent>? = null,
    val videoType: String? = null,
    val fileSize: Long? = 0L,
    val fileDuration: Long? = 0L,
    val downloadCount: Long? = 0L,
    val playCount: Long? = 0L,
    val videoFile: String? = "",
    val cover: String? = "",
    val paid: Boolean? = false,
    val regionCurrency: String? = "",
    val putOnShelfTime: String? = "",
    val regionPrice: Double? = 0.0,
    val hasBought: Boolean? = false,
    val jumpData: JumpData? = null,
    val multiLanguageVideoBasicInfo: MultiLanguageVideoBasicInfo? = null
) {
    /**
     * Zero marks an unset id. Generated ids are never written back here, so every read while unset
     * recomputes the id.
     */
    private var taskId: Int = 0

    fun getTaskId(): Int {
        // Because 0 counts as unset, setTaskId(0) makes later reads go back to generating the id.
        return if (taskId == 0) {
            generateId()
        } else {
            taskId
        }
    }

    fun setTaskId(taskId: Int) {
        this.taskId = taskId
    }

    private fun generateId(): Int {
        val videoNames = multiLanguageVideoBasicInfo?.videoNames
        val cachePath = PathUtils.getRootDir()
        // videoNames is null when multiLanguageVideoBasicInfo is null, and it is passed on as it
        // is.
        val basePath = PathUtils.buildName(videoNames, videoFile)
        val path = PathUtils.joinPath(cachePath, basePath)
        CustomComponentHolder.getImpl().idGeneratorInstance
        return MediaCodecFactory.directoryKey(videoFile, path, false)
    }
}
