/*
 * Splits ViewPager page events by pageType. Types 0 and 1 serve an app or video pager fragment, 2
 * forwards to a j2.c_2 object's b(false), and other values treat callbacks as an ArrayList of
 * k2.h_2 and relay each call to every element in order. For the two fragment types, reaching
 * scroll state 0 while the pager holds focus consumes a focus request stored on the fragment,
 * moving focus to the first or last view from its FocusEdgeListener. Page selection on those types
 * updates the app or video shop fragment's button status through NetworkDialogHelper. Scroll
 * offsets go to n_2 for types 0 and 1 and are relayed only in mode 3.
 */
package com.galveria.vrplay.module.appshop.fragment;

import android.view.View;

import databinding.ViewPagerBinding;
import focus.FocusEdgeListener;
import app.ui.dialog.NetworkDialogHelper;
import n2.n_2;
import unnamed.GeneralUtils;

import com.galveria.vrplay.module.videoshop.fragment.VideoShopFragment;
import com.galveria.vrplay.module.videoshop.fragment.VideoViewPagerFragment;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

/**
 * <pre>
 *     desc   : ViewPager 页面滚动监听器
 * </pre>
 */
public final class ViewPagerPageListener extends k2.h_2 {
    public final int pageType; // 0: AppViewPager, 1: VideoViewPager, 2: j2.c_2 回调, 其他: 多回调模式
    /**
     * Its runtime type must match pageType. Nothing checks it, so a mismatch surfaces as a
     * ClassCastException in a, b or c.
     */
    public final Object callbacks; // 对应的片段、j2.c_2 回调或多回调模式的回调列表
    
    @Override
    public void a(int state) {
        switch (pageType) {
            case 0: // AppViewPagerFragment的处理
                handleAppViewPagerScrollState((AppViewPagerFragment) callbacks, state);
                break;
            case 1: // VideoViewPagerFragment的处理
                handleVideoViewPagerScrollState((VideoViewPagerFragment) callbacks, state);
                break;
            case 2:
                ((j2.c_2) callbacks).b(false);
                break;
            default: // 多回调模式
                ArrayList<k2.h_2> listeners = (ArrayList<k2.h_2>) callbacks;
                // ArrayList's iterator fails fast when the list is structurally changed mid-loop,
                // for example by a listener adding or removing itself. The resulting exception is
                // rethrown as IllegalStateException with it as the cause.
                try {
                    for (k2.h_2 listener : listeners) {
                        listener.a(state);
                    }
                    return;
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
        }
    }
    
    private void handleAppViewPagerScrollState(AppViewPagerFragment fragment, int state) {
        // Focus moves only once scrolling reports state 0 and the pager still holds focus.
        // Otherwise the request flag is kept for a later settle.
        if (state == 0) {
            if (((ViewPagerBinding) fragment.getBinding()).viewPager.hasFocus()) {
                // Flag 1 focuses the edge listener's first view and flag 2 its last; any other
                // value moves nothing. Either way the flag is reset to 0 below, so each request is
                // used once.
                int position = fragment.focusRequested;
                if (position == 1) {
                    FocusEdgeListener listener = fragment.getFocusEdgeListener();
                    if (listener != null) {
                        View b = listener.getFirstFocusView();
                        if (b != null) {
                            b.requestFocus();
                        }
                    }
                } else if (position == 2) {
                    FocusEdgeListener listener = fragment.getFocusEdgeListener();
                    if (listener != null) {
                        View b = listener.getLastFocusView();
                        if (b != null) {
                            b.requestFocus();
                        }
                    }
                }
                fragment.focusRequested = 0;
            }
        }
        // Reached for every state, not only 0.
        n_2.f(3, "AppViewPagerFragment", GeneralUtils.appendIntSuffix(state, "onPageScrollStateChanged: "));
    }
    
    private void handleVideoViewPagerScrollState(VideoViewPagerFragment fragment, int state) {
        if (state == 0) {
            if (((ViewPagerBinding) fragment.getBinding()).viewPager.hasFocus()) {
                // Despite its name, currentPosition is read and cleared here as the same 1/2
                // focus-request flag that focusRequested holds for app pagers.
                int position = fragment.currentPosition;
                if (position == 1) {
                    FocusEdgeListener listener = fragment.getFocusEdgeListener();
                    if (listener != null) {
                        View b = listener.getFirstFocusView();
                        if (b != null) {
                            b.requestFocus();
                        }
                    }
                } else if (position == 2) {
                    FocusEdgeListener listener = fragment.getFocusEdgeListener();
                    if (listener != null) {
                        View b = listener.getLastFocusView();
                        if (b != null) {
                            b.requestFocus();
                        }
                    }
                }
                fragment.currentPosition = 0;
            }
        }
        n_2.f(3, "VideoViewPagerFragment", GeneralUtils.appendIntSuffix(state, "onPageScrollStateChanged: "));
    }

    @Override
    public void b(int position, float positionOffset, int positionOffsetPixels) {
        switch (pageType) {
            case 0: // AppViewPagerFragment
                n_2.f(3, "AppViewPagerFragment", "onPageScrolled: position=" + position + " positionOffset=" + positionOffset + " positionOffsetPixels=" + positionOffsetPixels);
                break;
            case 1: // VideoViewPagerFragment
                n_2.f(3, "VideoViewPagerFragment", "onPageScrolled: position=" + position + " positionOffset=" + positionOffset + " positionOffsetPixels=" + positionOffsetPixels);
                break;
            // Only pageType 3 relays here. For 2, and for any value outside 0 to 3, this method
            // does nothing, whereas a and c send those values to their default branches.
            case 3: // 多回调模式
                ArrayList<k2.h_2> listeners = (ArrayList<k2.h_2>) callbacks;
                try {
                    for (k2.h_2 listener : listeners) {
                        listener.b(position, positionOffset, positionOffsetPixels);
                    }
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
                break;
        }
    }

    @Override // 显式重写 c(int) 方法
    public final void c(int position) {
        switch (pageType) {
            case 0: // AppViewPagerFragment
                // If no shop fragment is found, the button status is skipped and only n_2 is
                // called. The second argument to setButtonStatus is always child from this
                // listener.
                AppShopFragment appShopFragment = NetworkDialogHelper.findAppShopFragment(true);
                if (appShopFragment != null) {
                    appShopFragment.setButtonStatus(position, "child");
                }
                n_2.f(3, "AppViewPagerFragment", GeneralUtils.appendIntSuffix(position, "onPageSelected: "));
                break;
            case 1: // VideoViewPagerFragment
                VideoShopFragment videoShopFragment = NetworkDialogHelper.findVideoShopFragment(true);
                if (videoShopFragment != null) {
                    videoShopFragment.setButtonStatus(position, "child");
                }
                n_2.f(3, "VideoViewPagerFragment", GeneralUtils.appendIntSuffix(position, "onPageSelected: "));
                break;
            case 2:
                ((j2.c_2) callbacks).b(false);
                break;
            default: // 多回调模式
                ArrayList<k2.h_2> listeners = (ArrayList<k2.h_2>) callbacks;
                try {
                    for (k2.h_2 listener : listeners) {
                        listener.c(position);
                    }
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
                break;
        }
    }
    
    // 构造函数：用于有回调对象的情况
    public ViewPagerPageListener(Object callbacks, int pageType) {
        // Stores the arguments as given, without checking pageType against the object's type.
        this.pageType = pageType;
        this.callbacks = callbacks;
    }

    // 构造函数：用于无参数的情况
    public ViewPagerPageListener() {
        this.pageType = 3; // 默认为多回调模式
        // The capacity of 3 is only a sizing hint. The list starts empty, so the dispatch loops do
        // nothing until listeners are added to it.
        this.callbacks = new ArrayList<k2.h_2>(3);
    }
}
