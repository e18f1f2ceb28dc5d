package util

/**
 * The app's network checks, handed on to blankj NetworkUtils.
 */
object NetworkUtils {

    @JvmStatic
    fun isConnected() = com.blankj.utilcode.util.NetworkUtils.isConnected()

    @JvmStatic
    fun isNetworkAvailable() = isConnected()
}
