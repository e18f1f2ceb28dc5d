/*
 * Creates the main-looper Handler lazily on the first request and returns that same instance every
 * time.
 */
package m3

import android.os.Handler
import android.os.Looper

/** The UI thread's handler that network callbacks post their changes to. */
object FocusRequestCallback {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun getHandler(): Handler = mainHandler
}
