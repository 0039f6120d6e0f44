/*
 * Connects the four views of AllowNotificationsDialog's layout to its package-private fields when
 * ButterKnife.bind runs, and clears them again on unbind.
 */
package co.seldalor.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import co.easy.photo.print.walgreens.R;

public class AllowNotificationsDialog_ViewBinding implements Unbinder
{
    private AllowNotificationsDialog target;

    /**
     * Each lookup is required, so ButterKnife throws if an id is missing from source or names a
     * view of another class; the layout must contain all four.
     */
    public AllowNotificationsDialog_ViewBinding(AllowNotificationsDialog target, View source)
    {
        this.target = target;

        target.later = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.later, "field 'later'", Button.class);
        target.okButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ok_button, "field 'okButton'", Button.class);
        target.popupAllowNotificationsImg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.popup_allow_notifications_img, "field 'popupAllowNotificationsImg'", ImageView.class);
        target.pushText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.push_text, "field 'pushText'", TextView.class);
    }

    public void unbind() {
        AllowNotificationsDialog target = this.target;
        // The first unbind nulls target, so a second call lands here and throws; each binding can
        // be released only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.later = null;
        target.okButton = null;
        target.popupAllowNotificationsImg = null;
        target.pushText = null;
    }
}
