/*
 * Runs the order checkout screen: it shows the chosen store, up to five photo thumbnails and the
 * price, collects contact details, lets the user apply a coupon and sends the order through the
 * shared order service. onCreate builds the screen and wires every listener, onStart and onStop
 * attach and detach the cart's upload listener, and the submit click only goes through once terms
 * are accepted, the cart upload has completed and validateForm passes. The totals, discount and
 * flags below are shared between the coupon callback, the upload listener and the submit flow. A
 * successful submit shows a confirmation view, and backToStart then clears the cart and restarts
 * the main screen.
 */
package co.seldalor.activity;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.easy.photo.print.walgreens.R;
import co.seldalor.model.Cart;
import co.seldalor.model.Order;
import co.seldalor.model.Photo;
import co.seldalor.model.Store;
import co.seldalor.dialog.TosDialog;
import co.seldalor.remote.OrderApiClient;
import co.seldalor.remote.WalgreensPhotoApi;
import co.seldalor.util.AnalyticsHolder;
import co.seldalor.util.AppPreferences;
import co.seldalor.util.ImageUtils;
import co.seldalor.util.Utils;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Revenue;
import com.flyco.animation.BounceEnter.BounceBottomEnter;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.NormalDialog;
import com.flyco.dialog.widget.base.BaseDialog;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.onesignal.OneSignal;
import com.uxcam.UXCam;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.apache.commons.lang3.text.WordUtils;

import timber.log.Timber;

public class SubmitOrderActivity extends RootActivity {

    /**
     * Bound by ButterKnife.bind in onCreate, so none of these views may be used before that call.
     */
    @BindView(R.id.submit_upload_progress) ProgressBar progressBar;
    @BindView(android.R.id.content) FrameLayout rootLayout;
    @BindView(R.id.submit_firstName_icon) ImageView submitFirstNameIcon;
    @BindView(R.id.submit_lastName_icon) ImageView submitLastNameIcon;
    @BindView(R.id.submit_phone_icon) ImageView submitPhoneIcon;
    @BindView(R.id.submit_email_icon) ImageView submitEmailIcon;
    @BindView(R.id.submit_progress_bar) ProgressBar submitProgressBar;
    @BindView(R.id.submit_your_order) LinearLayout submitYourOrder;
    @BindView(R.id.submit_upload_text) TextView uploadStatusTextView;
    @BindView(R.id.submit_order_status_text) TextView submitStatusTx;



    /**
     * Looked up by id in onCreate after binding; validateForm, updateValidationIcons and
     * saveContactInfo all read their current text.
     */
    AutoCompleteTextView emailField;
    TextView firstNameField;
    TextView lastNameField;
    TextView phoneField;
    /**
     * Required extra; onCreate finishes the activity when it is absent, so every later use can
     * treat it as non-null.
     */
    private Store store;
    /**
     * Stays null until the order service reports success; onBackPressed and backToStart both
     * branch on it to tell a placed order from an unfinished one.
     */
    private String orderNumber;
    private Cart cart;
    private WalgreensPhotoApi orderService;

    /**
     * total starts as the cart total, and applyCoupon overwrites all three with the server's
     * subtotal, discount and their difference; finalPrice is the amount reported to every purchase
     * analytics event.
     */
    private double total;
    private double discount;
    private double finalPrice;

    /**
     * Set only by the cart's upload-completed callback; the submit click refuses to send the order
     * while it is false.
     */
    private boolean orderUploaded = false;
    /**
     * True from the moment the order is sent until either submit callback runs; it blocks a second
     * submit and stops onBackPressed from leaving the screen.
     */
    private boolean orderSubmitting = false;
    /**
     * Toggled by the terms image and set by the terms dialog's accept action; also controls the
     * submit button alpha between 0.5 and 1.
     */
    private boolean termsAccepted = false;

    /**
     * Builds the whole screen in one pass, binding views, filling store and price details, drawing
     * thumbnails, restoring a saved coupon and contact info, and attaching all click, editor and
     * text listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order);
        ButterKnife.bind(this);

        // The store arrives as a Parcelable extra; without it there is nothing to order from, so
        // the activity closes at once.
        store = getIntent().getParcelableExtra("store");
        if (store == null) {
            finish();
            return;
        }

        // Both are process-wide singletons, so the cart read here is the same one the upload
        // listener in onStart reports on.
        cart = Cart.getInstance();
        orderService = WalgreensPhotoApi.getInstance();

        // conversion tracking
        AdWordsConversionReporter.reportWithConversionId(getApplicationContext(),

                "YOUR_CONVERSION_ID",

                "YOUR_VISIT_CONVERSION_LABEL",

                "0", // order value

                true
        );

        // Sets the regular font on every TextView under the main layout; the title is then given
        // the bold font separately, so that order matters.
        applyTypefaceRecursively(this, findViewById(R.id.submit_order_rl));

        // toolbar
        Toolbar toolbar = findViewById(R.id.submit_toolbar);
        setSupportActionBar(toolbar);
        TextView title = findViewById(R.id.submit_title);
        title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Bariol_Bold.otf"));
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
        }

        // back arrow
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));

        // toolbar image icon
        ImageView store_type = findViewById(R.id.submit_store_type);
        // Uses the Drawable lookup that takes a theme on newer releases and the older
        // single-argument form otherwise; for any other store type the layout's default image
        // stays.
        if (store.getType().matches("DR")) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                store_type.setImageDrawable(getResources().getDrawable(R.drawable.duane_name, null));
            } else {
                store_type.setImageDrawable(getResources().getDrawable(R.drawable.duane_name));
            }
        }

        // terms of service
        TextView terms = findViewById(R.id.submit_terms_text);
        // The link markup is rendered as text only; clicking the view opens the terms dialog
        // instead of following a link.
        terms.setText(Html.fromHtml("<p>\"I have read, understand and agree to the&nbsp;<a href=\"https://m5.walgreens.com/mweb5/checkout/termsofuse.jsp\">Terms of Use</a> and <a href=\"https://m5.walgreens.com/mweb5/checkout/onlineprivacyinfo.jsp\">Online Privacy &amp; Security Policy</a>.\"</p>"));
        terms.setClickable(true);
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's accept action has the same effect as ticking the terms image: it
                // sets the flag, shows the checked drawable and restores full alpha on the submit
                // button.
                TosDialog dialog = new TosDialog(SubmitOrderActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        termsAccepted = true;
                        ImageView img = findViewById(R.id.submit_terms_img);
                        img.setBackgroundDrawable(getResources().getDrawable(R.drawable.submit_policy_on));
                        // submit button is enabled only when terms are agreed
                        submitYourOrder.setAlpha(1);
                    }
                });
                // Showing a dialog on an activity that is finishing can fail, so the show is
                // skipped in that case; the same guard appears before every dialog here.
                if (!isFinishing()) {
                    dialog.show();
                }
            }
        });

        // store info
        TextView address = findViewById(R.id.store_address);
        address.setText(store.getFullAddress());
        TextView promiseTime = findViewById(R.id.store_promise_time);
        // The promise time has its dashes replaced with slashes, so a dash-separated date is shown
        // with slashes under the fixed prefix.
        promiseTime.setText("Anytime after \n" + store.getPromiseTime().replace("-", "/"));

        // order info
        // show first several photos from the cart
        List<String> photoFiles = cart.getPhotoFilePaths();

        // The background must be decoded mutable because a Canvas is later created on it and draws
        // the photo into it; an immutable bitmap cannot back a Canvas.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // Thumbnails are added on top of each other in this RelativeLayout, each with a small
        // random tilt, so they read as a loose stack.
        RelativeLayout layout = findViewById(R.id.submit_back_picture_rl);

        // Shuffling a list view over the boxed array reorders the array itself, giving a random
        // order of the five slots each time the screen opens.
        Integer[] randomIndexes = {0, 1, 2, 3, 4};
        Collections.shuffle(Arrays.asList(randomIndexes));

        if (photoFiles != null && !photoFiles.isEmpty()) {
            // At most five thumbnails are drawn, one per shuffled slot.
            int len = photoFiles.size() > 5 ? 5 : photoFiles.size();
            for (int i = 0; i < len; i++) {
                int offset = Utils.dpToPx(3);

                // A fresh background is decoded on each pass because the previous one became the
                // displayed bitmap after the photo was drawn on it.
                Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.white_background, options);

                if (bg == null) continue;

                // The slot is wrapped with % len so fewer than five photos still work: with three
                // photos, slot 4 maps to photo 1, so the same photo can appear twice while another
                // is skipped.
                File photo = new File(photoFiles.get(randomIndexes[i] % len));
                if (!photo.exists()) {
                    continue;
                }

                // The photo is decoded at roughly the background size less a 3dp border, which
                // keeps memory use near the thumbnail size rather than the full image.
                Bitmap originBitmap = ImageUtils.decodeSampledBitmap(photoFiles.get(randomIndexes[i] % len), bg.getWidth() - Utils.dpToPx(3), bg.getHeight() - Utils.dpToPx(3));
                // if the background is larger than the photo, shrink the background to fit the photo
                if ((bg.getWidth() - offset) > originBitmap.getWidth() || (bg.getHeight() - offset) > originBitmap.getHeight()) {
                    // Example: a 300x300 background with a 3px offset and a 200x150 photo becomes
                    // 203x153, so the border stays the same width around the photo.
                    bg = Bitmap.createScaledBitmap(bg, originBitmap.getWidth() + offset, originBitmap.getHeight() + offset, false);
                }

                // crop the middle of the bitmap and resized as needed
                Bitmap croppedBitmap;
                // Cuts a centred square whose side is the shorter edge; for a 400x300 photo the x
                // start is (400-300)/2-1 = 49, giving a 300x300 square starting at x = 49.
                if (originBitmap.getWidth() > originBitmap.getHeight()) {
                    croppedBitmap = Bitmap.createBitmap(originBitmap, (originBitmap.getWidth() - originBitmap.getHeight()) / 2 > 1 ? (originBitmap.getWidth() - originBitmap.getHeight()) / 2 - 1 : 0, 0, originBitmap.getHeight(), originBitmap.getHeight());
                } else {
                    // Portrait or square photos get the same treatment vertically; when the
                    // difference halves to 1 or less the crop starts at 0.
                    croppedBitmap = Bitmap.createBitmap(originBitmap, 0, (originBitmap.getHeight() - originBitmap.getWidth()) / 2 > 1 ? (originBitmap.getHeight() - originBitmap.getWidth()) / 2 - 1 : 0, originBitmap.getWidth(), originBitmap.getWidth());
                }

                // The square is scaled to the longer background side minus the offset, so on a
                // non-square background it can run past the shorter side's edge.
                int size = bg.getWidth() > bg.getHeight() ? bg.getWidth() : bg.getHeight();
                croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, size - offset, size - offset, false);

                Bitmap resultBitmap = bg;
                // draw photo on the background at the center
                Canvas canvas = new Canvas(resultBitmap);
                // Drawing at half the offset on both axes centres the square photo inside the
                // border.
                canvas.drawBitmap(croppedBitmap, offset / 2f, offset / 2f, null);

                ImageView iv = new ImageView(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dpToPx(90), Utils.dpToPx(90));
                params.setMargins(Utils.dpToPx(10), Utils.dpToPx(10), Utils.dpToPx(10), Utils.dpToPx(10));
                iv.setScaleType(ImageView.ScaleType.CENTER);
                // Math.random() - 0.5 lies in [-0.5, 0.5), so the tilt is between -10 and 10
                // degrees, truncated toward zero.
                iv.setRotation((int) ((Math.random() - 0.5) * 20));
                iv.setLayoutParams(params);
                iv.setImageBitmap(resultBitmap);
                layout.addView(iv);
            }
        }
        ((TextView) findViewById(R.id.submit_num_prints)).setText(cart.getPrintCount() + " Prints");

        // These values hold until a coupon succeeds; finalPrice equals total until then, and the
        // discount line shows zero.
        total = cart.getTotal();
        finalPrice = total;
        ((TextView) findViewById(R.id.submit_prints_total)).setText(String.format(Locale.US, "%s %.2f", "$", total));
        ((TextView) findViewById(R.id.submit_discount)).setText(String.format(Locale.US, "-%s %.2f", "$", 0F));
        ((TextView) findViewById(R.id.submit_total)).setText(String.format(Locale.US, "%s %.2f", "$", total));

        firstNameField = findViewById(R.id.submit_firstName);
        lastNameField = findViewById(R.id.submit_lastName);
        phoneField = findViewById(R.id.submit_phone);
        emailField = findViewById(R.id.submit_email);

        // One shared watcher on all four fields re-runs updateValidationIcons after every edit.
        firstNameField.addTextChangedListener(textWatcher);
        lastNameField.addTextChangedListener(textWatcher);
        phoneField.addTextChangedListener(textWatcher);
        emailField.addTextChangedListener(textWatcher);

        // apply a saved discount so that the coupon doesn't need to be applied again
        int rate = AppPreferences.getDiscountRate();
        // Only the rates 20 and 10 are restored, each by re-sending its matching code; any other
        // saved rate, including 0, applies no coupon.
        if (rate == 20) {
            applyCoupon("EASY20");
        } else if (rate == 10) {
            applyCoupon("EASY10");
        }

        // pre-filling contact info if user has already entered before, so user
        // does not need to type these fields again.
        String firstName = AppPreferences.getFirstName();
        // A saved first name means the form is being refilled, so the keyboard is hidden before
        // the fields are set.
        if (!firstName.equals("")) {
            hideKeyboard();
        }
        firstNameField.setText(firstName);
        lastNameField.setText(AppPreferences.getLastName());
        phoneField.setText(AppPreferences.getPhone());
        String email = AppPreferences.getEmail();
        // An empty saved email falls back to the device account, which may first ask for contacts
        // permission and fill the field later, once the permission result arrives.
        if (!email.equals("")) {
            emailField.setText(email);
        } else {
            // first time on this page, load from contact accounts
            prefillEmailFromAccount();
        }

        // validate the phone number when moving on to the next field
        phoneField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Validates only when the keyboard's Next action is used; returning true on a bad
            // number keeps the editor action consumed so focus stays on the phone field.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // With matches(), the whole text must be exactly ten ASCII digits, so 5551234567
                // passes while 555-123-4567 or an eleven-digit number fails.
                Pattern ptrn_digit_min = Pattern.compile("([0-9]){10}");

                Matcher phone_match = ptrn_digit_min.matcher(phoneField.getText().toString());

                boolean phone_match_result = phone_match.matches();

                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (!phone_match_result) {
                        phoneField.requestFocus();
                        Drawable dr = getResources().getDrawable(R.drawable.cancel_icon);
                        dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
                        phoneField.setError("Please enter 10 digits phone number including your area code", dr);
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });
        // Run once after the fields are prefilled so the check icons match restored values without
        // waiting for an edit.
        updateValidationIcons();

        // focus the terms checkbox when no contact info has been saved yet
        if (AppPreferences.getFirstName().equals("")) {
            ImageView img = findViewById(R.id.submit_terms_img);
            img.requestFocus();
        }

        // Each rejection branch below restores clickability before returning; a send that goes
        // through leaves the button unclickable until the error callback restores it.
        submitYourOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clickability is turned off before any check, so the early return for a running
                // submit leaves it off.
                submitYourOrder.setClickable(false);
                if (orderSubmitting) {
                    return;
                }

                // Terms come first: the view scrolls to the terms image, a one-button warning is
                // shown, and the image wobbles after the dialog closes.
                if (!termsAccepted) {
                    final ImageView img = findViewById(R.id.submit_terms_img);
                    img.requestFocus();
                    ScrollView sv = findViewById(R.id.submit_contact_info_ll2);
                    // The scroll offset is the image's y plus its height plus 50, to bring the
                    // checkbox well into view.
                    sv.scrollTo((int) sv.getX(), (int) img.getY() + img.getHeight() + 50);

                    final NormalDialog dialogNotification = new NormalDialog(SubmitOrderActivity.this);
                    int color = getResources().getColor(R.color.colorPrimary);
                    dialogNotification.style(0).title("Warning!")
                            .btnNum(1).contentTextColor(color)
                            .titleTextColor(color)
                            .btnTextColor(new int[]{color})
                            .content("You need to accept the Term of Services to print photos!")
                            .btnText(new String[]{"OK"})
                            .showAnim(new BounceBottomEnter().duration(200)).dismissAnim(new SlideBottomExit().duration(200));
                    dialogNotification.setOnBtnClickL(new OnBtnClickL[]{
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialogNotification.dismiss();
                                }
                            }});
                    dialogNotification.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            AnimatorSet set = new AnimatorSet();
                            // Rotation keyframes swing from 10 down to 3 degrees on each side
                            // before settling at 0, a damped shake over 500 ms that starts 200 ms
                            // after dismissal.
                            set.play(ObjectAnimator.ofFloat(img, "rotation", 0, 10, -10, 6, -6, 3, -3, 0));
                            set.setDuration(500);
                            set.setStartDelay(200);
                            set.start();
                        }
                    });
                    dialogNotification.show();
                    submitYourOrder.setClickable(true);
                    return;
                }

                // Second gate: while the cart upload is still running, the upload row is scrolled
                // into view and shaken instead of sending the order.
                if (!orderUploaded) {
                    final LinearLayout ll = findViewById(R.id.submit_upload_ll);
                    ll.requestFocus();
                    ScrollView sv = findViewById(R.id.submit_contact_info_ll2);
                    sv.scrollTo((int) sv.getX(), (int) ll.getY() + ll.getHeight() + 50);

                    AnimatorSet set = new AnimatorSet();
                    // The alpha animator holds alpha at 1 throughout, which makes the row fully
                    // opaque while it rotates.
                    set.playTogether(ObjectAnimator.ofFloat(ll, "alpha", 1, 1, 1, 1, 1, 1, 1, 1),
                            ObjectAnimator.ofFloat(ll, "rotation", 0, 10, -10, 6, -6, 3, -3, 0));
                    set.setDuration(500);
                    set.start();
                    submitYourOrder.setClickable(true);
                    return;
                }

                // Third gate: validateForm shows its own error on the first bad field, so here
                // only the button is re-enabled.
                if (!validateForm()) {
                    submitYourOrder.setClickable(true);
                    return;
                }

                // hide the keyboard when hit "place your order"
                hideKeyboard();

                // Contact details are stored before sending, so they are kept even if the submit
                // then fails.
                saveContactInfo();
                final String firstName = firstNameField.getText().toString();
                final String lastName = lastNameField.getText().toString();
                final String phone = phoneField.getText().toString();
                final String email = emailField.getText().toString();

                // show progress while order is submitting
                submitProgressBar.setVisibility(View.VISIBLE);
                // Set before the request so a back press or second click during the call is
                // ignored.
                orderSubmitting = true;

                // Submit order to api
                orderService.submitOrder(firstName, lastName, phone, email, store, new WalgreensPhotoApi.SubmitOrderCallback() {
                    // On success the order is recorded remotely, the saved discount and order
                    // count are updated, purchase analytics are sent to each service, and the
                    // confirmation view is shown.
                    @Override
                    public void onSuccess(String orderId) {
                        // Storing the id first matters: the confirmation text, onBackPressed and
                        // backToStart all read orderNumber.
                        orderNumber = orderId;

                        List<Photo> photoList = Cart.getInstance().getPhotosAsList();
                        // Totals come from the fields at callback time, so a coupon applied during
                        // the call would be reflected here.
                        Order order = new Order(
                                orderId,
                                firstName,
                                "0",
                                System.currentTimeMillis(),
                                cart.getPhotoCount(),
                                cart.getPrintCount(),
                                total,
                                discount,
                                store,
                                photoList);

                        // Both save callbacks are empty, so a failure to record the order does not
                        // affect the confirmation flow.
                        OrderApiClient.getInstance().saveOrder(order, new OrderApiClient.SaveOrderCallback() {
                            @Override
                            public void onSaved() {
                                // Do nothing for now.
                            }

                            @Override
                            public void onError(int errorCode) {
                                // Do nothing for now.
                            }
                        });

                        // reset the saved discount
                        AppPreferences.setDiscountRate(0);

                        // count completed orders
                        AppPreferences.setOrderCount(AppPreferences.getOrderCount() + 1);

                        // Add location to the revenue event
                        JSONObject location = new JSONObject();
                        try {
                            location.put("Location", store.getFullAddress());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Rounds to cents through a US-formatted string, so 15.996 is reported as
                        // 16.0 regardless of the device locale.
                        double price = Double.parseDouble(String.format(Locale.US, "%.2f", finalPrice));
                        Revenue revenue = new Revenue().setPrice(price).setQuantity(1).setEventProperties(location);
                        Amplitude.getInstance().logRevenueV2(revenue);

                        // Send order completed event
                        Amplitude.getInstance().logEvent("order_done");

                        // Send orderCompleted event to OneSignal
                        OneSignal.sendTag("order given", String.valueOf(AppPreferences.getOrderCount()));

                        // conversion tracking
                        String conversionValue = String.format(Locale.US, "%.2f", finalPrice);

                        AdWordsConversionReporter.reportWithConversionId(getApplicationContext(),

                                "YOUR_CONVERSION_ID",

                                "YOUR_PURCHASE_CONVERSION_LABEL",

                                conversionValue, // order value

                                true
                        );

                        // Send orderCompleted and purchase to UXCam
                        UXCam.addTagWithProperties("order_given");
                        // A raw Map is used for the UXCam properties; the price is sent as a
                        // two-decimal string.
                        Map priceProps = new HashMap<String, String>();
                        priceProps.put("price", String.format(Locale.US, "%.2f", finalPrice));
                        UXCam.addTagWithProperties("purchase", priceProps);

                        // Send purchase event
                        Bundle bundle = new Bundle();
                        bundle.putDouble("value", finalPrice);
                        bundle.putString("currency", "USD");
                        AnalyticsHolder.getAnalytics().logEvent("purchase", bundle);

                        // Shown before the progress bar is hidden and the flag cleared, which all
                        // happens within this callback.
                        showOrderConfirmation(firstName);

                        submitProgressBar.setVisibility(View.GONE);
                        orderSubmitting = false;
                    }

                    // Failure undoes the submitting state and re-enables the button so the user
                    // can try again.
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        submitProgressBar.setVisibility(View.GONE);
                        submitYourOrder.setClickable(true);
                        orderSubmitting = false;
                        // show a toast notice that the order was NOT being submitted successfully.
                        Toast.makeText(SubmitOrderActivity.this, R.string.error_cannot_submit_order, Toast.LENGTH_SHORT).show();
                    }
                });

                // analytics event for submit_order
                Amplitude.getInstance().logEvent("submit_order");

                // analytics event for order_submit
                Bundle bundle = new Bundle();
                bundle.putDouble("value", finalPrice);
                bundle.putString("currency", "USD");
                AnalyticsHolder.getAnalytics().logEvent("order_submit", bundle);
            }
        });
        // Tapping the image flips termsAccepted and swaps the checked and unchecked drawables,
        // keeping the button alpha in step with the flag.
        ImageView img = findViewById(R.id.submit_terms_img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (termsAccepted) {
                    termsAccepted = false;
                    ImageView img = (ImageView) v;
                    img.setBackgroundDrawable(getResources().getDrawable(R.drawable.submit_policy_off));
                    // submit button is dimmed when terms are not agreed
                    submitYourOrder.setAlpha(0.5f);
                } else {
                    termsAccepted = true;
                    ImageView img = (ImageView) v;
                    img.setBackgroundDrawable(getResources().getDrawable(R.drawable.submit_policy_on));
                    // submit button is enabled only when terms are agreed
                    submitYourOrder.setAlpha(1);
                }
            }
        });
    }

    /**
     * Pairs with onStop: the upload listener is keyed by this activity and lives only while the
     * screen is started.
     */
    @Override
    protected void onStart() {
        super.onStart();

        cart.addUploadStateListener(this, new Cart.UploadStateListener() {
            @Override
            public void onUploadCompleted() {
                Timber.d("cart:onUploadCompleted()");
                // Only this callback sets the flag, so an upload that fails leaves it false and
                // the submit gate stays closed.
                orderUploaded = true;

                submitStatusTx.setText("Uploaded");
            }

            @Override
            public void onProgressChanged(int uploaded, int total) {
                Timber.d("cart:onProgressChanged() - %d / %d", uploaded, total);
                submitStatusTx.setText("Uploading");
                uploadStatusTextView.setText(uploaded + "/" + total);
                int progress = 0;
                if (total != 0) {
                    // Integer percent: 3 of 8 uploaded gives 300 / 8 = 37; a total of 0 leaves
                    // progress at 0 instead of dividing by zero.
                    progress = (uploaded * 100) / total;
                }

                // The animated setProgress overload exists only from Android N, so older versions
                // jump straight to the value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(progress, true);
                } else {
                    progressBar.setProgress(progress);
                }
            }

            // Failures are only logged, and the status text keeps its last value.
            @Override
            public void onFailure(Exception ex) {
                Timber.d("cart:onFailure()");
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Contact details are saved whenever the screen stops, not only on submit, so partial
        // input survives leaving the screen.
        saveContactInfo();
        cart.removeUploadStateListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.faq_menu, menu);
        MenuItem item = menu.findItem(R.id.menu_cancel);
        Drawable d = getResources().getDrawable(R.drawable.help_btn);
        // mutate() gives this icon its own drawable state so changes to it do not affect other
        // uses of the same resource.
        d.mutate();
        item.setIcon(d);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_cancel) {
            // The help item opens the FAQ screen; the home arrow goes through onBackPressed so the
            // submitting and placed-order rules apply.
            Intent intent = new Intent(this, FAQActivity.class);
            startActivity(intent);
        } else if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * While submitting, the screen is not closed; once an order id exists, the press also clears
     * the cart and restarts the main screen through backToStart.
     */
    @Override
    public void onBackPressed() {
        if (!orderSubmitting) {
            super.onBackPressed();
        }
        if (orderNumber != null) {
            // Go back to main screen when the order has been submitted.
            backToStart(null);
        }
    }

    /**
     * Walks the view tree depth-first and sets the font on every TextView leaf; Buttons extend
     * TextView, so they change too.
     */
    private void applyTypefaceRecursively(Context context, View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    applyTypefaceRecursively(context, vg.getChildAt(i));
                }
            } else if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Bariol.otf"));
            }
        } catch (Exception e) {
            // Any failure, such as a missing font asset, is printed and the walk stops, leaving
            // later views in their default font.
            e.printStackTrace();
        }
    }

    /**
     * Also reachable from the layout with a View argument, which is unused.
     */
    public void backToStart(View v) {
        Timber.d("backToStart()");
        // No order submitted yet: simply remove the order_confirmed view.
        if (orderNumber == null) {
            // The confirmation view was inflated into the content frame, so removing it by id
            // returns to the form.
            FrameLayout contentFrame = findViewById(android.R.id.content);
            contentFrame.removeView(findViewById(R.id.order_confirmed_main));
            return;
        }

        // The listener is removed before reset so resetting the cart does not call back into this
        // activity.
        cart.removeUploadStateListener(this);
        cart.reset();

        Intent mainIntent = new Intent(this, MainActivity.class);

        // offer the rating discount if the app hasn't been rated yet
        if (!AppPreferences.isRated()) {
            mainIntent.putExtra("rateDiscount", true);
        }
        // NEW_TASK with CLEAR_TASK drops this screen and everything below it, so back cannot
        // return to a submitted order.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(mainIntent);
    }

    /**
     * Goes through onBackPressed, so changing store is blocked while an order is being sent.
     */
    public void changeStore(View v) {
        onBackPressed();
    }

    /**
     * Checks fields in a fixed order, first name, last name, phone, then email, and stops at the
     * first failure, focusing that field and attaching an error icon; a field's error is cleared
     * only once every field before it has passed.
     */
    boolean validateForm() {
        String firstName = firstNameField.getText().toString();
        String lastName = lastNameField.getText().toString();
        String phone = phoneField.getText().toString();
        String email = emailField.getText().toString();


        Drawable dr;

        // First Name Validation
        if (firstName.length() < 1) {
            // The drawable needs explicit bounds, otherwise setError with a custom icon has
            // nothing to size it by.
            firstNameField.requestFocus();
            dr = getResources().getDrawable(R.drawable.cancel_icon);
            dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
            firstNameField.setError("First name can not be empty", dr);
            return false;
        } else {
            firstNameField.setError(null);
        }

        // Last Name Validation
        if (lastName.length() < 1) {
            lastNameField.requestFocus();
            dr = getResources().getDrawable(R.drawable.cancel_icon);
            dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
            lastNameField.setError("Last name can not be empty", dr);
            return false;
        } else {
            lastNameField.setError(null);
        }

        // Phone Validation
        Pattern ptrn_digit_min = Pattern.compile("([0-9]){10}");

        // Same exact-ten-digit rule as the editor listener and the check icon, so all three agree.
        Matcher phone_match = ptrn_digit_min.matcher(phone);

        boolean phone_match_result = phone_match.matches();


        if (!phone_match_result) {
            phoneField.requestFocus();
            dr = getResources().getDrawable(R.drawable.cancel_icon);
            dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
            phoneField.setError("Please enter 10 digits phone number including your area code", dr);
            return false;
        } else {
            phoneField.setError(null);
        }

        // Email Validation
        Pattern emailPattern = android.util.Patterns.EMAIL_ADDRESS;
        // Uses the platform's email address pattern and the whole text must match.
        Matcher email_match = emailPattern.matcher(email);
        boolean email_match_result = email_match.matches();


        if (!email_match_result) {
            emailField.requestFocus();
            dr = getResources().getDrawable(R.drawable.cancel_icon);
            dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
            emailField.setError("Please enter a valid email format (Ex: name@example.ie)", dr);
            return false;
        } else {
            emailField.setError(null);
        }
        return true;
    }

    /**
     * Called from the layout; it opens the coupon dialog and asks for the soft keyboard once the
     * dialog is shown.
     */
    public void ApplyACoupon(View v) {
        // Inner class, so its buttons can call applyCoupon on this activity.
        final CouponDialog dialog = new CouponDialog(SubmitOrderActivity.this);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface di) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(dialog.couponInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Same finishing guard as the other dialogs.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Shows each field's check icon only when its current text would pass the matching rule in
     * validateForm, and hides it otherwise; errors are not set here.
     */
    private void updateValidationIcons() {
        if (firstNameField.getText().length() > 0) {
            submitFirstNameIcon.setVisibility(View.VISIBLE);
        } else {
            submitFirstNameIcon.setVisibility(View.GONE);
        }
        if (lastNameField.getText().length() > 0) {
            submitLastNameIcon.setVisibility(View.VISIBLE);
        } else {
            submitLastNameIcon.setVisibility(View.GONE);
        }
        // Phone Validation
        Pattern ptrn_digit_min = Pattern.compile("([0-9]){10}");
        // Matches on the CharSequence directly, so no String copy is needed on each keystroke.
        Matcher phone_match = ptrn_digit_min.matcher(phoneField.getText());
        boolean phone_match_result = phone_match.matches();
        if (phone_match_result) {
            // Phone Validation
            submitPhoneIcon.setVisibility(View.VISIBLE);
        } else {
            submitPhoneIcon.setVisibility(View.GONE);
        }


        // Email Validation
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Matcher email_match = emailPattern.matcher(emailField.getText());
        boolean email_match_result = email_match.matches();
        if (email_match_result) {
            submitEmailIcon.setVisibility(View.VISIBLE);
        } else {
            submitEmailIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Only afterTextChanged acts, once per edit, after the field's text has been updated.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateValidationIcons();
        }
    };

    /**
     * Writes all four fields as they stand, including empty or invalid values; onCreate reads them
     * back to prefill the form.
     */
    private void saveContactInfo() {
        AppPreferences.setFirstName(firstNameField.getText().toString());
        AppPreferences.setLastName(lastNameField.getText().toString());
        AppPreferences.setPhone(phoneField.getText().toString());
        AppPreferences.setEmail(emailField.getText().toString());
    }

    /**
     * Builds the confirmation screen on top of the form with the order number, pickup time and
     * address.
     */
    private void showOrderConfirmation(String firstName) {
        Timber.d("showOrderCompletedScreen() - firstName = %s", firstName);

        // Because a root is given, the inflated layout is attached to rootLayout and rootLayout
        // itself is returned, so the lookups below search the whole content frame.
        View view = View.inflate(this, R.layout.order_confirmed, rootLayout);
        // Apply typeface to the newly inflated layout.
        applyTypefaceRecursively(this, view);
        // The layout's progress bar is hidden and the confirmed text and buttons made visible.
        view.findViewById(R.id.order_progressBar).setVisibility(View.GONE);
        TextView orderConfirmed = view.findViewById(R.id.order_confirmed);
        orderConfirmed.setText("Thanks " + firstName + ",\nYour order is confirmed!");
        orderConfirmed.setVisibility(View.VISIBLE);
        view.findViewById(R.id.order_willbemailed).setVisibility(View.VISIBLE);
        view.findViewById(R.id.order_back).setVisibility(View.VISIBLE);
        view.findViewById(R.id.order_info).setVisibility(View.VISIBLE);
        TextView orderNumText = view.findViewById(R.id.submit_order_number);
        orderNumText.setText("Walgreens Order # " + orderNumber);
        TextView pickUpTime = view.findViewById(R.id.submit_pickup_time);
        pickUpTime.setText("Pickup Time: " + store.getPromiseTime().replace("-", "/"));
        TextView location = view.findViewById(R.id.submit_location);
        // Lowercases then capitalises each word, so an all-caps address such as 123 MAIN ST reads
        // 123 Main St after the prefix.
        location.setText(WordUtils.capitalize(("Pickup Location: " + store.getFullAddress()).toLowerCase()));
    }


    /**
     * Apply coupon code.
     *
     * @param code The coupon code to apply.
     */
    private void applyCoupon(String code) {
        // The submit progress bar doubles as the coupon spinner; both result paths hide it again.
        final ProgressBar progress = findViewById(R.id.submit_progress_bar);
        progress.setVisibility(View.VISIBLE);

        // Used both for codes typed in the dialog and for the saved code restored in onCreate.
        orderService.validateCoupon(code, new WalgreensPhotoApi.CouponCallback() {
            @Override
            public void onSuccess(double subtotal, double discount) {
                total = subtotal;
                // The qualified name is needed because the callback's discount parameter shadows
                // the field.
                SubmitOrderActivity.this.discount = discount;
                // The displayed total and the purchase amount both come from this difference; the
                // prints line shows the server subtotal rather than the cart total.
                finalPrice = subtotal - discount;
                ((TextView) findViewById(R.id.submit_prints_total)).setText(String.format(Locale.US, "%s %.2f", "$", total));
                ((TextView) findViewById(R.id.submit_discount)).setText(String.format(Locale.US, "-%s %.2f", "$", discount));
                ((TextView) findViewById(R.id.submit_total)).setText(String.format(Locale.US, "%s %.2f", "$", finalPrice));

                // Save discount rate, rounded to the nearest ten, since the discount is in whole cents
                int discountRate = (int) Math.round(10 * discount / subtotal) * 10;
                // Example: a 4.00 discount on 20.00 gives round(10 * 4 / 20) * 10 = 20; 1.95 on
                // 20.00 gives round(0.975) * 10 = 10, so onCreate re-sends the matching code next
                // time.
                AppPreferences.setDiscountRate(discountRate);
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                progress.setVisibility(View.GONE);
                // The server's message is shown as-is, and totals keep their previous values.
                showErrorDialog(SubmitOrderActivity.this, "Error in Coupon Code", errorMessage);
            }
        });
    }

    /**
     * Builds a one-button dialog in the primary colour that closes itself on tap.
     */
    private void showErrorDialog(Context context, String title, String message) {
        final NormalDialog dialog = new NormalDialog(context);
        dialog.content(message)
                .title(title)
                .contentTextColor(context.getResources().getColor(R.color.colorPrimary))
                .titleTextColor(context.getResources().getColor(R.color.colorPrimary))
                .titleLineColor(context.getResources().getColor(R.color.colorPrimary))
                .btnNum(1).style(1)
                .btnTextColor(new int[]{context.getResources().getColor(R.color.colorPrimary)})
                .btnText(new String[]{"Ok"});
        dialog.setOnBtnClickL(new OnBtnClickL[]{
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }});
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Coupon entry dialog; its view is built by onCreateView and its listeners are set in
     * setUiBeforShow.
     */
    class CouponDialog extends BaseDialog<CouponDialog> {

        Button applyButton;
        Button cancelButton;
        TextView couponInput;

        public CouponDialog(Context context) {
            // The second argument is passed to the dialog library's base constructor unchanged.
            super(context, true);
        }

        /**
         * Sets size and animations, inflates the coupon layout with rounded corners and keeps
         * references to the apply and cancel buttons and the input field.
         */
        @Override
        public View onCreateView() {
            widthScale(0);
            showAnim(new BounceTopEnter().duration(200));
            dismissAnim(new SlideBottomExit().duration(200));

            ViewGroup parent = (ViewGroup) ((ViewGroup) findViewById(
                    android.R.id.content)).getChildAt(0);
            View inflate = View.inflate(mContext, R.layout.popup_apply_coupon, null);

            ButterKnife.bind(this, inflate);

            // setBackground exists only from Jelly Bean, so older versions use the deprecated
            // setter with the same rounded drawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                inflate.setBackgroundDrawable(
                        CornerUtils.cornerDrawable(Color.parseColor("#ededed"), dp2px(5)));
            } else {
                inflate.setBackground(
                        CornerUtils.cornerDrawable(Color.parseColor("#ededed"), dp2px(5)));
            }

            // These fields must be set here because setUiBeforShow and the keyboard request in
            // ApplyACoupon both read them.
            applyButton = inflate.findViewById(R.id.applycoupon_apply);
            cancelButton = inflate.findViewById(R.id.applycoupon_cancel);
            couponInput = inflate.findViewById(R.id.applycoupon_edittext);
            return inflate;
        }

        @Override
        public void setUiBeforShow() {
            // Apply sends the code, logs the event and closes the dialog without waiting for the
            // coupon result.
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyCoupon(couponInput.getText().toString());
                    Amplitude.getInstance().logEvent("apply_coupon");
                    dismiss();
                }
            });

            // The keyboard's Done action does the same as the Apply button.
            couponInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        applyCoupon(couponInput.getText().toString());
                        Amplitude.getInstance().logEvent("apply_coupon");
                        dismiss();
                    }
                    return false;
                }
            });


            // Cancel only closes the dialog; any applied coupon stays.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }

    /**
     * This method checks the specific permission. If permission is not granted, then request permission.
     *
     * @return true if the permission is granted. Otherwise, return false.
     */
    private boolean ensureContactsPermission() {
        // Before Android M, permissions are granted at install, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Permission is automatically granted on sdk < 23 upon installation
            return true;
        }

        // Returns true at once when granted; otherwise it starts a request and returns false, and
        // the result comes back through onRequestPermissionsResult with request code 1.
        int hasContactPermission = checkSelfPermission(Manifest.permission.READ_CONTACTS);
        if (hasContactPermission == PackageManager.PERMISSION_GRANTED) {
            // contacts permission is granted
            return true;
        }

        // When a rationale is due, the request is only made after the user taps OK on an
        // indefinite Snackbar.
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
            // Show an explanation to the user *asynchronously* -- don't block
            // this thread waiting for the user's response!
            Snackbar.make(emailField, R.string.contacts_permission_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.M)
                        public void onClick(View v) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
                        }
                    })
                    .show();
        } else {
            // No explanation needed, we can request the permission.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
        // False here means not yet granted; the caller must wait for the permission result rather
        // than retry.
        return false;
    }

    /**
     * Only request code 1 with a single grant retries the email prefill; a denial or cancelled
     * request, which gives empty arrays, leaves the field empty.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // if request is cancelled, the result arrays are empty
        if (requestCode == 1 && grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // permission granted
            prefillEmailFromAccount();
        }
    }

    /**
     * Prefill the email field with the first Google account on the device.
     */
    private void prefillEmailFromAccount() {
        // On Android M and later without permission, the first call only triggers the request; the
        // fill happens on the second call from onRequestPermissionsResult.
        if (!ensureContactsPermission()) {
            return;
        }

        AccountManager am = AccountManager.get(this);

        // Asks for accounts of the Google account type only.
        Account[] accounts = am.getAccountsByType("com.google");
        // With no such account the field is left empty; otherwise the first account name is used
        // as the email.
        if (accounts.length > 0) {
            // use the first Google account
            emailField.setText(accounts[0].name);
        }
    }

    /**
     * Hide the soft keyboard if a view has focus.
     */
    public void hideKeyboard() {
        // The window token comes from the focused view, so nothing is done when no view has focus.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

}
