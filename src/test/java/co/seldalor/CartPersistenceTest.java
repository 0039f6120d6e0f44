/*
 * Checks that the cart outlives the app. The first test picks a photo from the gallery grid and
 * waits for its upload. It then leaves the screen and expects the cart JSON, the launcher badge
 * count and the OneSignal tag to be saved. Finally it drops the Cart singleton and starts again to
 * see the photo restored and uploaded afresh. The second test builds one cart from a parcel and
 * another from a saved cart whose files are gone, and expects both to keep working.
 */
package co.seldalor;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.onesignal.OneSignal;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import co.easy.photo.print.walgreens.R;
import co.seldalor.activity.MainActivity;
import co.seldalor.model.Cart;
import co.seldalor.model.Photo;

public class CartPersistenceTest extends AppTest {
    /**
     * The Robolectric application, used for preferences, permissions and broadcasts.
     */
    final Application app = (Application) SeldaLorApp.getAppContext();

    ActivityController<MainActivity> start() {
        ActivityController<MainActivity> main = GalleryTest.launch();
        // Calls the permission callback as if the user had granted the request with code 1.
        main.get().onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        return main;
    }

    String savedCart() {
        // Returns "" when nothing is saved yet, so the contains checks fail instead of throwing.
        return PreferenceManager.getDefaultSharedPreferences(app).getString("cart", "");
    }

    @Test
    public void leavingSavesCartBadgeAndTagAndANewStartRestoresAndReuploads() throws Exception {
        File picked = photo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"), "a.jpg", 320, 240, Color.RED);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // the phone's launcher, which takes badge counts
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Badges");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addReceiverIfNotPresent(launcher);
        pm.addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));

        ActivityController<MainActivity> main = start();
        RecyclerView grid = main.get().findViewById(R.id.photo_list);
        // Measuring and laying out the grid at 1080x1920 makes it bind view holders; without that,
        // findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Clicking the first tile adds the new photo, the only one in DCIM/Camera, to the cart.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Photo photo = Cart.getInstance().getPhotosAsList().get(0);
        assertEquals(picked.getAbsolutePath(), photo.getInputPath());
        waitFor(() -> !photo.getUrl().isEmpty());
        String url = photo.getUrl();
        // The cart is written on leaving, not after each upload, so the URL is not saved yet.
        assertFalse(savedCart().contains(url));

        // Clears earlier broadcasts so that only the ones sent while leaving are checked.
        shadowOf(app).clearBroadcastIntents();
        main.userLeaving();
        assertTrue(savedCart().contains(url));
        Intent badge = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) badge = i;
        assertNotNull("no badge count sent", badge);
        assertEquals(1, badge.getIntExtra("badge_count", -1));
        final String[] tag = {null};
        // getTags answers through a callback, and the one-element array lets the lambda hand the
        // value out.
        OneSignal.getTags(tags -> tag[0] = tags.optString("photo selected"));
        assertEquals("1", tag[0]);

        // the process ends; a new start reads the saved cart
        main.pause().stop();
        // pause and stop end the activity. Nulling the static cart field then makes getInstance
        // read the saved cart again, as a new process would.
        Field single = Cart.class.getDeclaredField("cart");
        single.setAccessible(true);
        single.set(null, null);
        start();
        Photo restored = Cart.getInstance().getPhotosAsList().get(0);
        assertEquals(1, Cart.getInstance().getPhotoCount());
        assertEquals(picked.getAbsolutePath(), restored.getInputPath());
        // The restored photo is uploaded again, so its URL must be non-empty and different from
        // the saved one.
        waitFor(() -> !restored.getUrl().equals(url) && !restored.getUrl().isEmpty());
        HttpURLConnection get = (HttpURLConnection) new URL(restored.getUrl()).openConnection();
        // A 200 from that URL shows the new upload reached the bucket.
        assertEquals(200, get.getResponseCode());
    }

    @Test
    public void cartsMadeFromAParcelOrFromASavedCartWithGoneFilesKeepWorking() throws Exception {
        File picked = photo(app.getFilesDir(), "b.jpg", 320, 240, Color.BLUE);
        // Writing the singleton cart into a parcel and reading it back makes a second cart, whose
        // workers must still run an upload.
        Parcel parcel = Parcel.obtain();
        Cart.getInstance().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Cart unparcelled = Cart.CREATOR.createFromParcel(parcel);
        Photo photo = new Photo(picked.getPath(), null, 1, "4x6");
        unparcelled.addPhoto(photo);
        waitFor(() -> !photo.getUrl().isEmpty());
        // reset clears the unparcelled cart and its transfer before the next part starts.
        unparcelled.reset();

        // a saved cart whose cropped files are gone: each restored photo is dropped by a worker
        StringBuilder saved = new StringBuilder("{\"photos\":{");
        // 200 entries give the workers many tasks to run at once.
        for (int i = 0; i < 200; i++) {
            String path = app.getFilesDir() + "/gone" + i + ".jpg";
            saved.append(i == 0 ? "" : ",").append('"').append(path).append("\":{\"inputPath\":\"").append(path)
                    .append("\",\"outputPath\":\"").append(path).append(".out\",\"quantity\":1,\"size\":\"4x6\"}");
        }
        // commit writes at once, so the Cart made below reads this JSON.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("cart", saved.append("}}").toString()).commit();
        Field single = Cart.class.getDeclaredField("cart");
        single.setAccessible(true);
        single.set(null, null);
        Cart restored = Cart.getInstance();
        // Every entry's output file is missing, so each photo is dropped and the count falls to 0.
        waitFor(() -> restored.getPhotoCount() == 0);
    }
}
