/*
 * Exposes AppDetailFragment and NetworkDialogHelper members under the names other code calls.
 * These are an alias for the uninstall confirm listener, a function that lets the page run a
 * confirmed uninstall, and focus and fragment lookups on the helper.
 */
package com.galveria.vrplay.module.appshop.fragment

import app.ui.dialog.NetworkDialogHelper
import com.galveria.vrplay.module.appshop.model.AppDetailVO

/** The uninstall dialog's confirm button, under the name ui.click.ClickDispatcher uses. */
typealias UninstallAction = UninstallConfirmClickListener

/** The confirmed uninstall of [detail] on its page. */
fun uninstallAppClickConfirm(detail: AppDetailVO, fragment: AppDetailFragment) = fragment.confirmUninstall(detail)

/** Whether focus is parked on the main activity's focus view, so a page that loads may take it. */
fun NetworkDialogHelper.isFocusMode() = isSettingsFocused()

/**
 * requireResumed is passed through unchanged, and findAppShopFragment decides what is returned.
 */
fun NetworkDialogHelper.getAppShopFragment(requireResumed: Boolean) = findAppShopFragment(requireResumed)

/**
 * Same pass-through as above, for the video shop page.
 */
fun NetworkDialogHelper.getVideoShopFragment(requireResumed: Boolean) = findVideoShopFragment(requireResumed)
