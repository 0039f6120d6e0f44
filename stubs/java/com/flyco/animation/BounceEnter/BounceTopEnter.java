// Stand-in for the FlycoDialog library (not served): enter animation, the view fades in coming down from above and overshoots a little.
package com.flyco.animation.BounceEnter;

import android.animation.Animator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.flyco.animation.BaseAnimatorSet;

public class BounceTopEnter extends BaseAnimatorSet {
    @Override
    protected Animator[] animators(View view, float dp) {
        Animator move = moveY(view, -200 * dp, 0);
        move.setInterpolator(new OvershootInterpolator());
        return new Animator[]{fade(view, 0, 1), move};
    }
}
