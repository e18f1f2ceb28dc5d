/*
 * Handles clicks, focus changes and D-pad keys for items of a VideoContentFragment page that sits
 * inside a VideoViewPagerFragment. A click routes the VideoRecord to a section list, a detail
 * screen, or a deep link with an app-detail fallback. Up and Down at a page edge switch the pager
 * to the neighbour page through the tab layout and place that page's list at its last or first
 * item, so moving between pages feels continuous. Sibling pages are found in the pager's child
 * fragment manager by the tag "f" followed by the page index.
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
import com.galveria.vrplay.R
import com.galveria.vrplay.common.enums.StartType
import com.galveria.vrplay.common.enums.VideoType
import com.galveria.vrplay.module.videoshop.model.VideoRecord
import ext.AppUtils
import app.focus.FocusAdapter
import app.focus.FocusKeyHandler
import app.focus.FocusListener
import focus.FocusClickListener as ItemSelectionListener
import app.ui.dialog.NetworkDialogHelper
import kotlinx.coroutines.launch
import ui.FocusUtils
import util.Logger

class VideoContentListener(private val fragment: VideoContentFragment) : ItemSelectionListener, FocusListener, FocusKeyHandler {

    override fun onItemClick(adapter: FocusAdapter, itemView: View, position: Int) {
        val videoRecord = fragment.adapter.getItem(position) as VideoRecord?
        if (videoRecord != null) {
            // Section headers are checked first and open the second content screen with their
            // title and tags, whatever their video type.
            if (videoRecord.isSection) {
                val bundle = Bundle()
                bundle.putString("title", videoRecord.sectionTitle)
                bundle.putString("tags", videoRecord.sectionTags)
                AppUtils.findNavController(fragment).navigate(R.id.videoContent2Fragment, bundle)
                return
            }

            // Only TYPE_1 and TYPE_2 videos open the detail screen, keyed by the record id; other
            // types go on to the jump data.
            if (videoRecord.videoType != null && (videoRecord.videoType?.toInt() == VideoType.TYPE_1.type || videoRecord.videoType?.toInt() == VideoType.TYPE_2.type)) {
                val bundle = Bundle()
                bundle.putString("id", videoRecord.id)
                AppUtils.findNavController(fragment).navigate(R.id.videoDetailFragment, bundle)
                return
            }
            val jumpData = videoRecord.jumpData
            if (jumpData != null) {
                val startType = jumpData.getExtraInfo()?.startType
                if (startType == StartType.DEEP_LINK.type) {
                    //深度
                    try {
                        val deepLinkUrl = jumpData.getExtraInfo()?.content
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl))
                        // FLAG_ACTIVITY_NEW_TASK starts the linked activity in its own task.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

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
                        if (jumpData.pkgName != null) {
                            // The app detail screen opens only when a package name exists;
                            // otherwise the missing app is ignored.
                            val bundle = Bundle()
                            bundle.putString("pkg", jumpData.pkgName)
                            AppUtils.findNavController(fragment).navigate(R.id.appDetailFragment, bundle)
                        }
                        return
                    } catch (e: Exception) {
                        // 其他异常
                        Logger.error(fragment.logTag, e.message)
                        // Any other failure is logged and swallowed, so the click does nothing.
                        return
                    }
                }
            }

        }
    }

    override fun onKey(adapter: FocusAdapter, itemView: View, position: Int, keyCode: Int, event: KeyEvent, isFocus: Boolean): Boolean {
        Logger.log(Log.DEBUG, fragment.logTag, "onKeyListener event.action =" + event.action + ":  keycode=" + keyCode + " position=" + position)
        // Events on an unfocused item return false; focused ones default to handled.
        var result = isFocus
        if (isFocus) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    //上
                    val parentFragment = fragment.parentFragment
                    if (parentFragment is VideoViewPagerFragment) {
                        val binding = parentFragment.binding
                        // Trace: on page 3 the target becomes 2 and the lookup uses tag "f2"; on
                        // page 0 it becomes -1, no fragment has tag "f-1", and the key is consumed
                        // in place.
                        var curPagePosition = binding.viewPager.currentItem
                        curPagePosition = curPagePosition - 1
                        var childFragment = parentFragment.childFragmentManager.findFragmentByTag("f$curPagePosition")
                        //到顶消费时间
                        if (childFragment == null) {
                            // A null lookup means there is no earlier page in the manager, so Up
                            // stays on this item.
                            FocusUtils.consumeVertical(itemView)
                            return true
                        }
                        try {
                            // Up sets currentPosition to 1 (Down sets 2) before the tab layout
                            // takes focus.
                            parentFragment.currentPosition = 1
                            binding.tabLayout.requestFocus()
                            // The target is worked out again from the pager's current item after
                            // the tab layout takes focus, rather than reusing the value found
                            // above.
                            curPagePosition = binding.viewPager.currentItem
                            curPagePosition = curPagePosition - 1
                            childFragment = parentFragment.childFragmentManager.findFragmentByTag("f$curPagePosition")
                            if (childFragment is VideoContentFragment) {
                                try {
                                    // The previous page's list jumps to its last item, so entering
                                    // it from below starts at its end.
                                    childFragment.binding.recyclerView.scrollToPosition(childFragment.adapter.itemCount - 1)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            // Smooth-scrolls to the neighbour page; the key is reported handled on
                            // this path even when an exception is caught.
                            binding.viewPager.setCurrentItem(curPagePosition, true)
                            return true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            return true
                        }

                    } else {
                        // Without a VideoViewPagerFragment parent there is no page to switch to,
                        // so the key is consumed in place.
                        FocusUtils.consumeVertical(itemView)
                        result = true
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    //下
                    val parentFragment = fragment.parentFragment
                    if (parentFragment is VideoViewPagerFragment) {
                        val binding = parentFragment.binding
                        var curPagePosition = binding.viewPager.currentItem
                        // Mirrors Up: page 0 targets tag "f1", and past the last page the lookup
                        // is null and the key is consumed.
                        curPagePosition = curPagePosition + 1
                        var childFragment = parentFragment.childFragmentManager.findFragmentByTag("f$curPagePosition")
                        if (childFragment == null) {
                            FocusUtils.consumeVertical(itemView)
                            return true
                        }
                        try {
                            parentFragment.currentPosition = 2
                            binding.tabLayout.requestFocus()
                            curPagePosition = binding.viewPager.currentItem
                            curPagePosition = curPagePosition + 1
                            childFragment = parentFragment.childFragmentManager.findFragmentByTag("f$curPagePosition")
                            if (childFragment is VideoContentFragment) {
                                try {
                                    // The next page's list starts at its top item, matching a move
                                    // downward.
                                    childFragment.binding.recyclerView.scrollToPosition(0)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            binding.viewPager.setCurrentItem(curPagePosition, true)
                            return true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            return true
                        }

                    } else {
                        FocusUtils.consumeVertical(itemView)
                        result = true
                    }
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    //左 消费掉
                    val videoShopFragment = NetworkDialogHelper.findVideoShopFragment(false)
                    // Left hands focus to the shop menu's current item and counts as handled even
                    // if nothing is found.
                    videoShopFragment?.findCurrentItemView()?.requestFocus()
                    result = true
                }
                // Right is consumed by FocusUtils while result keeps its value, which is true here
                // since isFocus is true.
                KeyEvent.KEYCODE_DPAD_RIGHT ->
                    //右 消费掉
                    FocusUtils.consumeHorizontal(itemView)
            }
            Logger.log(Log.DEBUG, fragment.logTag, "onKeyListener result=$result")
        }
        return result
    }

    /**
     * Focus changes are only logged.
     */
    override fun onItemFocusChange(adapter: FocusAdapter, itemView: View, position: Int, isFocus: Boolean) {
        Logger.log(Log.DEBUG, fragment.logTag, "onItemFocusListener position=$position, isFocus=$isFocus")
    }

}
