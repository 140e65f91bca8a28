// Stand-in for SVGAPlayer's view: starting an animation with an SVGA drawable set plays it for its
// length and then reports finished; starting again restarts it. Nothing is drawn.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable finish = this::finishAnimation;
    private SVGACallback callback;
    private boolean animating;

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        mainHandler.removeCallbacks(finish);
        if (!(getDrawable() instanceof SVGADrawable)) {
            animating = false;
            return;
        }
        animating = true;
        // Plays once and never calls onStep or onRepeat; the real view loops endlessly by default.
        mainHandler.postDelayed(finish, SVGAVideoEntity.DURATION_MILLIS);
    }

    public boolean isAnimating() {
        return animating;
    }

    private void finishAnimation() {
        animating = false;
        if (callback != null) {
            callback.onFinished();
        }
    }
}
