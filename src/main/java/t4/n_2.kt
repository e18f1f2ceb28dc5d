/*
 * These are aliases only, so each short name and the ExoPlayer DRM type are the same type.
 */
package t4

import com.google.android.exoplayer2.drm.DrmSessionEventListener

// ExoPlayer's DRM event classes under the short names the merged runnable (c1_2) uses.

typealias n_2 = DrmSessionEventListener.EventDispatcher
typealias o_2 = DrmSessionEventListener
