// Stand-in for AndroidAutoSize (me.jessyan:autosize), under the package the app imports: a small
// stand-in written from the app's callers (common/startup/AutoSizeStartup.kt, base/BaseActivity.kt).
package autosize;

public final class Preconditions {
    private Preconditions() {
    }

    public static void checkArgument(boolean expression, String errorMessage) {
        if (!expression) throw new IllegalArgumentException(errorMessage);
    }
}
