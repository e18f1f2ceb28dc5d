/*
 * Captures a discontinuity so it can be replayed to each listener.
 */
package com.google.android.exoplayer2;

import listener.ListenerEvent;

/**
 * Captures a discontinuity reason and the old and new positions, then replays them to each listener
 * it is invoked on.
 */
public final class PositionDiscontinuityEvent implements ListenerEvent {
    /**
     * The reason. The constructor takes it first, but invoke passes it last, after the old and new
     * positions.
     */
    public final int a;
    public final Player.PositionInfo b;
    public final Player.PositionInfo c;

    public PositionDiscontinuityEvent(int a, Player.PositionInfo b, Player.PositionInfo c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    /**
     * o1 must be a Player.Listener, or the cast throws ClassCastException.
     */
    @Override
    public final void invoke(Object o1) {
        ((Player.Listener) o1).onPositionDiscontinuity(this.b, this.c, this.a);
    }
}
