package app.drawer;

import android.view.View;

import androidx.activity.i;
import androidx.drawerlayout.widget.DrawerLayout;

import app.drag.DragHelper;

public final class DrawerDragCallback extends com.bumptech.glide.d_2 {

    public final DrawerLayout drawerLayout;

    /**
     * The constructor does not set this. It must be assigned before X, Y's runnable, a0 or c0 run,
     * since they dereference it.
     */
    public DragHelper dragHelper;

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
        return DrawerLayout.l(view) ? view.getWidth() : 0;
    }

    // An edge drag captures the unlocked drawer on that side.
    @Override
    public final void X(int edgeFlags, int pointerId) {
        DrawerLayout drawerLayout = this.drawerLayout;
        // If bit 1 is set, the gravity-3 (left) drawer is used; any other edge uses the gravity-5
        // (right) drawer.
        View view = (edgeFlags & 1) == 1 ? drawerLayout.d(3) : drawerLayout.d(5);
        // Also returns when that side has no drawer.
        if (view == null || drawerLayout.g(view) != 0) {
            return;
        }
        dragHelper.captureView(view, pointerId);
    }

    @Override
    public final void Y(int edgeFlags) {
        // closeRunnable runs after 160 ms on the view's message queue, not immediately.
        drawerLayout.postDelayed(closeRunnable, 160L);
    }

    // Capturing one drawer closes the drawer on the opposite side.
    @Override
    public final void Z(View view, int pointerId) {
        ((ViewStateFunction) view.getLayoutParams()).peeking = false;
        DrawerLayout drawerLayout = this.drawerLayout;
        // Any gravity other than 3 counts as right, so the left drawer is the one closed.
        View otherDrawer = drawerLayout.d(gravity == 3 ? 5 : 3);
        if (otherDrawer != null) {
            drawerLayout.b(otherDrawer, true);
        }
    }

    @Override
    public final void a0(int state) {
        View view = dragHelper.capturedView;
        drawerLayout.r(view, state);
    }

    // Updates the drawer's visible fraction and visibility while it moves.
    @Override
    public final void b0(View view, int left, int top) {
        int width = view.getWidth();
        DrawerLayout drawerLayout = this.drawerLayout;
        // The ternary promotes both branches to float, so this is not integer division. For
        // example, a left drawer of width 300 at left -150 gives 0.5. A right drawer in a 1080
        // parent at left 930 gives 0.5.
        float offset = (drawerLayout.a(view, 3) ? (float) (left + width) : drawerLayout.getWidth() - left) / width;
        drawerLayout.o(view, offset);
        // 4 hides a fully closed drawer; any nonzero offset shows it.
        view.setVisibility(offset == 0.0f ? 4 : 0);
        drawerLayout.invalidate();
    }

    // Settles the released drawer fully open or closed, based on velocity and offset.
    @Override
    public final void c0(View view, float velocityX, float velocityY) {
        DrawerLayout drawerLayout = this.drawerLayout;
        float offset = ((ViewStateFunction) view.getLayoutParams()).offset;
        int width = view.getWidth();
        int left = 0;
        if (drawerLayout.a(view, 3)) {
            // With zero velocity, an offset of exactly 0.5 still closes.
            if (!(velocityX > 0.0f) && (velocityX != 0.0f || !(offset > 0.5f))) {
                left = -width;
            }
        } else {
            int parentWidth = drawerLayout.getWidth();
            if (velocityX < 0.0f || (velocityX == 0.0f && offset > 0.5f)) {
                left = parentWidth - width;
            } else {
                left = parentWidth;
            }
        }
        dragHelper.settleAt(left, view.getTop());
        drawerLayout.invalidate();
    }

    // Keeps the drawer between its closed and fully open horizontal positions.
    @Override
    public final int l(View view, int left) {
        DrawerLayout drawerLayout = this.drawerLayout;
        if (drawerLayout.a(view, 3)) {
            // For width 300, left is clamped to the range -300 to 0.
            return Math.max(-view.getWidth(), Math.min(left, 0));
        }
        int width = drawerLayout.getWidth();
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
        return DrawerLayout.l(view) && drawerLayout.a(view, gravity) && drawerLayout.g(view) == 0;
    }
}
