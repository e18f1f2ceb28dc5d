// Stand-in for MultiStatePage (com.zy.multistatepage, JitPack Zhao-Yan-Yan:MultiStatePage): a small
// stand-in written from the app's callers (app/click/ClickDispatcher.kt's default kind).
package com.zy.multistatepage.state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import com.zy.multistatepage.MultiState;
import com.zy.multistatepage.MultiStateContainer;

/** The library's error state: a retry button that calls the listener given to retry(). */
public class ErrorState extends MultiState {
    public interface OnRetryClickListener {
        void retry();
    }

    private OnRetryClickListener retry;

    public void retry(OnRetryClickListener retry) {
        this.retry = retry;
    }

    @Override
    public View onCreateView(Context context, LayoutInflater inflater, MultiStateContainer container) {
        // This stub builds a bare Button and never reads MultiStateConfig's errorMsg or errorIcon,
        // unlike the library's ErrorState, which shows that configured message and icon.
        Button button = new Button(context);
        button.setOnClickListener(view -> a(this, view));
        return button;
    }

    @Override
    public void onViewCreated(View view) {
    }

    /** The retry button's click (the library's click lambda). */
    public static void a(ErrorState state, View view) {
        if (state.retry != null) state.retry.retry();
    }
}
