// Stand-in for AndroidAutoSize (me.jessyan:autosize), under the package the app imports: a small
// stand-in written from the app's callers (common/startup/AutoSizeStartup.kt, base/BaseActivity.kt).
package autosize;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Runs adaptStrategy on every activity when it is created and when it is started. */
public class ActivityLifecycleCallbacksImpl implements Application.ActivityLifecycleCallbacks {
    public AutoAdaptStrategy adaptStrategy;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // AndroidAutoSize also registers fragment lifecycle callbacks here when custom fragments
        // are on; this stub only adapts the activity.
        adapt(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        adapt(activity);
    }

    private void adapt(Activity activity) {
        if (adaptStrategy != null) adaptStrategy.applyAdapt(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
