/*
 * As a fun interface, it can be implemented by a lambda that takes and returns Long.
 */
package extractor

/** BinarySearchSeeker's SeekTimestampConverter (protected in the library, so out of reach here), for MultiDispatchListener. */
fun interface TimestampConverter {
    fun toTargetTime(timeUs: Long): Long
}
