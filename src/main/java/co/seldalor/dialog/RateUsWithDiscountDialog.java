/*
 * Shows a congratulation popup that offers a discount in exchange for rating the app. onCreateView
 * looks up every view from the inflated layout and makes a touch in its top-left corner close the
 * dialog. It also titles the popup with the stored first name when there is one, then attaches
 * listeners and fonts, which need those lookups done first. Tapping Later only dismisses. Tapping
 * the discount image stores the thanks and rated flags and a discount rate of 20, logs an event,
 * and opens this app's Play Store page, falling back to the web page when the store app is
 * missing.
 */
package co.seldalor.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.easy.photo.print.walgreens.R;
import co.seldalor.util.AppPreferences;
import co.seldalor.util.Utils;

import timber.log.Timber;

public class RateUsWithDiscountDialog extends com.flyco.dialog.widget.base.BaseDialog<RateUsWithDiscountDialog>
{
    private ImageView getDiscountImageView;
    private TextView laterTextView;

    private TextView titleTextView;
    private TextView subTitleTextView;
    private TextView bodyTextView;

    public RateUsWithDiscountDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {

        View inflate = View.inflate(mContext, R.layout.popup_rate_us_with_discount, null);

        laterTextView = inflate.findViewById(R.id.later);
        titleTextView = inflate.findViewById(R.id.title);
        subTitleTextView = inflate.findViewById(R.id.sub_title);
        bodyTextView = inflate.findViewById(R.id.text);

        getDiscountImageView = inflate.findViewById(R.id.rate_get_discounts);

        // The listener covers the whole root view and measures in dp: a press less than 100 dp
        // from the left and 50 dp from the top dismisses, and returning false passes the event on.
        inflate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                final float x = Utils.pxToDp(event.getX());
                final float y = Utils.pxToDp(event.getY());

                //top-left closebutton
                if (action == MotionEvent.ACTION_DOWN && x < 100 && y < 50) {
                    RateUsWithDiscountDialog.this.dismiss();
                }

                return false;
            }
        });

        //white background, set according to API level
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            inflate.setBackgroundDrawable(com.flyco.dialog.utils.CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));
        }
        else {
            inflate.setBackground(com.flyco.dialog.utils.CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));
        }


        // An empty stored name selects the plain congrats string; any other name is formatted into
        // congrats_with_name.
        String fName = AppPreferences.getFirstName();
        if (fName.equals("")) {
            titleTextView.setText(mContext.getString(R.string.congrats));
        } else {
            titleTextView.setText(mContext.getString(R.string.congrats_with_name, fName));
        }

        setupClickListeners();
        applyFonts();

        return inflate;
    }

    @Override
    public void setUiBeforShow() {

        widthScale(0);

        showAnim(new com.flyco.animation.BounceEnter.BounceTopEnter()
                .duration(200)
        );

        dismissAnim(new com.flyco.animation.SlideExit.SlideBottomExit()
                .duration(200)
        );
    }

    private void setupClickListeners() {

        laterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Timber.d("laterTextView:onClick()");
                RateUsWithDiscountDialog.this.dismiss();
            }
        });

        getDiscountImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("getDiscountImageView:onClick()");

                final String GOOGLE_URL = "market://details?id=";
                String fullUrl = null;

                //use the market link only if the Play Store is installed
                try
                {
                    mContext.getPackageManager().getPackageInfo("com.android.vending", 0);
                    fullUrl = GOOGLE_URL;
                }
                catch(PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                    final String GOOGLE_URL2 = "https://play.google.com/store/apps/details?id=";
                    fullUrl = GOOGLE_URL2;
                }

                // The preferences are written before the store launch, so they are kept even if
                // startActivity throws.
                AppPreferences.setThanks(true);
                AppPreferences.setRated(true);
                AppPreferences.setDiscountRate(20);
                com.amplitude.api.Amplitude.getInstance().logEvent("get_discounts");

                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl+mContext.getPackageName()))); //rate in market

                RateUsWithDiscountDialog.this.dismiss();
            }
        });
    }

    /**
     * The title gets the bold face and the three other texts the regular one; each call loads both
     * typefaces from assets again.
     */
    private void applyFonts() {
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/Bariol.otf");
        Typeface tf_bold = Typeface.createFromAsset(mContext.getAssets(), "fonts/Bariol_Bold.otf");

        laterTextView.setTypeface(tf);
        titleTextView.setTypeface(tf_bold);
        subTitleTextView.setTypeface(tf);
        bodyTextView.setTypeface(tf);
    }
}
