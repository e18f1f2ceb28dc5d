/*
 * Switches the fragment's ViewPager to this tab's page as soon as the tab gains focus; losing
 * focus changes nothing.
 */
package com.galveria.vrplay.module.login.fragment

import android.view.View

class TabFocusListener(
    private val fragment: LoginFragment, private val position: Int) :
    View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            fragment.binding.viewPager.currentItem = position
        }
    }
}
