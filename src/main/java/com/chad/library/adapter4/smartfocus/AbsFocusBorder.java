/*
 * Abstract view base for the focus borders. a and d are final RectF instances that are reused
 * instead of reallocated, so the same rect objects live as long as the view. Subclasses supply two
 * lists of floats through e and f.
 */
package com.chad.library.adapter4.smartfocus;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

/**
 * Base of the focus borders: a view drawn around the focused item's rect a, with d as scratch
 * space for the border passes.
 */
public abstract class AbsFocusBorder extends View {

    public final RectF a = new RectF();

    public final RectF d = new RectF();

    protected AbsFocusBorder(Context context) {
        super(context);
    }

    public abstract List<Float> e();

    public abstract List<Float> f();
}
