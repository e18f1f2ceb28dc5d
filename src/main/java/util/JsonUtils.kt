/*
 * Every call goes to GsonUtils, so all of them share the one Gson that getGson returns. fromJson
 * takes the class first, the reverse of GsonUtils' argument order.
 */
package util

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * The app's JSON helpers, handed on to blankj GsonUtils.
 */
object JsonUtils {

    @JvmStatic
    fun getGson(): Gson = GsonUtils.getGson()

    @JvmStatic
    fun gson() = getGson()

    @JvmStatic
    fun toJson(any: Any?): String = GsonUtils.toJson(any)

    @JvmStatic
    fun <T> fromJson(type: Class<T>, json: String?): T = GsonUtils.fromJson(json, type)

    /** The type of a list of the given class. */
    @JvmStatic
    fun getListType(type: Class<*>): Type = GsonUtils.getListType(type)

    /**
     * Returns the list type, so Foo gives List<Foo>.
     */
    @JvmStatic
    fun getType(type: Class<*>) = getListType(type)
}
