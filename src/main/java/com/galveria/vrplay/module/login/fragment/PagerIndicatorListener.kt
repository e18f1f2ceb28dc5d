/*
 * Slides the tab indicator under a ViewPager as its pages scroll, reading the fragment's binding
 * and tab width on every scroll step; the other page callbacks do nothing.
 */
package com.galveria.vrplay.module.login.fragment

import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager

class PagerIndicatorListener(private val fragment: LoginFragment) :
    ViewPager.OnPageChangeListener {
    /**
     * The left margin is tabWidth × (position + offset) px. For example, 200 × (1 + 0.5) = 300.
     */
    override fun onPageScrolled(position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        (fragment.binding.indicator.layoutParams as FrameLayout.LayoutParams).leftMargin =
            (fragment.tabWidth!! * (position + positionOffset)).toInt()
        // Assigning layoutParams again, even to the same object, makes the view request a new
        // layout, so the changed margin actually moves the indicator.
        fragment.binding.indicator.layoutParams = fragment.binding.indicator.layoutParams
    }

    override fun onPageSelected(value: Int) {
    }

    override fun onPageScrollStateChanged(value: Int) {
    }
}
