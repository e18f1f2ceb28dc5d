/*
 * fetchFont asks FontsContractCompat for the fonts of request, with no cancellation signal, and
 * returns the first one; an empty result makes first() throw NoSuchElementException. cleanUp
 * clears callback while holding lock.
 */
package emoji

import android.content.Context
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import metadata.EmojiMetadata

/** Loads the emoji font of [request] (DispatchRunnable's font kind). */
class FontMetadataLoader(@JvmField val context: Context, private val request: FontRequest) {
    @JvmField val lock = Any()
    @JvmField var callback: Callback? = null

    fun fetchFont(): FontsContractCompat.FontInfo = FontsContractCompat.fetchFonts(context, null, request).fonts.first()

    fun cleanUp() {
        synchronized(lock) { callback = null }
    }

    interface Callback {
        fun y0(metadata: EmojiMetadata)
        fun x0(error: Throwable)
    }
}
