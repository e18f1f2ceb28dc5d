/*
 * Narrows ExoPlayer's ListenerSet event to an Object listener, letting one event class be queued
 * on a listener set of any type.
 */
package listener;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.ListenerSet;

/**
 * ExoPlayer's ListenerSet event, for a listener of any type, as the merged event classes
 * (PositionDiscontinuityEvent, MultiDispatchListener) implement it.
 */
public interface ListenerEvent extends ListenerSet.Event<Object> {
    @Override
    void invoke(@Nullable Object listener);
}
