package com.galveria.vrplay.base

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import databinding.ActivityMainBinding
import app.ui.dialog.NetworkDialogHelper
import java.lang.ref.WeakReference
import listener.FocusChangeListener
import app.view.ViewProvider
import util.Logger

/**
 * Remembers whether its view held focus so focus can be handed back to the main activity's
 * focusView.
 */
abstract class BaseFocusFragment<T : ViewProvider> : BaseFragment<T>() {

    private var hadFocus = false
    private val focusListener = FocusChangeListener(this)
    var lastFocusedView: WeakReference<View>? = null

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Added here and removed in onDestroyView; removal is skipped on a dead ViewTreeObserver, which would
        // throw.
        binding.root.viewTreeObserver.addOnGlobalFocusChangeListener(focusListener)
    }

    override fun onDestroyView() {
        // lifecycle callback flag of the base class
        super.onDestroyView()
        if (hadFocus) {
            NetworkDialogHelper.activityRef?.get()?.let {
                (it.binding as ActivityMainBinding).focusView
            }?.requestFocus()
        }

        binding.root.viewTreeObserver?.takeIf { it.isAlive }
            ?.removeOnGlobalFocusChangeListener(focusListener)
    }

    final override fun onStop() {
        // lifecycle callback flag of the base class
        super.onStop()
        // Read before focus moves away; cleared only when focus was actually handed over, so onDestroyView can
        // still restore it later.
        hadFocus = binding.root.hasFocus()
        (requireActivity() as? BaseActivity<*>)?.let { act ->
            // current lifecycle state of the activity
            val atLeast = act.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
            Logger.log(Log.DEBUG, "${BaseFragment::class.java.simpleName}", "onStop RESUMED atLeast $atLeast")
            if (atLeast && hadFocus) {
                NetworkDialogHelper.activityRef?.get()?.let {
                    (it.binding as ActivityMainBinding).focusView
                }?.requestFocus()
                hadFocus = false
            }
        }
        Logger.log(Log.DEBUG, "${BaseFragment::class.java.simpleName}", "onStop hasFocus ")
    }

}
