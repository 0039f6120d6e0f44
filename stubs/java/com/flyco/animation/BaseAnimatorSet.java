// Stand-in for the FlycoDialog library (not served): base of the enter and exit animations, property animators played together for a set time.
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public abstract class BaseAnimatorSet {
    private long millis = 300;

    /** What to animate on view; dp is the number of pixels in one dp. */
    protected abstract Animator[] animators(View view, float dp);

    public BaseAnimatorSet duration(long millis) {
        this.millis = millis;
        return this;
    }

    /** Starts on view; done (may be null) runs when it ends. */
    public Animator playOn(View view, final Runnable done) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators(view, view.getResources().getDisplayMetrics().density));
        set.setDuration(millis);
        if (done != null) set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                done.run();
            }
        });
        set.start();
        return set;
    }

    protected static Animator fade(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
    }

    protected static Animator moveY(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to);
    }
}
