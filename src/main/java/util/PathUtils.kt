/*
 * Builds and lists the app's download paths. File names come from buildName, folders come from
 * FileDownloader's save root, and joinPath combines the two. Several members are second names for
 * the same call, such as downloadDir and getRootDir, or pathOf and getAbsolutePath.
 */
package util

import com.blankj.utilcode.util.FileUtils

import com.liulishuo.filedownloader.util.FileDownloadUtils
import java.io.File
import java.io.FileFilter

/**
 * The app's path helpers.
 */
object PathUtils {

    /**
     * A null file gives the empty string.
     */
    @JvmStatic
    fun pathOf(file: File?): String = file?.absolutePath ?: ""

    @JvmStatic
    fun getAbsolutePath(file: File?) = pathOf(file)

    @JvmStatic
    fun listFiles(dir: File?, filter: FileFilter, recursive: Boolean): List<File> =
        FileUtils.listFilesInDirWithFilter(dir, filter, recursive)

    @JvmStatic
    fun delete(file: File) = FileUtils.delete(file)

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

    /** The file [name] in the folder [dir]. */
    @JvmStatic
    fun resolveFile(dir: String, name: String) = File(joinPath(dir, name))

    @JvmStatic
    fun downloadDir() = getRootDir()

    /**
     * For example, name "clip" and url "v/a.mp4" give "clip-a.mp4", a null url gives "clip-null",
     * and a url with no slash is kept whole.
     */
    @JvmStatic
    fun buildPath(name: String?, url: String?) = buildName(name, url)

    @JvmStatic
    fun getFilePath(dir: String, name: String) = joinPath(dir, name)
}

/** Accepts the .apk files of a folder. */
class ApkFilter : FileFilter {
    /**
     * The suffix test is case-sensitive, so "x.APK" is not accepted.
     */
    override fun accept(file: File) = file.name.endsWith(".apk")
}
