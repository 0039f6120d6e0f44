/*
 * Shows the terms of service from a bundled HTML asset in a JavaScript-enabled web view, sized to
 * 90% of the screen in each direction. The accept button dismisses the dialog, then passes the
 * click to the listener given to the constructor, if there is one. Views are bound inside
 * onCreateView, so setUiBeforShow, which attaches the accept handler, relies on that binding
 * having run first.
 */
package co.seldalor.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.easy.photo.print.walgreens.R;

public class TosDialog extends com.flyco.dialog.widget.base.BaseDialog
{
    /**
     * May be null; the accept handler checks it before calling.
     */
    private View.OnClickListener acceptListener;

    public TosDialog(Context context, View.OnClickListener acceptListener)
    {
        super(context);
        this.acceptListener = acceptListener;
    }

    @BindView(R.id.tos_webview)
    WebView tosWebview;

    @BindView(R.id.tos_accept_btn)
    Button tosAcceptBtn;

    @Override
    public View onCreateView() {

        widthScale(0);

        showAnim(new com.flyco.animation.BounceEnter.BounceTopEnter()
                .duration(200)
        );

        dismissAnim(new com.flyco.animation.SlideExit.SlideBottomExit()
                .duration(200)
        );

        // Because a root is passed, View.inflate attaches the layout to that first child of the
        // content frame and returns the root itself, so the binding and background below apply to
        // that root.
        ViewGroup rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        View inflate = View.inflate(mContext, R.layout.popup_tos, rootView);

        ButterKnife.bind(this, inflate);

        inflate.setBackgroundDrawable(com.flyco.dialog.utils.CornerUtils.cornerDrawable(Color.parseColor("#ffffffff"), dp2px(5)));

        tosWebview.getSettings().setJavaScriptEnabled(true);
        tosWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        tosWebview.loadUrl("file:///android_asset/TOS.html");

        return inflate;
    }

    @Override
    public void setUiBeforShow() {

        widthScale(0.90f);
        heightScale(0.90f);


        tosAcceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, and the callback receives the
                // accept button as its view.
                TosDialog.this.dismiss();

                //callback
                if (acceptListener != null) {
                    acceptListener.onClick(v);
                }
            }
        });
    }

}
