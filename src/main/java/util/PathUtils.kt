package util

import com.liulishuo.filedownloader.util.FileDownloadUtils
import java.io.File

/**
 * The app's path helpers.
 */
object PathUtils {

    @JvmStatic
    fun pathOf(file: File?): String = file?.absolutePath ?: ""

    /** The root folder of the app's downloads (FileDownloader's default save root). */
    @JvmStatic
    fun storageRoot(): String = FileDownloadUtils.getDefaultSaveRootPath()

    @JvmStatic
    fun getRootDir() = storageRoot()

    @JvmStatic
    fun joinPath(dir: String, name: String): String = FileDownloadUtils.generateFilePath(dir, name)

    /** The file name of a downloaded video: its name and the last segment of its url. */
    @JvmStatic
    fun buildName(name: String?, url: String?) = "$name-" + url?.substringAfterLast('/')
}
