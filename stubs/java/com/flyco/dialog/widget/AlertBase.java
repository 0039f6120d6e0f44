// Stand-in for the FlycoDialog library (not served): shared body of NormalDialog and MaterialDialog, a title, a rule, a message and a row of buttons.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

abstract class AlertBase<T extends AlertBase<T>> extends BaseDialog<T> {
    TextView titleView, messageView;
    View rule;
    LinearLayout buttonRow;
    private String title = "", message = "";
    /**
     * One button by default, where the library's alert dialogs start with two.
     */
    private int titleColor = Color.BLACK, messageColor = Color.DKGRAY, ruleColor = Color.LTGRAY, buttons = 1;
    private String[] labels = {};
    private int[] labelColors = {};
    private OnBtnClickL[] actions = {};

    AlertBase(Context context) {
        super(context);
        widthScale(0.85f);
    }

    /** Lays out the parts for the dialog's look; runs on every show. */
    abstract void arrange();

    @Override
    public View onCreateView() {
        LinearLayout column = new LinearLayout(mContext);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackground(CornerUtils.cornerDrawable(Color.WHITE, dp2px(4)));
        int pad = dp2px(16);
        titleView = label(18, pad, pad, pad, pad / 2);
        rule = new View(mContext);
        messageView = label(15, pad, pad / 2, pad, pad);
        buttonRow = new LinearLayout(mContext);
        column.addView(titleView);
        column.addView(rule, new LinearLayout.LayoutParams(-1, dp2px(1)));
        column.addView(messageView);
        column.addView(buttonRow, new LinearLayout.LayoutParams(-1, -2));
        matchButtonCount();
        return column;
    }

    @Override
    public void setUiBeforShow() {
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        rule.setBackgroundColor(ruleColor);
        messageView.setText(message);
        messageView.setTextColor(messageColor);
        matchButtonCount();
        for (int i = 0; i < buttons; i++) {
            final int index = i;
            TextView button = (TextView) buttonRow.getChildAt(i);
            button.setText(i < labels.length ? labels[i] : "OK");
            button.setTextColor(i < labelColors.length ? labelColors[i] : Color.BLACK);
            button.setOnClickListener(v -> {
                if (index < actions.length && actions[index] != null) actions[index].onBtnClick();
                else dismiss();
            });
        }
        arrange();
    }

    private void matchButtonCount() {
        while (buttonRow.getChildCount() > buttons) buttonRow.removeViewAt(buttons);
        while (buttonRow.getChildCount() < buttons) {
            int pad = dp2px(12);
            TextView button = label(15, pad, pad, pad, pad);
            button.setGravity(Gravity.CENTER);
            buttonRow.addView(button);
        }
    }

    private TextView label(float sp, int left, int top, int right, int bottom) {
        TextView view = new TextView(mContext);
        view.setTextSize(sp);
        view.setPadding(left, top, right, bottom);
        return view;
    }

    public T title(String text) {
        title = text;
        return self();
    }

    public T content(String text) {
        message = text;
        return self();
    }

    /**
     * No range is checked, unlike the library, which throws for a count outside 1 to 3.
     */
    public T btnNum(int count) {
        buttons = count;
        return self();
    }

    public T btnText(String... texts) {
        labels = texts;
        return self();
    }

    public T btnTextColor(int... colors) {
        labelColors = colors;
        return self();
    }

    public T titleTextColor(int color) {
        titleColor = color;
        return self();
    }

    public T titleLineColor(int color) {
        ruleColor = color;
        return self();
    }

    public T contentTextColor(int color) {
        messageColor = color;
        return self();
    }

    /** One per button, in order; a button without one closes the dialog. */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        actions = listeners;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
