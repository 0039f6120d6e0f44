/*
 * Shows a rounded white popup that asks the user to allow push notifications. When built with
 * isThanks it becomes a thank-you variant instead, with a different image, no Later button or push
 * text, and a Continue button. onCreateView inflates the layout, applies fonts, binds the views
 * and only then attaches the click handlers. Later unsubscribes from OneSignal and clears the
 * thanks flag. OK in the normal variant subscribes, stores the thanks flag and a discount rate of
 * 20, and logs to Amplitude; OK in the thank-you variant only clears the flag, and every choice
 * dismisses.
 */
package co.seldalor.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.easy.photo.print.walgreens.R;
import co.seldalor.util.AppPreferences;
import co.seldalor.util.Utils;

import com.onesignal.OneSignal;

import timber.log.Timber;

public class AllowNotificationsDialog extends com.flyco.dialog.widget.base.BaseDialog
{
    /**
     * Fixed at construction; it picks the layout variant in onCreateView and the OK behaviour in
     * the click handler.
     */
    private boolean isThanks = false;

    public AllowNotificationsDialog(Context context, boolean isThanks)
    {
        super(context);
        this.isThanks = isThanks;
    }

    @BindView(R.id.ok_button)
    Button okButton;

    @BindView(R.id.later)
    Button later;

    @BindView(R.id.popup_allow_notifications_img)
    ImageView popupAllowNotificationsImg;

    @BindView(R.id.push_text)
    TextView pushText;

    @Override
    public View onCreateView() {

        View inflate = View.inflate(mContext, R.layout.popup_allow_notifications, null);

        //white background, set according to API level
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // setBackground exists only from API 16, so older devices use the deprecated setter;
            // both get a white drawable with 5 dp rounded corners.
            inflate.setBackgroundDrawable(com.flyco.dialog.utils.CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));
        }
        else {
            inflate.setBackground(com.flyco.dialog.utils.CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));
        }

        // Gives every TextView the regular Bariol face, and Buttons count as TextViews, so any
        // bold face on okButton must be set after this call.
        Utils.applyBariolFont(mContext, inflate);

        // Fills the @BindView fields through AllowNotificationsDialog_ViewBinding; they stay null
        // until this returns, so the isThanks branch and setupClickListeners must come after it.
        ButterKnife.bind(this, inflate);

        if (isThanks) {
            popupAllowNotificationsImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.allow_popup_enjoy20_img));
            later.setVisibility(View.GONE);
            pushText.setVisibility(View.GONE);
            okButton.setText("Continue");
        }

        // Runs after applyBariolFont, so this bold face replaces the regular one that call gave
        // the button.
        okButton.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Bariol_Bold.otf"));
        okButton.bringToFront();

        setupClickListeners();

        return inflate;
    }

    public void setupClickListeners() {

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Timber.d("later:setOnClickListener()");

                OneSignal.setSubscription(false);
                com.amplitude.api.Amplitude.getInstance().logEvent("push_disallowed");

                AppPreferences.setThanks(false);

                AllowNotificationsDialog.this.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Timber.d("okButton:setOnClickListener()");

                // The thank-you variant returns early, leaving the OneSignal subscription and the
                // discount rate untouched.
                if (isThanks) {
                    Timber.d("okButton:setOnClickListener() - isThanks is true");

                    AppPreferences.setThanks(false);
                    AllowNotificationsDialog.this.dismiss();
                    return;
                }

                AppPreferences.setThanks(true);

                AppPreferences.setDiscountRate(20);

                //enable push notifications
                OneSignal.setSubscription(true);
                com.amplitude.api.Amplitude.getInstance().logEvent("push_allowed");

                AllowNotificationsDialog.this.dismiss();

            }
        });
    }

    @Override
    public void setUiBeforShow() {

        widthScale(0);

        showAnim(new com.flyco.animation.BounceEnter.BounceBottomEnter()
                .duration(200L)
        );
        dismissAnim(new com.flyco.animation.SlideExit.SlideBottomExit()
                .duration(200L)
        );
    }

}
