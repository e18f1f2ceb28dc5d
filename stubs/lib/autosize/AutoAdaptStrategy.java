// Stand-in for AndroidAutoSize (me.jessyan:autosize), under the package the app imports: a small
// stand-in written from the app's callers (common/startup/AutoSizeStartup.kt, base/BaseActivity.kt).
package autosize;

import android.app.Activity;

/** Adapts an activity's display metrics; called by ActivityLifecycleCallbacksImpl. */
public interface AutoAdaptStrategy {
    /**
     * AndroidAutoSize's applyAdapt takes (Object target, Activity activity); this one takes only
     * the activity.
     */
    void applyAdapt(Activity activity);
}
