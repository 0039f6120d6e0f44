// Stand-in for the FlycoDialog library (not served): bottom sheet with an optional title, a list of items reported to OnOperItemClickL, and a Cancel button.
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
    private final String[] mItems;
    private TextView mTvTitle;
    private String mTitle = "Tip";
    private int mTitleTextColor = Color.parseColor("#8F8F8F");
    private boolean mIsTitleShow = true;
    private OnOperItemClickL mOnOperItemClickL;

    public ActionSheetDialog(Context context, String[] items, View animateView) {
        this(context, items, animateView, false);
    }

    /** The fork's extra flag is accepted and has no effect here. */
    public ActionSheetDialog(Context context, String[] items, View animateView, boolean flag) {
        super(context);
        mItems = items;
        widthScale(0.95f);
    }

    @Override
    public View onCreateView() {
        int pad = dp2px(12);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout box = new LinearLayout(mContext);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackground(CornerUtils.cornerDrawable(Color.parseColor("#ddffffff"), dp2px(5)));
        mTvTitle = new TextView(mContext);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setPadding(pad, pad, pad, pad);
        box.addView(mTvTitle);
        ListView lv = new ListView(mContext);
        lv.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.parseColor("#44A2FF"));
                return tv;
            }
        });
        lv.setOnItemClickListener((parent, view, position, id) -> {
            if (mOnOperItemClickL != null) mOnOperItemClickL.onOperItemClick(parent, view, position, id);
        });
        box.addView(lv);
        root.addView(box);
        TextView cancel = new TextView(mContext);
        cancel.setText("Cancel");
        cancel.setTextSize(17);
        cancel.setTextColor(Color.parseColor("#44A2FF"));
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setBackground(CornerUtils.cornerDrawable(Color.parseColor("#ddffffff"), dp2px(5)));
        cancel.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = lp.bottomMargin = dp2px(8);
        root.addView(cancel, lp);
        return root;
    }

    @Override
    public void setUiBeforShow() {
        mLlTop.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mTvTitle.setText(mTitle);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
    }

    public ActionSheetDialog title(String title) {
        mTitle = title;
        return this;
    }

    public ActionSheetDialog titleTextColor(int titleTextColor) {
        mTitleTextColor = titleTextColor;
        return this;
    }

    public ActionSheetDialog isTitleShow(boolean isTitleShow) {
        mIsTitleShow = isTitleShow;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        mOnOperItemClickL = onOperItemClickL;
    }
}
