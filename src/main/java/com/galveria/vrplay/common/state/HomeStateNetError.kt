/*
 * Shows the home-screen page for a missing network connection: a button labelled with the
 * connect-network string above a no-network message. onCreateView must run first to assign
 * mBinding. onViewCreated then wires the button found inside the content view, and getFocusView
 * exposes that button so it can take focus. A click runs the retry action and a down-arrow press
 * runs eventDown, and both fields are looked up at event time.
 */
package com.galveria.vrplay.common.state

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.click.NetRetryAction
import com.galveria.vrplay.IdRes
import com.galveria.vrplay.StringRes
import com.galveria.vrplay.fyext.getAppString
import com.hjq.shape.view.ShapeTextView
import com.zy.multistatepage.MultiStateContainer
import databinding.HomeStateBinding
import com.zy.multistatepage.MultiState

class HomeStateNetError : MultiState() {
    private lateinit var mBinding: HomeStateBinding
    /**
     * Null until the matching setter is called. Until then, a click or down-arrow press is
     * swallowed without effect.
     */
    private var retry: NetRetryAction? = null
    private var eventDown: NetRetryAction? = null

    fun retry(retry: NetRetryAction) {
        this.retry = retry
    }

    fun eventDown(retry: NetRetryAction) {
        this.eventDown = retry
    }

    /**
     * A call before onCreateView hits the uninitialized mBinding. The exception is printed and
     * null is returned, so callers must handle null.
     */
    fun getFocusView(): View? {
        try {
            var retry = mBinding.content.findViewById<View>(IdRes.cv_reload)
            return retry
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    override fun onCreateView(
        context: Context,
        inflater: LayoutInflater,
        container: MultiStateContainer
    ): View {
        mBinding = HomeStateBinding.inflate(inflater, container)
        return mBinding.root
    }

    override fun onViewCreated(view: View) {
        // If the content view has no view with this id, the safe calls below skip all button
        // setup.
        var retry = mBinding.content.findViewById<ShapeTextView>(IdRes.cv_reload)
        retry?.run {
            // Qualified with the class name because the local variable retry here is the button,
            // not the action.
            setOnClickListener { this@HomeStateNetError.retry?.onAction() }
            setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    // Up, left and right are consumed, so focus cannot leave the button in those
                    // directions. Down is consumed too, but it hands control to eventDown.
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            eventDown?.onAction()
                            return@setOnKeyListener true
                        }
                        // The other arrow keys are consumed
                        KeyEvent.KEYCODE_DPAD_UP,
                        KeyEvent.KEYCODE_DPAD_LEFT,
                        KeyEvent.KEYCODE_DPAD_RIGHT -> return@setOnKeyListener true
                    }
                }
                false
            }
            var str = getAppString(
                StringRes.action_connect_network,
                this
            )
            retry.text = str
        }
        var textview = mBinding.content.findViewById<TextView>(IdRes.tv_text)
        textview?.run {
            var str = getAppString(
                StringRes.tips_no_network,
                this
            )
            textview.text = str
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    companion object {
        /** What a click on the page's button does (ClickDispatcher kinds 0-4). */
        @JvmStatic
        fun onRetryClick(state: HomeStateNetError, view: View) {
            state.retry?.onAction()
        }
    }
}
