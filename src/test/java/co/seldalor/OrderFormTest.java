/*
 * Drives the order form, SubmitOrderActivity, under Robolectric against the test servers. cart()
 * fills and uploads the shared Cart, store() fetches a store, and form() opens the form for that
 * store, so each test must build its cart and store before it calls form. Tests read the form
 * through the text and byText helpers and act on it through click. They cover the summary and
 * upload status, the terms gate, submission with its confirmation and saved history entry, coupons
 * and field validation. cart, store, save, byText, click and text are static so that the other
 * screen tests import and reuse them.
 */
package co.seldalor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.*;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.*;
import android.widget.*;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import co.easy.photo.print.walgreens.R;
import co.seldalor.activity.*;
import co.seldalor.dialog.*;
import co.seldalor.model.*;
import co.seldalor.remote.*;
import co.seldalor.util.AppPreferences;

public class OrderFormTest extends AppTest {

    /** Cart photos as the cart screen leaves them (a catalogue size picked), uploaded. */
    static List<Photo> cart(int... sizeAndQty) throws Exception {
        // Arguments are read as pairs of (index into the API's size list, quantity), so cart(0, 2,
        // 2, 1) adds two prints of sizes[0] and one of sizes[2]. The size list arrives
        // asynchronously, so this wait requires it to be loaded, with 4x6 first, before any index
        // is used.
        waitFor(() -> "4x6".equals(WalgreensPhotoApi.getInstance().getSizes()[0]));
        String[] sizes = WalgreensPhotoApi.getInstance().getSizes();
        for (int i = 0; i < sizeAndQty.length; i += 2) {
            // i steps by two, so the files are named p0.jpg, p2.jpg and so on. Each gets a
            // different red level (40 * i), which keeps the pictures distinct.
            String path = photo(SeldaLorApp.getAppContext().getFilesDir(), "p" + i + ".jpg", 640, 480, Color.rgb(40 * i, 90, 200)).getPath();
            // host: the native runtime's JNI constants are set up by the first file decode, racy when three workers start it
            BitmapFactory.decodeFile(path);
            Cart.getInstance().addPhoto(new Photo(path, null, sizeAndQty[i + 1], sizes[sizeAndQty[i]]));
        }
        // The method returns only once every cart photo has a non-empty URL, that is, once every
        // upload has one. The form tests rely on this to reach the Uploaded status.
        waitFor(() -> Cart.getInstance().getPhotosAsList().stream().noneMatch(p -> p.getUrl().isEmpty()));
        return Cart.getInstance().getPhotosAsList();
    }

    /** The nearest store to downtown Chicago, as the store screen gets it. */
    static Store store() throws Exception {
        // A one-slot array lets the anonymous callback hand back the first store of the result. An
        // error fails the test from inside the callback.
        Store[] found = new Store[1];
        WalgreensPhotoApi.getInstance().fetchStores(new LatLng(41.8846, -87.6278), new WalgreensPhotoApi.StoresCallback() {
            public void onSuccess(List<Store> stores) { found[0] = stores.get(0); }
            public void onError(String err, String errDesc) { fail(errDesc); }
        });
        waitFor(() -> found[0] != null);
        return found[0];
    }

    /** An order of these photos saved to the order-history server as the form does. */
    static Order save(String status, Store store, List<Photo> photos, double discount) throws Exception {
        // The totals mirror what the form computes: subtotal sums quantity times the API price for
        // the size, and prints sums the quantities. For example, cart(0, 2, 2, 1) gives 3 prints
        // and $3.65 across 2 photos.
        double subtotal = 0;
        int prints = 0;
        for (Photo p : photos) {
            subtotal += p.getQuantity() * WalgreensPhotoApi.getInstance().getPriceForSize(p.getSize());
            prints += p.getQuantity();
        }
        // The nanoTime string gives each saved order a distinct id. photos.size() goes in as the
        // photo count and prints as the print count, which the server later reports as photo count
        // and image count.
        Order order = new Order(String.valueOf(System.nanoTime()), "Ann", status, System.currentTimeMillis(), photos.size(),
                prints, subtotal, discount, store, photos);
        boolean[] saved = new boolean[1];
        OrderApiClient.getInstance().saveOrder(order, new OrderApiClient.SaveOrderCallback() {
            public void onSaved() { saved[0] = true; }
            public void onError(int statusCode) { fail("save: " + statusCode); }
        });
        waitFor(() -> saved[0]);
        return order;
    }

    static View byText(View v, String text) {
        // Depth-first search that returns the first TextView whose whole text equals the given
        // string, or null. The loop condition includes the instanceof check, so leaf views end the
        // recursion.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static void click(View v) throws Exception {
        // performClick returns false when the view has no click listener, so a dead control fails
        // here. idle(600) then runs before the caller asserts.
        assertTrue(v.performClick());
        idle(600);
    }

    static String text(Activity a, int id) {
        // Searches the activity's whole window from its decor view. text(View, id) casts the found
        // view, so the id must name a TextView in that tree.
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private SubmitOrderActivity form(Store store) {
        // The store goes in as the "store" extra. setup() takes the activity through create, start
        // and resume, so its views are filled when form returns.
        Intent intent = new Intent(SeldaLorApp.getAppContext(), SubmitOrderActivity.class).putExtra("store", store);
        return Robolectric.buildActivity(SubmitOrderActivity.class, intent).setup().get();
    }

    @Test
    public void formShowsCartStoreUploadsAndDeviceAccount() throws Exception {
        cart(0, 2, 2, 1);
        Store store = store();
        SubmitOrderActivity a = form(store);
        // The account is added after the form opens; it is read only when the permission result is
        // delivered below.
        shadowOf(AccountManager.get(a)).addAccount(new Account("ann@example.com", "com.google"));
        assertEquals(store.getFullAddress(), text(a, R.id.store_address));
        // The promise time is shown with its dashes turned into slashes, after the label and a
        // line break.
        assertEquals("Anytime after \n" + store.getPromiseTime().replace("-", "/"), text(a, R.id.store_promise_time));
        // One child per cart photo: two photos give two.
        assertEquals(2, ((RelativeLayout) a.findViewById(R.id.submit_back_picture_rl)).getChildCount());
        // 3 prints totalling $3.65 with no discount, so the subtotal and the total match.
        assertEquals("3 Prints/$ 3.65/-$ 0.00/$ 3.65", text(a, R.id.submit_num_prints) + "/" + text(a, R.id.submit_prints_total) + "/"
                + text(a, R.id.submit_discount) + "/" + text(a, R.id.submit_total));
        waitFor(() -> text(a, R.id.submit_order_status_text).equals("Uploaded"));
        assertEquals("2/2", text(a, R.id.submit_upload_text));
        // no saved contact: the device account fills the email once the contacts permission is given
        assertEquals("", text(a, R.id.submit_email));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Robolectric shows no permission prompt, so the result is delivered by hand with request
        // code 1, after the shadow grant.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("ann@example.com", text(a, R.id.submit_email));
    }

    @Test
    public void uploadProgressCountsPhotosStillBeingCropped() throws Exception {
        String path = photo(SeldaLorApp.getAppContext().getFilesDir(), "c.jpg", 640, 480, Color.RED).getPath();
        Cart.getInstance().addPhoto(new Photo(path, null, 1, "4x6"));
        int[] progress = new int[3];
        Cart.getInstance().addUploadStateListener(this, new Cart.UploadStateListener() {
            public void onProgressChanged(int uploaded, int total) { progress[0] = uploaded; progress[1] = total; }
            public void onUploadCompleted() { progress[2]++; }
            public void onFailure(Exception e) { fail(e.toString()); }
        });
        assertArrayEquals(new int[]{0, 1, 0}, progress);
        waitFor(() -> progress[2] > 0);
        assertEquals(1, progress[0]);
    }

    @Test
    public void termsSubmitConfirmationHistoryAndBackToStart() throws Exception {
        cart(0, 2, 2, 1);
        Store store = store();
        // Contact details are saved before the form is built, so it prefills all four fields from
        // them.
        AppPreferences.setFirstName("Ann");
        AppPreferences.setLastName("Lee");
        AppPreferences.setPhone("3125550199");
        AppPreferences.setEmail("ann@example.com");
        SubmitOrderActivity a = form(store);
        assertEquals("Ann Lee 3125550199 ann@example.com", text(a, R.id.submit_firstName) + " " + text(a, R.id.submit_lastName) + " "
                + text(a, R.id.submit_phone) + " " + text(a, R.id.submit_email));
        // The terms checks start only after Uploaded shows, so that the upload state is settled.
        waitFor(() -> text(a, R.id.submit_order_status_text).equals("Uploaded"));
        View submit = a.findViewById(R.id.submit_your_order);
        // terms not accepted: warning
        click(submit);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertNotNull(byText(warning.getWindow().getDecorView(), "You need to accept the Term of Services to print photos!"));
        click(byText(warning.getWindow().getDecorView(), "OK"));
        assertFalse(warning.isShowing());
        // the checkbox toggles on and off, the terms dialog's accept turns it on
        click(a.findViewById(R.id.submit_terms_img));
        // The submit button's alpha tracks the terms checkbox: 1 when the terms are accepted, 0.5
        // when they are not.
        assertEquals(1f, submit.getAlpha(), 0);
        click(a.findViewById(R.id.submit_terms_img));
        assertEquals(0.5f, submit.getAlpha(), 0);
        click(a.findViewById(R.id.submit_terms_text));
        TosDialog tos = (TosDialog) ShadowDialog.getLatestDialog();
        // Accepting in TosDialog ticks the checkbox, so the button returns to full alpha.
        click(tos.findViewById(R.id.tos_accept_btn));
        assertEquals(1f, submit.getAlpha(), 0);

        click(submit);
        // The confirmation view appears only once the order is placed. The order number is parsed
        // out of its label to look the order up on the history server.
        waitFor(() -> a.findViewById(R.id.submit_order_number) != null);
        String orderId = text(a, R.id.submit_order_number).replace("Walgreens Order # ", "");
        assertEquals("Thanks Ann,\nYour order is confirmed!", text(a, R.id.order_confirmed));
        assertEquals("Pickup Time: " + store.getPromiseTime().replace("-", "/"), text(a, R.id.submit_pickup_time));
        assertEquals("Pickup Location: 151 N State St\nChicago, Il 60601", text(a, R.id.submit_location));
        // A successful submission takes the order counter from 0 to 1.
        assertEquals(1, AppPreferences.getOrderCount());

        // The saved entry reports status 0, 3 prints as its image count, 2 photos and the store's
        // full address. It is priced at $3.65 because no coupon was applied.
        EppOrder saved = (EppOrder) OrderHistoryTest.order(orderId);
        assertEquals("0 3 2 " + store.getFullAddress(), saved.getOrderStatus() + " " + saved.getImageCount() + " "
                + saved.getPhotoCount() + " " + saved.getPickupLocation());
        assertEquals(3.65, saved.getPrice(), 0.001);

        click(byText(a.getWindow().getDecorView(), "Back to start"));
        // Back to start empties the cart and launches MainActivity with rateDiscount set.
        assertEquals(0, Cart.getInstance().getPhotoCount());
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("rateDiscount", false));
        // Storage permission is granted before MainActivity is built from that intent. Its setup
        // then shows the rate-us-with-discount dialog.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity.class, main).setup();
        idle(500);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateUsWithDiscountDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    private static String prices(SubmitOrderActivity a) {
        // Discount, total and the kept rate from preferences, joined by slashes.
        return text(a, R.id.submit_discount) + "/" + text(a, R.id.submit_total) + "/" + AppPreferences.getDiscountRate();
    }

    private void coupon(SubmitOrderActivity a, String code) throws Exception {
        // Opens the coupon dialog through its link text, enters the code and applies it. It then
        // waits for the form's progress bar to hide, which marks the check as done.
        click(byText(a.getWindow().getDecorView(), "Apply a coupon"));
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.applycoupon_edittext)).setText(code);
        click(d.findViewById(R.id.applycoupon_apply));
        waitFor(() -> a.findViewById(R.id.submit_progress_bar).getVisibility() == View.GONE);
    }

    @Test
    public void couponDialogAndKeptDiscount() throws Exception {
        cart(0, 2, 2, 1);
        SubmitOrderActivity a = form(store());
        coupon(a, "EASY10");
        // 10% of $3.65 is $0.365, given in whole cents: the kept rate is still 10
        assertEquals("-$ 0.36/$ 3.29/10", prices(a));
        // 20% of 3.65 is 0.73, so the total is 2.92 and the kept rate becomes 20.
        coupon(a, "EASY20");
        assertEquals("-$ 0.73/$ 2.92/20", prices(a));
        // An invalid code shows an error dialog and leaves the earlier 20% discount and kept rate
        // in place.
        coupon(a, "SAVE50");
        View error = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(byText(error, "Error in Coupon Code"));
        assertNotNull(byText(error, "Invalid coupon"));
        assertEquals("-$ 0.73/$ 2.92/20", prices(a));
        // a new form applies the kept discount by itself
        SubmitOrderActivity b = form(store());
        // The kept discount appears after the new form opens, hence the wait rather than a direct
        // assertion.
        waitFor(() -> prices(b).equals("-$ 0.73/$ 2.92/20"));
    }

    @Test
    public void formValidation() throws Exception {
        // One photo is enough. The terms box is ticked once for all cases, so only the field
        // checks can stop submission.
        cart(0, 1);
        SubmitOrderActivity a = form(store());
        waitFor(() -> text(a, R.id.submit_order_status_text).equals("Uploaded"));
        click(a.findViewById(R.id.submit_terms_img));
        String phone = "Please enter 10 digits phone number including your area code", ok = "ann@example.com";
        String email = "Please enter a valid email format (Ex: name@example.ie)";
        // Each row holds first name, last name, phone, email and the single error expected. A
        // 9-digit phone, an 11-digit phone and a dashed value all fail the 10-digit rule. An email
        // with no dotted domain or with no @ fails the format check.
        String[][] cases = {{"", "Lee", "3125550199", ok, "First name can not be empty"},
                {"Ann", "", "3125550199", ok, "Last name can not be empty"}, {"Ann", "Lee", "312555019", ok, phone},
                {"Ann", "Lee", "31255501999", ok, phone}, {"Ann", "Lee", "312-555-019", ok, phone},
                {"Ann", "Lee", "3125550199", "ann@example", email}, {"Ann", "Lee", "3125550199", "ann.example.com", email}};
        int[] fields = {R.id.submit_firstName, R.id.submit_lastName, R.id.submit_phone, R.id.submit_email};
        int[] icons = {R.id.submit_firstName_icon, R.id.submit_lastName_icon, R.id.submit_phone_icon, R.id.submit_email_icon};
        for (String[] c : cases) {
            // All four fields are rewritten each round, so no value or error carries over from the
            // previous case.
            for (int i = 0; i < 4; i++) ((TextView) a.findViewById(fields[i])).setText(c[i]);
            click(a.findViewById(R.id.submit_your_order));
            int bad = 0;
            for (int i = 0; i < 4; i++) {
                CharSequence error = ((TextView) a.findViewById(fields[i])).getError();
                if (error != null) { assertEquals(c[4], error.toString()); bad++; }
                // A field counts as the bad one when the expected message names it (First, Last,
                // phone, email). Its icon must be GONE and the other three VISIBLE.
                boolean valid = !c[4].contains(i == 0 ? "First" : i == 1 ? "Last" : i == 2 ? "phone" : "email");
                assertEquals(c[4] + " " + i, valid ? View.VISIBLE : View.GONE, a.findViewById(icons[i]).getVisibility());
            }
            // Exactly one field carries the error, and no order is placed.
            assertEquals(1, bad);
            assertEquals(0, AppPreferences.getOrderCount());
        }
    }
}
