/*
 * Gives ExoPlayer two short aliases and adds two small adapters. d0_2 points the player at a
 * spherical view's surface while that surface exists, and y_2 delivers a skip-silence flag to
 * listeners.
 */
package com.google.android.exoplayer2

import android.view.Surface
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView

// The player pieces the merged runnables and click handler name.

/** The player as those handlers hold it. */
typealias g0_2 = ExoPlayer
/**
 * Same type as g0_2, so both names refer to ExoPlayer and are interchangeable.
 */
typealias z1_2 = ExoPlayer

/** The player's listener on a spherical view's surface. */
class d0_2(@JvmField val a: ExoPlayer) : SphericalGLSurfaceView.VideoSurfaceListener {
    override fun onVideoSurfaceCreated(surface: Surface) = a.setVideoSurface(surface)

    /**
     * clearVideoSurface with an argument clears only when that surface is the one the player
     * currently uses.
     */
    override fun onVideoSurfaceDestroyed(surface: Surface) = a.clearVideoSurface(surface)
}

/** Tells a listener the skip-silence setting changed. */
class y_2(private val kind: Int, private val flag: Boolean) : ListenerSet.Event<Player.Listener> {
    /**
     * Every listener gets the same flag, fixed at construction.
     */
    override fun invoke(listener: Player.Listener) = listener.onSkipSilenceEnabledChanged(flag)
}
