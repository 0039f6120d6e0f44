/*
 * Tests that PushReceiver turns an order-status broadcast into a single notification on the "Easy
 * Photo Print" channel. status() sends the broadcast with a code, a first name and an order id,
 * then requires exactly one notification to be showing. The tests read that notification's text
 * and the intent saved in its PendingIntent. Code 1 leads to order history and code 3 to the order
 * itself; a newer status replaces the older notification and opens its own order.
 */
package co.seldalor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;

import java.util.List;

import co.seldalor.activity.OrderActivity;
import co.seldalor.activity.OrderHistoryActivity;

public class PushReceiverTest extends AppTest {
    final Application app = (Application) SeldaLorApp.getAppContext();

    Notification status(int code, String orderId) throws Exception {
        app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("code", code).putExtra("name", "Ann").putExtra("orderId", orderId));
        // The short idle gives the receiver time to post its notification before the notification
        // manager is read.
        idle(100);
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Requiring exactly one notification after every status proves that each new status
        // replaces the old one rather than adding to it.
        assertEquals("one notification at a time", 1, shown.size());
        assertEquals("Easy Photo Print", shown.get(0).getChannelId());
        return shown.get(0);
    }

    static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    static Intent target(Notification n) {
        // The intent saved in the content PendingIntent is the screen that tapping the
        // notification would open.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void printingOpensHistoryAndReadyOpensTheOrder() throws Exception {
        Notification printing = status(1, "W-1");
        assertEquals("Hi Ann, your order is in the printing line and will be ready for pickup soon.", text(printing));
        assertEquals(OrderHistoryActivity.class.getName(), target(printing).getComponent().getClassName());

        // Status 3 means ready: it opens OrderActivity for that order id instead of the history.
        Notification ready = status(3, "W-1");
        assertTrue(text(ready).startsWith("Yay! Ann, your order is ready for pickup"));
        assertEquals(OrderActivity.class.getName(), target(ready).getComponent().getClassName());
        assertEquals("W-1", target(ready).getStringExtra("orderId"));
    }

    @Test
    public void newestStatusReplacesTheOlderAndOpensItsOwnOrder() throws Exception {
        // Uses the same code with a different order, so the second notification must not keep the
        // first one's extras.
        status(3, "W-1");
        Notification newer = status(3, "W-2");
        assertEquals("W-2", target(newer).getStringExtra("orderId"));
        // Actually sending the PendingIntent confirms that the started screen gets W-2, not the
        // earlier W-1.
        newer.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("W-2", opened.getStringExtra("orderId"));
    }
}
