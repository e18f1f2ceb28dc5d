/*
 * A ViewPager subclass with the two standard view constructors, so it can be created from code or
 * inflated from a layout.
 */
package com.galveria.vrplay.module.appshop.fragment

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class NoScrollViewPager : ViewPager {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    // The flag is currently ignored.
    fun setScrollAllowed(allowed: Boolean) {
    }
}
