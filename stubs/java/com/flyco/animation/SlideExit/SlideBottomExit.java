// Stand-in for the FlycoDialog library (not served): exit animation, the view moves down and fades out.
package com.flyco.animation.SlideExit;

import android.animation.Animator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class SlideBottomExit extends BaseAnimatorSet {
    @Override
    protected Animator[] animators(View view, float dp) {
        return new Animator[]{moveY(view, 0, 200 * dp), fade(view, 1, 0)};
    }
}
