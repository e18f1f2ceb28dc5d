/*
 * Reacts to focus changes for three kinds of target, chosen by kind. Kind 0 refreshes a
 * ClearableInput's clear icon. Kind 1 records the focus on an ItemHolder, updates its state and,
 * on focus loss, closes its popup and resets showPending. Any other kind, for an
 * AppManagementFragment, logs the change and on focus gain selects the tab matching the focused
 * view. The two private extensions map short names onto TabLayout's getTabAt and selectTab.
 */
package app.ui.focus

import android.view.View
import com.galveria.vrplay.module.appshop.fragment.AppManagementFragment
import databinding.AppManagementBinding
import util.Logger
import com.google.android.material.tabs.TabLayout

// The TabLayout members named below, on the real API.
private fun TabLayout.g(index: Int) = getTabAt(index)
private fun TabLayout.j(tab: TabLayout.Tab?, updateIndicator: Boolean) = selectTab(tab, updateIndicator)

class FocusChangeDispatcher(@JvmField val target: Any, val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(changedView: View?, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                target as ClearableInput
                target.setClearIconVisible(target.shouldShowClearIcon())
            }

            1 -> {
                target as ItemHolder
                target.focused = hasFocus
                target.updateState()
                if (!hasFocus) {
                    target.setPopupShowing(false)
                    target.showPending = false
                }
            }

            else -> {
                val fragment = this.target as AppManagementFragment
                // changedView must not be null for this kind, because the !! throws before the log
                // line is written.
                Logger.log(3, "AppManagementFragment", "onFocusChangeListener hasFocus()=" + changedView!!.hasFocus() + "  ")
                // getTabIndex maps the view to a tab index, and selectTab with true also moves the
                // tab indicator; focus loss leaves the selected tab unchanged.
                if (hasFocus) {
                    (fragment.getBinding() as AppManagementBinding).tabLayout.j(
                        (fragment.getBinding() as AppManagementBinding).tabLayout.g(AppManagementFragment.getTabIndex(changedView)),
                        true
                    )
                }
            }
        }
    }
}
