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

/**
 * Shows the terms page from app assets in a WebView and reports acceptance through acceptListener.
 */
public class TosDialog extends com.flyco.dialog.d.a.a_2
{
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
    public View a() {

        c(0);

        a(new com.flyco.a.b.a_2()
                .a(200)
        );

        b(new com.flyco.a.c.a_2()
                .a(200)
        );

        ViewGroup rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // With a non-null root, View.inflate attaches the layout and returns that root. The
        // background set below therefore lands on rootView.
        View inflate = View.inflate(f_3, R.layout.popup_tos, rootView);

        ButterKnife.a(this, inflate);

        inflate.setBackgroundDrawable(com.flyco.dialog.c.a_2.a(Color.parseColor("#ffffffff"), e(5)));

        // JavaScript is enabled for the local TOS.html asset page.
        tosWebview.getSettings().setJavaScriptEnabled(true);
        tosWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        tosWebview.loadUrl("file:///android_asset/TOS.html");

        return inflate;
    }

    @Override
    public void b() {

        c(0.90f);
        d(0.90f);


        tosAcceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then passes the accept button to the callback. A null listener
                // just closes the dialog.
                TosDialog.this.dismiss();

                //callback
                if (acceptListener != null) {
                    acceptListener.onClick(v);
                }
            }
        });
    }

}
