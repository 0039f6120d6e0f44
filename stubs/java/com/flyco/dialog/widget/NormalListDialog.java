// Stand-in for the FlycoDialog library (not served): the caller's BaseAdapter in a ListView under a plain title bar; row taps go to OnOperItemClickL.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

public class NormalListDialog extends BaseDialog<NormalListDialog> {
    private final BaseAdapter adapter;
    private View titleBar;
    private boolean showTitle = true;
    private int titleColor = Color.DKGRAY, listColor = Color.WHITE;
    private float radiusDp = 4;
    private OnOperItemClickL onPick;

    public NormalListDialog(Context context, BaseAdapter adapter) {
        super(context);
        this.adapter = adapter;
        widthScale(0.8f);
    }

    @Override
    public View onCreateView() {
        LinearLayout box = new LinearLayout(mContext);
        box.setOrientation(LinearLayout.VERTICAL);
        // The title bar is a coloured strip with no text, unlike the library's, which shows a
        // title.
        titleBar = new View(mContext);
        box.addView(titleBar, new LinearLayout.LayoutParams(-1, dp2px(40)));
        ListView list = new ListView(mContext);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, row, position, id) -> {
            if (onPick != null) onPick.onOperItemClick(parent, row, position, id);
        });
        box.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        return box;
    }

    @Override
    public void setUiBeforShow() {
        titleBar.setBackgroundColor(titleColor);
        titleBar.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        getCreateView().setBackground(CornerUtils.cornerDrawable(listColor, dp2px(radiusDp)));
    }

    public NormalListDialog isTitleShow(boolean show) {
        showTitle = show;
        return this;
    }

    public NormalListDialog titleBgColor(int color) {
        titleColor = color;
        return this;
    }

    public NormalListDialog lvBgColor(int color) {
        listColor = color;
        return this;
    }

    /** Rows come from the caller's adapter, which sets their text colour. */
    public NormalListDialog itemTextColor(int color) {
        return this;
    }

    /** Rows come from the caller's adapter, which sets their text size. */
    public NormalListDialog itemTextSize(float sp) {
        return this;
    }

    public NormalListDialog cornerRadius(float dp) {
        radiusDp = dp;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL listener) {
        onPick = listener;
    }
}
