/*
 * Returns a rewound duplicate that shares the same bytes, leaving the caller's buffer position
 * untouched.
 */
package reader

import java.nio.ByteBuffer

/** The font file's metadata table, read from its start (DispatchRunnable's font kind). */
object MetadataReader {
    @JvmStatic
    fun read(buffer: ByteBuffer): ByteBuffer = buffer.duplicate().apply { rewind() }
}
