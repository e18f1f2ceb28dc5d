// Stand-in for MultiStatePage (com.zy.multistatepage, JitPack Zhao-Yan-Yan:MultiStatePage): a small
// stand-in written from the app's callers (common/state/*.kt, MultiStateStartup.kt, module fragments).
package com.zy.multistatepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/** One page state shown by a MultiStateContainer; created once per container and reused. */
public abstract class MultiState {
    /** Returns the state's own view (inflate with container as parent but attachToRoot=false). */
    public abstract View onCreateView(Context context, LayoutInflater inflater, MultiStateContainer container);

    /** Called once, after onCreateView, when the view has been added to the container. */
    public abstract void onViewCreated(View view);

    /** true when another state replaces this one; false when this one is shown again. */
    public void onHiddenChanged(boolean hidden) {
    }
}
