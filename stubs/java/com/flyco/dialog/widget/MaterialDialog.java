// Stand-in for the FlycoDialog library (not served): material-look alert dialog (no title line, buttons at the right).
package com.flyco.dialog.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.dialog.widget.internal.BaseAlertDialog;

public class MaterialDialog extends BaseAlertDialog<MaterialDialog> {
    public MaterialDialog(Context context) {
        super(context);
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
        mVLineTitle.setVisibility(View.GONE);
        mLlBtns.setGravity(Gravity.END);
        for (int i = 0; i < mLlBtns.getChildCount(); i++) {
            mLlBtns.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        }
    }
}
