/*
 * Test fragment that inflates the shared color layout and fills its color view with opaque yellow;
 * F2 uses the same layout with red.
 */
package com.galveria.vrplay.test

import android.view.LayoutInflater
import android.view.ViewGroup
import com.galveria.vrplay.base.BaseFocusFragment
import databinding.FragmentColorBinding
import app.view.ViewProvider

class F1 : BaseFocusFragment<FragmentColorBinding>() {
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewProvider {
        return FragmentColorBinding.inflate(inflater, container)
    }
    override fun setupViews() {
        binding.colorView.setBackgroundColor(0xFFFFFF00.toInt())
    }
}
