/*
 * Each method passes straight to a LogUtils call. Tagged debug, error and warn logging each appear
 * under several names.
 */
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
    fun f(type: Int, tag: String, msg: String) = LogUtils.log(type, tag, msg)

    /**
     * Logs at debug level with a tag, like debug and print, but of the three only this one accepts
     * a null msg.
     */
    @JvmStatic
    fun log(tag: String, msg: String?) = LogUtils.dTag(tag, msg)

    @JvmStatic
    fun debug(tag: String, msg: String) = LogUtils.dTag(tag, msg)

    @JvmStatic
    fun e(tag: String, msg: String?) = LogUtils.eTag(tag, msg)

    @JvmStatic
    fun error(t: Throwable) = LogUtils.e(t)

    /**
     * Given a single String, Kotlin picks this overload over the vararg one, and both reach
     * LogUtils.log in the same way.
     */
    @JvmStatic
    fun log(type: Int, tag: String, msg: String) = LogUtils.log(type, tag, msg)

    @JvmStatic
    fun error(tag: String, msg: String?) = LogUtils.eTag(tag, msg)

    @JvmStatic
    fun warn(tag: String, msg: String?) = LogUtils.wTag(tag, msg)

    @JvmStatic
    fun w(tag: String, msg: String?) = LogUtils.wTag(tag, msg)

    /**
     * c logs at error level, like e and error(tag, msg).
     */
    @JvmStatic
    fun c(tag: String, msg: String?) = LogUtils.eTag(tag, msg)

    @JvmStatic
    fun error(msg: String) = LogUtils.e(msg)

    @JvmStatic
    fun print(tag: String, msg: String) = LogUtils.dTag(tag, msg)
}
