/*
 * Serves AppOwnedFragment's owned-apps list as key handler, click handler, and the action for its
 * not-logged-in and retry states. Up on a focused item moves focus to the parent management
 * fragment's top edge. Clicking an app that is not installed opens its detail page, keyed by the
 * app id. What the state action does depends on the mode passed at construction.
 */
package com.galveria.vrplay.module.appshop.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import app.click.NotLoginAction
import app.click.StateRetryAction
import ce.NavExtensions
import com.galveria.vrplay.IdRes
import com.galveria.vrplay.http.bean.app.AppBean
import com.galveria.vrplay.module.login.fragment.LoginFragment
import app.focus.FocusAdapter
import focus.FocusClickListener as FocusItemClickListener
import app.focus.FocusKeyHandler

class AppOwnedListener(private val fragment: AppOwnedFragment,private val mode:Int) : FocusKeyHandler,
    FocusItemClickListener,NotLoginAction, StateRetryAction {

    override fun onKey(
        adapter: FocusAdapter,
        view: View,
        position: Int,
        keyCode: Int,
        event: KeyEvent,
        isFocus: Boolean
    ): Boolean {
        var isFocus = isFocus
        // Any other key, or an unfocused item, returns isFocus exactly as it was passed in.
        if (isFocus && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            val parentFragment =
                fragment.parentFragment as? AppManagementFragment
            parentFragment?.getFocusEdgeTop()?.requestFocus()
            isFocus = true
        }
        return isFocus
    }

    /**
     * 应用点击监听
     */
    override fun onItemClick(
        adapter: FocusAdapter,
        view: View,
        position: Int
    ) {
        // Empty positions and apps already installed do nothing on click.
        if((fragment.adapter.getItem(position) as AppBean?)!=null) {
            (fragment.adapter.getItem(position) as AppBean?)?.let {
                if (!it.isInstalled) {
                    val bundle = Bundle()
                    bundle.putString("id",it.id)
                    NavExtensions.findNavController(fragment).navigate(IdRes.appDetailFragment, bundle, null)
                }
            }
        }
    }

    /**
     * Mode 2 shows a cancelable login dialog and mode 4 reloads the owned list through the view
     * model. Mode 3 and every other value return focus to the management view.
     */
    override fun onAction() {
        when (mode) {
            2 -> {
                LoginFragment().run {
                    isCancelable = true
                    show(fragment.parentFragmentManager, "loginFragment")
                }
            }
            3 ->{
                fragment.focusManagementView()
            }
            4 ->{
                fragment.viewModel.refreshOwnedList()
            }
            else ->{
                fragment.focusManagementView()
            }
        }
    }
}
