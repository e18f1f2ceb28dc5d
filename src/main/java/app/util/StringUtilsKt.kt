/*
 * Produces random lowercase strings and single-line UTF-8 Base64 text.
 */
package app.util

import android.util.Base64

/**
 * Any n of zero or less gives an empty string, since 0..n-1 is then empty.
 */
fun randomString(n: Int): String {
    val sb = StringBuilder()
    for (i in 0..n - 1) {
        sb.append(CharRange('a', 'z').random())
    }
    return sb.toString()
}

fun String.encodeBase64(): String {
    val bytes = toByteArray(Charsets.UTF_8)
    return Base64.encodeToString(bytes, Base64.NO_WRAP)
}

/**
 * Renamed because the extension above compiles to the same JVM signature, encodeBase64(String).
 */
@JvmName("encodeBase64Of")
fun encodeBase64(text: String) = text.encodeBase64()
