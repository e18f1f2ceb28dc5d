/*
 * run casts target with as?, so a target of any other type makes it a no-op without an exception.
 * kind is stored but never read.
 */
package f3

import com.bumptech.glide.manager.ConnectivityMonitor

/** Hands a connectivity change on the UI thread to [target] when it listens for one (Glide's ConnectivityListener). */
class ScrollRunnable(private val target: Any, private val kind: Int, private val isConnected: Boolean) : Runnable {
    override fun run() {
        (target as? ConnectivityMonitor.ConnectivityListener)?.onConnectivityChanged(isConnected)
    }
}
