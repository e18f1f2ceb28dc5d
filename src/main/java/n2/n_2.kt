/*
 * Static forwarders to util.Logger and blankj LogUtils, one for each log call form.
 */
package n2

/** The app's log calls as the Java callers name them: one class, util.Logger. */
object n_2 {
    @JvmStatic
    fun f(type: Int, tag: String, msg: String) = util.Logger.f(type, tag, msg)

    /**
     * The array is spread into Logger.log's varargs, so each element arrives as a separate
     * argument.
     */
    @JvmStatic
    fun f(type: Int, tag: String, contents: Array<Any?>) = util.Logger.log(type, tag, *contents)

    @JvmStatic
    fun a(tag: String, msg: String) = util.Logger.debug(tag, msg)

    @JvmStatic
    fun b(tag: String, msg: String) = util.Logger.e(tag, msg)

    /** The global log tag. */
    object c {
        @JvmStatic
        fun a(): String = com.blankj.utilcode.util.LogUtils.getConfig().globalTag
    }
}
