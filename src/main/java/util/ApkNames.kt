/*
 * Builds the name from the package and version alone, so fileKey and fileName always agree. For
 * example, "a.b" and "1.0" give "a.b_1.0.apk", and a null part shows as "null".
 */
package util

/**
 * File names of the APKs the app downloads.
 */
object ApkNames {

    @JvmStatic
    fun fileKey(packageName: String?, versionName: String?, url: String?) = "${packageName}_$versionName.apk"

    @JvmStatic
    fun fileName(packageName: String?, versionName: String?, url: String?) = fileKey(packageName, versionName, url)
}
