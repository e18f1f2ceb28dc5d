/*
 * Describes an app, either one found on the device through the secondary constructor or one
 * offered for download. labels turns the JSON list in label into one readable line. getTaskId
 * works out the download id from address and a path under the storage root's "apks" folder, then
 * keeps that id for later calls.
 */
package com.galveria.vrplay.module.appshop.model

import util.ApkNames
import android.graphics.drawable.Drawable
import com.google.gson.reflect.TypeToken
import com.liulishuo.filedownloader.util.FileDownloadUtils
import androidx.annotation.Keep
import util.PathUtils
import java.io.File
import java.io.Serializable
import java.lang.reflect.Type
import util.JsonUtils as JsonHolder

@Keep
class AppInfo(
    var id: String? = null,
    var name: String? = null,
    var packageName: String? = null,
    var icon: Drawable? = null,
    var versionName: String? = null,
    var versionCode: String? = null,
    var address: String? = null,
    var label: String? = null,
    var appId: String? = null,
    var logo: String? = null,
    var tag: Any? = null,
    var size: String? = null,
    var apk: String? = null,
    var isInstalled: Boolean? = false,//已安装
    var isUpdate: Boolean? = false,
    val rating : Double = 0.0
) : Serializable {
    /** An app found on this device: its label, package, icon and version. */
    constructor(name: String?, pkgName: String?, icon: Drawable?, version: String?, vCode: String?) :
        this(name = name, packageName = pkgName, icon = icon, versionName = version, versionCode = vCode)

    /**
     * Zero means unset, so setTaskId(0) makes the next getTaskId call compute the id again.
     */
    private var taskId: Int = 0

    val labels: String get() {
        return try {
            // The TypeToken keeps the generic List<String> type, which Gson needs to read the
            // elements as strings.
            val type: Type = object : TypeToken<List<String>>() {}.type
            // For example, a label of ["VR","Game"] gives "VR · Game". Any exception thrown while
            // parsing or joining gives an empty string instead.
            JsonHolder.gson()
                .fromJson<List<String>>(label, type)
                .joinToString(" · ")
        }catch (e : Exception){
            e.printStackTrace()
            ""
        }
    }


    // 未设置时按下载地址和保存路径生成并缓存
    fun getTaskId(): Int {
        // The id is stored after the first call. Later changes to address, packageName or
        // versionName do not change it until the id is reset to zero.
        if (taskId == 0) {
            // The URL used here is address, not apk.
            taskId = FileDownloadUtils.generateId(
                address,
                PathUtils.joinPath(
                    "${PathUtils.storageRoot()}${File.separator}apks",
                    ApkNames.fileKey(
                        packageName,
                        versionName, address
                    )
                )
            )
        }
        return taskId
    }

    fun setTaskId(taskId: Int) {
        this.taskId = taskId
    }


}
