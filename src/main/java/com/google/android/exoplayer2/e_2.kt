package com.google.android.exoplayer2

import com.galveria.vrplay.http.BusinessCode
import com.galveria.vrplay.http.bean.Resp
import kotlin.Result
import retrofit2.HttpException
import retrofit2.Response
import java.util.ArrayDeque

abstract class e_2 : q1_2, w2.r_2 {
    @JvmField
    val a: Int

    @JvmField
    val b: Any?

    constructor(value: Any?, type: Int) {
        this.a = type
        this.b = value
    }

    constructor(type: Int) {
        this.a = type
        this.b = when (type) {
            1 -> arrayOf(200, 401)
            // Capacity 20 matches the cap enforced in l().
            3 -> ArrayDeque<t2.i>(20)
            else -> e2_2()
        }
    }

    /**
     * 抽出通用方法
     *
     * @param mockFunc 请求
     * @return 成功
     */
    fun b(mockFunc: () -> Response<*>): Result<Resp> {
        // Exceptions from the request or from m() become a failed Result instead of propagating.
        return runCatching {
            val response = mockFunc.invoke()
            m(response)
        }
    }

    /**
     * 对数据进行过滤
     * @param response 结果
     * @return 成功数据
     */
    fun m(response: Response<*>): Resp {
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
            val resp = response.body() as Resp?
            if (resp != null && resp.success && resp.code == BusinessCode.Success.code && resp.data != null) {
                return resp
            }
            // A non-empty server message is preferred. Otherwise the fallback text depends on
            // whether the status was 401.
            val msg: String = resp?.msg ?: ""
            if (msg.isNotEmpty()) {
                throw NullPointerException(msg)
            }
            throw NullPointerException(if (response.code() == 401) "参数错误" else "返回为空")
        }
        throw HttpException(response)
    }

    fun a(t: na.t_2) {
        if (!(b as Class<*>).isInstance(t)) {
            throw IllegalStateException("unexpected object: " + t.javaClass.name)
        }
    }

    override fun equals(other: Any?): Boolean = when (a) {
        // Type 2 compares by identity only.
        2 -> this === other
        else -> super.equals(other)
    }

    fun e(tt: na.y0_2): na.t_2 {
        throw IllegalStateException("unexpected implicit primitive encoding")
    }

    fun d(tt: na.w_2): na.t_2 {
        throw IllegalStateException("unexpected implicit constructed encoding")
    }

    fun f(taggedObject: na.z_2, explicit: Boolean): na.t_2 {
        // 128 is the CONTEXT_SPECIFIC tag class
        if (128 != taggedObject.b) {
            throw IllegalStateException("this method only valid for CONTEXT_SPECIFIC tags")
        }
        val obj = taggedObject.v(explicit, this)
        a(obj)
        return obj
    }

    fun c(encoded: ByteArray?): na.t_2 {
        val obj = na.t_2.r(encoded)
        a(obj)
        return obj
    }

    override fun K0(factory: w2.w_2?): w2.q_2 {
        return w2.c_2(b as w2.y_2, 2)
    }

    fun g(index: Int): Boolean {
        val player = this as g0_2
        player.h0()
        return player.N.a.a[index]
    }

    fun h(): Boolean {
        val player = this as g0_2
        val timeline = player.D()
        // An empty timeline returns false before any window lookup.
        return !timeline.q() && timeline.n(player.z(), b as e2_2, 0).i
    }

    fun i(): Boolean {
        val player = this as g0_2
        val timeline = player.D()
        return !timeline.q() && timeline.n(player.z(), b as e2_2, 0).a()
    }

    fun j(): Boolean {
        val player = this as g0_2
        val timeline = player.D()
        return !timeline.q() && timeline.n(player.z(), b as e2_2, 0).h
    }

    fun k(): Boolean {
        val player = this as g0_2
        if (player.H() == 3 && player.G()) {
            player.h0()
            return player.D2.m == 0
        }
        return false
    }

    fun l(windowAndPeriod: t2.i) {
        val value = b
        // Once 20 entries are held, new ones are dropped, so the deque stays bounded.
        if ((value as ArrayDeque<t2.i>).size < 20) {
            value.offer(windowAndPeriod)
        }
    }

    fun p() {

        val player = this as g0_2
        if (player.D().q() || player.L()) {
            return
        }
        val timeline = player.D()
        val previousWindowIndex = if (timeline.q()) -1 else {
            val current = player.z()
            player.h0()
            val mode = player.F
            player.h0()
            timeline.l(
                current, if (mode == 1) 0 else mode, player.G
            )
        }
        val hasPreviousWindow = previousWindowIndex != -1
        // In this state, a window without a previous one does nothing. Otherwise the player moves
        // to the previous window only within the first 3000 of playback and restarts the current
        // one from 0 after that.
        if (i() && !j()) {
            if (hasPreviousWindow) {
                val timeline = player.D()
                val previousWindowIndex = if (timeline.q()) -1 else {
                    val current = player.z()
                    player.h0()
                    val mode = player.F
                    player.h0()
                    timeline.l(
                        current, if (mode == 1) 0 else mode, player.G
                    )
                }
                if (previousWindowIndex != -1) {
                    player.T(previousWindowIndex, -9223372036854775807L)
                }
            }
        } else {
            if (hasPreviousWindow) {
                val position = player.B()
                player.h0()
                if (position <= 3000L) {
                    val timeline = player.D()
                    val previousWindowIndex = if (timeline.q()) -1 else {
                        val current = player.z()
                        player.h0()
                        val mode = player.F
                        player.h0()
                        timeline.l(
                            current, if (mode == 1) 0 else mode, player.G
                        )
                    }
                    if (previousWindowIndex != -1) {
                        player.T(previousWindowIndex, -9223372036854775807L)
                    }
                    return
                }
            }
            player.T(player.z(), 0)
        }
    }

    fun n() {
        val player = this as g0_2
        if (player.D().q() || player.L()) {
            return
        }
        val timeline = player.D()
        val nextWindowIndex = if (timeline.q()) -1 else {
            val current = player.z()
            player.h0()
            val mode = player.F
            player.h0()
            timeline.e(
                current, if (mode == 1) 0 else mode, player.G
            )
        }
        if (nextWindowIndex != -1) {
            val timeline = player.D()
            val nextWindowsIndex = if (timeline.q()) -1 else {
                val current = player.z()
                player.h0()
                val mode = player.F
                player.h0()
                timeline.e(
                    current, if (mode == 1) 0 else mode, player.G
                )
            }
            if (nextWindowsIndex != -1) {
                player.T(nextWindowsIndex, -9223372036854775807L)
            }
        } else if (i() && h()) {
            player.T(player.z(), -9223372036854775807L)
        }
    }

    fun o(positionMs: Long) {
        val player = this as g0_2
        val targetPositionMs = player.B() + positionMs
        player.h0()
        val durationMs: Long
        if (player.L()) {
            val info = player.D2
            val mediaPeriodId = info.b
            val timeline = info.a
            val period = player.o
            timeline.h(mediaPeriodId.a, period)
            // While L() holds, the duration comes from the current period's b/c entry instead of
            // the window.
            durationMs = n6.a0_2.N(period.a(mediaPeriodId.b, mediaPeriodId.c))
        } else {
            val timeline = player.D()
            durationMs = if (timeline.q()) -9223372036854775807L else n6.a0_2.N(
                timeline.n(player.z(), b as e2_2, 0).n
            )
        }
        // Example: 5000 + 10000 = 15000 with duration 12000 gives 12000, and 5000 - 8000 gives 0.
        // When the duration equals Long.MIN_VALUE + 1, only the lower bound applies.
        val clampedPositionMs = Math.max(
            if (durationMs != -9223372036854775807L) Math.min(targetPositionMs, durationMs) else targetPositionMs,
            0L
        )
        player.T(player.z(), clampedPositionMs)
    }

}
