// Stand-in for AndroidAutoSize's Subunits enum (me.jessyan:autosize), under the package the app
// imports: a small stand-in written from the app's callers (common/startup/AutoSizeStartup.kt).
package com.example.autosize.unit;

/** Sub-units supported besides dp; the app only uses NONE. */
public enum Subunits {
    /**
     * AndroidAutoSize also defines PT, IN and MM.
     */
    NONE
}
