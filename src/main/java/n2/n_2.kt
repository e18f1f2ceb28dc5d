package n2

/** The app's log calls as the Java callers name them: one class, util.Logger. */
object n_2 {
    @JvmStatic
    fun f(type: Int, tag: String, msg: String) = util.Logger.f(type, tag, msg)
}
