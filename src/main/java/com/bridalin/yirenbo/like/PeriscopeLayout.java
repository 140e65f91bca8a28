package com.bridalin.yirenbo.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bridalin.yirenbo.R;

/**
 * Hearts that float up from the bottom of the layout and fade out.
 */
public class PeriscopeLayout extends RelativeLayout {

    private static final long DURATION = 2000;

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call adds a separate heart anchored at the bottom centre, so quick repeated calls have
     * several hearts in flight at once.
     */
    public void addHeart() {
        ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.heart);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(heart, params);
        AnimatorSet set = new AnimatorSet();
        // The rise distance is the layout's height at the moment of the call. Before the first
        // layout that height is 0, so the heart only fades where it sits.
        set.playTogether(ObjectAnimator.ofFloat(heart, "translationY", 0f, -getHeight()),
                ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Each heart removes only its own view when its animation ends, so the layout's
                // child count drops back as animations finish.
                removeView(heart);
            }
        });
        set.start();
    }
}
