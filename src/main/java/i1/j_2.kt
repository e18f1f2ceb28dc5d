/*
 * Gives EmojiCompat's metadata loader two short names and wraps a loader callback so the executor
 * that ran the load is shut down once the result is reported.
 */
package i1

import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.MetadataRepo
import java.util.concurrent.ThreadPoolExecutor

// EmojiCompat's metadata loading under the short names the merged runnable (c1_2 kind 1) uses.

/** A metadata loader. */
typealias j_2 = EmojiCompat.MetadataRepoLoader

/** The font request config's own loader (package-private in emoji2), held as the loader it is. */
typealias r_2 = EmojiCompat.MetadataRepoLoader

/** BackgroundDefaultLoader's callback: hands the loaded metadata or the failure on to [callback], then shuts the loading [executor] down. */
class m_2(
    private val callback: EmojiCompat.MetadataRepoLoaderCallback,
    private val executor: ThreadPoolExecutor,
) : EmojiCompat.MetadataRepoLoaderCallback() {
    override fun onLoaded(metadataRepo: MetadataRepo) {
        try {
            callback.onLoaded(metadataRepo)
        } finally {
            // The shutdown is in finally, so the executor stops even if the wrapped callback
            // throws; shutdown lets queued tasks finish but takes no new ones.
            executor.shutdown()
        }
    }

    override fun onFailed(throwable: Throwable?) {
        try {
            callback.onFailed(throwable)
        } finally {
            executor.shutdown()
        }
    }
}
