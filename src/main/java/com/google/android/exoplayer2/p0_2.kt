/*
 * Each alias is the same type as its target, so values pass between the two names with no
 * conversion.
 */
package com.google.android.exoplayer2

// The player's classes under the short names the merged classes (MultiDispatchListener, c1_2) use.

typealias p0_2 = Format
typealias q1_2 = Player
typealias z0_2 = MediaMetadata
typealias o_2 = DeviceInfo
typealias d2_2 = Timeline.Period
