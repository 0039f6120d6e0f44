// Stand-in for the FlycoDialog library (not served): a Dialog whose content comes from onCreateView(), sized by screen scales, with show and dismiss animations.
package com.flyco.dialog.widget.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.flyco.animation.BaseAnimatorSet;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    protected Context mContext;
    protected DisplayMetrics mDisplayMetrics;
    protected float mWidthScale = 1, mHeightScale, mMaxHeight;
    protected LinearLayout mLlTop, mLlControlHeight;
    protected View mOnCreateView;
    private BaseAnimatorSet mShowAnim, mDismissAnim;
    private boolean mIsPopupStyle, mIsDismissing;

    public BaseDialog(Context context) {
        this(context, false);
    }

    public BaseDialog(Context context, boolean isPopupStyle) {
        super(context);
        mContext = context;
        mIsPopupStyle = isPopupStyle;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDisplayMetrics = context.getResources().getDisplayMetrics();
        mMaxHeight = mDisplayMetrics.heightPixels;
    }

    public abstract View onCreateView();

    public abstract void setUiBeforShow();

    /** The view from onCreateView(), made on first use (also before show). */
    public View getCreateView() {
        if (mOnCreateView == null) mOnCreateView = onCreateView();
        return mOnCreateView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLlTop = new LinearLayout(mContext);
        mLlTop.setGravity(Gravity.CENTER);
        mLlControlHeight = new LinearLayout(mContext);
        mLlControlHeight.setOrientation(LinearLayout.VERTICAL);
        mLlControlHeight.addView(getCreateView());
        mLlTop.addView(mLlControlHeight);
        setContentView(mLlTop, mIsPopupStyle ? new ViewGroup.LayoutParams(-2, -2)
                : new ViewGroup.LayoutParams(mDisplayMetrics.widthPixels, (int) mMaxHeight));
        mOnCreateView.setClickable(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUiBeforShow();
        int width = mWidthScale == 0 ? -2 : (int) (mDisplayMetrics.widthPixels * mWidthScale);
        int height = mHeightScale == 0 ? -2 : (int) (mMaxHeight * mHeightScale);
        mLlControlHeight.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        if (mShowAnim != null) mShowAnim.listener(null).playOn(mLlControlHeight);
        else BaseAnimatorSet.reset(mLlControlHeight);
    }

    /** Plays the dismiss animation first, when one is set, then closes. */
    @Override
    public void dismiss() {
        if (mDismissAnim == null || mIsDismissing || !isShowing() || mLlControlHeight == null) {
            superDismiss();
            return;
        }
        mIsDismissing = true;
        mDismissAnim.listener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsDismissing = false;
                superDismiss();
            }
        }).playOn(mLlControlHeight);
    }

    public void superDismiss() {
        super.dismiss();
    }

    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        mWidthScale = widthScale;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T heightScale(float heightScale) {
        mHeightScale = heightScale;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T showAnim(BaseAnimatorSet showAnim) {
        mShowAnim = showAnim;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T dismissAnim(BaseAnimatorSet dismissAnim) {
        mDismissAnim = dismissAnim;
        return (T) this;
    }

    public int dp2px(float dp) {
        return (int) (dp * mDisplayMetrics.density + 0.5f);
    }
}
