/*
 * Exposes the main activity reference kept by NetworkDialogHelper, and BaseBinding extensions that
 * return null unless the binding is an ActivityMainBinding.
 */
package holders

import android.view.View
import app.ui.dialog.NetworkDialogHelper
import binding.BaseBinding
import databinding.ActivityMainBinding

/** The main activity, as NetworkDialogHelper holds it. */
object ActivityHolder {
    /**
     * This is a getter, so each read sees NetworkDialogHelper's current reference.
     */
    val mainActivityRef get() = NetworkDialogHelper.activityRef
}

/** Where the lists park focus while they are refreshed: the main screen's focus view. */
val BaseBinding.primaryFocusView: View? get() = (this as? ActivityMainBinding)?.focusView

/** The main screen's tab bar. */
val BaseBinding.tabView: View? get() = (this as? ActivityMainBinding)?.rvTabs
