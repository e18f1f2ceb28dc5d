/*
 * Handles posted messages for one of two targets, chosen by mode. In mode 0 it carries out a
 * delayed menu click in AppShopFragment: it checks that the click is still the pending one, then
 * either switches the page of an open AppViewPagerFragment or navigates to one with the position.
 * In any other mode it drains a ListenerSet, handing each pending listener its accumulated flags
 * through the finished callback.
 */
package com.galveria.vrplay.module.appshop.fragment

import android.os.Handler
import android.os.Message
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.navigation.z_2
import com.galveria.vrplay.IdRes
import com.galveria.vrplay.module.appshop.model.AppMenuVO
import f2.ViewFinder
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.FragmentUtils
import util.Logger
import n6.FlagSetBuilder
import n6.ListenerSet
import unnamed.GeneralUtils

class MenuClickHandler(private val target: Any,private val mode:Int) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        when(mode){
            0->{
                (target as AppShopFragment).run {
                    // Returning false below STARTED leaves the message unhandled, so clicks queued
                    // while the fragment is stopped have no effect.
                    if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        return false
                    }
                    if (msg.what == 1) {
                        val position = msg.arg1
                        // Only the latest requested index is acted on. If pendingIndex moved on
                        // after this message was sent, the message is dropped and still returns
                        // true.
                        if (position == pendingIndex) {
                            if (getSelectedIndex() != position) {
                                // Walk down single-child fragment chains to find the top child fragment
                                var fragments = FragmentUtils.getFragments(childFragmentManager)
                                var topChildFragment: Fragment? = null
                                // Example: the child manager holds [A] and A's holds [B] while B's
                                // is empty, so the walk ends on B. If A's manager held [B, C], it
                                // would stop at A, and an empty first list gives null.
                                while (true) {
                                    if (fragments.isEmpty()) {
                                        topChildFragment = null
                                        break
                                    }
                                    topChildFragment = fragments.firstOrNull()
                                    if (topChildFragment == null) {
                                        continue
                                    }
                                    fragments = FragmentUtils.getFragments(topChildFragment.childFragmentManager)
                                    if (fragments.isEmpty() || fragments.size > 1) {
                                        break
                                    }
                                }
                                if (topChildFragment != null) {
                                    Logger.log(
                                        Log.DEBUG,
                                        "AppStoreFragment",
                                        "handleClick topChildFragment=$topChildFragment"
                                    )
                                    // No menu entry at this position means nothing is changed or
                                    // navigated.
                                    if ((adapter.getItem(position) as AppMenuVO?) != null) {
                                        setButtonStatus(position, "")
                                        // An open pager fragment switches page in place; otherwise
                                        // navigation opens appViewPagerFragment with the position
                                        // in its bundle.
                                        if (topChildFragment is AppViewPagerFragment) {
                                            topChildFragment.selectPage(position)
                                        } else {
                                            val appViewPagerFragment =
                                                IdRes.appViewPagerFragment
                                            nav.navigate(
                                                appViewPagerFragment,
                                                ViewFinder.bundleOf(Pair("position", position)),
                                                z_2(
                                                    true,
                                                    false,
                                                    appViewPagerFragment,
                                                    false,
                                                    false,
                                                    -1,
                                                    -1,
                                                    -1,
                                                    -1
                                                )
                                            )
                                        }
                                        // Logs each menu's selection state as "name= selected ,"
                                        // for tracing which tab ended up selected.
                                        val menuStates = viewModel.menuList
                                            .map { "${it.menuName}= ${it.isSelected} ," }
                                        Logger.log(
                                            Log.DEBUG,
                                            "AppStoreFragment",
                                            GeneralUtils.concat(
                                                "handleClick  ",
                                                menuStates.toList().toString()
                                            )
                                        )
                                    }
                                }
                            } else {
                                Logger.print(
                                    "AppStoreFragment",
                                    "handleClick position=$position is same as lastSelectedIndex=${getSelectedIndex()}"
                                )
                            }
                        }
                    }
                    // Every started-state message, matching or not, is reported as handled.
                    return true
                }

            }
            else ->{
                (target as ListenerSet).run {
                    // Iterates the registered listener entries in order, skipping released ones.
                    for (entry in listeners) {
                        if (!entry.released) {
                            if (entry.pending) {
                                // The builder is swapped for a fresh one and pending is cleared
                                // before the callback, so flags gathered during the callback start
                                // a new batch.
                                val flags = entry.flagsBuilder.build()
                                entry.flagsBuilder = FlagSetBuilder(0)
                                entry.pending = false
                                finishedCallback.onFinished(entry.listener, flags)
                            }
                        }
                        // Once another message with what 0 is queued, iteration stops early and
                        // the remaining entries wait for that message.
                        if (handlerWrapper.handler.hasMessages(0)) {
                            return true
                        }
                    }
                }
            }
        }


        return true
    }
}
