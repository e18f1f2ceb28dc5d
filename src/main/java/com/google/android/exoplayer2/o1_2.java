/*
 * Lets a listener override v instead of onPlaybackStateChanged. Every other default method here
 * has an empty body.
 */
package com.google.android.exoplayer2;

import java.util.List;

/**
 * Player.Listener under the short names PlaybackStateListener overrides: v is onPlaybackStateChanged.
 * The other short names are callbacks the listener overrides with nothing; which of the player's
 * callbacks each stood for the code does not tell, so they stay no-ops and the player's own callbacks
 * keep their defaults.
 */
public interface o1_2 extends Player.Listener {
    /**
     * The player calls this, and it forwards the state unchanged to v. An implementer that
     * overrides onPlaybackStateChanged directly bypasses v.
     */
    @Override
    default void onPlaybackStateChanged(int playbackState) {
        v(playbackState);
    }

    /**
     * Empty by default, so an implementer that does not override v ignores state changes.
     */
    default void v(int playbackState) {}

    /**
     * Nothing in this interface calls these methods; only an implementer's own code reaches them.
     */
    default void b(int value) {}
    default void c(int value) {}
    default void h(int value) {}
    default void l() {}
    default void k() {}
    default void B(boolean flag) {}
    default void j(boolean flag) {}
    default void q(boolean flag) {}
    default void P(boolean flag) {}
    default void u(int value, boolean flag) {}
    default void O(int value, boolean flag) {}
    default void t(int value, boolean flag) {}
    default void o(PlaybackException error) {}
    default void L(PlaybackException error) {}
    default void r(List list) {}
    default void D(int first, int second) {}
}
