// Stand-in for AndroidAutoSize (me.jessyan:autosize), under the package the app imports: a small
// stand-in written from the app's callers (common/startup/AutoSizeStartup.kt, base/BaseActivity.kt).
package autosize;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the design size from the manifest's application meta-data "design_width_in_dp" and
 * "design_height_in_dp" (ints); a missing entry keeps the value already in the config.
 */
public class ConfigTask implements Runnable {
    private final AutoSizeConfig config;
    private final Context context;

    public ConfigTask(AutoSizeConfig config, Context context) {
        this.config = config;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData == null) return;
            config.designWidthInDp = metaData.getInt("design_width_in_dp", config.designWidthInDp);
            config.designHeightInDp = metaData.getInt("design_height_in_dp", config.designHeightInDp);
            AutoSizeLog.d("meta-data: designWidthInDp = " + config.designWidthInDp
                    + ", designHeightInDp = " + config.designHeightInDp);
        } catch (PackageManager.NameNotFoundException e) {
            AutoSizeLog.d("meta-data not read: " + e);
        }
    }
}
