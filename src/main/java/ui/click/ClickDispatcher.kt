/*
 * Routes view clicks for several widgets through one listener, with kind choosing how target is
 * cast and handled. Kind 0 advances a download button through its states. Kind 1 forwards alert
 * button messages, kind 2 updates a track selection view, and kinds 3 and 6 run navigation menu
 * items. Kind 4 finishes an action mode, kind 5 collapses a toolbar action view, and any other
 * kind cancels a sheet dialog on an outside touch. The extension members above the class read and
 * write private library fields and methods by name. As a result, their writes change the widget's
 * own state and not a copy.
 */
package ui.click

import action.ActionModeHandle
import alert.AlertPanel
import android.content.res.TypedArray
import android.os.Message
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.galveria.vrplay.R
import com.galveria.vrplay.common.widget.DownloadProgressButton
import com.galveria.vrplay.module.appshop.fragment.DownloadActionHandler
import com.galveria.vrplay.module.appshop.fragment.UninstallAction
import com.google.android.exoplayer2.ui.TrackSelectionView
import com.google.android.material.internal.NavigationMenuItemView
import com.google.android.material.navigation.NavigationBarItemView
import com.google.android.material.navigation.NavigationBarMenuView
import dialog.ConfirmDialog
import dialog.DismissAction
import download.DownloadTasks
import logging.Logger
import navmenu.NavMenuPresenter
import sheet.SheetDialog
import unnamed.TagChecks
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuItemImpl
import androidx.appcompat.view.menu.MenuPresenter
import android.widget.CheckedTextView
import util.callPrivate
import util.privateField
import util.setPrivateField
import androidx.fragment.app.Fragment

/** The page's context, as the download button's kind names it. */
private fun Fragment.R() = requireContext()

// The library members the merged kinds name, on the real API (private ones reached by name).
private val TrackSelectionView.a: CheckedTextView get() = privateField("disableView")
/**
 * a, b and c read TrackSelectionView's private disable view, default view and overrides map on
 * every access.
 */
private val TrackSelectionView.b: CheckedTextView get() = privateField("defaultView")
private val TrackSelectionView.c: MutableMap<*, *> get() = privateField("overrides")
/**
 * Assigning f writes the view's private isDisabled field directly.
 */
private var TrackSelectionView.f: Boolean
    get() = privateField("isDisabled")
    set(value) = setPrivateField("isDisabled", value)
private fun Map<*, *>.size() = size
/** The toolbar's expanded action view: collapsing it is Toolbar.collapseActionView. */
private val Toolbar.L get() = this
/**
 * Gives the toolbar itself only while it has an expanded action view, and null otherwise.
 */
private val Toolbar.expandedItem get() = takeIf { it.hasExpandedActionView() }
private val NavigationBarMenuView.E: MenuBuilder get() = privateField("menu")
private val NavigationBarMenuView.D: MenuPresenter get() = privateField("presenter")
/**
 * On a null item this does nothing and returns null.
 */
private fun MenuItemImpl?.setChecked(checked: Boolean) = this?.setChecked(checked)

// Each kind handles clicks for a different target.
class ClickDispatcher(@JvmField val target: Any, @JvmField val kind: Int) : View.OnClickListener {
    // Each branch casts target, and sometimes v, to the type its kind expects. A mismatch throws
    // ClassCastException.
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val button = target as DownloadProgressButton
                // A button with no action listener ignores all clicks.
                if (button.actionListener == null) return
                when (button.state) {
                    // State 1 starts the download, then moves the button to state 2 with progress
                    // 0.
                    1 -> {
                        (button.actionListener as DownloadActionHandler).startDownload()
                        DownloadProgressButton.applyState(button, 2)
                        DownloadProgressButton.applyProgress(button, 0)
                    }
                    2 -> {
                        // Pausing happens only when pauseEnabled is set. Otherwise a click in
                        // state 2 does nothing.
                        if (button.pauseEnabled) {
                            val listener = button.actionListener as DownloadActionHandler
                            Logger.log("AppDetailFragment", "clickPause")
                            val taskId = listener.appItem.getTaskId()
                            DownloadTasks.instance.pause(taskId)
                            DownloadProgressButton.applyState(button, 3)
                        }
                    }
                    3 -> {
                        val listener = button.actionListener as DownloadActionHandler
                        Logger.log("AppDetailFragment", "clickResume")
                        listener.startDownload()
                        DownloadProgressButton.applyState(button, 2)
                        // Resuming keeps the stored progress, truncated to Int, so 42.7 redraws as
                        // 42.
                        DownloadProgressButton.applyProgress(button, button.progress.toInt())
                    }
                    4 -> {
                        val listener = button.actionListener as DownloadActionHandler
                        val fragment = listener.fragment
                        // State 4 asks before uninstalling. Cancel goes to DismissAction and
                        // confirm goes to UninstallAction with the page's app item.
                        val builder = ConfirmDialog(fragment.R())
                        val cancelListener = DismissAction(builder, 1)
                        val confirmListener = UninstallAction(builder, fragment, listener.appItem)
                        val message = fragment.getString(R.string.str_unistallQ)
                        val negButton = fragment.getString(R.string.str_cancel)
                        val posButton = fragment.getString(R.string.str_uninstall)
                        builder.show(message, negButton, posButton, cancelListener, confirmListener)
                        Logger.log("AppDetailFragment", "clickFinish")
                    }
                    5 -> {
                        val listener = button.actionListener as DownloadActionHandler
                        // State 5 only logs. States outside 1 to 7 do nothing.
                        Logger.log("AppDetailFragment", "clickInstalling")
                    }
                    6 -> {
                        val listener = button.actionListener as DownloadActionHandler
                        listener.openApp()
                    }
                    7 -> (button.actionListener as DownloadActionHandler).clickBuy()
                }
                return
            }
            1 -> {
                val dialog = target as AlertPanel
                var message: Message? = null
                // The message is matched by identity to the button that was clicked.
                // Message.obtain copies the stored template, so the template stays reusable for
                // later clicks.
                if (v === dialog.positiveButton && dialog.positiveMessage != null) {
                    message = Message.obtain(dialog.positiveMessage)
                } else if (v === dialog.negativeButton && dialog.negativeMessage != null) {
                    message = Message.obtain(dialog.negativeMessage)
                } else if (v === dialog.neutralButton && dialog.neutralMessage != null) {
                    message = Message.obtain(dialog.neutralMessage)
                }
                message?.sendToTarget()
                // Whichever button is clicked, and even with no button message, a what=1 message
                // carrying dialogInterface is sent after any button message.
                dialog.handler.obtainMessage(1, dialog.dialogInterface).sendToTarget()
                return
            }
            2 -> {
                val selectionView = target as TrackSelectionView
                val disableView = selectionView.a
                val override = selectionView.c
                val defaultView = selectionView.b
                when (v) {
                    // Both the disable and default views clear all overrides. They differ only in
                    // the disabled flag.
                    disableView -> {
                        selectionView.f = true
                        override.clear()
                    }
                    defaultView -> {
                        selectionView.f = false
                        override.clear()
                    }
                    else -> {
                        selectionView.f = false
                        // A track view must carry a non-null tag, or checkNotNull throws
                        // IllegalStateException before the private click handler runs.
                        val data = checkNotNull(v.tag)
                        TagChecks.verify(data)
                        selectionView.callPrivate("onTrackViewClicked", v)
                    }
                }
                selectionView.a.setChecked(selectionView.f)
                // Default is checked only when tracks are not disabled and no override remains. An
                // override added by a track click leaves it unchecked.
                selectionView.b.setChecked(!selectionView.f && override.size() == 0)
                // The track views take their checks too, and the view's listener hears of the change.
                selectionView.callPrivate("updateViewStates")
                selectionView.privateField<TrackSelectionView.TrackSelectionListener?>("listener")
                    ?.onTrackSelectionChanged(selectionView.isDisabled, selectionView.overrides)
            }
            3 -> {
                val itemView = v as NavigationMenuItemView
                val adapter = target as NavMenuPresenter
                val drawerLayout = adapter.menuAdapter
                if (drawerLayout != null) {
                    // The menu adapter is marked suspended while the item action runs and is
                    // unmarked afterwards.
                    drawerLayout.suspended = true
                }
                val itemData = itemView.getItemData()
                val handled = adapter.menu.performItemAction(itemData, adapter, 0)
                var refresh = true
                // The adapter selects the item and refreshes only when the item is checkable and
                // the action was handled. Otherwise neither happens.
                if (itemData != null && itemData.isCheckable && handled) {
                    adapter.menuAdapter.selectItem(itemData)
                } else {
                    refresh = false
                }
                val currentAdapter = adapter.menuAdapter
                if (currentAdapter != null) {
                    currentAdapter.suspended = false
                }
                if (refresh) {
                    adapter.refresh(false)
                }
                return
            }
            4 -> {
                val watcher = target as ActionModeHandle
                watcher.finish()
                return
            }
            5 -> {
                val targetToolbar = target as Toolbar
                val callback = targetToolbar.L
                // Clicking does nothing unless an action view is expanded.
                val menuItem = callback?.expandedItem
                if (menuItem != null) {
                    menuItem.collapseActionView()
                    return
                }
                return
            }
            6 -> {
                val menuItem = v as NavigationBarItemView
                val itemData = menuItem.getItemData()
                val menuView = target as NavigationBarMenuView
                // When the menu does not handle the item, the item is marked checked.
                if (!menuView.E.performItemAction(itemData, menuView.D, 0)) {
                    itemData.setChecked(true)
                }
                return
            }
            else -> {
                val dialog = target as SheetDialog
                // Clicks are ignored unless the dialog is cancelable and showing.
                if (dialog.cancelable && dialog.isShowing) {
                    // The window attribute is read once per dialog, defaults to true, and is
                    // cached. The TypedArray must be recycled after reading.
                    if (!dialog.touchOutsideResolved) {
                        val typedArray: TypedArray = dialog.getContext().obtainStyledAttributes(intArrayOf(android.R.attr.windowCloseOnTouchOutside))
                        dialog.cancelOnTouchOutside = typedArray.getBoolean(0, true)
                        typedArray.recycle()
                        dialog.touchOutsideResolved = true
                    }
                    if (dialog.cancelOnTouchOutside) {
                        dialog.cancel()
                    }
                }
                return
            }
        }
    }
}
