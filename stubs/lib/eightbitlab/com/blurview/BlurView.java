// Stand-in for BlurView (eightbitlab.com.blurview, JitPack Dimezis:BlurView): a small stand-in
// written from the app's caller (MainActivity.kt). It does not blur: a plain FrameLayout.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A FrameLayout; setupWith() and the blur settings are accepted and have no effect. */
public class BlurView extends FrameLayout {
    public interface BlurViewFacade {
        BlurViewFacade setFrameClearDrawable(Drawable frameClearDrawable);

        BlurViewFacade setBlurRadius(float radius);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** rootView would be the blurred source; this stand-in draws nothing from it. */
    public BlurViewFacade setupWith(ViewGroup rootView) {
        return new BlurViewFacade() {
            @Override
            public BlurViewFacade setFrameClearDrawable(Drawable frameClearDrawable) {
                return this;
            }

            @Override
            public BlurViewFacade setBlurRadius(float radius) {
                return this;
            }
        };
    }
}
