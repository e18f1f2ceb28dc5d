/*
 * Every lifecycle method is empty; the only state is the watched activity and
 * currentlyRecreatingToken, which callers set and read from outside.
 */
package recreate

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Watches the activity being recreated (DispatchRunnable kind 13). */
class RecreateCallbacks(@JvmField val activity: Activity) : Application.ActivityLifecycleCallbacks {
    @JvmField var currentlyRecreatingToken: Any? = null

    /**
     * The activity parameter is the one the event is for, which may differ from the held activity.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
