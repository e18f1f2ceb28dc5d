// Stand-in for MultiStatePage (com.zy.multistatepage, JitPack Zhao-Yan-Yan:MultiStatePage): a small
// stand-in written from the app's callers (common/state/*.kt, MultiStateStartup.kt, module fragments).
package com.zy.multistatepage;

/** Global settings, set through MultiStatePage.config(..). */
public class MultiStateConfig {
    public final String errorMsg;
    public final int errorIcon;
    public final String emptyMsg;
    public final int emptyIcon;
    public final String loadingMsg;
    /** Fade-in time (ms) of a newly shown state view; 0 = no fade. */
    public final long alphaDuration;

    public MultiStateConfig(String errorMsg, int errorIcon, String emptyMsg, int emptyIcon,
                            String loadingMsg, long alphaDuration) {
        this.errorMsg = errorMsg;
        this.errorIcon = errorIcon;
        this.emptyMsg = emptyMsg;
        this.emptyIcon = emptyIcon;
        this.loadingMsg = loadingMsg;
        this.alphaDuration = alphaDuration;
    }
}
