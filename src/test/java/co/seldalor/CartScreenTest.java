/*
 * Drives CartActivity with real cart photos against the stub servers. The helpers add photos, open
 * the screen once the catalogue has loaded, reach into the list tiles and the action-sheet
 * dialogs, and run the uCrop screen to get its result. The tests cover the quantity and delete
 * sheet, tapping a photo to crop it, and the size sheet that recrops at the chosen ratio and
 * uploads again. They also cover an upload that resumes when the network returns, the $998
 * checkout limit, and the menu and add tiles.
 */
package co.seldalor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.List;

import co.easy.photo.print.walgreens.R;
import co.seldalor.activity.CartActivity;
import co.seldalor.activity.FAQActivity;
import co.seldalor.activity.StoreLocationActivity;
import co.seldalor.activity.SubmitOrderActivity;
import co.seldalor.model.Cart;
import co.seldalor.model.Photo;
import co.seldalor.remote.WalgreensPhotoApi;

public class CartScreenTest extends AppTest {
    /**
     * Writes a 600x400 JPEG under DCIM/Camera and adds it with no crop output, at the given
     * quantity and size.
     */
    static Photo add(String name, int qty, String size) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        Photo p = new Photo(photo(dir, name + ".jpg", 600, 400, Color.BLUE).getPath(), null, qty, size);
        Cart.getInstance().addPhoto(p);
        return p;
    }

    static CartActivity open() throws Exception {
        // Waits until the size list is filled, since the totals and the size sheet read it.
        waitFor(() -> !WalgreensPhotoApi.getInstance().getSizes()[0].isEmpty());
        CartActivity a = Robolectric.buildActivity(CartActivity.class).setup().get();
        // Lets the list bind its tiles and lets any posted work finish.
        idle(200);
        return a;
    }

    static View tile(Activity a, int pos, int id) {
        RecyclerView rv = a.findViewById(R.id.list);
        // Throws NullPointerException when the tile at pos is not bound.
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    static String text(Activity a, int pos, int id) {
        return ((TextView) tile(a, pos, id)).getText().toString();
    }

    static String total(Activity a) {
        return ((TextView) a.findViewById(R.id.cart_total)).getText().toString();
    }

    /**
     * Depth-first search for the first view of class c, including v itself. Returns null when
     * there is none.
     */
    static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }

    /** Taps an option of the action sheet that is showing. */
    static void pick(int pos) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ListView lv = find(d.getWindow().getDecorView(), ListView.class);
        // performItemClick needs a row view, so one is made from the adapter for that position.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        idle(100);
        // The sheet closes itself once an option is picked.
        assertFalse(d.isShowing());
    }

    @Test
    public void tilesQuantityDialogAndDelete() throws Exception {
        Photo a = add("a", 1, "5x7"), b = add("b", 2, "4x6");
        CartActivity cart = open();
        // One 5x7 at 2.99 plus two 4x6 prints at 0.33 each gives 2.99 + 0.66 = 3.65.
        assertEquals("Total = $ 3.65", total(cart));
        assertEquals("5x7", text(cart, 0, R.id.cart_picture_size));
        assertEquals("2", text(cart, 1, R.id.cart_picture_quantity));
        // Position 2 comes after both photos, and its tile has cart_bottom hidden.
        assertEquals(View.GONE, tile(cart, 2, R.id.cart_bottom).getVisibility());

        tile(cart, 0, R.id.cart_picture_quantity_ll_bg).performClick();
        // The option at position 2 sets quantity 3, so the total becomes 3 × 2.99 + 0.66 = 9.63.
        pick(2);
        assertEquals(3, a.getQuantity());
        assertEquals("3", text(cart, 0, R.id.cart_picture_quantity));
        assertEquals("Total = $ 9.63", total(cart));

        tile(cart, 0, R.id.cart_picture_quantity_ll_bg).performClick();
        // The option at position 5 removes the photo; with one photo left, the screen stays open.
        pick(5);
        assertEquals(1, Cart.getInstance().getPhotoCount());
        assertSame(b, Cart.getInstance().getPhotosAsList().get(0));
        assertEquals("Total = $ 0.66", total(cart));
        assertFalse(cart.isFinishing());

        tile(cart, 0, R.id.cart_picture_quantity_ll_bg).performClick();
        pick(5);
        assertEquals(0, Cart.getInstance().getPhotoCount());
        // Removing the last photo closes the screen.
        assertTrue(cart.isFinishing());
    }

    /** Runs the crop screen CartActivity started and hands its result back. */
    static Intent crop(CartActivity cart, float x, float y) throws Exception {
        // CartActivity must have started the crop for a result. The aspect-ratio extras show the
        // size it cropped for, either 4:6 or 5:7.
        ShadowActivity.IntentForResult req = shadowOf(cart).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), req.intent.getComponent().getClassName());
        assertEquals(x, req.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(y, req.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        // Under Robolectric, create alone is enough for the crop screen to set RESULT_OK, as the
        // assert checks.
        UCropActivity ucrop = Robolectric.buildActivity(UCropActivity.class, req.intent).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(ucrop).getResultCode());
        // Hands the result back to CartActivity as if the crop screen had finished.
        shadowOf(cart).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(ucrop).getResultIntent());
        idle(100);
        return shadowOf(ucrop).getResultIntent();
    }

    @Test
    public void photoTapAndSizeDialogRecropAndReupload() throws Exception {
        Photo p = add("g", 1, "");
        // Waits for the first upload, so that a later URL change shows a real second upload.
        waitFor(() -> !p.getUrl().isEmpty());
        CartActivity cart = open();

        // Tapping the picture crops at 4:6 and leaves the size "" unchanged.
        tile(cart, 0, R.id.cart_item_img).performClick();
        String out = UCrop.getOutput(crop(cart, 4, 6)).getPath();
        assertEquals(out, p.getOutputPath());
        assertEquals("", p.getSize());

        String url = p.getUrl();
        tile(cart, 0, R.id.cart_picture_size_ll_bg).performClick();
        // Position 2 in the size sheet is 5x7, which starts a 5:7 crop.
        pick(2);
        out = UCrop.getOutput(crop(cart, 5, 7)).getPath();
        assertEquals(out, p.getOutputPath());
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out, o);
        // The output's width-to-height ratio matches 5/7 within 0.02.
        assertEquals(5 / 7.0, o.outWidth / (double) o.outHeight, 0.02);
        assertEquals("5x7", p.getSize());
        idle(100);
        assertEquals("5x7", text(cart, 0, R.id.cart_picture_size));
        // One 5x7 print at 2.99.
        assertEquals("Total = $ 2.99", total(cart));
        waitFor(() -> !p.getUrl().isEmpty() && !p.getUrl().equals(url));

        tile(cart, 0, R.id.cart_picture_size_ll_bg).performClick();
        // Picking the size the photo already has starts no crop.
        pick(2);
        assertNull(shadowOf(cart).getNextStartedActivityForResult());
    }

    @Test
    public void sizeDialogOnAPhotoWithNoSizeYetRecropsAtThePickedSize() throws Exception {
        File dir = SeldaLorApp.getAppContext().getFilesDir();
        // A crop already exists but the size is null, so picking 5x7 must still start a crop at
        // that ratio.
        Photo p = new Photo(photo(dir, "n.jpg", 600, 400, Color.BLUE).getPath(), photo(dir, "n-crop.jpg", 400, 600, Color.BLUE).getPath(), 1, null);
        Cart.getInstance().addPhoto(p);
        CartActivity cart = open();
        tile(cart, 0, R.id.cart_picture_size_ll_bg).performClick();
        pick(2);
        crop(cart, 5, 7);
        assertEquals("5x7", p.getSize());
    }

    static void network(boolean connected) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the active network and sends CONNECTIVITY_ACTION, which reaches the network-loss
        // handler that PhotoUploader registered, then lets 300 ms pass.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(300);
    }

    @Test
    public void uploadStartedOfflineResumesWhenTheConnectionReturns() throws Exception {
        // The second photo's current url is kept, to show it stays unchanged while offline.
        List<Photo> photos = OrderFormTest.cart(0, 1, 0, 1);
        Photo second = photos.get(1);
        String url = second.getUrl();
        CartActivity cart = open();
        network(false);
        tile(cart, 1, R.id.cart_picture_size_ll_bg).performClick();
        // Recropping while offline starts an upload that cannot finish yet.
        pick(2);
        crop(cart, 5, 7);
        SubmitOrderActivity form = Robolectric.buildActivity(SubmitOrderActivity.class,
                new Intent(cart, SubmitOrderActivity.class).putExtra("store", OrderFormTest.store())).setup().get();
        idle(1000);
        assertEquals(url, second.getUrl());
        // The form counts one of the two photos as uploaded while the second waits.
        assertEquals("1/2", OrderFormTest.text(form, R.id.submit_upload_text));

        network(true);
        // Once the connection returns, the paused transfer resumes and the form shows "Uploaded".
        waitFor(() -> OrderFormTest.text(form, R.id.submit_order_status_text).equals("Uploaded"));
        assertNotEquals(url, second.getUrl());
        assertEquals("5x7", second.getSize());
    }

    @Test
    public void checkoutOrLimitDialog() throws Exception {
        add("s", 1, "4x4");
        // 0.39 + 249 × 3.99 + 2.99 + 0.33 = 997.22, just under the limit, so checkout opens the
        // store picker.
        add("l", 249, "8x10");
        add("m", 1, "5x7");
        add("n", 1, "4x6");
        CartActivity cart = open();
        assertEquals("Total = $ 997.22", total(cart));
        checkout(cart).performClick();
        assertEquals(StoreLocationActivity.class.getName(),
                shadowOf(cart).getNextStartedActivity().getComponent().getClassName());

        tile(cart, 0, R.id.cart_picture_quantity_ll_bg).performClick();
        pick(2);
        // Quantity 3 on the 4x4 adds 2 × 0.39 for 998.00, which is not below $998, so checkout
        // shows the limit dialog and starts nothing.
        assertEquals("Total = $ 998.00", total(cart));
        checkout(cart).performClick();
        assertNull(shadowOf(cart).getNextStartedActivity());
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit.isShowing());
        assertTrue(texts(limit.getWindow().getDecorView()).contains("Cart total should be below $998!"));
    }

    @Test
    public void addTileGoesBackAndFaqMenu() throws Exception {
        add("a", 1, "4x6");
        CartActivity cart = open();
        // menu_cancel opens the FAQ screen and keeps the cart open.
        shadowOf(cart).clickMenuItem(R.id.menu_cancel);
        assertEquals(FAQActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        assertFalse(cart.isFinishing());
        // Position 1 is the tile after the only photo, and tapping it closes the cart.
        tile(cart, 1, R.id.cart_item_img).performClick();
        assertTrue(cart.isFinishing());
    }

    static View checkout(Activity a) {
        // The total text sits inside the checkout button, so its parent is the view that gets
        // clicked.
        return (View) a.findViewById(R.id.cart_total).getParent();
    }

    /**
     * Joins the text of every TextView under v, one per line, in depth-first order.
     */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
