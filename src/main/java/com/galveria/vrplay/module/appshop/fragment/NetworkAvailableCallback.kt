/*
 * Reacts to network changes for one of three targets, chosen by mode. Mode 0 reloads an app detail
 * page, mode 1 reloads a video list only when it is empty, and any other mode posts a
 * ScrollRunnable carrying true on gaining a network and false on losing one.
 */
package com.galveria.vrplay.module.appshop.fragment

import android.net.ConnectivityManager
import android.net.Network
import com.galveria.vrplay.module.videoshop.fragment.VideoContent2Fragment
import f3.ScrollRunnable
import m3.FocusRequestCallback

// The more-list's view model and its list, under the names read below.
private fun VideoContent2Fragment.getVideoViewModel() = videoViewModel
private val com.galveria.vrplay.module.videoshop.viewmodel.VideoContent2VM.dataList get() = videoList

class NetworkAvailableCallback(private val target: Any, private val mode: Int) :
    ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        when (mode) {
            0 -> {
                super.onAvailable(network)
                (target as AppDetailFragment).fetchAppDetail()
            }

            1 -> {
                super.onAvailable(network)
                val fragment = target as VideoContent2Fragment
                // Fetching is skipped when data is already present, so a reconnect does not reload
                // a filled list.
                if (fragment.getVideoViewModel().dataList.isEmpty()) {
                    fragment.getDataList()
                }
            }
            else -> {
                // The work is posted to FocusRequestCallback's handler rather than run in this
                // callback. In this mode super.onAvailable is not called.
                val runnable = ScrollRunnable(this, 0, true)
                FocusRequestCallback.getHandler().post(runnable)
            }
        }
    }

    override fun onLost(network: Network) {
        when(mode){
            2 ->{
                // Only mode 2 reacts to a lost network, posting the same runnable with false.
                // Modes 0 and 1 only call super.
                val runnable = ScrollRunnable(this,0,false)
                FocusRequestCallback.getHandler().post(runnable)
            }
            else ->{
                super.onLost(network)
            }
        }

    }
}
