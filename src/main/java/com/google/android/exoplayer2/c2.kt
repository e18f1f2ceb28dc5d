/*
 * Turns bundles back into player objects, animates a view property, picks list item view types and
 * logs HTTP messages, with the integer code a choosing how each instance behaves. fromBundle
 * rebuilds a Timeline.Period, Timeline.Window, Tracks.Group, TrackSelectionParameters,
 * TrackSelectionOverride or ColorInfo from keys that are small numbers written in base 36. e
 * copies an animator's current value into one view property, and f maps a record in a list to a
 * section type. The class also acts as an ID3 frame predicate and a listener event. Its two
 * secondary constructors ignore their arguments and set only the code.
 */
package com.google.android.exoplayer2

import android.animation.ValueAnimator
import android.os.Bundle
import android.util.Log
import android.view.View
import com.galveria.vrplay.module.appshop.model.AppRecord
import com.galveria.vrplay.module.appshop.model.SectionType
import com.galveria.vrplay.module.videoshop.model.VideoRecord
import com.google.common.collect.ImmutableList
import com.google.common.primitives.Ints
import com.google.android.exoplayer2.Format as p0_2
import com.google.android.exoplayer2.MediaItem.LiveConfiguration as u0_2
import com.google.android.exoplayer2.Timeline.Period as d2_2
import com.google.android.exoplayer2.Timeline.Window as e2_2
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.metadata.id3.Id3Decoder
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.ads.AdPlaybackState
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.util.BundleableUtil
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.exoplayer2.video.ColorInfo
import okhttp3.logging.HttpLoggingInterceptor

/**
 * The code is fixed at construction, and callers must use the method that matches it, because
 * fromBundle, e and f each fall back to a default branch for any other code.
 */
class c2(@JvmField val a: Int) : Bundleable.Creator<Bundleable>, Id3Decoder.FramePredicate, ListenerSet.Event<Any>, HttpLoggingInterceptor.Logger {

    companion object {
        @JvmStatic
        fun c(message: String) {
            // Every message goes to the debug log under one tag, with no filtering or truncation.
            Log.d("OkHttp Log : ", message)
        }
    }

    // Code 8: ApiClient's OkHttp log sink.
    override fun log(message: String) = c(message)

    /**
     * Returns false whatever the arguments, so no frame is ever accepted.
     */
    override fun evaluate(p0: Int, p1: Int, p2: Int, p3: Int, p4: Int) = false

    override fun fromBundle(bundle: Bundle): Bundleable = when (a) {
        0 -> {
            // Keys are Integer.toString(n, 36), so 0 to 9 give "0" to "9" and 10 to 13 give "a" to
            // "d", keeping every key one character long.
            val index = bundle.getInt(Integer.toString(0, 36), 0)
            // -9223372036854775807 is Long.MIN_VALUE + 1, ExoPlayer's unset time value, so a
            // missing duration reads as unset rather than zero.
            val firstTime = bundle.getLong(Integer.toString(1, 36), -9223372036854775807L)
            val secondTime = bundle.getLong(Integer.toString(2, 36), 0L)
            val flag = bundle.getBoolean(Integer.toString(3, 36))
            val nestedBundle = bundle.getBundle(Integer.toString(4, 36))
            val periodRecord = d2_2()
            // The id and uid are left null, and a missing ad bundle gives AdPlaybackState.NONE.
            // Arguments follow Period.set order: window index, duration, position in window, ads,
            // then the placeholder flag.
            periodRecord.set(null, null, index, firstTime, secondTime, if (nestedBundle != null) AdPlaybackState.CREATOR.fromBundle(nestedBundle) else AdPlaybackState.NONE, flag)
            periodRecord
        }
        1 -> {
            // A missing media item bundle leaves the window's item null.
            val itemBundle = bundle.getBundle(Integer.toString(1, 36))
            val item =
                if (itemBundle != null) MediaItem.CREATOR.fromBundle(itemBundle) else null
            val firstTime =
                bundle.getLong(
                    Integer.toString(2, 36),
                    -9223372036854775807L
                )
            val secondTime =
                bundle.getLong(
                    Integer.toString(3, 36),
                    -9223372036854775807L
                )
            val thirdTime =
                bundle.getLong(
                    Integer.toString(4, 36),
                    -9223372036854775807L
                )
            val firstFlag =
                bundle.getBoolean(
                    Integer.toString(5, 36),
                    false
                )
            val secondFlag =
                bundle.getBoolean(
                    Integer.toString(6, 36),
                    false
                )
            val configBundle: Bundle? =
                bundle.getBundle(Integer.toString(7, 36))
            // The live configuration is built only when its nested bundle exists. Its three times
            // default to unset and its two speeds to -Float.MAX_VALUE.
            val config: u0_2? =
                if (configBundle != null) {
                    u0_2(
                        configBundle.getLong(
                            Integer.toString(0, 36),
                            -9223372036854775807L
                        ),
                        configBundle.getLong(
                            Integer.toString(1, 36),
                            -9223372036854775807L
                        ),
                        configBundle.getLong(
                            Integer.toString(2, 36),
                            -9223372036854775807L
                        ),
                        configBundle.getFloat(
                            Integer.toString(3, 36),
                            -Float.MAX_VALUE
                        ),
                        configBundle.getFloat(
                            Integer.toString(4, 36),
                            -Float.MAX_VALUE
                        )
                    )
                } else {
                    null
                }
            val thirdFlag =
                bundle.getBoolean(
                    Integer.toString(8, 36),
                    false
                )
            val position =
                bundle.getLong(
                    Integer.toString(9, 36),
                    0L
                )
            val duration =
                bundle.getLong(
                    Integer.toString(10, 36),
                    -9223372036854775807L
                )
            val firstIndex =
                bundle.getInt(
                    Integer.toString(11, 36),
                    0
                )
            val lastIndex =
                bundle.getInt(
                    Integer.toString(12, 36),
                    0
                )
            // Keys 9 to 13 in this branch are written "9", "a", "b", "c" and "d".
            val offset = bundle.getLong(Integer.toString(13, 36), 0L)
            val timeline = e2_2()
            // The single-window uid is always used and the manifest is always null, so neither
            // comes from the bundle.
            timeline.set(e2_2.SINGLE_WINDOW_UID, item, null, firstTime, secondTime, thirdTime, firstFlag, secondFlag, config, position, duration, firstIndex, lastIndex, offset)
            // set takes no placeholder argument, so the flag is assigned after it.
            timeline.isPlaceholder = thirdFlag
            timeline
        }
        2 -> {
            val periodBundle = bundle.getBundle(Integer.toString(0, 36))
            val trackGroups =
                if (periodBundle == null) {
                    null
                } else {
                    val formatList = BundleableUtil.fromBundleList(
                        p0_2.CREATOR,
                        periodBundle.getParcelableArrayList<Bundle>(Integer.toString(0, 36)) ?:
                        ImmutableList.of()
                    ) as List<p0_2>
                    val label = periodBundle.getString(Integer.toString(1, 36), "")
                    TrackGroup(label, *formatList.toTypedArray())
                }
            // A missing group bundle makes this !! throw, so the bundle must carry its group. The
            // count is the group's number of formats.
            val rendererCount = trackGroups!!.length

            // A missing array defaults to a zero-filled array of that count. For example, a
            // 3-format group gets {0, 0, 0}, and likewise {false, false, false} for the boolean
            // array.
            val formats = bundle.getIntArray(Integer.toString(1, 36)) ?: IntArray(rendererCount)
            val formatSupport =
                bundle.getInt(
                    Integer.toString(2, 36),
                    -1
                )
            val rendererMimeTypeAdaptationSupports =
                bundle
                    .getBooleanArray(Integer.toString(3, 36))
                    ?: BooleanArray(rendererCount)
            // Adaptive support is always false here, whatever the bundle holds.
            Tracks.Group(trackGroups, false, formats, rendererMimeTypeAdaptationSupports)
        }
        10 -> {
            // A missing list becomes an empty one, which leaves the default parameters unchanged.
            val list = BundleableUtil.fromBundleList(TrackSelectionOverride.CREATOR, bundle.getParcelableArrayList<Bundle>(Integer.toString(0, 36)) ?: ImmutableList.of())
            // Only overrides come from the bundle, and every other setting stays at the
            // context-free defaults.
            val builder = TrackSelectionParameters.DEFAULT_WITHOUT_CONTEXT.buildUpon()
            // Overrides are added in list order.
            for (index in 0 until list.size) {
                val trackSelectionOverride = list[index] as TrackSelectionOverride
                builder.addOverride(trackSelectionOverride)
            }

            builder.build()

        }
        11 -> {
            // The group bundle is required, and !! throws if it is absent. The group's label
            // defaults to an empty string.
            val groupBundle = bundle.getBundle(Integer.toString(0, 36))!!
            val formatList = BundleableUtil.fromBundleList(
                p0_2.CREATOR,
                groupBundle.getParcelableArrayList<Bundle>(Integer.toString(0, 36)) ?:
                ImmutableList.of()
            ) as List<p0_2>
            val label = groupBundle.getString(Integer.toString(1, 36), "")
            val trackGroup = TrackGroup(label, *formatList.toTypedArray())
            val trackIndices = bundle.getIntArray(Integer.toString(1, 36))
            // Without an index array every track is selected, so a group of 3 formats gives
            // indices [0, 1, 2].
            if (trackIndices == null) TrackSelectionOverride(trackGroup, (0 until trackGroup.length).toList()) else TrackSelectionOverride(trackGroup, Ints.asList(*trackIndices))
        }
        else -> {
            // Arguments are passed in key order 0, 1, 2, 3. Missing ints default to -1, and the
            // byte array may be null.
            ColorInfo(bundle.getInt(Integer.toString(0, 36), -1),
                bundle.getInt(Integer.toString(1, 36), -1),
                bundle.getInt(Integer.toString(2, 36), -1),
                bundle.getByteArray(Integer.toString(3, 36)))

        }
    }

    override fun invoke(p1: Any) {
        throw NullPointerException()
    }

    /**
     * The event, format and evaluation arguments are not stored, and only code 20 is kept.
     */
    constructor(event: AnalyticsListener.EventTime?, value: p0_2?, detail: DecoderReuseEvaluation?) : this(20)

    /**
     * Keeps only code 19 and discards its arguments.
     */
    constructor(event: AnalyticsListener.EventTime?, text: String?, start: Long, end: Long) : this(19)

    /**
     * The animator's value must be a Float, or the cast throws ClassCastException. Code 12 moves
     * x, 13 moves y, 14 scales both axes by the same value, and every other code sets alpha.
     */
    fun e(animator: ValueAnimator, view: View) {
        when (a) {
            12 -> {
                view.translationX = animator.animatedValue as Float
            }
            13 -> {
                view.translationY = animator.animatedValue as Float
            }
            14 -> {
                view.scaleX = animator.animatedValue as Float
                view.scaleY = animator.animatedValue as Float
            }
            else -> {
                view.alpha = animator.animatedValue as Float
            }
        }
    }

    /**
     * Returns the view type for position i. Code 9 reads the list as AppRecord items and every
     * other code reads VideoRecord items, so a wrong item type throws ClassCastException.
     */
    fun f(i: Int, list: List<Any>): Int {
        return when (a) {
            9 -> {
                // A section wins over isFirstTwo. isFirstTwo must be exactly true, so a null value
                // falls through to TYPE_2.
                when {
                    (list[i] as AppRecord).isSection -> SectionType.SECTION.type
                    (list[i] as AppRecord).isFirstTwo == true -> SectionType.TYPE_1.type
                    else -> SectionType.TYPE_2.type
                }
            }
            else -> {
                // Checks run in order: a section with a shown title, then isFirstTwo, then a
                // section whose showTitle is false. A section whose showTitle is null matches
                // neither section case and ends as TYPE_2 unless isFirstTwo is true.
                when {
                    (list[i] as VideoRecord).isSection && (list[i] as VideoRecord).showTitle == true -> com.galveria.vrplay.module.videoshop.model.SectionType.SECTION.type
                    (list[i] as VideoRecord).isFirstTwo == true -> com.galveria.vrplay.module.videoshop.model.SectionType.TYPE_1.type
                    (list[i] as VideoRecord).isSection && (list[i] as VideoRecord).showTitle == false -> com.galveria.vrplay.module.videoshop.model.SectionType.TYPE_3.type
                    else -> com.galveria.vrplay.module.videoshop.model.SectionType.TYPE_2.type
                }
            }
        }
    }
}
