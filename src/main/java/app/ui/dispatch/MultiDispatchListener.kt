package app.ui.dispatch

import accessibility.ViewAction
import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.util.SparseArray
import android.view.Display
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.e_2
import androidx.core.view.f_2
import codec.CodecInfo
import codec.ScoreProvider
import com.google.android.exoplayer2.d0_2
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException
import com.google.android.exoplayer2.o1_2
import com.google.android.exoplayer2.p0_2
import com.google.android.exoplayer2.q1_2
import com.google.android.exoplayer2.z0_2
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.search.SearchBar
import com.google.common.base.Function
import compat.ViewController
import content.ContentInfoImpl
import events.EventDispatcher
import events.EventHandler
import extractor.StreamMetadata
import extractor.TimestampConverter
import app.ui.focus.ItemHolder
import input.ContentInfo
import listener.IterationFinishedEvent
import media.Action
import media.FlagSet
import media.ListenerEvent
import media.PlaybackConstants
import n1.r0_2
import text.Cues
import tracks.TrackSelectionParams
import unnamed.GeneralUtils
import video.FrameReleaseHelper
import video.VideoSize

// One class serving several callbacks; `kind` selects which one an instance stands for.
class MultiDispatchListener(@JvmField val target: Any?, @JvmField val kind: Int) :
    Function<Any?, Any?>, ListenerEvent, ScoreProvider, IterationFinishedEvent, Action, TimestampConverter, ViewAction {

    /**
     * Only target is kept, and kind is fixed at 14. Handler and timestamp are not stored.
     */
    constructor(handler: EventHandler, target: Any?, timestamp: Long) : this(target, 14)

    /**
     * The dispatcher becomes target with kind 13. The player is not stored.
     */
    constructor(dispatcher: EventDispatcher, player: q1_2) : this(dispatcher, 13)

    /**
     * Converts microseconds to a sample index and clamps it to 0..totalSamples-1. For example,
     * 500000 us at 44100 Hz gives 22050.
     */
    override fun toTargetTime(timeUs: Long): Long {
        val metadata = target as StreamMetadata
        // Multiplying before dividing keeps sub-second precision, so timeUs * sampleRate must fit
        // in a Long.
        return PlaybackConstants.clamp(timeUs * metadata.sampleRate / 1000000L, 0L, metadata.totalSamples - 1L)
    }

    override fun run() {
        val owner = target as r0_2
        owner.a()
    }

    override fun apply(input: Any?): Any? {
        val item = input as DispatchItem?
        target as DispatchSource
        return item
    }

    /**
     * Returns 1 when the codec supports the format and 0 when it does not. It returns -1 when the
     * support query throws DecoderQueryException.
     */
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

    override fun invoke(listener: Any?, flagSet: FlagSet) {
        GeneralUtils.throwIfNonNull(listener)
        val handlers = (target as EventDispatcher).handlers
        val flagBits = flagSet.flags
        val array = SparseArray<EventHandler>(flagBits.size())
        for (index in 0 until flagBits.size()) {
            // Each set flag is looked up as an event type, and its handler is stored under that
            // type.
            val eventType = flagSet.get(index)
            val handler = handlers.get(eventType) as EventHandler
            array.append(eventType, handler)
        }
        throw NullPointerException()
    }

    fun commitContent(inputContentInfo: ContentInfo, flags: Int, opts: Bundle?): Boolean {
        var bundle = opts
        val sdkInt = Build.VERSION.SDK_INT
        var consumed = false
        // On API 25+ with bit 1 of flags set, read permission is requested first. If the request
        // fails, the method returns false and the content is not delivered.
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
        // API 31+ uses the ViewController builder. Older versions fill an f_2 directly. Both carry
        // the same clip and the value 2.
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
        // performReceiveContent returns the part nobody consumed, so null means everything was
        // taken.
        if (ViewCompat.performReceiveContent(target as View, contentInfo) == null) {
            consumed = true
        }
        return consumed
    }

    fun onDisplayChanged(display: Display?) {
        val helper = target as FrameReleaseHelper
        if (display != null) {
            // At 60 Hz, periodNs is 16666666 and releaseOffsetNs is 80% of it, which is 13333332.
            val periodNs = (1E9 / display.refreshRate).toLong()
            helper.refreshPeriodNs = periodNs
            helper.releaseOffsetNs = periodNs * 80L / 100L
        } else {
            Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate")
            // Without a display, both fields get the same value, Long.MIN_VALUE + 1.
            helper.refreshPeriodNs = -9223372036854775807L
            helper.releaseOffsetNs = -9223372036854775807L
        }
    }

    /**
     * Kind 2 casts target to ItemHolder. Every other kind treats it as a SearchBar.
     */
    fun onFocusChanged(hasFocus: Boolean) {
        val target = this.target
        when (kind) {
            2 -> {
                val holder = target as ItemHolder
                val editText = holder.editText
                // This applies only to an edit text with inputType 0. The icon is not important
                // for accessibility (2) while focused and important (1) otherwise.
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

    override fun perform(view: View?): Boolean {
        return (target as BottomSheetDragHandleView).a()
    }

    /**
     * kind chooses which o1_2 method receives target. A target that does not match its kind fails
     * the cast with ClassCastException.
     */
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
