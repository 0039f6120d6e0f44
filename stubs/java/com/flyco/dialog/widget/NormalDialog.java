// Stand-in for the FlycoDialog library (not served): alert dialog in two styles (STYLE_ONE: title left with a line under it; STYLE_TWO: centred).
package com.flyco.dialog.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.flyco.dialog.widget.internal.BaseAlertDialog;

public class NormalDialog extends BaseAlertDialog<NormalDialog> {
    public static final int STYLE_ONE = 0;
    public static final int STYLE_TWO = 1;
    private int mStyle = STYLE_ONE;

    public NormalDialog(Context context) {
        super(context);
    }

    public NormalDialog style(int style) {
        mStyle = style;
        return this;
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
        int gravity = mStyle == STYLE_ONE ? Gravity.START : Gravity.CENTER_HORIZONTAL;
        mTvTitle.setGravity(gravity);
        mTvContent.setGravity(gravity);
        mVLineTitle.setVisibility(mStyle == STYLE_ONE ? View.VISIBLE : View.GONE);
    }
}
