/*
 * Runs NetworkDialogHelper with Robolectric while no network is active. checkNetwork must return
 * false and show the dialog, and the confirm button must start a settings screen and close the
 * dialog. Which screen it starts depends on whether one package is installed, so the confirm path
 * runs twice.
 */
package app.ui.dialog

import android.app.Application
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.galveria.vrplay.IdRes
import com.galveria.vrplay.test.DemoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NoNetworkDialogTest {

    @Test
    fun offlineShowsTheTipsAndConnectOpensVisionLiteSettingsElseWirelessSettings() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val activity = Robolectric.buildActivity(DemoActivity::class.java).setup().get()
        // A null active network makes the device look offline to any code that asks
        // ConnectivityManager.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

        assertFalse(NetworkDialogHelper.checkNetwork(activity))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("No network connection", dialog.findViewById<TextView>(IdRes.tv_msg).text.toString())
        dialog.findViewById<View>(IdRes.cv_confirm).performClick()
        // Without the package installed, confirm falls back to the wireless settings action.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).nextStartedActivity.action)
        assertFalse(dialog.isShowing)

        // Once the package is installed, confirm opens that package's settings activity, started
        // from the activity rather than the application.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.yitian.visionlite" })
        NetworkDialogHelper.showNoNetworkDialog(activity)
        ShadowDialog.getLatestDialog().findViewById<View>(IdRes.cv_confirm).performClick()
        assertEquals(
            "com.yitian.visionlite.components.VLSettings2",
            shadowOf(activity).nextStartedActivity.component?.className
        )
    }
}
