/*
 * Narrows ExoPlayer's ListenerSet iteration-finished event to Object listeners, so one
 * implementation can serve listener sets of any type.
 */
package listener;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.util.ListenerSet;

/** ExoPlayer's ListenerSet iteration-finished event, for a listener of any type (MultiDispatchListener). */
public interface IterationFinishedEvent extends ListenerSet.IterationFinishedEvent<Object> {
    @Override
    void invoke(@Nullable Object listener, FlagSet eventFlags);
}
