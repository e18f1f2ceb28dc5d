/*
 * Holds one store app's details and derives the download task id for its APK. getTaskId returns a
 * stored id if one was set. Otherwise it builds one from the apk URL and a file path in the
 * storage root's "apks" folder. That path is named from the package name, version name and URL.
 */
package com.galveria.vrplay.module.appshop.model

import util.ApkNames
import com.liulishuo.filedownloader.util.FileDownloadUtils
import androidx.annotation.Keep
import util.PathUtils
import java.io.File

@Keep
class AppDetailVO(
    val id: String? = "",
    val logo: String? = "",
    val pkgName: String? = "",
    val appType: String? = "",          //app 类型
    var apk: String? = "",
    val cover: String? = "",            //封面
    val paid: Boolean? = false,         //是否是付费应用
    val putOnShelfTime: String? = "",   //上架时间
    val downloadCount: Long? = 0,       //下载量
    val versionCode: String? = "",
    val versionName: String? = "",
    val appRating: Double? = 0.0, // 应用评分
    val regionCurrency: String? = "", // 资费
    val regionPrice: Double? = 0.00, // 价格
    val fileSize: Long? = 0, // 应用Apk大小
    var isUpdate: Boolean? = false,
    val hasBought: Boolean? = false, // 是否已经购买过
    val preview: List<AppPreviewContent>?=null,
    val multiLanguageAppBasicInfo: MultiLanguageAppBasicInfo? =null
) {
    /**
     * Zero means unset, so setTaskId(0) makes getTaskId compute the id again.
     */
    private var taskId: Int = 0

    // 未设置时按下载地址和保存路径计算，结果不缓存
    fun getTaskId(): Int {
        return if (taskId == 0) getTaskId(this) else taskId
    }

    fun setTaskId(taskId: Int) {
        this.taskId = taskId
    }

    /**
     * The apk property is a var, so a computed id changes if apk is reassigned. An id stored
     * through setTaskId does not change with it.
     */
    private fun getTaskId(vo: AppDetailVO): Int {
        return FileDownloadUtils.generateId(
            vo.apk,
            PathUtils.joinPath(
                "${PathUtils.storageRoot()}${File.separator}apks",
                ApkNames.fileKey(
                    vo.pkgName,
                    vo.versionName, vo.apk
                )
            )
        )
    }
}
