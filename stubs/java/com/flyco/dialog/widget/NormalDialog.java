// Stand-in for the FlycoDialog library (not served): alert dialog; style 0 puts title and message at the start with a rule under the title, style 1 centres them without it.
package com.flyco.dialog.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class NormalDialog extends AlertBase<NormalDialog> {
    private int style;

    public NormalDialog(Context context) {
        super(context);
    }

    public NormalDialog style(int style) {
        this.style = style;
        return this;
    }

    @Override
    void arrange() {
        int gravity = style == 0 ? Gravity.START : Gravity.CENTER_HORIZONTAL;
        titleView.setGravity(gravity);
        messageView.setGravity(gravity);
        rule.setVisibility(style == 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < buttonRow.getChildCount(); i++) {
            buttonRow.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1));
        }
    }
}
