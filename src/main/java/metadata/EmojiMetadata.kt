/*
 * Builds the emoji metadata repository from a font and its metadata buffer as soon as the object
 * is constructed.
 */
package metadata

import android.graphics.Typeface
import androidx.emoji2.text.MetadataRepo
import java.nio.ByteBuffer

/** The emoji font and its metadata (DispatchRunnable's font kind). */
class EmojiMetadata(typeface: Typeface, buffer: ByteBuffer) {
    @JvmField val repo: MetadataRepo = MetadataRepo.create(typeface, buffer)
}
