// Stand-in for ShapeView (com.hjq.shape, JitPack getActivity:ShapeView): a small stand-in written
// from the app's callers (state/HomeState*.kt, login fragments, listing adapters, AppShopFragment.kt).
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import com.hjq.shape.ShapeAttrs;

/** A TextView with the rounded solid background described in ShapeAttrs. */
public class ShapeTextView extends TextView {
    /**
     * ShapeView also has one- and three-argument constructors; this stub does not.
     */
    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeAttrs.applyBackground(this, attrs);
    }
}
