// Stand-in for ShapeView (com.hjq.shape, JitPack getActivity:ShapeView): a small stand-in written
// from the app's callers (state/HomeState*.kt, login fragments, listing adapters, AppShopFragment.kt).
package com.hjq.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shared by the Shape* views: when the layout sets app:shape_solidColor, the view gets a rectangle
 * background of that color with corner radius app:shape_radius (0 if unset). The two attrs are
 * looked up by name in the app's resources (declare them in res/values/attrs.xml).
 */
public final class ShapeAttrs {
    private ShapeAttrs() {
    }

    /**
     * Reads only the solid color and one radius; ShapeView's stroke, gradient, per-corner radius
     * and pressed-color attributes are ignored here.
     */
    public static void applyBackground(View view, AttributeSet attrs) {
        Context context = view.getContext();
        TypedArray color = obtain(context, attrs, "shape_solidColor");
        if (color == null) return;
        try {
            if (!color.hasValue(0)) return;
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color.getColor(0, 0));
            TypedArray radius = obtain(context, attrs, "shape_radius");
            if (radius != null) {
                shape.setCornerRadius(radius.getDimension(0, 0f));
                radius.recycle();
            }
            view.setBackground(shape);
        } finally {
            color.recycle();
        }
    }

    private static TypedArray obtain(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        return id == 0 ? null : context.obtainStyledAttributes(attrs, new int[] {id});
    }
}
