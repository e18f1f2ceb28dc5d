package com.google.android.exoplayer2.source.hls

/** The HLS playlist tracker, as DispatchRunnable's release kind names it. */
typealias l_2 = com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker
