/*
 * Handles a click by navigating up from the given fragment: kind 0 casts it to
 * VideoContent2Fragment and any other kind to VideoDetailFragment, so a mismatched pairing throws
 * ClassCastException.
 */
package com.galveria.vrplay.module.videoshop.fragment

import android.view.View
import com.galveria.vrplay.base.BaseFocusFragment
import ext.AppUtils

class FragmentClickListener(private val fragment: BaseFocusFragment<*>, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> AppUtils.findNavController(fragment as VideoContent2Fragment).navigateUp()
            else -> AppUtils.findNavController(fragment as VideoDetailFragment).navigateUp()
        }
    }
}
