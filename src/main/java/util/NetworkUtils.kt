/*
 * Wraps blankj NetworkUtils: a connectivity check under three names, and listener registration and
 * removal under two names each. b, c and d are the short forms of isConnected, register and
 * unregister.
 */
package util

/**
 * The app's network checks, handed on to blankj NetworkUtils.
 */
object NetworkUtils {

    @JvmStatic
    fun isConnected() = com.blankj.utilcode.util.NetworkUtils.isConnected()

    @JvmStatic
    fun isNetworkAvailable() = isConnected()

    /** Calls [listener] on every connect and disconnect until it is unregistered. */
    @JvmStatic
    fun register(listener: com.blankj.utilcode.util.NetworkUtils.OnNetworkStatusChangedListener) =
        com.blankj.utilcode.util.NetworkUtils.registerNetworkStatusChangedListener(listener)

    /**
     * Pass the same listener instance that was registered for its callbacks to stop.
     */
    @JvmStatic
    fun unregister(listener: com.blankj.utilcode.util.NetworkUtils.OnNetworkStatusChangedListener) =
        com.blankj.utilcode.util.NetworkUtils.unregisterNetworkStatusChangedListener(listener)

    @JvmStatic
    fun b() = isConnected()

    @JvmStatic
    fun c(listener: com.blankj.utilcode.util.NetworkUtils.OnNetworkStatusChangedListener) = register(listener)

    @JvmStatic
    fun d(listener: com.blankj.utilcode.util.NetworkUtils.OnNetworkStatusChangedListener) = unregister(listener)
}
