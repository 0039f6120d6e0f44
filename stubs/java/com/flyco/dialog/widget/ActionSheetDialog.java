// Stand-in for the FlycoDialog library (not served): sheet at the bottom of the screen with an optional title, a list of items for OnOperItemClickL and a Cancel button.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

public class ActionSheetDialog extends BaseDialog<ActionSheetDialog> {
    private final String[] items;
    private TextView titleView;
    private String title = "";
    private int titleColor = Color.GRAY;
    private boolean showTitle = true;
    private OnOperItemClickL onPick;

    public ActionSheetDialog(Context context, String[] items, View anchor) {
        this(context, items, anchor, false);
    }

    /** anchor and flag are taken for the callers and not used. */
    public ActionSheetDialog(Context context, String[] items, View anchor, boolean flag) {
        super(context);
        this.items = items;
        widthScale(0.95f);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public View onCreateView() {
        int pad = dp2px(12);
        LinearLayout sheet = new LinearLayout(mContext);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackground(CornerUtils.cornerDrawable(Color.WHITE, dp2px(6)));
        titleView = new TextView(mContext);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, pad);
        sheet.addView(titleView);
        ListView list = new ListView(mContext);
        list.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View reuse, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, reuse, parent);
                row.setGravity(Gravity.CENTER);
                row.setTextColor(Color.BLACK);
                return row;
            }
        });
        list.setOnItemClickListener((parent, row, position, id) -> {
            if (onPick != null) onPick.onOperItemClick(parent, row, position, id);
        });
        sheet.addView(list);

        TextView cancel = new TextView(mContext);
        // The label is fixed here, while FlycoDialog's ActionSheetDialog lets callers set it with
        // cancelText.
        cancel.setText("Cancel");
        cancel.setTextSize(17);
        cancel.setTextColor(Color.BLACK);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setBackground(CornerUtils.cornerDrawable(Color.WHITE, dp2px(6)));
        cancel.setOnClickListener(v -> dismiss());
        LinearLayout column = new LinearLayout(mContext);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(sheet);
        LinearLayout.LayoutParams gap = new LinearLayout.LayoutParams(-1, -2);
        gap.topMargin = gap.bottomMargin = pad / 2;
        column.addView(cancel, gap);
        return column;
    }

    @Override
    public void setUiBeforShow() {
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
    }

    public ActionSheetDialog title(String text) {
        title = text;
        return this;
    }

    public ActionSheetDialog titleTextColor(int color) {
        titleColor = color;
        return this;
    }

    public ActionSheetDialog isTitleShow(boolean show) {
        showTitle = show;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL listener) {
        onPick = listener;
    }
}
