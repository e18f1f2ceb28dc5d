// Stand-in for ShapeView (com.hjq.shape, JitPack getActivity:ShapeView): a small stand-in written
// from the app's callers (state/HomeState*.kt, login fragments, listing adapters, AppShopFragment.kt).
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.hjq.shape.ShapeAttrs;

/** A ConstraintLayout with the rounded solid background described in ShapeAttrs. */
public class ShapeConstraintLayout extends ConstraintLayout {
    /**
     * ShapeView also has one- and three-argument constructors; this stub does not.
     */
    public ShapeConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeAttrs.applyBackground(this, attrs);
    }
}
