/*
 * Robolectric tests of the app's popups: the push-permission welcome and its follow-up thanks
 * popup, the two rate-us popups and the Enjoy20 popup. Each test gets a screen to a point where a
 * popup shows, reads it through ShadowDialog.getLatestDialog, clicks its buttons by view id and
 * checks what changed. The checks cover OneSignal's subscription and tags, the AppPreferences
 * flags and the discount rate, and any activity the popup started. The helpers share the app
 * context and assume AppTest's idle and the main looper drive the delayed work.
 */
package co.seldalor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import co.easy.photo.print.walgreens.R;
import co.seldalor.activity.MainActivity;
import co.seldalor.activity.OrderHistoryActivity;
import co.seldalor.activity.SplashActivity;
import co.seldalor.dialog.AllowNotificationsDialog;
import co.seldalor.dialog.Enjoy20Dialog;
import co.seldalor.dialog.RateUsDialog;
import co.seldalor.dialog.RateUsWithDiscountDialog;
import co.seldalor.util.AppPreferences;

public class PopupsTest extends AppTest {
    final Application app = (Application) SeldaLorApp.getAppContext();

    /** The main screen as the splash opens it. */
    MainActivity afterSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash starts MainActivity at 1750 ms and not at 1700 (see SplashTest), so this is
        // the shortest idle that lets that launch happen.
        ShadowLooper.idleMainLooper(1750, TimeUnit.MILLISECONDS);
        // Builds the main screen from the splash's own start intent, so any extras the splash put
        // on it reach MainActivity just as they would in the app.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, int id) throws Exception {
        dialog.findViewById(id).performClick();
        // The idle gives the work a click schedules, such as a follow-up popup, a chance to run
        // before the caller asserts.
        idle(600);
    }

    static String tag(String key) {
        final String[] value = {null};
        // Returns whatever the callback stored before getTags returned; if OneSignal answers
        // later, the result is null.
        OneSignal.getTags(tags -> value[0] = tags.optString(key, null));
        return value[0];
    }

    static boolean pushOn() {
        return OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserSubscriptionSetting();
    }

    @Test
    public void welcomeAllowTurnsPushOnKeepsDiscountThenThanks() throws Exception {
        // Starting unsubscribed means the pushOn assertion proves that OK changed the setting.
        OneSignal.setSubscription(false);
        afterSplash();
        Dialog welcome = latest();
        assertTrue(welcome instanceof AllowNotificationsDialog && welcome.isShowing());
        // OK on the welcome subscribes to push and grants discount rate 20, which is kept in
        // AppPreferences and as the has20 tag with value "1".
        click(welcome, R.id.ok_button);
        assertFalse(welcome.isShowing());
        assertTrue(pushOn());
        assertEquals(20, AppPreferences.getDiscountRate());
        assertEquals("1", tag("has20"));
        // The thanks popup appears only after another 600 ms, as a second AllowNotificationsDialog
        // whose Later button is hidden and whose OK reads Continue.
        idle(600);
        Dialog thanks = latest();
        assertNotSame(welcome, thanks);
        assertTrue(thanks instanceof AllowNotificationsDialog && thanks.isShowing());
        assertEquals(View.GONE, thanks.findViewById(R.id.later).getVisibility());
        assertEquals("Continue", ((Button) thanks.findViewById(R.id.ok_button)).getText().toString());
        click(thanks, R.id.ok_button);
        assertFalse(thanks.isShowing());
        // Confirming thanks leaves isThanks false and does not touch the discount already granted.
        assertFalse(AppPreferences.isThanks());
        assertEquals(20, AppPreferences.getDiscountRate());
    }

    @Test
    public void welcomeLaterTurnsPushOffAndShowsOnlyOnce() throws Exception {
        // Starting subscribed means the later assertion proves that Later switched push off.
        OneSignal.setSubscription(true);
        afterSplash();
        Dialog welcome = latest();
        click(welcome, R.id.later);
        idle(600);
        assertFalse(welcome.isShowing());
        // No thanks popup follows Later, because the latest dialog is still the closed welcome.
        assertSame(welcome, latest());
        assertFalse(pushOn());
        assertEquals(0, AppPreferences.getDiscountRate());
        // A second pass through the splash shows no new dialog, so the welcome is offered only
        // once.
        afterSplash();
        assertSame(welcome, latest());
    }

    @Test
    public void rateUsOpensTheStoreListingAndKeepsTheFlag() throws Exception {
        OrderHistoryActivity history = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        history.findViewById(R.id.order_history_rate).performClick();
        Dialog rate = latest();
        assertTrue(rate instanceof RateUsDialog && rate.isShowing());
        // Cancel closes the popup without marking the app as rated.
        click(rate, R.id.rateCancelButton);
        assertFalse(rate.isShowing());
        assertFalse(AppPreferences.isRated());
        history.findViewById(R.id.order_history_rate).performClick();
        click(latest(), R.id.rateButton);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=co.easy.photo.print.walgreens", store.getDataString());
        assertTrue(AppPreferences.isRated());
        // Plain rating grants no discount, unlike the discount variant.
        assertEquals(0, AppPreferences.getDiscountRate());
    }

    @Test
    public void rateWithDiscountAfterAnOrderOpensPlayStoreAndKeepsDiscount() throws Exception {
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        playStore.applicationInfo = new ApplicationInfo();
        playStore.applicationInfo.packageName = playStore.packageName;
        shadowOf(app.getPackageManager()).installPackage(playStore);
        // The stored first name fills the congrats title below.
        AppPreferences.setFirstName("Ann");
        // the order form's "back to start"
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("rateDiscount", true)).setup();
        Dialog rate = latest();
        assertTrue(rate instanceof RateUsWithDiscountDialog && rate.isShowing());
        assertEquals(app.getString(R.string.congrats_with_name, "Ann"), ((TextView) rate.findViewById(R.id.title)).getText().toString());
        click(rate, R.id.rate_get_discounts);
        assertFalse(rate.isShowing());
        assertEquals("market://details?id=co.easy.photo.print.walgreens", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(AppPreferences.isRated());
        assertEquals(20, AppPreferences.getDiscountRate());
        assertEquals("1", tag("has20"));
        // back from the store: the thanks popup
        main.pause().resume();
        // The popup shown on return is an AllowNotificationsDialog, the same class as the welcome.
        assertTrue(latest() instanceof AllowNotificationsDialog && latest().isShowing());
    }

    @Test
    public void enjoy20PopupShowsAndItsButtonClosesIt() throws Exception {
        // The popup is built directly on an order history screen, not reached through the app's
        // own flow.
        Enjoy20Dialog enjoy = new Enjoy20Dialog(Robolectric.buildActivity(OrderHistoryActivity.class).setup().get());
        enjoy.show();
        assertTrue(enjoy.isShowing());
        click(enjoy, R.id.enjoyBtn);
        assertFalse(enjoy.isShowing());
    }
}
