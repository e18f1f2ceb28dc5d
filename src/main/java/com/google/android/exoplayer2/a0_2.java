package com.google.android.exoplayer2;

import listener.ListenerEvent;

/**
 * Captures an int and two p1_2 values, then replays them to each listener it is invoked on.
 */
public final class a0_2 implements ListenerEvent {
    public final int a;
    public final Player.PositionInfo b;
    public final Player.PositionInfo c;

    public a0_2(int a, Player.PositionInfo b, Player.PositionInfo c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public final void invoke(Object o1) {
        Player.Listener player = (Player.Listener) o1;
        Player.PositionInfo first = this.b;
        Player.PositionInfo second = this.c;
        player.onPositionDiscontinuity(first, second, this.a);
    }
}
