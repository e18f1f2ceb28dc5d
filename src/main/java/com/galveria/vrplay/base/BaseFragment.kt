package com.galveria.vrplay.base

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import binding.BaseBinding
import androidx.fragment.app.Fragment
import app.view.ViewProvider
import util.Logger

abstract class BaseFragment<T : ViewProvider> : Fragment() {
    lateinit var binding: T
    private var viewModelHash: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.log(Log.DEBUG, "${BaseFragment::class.java.simpleName}", "version: 3.0 ")
        // Assigned before onViewCreated runs; touching binding earlier fails on the uninitialized lateinit.
        binding = createBinding(inflater, container) as T
        (binding as? BaseBinding)?.bindLifecycleOwner(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
        // Exceptions from flowObserver() are printed and swallowed so the view-model check below still runs.
        try {
            this.flowObserver()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The stored hash starts at 0, so onViewModelChanged normally runs on the first onViewCreated and
        // afterwards only when the hash changes.
        if (viewModelHash != lifecycleScope.hashCode()) {
            onViewModelChanged()
            viewModelHash = lifecycleScope.hashCode()
        }
    }


    protected open fun onViewModelChanged() {
    }

    protected abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewProvider

    protected abstract fun setupViews()

    /** Starts collecting the view model's flows; runs after setupViews. */
    open fun flowObserver() {
    }

    @JvmName("binding")
    fun getBinding(): T = binding
}
