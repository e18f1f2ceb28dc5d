package util

import java.io.File

/**
 * The app's path helpers.
 */
object PathUtils {

    @JvmStatic
    fun pathOf(file: File?): String = file?.absolutePath ?: ""
}
