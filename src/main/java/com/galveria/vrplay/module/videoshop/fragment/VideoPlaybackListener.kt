package com.galveria.vrplay.module.videoshop.fragment

import android.util.Log
import android.view.View
import com.google.android.exoplayer2.Player
import util.Logger

/**
 * The video detail's case of appshop's PlaybackStateListener (pageType 1) on the real
 * Player.Listener: buffering shows the loading view, ready hides it, idle and ended are logged.
 */
class VideoPlaybackListener(private val fragment: VideoDetailFragment, val pageType: Int) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        val tag = "VideoDetailFragment"
        when (playbackState) {
            Player.STATE_BUFFERING -> fragment.binding.loadingView.visibility = View.VISIBLE
            Player.STATE_READY -> fragment.binding.loadingView.visibility = View.GONE
        }
        Logger.log(Log.DEBUG, tag, "onPlaybackStateChanged $playbackState")
    }
}
