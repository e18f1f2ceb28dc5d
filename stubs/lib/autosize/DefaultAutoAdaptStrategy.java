// Stand-in for AndroidAutoSize (me.jessyan:autosize), under the package the app imports: a small
// stand-in written from the app's callers (common/startup/AutoSizeStartup.kt, base/BaseActivity.kt).
package autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Sets density so that the design size in dp spans the screen:
 * density = screenWidth / designWidthInDp (heights when baseOnWidth is false), scaledDensity keeps
 * the device's font-scale ratio, densityDpi = density * 160. Applied to the activity's and the
 * application's DisplayMetrics (and to mTmpMetrics on MIUI/Xposed resources).
 */
public class DefaultAutoAdaptStrategy implements AutoAdaptStrategy {
    /**
     * AndroidAutoSize first checks the target for CancelAdapt and CustomAdapt; this stub never
     * does and always adapts to the global design size.
     */
    @Override
    public void applyAdapt(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        int screenSize = config.baseOnWidth ? config.screenWidth : config.screenHeight;
        int designSize = config.baseOnWidth ? config.designWidthInDp : config.designHeightInDp;
        if (!config.initialized || screenSize <= 0 || designSize <= 0) return;
        float density = (float) screenSize / designSize;
        float scaledDensity = density * (config.initScaledDensity / config.initDensity);
        int densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        apply(config, activity.getResources(), density, scaledDensity, densityDpi);
        apply(config, activity.getApplication().getResources(), density, scaledDensity, densityDpi);
    }

    private static void apply(AutoSizeConfig config, Resources resources, float density,
                              float scaledDensity, int densityDpi) {
        set(resources.getDisplayMetrics(), density, scaledDensity, densityDpi);
        if (config.miuiResources && config.tmpMetricsField != null) {
            try {
                DisplayMetrics tmp = (DisplayMetrics) config.tmpMetricsField.get(resources);
                if (tmp != null) set(tmp, density, scaledDensity, densityDpi);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                AutoSizeLog.d("mTmpMetrics not adapted: " + e);
            }
        }
    }

    private static void set(DisplayMetrics metrics, float density, float scaledDensity, int densityDpi) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = densityDpi;
    }
}
