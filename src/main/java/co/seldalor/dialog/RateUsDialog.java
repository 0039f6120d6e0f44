/*
 * Shows a rate-the-app popup in one of two modes fixed at construction. Normally a Rate and a
 * Cancel button are shown. In discount mode both are hidden, the picture becomes a discount image
 * whose top-left corner closes the dialog, and a separate get-discounts image becomes the rate
 * action. onCreateView builds the content and assigns that image; setUiBeforShow then finds the
 * buttons and attaches listeners. The shared rateClickListener opens this app's store page, marks
 * the app as rated, logs an event and, in discount mode, stores a discount rate of 20.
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
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import co.easy.photo.print.walgreens.R;
import co.seldalor.util.AppPreferences;
import co.seldalor.util.Utils;

import timber.log.Timber;

public class RateUsDialog extends com.flyco.dialog.widget.base.BaseDialog<RateUsDialog>
{
    private ImageView getDiscountsImage;
    private Button rateButton;
    private Button rateCancelButton;
    private boolean discountMode = false;

    public RateUsDialog(Context context, boolean discountMode) {
        super(context);
        this.discountMode = discountMode;
    }

    @Override
    public View onCreateView() {
        // Both animations last 200 ms: a bounce in from the top and a slide out downward.
        widthScale(0);

        showAnim(new com.flyco.animation.BounceEnter.BounceTopEnter()
                .duration(200)
        );
        dismissAnim(new com.flyco.animation.SlideExit.SlideBottomExit()
                .duration(200)
        );

        View inflate = View.inflate(mContext, R.layout.popup_rate_us, null);

        // getDiscountsImage is assigned only in this branch and stays null otherwise. setUiBeforShow reads it
        // only under the same flag.
        if (discountMode) {
            ImageView img = inflate.findViewById(R.id.rate_img);
            img.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.rate_discount));

            // The touch point is converted to dp, so the corner area keeps the same physical size
            // on any density: at density 2.0 a press at 150 by 80 px becomes 75 by 40 dp, which
            // lies inside the 100 by 50 dp corner and dismisses.
            img.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int action = event.getAction();
                    final float x = Utils.pxToDp(event.getX());
                    final float y = Utils.pxToDp(event.getY());

                    //top-left closebutton
                    if (action == MotionEvent.ACTION_DOWN && x < 100 && y < 50) {
                        RateUsDialog.this.dismiss();
                    }

                    // Returning false leaves the event unconsumed, so the image's other touch
                    // handling still receives it.
                    return false;
                }
            });

            getDiscountsImage = inflate.findViewById(R.id.rate_get_discounts);
        }

        ButterKnife.bind(this, inflate);

        //white background, set according to API level
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            inflate.setBackgroundDrawable(com.flyco.dialog.utils.CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));
        }
        else {
            inflate.setBackground(com.flyco.dialog.utils.CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));
        }

        onContentReady();

        return inflate;
    }

    @Override
    public void setUiBeforShow() {

        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/Bariol.otf");

        // The buttons are looked up on the dialog here rather than from the view built in onCreateView.
        rateButton = findViewById(R.id.rateButton);
        rateButton.setTypeface(tf);

        rateCancelButton = findViewById(R.id.rateCancelButton);

        // In discount mode neither button gets a listener, so tapping the get-discounts image is
        // the only way to rate.
        if (discountMode) {
            rateButton.setVisibility(View.GONE);
            rateCancelButton.setVisibility(View.GONE);

            // Matches the branch in onCreateView where getDiscountsImage was assigned.
            getDiscountsImage.setVisibility(View.VISIBLE);
            getDiscountsImage.setOnClickListener(rateClickListener);
        }
        else {
            rateCancelButton.setTypeface(tf);
            rateCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RateUsDialog.this.dismiss();
                }
            });

            rateButton.setOnClickListener(rateClickListener);
        }

    }

    /**
     * Empty here; it runs once per onCreateView, after the content is inflated and given its
     * background and before the view is returned, so an override can adjust the finished content.
     */
    public void onContentReady()
    {
    }

    private View.OnClickListener rateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Timber.d("mOnClickListener:onClick()");

            final String GOOGLE_URL = "market://details?id=";
            String fullUrl = null;

            //use the market link only if the Play Store is installed
            try
            {
                // getPackageInfo throws NameNotFoundException when the Play Store package is
                // absent, which switches to the web URL; either prefix gets this app's package
                // name appended below.
                mContext.getPackageManager().getPackageInfo("com.android.vending", 0);
                fullUrl = GOOGLE_URL;
            }
            catch(PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
                final String GOOGLE_URL2 = "https://play.google.com/store/apps/details?id=";
                fullUrl = GOOGLE_URL2;
            }

            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl+mContext.getPackageName()))); //rate in market
            // Reached only if startActivity returns normally, so a launch that throws leaves the
            // rated flag and the discount rate unchanged.
            AppPreferences.setRated(true);

            if (discountMode) {
                AppPreferences.setDiscountRate(20);
                com.amplitude.api.Amplitude.getInstance().logEvent("get_discounts");
            }
            else {
                com.amplitude.api.Amplitude.getInstance().logEvent("rate_us");
            }

            RateUsDialog.this.dismiss();
        }
    };


}
