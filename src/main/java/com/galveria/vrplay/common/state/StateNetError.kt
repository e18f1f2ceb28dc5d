/*
 * Shows the no-network page on the shared StateErrorBinding layout, with the button labelled for
 * connecting to the network and a no-network message. A click runs retry, and up, left and down
 * presses run eventTop, eventLeft and eventDown. mBinding is set in onCreateView, which has to
 * come before onViewCreated wires the button. btnView hands that button to callers for focus.
 */
package com.galveria.vrplay.common.state

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import app.click.StateNetRetryAction
import com.galveria.vrplay.StringRes
import com.galveria.vrplay.fyext.getAppString
import com.zy.multistatepage.MultiStateContainer
import databinding.StateErrorBinding
import util.Logger
import com.zy.multistatepage.MultiState

class StateNetError : MultiState() {
    private lateinit var mBinding: StateErrorBinding
    private var retry: StateNetRetryAction? = null
    private var eventTop: StateNetRetryAction? = null
    private var eventLeft: StateNetRetryAction? = null
    /**
     * There is no right-hand action. A right-arrow press is consumed with no effect, so focus
     * cannot move right from the button.
     */
    private var eventDown: StateNetRetryAction? = null

    fun retry(retry: StateNetRetryAction) {
        this.retry = retry
    }

    fun eventTop(retry: StateNetRetryAction) {
        this.eventTop = retry
    }

    fun eventLeft(retry: StateNetRetryAction) {
        this.eventLeft = retry
    }

    fun eventDown(retry: StateNetRetryAction) {
        this.eventDown = retry
    }

    /**
     * Catches the failure of reading mBinding before onCreateView, logs it and returns null.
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
        var str = getAppString(StringRes.tips_no_network, mBinding)
        mBinding.text.setText(str)
        // Created once each time the view is built. The click and key listeners look up the action
        // fields every time they fire, so later setter calls still take effect.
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
            text = getAppString(StringRes.action_connect_network, mBinding)
            setOnKeyListener(keyAction)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    companion object {
        /** What a click on the page's button does (ClickDispatcher kinds 0-4). */
        @JvmStatic
        fun onRetryClick(state: StateNetError, view: View) {
            state.retry?.onAction()
        }
    }
}
