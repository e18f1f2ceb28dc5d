package util

import com.blankj.utilcode.util.LogUtils

/**
 * The app's log calls, handed on to blankj LogUtils.
 */
object Logger {

    @JvmStatic
    fun log(type: Int, tag: String, vararg contents: Any?) = LogUtils.log(type, tag, *contents)

    @JvmStatic
    fun info(vararg contents: Any?) = LogUtils.i(*contents)

    @JvmStatic
    fun error(t: Throwable) = LogUtils.e(t)
}
