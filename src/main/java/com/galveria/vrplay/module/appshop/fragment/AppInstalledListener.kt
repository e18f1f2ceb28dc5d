/*
 * Handles key presses and clicks on the installed-apps list of AppInstalledFragment. Pressing up
 * on a focused item sends focus to the parent's top edge view, and clicking an item opens the
 * system uninstall screen for that app's package.
 */
package com.galveria.vrplay.module.appshop.fragment

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.KeyEvent
import android.view.View
import com.galveria.vrplay.module.appshop.model.AppInfo
import util.Logger
import app.focus.FocusAdapter
import focus.FocusClickListener as FocusItemClickListener
import app.focus.FocusKeyHandler
import unnamed.GeneralUtils
import focus.FocusEdgeListener

class AppInstalledListener(private val fragment: AppInstalledFragment) : FocusKeyHandler,
    FocusItemClickListener {

    override fun onKey(
        adapter: FocusAdapter,
        view: View,
        position: Int,
        keyCode: Int,
        event: KeyEvent,
        isFocus: Boolean
    ): Boolean {
        var isFocus = isFocus
        // Only a focused item reacts. The incoming isFocus is returned unchanged, so an unfocused
        // item reports false and a focused one reports true, whatever the key.
        if (isFocus) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // If the parent is not a FocusEdgeListener, the as? cast gives null, and the up
                // press is still reported as handled without moving focus.
                val parentFragment = fragment.parentFragment as? FocusEdgeListener
                parentFragment?.getFocusEdgeTop()?.requestFocus()
                isFocus = true
            } else {
                Logger.log(Log.DEBUG, "AppInstalledFragment", "onKeyListener result=$isFocus")
            }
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
        val appInfo = fragment.mAdapter.getItem(position) as AppInfo?
        appInfo?.packageName?.let { packageName ->
            try {
                Logger.print("AppInstalledFragment", "removeApp: $packageName")
                // ACTION_DELETE with a package URI asks the system to uninstall that package.
                // NEW_TASK lets the screen start from this context, and EXCLUDE_FROM_RECENTS keeps
                // it out of the recents list.
                val intent = Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null)).apply {
                    // 添加必要的 Flags
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                }
                // requireContext throws when the fragment is detached, and startActivity throws
                // when nothing handles the intent; both are only logged below.
                fragment.requireContext().startActivity(intent)
            } catch (e: Exception) {
                Logger.print("AppInstalledFragment", GeneralUtils.concat("removeApp: ", e.message))
            }
        }
    }
}
