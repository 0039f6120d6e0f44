/*
 * Checks two things MainActivity does when it starts. On a first start with storage granted, it
 * fetches fifteen sample images into a new DCIM/Online folder, and a later start adds none. It
 * saves the last known location to the default shared preferences only when the location
 * permissions are granted.
 */
package co.seldalor;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static co.seldalor.GalleryTest.dcim;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import co.seldalor.activity.MainActivity;


public class MainStartTest extends AppTest {

    @Test
    public void firstStartFetchesSampleImagesIntoNewOnlineFolderOnce() throws Exception {
        File online = dcim("Online");
        // A missing Online folder is what marks this as a first start.
        assertFalse(online.exists());
        // with the storage permission given, as the folder can only be made then
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> online.list() != null && online.list().length == 15);
        for (File file : online.listFiles()) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // Bounds-only decoding fills outWidth and outHeight without loading pixels. Each side
            // must lie between 900 inclusive and 1500 exclusive.
            BitmapFactory.decodeFile(file.getPath(), bounds);
            assertTrue(file.getName(), bounds.outWidth >= 900 && bounds.outWidth < 1500 && bounds.outHeight >= 900 && bounds.outHeight < 1500);
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(2000);
        // A second start with two seconds of idle time must leave exactly 15 files, with nothing
        // fetched again or duplicated.
        assertEquals(15, online.list().length);
    }

    @Test
    public void connectSavesLastLocationOnlyWithLocationPermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(41.8781);
        location.setLongitude(-87.6298);
        location.setTime(System.currentTimeMillis());
        // The GPS last-known location is set on the shadow LocationManager before any activity
        // starts.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        GalleryTest.start();
        idle(500);
        // Without location permission, nothing is stored even after 500 ms of idle time.
        assertNull(prefs.getString("latitude", null));

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        GalleryTest.start();
        waitFor(() -> prefs.getString("latitude", null) != null);
        // Coordinates are stored as strings and parsed back, then compared within 1e-9.
        assertEquals(41.8781, Double.parseDouble(prefs.getString("latitude", null)), 1e-9);
        assertEquals(-87.6298, Double.parseDouble(prefs.getString("longitude", null)), 1e-9);
    }
}
