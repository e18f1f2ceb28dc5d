/*
 * Passes the uri to TypefaceCompatUtil.mmap with a null cancellation signal.
 */
package util

import android.content.Context
import android.net.Uri
import androidx.core.graphics.TypefaceCompatUtil

/** A font file mapped into memory (DispatchRunnable's font kind). */
object BufferFiles {
    @JvmStatic
    fun mapFile(context: Context, uri: Uri) = TypefaceCompatUtil.mmap(context, null, uri)
}
