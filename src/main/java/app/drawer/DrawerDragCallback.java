/*
 * Handles drags of the drawer on one side of a DrawerLayout: it decides which views may be
 * captured, clamps their horizontal position, turns each move into an open fraction and, on
 * release, settles the drawer fully open or closed. It relies on the layout's own internal
 * methods, reached through the private helpers at the end. The constructor does not set
 * dragHelper, so it must be assigned before X, a0 or c0 run, since they dereference it.
 */
package app.drawer;

import android.view.View;

import androidx.activity.i;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.customview.widget.ViewDragHelper;

import static util.LibraryInternalsKt.callPrivate;
import static util.LibraryInternalsKt.privateField;
import static util.LibraryInternalsKt.setPrivateField;

/**
 * Captures only drawers whose absolute gravity equals gravity, so each side of a layout needs its
 * own instance.
 */
public final class DrawerDragCallback extends com.bumptech.glide.d_2 {

    public final DrawerLayout drawerLayout;

    public ViewDragHelper dragHelper;

    /**
     * Posted by Y with a 160 ms delay; the same instance is reused on every post.
     */
    public final i closeRunnable;

    public final int gravity;

    public DrawerDragCallback(DrawerLayout drawerLayout, int gravity) {
        this.drawerLayout = drawerLayout;
        closeRunnable = new i(this, 7);
        this.gravity = gravity;
    }

    // Drawer views can be dragged across their full width.
    @Override
    public final int I(View view) {
        return isDrawerView(drawerLayout, view) ? view.getWidth() : 0;
    }

    // An edge drag captures the unlocked drawer on that side.
    @Override
    public final void X(int edgeFlags, int pointerId) {
        DrawerLayout drawerLayout = this.drawerLayout;
        // Bit 1 of the edge flags picks the gravity-3 drawer; any other edge picks the gravity-5
        // one.
        View view = (edgeFlags & 1) == 1 ? findDrawerWithGravity(drawerLayout, 3) : findDrawerWithGravity(drawerLayout, 5);
        if (view == null || drawerLayout.getDrawerLockMode(view) != 0) {
            return;
        }
        dragHelper.captureChildView(view, pointerId);
    }

    @Override
    public final void Y(int edgeFlags) {
        drawerLayout.postDelayed(closeRunnable, 160L);
    }

    // Capturing one drawer closes the drawer on the opposite side.
    @Override
    public final void Z(View view, int pointerId) {
        setPrivateField(view.getLayoutParams(), "isPeeking", false);
        DrawerLayout drawerLayout = this.drawerLayout;
        // Gravity 3 maps to 5, and every other value, including 5, maps to 3.
        View otherDrawer = findDrawerWithGravity(drawerLayout, gravity == 3 ? 5 : 3);
        if (otherDrawer != null) {
            drawerLayout.closeDrawer(otherDrawer, true);
        }
    }

    @Override
    public final void a0(int state) {
        // The captured view can be null when nothing is held, and it is passed on as is.
        View view = dragHelper.getCapturedView();
        updateDrawerState(drawerLayout, state, view);
    }

    // Updates the drawer's visible fraction and visibility while it moves.
    @Override
    public final void b0(View view, int left, int top) {
        int width = view.getWidth();
        DrawerLayout drawerLayout = this.drawerLayout;
        // Because the first branch is cast to float, the whole expression is float and the
        // division is fractional. Gravity-3 drawer of width 300 at left -150: (-150 + 300) / 300 =
        // 0.5. Other side, layout width 1080, left 930: (1080 - 930) / 300 = 0.5.
        float offset = (checkDrawerViewAbsoluteGravity(drawerLayout, view, 3) ? (float) (left + width) : drawerLayout.getWidth() - left) / width;
        setDrawerViewOffset(drawerLayout, view, offset);
        view.setVisibility(offset == 0.0f ? 4 : 0);
        drawerLayout.invalidate();
    }

    // Settles the released drawer fully open or closed, based on velocity and offset.
    @Override
    public final void c0(View view, float velocityX, float velocityY) {
        DrawerLayout drawerLayout = this.drawerLayout;
        // Reads the stored open fraction instead of recomputing it from the view's left.
        float offset = privateField(view.getLayoutParams(), "onScreen");
        int width = view.getWidth();
        int left = 0;
        if (checkDrawerViewAbsoluteGravity(drawerLayout, view, 3)) {
            // The gravity-3 drawer opens at left 0 on any positive velocity, or at zero velocity
            // with offset above 0.5. Example: velocity 0 and offset 0.5 settles at -width, since
            // 0.5 is not greater than 0.5.
            if (!(velocityX > 0.0f) && (velocityX != 0.0f || !(offset > 0.5f))) {
                left = -width;
            }
        } else {
            int parentWidth = drawerLayout.getWidth();
            // Mirrored: negative velocity, or zero velocity past half open, settles at parentWidth
            // - width; anything else settles at parentWidth.
            if (velocityX < 0.0f || (velocityX == 0.0f && offset > 0.5f)) {
                left = parentWidth - width;
            } else {
                left = parentWidth;
            }
        }
        dragHelper.settleCapturedViewAt(left, view.getTop());
        drawerLayout.invalidate();
    }

    // Keeps the drawer between its closed and fully open horizontal positions.
    @Override
    public final int l(View view, int left) {
        DrawerLayout drawerLayout = this.drawerLayout;
        if (checkDrawerViewAbsoluteGravity(drawerLayout, view, 3)) {
            // Width 300: a left of 50 clamps to 0, and -400 clamps to -300.
            return Math.max(-view.getWidth(), Math.min(left, 0));
        }
        int width = drawerLayout.getWidth();
        // Layout 1080, drawer 300: left stays within 780 to 1080.
        return Math.max(width - view.getWidth(), Math.min(left, width));
    }

    // Drawers do not move vertically.
    @Override
    public final int m(View view, int top) {
        return view.getTop();
    }

    // Only unlocked drawer views with this callback's gravity can be captured.
    @Override
    public final boolean l0(View view, int pointerId) {
        DrawerLayout drawerLayout = this.drawerLayout;
        return isDrawerView(drawerLayout, view) && checkDrawerViewAbsoluteGravity(drawerLayout, view, gravity) && drawerLayout.getDrawerLockMode(view) == 0;
    }

    // DrawerLayout's package-private members, reached by name (util/LibraryInternals.kt).
    private static boolean isDrawerView(DrawerLayout layout, View view) {
        return (boolean) callPrivate(layout, "isDrawerView", view);
    }

    /**
     * X and Z both treat a null result as no drawer on that side.
     */
    private static View findDrawerWithGravity(DrawerLayout layout, int gravity) {
        return (View) callPrivate(layout, "findDrawerWithGravity", gravity);
    }

    private static boolean checkDrawerViewAbsoluteGravity(DrawerLayout layout, View view, int gravity) {
        return (boolean) callPrivate(layout, "checkDrawerViewAbsoluteGravity", view, gravity);
    }

    private static void setDrawerViewOffset(DrawerLayout layout, View view, float offset) {
        callPrivate(layout, "setDrawerViewOffset", view, offset);
    }

    private static void updateDrawerState(DrawerLayout layout, int state, View view) {
        callPrivate(layout, "updateDrawerState", state, view);
    }
}
