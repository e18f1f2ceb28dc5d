/*
 * Shows a not-logged-in page on the StateErrorBinding layout: it sets the image to the avatar
 * drawable, shows the not-logged-in tip and labels the button for logging in. A click runs the
 * retry action, which is the action behind that login button. Each arrow key-down runs its
 * direction action and is consumed. onCreateView assigns mBinding and must come before
 * onViewCreated, and before any call to getFocusView that should return the button.
 */
package com.galveria.vrplay.common.state

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import app.click.NotLoginAction
import com.galveria.vrplay.DrawableRes
import com.galveria.vrplay.StringRes
import com.galveria.vrplay.fyext.getAppString
import com.zy.multistatepage.MultiStateContainer
import databinding.StateErrorBinding
import com.zy.multistatepage.MultiState

class StateNotLogin : MultiState() {
    private lateinit var mBinding: StateErrorBinding
    private var retry: NotLoginAction? = null
    private var eventTop: NotLoginAction? = null
    private var eventLeft: NotLoginAction? = null
    private var eventRight: NotLoginAction? = null
    /**
     * Each direction slot holds at most one action, and a later setter call replaces it. A null
     * slot still swallows its arrow key.
     */
    private var eventDown: NotLoginAction? = null


    fun retry(retry: NotLoginAction) {
        this.retry = retry
    }

    fun eventTop(retry: NotLoginAction) {
        this.eventTop = retry
    }
    fun eventLeft(retry: NotLoginAction) {
        this.eventLeft = retry
    }

    fun eventRight(retry: NotLoginAction) {
        this.eventRight = retry
    }

    fun eventDown(retry: NotLoginAction) {
        this.eventDown = retry
    }

    /**
     * Before onCreateView, the lateinit mBinding is unset. The resulting exception is printed and
     * null is returned.
     */
    fun getFocusView(): View? {
        try {
            var retry = mBinding.button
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
        mBinding = StateErrorBinding.inflate(inflater, container)
        return mBinding.root
    }

    override fun onViewCreated(view: View) {
        // Sets the image here, whereas the error pages built on the same binding leave it as the
        // layout has it.
        mBinding.image.setImageResource(DrawableRes.avatar)
        var str = getAppString(StringRes.tip_not_login, mBinding)
        mBinding.text.setText(str)
        val retryAction = View.OnClickListener {
            retry?.onAction()
        }
        // Key-up events and non-arrow keys return false, leaving them to the button's default key
        // handling.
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
            text = getAppString(StringRes.action_login, mBinding)
            setOnKeyListener(keyAction)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    companion object {
        /** What a click on the page's button does (ClickDispatcher kinds 0-4). */
        @JvmStatic
        fun onRetryClick(state: StateNotLogin, view: View) {
            // Does nothing if retry was never called.
            state.retry?.onAction()
        }
    }
}
