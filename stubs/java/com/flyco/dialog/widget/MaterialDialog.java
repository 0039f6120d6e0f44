// Stand-in for the FlycoDialog library (not served): alert dialog with no rule and its buttons at the end of the row.
package com.flyco.dialog.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public class MaterialDialog extends AlertBase<MaterialDialog> {
    public MaterialDialog(Context context) {
        super(context);
    }

    @Override
    void arrange() {
        rule.setVisibility(View.GONE);
        buttonRow.setGravity(Gravity.END);
    }
}
