// Stand-in for the FlycoDialog library (not served): alert dialog body built in code (title, title line, content, a row of buttons with colours and click listeners).
package com.flyco.dialog.widget.internal;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends BaseDialog<T> {
    protected LinearLayout mLlContainer, mLlBtns;
    protected TextView mTvTitle, mTvContent;
    protected View mVLineTitle;
    protected String mTitle = "Tip", mContent = "";
    protected int mTitleTextColor = Color.parseColor("#DE000000"), mContentTextColor = Color.parseColor("#8a000000");
    protected int mTitleLineColor = Color.parseColor("#61AEDC"), mBtnNum = 2;
    protected String[] mBtnTexts = {"Cancel", "OK", "Continue"};
    protected int[] mBtnTextColors = {};
    protected OnBtnClickL[] mOnBtnClickLs = {};

    public BaseAlertDialog(Context context) {
        super(context);
        widthScale(0.88f);
        mLlContainer = new LinearLayout(context);
        mLlContainer.setOrientation(LinearLayout.VERTICAL);
        mTvTitle = new TextView(context);
        mVLineTitle = new View(context);
        mTvContent = new TextView(context);
        mLlBtns = new LinearLayout(context);
        mLlContainer.addView(mTvTitle);
        mLlContainer.addView(mVLineTitle, new LinearLayout.LayoutParams(-1, dp2px(1)));
        mLlContainer.addView(mTvContent);
        mLlContainer.addView(mLlBtns, new LinearLayout.LayoutParams(-1, -2));
    }

    @Override
    public View onCreateView() {
        return mLlContainer;
    }

    @Override
    public void setUiBeforShow() {
        int pad = dp2px(15);
        mLlContainer.setBackground(CornerUtils.cornerDrawable(Color.WHITE, dp2px(3)));
        mTvTitle.setText(mTitle);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setTextSize(18);
        mTvTitle.setPadding(pad, pad, pad, pad / 2);
        mVLineTitle.setBackgroundColor(mTitleLineColor);
        mTvContent.setText(mContent);
        mTvContent.setTextColor(mContentTextColor);
        mTvContent.setTextSize(15);
        mTvContent.setPadding(pad, pad / 2, pad, pad);
        mLlBtns.removeAllViews();
        for (int i = 0; i < mBtnNum; i++) {
            final int index = i;
            TextView btn = new TextView(mContext);
            btn.setText(i < mBtnTexts.length ? mBtnTexts[i] : "OK");
            if (i < mBtnTextColors.length) btn.setTextColor(mBtnTextColors[i]);
            btn.setTextSize(15);
            btn.setGravity(Gravity.CENTER);
            btn.setPadding(pad, pad, pad, pad);
            btn.setOnClickListener(v -> {
                if (index < mOnBtnClickLs.length && mOnBtnClickLs[index] != null) mOnBtnClickLs[index].onBtnClick();
                else dismiss();
            });
            mLlBtns.addView(btn, new LinearLayout.LayoutParams(0, -2, 1));
        }
    }

    @SuppressWarnings("unchecked")
    public T title(String title) {
        mTitle = title;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T content(String content) {
        mContent = content;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T btnNum(int btnNum) {
        mBtnNum = btnNum;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T btnText(String... btnTexts) {
        mBtnTexts = btnTexts;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T btnTextColor(int... btnTextColors) {
        mBtnTextColors = btnTextColors;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T titleTextColor(int titleTextColor) {
        mTitleTextColor = titleTextColor;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T titleLineColor(int titleLineColor) {
        mTitleLineColor = titleLineColor;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T contentTextColor(int contentTextColor) {
        mContentTextColor = contentTextColor;
        return (T) this;
    }

    /** Listeners in button order; a button without one just closes the dialog. */
    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        mOnBtnClickLs = onBtnClickLs;
    }
}
