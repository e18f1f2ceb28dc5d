// Stand-in for MultiStatePage (com.zy.multistatepage, JitPack Zhao-Yan-Yan:MultiStatePage): a small
// stand-in written from the app's callers (common/state/*.kt, MultiStateStartup.kt, module fragments).
package com.zy.multistatepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import java.util.HashMap;
import java.util.Map;

/**
 * A FrameLayout holding the page's content view (always child 0) and, over it, the view of the
 * current state. While a state other than the one whose view is the content (SuccessState) is shown,
 * the content is INVISIBLE. One instance of each state class is kept and reused.
 */
public class MultiStateContainer extends FrameLayout {
    public interface OnNotifyListener<T extends MultiState> {
        void onNotify(T multiState);
    }

    private final View contentView;
    private final Map<Class<?>, MultiState> states = new HashMap<>();
    private final Map<MultiState, View> stateViews = new HashMap<>();
    private MultiState currentState;

    public MultiStateContainer(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The state shown last, or null before the first show. */
    public MultiState getCurrentState() {
        return currentState;
    }

    public <T extends MultiState> void show(Class<T> clazz) {
        show(clazz, true, null);
    }

    public <T extends MultiState> void show(Class<T> clazz, boolean enableAnimator) {
        show(clazz, enableAnimator, null);
    }

    /** Shows the container's instance of clazz (created with its no-arg constructor on first use). */
    public <T extends MultiState> void show(Class<T> clazz, boolean enableAnimator, OnNotifyListener<T> listener) {
        MultiState state = states.get(clazz);
        if (state == null) {
            try {
                state = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(clazz.getName() + " needs a public no-arg constructor", e);
            }
            states.put(clazz, state);
        }
        show(clazz.cast(state), enableAnimator, listener);
    }

    /** Shows state (its view is created on first show), then hands it to listener, if any. */
    public <T extends MultiState> void show(T state, boolean enableAnimator, OnNotifyListener<T> listener) {
        View view = stateViews.get(state);
        boolean created = view == null;
        if (created) {
            view = state.onCreateView(getContext(), LayoutInflater.from(getContext()), this);
            stateViews.put(state, view);
        }
        if (currentState != null && currentState != state) currentState.onHiddenChanged(true);
        for (int i = getChildCount() - 1; i > 0; i--) {
            if (getChildAt(i) != view) removeViewAt(i);
        }
        if (view != contentView && view.getParent() == null) addView(view);
        contentView.setVisibility(view == contentView ? VISIBLE : INVISIBLE);
        if (created) {
            state.onViewCreated(view);
        } else if (currentState != state) {
            state.onHiddenChanged(false);
        }
        currentState = state;
        MultiStateConfig config = MultiStatePage.getConfig();
        if (enableAnimator && config != null && config.alphaDuration > 0) {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(config.alphaDuration);
        }
        if (listener != null) listener.onNotify(state);
    }
}
