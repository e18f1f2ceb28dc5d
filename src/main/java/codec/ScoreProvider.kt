package codec

/** The score of one candidate, as MediaCodecUtil's ScoreProvider gives it (the library's is package-private): LIB-MERGED MultiDispatchListener. */
fun interface ScoreProvider {
    fun getScore(item: Any?): Int
}
