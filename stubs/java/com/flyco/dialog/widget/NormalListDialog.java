// Stand-in for the FlycoDialog library (not served): list dialog showing a ListView of the given BaseAdapter under an optional title; row clicks go to OnOperItemClickL.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

public class NormalListDialog extends BaseDialog<NormalListDialog> {
    protected BaseAdapter mAdapter;
    protected ListView mLv;
    protected TextView mTvTitle;
    protected String mTitle = "Tip";
    protected boolean mIsTitleShow = true;
    protected int mTitleBgColor = Color.parseColor("#303030"), mLvBgColor = Color.WHITE;
    protected int mItemTextColor = Color.parseColor("#303030");
    protected float mItemTextSize = 15, mCornerRadius = 5;
    protected OnOperItemClickL mOnOperItemClickL;

    public NormalListDialog(Context context, BaseAdapter adapter) {
        super(context);
        mAdapter = adapter;
        widthScale(0.8f);
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        mTvTitle = new TextView(mContext);
        mTvTitle.setTextColor(Color.WHITE);
        mTvTitle.setTextSize(20);
        int pad = dp2px(15);
        mTvTitle.setPadding(pad, pad / 2, pad, pad / 2);
        root.addView(mTvTitle, new LinearLayout.LayoutParams(-1, -2));
        mLv = new ListView(mContext);
        mLv.setOnItemClickListener((parent, view, position, id) -> {
            if (mOnOperItemClickL != null) mOnOperItemClickL.onOperItemClick(parent, view, position, id);
        });
        root.addView(mLv, new LinearLayout.LayoutParams(-1, 0, 1));
        return root;
    }

    @Override
    public void setUiBeforShow() {
        float r = dp2px(mCornerRadius);
        GradientDrawable titleBg = new GradientDrawable();
        titleBg.setColor(mTitleBgColor);
        titleBg.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        mTvTitle.setBackground(titleBg);
        mTvTitle.setText(mTitle);
        mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        mOnCreateView.setBackground(CornerUtils.cornerDrawable(mLvBgColor, r));
        mLv.setAdapter(mAdapter);
    }

    public NormalListDialog isTitleShow(boolean isTitleShow) {
        mIsTitleShow = isTitleShow;
        return this;
    }

    public NormalListDialog titleBgColor(int titleBgColor) {
        mTitleBgColor = titleBgColor;
        return this;
    }

    public NormalListDialog lvBgColor(int lvBgColor) {
        mLvBgColor = lvBgColor;
        return this;
    }

    /** Kept for the adapter to use (rows come from the given adapter). */
    public NormalListDialog itemTextColor(int itemTextColor) {
        mItemTextColor = itemTextColor;
        return this;
    }

    public NormalListDialog itemTextSize(float itemTextSize) {
        mItemTextSize = itemTextSize;
        return this;
    }

    public NormalListDialog cornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        mOnOperItemClickL = onOperItemClickL;
    }
}
