package s4

/** ExoPlayer's decoder reuse evaluation, as the merged runnable (c1_2) names it. */
typealias g_2 = com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
