// Stand-in for the FlycoDialog library (not served): a Dialog showing the view from onCreateView(), sized as parts of the screen, with optional show and dismiss animations.
package com.flyco.dialog.widget.base;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.flyco.animation.BaseAnimatorSet;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    protected Context mContext;
    private final boolean wrapWindow;
    private float width, height;
    private BaseAnimatorSet enter, exit;
    private View box;
    private Animator running;
    private boolean closing;

    public BaseDialog(Context context) {
        this(context, false);
    }

    /** wrapWindow: the window wraps the view instead of covering the screen. */
    public BaseDialog(Context context, boolean wrapWindow) {
        super(context);
        mContext = context;
        this.wrapWindow = wrapWindow;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public abstract View onCreateView();

    /** Called on every show, before sizing and the show animation. */
    public abstract void setUiBeforShow();

    /** The view from onCreateView(), made once (also usable before show). */
    public View getCreateView() {
        if (box == null) box = onCreateView();
        return box;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(mContext);
        frame.addView(getCreateView());
        box.setClickable(true);
        // A tap outside the view always cancels, even after setCanceledOnTouchOutside(false),
        // unlike the library, which honours that setting.
        frame.setOnClickListener(v -> cancel());
        setContentView(frame);
        if (!wrapWindow) getWindow().setLayout(-1, -1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUiBeforShow();
        DisplayMetrics screen = mContext.getResources().getDisplayMetrics();
        box.setLayoutParams(new FrameLayout.LayoutParams(
                width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (screen.widthPixels * width),
                height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (screen.heightPixels * height),
                getWindow().getAttributes().gravity));
        box.setAlpha(1);
        box.setTranslationY(0);
        if (enter != null) play(enter, null);
    }

    /** With a dismiss animation set, the dialog closes when it ends. */
    @Override
    public void dismiss() {
        if (exit == null || !isShowing()) {
            super.dismiss();
        } else if (!closing) {
            closing = true;
            play(exit, () -> {
                closing = false;
                super.dismiss();
            });
        }
    }

    private void play(BaseAnimatorSet animation, Runnable done) {
        if (running != null) running.end();
        running = animation.playOn(box, done);
    }

    /** Width as a part of the screen width; 0 wraps the view. */
    public T widthScale(float part) {
        width = part;
        return self();
    }

    /** Height as a part of the screen height; 0 wraps the view. */
    public T heightScale(float part) {
        height = part;
        return self();
    }

    public T showAnim(BaseAnimatorSet animation) {
        enter = animation;
        return self();
    }

    public T dismissAnim(BaseAnimatorSet animation) {
        exit = animation;
        return self();
    }

    public int dp2px(float dp) {
        return Math.round(dp * mContext.getResources().getDisplayMetrics().density);
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
