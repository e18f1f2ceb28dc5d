package com.galveria.vrplay.base

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import com.galveria.vrplay.MainActivity
import databinding.ActivityMainBinding
import app.ui.dialog.NetworkDialogHelper
import java.lang.ref.WeakReference
import listener.FocusChangeListener
import app.view.ViewProvider
import util.Logger

/**
 * Remembers whether its view held focus so focus can be handed back to the main activity's
 * defaultFocusView.
 */
abstract class BaseFocusFragment<T : ViewProvider> : BaseFragment<T>() {

    private var hadFocus = false
    private val focusListener = FocusChangeListener(this)
    var lastFocusedView: WeakReference<*>? = null

    final override fun M(view: View, savedInstanceState: Bundle?) {
        super.M(view, savedInstanceState)
        // Added here and removed in E; removal is skipped on a dead ViewTreeObserver, which would
        // throw.
        mBinding.view.viewTreeObserver.addOnGlobalFocusChangeListener(focusListener)
    }

    override fun E() {
        // lifecycle callback flag of the base class
        E = true
        if (hadFocus) {
            (NetworkDialogHelper.activityRef?.get() as MainActivity?)?.let {
                (it.mBinding as ActivityMainBinding).defaultFocusView
            }?.requestFocus()
        }

        mBinding.view.viewTreeObserver?.takeIf { it.isAlive }
            ?.removeOnGlobalFocusChangeListener(focusListener)
    }

    final override fun L() {
        // lifecycle callback flag of the base class
        E = true
        // Read before focus moves away; cleared only when focus was actually handed over, so E can
        // still restore it later.
        hadFocus = mBinding.view.hasFocus()
        (Q() as? BaseActivity<*>)?.let { act ->
            // current lifecycle state of the activity
            val atLeast = act.d.d.isAtLeast(Lifecycle.State.RESUMED)
            Logger.log(Log.DEBUG, "${BaseFragment::class.java.simpleName}", "onStop RESUMED atLeast $atLeast")
            if (atLeast && hadFocus) {
                (NetworkDialogHelper.activityRef?.get() as MainActivity?)?.let {
                    (it.mBinding as ActivityMainBinding).defaultFocusView
                }?.requestFocus()
                hadFocus = false
            }
        }
        Logger.log(Log.DEBUG, "${BaseFragment::class.java.simpleName}", "onStop hasFocus ")
    }

}
