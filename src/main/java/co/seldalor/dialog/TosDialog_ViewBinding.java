/*
 * Sets TosDialog's web view and accept button fields from the inflated terms layout, and clears
 * them on unbind.
 */
package co.seldalor.dialog;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Unbinder;

import co.easy.photo.print.walgreens.R;

/**
 * Binds the web view and accept button. The accept click is set in TosDialog.setUiBeforShow, not here.
 */
public class TosDialog_ViewBinding implements Unbinder
{
    private TosDialog target;

    /**
     * Both lookups are required, so ButterKnife throws if either id is missing from source or
     * names a view of another class.
     */
    public TosDialog_ViewBinding(TosDialog target, View source)
    {
        this.target = target;

        target.tosWebview = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tos_webview, "field 'tosWebview'", WebView.class);
        target.tosAcceptBtn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tos_accept_btn, "field 'tosAcceptBtn'", Button.class);
    }

    public void unbind() {
        TosDialog target = this.target;
        // The first unbind nulls target, so a repeat call throws here instead of clearing the
        // fields twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tosWebview = null;
        target.tosAcceptBtn = null;
    }
}
