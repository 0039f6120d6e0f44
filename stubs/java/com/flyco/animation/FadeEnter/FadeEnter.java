// Stand-in for the FlycoDialog library (not served): enter animation, the view fades in.
package com.flyco.animation.FadeEnter;

import android.animation.Animator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class FadeEnter extends BaseAnimatorSet {
    @Override
    protected Animator[] animators(View view, float dp) {
        return new Animator[]{fade(view, 0, 1)};
    }
}
