/*
 * Shows one photo-print order: a status banner, up to three preview thumbnails with size and
 * quantity, the pickup store and time, and the print count with its price. onCreate takes the
 * order in one of two ways. A parcelable extra "order" is shown at once. A string extra "orderId"
 * is fetched by loadOrder through OrderApiClient while the content is hidden and a progress bar
 * shows. With neither extra, the screen shows an error toast and finishes. Both paths end in
 * displayOrder, which fills the views and then reveals the content, and currentOrder keeps the
 * shown order so the directions click can build a map query from it.
 */
package co.seldalor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.easy.photo.print.walgreens.R;
import co.seldalor.model.EppImage;
import co.seldalor.model.EppOrder;
import co.seldalor.remote.OrderApiClient;
import co.seldalor.remote.WalgreensPhotoApi;
import co.seldalor.util.Utils;
import timber.log.Timber;

import java.util.Locale;

public class OrderActivity extends AppCompatActivity {

    @BindView(R.id.order_back)
    ImageButton orderBack;
    @BindView(R.id.order_processing_text)
    TextView orderProcessingText;
    @BindView(R.id.order_processing_text2)
    TextView orderProcessingText2;
    @BindView(R.id.order_location_text)
    TextView orderLocationText;
    @BindView(R.id.order_directions)
    TextView orderDirections;
    @BindView(R.id.order_pickup_text)
    TextView orderPickupText;
    @BindView(R.id.order_preview_text)
    TextView orderPreviewText;
    @BindView(R.id.order_img1)
    ImageView orderImg1;
    @BindView(R.id.order_size1)
    TextView orderSize1;
    @BindView(R.id.order_qty1)
    TextView orderQty1;
    @BindView(R.id.order_img2)
    ImageView orderImg2;
    @BindView(R.id.order_size2)
    TextView orderSize2;
    @BindView(R.id.order_qty2)
    TextView orderQty2;
    @BindView(R.id.order_img_layout2)
    LinearLayout orderImgLayout2;
    @BindView(R.id.order_img3)
    ImageView orderImg3;
    @BindView(R.id.order_size3)
    TextView orderSize3;
    @BindView(R.id.order_qty3)
    TextView orderQty3;
    @BindView(R.id.order_img_layout3)
    LinearLayout orderImgLayout3;
    @BindView(R.id.order_store_address)
    TextView orderStoreAddress;
    @BindView(R.id.order_store_time)
    TextView orderStoreTime;
    @BindView(R.id.order_print_info)
    TextView orderPrintInfo;
    @BindView(R.id.order_img_layout1)
    LinearLayout orderImgLayout1;
    @BindView(R.id.order_top_ll)
    LinearLayout orderTopll;
    @BindView(R.id.order_proc_img)
    ImageView orderProcImg;
    @BindView(R.id.order_appBar)
    RelativeLayout orderAppBar;
    @BindView(R.id.order_x_more_photo)
    TextView orderXMorePhoto;
    @BindView(R.id.content_layout)
    LinearLayout content;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Set in onCreate from the intent or in loadOrder's success callback, and null until then; the
     * directions click reads its coordinates and pickup location.
     */
    private EppOrder currentOrder = null;
    /**
     * Set only when the intent carries no parcelable order, and read only by loadOrder to fetch
     * that order.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Timber.d("onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        // Must follow setContentView, because binding looks the views up in the inflated layout,
        // and must precede any use of the bound fields.
        ButterKnife.bind(this);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Utils.applyBariolFont(this, findViewById(android.R.id.content));
        Utils.applyBariolBoldFont(this, orderProcessingText);
        Utils.applyBariolBoldFont(this, orderPickupText);
        Utils.applyBariolBoldFont(this, orderPreviewText);
        Utils.applyBariolBoldFont(this, orderPrintInfo);
        Utils.applyBariolBoldFont(this, orderLocationText);

        // Get EppOrder object from intent
        currentOrder = getIntent().getParcelableExtra("order");
        // A parcelable order takes precedence over an id; the id is read and fetched only when no
        // order object came with the intent.
        if (currentOrder != null) {
            displayOrder(currentOrder);
        } else {
            orderId = getIntent().getStringExtra("orderId");
            if (orderId != null) {
                loadOrder();
            } else {
                // With neither extra there is nothing to show, so the screen closes right after
                // the toast.
                Toast.makeText(this, getString(R.string.error_cannot_get_order), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * One handler serves the clicks the view binding routes here, dispatched by the clicked view's
     * id.
     */
    @OnClick({R.id.order_back, R.id.order_directions, R.id.order_reorder})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.order_back:
                onBackPressed();
                break;
            case R.id.order_directions:
                // Builds a geo URI such as geo:41.9,-87.6?q=1%20Main%20St(label), with the fixed
                // label text in the parentheses. The address is URI-encoded so that spaces and
                // commas can't split the query, and the text in parentheses is the label shown on
                // the pin.
                Uri mapUri = Uri.parse("geo:" + currentOrder.getLatitude() + "," + currentOrder.getLongitude() + "?q=" + Uri.encode(currentOrder.getPickupLocation()) + "(Walgreens)");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);

                // Restricting the intent to the maps app package means it resolves only to that
                // app, not to any other handler of geo URIs.
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
                break;
        }
    }

    /**
     * Hides the content and shows the spinner until the callback runs. On success the order is
     * stored and displayed, and displayOrder then shows the content. On error the spinner is
     * hidden and the screen closes.
     */
    private void loadOrder() {
        hideContent();
        showProgress();

        OrderApiClient.getInstance().getOrder(orderId, new OrderApiClient.GetOrderCallback() {
            @Override
            public void onSuccess(EppOrder order) {
                Timber.d("onCreate:onOrderRetrieved() - %s", order.getOrderId());
                hideProgress();
                // Stored before display so that the directions click has the fetched order to
                // read.
                currentOrder = order;
                displayOrder(order);
            }

            @Override
            public void onError(int statusCode) {
                Timber.d("onCreate:onFailure() - statusCode = %s", statusCode);
                hideProgress();
                // On failure nothing is shown; the status code is only logged and the activity
                // finishes.
                finish();
            }
        });
    }

    /**
     * The content and the progress bar are toggled separately: loadOrder hides the content and
     * shows progress, and displayOrder ends by showing the content.
     */
    public void showContent() {
        content.setVisibility(View.VISIBLE);
    }

    public void hideContent() {
        content.setVisibility(View.GONE);
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Fills three fixed thumbnail slots from the first three images. A slot is shown only if its
     * Base64 photo decodes to a bitmap, and imgCount counts just the slots shown. Every slot not
     * filled is set to GONE, so views from an earlier call can't linger.
     */
    private void displayOrder(EppOrder eppOrder) {
        // An image's size is an index into this array, so sizes[img.getSize()] gives the label
        // shown under the thumbnail.
        String[] sizes = WalgreensPhotoApi.getInstance().getSizes();
        int imgCount = 0;
        // The slots read getImages() by index up to this count, so the list must hold at least
        // min(photoCount, 3) entries.
        int photoCount = eppOrder.getPhotoCount();
        Timber.d("displayOrder() - photoCount = %d", photoCount);
        if (photoCount > 0) {
            EppImage img1 = eppOrder.getImages().get(0);
            // decodeByteArray returns null when the decoded bytes are not a valid image, and in
            // that case the slot is hidden instead of showing an empty frame.
            byte[] imgAr1 = Base64.decode(img1.getPhoto(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imgAr1, 0, imgAr1.length);
            if (bitmap != null) {
                orderImg1.setImageBitmap(bitmap);
                orderSize1.setText(sizes[img1.getSize()]);
                orderQty1.setText(String.valueOf(img1.getQuantity()));
                orderImgLayout1.setVisibility(View.VISIBLE);
                // Set to 1 because this is the first slot; the later slots increment it only when
                // their own bitmap decodes.
                imgCount = 1;
            } else {
                orderImgLayout1.setVisibility(View.GONE);
            }

            if (photoCount > 1) {
                EppImage img2 = eppOrder.getImages().get(1);
                byte[] imgAr2 = Base64.decode(img2.getPhoto(), Base64.DEFAULT);
                Bitmap bitmap2 = BitmapFactory.decodeByteArray(imgAr2, 0, imgAr2.length);
                if (bitmap2 != null) {
                    orderImg2.setImageBitmap(bitmap2);
                    orderSize2.setText(sizes[img2.getSize()]);
                    orderQty2.setText(String.valueOf(img2.getQuantity()));
                    orderImgLayout2.setVisibility(View.VISIBLE);
                    imgCount++;
                } else {
                    orderImgLayout2.setVisibility(View.GONE);
                }

                if (photoCount > 2) {
                    EppImage img3 = eppOrder.getImages().get(2);
                    byte[] imgAr3 = Base64.decode(img3.getPhoto(), Base64.DEFAULT);
                    Bitmap bitmap3 = BitmapFactory.decodeByteArray(imgAr3, 0, imgAr3.length);
                    if (bitmap3 != null) {
                        orderImg3.setImageBitmap(bitmap3);
                        orderSize3.setText(sizes[img3.getSize()]);
                        orderQty3.setText(String.valueOf(img3.getQuantity()));
                        orderImgLayout3.setVisibility(View.VISIBLE);
                        imgCount++;
                    } else {
                        orderImgLayout3.setVisibility(View.GONE);
                    }
                } else {
                    orderImgLayout3.setVisibility(View.GONE);
                }
            } else {
                orderImgLayout2.setVisibility(View.GONE);
                orderImgLayout3.setVisibility(View.GONE);
            }
        } else {
            orderImgLayout1.setVisibility(View.GONE);
            orderImgLayout2.setVisibility(View.GONE);
            orderImgLayout3.setVisibility(View.GONE);
        }

        // Counts the photos without a visible slot, whether they come after the third or failed to
        // decode. For example, 5 photos with all three slots decoded gives 2, shown as "+2 more
        // photos". A leftover of 1 uses the singular "photo".
        int xMorePhoto = photoCount - imgCount;
        // When nothing is left over, the label keeps the visibility the layout gives it.
        if (xMorePhoto > 0) {
            orderXMorePhoto.setText("+" + xMorePhoto + " more " + (xMorePhoto == 1 ? "photo" : "photos"));
            orderXMorePhoto.setVisibility(View.VISIBLE);
        }

        // The pickup time is expected as a number string passed to Utils.formatDate. A null or
        // non-numeric value throws NumberFormatException and leaves the field blank.
        try {
            long time = Long.parseLong(eppOrder.getPickupTime());
            orderStoreTime.setText("Anytime after\n" + Utils.formatDate(time));
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            orderStoreTime.setText("");
        }

        orderStoreAddress.setText(eppOrder.getPickupLocation());

        // Rounds to two decimals and keeps both, for example 3.456 becomes "3.46" and 3.5 "3.50".
        // Locale.US keeps the decimal point a '.' regardless of the device locale.
        String price = String.format(Locale.US, "%.2f", eppOrder.getPrice());

        // For example, an image count of 1 at price 3.5 gives "1 Print / $3.50", and 4 at 12 gives
        // "4 Prints / $12.00". This count comes from getImageCount, not from the photoCount used
        // for the thumbnails.
        orderPrintInfo.setText(eppOrder.getImageCount() + (eppOrder.getImageCount() == 1 ? " Print" : " Prints") + " / $" + price);

        Window window = this.getWindow();

        // The status bar colour set in the switch below shows only when
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and translucency is cleared. setStatusBarColor
        // exists only from Lollipop, which is why every call to it is checked against the version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // Order status
        String orderStatus = eppOrder.getOrderStatus();
        // Status strings "0" through "6" pick the headline, message, banner and app bar colour,
        // icon and status bar colour. Any other string falls to default, which looks like the
        // processing state but uses slightly different wording.
        switch (orderStatus) {
            // "0" and "1" share one branch and show the same processing state.
            case "0":
            case "1":
                orderProcessingText.setText("Processing your order");
                orderProcessingText2.setText("Your order is being processed and will be in the printing line soon.");
                orderTopll.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                orderAppBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                orderProcImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.processing_icon_3x));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                }
                break;
            case "2":
                // Only status "2" uses the blue colour and the printing icon.
                orderProcessingText.setText("Printing your order");
                orderProcessingText2.setText("Your order is being printed at the selected store and will be ready for pickup soon.");
                orderTopll.setBackgroundColor(getResources().getColor(R.color.orderBlue));
                orderAppBar.setBackgroundColor(getResources().getColor(R.color.orderBlue));
                orderProcImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.printing_icon_3x));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(getResources().getColor(R.color.orderBlue));
                }
                break;
            // Ready ("3") and sold ("4") share the green colour and the ready icon; only their
            // texts differ.
            case "3":

                orderProcessingText.setText("Yay! Your order is ready!");
                orderProcessingText2.setText("Now you can pickup your amazing photos from the below store location.");
                orderTopll.setBackgroundColor(getResources().getColor(R.color.colorOrderGreen));
                orderAppBar.setBackgroundColor(getResources().getColor(R.color.colorOrderGreen));
                orderProcImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ready_icon_3x));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(getResources().getColor(R.color.colorOrderGreen));
                }
                break;
            case "4":
                orderProcessingText.setText("Sold");
                orderProcessingText2.setText("Thanks for picking up your photos. Hope you love them!");
                orderTopll.setBackgroundColor(getResources().getColor(R.color.colorOrderGreen));
                orderAppBar.setBackgroundColor(getResources().getColor(R.color.colorOrderGreen));
                orderProcImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ready_icon_3x));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(getResources().getColor(R.color.colorOrderGreen));
                }
                break;
            case "5":
                // "5" and "6" differ only in the second line of text, which says where the
                // cancellation came from.
                orderProcessingText.setText("Cancelled");
                orderProcessingText2.setText("We are sorry. Your order was cancelled by Walgreens service. Please reorder again.");
                orderTopll.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                orderAppBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                orderProcImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_cancelled));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                }
                break;
            case "6":
                orderProcessingText.setText("Cancelled");
                orderProcessingText2.setText("We are sorry. Your order was cancelled by Walgreens store. Please reorder again.");
                orderTopll.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                orderAppBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                orderProcImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_cancelled));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                }
                break;
            default:
                orderProcessingText.setText("Processing your order");
                orderProcessingText2.setText("Your order is started processing and will be in the printing line soon.");
                orderTopll.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                orderAppBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                orderProcImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.processing_icon_3x));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                }
                break;
        }

        // Shown last so the views appear only once all of them are filled; on the loadOrder path
        // this undoes the earlier hideContent.
        showContent();
    }
}
