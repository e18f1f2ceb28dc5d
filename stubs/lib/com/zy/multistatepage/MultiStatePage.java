// Stand-in for MultiStatePage (com.zy.multistatepage, JitPack Zhao-Yan-Yan:MultiStatePage): a small
// stand-in written from the app's callers (common/state/*.kt, MultiStateStartup.kt, module fragments).
package com.zy.multistatepage;

import android.view.View;
import android.view.ViewGroup;

public final class MultiStatePage {
    private static volatile MultiStateConfig config;

    private MultiStatePage() {
    }

    public static void config(MultiStateConfig multiStateConfig) {
        config = multiStateConfig;
    }

    /** The config last set, or null. */
    public static MultiStateConfig getConfig() {
        return config;
    }

    /**
     * Wraps targetView in a new MultiStateContainer. If targetView has a parent, the container takes
     * its place (same index and layout params); otherwise the container takes over its layout params.
     */
    public static MultiStateContainer bindMultiState(View targetView) {
        ViewGroup parent = (ViewGroup) targetView.getParent();
        ViewGroup.LayoutParams params = targetView.getLayoutParams();
        int index = parent == null ? -1 : parent.indexOfChild(targetView);
        if (parent != null) parent.removeView(targetView);
        MultiStateContainer container = new MultiStateContainer(targetView.getContext(), targetView);
        if (params != null) container.setLayoutParams(params);
        if (parent != null) parent.addView(container, index);
        return container;
    }
}
