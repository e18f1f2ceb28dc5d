package com.google.android.exoplayer2

import android.view.View
import com.google.common.collect.ImmutableList
import java.util.concurrent.ThreadPoolExecutor

/**
 * Runnable whose branch is picked by a. The meaning and type of b, c and d depend on that branch,
 * and each branch casts them without checking.
 */
class c1_2(@JvmField val b: Any?, @JvmField val a: Int, @JvmField val c: Any?, @JvmField val d: Any?) : Runnable {
    override fun run() {
        when (a) {
            0 -> {
                val holder = b as d1_2
                val items = (c as com.google.common.collect.j0_2).I()
                val dispatcher = holder.c
                val player = dispatcher.g
                val periodState = dispatcher.d

                periodState.b = ImmutableList.copyOf(items)
                // e and f are updated only when the list has items. An empty list keeps the
                // previous values.
                if (!items.isEmpty()) {
                    periodState.e = items[0] as s5.s_2
                    periodState.f = d as s5.s_2
                }
                // d is built only once and then reused. A later run with new items does not
                // rebuild it.
                if (periodState.d == null) {
                    periodState.d = o.u_2.d(player, periodState.b as ImmutableList<*>, periodState.e as s5.s_2?, periodState.a as d2_2)
                }
                periodState.j((player as g0_2).D())
            }
            1 -> {
                val loader = b as f3.m_2
                val callback = c as com.bumptech.glide.c_2
                val executor = d as ThreadPoolExecutor
                try {
                    val provider = ce.k_2.B(loader.b)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val providerLoader = provider.b as i1.r_2
                    // The executor is stored under providerLoader.d's lock before loading starts,
                    // so code holding that lock sees it set.
                    synchronized(providerLoader.d) {
                        providerLoader.f = executor
                    }
                    (provider.b as i1.j_2).a(i1.m_2(callback, executor))
                } catch (e: Throwable) {
                    callback.x0(e)
                    executor.shutdown()
                }
            }
            2 -> {
                val awaitingContainerChanges = b as MutableList<Any?>
                val operation = c as n1.r0_2
                // The operation is applied only if it is still in the list. Removing it first
                // means a second run, or a run after it was taken out elsewhere, applies nothing.
                if (awaitingContainerChanges.contains(operation)) {
                    awaitingContainerChanges.remove(operation)
                    val view = operation.c!!.G
                    operation.a.applyState(view)
                }
            }
            3 -> {
                val controller = b as n1.i
                val animationInfo = d as n1.e_2
                controller.a.endViewTransition(c as View)
                animationInfo.e()
            }
            4 -> {
                val source = b as o6.w_2
                val dispatcher = source.c.a.r
                // The same event time is used both for building the event and for dispatching it.
                val eventtime = dispatcher.T()
                dispatcher.U(eventtime, 1017, q4.b_2(eventtime, c as p0_2?, d as s4.g_2?))
            }
            5 -> {
                val source = b as o6.w_2
                val dispatcher = source.c.a.r
                val eventtime = dispatcher.T()
                dispatcher.U(eventtime, 1009, c2(eventtime, c as p0_2?, d as s4.g_2?))
            }
            6 -> {
                val event = b as s5.x_2
                val index = event.a
                val periodId = event.b
                (c as s5.y_2).M(index, periodId, d as s5.n_2?)
            }
            else -> {
                val event = b as t4.n_2
                val index = event.a
                val periodId = event.b
                (c as t4.o_2).n(index, periodId, d as Exception?)
            }
        }
    }

}
