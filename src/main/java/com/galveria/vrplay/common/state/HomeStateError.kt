/*
 * Shows a home-screen error page with a reload button and a message. The button's click and its
 * down-arrow key are forwarded to actions set through retry and eventDown. onCreateView inflates
 * HomeStateBinding into mBinding. onViewCreated then finds the button and the text inside its
 * content view and wires them. getFocusView hands the button out so a caller can move focus to it.
 * The listeners read the action fields when an event arrives, so actions set after the page is
 * built still take effect.
 */
package com.galveria.vrplay.common.state

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.click.HomeRetryAction
import com.galveria.vrplay.IdRes
import com.galveria.vrplay.StringRes
import com.galveria.vrplay.fyext.getAppString
import com.hjq.shape.view.ShapeTextView
import com.zy.multistatepage.MultiStateContainer
import databinding.HomeStateBinding
import com.zy.multistatepage.MultiState

class HomeStateError : MultiState() {
    private lateinit var mBinding: HomeStateBinding
    /**
     * Each setter replaces the earlier action. While a field is null, the matching click or key
     * press does nothing.
     */
    private var retry: HomeRetryAction? = null
    private var eventDown: HomeRetryAction? = null

    fun retry(retry: HomeRetryAction) {
        this.retry = retry
    }

    fun eventDown(retry: HomeRetryAction) {
        this.eventDown = retry
    }

    /**
     * Returns null instead of throwing when called before onCreateView has assigned mBinding,
     * because the uninitialized lateinit access is caught here.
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

        var retry = mBinding.content.findViewById<ShapeTextView>(IdRes.cv_reload)


        retry?.run {
            // The qualified this is needed because the local button variable, also named retry,
            // shadows the action field.
            setOnClickListener { this@HomeStateError.retry?.onAction() }
            setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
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
                StringRes.str_retry,
                this
            )
            text = str
        }
        var textview = mBinding.content.findViewById<TextView>(IdRes.tv_text)
        textview?.run {
            var str = getAppString(
                StringRes.error_get_data,
                this
            )
            textview.text =str
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    companion object {
        /** What a click on the page's button does (ClickDispatcher kinds 0-4). */
        @JvmStatic
        fun onRetryClick(state: HomeStateError, view: View) {
            state.retry?.onAction()
        }
    }
}
