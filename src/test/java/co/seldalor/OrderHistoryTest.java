/*
 * Covers the order-history list screen and the order-history API client against the test server.
 * Orders are seeded with OrderFormTest's cart, store and save. They are then read back either
 * through OrderHistoryActivity's list or directly through OrderApiClient, whose callbacks call()
 * turns into a returned value. offline() points the server setting at a closed port for one block
 * to exercise the error paths. order() is also used by OrderFormTest to inspect what a submitted
 * form saved.
 */
package co.seldalor;

import static co.seldalor.OrderFormTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import co.easy.photo.print.walgreens.R;
import co.seldalor.activity.*;
import co.seldalor.adapter.OrderAdapter;
import co.seldalor.dialog.RateUsDialog;
import co.seldalor.model.*;
import co.seldalor.remote.OrderApiClient;
import co.seldalor.util.*;

public class OrderHistoryTest extends AppTest {

    static boolean icon(ImageView view, int drawable) {
        // Compares pixels with the decoded drawable resource through sameAs; the view must hold a
        // BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(view.getResources(), drawable));
    }

    /** Runs with the order-history server setting pointed at a closed port. */
    private static <T> T offline(Callable<T> call) throws Exception {
        // The current setting is saved and restored in finally, so a failing call still leaves
        // later requests on the real server. Only code that reads the property while call runs
        // sees the closed port.
        String url = System.getProperty("orderhistory.url");
        System.setProperty("orderhistory.url", "http://127.0.0.1:1");
        try {
            return call.call();
        } finally {
            System.setProperty("orderhistory.url", url);
        }
    }

    @Test
    public void historyListEmptyErrorRetryAndButtons() throws Exception {
        // With nothing saved yet, the list settles on the empty text.
        OrderHistoryActivity a = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);

        List<Photo> photos = cart(0, 2, 2, 1);
        Store store = store();
        // first holds two 4x6 prints with status 3, shown as $0.66. second holds all three prints
        // with status 2, at $3.65 less 0.36, which is $3.29.
        Order first = save("3", store, photos.subList(0, 1), 0);
        Order second = save("2", store, photos, 0.36);
        // Built while offline, the screen's load fails and shows the warning. The retry click runs
        // after the setting is restored, so it loads both orders.
        OrderHistoryActivity b = offline(() -> {
            OrderHistoryActivity h = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
            waitFor(() -> h.findViewById(R.id.warning_layout).getVisibility() == View.VISIBLE);
            return h;
        });
        assertEquals(a.getString(R.string.error_generic), text(b, R.id.warning_text));
        click(b.findViewById(R.id.retry_button));
        RecyclerView list = b.findViewById(R.id.history_recycler_view);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(View.GONE, b.findViewById(R.id.warning_layout).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // newest first
        View row = list.getChildAt(0);
        // Status 2 shows as Printing and status 3 as Ready for Pickup, each with its matching
        // icon.
        assertEquals("Printing", text(row, R.id.history_processing_text));
        assertTrue(icon(row.findViewById(R.id.history_process_icon), R.drawable.printing_icon_3x));
        assertEquals(Utils.formatDate(second.getTime()), text(row, R.id.history_time_text));
        assertEquals("3 Prints / $3.29", text(row, R.id.history_info_text));
        View row2 = list.getChildAt(1);
        assertEquals("Ready for Pickup", text(row2, R.id.history_processing_text));
        assertTrue(icon(row2.findViewById(R.id.history_process_icon), R.drawable.ready_icon_3x));
        assertEquals("2 Prints / $0.66", text(row2, R.id.history_info_text));
        // the same orders as this app makes them list alike
        OrderAdapter own = new OrderAdapter(b, Arrays.asList(second));
        RecyclerView.ViewHolder held = own.onCreateViewHolder(new FrameLayout(b), 0);
        own.onBindViewHolder(held, 0);
        // Bound from the local Order rather than the server copy, the row reads Printed and 2
        // Prints / $3.65. These are its photo count and its undiscounted subtotal.
        assertEquals("Printed", text(held.itemView, R.id.history_processing_text));
        assertEquals("2 Prints / $3.65", text(held.itemView, R.id.history_info_text));
        waitFor(() -> ((ImageView) row.findViewById(R.id.history_item_image)).getDrawable() != null);

        // Tapping the older row opens OrderActivity with that server order as the "order" extra.
        click(row2.findViewById(R.id.history_ll));
        Intent open = shadowOf(b).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(first.getOrderId(), ((EppOrder) open.getParcelableExtra("order")).getOrderId());
        click(b.findViewById(R.id.order_history_faq));
        assertEquals(FAQActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        click(b.findViewById(R.id.order_history_rate));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateUsDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        click(b.findViewById(R.id.history_start_order));
        // Start order finishes the history screen.
        assertTrue(b.isFinishing());
    }

    private static Object call(Consumer<Object[]> request) throws Exception {
        // The request gets a one-slot array for its callback to fill: the result on success, or
        // the status code boxed as an Integer on error. call returns the slot once it is non-null.
        Object[] result = new Object[1];
        request.accept(result);
        waitFor(() -> result[0] != null);
        return result[0];
    }

    private static Object orders() throws Exception {
        return call(r -> OrderApiClient.getInstance().getOrders(new OrderApiClient.GetOrdersCallback() {
            public void onSuccess(List<EppOrder> orders) { r[0] = orders; }
            public void onError(int statusCode) { r[0] = statusCode; }
        }));
    }

    static Object order(String id) throws Exception {
        return call(r -> OrderApiClient.getInstance().getOrder(id, new OrderApiClient.GetOrderCallback() {
            public void onSuccess(EppOrder order) { r[0] = order; }
            public void onError(int statusCode) { r[0] = statusCode; }
        }));
    }

    @Test
    public void orderHistoryServerRoundTrip() throws Exception {
        List<Photo> photos = cart(0, 2, 4, 1);
        Store store = store();
        String me = AppPreferences.getUserId();
        // An order saved under another user id must not appear in this user's list.
        AppPreferences.setUserId("someone-else");
        save("0", store, photos, 0);
        AppPreferences.setUserId(me);
        // older holds only the second photo, one print of sizes[4]. order holds both photos, a
        // $4.65 subtotal less a 0.91 discount.
        Order older = save("1", store, photos.subList(1, 2), 0);
        Order order = save("3", store, photos, 0.91);

        List<String> ids = new ArrayList<>();
        for (Object o : (List<?>) orders()) ids.add(((EppOrder) o).getOrderId());
        // The list holds only this user's two orders, newest first.
        assertEquals(Arrays.asList(order.getOrderId(), older.getOrderId()), ids);

        EppOrder got = (EppOrder) order(order.getOrderId());
        assertEquals("3", got.getOrderStatus());
        assertEquals(Utils.formatDate(order.getTime()), got.getOrderTime());
        // Image count 3 (the prints) and photo count 2 are packed as 32 to check both at once.
        assertEquals(3 * 10 + 2, got.getImageCount() * 10 + got.getPhotoCount());
        assertEquals(4.65 - 0.91, got.getPrice(), 1e-6);
        assertEquals(4.65, got.getReorderPrice(), 1e-6);
        // Pickup time comes back as the store's promise time in milliseconds, as a string.
        assertEquals(String.valueOf(store.getPromiseTimeInMillis()), got.getPickupTime());
        assertEquals(store.getFullAddress(), got.getPickupLocation());
        assertEquals(store.getLatitude() + store.getLongitude(), got.getLatitude() + got.getLongitude());
        assertEquals(2, got.getImages().size());
        // Image sizes come back as the cart's size indexes 0 and 4, with their quantities.
        assertEquals("0x2 4x1", got.getImages().get(0).getSize() + "x" + got.getImages().get(0).getQuantity() + " "
                + got.getImages().get(1).getSize() + "x" + got.getImages().get(1).getQuantity());
        // Each image carries its photo as Base64 JPEG, which must decode to a bitmap.
        byte[] jpeg = Base64.decode(got.getImages().get(1).getPhoto(), Base64.DEFAULT);
        assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));

        // A missing order yields status 404. With the server unreachable, both calls report 0.
        assertEquals(404, order("no-such-order"));
        assertEquals(0, offline(() -> orders()));
        assertEquals(0, offline(() -> order(order.getOrderId())));
    }
}
