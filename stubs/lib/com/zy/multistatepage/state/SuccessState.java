// Stand-in for MultiStatePage (com.zy.multistatepage, JitPack Zhao-Yan-Yan:MultiStatePage): a small
// stand-in written from the app's callers (common/state/*.kt, MultiStateStartup.kt, module fragments).
package com.zy.multistatepage.state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import com.zy.multistatepage.MultiState;
import com.zy.multistatepage.MultiStateContainer;

/** The "content" state: its view is the page's own content view, which the container keeps as child 0. */
public class SuccessState extends MultiState {
    @Override
    public View onCreateView(Context context, LayoutInflater inflater, MultiStateContainer container) {
        return container.getChildAt(0);
    }

    @Override
    public void onViewCreated(View view) {
    }
}
