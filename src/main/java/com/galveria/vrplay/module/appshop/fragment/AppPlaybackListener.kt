package com.galveria.vrplay.module.appshop.fragment

import android.util.Log
import android.view.View
import com.google.android.exoplayer2.Player
import util.Logger

/**
 * The app detail's case of PlaybackStateListener (pageType 0) on the real Player.Listener: buffering
 * shows the loading view, ready hides it, idle and ended are logged.
 */
class AppPlaybackListener(private val fragment: AppDetailFragment, val pageType: Int) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> fragment.binding.loadingView.visibility = View.VISIBLE
            Player.STATE_READY -> fragment.binding.loadingView.visibility = View.GONE
        }
        Logger.log(Log.DEBUG, "AppDetailFragment", "onPlaybackStateChanged $playbackState")
    }
}

/** The preview player's listener, under the name the app detail uses. */
typealias PlaybackListener = AppPlaybackListener
