/*
 * Pairs a menu's item actions with its list adapter; a refresh asks the adapter to update, which
 * runs its callback unless suspended.
 */
package navmenu

import androidx.appcompat.view.menu.MenuItemImpl

/** A navigation drawer's menu and its list (ui.click.ClickDispatcher kind 3). */
class NavMenuPresenter(@JvmField val menu: ItemActions, @JvmField val menuAdapter: MenuAdapter) {
    fun refresh(force: Boolean) = menuAdapter.update()

    fun interface ItemActions {
        fun performItemAction(item: MenuItemImpl?, presenter: NavMenuPresenter, flags: Int): Boolean
    }

    /** The drawer's list; while suspended it ignores updates. */
    class MenuAdapter(private val onUpdate: Runnable) {
        @JvmField var suspended = false
        @JvmField var checkedItem: MenuItemImpl? = null

        /**
         * Only records the checked item and does not call update.
         */
        fun selectItem(item: MenuItemImpl) {
            checkedItem = item
        }

        fun update() {
            // Updates made while suspended are dropped, not queued, so a refresh is needed after
            // suspended is cleared.
            if (!suspended) onUpdate.run()
        }
    }
}
