/*
 * Keeps, for recreating an activity, a Handler on the main looper and reflective handles on two
 * private fields of Activity. Each handle is looked up once, when the class loads, and a lookup
 * that fails leaves that handle null.
 */
package recreate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** The framework handles an activity is recreated through before API 28 (DispatchRunnable kind 13); null where missing. */
public final class RecreateReflection {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Field tokenField = field("mToken");
    public static final Field mainThreadField = field("mMainThread");
    public static final Method performStopMethod = null;
    public static final Method performStopLegacyMethod = null;
    public static final Method relaunchMethod = null;

    /**
     * Searches only the fields Activity itself declares, not its superclasses, and any throwable
     * along the way yields null.
     */
    private static Field field(String name) {
        try {
            Field field = Activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable e) {
            return null;
        }
    }
}
