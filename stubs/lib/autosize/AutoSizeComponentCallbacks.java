// Stand-in for AndroidAutoSize (me.jessyan:autosize), under the package the app imports: a small
// stand-in written from the app's callers (common/startup/AutoSizeStartup.kt, base/BaseActivity.kt).
package autosize;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.WindowManager;

/** Registered on the Application: refreshes the config's screen size after a configuration change. */
public class AutoSizeComponentCallbacks implements ComponentCallbacks {
    private final AutoSizeConfig config;
    private final Application application;

    public AutoSizeComponentCallbacks(AutoSizeConfig config, Application application) {
        this.config = config;
        this.application = application;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // AndroidAutoSize also reloads initScaledDensity when fontScale changes; this stub updates
        // only the screen size.
        Point size = new Point();
        ((WindowManager) application.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRealSize(size);
        config.screenWidth = size.x;
        config.screenHeight = size.y;
        AutoSizeLog.d("onConfigurationChanged: screenWidth = " + size.x + ", screenHeight = " + size.y);
    }

    @Override
    public void onLowMemory() {
    }
}
