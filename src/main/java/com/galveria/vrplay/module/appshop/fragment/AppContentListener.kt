/*
 * Handles D-pad navigation and item clicks for the sectioned app list in AppContentFragment, which
 * may sit as one page inside AppViewPagerFragment. When it has such a parent, Up and Down move
 * between pages of that pager. Left returns focus to the app shop's current item, and Right holds
 * focus in place. A click on a section header opens AppContent2Fragment with that section's title
 * and tags, while a click on an app opens the detail screen with its id.
 */
package com.galveria.vrplay.module.appshop.fragment

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import app.focus.FocusAdapter
import focus.FocusClickListener
import app.focus.FocusKeyHandler
import app.ui.dialog.NetworkDialogHelper
import com.galveria.vrplay.IdRes
import com.galveria.vrplay.module.appshop.model.AppRecord
import com.galveria.vrplay.module.appshop.model.SectionType
import databinding.AppContentBinding
import databinding.AppViewPagerBinding
import databinding.tabs
import common.Logger
import common.ToastHelper
import util.FocusUtils
import ext.Extensions

class AppContentListener constructor(f: AppContentFragment) : FocusClickListener, FocusKeyHandler {
    val fragment = f

    override fun onKey(adapter: FocusAdapter, view: View, position: Int, keyCode: Int, event: KeyEvent, hasFocus: Boolean): Boolean {
        // An unfocused item never consumes the key, and a focused one consumes every key that
        // reaches this method.
        var result = hasFocus
        if (hasFocus) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    // Inside a pager, Up always consumes the key. It moves to the previous page
                    // when there is one; otherwise focus stays on the current view.
                    val parent = fragment.parentFragment as? AppViewPagerFragment
                    if(parent != null) {
                        if(parent.hasPreviousPage()) {
                            parent.focusPreviousPage()
                        } else {
                            FocusUtils.keepFocusVertical(view)
                        }
                        return true
                    }
                    FocusUtils.keepFocusVertical(view)
                    result = true
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // focus next page
                    val parent = fragment.parentFragment as? AppViewPagerFragment
                    if(parent != null) {
                        val binding = parent.binding as AppViewPagerBinding
                        // get next page, check fragment is not null and then parent.focusRequested = 2
                        val next = binding.viewPager.currentItem + 1
                        val f = parent.childFragmentManager.findFragmentByTag("f$next")
                        if(f == null) {
                            FocusUtils.keepFocusVertical(view)
                            return true
                        }

                        // perform focus
                        try{
                            // The focus flag is set before the tabs request focus, so it is
                            // already in place when focus arrives there. Any exception in this
                            // block is printed, and the key is still consumed.
                            parent.focusRequested = 2
                            binding.tabs.requestFocus()

                            // set next page as current item of viewpager
                            val i = binding.viewPager.currentItem + 1
                            // scroll to top
                            val frag = parent.childFragmentManager.findFragmentByTag("f$i")
                            (frag as? AppContentFragment)?.let {
                                // The next page's list is reset to its first row before the pager
                                // switches to it. A failure here only prints a stack trace.
                                try {
                                    val binding = it.binding as AppContentBinding
                                    binding.list.scrollToPosition(0)
                                } catch (e : Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // The pager switches with smooth scrolling only after focus and scroll
                            // position have been prepared.
                            binding.viewPager.setCurrentItem(i, true)
                        } catch (e:Exception) {
                            e.printStackTrace()
                        }
                        return true
                    } else {
                        FocusUtils.keepFocusVertical(view)
                        result = true
                    }
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    val f: AppShopFragment? = NetworkDialogHelper.findAppShopFragment(false)
                    f?.let {
                        it.currentItemView?.requestFocus()
                    }
                    result = true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    FocusUtils.keepFocusHorizontal(view)
                    result = true
                }
            }
            Logger.log(Log.DEBUG, "AppContentFragment", "onKeyListener result=$result")
        }

        return result
    }

    override fun onItemClick(adapter: FocusAdapter, view: View, position: Int) {
        val item = fragment.mAdapter.getItem(position) as AppRecord?
        item?.let { i ->
            if(fragment.mAdapter.getSectionType(position) == SectionType.SECTION.type) {
                i.let {
                    val args = Bundle()
                    args.putString("title", it.sectionTitle)
                    args.putString("tags", it.sectionTags)
                    Extensions.findNavController(fragment).navigate(IdRes.appContent2Fragment, args, null)
                }
            } else {
                val id = item.id
                if(id != null) {
                    val args = Bundle()
                    args.putString("id", id)
                    Extensions.findNavController(fragment).navigate(IdRes.appDetailFragment, args, null)
                } else {
                    ToastHelper.show("App id can be null!!")
                }
            }
        }
    }
}
