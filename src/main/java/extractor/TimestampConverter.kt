package extractor

/** BinarySearchSeeker's SeekTimestampConverter (protected in the library, so out of reach here): LIB-MERGED MultiDispatchListener. */
fun interface TimestampConverter {
    fun toTargetTime(timeUs: Long): Long
}
