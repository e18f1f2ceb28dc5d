/*
 * Routes many unrelated callbacks through one class. Each interface method casts target to the one
 * type it serves, and the methods shared by several callbacks switch on kind. The private
 * extensions above the class give short names to library members, and several of them reach
 * private fields or methods by name through privateField, setPrivateField and callPrivate, so
 * those names must match the library in use. A method called on an instance whose target has the
 * wrong type fails at its cast.
 */
package app.ui.dispatch

import androidx.core.view.accessibility.AccessibilityViewCommand as ViewAction
import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.util.SparseArray
import android.view.Display
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.ContentInfoCompat.Builder as e_2
import androidx.core.view.ContentInfoCompat
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo as CodecInfo
import codec.ScoreProvider
import com.google.android.exoplayer2.d0_2
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException
import com.google.android.exoplayer2.Player.Listener as o1_2
import com.google.android.exoplayer2.p0_2
import com.google.android.exoplayer2.q1_2
import com.google.android.exoplayer2.z0_2
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.search.SearchBar
import com.google.common.base.Function
import androidx.core.view.ContentInfoCompat.Builder as ViewController
import androidx.core.view.inputmethod.InputContentInfoCompat as ContentInfoImpl
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector as EventDispatcher
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime as EventHandler
import com.google.android.exoplayer2.extractor.FlacStreamMetadata as StreamMetadata
import extractor.TimestampConverter
import app.ui.focus.ItemHolder
import androidx.core.view.inputmethod.InputContentInfoCompat as ContentInfo
import listener.IterationFinishedEvent
import java.lang.Runnable as Action
import com.google.android.exoplayer2.util.FlagSet
import listener.ListenerEvent
import media.PlaybackConstants
import util.callPrivate
import com.google.android.exoplayer2.text.CueGroup as Cues
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters as TrackSelectionParams
import unnamed.GeneralUtils
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper as FrameReleaseHelper
import com.google.android.exoplayer2.video.VideoSize

import android.net.Uri
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.util.Util
import util.privateField
import util.setPrivateField

// The library members the merged kinds name, on the real API (private ones reached by name).
private fun PlaybackConstants.clamp(value: Long, min: Long, max: Long) = Util.constrainValue(value, min, max)
/** The fragment's SpecialEffectsController.Operation, which Kotlin code cannot name (internal in fragment 1.6); its cancellation listener cancels it. */
private typealias r0_2 = Any
private fun r0_2.a() = callPrivate("cancel")
/**
 * Reads the dispatcher's private eventTimes table, keyed by event flag, from which
 * invoke(listener, flagSet) takes the event time for each flagged event.
 */
private val EventDispatcher.handlers: SparseArray<EventHandler> get() = privateField("eventTimes")
private val FlagSet.flags get() = this
private val ContentInfo.impl get() = this
private fun ContentInfoImpl.inputContentInfo() = unwrap()
private fun ContentInfoImpl.description() = description
private fun ContentInfoImpl.contentUri() = contentUri
private fun ContentInfoImpl.linkUri() = linkUri
/** ContentInfoCompat's own pre-31 builder is package-private: this one starts empty, and the clip and source are set right after. */
private fun f_2() = e_2(ClipData.newPlainText(null, ""), 0)
/**
 * The getter builds a ContentInfoCompat only to read its clip back; the setter overwrites the clip
 * on the builder.
 */
private var e_2.b: ClipData
    get() = build().clip
    set(value) {
        setClip(value)
    }
private var e_2.c: Int
    get() = build().source
    set(value) {
        setSource(value)
    }
private fun e_2.x(uri: Uri?) = setLinkUri(uri)
private fun e_2.n(extras: Bundle?) = setExtras(extras)
private fun e_2.c() = build()
/**
 * Maps to the helper's private vsyncDurationNs field, so onDisplayChanged can write it directly.
 */
private var FrameReleaseHelper.refreshPeriodNs: Long
    get() = privateField("vsyncDurationNs")
    set(value) = setPrivateField("vsyncDurationNs", value)
private var FrameReleaseHelper.releaseOffsetNs: Long
    get() = privateField("vsyncOffsetNs")
    set(value) = setPrivateField("vsyncOffsetNs", value)
private fun BottomSheetDragHandleView.a() = callPrivate("expandOrCollapseBottomSheetIfPossible") as Boolean
private val ExoPlayer.O get() = mediaMetadata
private fun o1_2.A(metadata: z0_2) = onMediaMetadataChanged(metadata)
private fun o1_2.F(parameters: TrackSelectionParams) = onTrackSelectionParametersChanged(parameters)
@Suppress("DEPRECATION")
private fun o1_2.r(cues: List<Cue>) = onCues(cues)
private fun o1_2.s(cues: Cues) = onCues(cues)
private fun o1_2.y(deviceInfo: com.google.android.exoplayer2.o_2) = onDeviceInfoChanged(deviceInfo)
private fun o1_2.f(videoSize: VideoSize) = onVideoSizeChanged(videoSize)

// One class serving several callbacks; `kind` selects which one an instance stands for.
class MultiDispatchListener(@JvmField val target: Any?, @JvmField val kind: Int) :
    Function<Any?, Any?>, ListenerEvent, ScoreProvider, IterationFinishedEvent, Action, TimestampConverter, ViewAction {

    // Keeps only target and fixes kind at 14; the event time and timestamp arguments are not
    // stored.
    constructor(handler: EventHandler, target: Any?, timestamp: Long) : this(target, 14)

    // Stores the dispatcher as target with kind 13; the player argument is not stored.
    constructor(dispatcher: EventDispatcher, player: q1_2) : this(dispatcher, 13)

    // Converts microseconds to a sample index and clamps it into the stream, multiplying before
    // dividing to keep precision. Example: 2,000,000 µs at 44,100 Hz gives 88,200; with 50,000
    // total samples that is clamped to 49,999, and negative times clamp to 0.
    override fun toTargetTime(timeUs: Long): Long {
        val metadata = target as StreamMetadata
        return PlaybackConstants.clamp(timeUs * metadata.sampleRate / 1000000L, 0L, metadata.totalSamples - 1L)
    }

    override fun run() {
        val owner = target as r0_2
        owner.a()
    }

    // Returns the input unchanged; the cast of target only checks that it is a DispatchSource and
    // throws otherwise.
    override fun apply(input: Any?): Any? {
        val item = input as DispatchItem?
        target as DispatchSource
        return item
    }

    // Scores a codec for the target: 1 if isFormatSupported accepts it, 0 if not, and -1 when the
    // capability query throws DecoderQueryException, which is swallowed.
    override fun getScore(item: Any?): Int {
        val format = target as p0_2
        val codecInfo = item as CodecInfo
        var score = -1
        try {
            score = if (codecInfo.isFormatSupported(format)) 1 else 0
        } catch (e: DecoderQueryException) {
        }
        return score
    }

    // Builds the Events bundle for a single AnalyticsListener.onEvents call: for each flag in
    // flagSet, in order, the event time stored under that flag in the dispatcher's eventTimes is
    // copied into a new SparseArray. Every flagged event must already have an entry there, or the
    // non-null cast throws. The player passed along is read from the dispatcher's private player
    // field.
    override fun invoke(listener: Any?, flagSet: FlagSet) {
        val analyticsListener = listener as AnalyticsListener
        val handlers = (target as EventDispatcher).handlers
        val flagBits = flagSet.flags
        // Sized to the number of flags, so the appends never need to grow the array.
        val array = SparseArray<EventHandler>(flagBits.size())
        for (index in 0 until flagBits.size()) {
            val eventType = flagSet.get(index)
            val handler = handlers.get(eventType) as EventHandler
            array.append(eventType, handler)
        }
        analyticsListener.onEvents((target as EventDispatcher).privateField("player"), AnalyticsListener.Events(flagSet, array))
    }

    // Delivers content committed by an input method to the target view through
    // ViewCompat.performReceiveContent and reports whether the view consumed all of it.
    fun commitContent(inputContentInfo: ContentInfo, flags: Int, opts: Bundle?): Boolean {
        var bundle = opts
        val sdkInt = Build.VERSION.SDK_INT
        var consumed = false
        // On API 25 and above with the lowest flag bit set, read permission for the content is
        // requested first; if that fails, a warning is logged and false is returned.
        if (sdkInt >= 25 && (flags and 1) != 0) {
            try {
                (inputContentInfo.impl as ContentInfoImpl).requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return consumed
            }
            val parcelable = (inputContentInfo.impl as ContentInfoImpl).inputContentInfo() as Parcelable?
            bundle = if (bundle == null) {
                Bundle()
            } else {
                Bundle(bundle)
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }
        val impl = inputContentInfo.impl as ContentInfoImpl
        val clipData = ClipData(impl.description(), ClipData.Item(impl.contentUri()))
        val builder: e_2
        // Both branches end with a builder holding this clip and source value 2; below API 31 the
        // builder starts from a placeholder plain-text clip with source 0, and both are
        // overwritten right after.
        if (sdkInt >= 31) {
            builder = ViewController(clipData, 2)
        } else {
            val compatBuilder = f_2()
            builder = compatBuilder
            compatBuilder.b = clipData
            compatBuilder.c = 2
        }
        builder.x(impl.linkUri())
        builder.n(bundle)
        val contentInfo = builder.c()
        // performReceiveContent returns the part that no receiver handled, so null means
        // everything was consumed and true is returned; any leftover gives false.
        if (ViewCompat.performReceiveContent(target as View, contentInfo) == null) {
            consumed = true
        }
        return consumed
    }

    // Derives the vsync period from the display refresh rate and sets the release offset to 80
    // percent of it. Example: at 60 Hz the period is 16,666,666 ns and the offset 13,333,332 ns.
    // Without a display, both fields get the same fixed negative constant.
    fun onDisplayChanged(display: Display?) {
        val helper = target as FrameReleaseHelper
        if (display != null) {
            val periodNs = (1E9 / display.refreshRate).toLong()
            helper.refreshPeriodNs = periodNs
            helper.releaseOffsetNs = periodNs * 80L / 100L
        } else {
            Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate")
            helper.refreshPeriodNs = -9223372036854775807L
            helper.releaseOffsetNs = -9223372036854775807L
        }
    }

    // Kind 2 hides the item's icon from accessibility while a field with inputType 0 has focus,
    // since 2 and 1 are View's IMPORTANT_FOR_ACCESSIBILITY_NO and _YES. Any other kind keeps the
    // SearchBar focusable in touch mode only while it has focus.
    fun onFocusChanged(hasFocus: Boolean) {
        val target = this.target
        when (kind) {
            2 -> {
                val holder = target as ItemHolder
                val editText = holder.editText
                if (editText != null && editText.inputType == 0) {
                    val importance = if (hasFocus) 2 else 1
                    holder.iconView.setImportantForAccessibility(importance)
                }
            }
            else -> {
                (target as SearchBar).setFocusableInTouchMode(hasFocus)
            }
        }
    }

    // Expands or collapses the bottom sheet through the handle view's private method and returns
    // that method's Boolean result.
    override fun perform(view: View, arguments: ViewAction.CommandArguments?): Boolean {
        return (target as BottomSheetDragHandleView).a()
    }

    // Kinds 3 to 9 each pass target to one Player.Listener callback: media metadata, track
    // selection parameters, cue list, media metadata read from the player the target holds, cue
    // group, device info and video size. Any other kind ends by throwing NullPointerException,
    // unless throwIfNonNull throws first.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(listener: Any?) {
        when (kind) {
            3 -> (listener as o1_2).A(target as z0_2)
            4 -> (listener as o1_2).F(target as TrackSelectionParams)
            5 -> (listener as o1_2).r(target as List<Nothing>)
            6 -> (listener as o1_2).A((target as d0_2).a.O)
            7 -> (listener as o1_2).s(target as Cues)
            8 -> (listener as o1_2).y(target as com.google.android.exoplayer2.o_2)
            9 -> (listener as o1_2).f(target as VideoSize)
            else -> {
                GeneralUtils.throwIfNonNull(listener)
                throw NullPointerException()
            }
        }
    }
}
