// Stand-in for ShapeView (com.hjq.shape, JitPack getActivity:ShapeView): a small stand-in written
// from the app's callers (state/HomeState*.kt, login fragments, listing adapters, AppShopFragment.kt).
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.hjq.shape.ShapeAttrs;

/** A FrameLayout with the rounded solid background described in ShapeAttrs. */
public class ShapeFrameLayout extends FrameLayout {
    /**
     * ShapeView also has one- and three-argument constructors; this stub does not.
     */
    public ShapeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeAttrs.applyBackground(this, attrs);
    }
}
