/*
 * onAction asks the app shop's current menu item to take focus. If the fragment or the item view
 * is null, the safe calls stop the chain and nothing happens. kind is kept but not read.
 */
package event

import app.click.StateNetRetryAction
import app.click.StateRetryAction
import app.ui.dialog.NetworkDialogHelper

/**
 * Left on a state page's button of the app detail (kind 9 on the error page, 10 on the no-network
 * page): focus goes back to the app shop's current menu item.
 */
class EventLeftAction(val kind: Int) : StateRetryAction, StateNetRetryAction {
    override fun onAction() {
        NetworkDialogHelper.findAppShopFragment(true)?.getCurrentItemView()?.requestFocus()
    }
}
