package com.google.android.exoplayer2;

import listener.ListenerEvent;

/**
 * Captures an int and two p1_2 values, then replays them to each listener it is invoked on.
 */
public final class a0_2 implements ListenerEvent {
    public final int a;
    public final p1_2 b;
    public final p1_2 c;

    public a0_2(int a, p1_2 b, p1_2 c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public final void invoke(Object o1) {
        o1_2 player = (o1_2) o1;
        p1_2 first = this.b;
        p1_2 second = this.c;
        player.z(this.a, first, second);
    }
}
