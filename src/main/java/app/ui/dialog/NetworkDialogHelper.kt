/*
 * Shared helpers that look into the main activity and drive the no-network dialog. Lookups go
 * through activityRef, which other code must set; while it is unset or its activity has been
 * collected, the fragment finders return null and the focus check returns false. checkNetwork
 * shows the dialog when offline; the dialog's connect button runs DialogActionListener kind 0,
 * which calls openNetworkSettings and then dismisses, while its cancel button only dismisses.
 */
package app.ui.dialog

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import com.galveria.vrplay.StringRes
import com.galveria.vrplay.MainActivity
import com.galveria.vrplay.fyext.getAppString
import com.galveria.vrplay.module.appshop.fragment.AppShopFragment
import com.galveria.vrplay.module.videoshop.fragment.VideoShopFragment
import databinding.ActivityMainBinding
import util.AppLauncher
import util.InstalledApp
import util.NetworkUtils
import java.lang.ref.WeakReference

object NetworkDialogHelper {
    /**
     * Held weakly, so this object does not keep the activity from being collected; it is read
     * again on every lookup.
     */
    @JvmField
    var activityRef: WeakReference<MainActivity>? = null

    val instance: NetworkDialogHelper get() = this

    /**
     * Scans the fragments that AppLauncher.getFragments reports for the activity's fragment
     * manager, in that order. Example: with requireResumed true and two AppShopFragments, the
     * first paused and the second resumed and visible, the second is returned; with requireResumed
     * false the first one is.
     */
    @JvmStatic
    fun findAppShopFragment(requireResumed: Boolean): AppShopFragment? {
        var reference = activityRef
        if (reference == null || reference.get() == null) {
            return null
        }
        reference = activityRef
        val mainActivity = reference?.get()
        // The reference is read a second time; if the activity was collected after the check
        // above, checkNotNull throws IllegalStateException.
        checkNotNull(mainActivity)
        for (fragment in AppLauncher.getFragments(mainActivity.supportFragmentManager)) {
            if (fragment is AppShopFragment) {
                // With requireResumed, the fragment also needs to be resumed and visible. Otherwise
                // the first AppShopFragment found is returned.
                if (!requireResumed || fragment.isResumed && fragment.isVisible) {
                    return fragment
                }
                if (!requireResumed) {
                    return fragment
                }
            }
        }
        return null
    }

    /**
     * Same selection rule as findAppShopFragment, applied to VideoShopFragment instances.
     */
    @JvmStatic
    fun findVideoShopFragment(requireResumed: Boolean): VideoShopFragment? {
        var reference = activityRef
        if (reference == null || reference.get() == null) {
            return null
        }
        reference = activityRef
        val mainActivity = reference?.get()
        checkNotNull(mainActivity)
        for (fragment in AppLauncher.getFragments(mainActivity.supportFragmentManager)) {
            if (fragment is VideoShopFragment) {
                if (!requireResumed || fragment.isResumed && fragment.isVisible) {
                    return fragment
                }
                if (!requireResumed) {
                    return fragment
                }
            }
        }
        return null
    }

    /**
     * True only when the activity is still alive, its binding's focusView is present and that view
     * holds focus, itself or in a descendant.
     */
    @JvmStatic
    fun isSettingsFocused(): Boolean {
        val mainActivity = activityRef
        if (mainActivity != null) {
            val activity = mainActivity.get()
            if (activity != null) {
                val binding = activity.getBinding() as ActivityMainBinding
                if (binding.focusView != null) {
                    return binding.focusView.hasFocus()
                }
            }
        }
        return false
    }

    /**
     * The dialog is made non-cancelable, so the user can only close it through its buttons. The
     * two listeners follow the two button labels in order: DialogClickListener kind 0 only
     * dismisses, and DialogActionListener kind 0 opens network settings and then dismisses. The
     * helper is returned so callers can dismiss it themselves.
     */
    fun showNoNetworkDialog(context: Context): LoadingDialogHelper {
        val dialog = LoadingDialogHelper(context)
        if (dialog.dialog != null) {
            dialog.dialog?.setCancelable(false)
        }
        val networkButtonClickListener = DialogClickListener(dialog, 0)
        val networkSettingsClickListener = DialogActionListener(context, 0, dialog)
        dialog.show(
            getAppString(StringRes.tips_no_network, this),
            getAppString(StringRes.str_cancel, this),
            getAppString(StringRes.action_connect_network, this),
            networkButtonClickListener,
            networkSettingsClickListener
        )
        return dialog
    }

    /**
     * Prefers the settings screen of one fixed external package and falls back to the system
     * wireless settings. A NameNotFoundException from getPackageInfo means that package is not
     * installed: it is printed and appInfo stays null, just as when getAppInfo returns null.
     */
    @JvmStatic
    fun openNetworkSettings(context: Context) {
        var appInfo: InstalledApp? = null
        try {
            val packageManager = AppLauncher.getApp().packageManager
            if (packageManager != null) {
                appInfo = AppLauncher.getAppInfo(
                    packageManager,
                    packageManager.getPackageInfo("com.yitian.visionlite", 0)
                )
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // The fallback is started from the application context, which is not an activity, so
        // FLAG_ACTIVITY_NEW_TASK is required for startActivity to accept the intent.
        if (appInfo == null) {
            // 未安装轻量版，使用系统设置
            AppLauncher.getApp().startActivity(
                Intent(Settings.ACTION_WIRELESS_SETTINGS).setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
            )
            return
        }

        // 打开轻量版设置
        try {
            val intent = Intent()
            val component = ComponentName(
                "com.yitian.visionlite", "com.yitian.visionlite.components.VLSettings2"
            )
            intent.component = component
            // The explicit component is started from the caller's context; if it cannot be found
            // or started, the exception is printed and nothing else happens, with no fallback to
            // system settings.
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Returns false after showing the no-network dialog when NetworkUtils reports no connection,
     * true otherwise; the dialog is not handed back, so callers cannot dismiss it from here.
     */
    fun checkNetwork(context: Context): Boolean {
        if (!NetworkUtils.isConnected()) {
            // 无网络
            showNoNetworkDialog(context)
            return false
        }
        return true
    }
}
