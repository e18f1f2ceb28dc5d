/*
 * Paints a focus frame around the rectangle held in field a, using field d as a scratch rectangle
 * that each pass overwrites. An optional glow pass and an optional border pass draw a rounded
 * rectangle with the same paint and corner radius, each only when its width is above zero, and the
 * base class draws last. Both e and f return empty lists.
 */
package com.chad.library.adapter4.smartfocus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.Collections;
import java.util.List;

/**
 * 颜色边框
 */
@SuppressLint("ViewConstructor")
public class ColorFocusBorder extends AbsFocusBorder {

    /**
     * 边框厚度
     */
    public float borderWidth;
    /**
     * 边框的阴影宽度
     */
    public float glowWidth;
    /**
     * 边框的圆角大小
     */
    public float cornerRadius;

    /**
     * Drawn with in both the glow and the border pass.
     */
    public Paint paint;

    public ColorFocusBorder(Context context) {
        super(context);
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
        float glowWidth = this.glowWidth;
        float cornerRadius = this.cornerRadius;
        float borderWidth = this.borderWidth;
        RectF focusImageRect = this.a;
        RectF focusMaskRect = this.d;
        if (glowWidth > 0.0f) {
            canvas.save();
            focusMaskRect.set(focusImageRect);
            // A negative inset grows the rectangle outward on every side, e.g. a 100x40 rect with
            // borderWidth 4 becomes 108x48.
            focusMaskRect.inset(-borderWidth, -borderWidth);
            if (cornerRadius > 0.0f) {
                canvas.clipRect(focusMaskRect, Region.Op.DIFFERENCE);
            }

            canvas.drawRoundRect(focusMaskRect, cornerRadius, cornerRadius, this.paint);
            // Restoring drops the clip, so it cannot affect the border pass or the base drawing.
            canvas.restore();
        }

        if (borderWidth > 0.0f) {
            canvas.save();
            focusMaskRect.set(focusImageRect);
            // Half the border width moves each edge out by half, e.g. borderWidth 4 moves each
            // edge out by 2, so the drawn edge sits midway through the border area.
            focusMaskRect.inset(-borderWidth / 2.0f, -borderWidth / 2.0f);
            canvas.drawRoundRect(focusMaskRect, cornerRadius, cornerRadius, this.paint);
            canvas.restore();
        }

        // Running the base drawing last lets it paint over the glow and border.
        super.onDraw(canvas);
    }
}
