/*
 * Reacts to user input on the VideoContent2Fragment grid: retry actions picked by kind, item
 * clicks and D-pad keys. onAction branches on kind: 2 reloads the list, 4 opens the system network
 * settings, and the rest return focus to the MainActivity adapter. onItemClick reads the
 * VideoRecord at the clicked position and either opens the detail screen or fires a deep link,
 * falling back to the app detail screen when no activity handles the link. onKey keeps focus
 * inside the page by consuming edge moves or sending focus to the top view or the shop menu.
 */
package com.galveria.vrplay.module.videoshop.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.galveria.vrplay.MainActivity
import com.galveria.vrplay.R
import com.galveria.vrplay.common.enums.StartType
import com.galveria.vrplay.common.enums.VideoType
import com.galveria.vrplay.module.videoshop.model.VideoRecord
import ext.AppUtils
import app.focus.FocusAdapter
import app.focus.FocusKeyHandler
import focus.FocusClickListener as ItemSelectionListener
import app.ui.dialog.NetworkDialogHelper
import kotlinx.coroutines.launch
import app.click.StateNetRetryAction
import app.click.StateRetryAction
import ui.FocusUtils
import util.Logger
import util.ToastUtils

class VideoContent2Listener(private val fragment: VideoContent2Fragment, private val kind: Int) : ItemSelectionListener, FocusKeyHandler, StateRetryAction, StateNetRetryAction {
    /**
     * Kind 3 and any unlisted kind behave the same: focus goes back to the MainActivity adapter if
     * the host is a MainActivity, and otherwise nothing happens.
     */
    override fun onAction() {
        when (kind) {
            2 -> {
                fragment.getDataList()
            }
            3 -> {
                val activity = fragment.activity
                if (activity is MainActivity) {
                    activity.adapter?.requestFocus()
                }
            }
            4 -> {
                NetworkDialogHelper.openNetworkSettings(fragment.requireContext())
            }
            else -> {
                val activity = fragment.activity
                if (activity is MainActivity) {
                    activity.adapter?.requestFocus()
                }
            }
        }
    }

    override fun onItemClick(adapter: FocusAdapter, itemView: View, position: Int) {
        // A null item fails the id check below, so it ends in the toast branch like a record
        // without an id.
        val videoRecord = fragment.mAdapter.getItem(position) as VideoRecord?
        if (videoRecord?.id != null) {
            // Only TYPE_1 and TYPE_2 videos open the detail screen, keyed by the record id; every
            // other type goes on to the jump data.
            if (videoRecord.videoType != null && (videoRecord.videoType?.toInt() == VideoType.TYPE_1.type || videoRecord.videoType?.toInt() == VideoType.TYPE_2.type)) {
                val bundle = Bundle()
                bundle.putString("id", videoRecord.id)
                AppUtils.findNavController(fragment).navigate(R.id.videoDetailFragment, bundle)
                return
            }

            // Records that are neither detail types nor deep-link jumps fall through with no
            // action.
            val jumpData = videoRecord.jumpData
            if (jumpData != null) {
                val startType = jumpData.getExtraInfo()?.startType
                if (startType == StartType.DEEP_LINK.type) {
                    //深度
                    try {
                        val deepLinkUrl = jumpData.getExtraInfo()?.content
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl))
                        if (jumpData.resourceId != null) {
                            // The coroutine is started before startActivity and is not cancelled
                            // here if startActivity throws below.
                            fragment.lifecycleScope.launch {
                                openPlayerAppCoroutine(jumpData)
                            }
                        }
                        fragment.startActivity(intent)
                        return
                    } catch (e: ActivityNotFoundException) {
                        // 未安装
                        val bundle = Bundle()
                        bundle.putString("pkg", jumpData.pkgName)
                        // ActivityNotFoundException means no installed app handles the link, so
                        // the app detail screen opens with the package name, passed even when it
                        // is null.
                        AppUtils.findNavController(fragment).navigate(R.id.appDetailFragment, bundle)
                        return
                    } catch (e: Exception) {
                        // 其他异常
                        Logger.error("VideoContent2Fragment", e.message)
                        // Any other failure is logged and swallowed, so the click simply does
                        // nothing.
                        return
                    }
                }
            }
         
        } else {
            // Shown when the record or its id is null.
            ToastUtils.show("视频id不能为空！！")
        }
    }

    override fun onKey(adapter: FocusAdapter, itemView: View, position: Int, keyCode: Int, event: KeyEvent, isFocus: Boolean): Boolean {
        // Events on an unfocused item return false (unhandled); focused ones default to handled
        // unless a branch changes it.
        var result = isFocus
        if (isFocus) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    //上
                    fragment.binding.topView.requestFocus()
                    result = true
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    //下
                    val recyclerView = fragment.recyclerView
                    // canScrollVertically(1) means more content lies below, so returning false
                    // lets the RecyclerView move focus down itself; only at the bottom is the key
                    // consumed.
                    if (recyclerView.canScrollVertically(1)) {
                        return false
                    } else {
                        FocusUtils.consumeVertical(itemView)
                        result = true
                    }
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    //左 消费掉
                    val videoShopFragment = NetworkDialogHelper.findVideoShopFragment(true)
                    videoShopFragment?.findCurrentItemView()?.requestFocus()
                    result = true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    //右 消费掉
                    FocusUtils.consumeHorizontal(itemView)
                    result = true
                }
            }
            Logger.log(Log.DEBUG, "VideoContent2Fragment", "onKeyListener result=$result")
        }
        return result
    }
}
