/*
 * Gives data sources one shared request filter and, depending on the type passed in, a second
 * role: ASN.1 tag checks, or playback helpers that treat the instance itself as an ExoPlayer. The
 * constructor picks what b holds: accepted HTTP statuses for type 1, a bounded ArrayDeque for type
 * 3, and a reusable Timeline.Window otherwise. Each helper casts b, or this, to the type it needs,
 * so calling a helper on an instance built for another type throws ClassCastException. b and
 * execute run a request lambda through m, which returns the body only when the business result is
 * a success.
 */
package com.galveria.vrplay.http.datasource

import com.galveria.vrplay.http.BusinessCode
import com.galveria.vrplay.http.bean.Resp
import kotlin.Result
import retrofit2.HttpException
import retrofit2.Response
import java.util.ArrayDeque
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer as g0_2
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Timeline.Window as e2_2
import com.google.android.exoplayer2.util.Util
import org.bouncycastle.asn1.ASN1Primitive
import org.bouncycastle.asn1.ASN1Sequence
import org.bouncycastle.asn1.ASN1TaggedObject
import org.bouncycastle.asn1.DEROctetString

abstract class BaseDataSource {
    /**
     * Fixed at construction. equals branches on it, and f passes it to BouncyCastle as the
     * universal tag number.
     */
    @JvmField
    val a: Int

    /**
     * State chosen per type. Its runtime class must match the helper that reads it: Array of Int
     * for m, Class for a(t), ArrayDeque for l, Timeline.Window for h, i, j and o.
     */
    @JvmField
    val b: Any?

    constructor(value: Any?, type: Int) {
        // b is taken as given. This is the only way b can hold a Class for a(t).
        this.a = type
        this.b = value
    }

    constructor(type: Int) {
        this.a = type
        // Every type other than 1 and 3, type 2 included, gets its own Window. getWindow fills
        // that Window in place on each lookup instead of allocating a new one.
        this.b = when (type) {
            1 -> arrayOf(200, 401)
            // Capacity 20 matches the cap enforced in l().
            3 -> ArrayDeque<Any>(20)
            else -> e2_2()
        }
    }

    /**
     * 抽出通用方法
     *
     * @param mockFunc 请求
     * @return 成功
     */
    fun <T> b(mockFunc: () -> Response<Resp<T>>): Result<Resp<T>> {
        // Exceptions from the request or from m() become a failed Result instead of propagating.
        return runCatching {
            // b switches no thread, so mockFunc runs on whatever thread calls b.
            val response = mockFunc.invoke()
            m(response)
        }
    }

    // The same filter, under the name LoginDataSource calls it by.
    fun <T> execute(mockFunc: () -> Response<Resp<T>>) = b(mockFunc)

    /**
     * 对数据进行过滤
     * @param response 结果
     * @return 成功数据
     */
    fun <T> m(response: Response<Resp<T>>): Resp<T> {
        val code = response.code()
        var codeOk = false
        // Only statuses listed in b have their body read. For type 1 these are 200 and 401. Any
        // other status throws HttpException.
        for (i in b as Array<Int>) {
            if (i == code) {
                codeOk = true
                break
            }
        }

        if (codeOk) {
            // Retrofit gives no body for a non-2xx status. On a 401, resp is therefore null, and
            // the code falls through to the fixed 401 message below.
            val resp = response.body()
            // All four checks must pass. A body with success true and the Success code but null
            // data still counts as a failure.
            if (resp != null && resp.success && resp.code == BusinessCode.Success.code && resp.data != null) {
                return resp
            }
            // A non-empty server message is preferred. Otherwise the fallback text depends on
            // whether the status was 401.
            val msg: String = resp?.msg ?: ""
            if (msg.isNotEmpty()) {
                // The server message travels as a NullPointerException, which runCatching in b
                // turns into a failed Result.
                throw NullPointerException(msg)
            }
            throw NullPointerException(if (response.code() == 401) "参数错误" else "返回为空")
        }
        // HttpException keeps the response, so a caller can read its status from the failed
        // Result's exception.
        throw HttpException(response)
    }

    /**
     * Passes only if t is an instance of the Class held in b. That needs the two-argument
     * constructor, because the type constructor never puts a Class in b.
     */
    fun a(t: ASN1Primitive) {
        if (!(b as Class<*>).isInstance(t)) {
            throw IllegalStateException("unexpected object: " + t.javaClass.name)
        }
    }

    override fun equals(other: Any?): Boolean = when (a) {
        // Type 2 compares by identity only.
        2 -> this === other
        else -> super.equals(other)
    }

    /**
     * Never returns: every call throws IllegalStateException, whatever tt holds.
     */
    fun e(tt: DEROctetString): ASN1Primitive {
        throw IllegalStateException("unexpected implicit primitive encoding")
    }

    /**
     * Never returns: every call throws IllegalStateException, whatever tt holds.
     */
    fun d(tt: ASN1Sequence): ASN1Primitive {
        throw IllegalStateException("unexpected implicit constructed encoding")
    }

    /**
     * Unwraps a context-specific tagged object to the universal type numbered by a, then checks
     * the result against the Class in b. explicit is passed on as the declared-explicit flag.
     */
    fun f(taggedObject: ASN1TaggedObject, explicit: Boolean): ASN1Primitive {
        // 128 is the CONTEXT_SPECIFIC tag class
        if (128 != taggedObject.tagClass) {
            throw IllegalStateException("this method only valid for CONTEXT_SPECIFIC tags")
        }
        val obj = taggedObject.getBaseUniversal(explicit, a)
        a(obj)
        return obj
    }

    fun c(encoded: ByteArray?): ASN1Primitive {
        // fromByteArray throws IOException on malformed input. A parsed object of the wrong class
        // then fails in a(t).
        val obj = ASN1Primitive.fromByteArray(encoded)
        a(obj)
        return obj
    }

    /**
     * Works only when the instance is also an ExoPlayer at runtime. index is passed straight
     * through as the command number.
     */
    fun g(index: Int): Boolean {
        val player = this as g0_2
        return player.isCommandAvailable(index)
    }

    /**
     * h, i and j follow one pattern: look up the current window into the Window held in b and read
     * one flag, which is dynamic, live or seekable in turn.
     */
    fun h(): Boolean {
        val player = this as g0_2
        val timeline = player.currentTimeline
        // An empty timeline returns false before any window lookup.
        return !timeline.isEmpty && timeline.getWindow(player.currentMediaItemIndex, b as e2_2, 0).isDynamic
    }

    /**
     * p and n combine this with j and h to choose how live windows are navigated.
     */
    fun i(): Boolean {
        val player = this as g0_2
        val timeline = player.currentTimeline
        return !timeline.isEmpty && timeline.getWindow(player.currentMediaItemIndex, b as e2_2, 0).isLive
    }

    fun j(): Boolean {
        val player = this as g0_2
        val timeline = player.currentTimeline
        return !timeline.isEmpty && timeline.getWindow(player.currentMediaItemIndex, b as e2_2, 0).isSeekable
    }

    /**
     * Example: ready with playWhenReady set but suppressed for transient audio focus loss gives
     * false.
     */
    fun k(): Boolean {
        val player = this as g0_2
        if (player.playbackState == Player.STATE_READY && player.playWhenReady) {
            return player.playbackSuppressionReason == Player.PLAYBACK_SUPPRESSION_REASON_NONE
        }
        return false
    }

    /**
     * Needs a type 3 instance, whose b is the deque. Accepted entries go to the tail.
     */
    fun l(windowAndPeriod: Any) {
        val value = b
        // Once 20 entries are held, new ones are dropped, so the deque stays bounded.
        if ((value as ArrayDeque<Any>).size < 20) {
            value.offer(windowAndPeriod)
        }
    }

    /**
     * Acts like a previous button. It does nothing on an empty timeline or during an ad, and
     * otherwise either seeks to the previous window or restarts the current one.
     */
    fun p() {

        val player = this as g0_2
        if (player.currentTimeline.isEmpty || player.isPlayingAd) {
            return
        }
        val timeline = player.currentTimeline
        val previousWindowIndex = if (timeline.isEmpty) -1 else {
            val current = player.currentMediaItemIndex
            val mode = player.repeatMode
            // REPEAT_MODE_ONE is looked up as OFF. With a single item on repeat-one there is no
            // previous window, so outside the live, unseekable case the item restarts at 0.
            timeline.getPreviousWindowIndex(
                current, if (mode == Player.REPEAT_MODE_ONE) Player.REPEAT_MODE_OFF else mode, player.shuffleModeEnabled
            )
        }
        val hasPreviousWindow = previousWindowIndex != -1
        // In this state, a window without a previous one does nothing. Otherwise the player moves
        // to the previous window only within the first 3000 of playback and restarts the current
        // one from 0 after that.
        if (i() && !j()) {
            if (hasPreviousWindow) {
                val timeline = player.currentTimeline
                val previousWindowIndex = if (timeline.isEmpty) -1 else {
                    val current = player.currentMediaItemIndex
                    val mode = player.repeatMode
                    timeline.getPreviousWindowIndex(
                        current, if (mode == Player.REPEAT_MODE_ONE) Player.REPEAT_MODE_OFF else mode, player.shuffleModeEnabled
                    )
                }
                if (previousWindowIndex != -1) {
                    // C.TIME_UNSET seeks to the window's default position rather than a fixed
                    // offset.
                    player.seekTo(previousWindowIndex, C.TIME_UNSET)
                }
            }
        } else {
            if (hasPreviousWindow) {
                val position = player.currentPosition
                // Example: at 2500 ms with a previous window the player moves back. At 3500 ms it
                // falls through and restarts the current item.
                if (position <= 3000L) {
                    val timeline = player.currentTimeline
                    val previousWindowIndex = if (timeline.isEmpty) -1 else {
                        val current = player.currentMediaItemIndex
                        val mode = player.repeatMode
                        timeline.getPreviousWindowIndex(
                            current, if (mode == Player.REPEAT_MODE_ONE) Player.REPEAT_MODE_OFF else mode, player.shuffleModeEnabled
                        )
                    }
                    if (previousWindowIndex != -1) {
                        player.seekTo(previousWindowIndex, C.TIME_UNSET)
                    }
                    return
                }
            }
            // Reached when there is no previous window, or when the position is past 3000 ms.
            player.seekTo(player.currentMediaItemIndex, 0)
        }
    }

    /**
     * Seeks to the next window's default position when one exists. Otherwise, on a live, dynamic
     * window, it returns to the current window's default position, and in every other case it does
     * nothing.
     */
    fun n() {
        val player = this as g0_2
        if (player.currentTimeline.isEmpty || player.isPlayingAd) {
            return
        }
        val timeline = player.currentTimeline
        val nextWindowIndex = if (timeline.isEmpty) -1 else {
            val current = player.currentMediaItemIndex
            val mode = player.repeatMode
            // With repeat-one looked up as off, the last item has no next window and falls through
            // to the live check.
            timeline.getNextWindowIndex(
                current, if (mode == Player.REPEAT_MODE_ONE) Player.REPEAT_MODE_OFF else mode, player.shuffleModeEnabled
            )
        }
        if (nextWindowIndex != -1) {
            val timeline = player.currentTimeline
            val nextWindowsIndex = if (timeline.isEmpty) -1 else {
                val current = player.currentMediaItemIndex
                val mode = player.repeatMode
                timeline.getNextWindowIndex(
                    current, if (mode == Player.REPEAT_MODE_ONE) Player.REPEAT_MODE_OFF else mode, player.shuffleModeEnabled
                )
            }
            if (nextWindowsIndex != -1) {
                player.seekTo(nextWindowsIndex, C.TIME_UNSET)
            }
        } else if (i() && h()) {
            player.seekTo(player.currentMediaItemIndex, C.TIME_UNSET)
        }
    }

    /**
     * Seeks by a relative offset clamped to the length of the current ad or window; o never moves
     * to another window.
     */
    fun o(positionMs: Long) {
        val player = this as g0_2
        // positionMs is an offset, so a negative value seeks backward from the current position.
        val targetPositionMs = player.currentPosition + positionMs
        val durationMs: Long
        if (player.isPlayingAd) {
            val timeline = player.currentTimeline
            // A fresh Period is allocated on each call here, while the window branch reuses the
            // Window in b.
            val period = timeline.getPeriod(player.currentPeriodIndex, Timeline.Period())
            // While an ad plays, the duration comes from the current ad's entry instead of
            // the window.
            durationMs = Util.usToMs(period.getAdDurationUs(player.currentAdGroupIndex, player.currentAdIndexInAdGroup))
        } else {
            val timeline = player.currentTimeline
            // An empty timeline gets the sentinel value, which switches off the upper clamp below.
            durationMs = if (timeline.isEmpty) -9223372036854775807L else Util.usToMs(
                timeline.getWindow(player.currentMediaItemIndex, b as e2_2, 0).durationUs
            )
        }
        // Example: 5000 + 10000 = 15000 with duration 12000 gives 12000, and 5000 - 8000 gives 0.
        // When the duration equals Long.MIN_VALUE + 1, only the lower bound applies.
        val clampedPositionMs = Math.max(
            if (durationMs != -9223372036854775807L) Math.min(targetPositionMs, durationMs) else targetPositionMs,
            0L
        )
        player.seekTo(player.currentMediaItemIndex, clampedPositionMs)
    }

}
