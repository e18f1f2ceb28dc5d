package listener

import com.google.android.exoplayer2.util.ListenerSet

/** ExoPlayer's ListenerSet event, for a listener of any type, as the merged event classes (LIB-MERGED a0_2, MultiDispatchListener) implement it. */
interface ListenerEvent : ListenerSet.Event<Any?>

/** ExoPlayer's ListenerSet iteration-finished event, for a listener of any type (LIB-MERGED MultiDispatchListener). */
interface IterationFinishedEvent : ListenerSet.IterationFinishedEvent<Any?>
