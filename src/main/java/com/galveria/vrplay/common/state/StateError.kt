/*
 * Shows a generic data-error page built from StateErrorBinding: a message and one button that runs
 * the retry action on click. Each arrow key pressed on the button runs its own action (eventTop,
 * eventLeft, eventRight, eventDown) and is consumed, so callers decide where focus goes next.
 * onCreateView must assign mBinding before onViewCreated sets the texts and listeners. btnView
 * exposes the button once that has happened.
 */
package com.galveria.vrplay.common.state

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import app.click.StateRetryAction
import com.galveria.vrplay.StringRes
import com.galveria.vrplay.fyext.getAppString
import com.zy.multistatepage.MultiStateContainer
import databinding.StateErrorBinding
import util.Logger
import com.zy.multistatepage.MultiState

class StateError : MultiState() {
    private lateinit var mBinding: StateErrorBinding
    private var retry: StateRetryAction? = null
    /**
     * The four direction actions are optional. An arrow press is consumed whether or not its
     * action is set, so with a null action focus stays on the button.
     */
    private var eventTop: StateRetryAction? = null
    private var eventLeft: StateRetryAction? = null
    private var eventRight: StateRetryAction? = null
    private var eventDown: StateRetryAction? = null


    fun retry(retry: StateRetryAction) {
        this.retry = retry
    }

    fun eventTop(retry: StateRetryAction) {
        this.eventTop = retry
    }
    fun eventLeft(retry: StateRetryAction) {
        this.eventLeft = retry
    }

    fun eventRight(retry: StateRetryAction) {
        this.eventRight = retry
    }
    fun eventDown(retry: StateRetryAction) {
        this.eventDown = retry
    }

    /**
     * Yields null, after logging, when read before onCreateView, because reading the unassigned
     * lateinit mBinding throws and the exception is caught.
     */
    val btnView: View? get() {
        try {
            var retry = mBinding.button
            return retry
        } catch (e: Exception) {
            Logger.error(e)
            return null
        }
    }

    override fun onCreateView(
        context: Context,
        inflater: LayoutInflater,
        container: MultiStateContainer
    ): View {
        mBinding = StateErrorBinding.inflate(inflater, container)
        return mBinding.root
    }

    override fun onViewCreated(view: View) {
        var str = getAppString(StringRes.error_get_data, mBinding)
        mBinding.text.setText(str)
        // Both listeners read the fields when an event fires, not when they are created, so
        // setters called after this method still apply.
        val retryAction = View.OnClickListener {
            retry?.onAction()
        }
        val keyAction = View.OnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        this.eventDown?.onAction()
                        return@OnKeyListener true
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        this.eventLeft?.onAction()
                        return@OnKeyListener true
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        this.eventRight?.onAction()
                        return@OnKeyListener true
                    }
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        this.eventTop?.onAction()
                        return@OnKeyListener true
                    }
                }
            }
            return@OnKeyListener false
        }
        mBinding.button.run {
            setOnClickListener(retryAction)
            text = getAppString(StringRes.str_retry, mBinding)
            setOnKeyListener(keyAction)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    companion object {
        /** What a click on the page's button does (ClickDispatcher kinds 0-4). */
        @JvmStatic
        fun onRetryClick(state: StateError, view: View) {
            state.retry?.onAction()
        }
    }
}
