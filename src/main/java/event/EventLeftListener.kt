/*
 * onAction moves focus to the video shop's current menu item. A null fragment or item view ends
 * the safe-call chain without effect, and kind is stored but never read.
 */
package event

import app.click.StateNetRetryAction
import app.click.StateRetryAction
import app.ui.dialog.NetworkDialogHelper

/**
 * Left on a state page's button of the video "more" list (kind 12 on the error page, 13 on the
 * no-network page): focus goes back to the video shop's current menu item.
 */
class EventLeftListener(val kind: Int) : StateRetryAction, StateNetRetryAction {
    override fun onAction() {
        NetworkDialogHelper.findVideoShopFragment(true)?.findCurrentItemView()?.requestFocus()
    }
}
