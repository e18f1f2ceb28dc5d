package util

import com.blankj.utilcode.util.FileUtils
import java.io.File
import java.io.FileFilter

/**
 * The app's path helpers.
 */
object PathUtils {

    @JvmStatic
    fun pathOf(file: File?): String = file?.absolutePath ?: ""

    @JvmStatic
    fun getAbsolutePath(file: File?) = pathOf(file)

    @JvmStatic
    fun listFiles(dir: File?, filter: FileFilter, recursive: Boolean): List<File> =
        FileUtils.listFilesInDirWithFilter(dir, filter, recursive)

    @JvmStatic
    fun delete(file: File) = FileUtils.delete(file)
}

/** Accepts the .apk files of a folder. */
class ApkFilter : FileFilter {
    override fun accept(file: File) = file.name.endsWith(".apk")
}
