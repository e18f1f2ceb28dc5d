/*
 * A focus-border view built through the base constructor with a null context. Like the colour
 * border, its e and f both return empty lists, and its draw step reads the measured width and
 * height.
 */
package com.chad.library.adapter4.smartfocus;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

import java.util.Collections;
import java.util.List;

@SuppressLint("ViewConstructor")
public class DrawableFocusBorder extends AbsFocusBorder {

    protected DrawableFocusBorder() {
        super(null);
    }

    @Override
    public final List<Float> e() {
        return Collections.emptyList();
    }

    @Override
    public final List<Float> f() {
        return Collections.emptyList();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int measuredWidth = this.getMeasuredWidth();
        int measuredHeight = this.getMeasuredHeight();
        // always throws a NullPointerException
        throw null;
    }
}
