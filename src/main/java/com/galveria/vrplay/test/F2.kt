/*
 * Test fragment that inflates the shared color layout and fills its color view with opaque red; F1
 * uses the same layout with yellow.
 */
package com.galveria.vrplay.test

import android.view.LayoutInflater
import android.view.ViewGroup
import com.galveria.vrplay.base.BaseFocusFragment
import databinding.FragmentColorBinding
import app.view.ViewProvider

class F2 : BaseFocusFragment<FragmentColorBinding>() {
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewProvider {
        return FragmentColorBinding.inflate(inflater, container)
    }
    override fun setupViews() {
        binding.colorView.setBackgroundColor(0xFFFF0000.toInt())
    }
}
