// Stand-in for AndroidAutoSize (me.jessyan:autosize), under the package the app imports: a small
// stand-in written from the app's callers (common/startup/AutoSizeStartup.kt, base/BaseActivity.kt).
package autosize;

import android.app.Application;
import com.example.autosize.unit.Subunits;
import java.lang.reflect.Field;

/** Screen-adaptation settings; filled in by AutoSizeStartup and BaseActivity, read by the strategy. */
public final class AutoSizeConfig {
    public static final AutoSizeConfig sharedInstance = new AutoSizeConfig();

    public static AutoSizeConfig getInstance() {
        return sharedInstance;
    }

    private AutoSizeConfig() {
    }

    /**
     * AndroidAutoSize fills these itself in init(application); this stub has no init, so its
     * callers must set every field.
     */
    public Application application;
    /** true: adapt to designWidthInDp / screenWidth; false: to the heights. */
    public boolean baseOnWidth;
    /** Written by ConfigTask on its own thread. */
    public volatile int designWidthInDp;
    public volatile int designHeightInDp;
    public int screenWidth;
    public int screenHeight;
    public int statusBarHeight;
    /** The device's own density; -1 until initialised. */
    public float initDensity = -1f;
    public float initScaledDensity;
    public boolean miuiResources;
    /** Resources.mTmpMetrics on MiuiResources/XResources, also adapted when set. */
    public Field tmpMetricsField;
    public boolean initialized;
    public final UnitsManager unitsManager = new UnitsManager();

    public static final class UnitsManager {
        public Subunits supportSubunits = Subunits.NONE;
    }
}
