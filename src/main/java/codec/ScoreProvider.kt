/*
 * A fun interface, so a lambda can supply the integer score.
 */
package codec

/** The score of one candidate, as MediaCodecUtil's ScoreProvider gives it (the library's is package-private), for MultiDispatchListener. */
fun interface ScoreProvider {
    fun getScore(item: Any?): Int
}
