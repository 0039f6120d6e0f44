/*
 * Tests of SplashActivity's routing, with Robolectric's main looper advanced by hand. Without an
 * order id, the splash starts MainActivity after exactly 1750 ms, and Back cancels that. With an
 * order id, it finishes at once and starts both the main screen and OrderActivity. One test first
 * posts an order to the server named by the orderhistory.url property, then checks the order
 * screen's text. started() drains every start intent queued on the shadow application, so an empty
 * list proves nothing was launched.
 */
package co.seldalor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import co.easy.photo.print.walgreens.R;
import co.seldalor.activity.MainActivity;
import co.seldalor.activity.OrderActivity;
import co.seldalor.activity.SplashActivity;
import co.seldalor.util.AppPreferences;

public class SplashTest extends AppTest {
    final Application app = (Application) SeldaLorApp.getAppContext();

    List<Intent> started() {
        List<Intent> list = new ArrayList<>();
        // Pops queued intents until none is left, so a later call sees only what started since.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) list.add(i);
        return list;
    }

    static String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void splashOpensMainAfterOnePointSevenFiveSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 1700 ms nothing has started yet.
        ShadowLooper.idleMainLooper(1700, TimeUnit.MILLISECONDS);
        assertTrue(started().isEmpty());
        // The extra 50 ms reaches the 1750 ms mark, when MainActivity starts.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), cls(main));
        assertTrue(main.getBooleanExtra("postSplash", false));
        // NEW_TASK together with CLEAR_TASK starts main in a fresh task with the old one cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnSplashCancelsTheMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        splash.onBackPressed();
        // Idling far past the 1750 ms mark shows the launch was cancelled, not merely postponed.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        assertTrue(started().isEmpty());
    }

    @Test
    public void orderIdOpensThatOrderOverTheMainScreen() throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("orderhistory.url") + "/orders").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = post.getOutputStream()) {
            // The order is posted under this install's user id, with status 3, 2 images and price
            // 0.66; the checks on the order screen below rely on these values.
            out.write(("{\"orderId\":\"N-42\",\"userId\":\"" + AppPreferences.getUserId() + "\",\"orderStatus\":\"3\",\"imageCount\":2,"
                    + "\"photoCount\":0,\"price\":0.66,\"pickupTime\":\"0\",\"pickupLocation\":\"5 Oak St, Chicago\",\"images\":[]}").getBytes("UTF-8"));
        }
        assertEquals(200, post.getResponseCode());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(app, SplashActivity.class).putExtra("orderId", "N-42")).setup().get();
        // With an order id the splash finishes at once instead of waiting out its timer.
        assertTrue(splash.isFinishing());
        List<Intent> stack = started();
        assertEquals(2, stack.size());
        // The two intents are not required to come in a fixed order, so the order intent is found
        // by its class.
        Intent order = cls(stack.get(0)).equals(OrderActivity.class.getName()) ? stack.get(0) : stack.get(1);
        Intent parent = stack.get(0) == order ? stack.get(1) : stack.get(0);
        assertEquals(MainActivity.class.getName(), cls(parent));
        assertEquals("N-42", order.getStringExtra("orderId"));
        // No delayed main screen follows later.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(started().isEmpty());

        OrderActivity screen = Robolectric.buildActivity(OrderActivity.class, order).setup().get();
        TextView address = screen.findViewById(R.id.order_store_address);
        waitFor(() -> "5 Oak St, Chicago".equals(address.getText().toString()));
        // Status 3 shows the ready text.
        assertEquals("Yay! Your order is ready!", ((TextView) screen.findViewById(R.id.order_processing_text)).getText().toString());
        // imageCount 2 and price 0.66 give "2 Prints / $0.66".
        assertEquals("2 Prints / $0.66", ((TextView) screen.findViewById(R.id.order_print_info)).getText().toString());
    }

    @Test
    public void orderIdReachingARunningSplashOpensOnlyTheOrder() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The order id arrives 500 ms into the countdown.
        splash.newIntent(new Intent(app, SplashActivity.class).putExtra("orderId", "N-7"));
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        List<Intent> stack = started();
        boolean order = false;
        for (Intent i : stack) {
            // A postSplash main screen clears the task, so it would remove the order screen.
            assertFalse("the splash's main screen must not replace the order", i.getBooleanExtra("postSplash", false));
            order |= "N-7".equals(i.getStringExtra("orderId"));
        }
        assertTrue(order);
    }
}
