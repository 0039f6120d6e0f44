/*
 * Checks what starting the app leaves behind: a user id in UUID form, an analytics object, log
 * lines from the OneSignal and Fabric setup, an "Order status" notification channel that shows
 * badges, and the print catalogue loaded from the stub server. It then calls onCreate again to
 * show the id is made only once.
 */
package co.seldalor;

import static org.junit.Assert.*;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import co.seldalor.remote.WalgreensPhotoApi;
import co.seldalor.util.AnalyticsHolder;
import co.seldalor.util.AppPreferences;

public class AppStartTest extends AppTest {

    /**
     * Returns true when any log line under the tag contains the given text.
     */
    static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.contains(part)) return true;
        return false;
    }

    @Test
    public void startMakesUserIdServicesChannelAndCatalogue() throws Exception {
        SeldaLorApp app = (SeldaLorApp) SeldaLorApp.getAppContext();
        String id = AppPreferences.getUserId();
        // The pattern is lowercase hex in 8-4-4-4-12 groups, the form that UUID.toString gives.
        assertTrue(id, id.matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
        assertNotNull(AnalyticsHolder.getAnalytics());
        assertTrue(logged("OneSignal", "inFocusDisplaying Notification"));
        assertTrue(logged("Fabric", "Crashlytics"));
        NotificationChannel channel = app.getSystemService(NotificationManager.class)
                .getNotificationChannel(app.getString(co.easy.photo.print.walgreens.R.string.notification_channel_id));
        assertEquals("Order status", channel.getName().toString());
        assertTrue(channel.canShowBadge());
        // The catalogue loads in the background, so the looper runs until the first size has
        // arrived.
        waitFor(() -> "4x6".equals(WalgreensPhotoApi.getInstance().getSizes()[0]));
        assertArrayEquals(new String[]{"4x6", "4x4", "5x7", "8x8", "8x10"}, WalgreensPhotoApi.getInstance().getSizes());
        assertEquals(2.99f, WalgreensPhotoApi.getInstance().getPriceForSize("5x7"), 0.001f);
        // a later start keeps the id it made the first time
        app.onCreate();
        assertEquals(id, AppPreferences.getUserId());
    }
}
