package com.galveria.vrplay.base

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.u_2
import binding.BaseBinding
import n1.r_2
import app.view.ViewProvider
import util.Logger

abstract class BaseFragment<T : ViewProvider> : r_2() {
    lateinit var mBinding: ViewProvider
    private var viewModelHash: Int = 0

    override fun C(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.log(Log.DEBUG, "${BaseFragment::class.java.simpleName}", "version: 3.0 ")
        // Assigned before M runs; touching mBinding earlier fails on the uninitialized lateinit.
        mBinding = createBinding(inflater, container)
        (mBinding as? BaseBinding)?.bindLifecycleOwner(this)
        return mBinding.view
    }

    override fun M(view: View, savedInstanceState: Bundle?) {
        setupViews()
        // Exceptions from r() are printed and swallowed so the view-model check below still runs.
        try {
            this.r()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The stored hash starts at 0, so onViewModelChanged normally runs on the first M and
        // afterwards only when the hash changes.
        if (viewModelHash != u_2.g(this).hashCode()) {
            onViewModelChanged()
            viewModelHash = u_2.g(this).hashCode()
        }
    }


    protected open fun onViewModelChanged() {
    }

    protected abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewProvider

    protected abstract fun setupViews()

}
