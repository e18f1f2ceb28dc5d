/*
 * A one-method forwarder whose result is whatever NetworkUtils.isConnected returns.
 */
package util

/** The network check as the Java callers name it: one class, util.NetworkUtils. */
object NetworkStatus {
    @JvmStatic
    fun isConnected() = NetworkUtils.isConnected()
}
