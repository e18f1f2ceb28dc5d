package com.galveria.vrplay.module.login.fragment

import android.widget.FrameLayout

class PagerIndicatorListener(private val fragment: LoginFragment) :
    h2.i {
    /**
     * The left margin is selectedTab × (position + offset) px. For example, 200 × (1 + 0.5) = 300.
     */
    override fun d(
        positionOffset: Float,
        position: Int
    ) {
        (fragment.binding.indicator.layoutParams as FrameLayout.LayoutParams).leftMargin =
            (fragment.selectedTab!! * (position + positionOffset)).toInt()
        // Reassigning layoutParams makes the view apply the changed margin.
        fragment.binding.indicator.layoutParams = fragment.binding.indicator.layoutParams
    }

    override fun a(value: Int) {
    }

    override fun b(value: Int) {
    }
}
