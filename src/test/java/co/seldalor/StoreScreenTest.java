/*
 * Tests of StoreLocationActivity, which finds stores near the user's location or a searched place
 * and shows them both as a list and as map markers. open() puts a photo in the cart, gives the
 * location manager a fresh GPS fix and starts the screen, which asks for location permission with
 * request code 2. The tests grant or deny that permission by calling onRequestPermissionsResult
 * directly. They then check the list rows, the markers, the selection kept in step between list
 * and map, and what the Next bar does. PlaceGeocoder stands in for geocoding typed places, one
 * test points the store API at a local server that returns no stores, and another runs with no
 * network.
 */
package co.seldalor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import co.easy.photo.print.walgreens.R;
import co.seldalor.activity.StoreLocationActivity;
import co.seldalor.activity.SubmitOrderActivity;
import co.seldalor.adapter.StoreAdapter;
import co.seldalor.model.Store;
import co.seldalor.util.Utils;

/**
 * The h1000dp qualifier makes the screen 1000dp tall, and PlaceGeocoder replaces
 * Geocoder.getFromLocationName for every test in the class.
 */
@Config(qualifiers = "h1000dp", shadows = StoreScreenTest.PlaceGeocoder.class)
public class StoreScreenTest extends AppTest {
    /** The phone's geocoding service: the places it knows by name. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            Address address = new Address(Locale.US);
            address.setLatitude(40.7484);
            address.setLongitude(-73.9857);
            return name.equals("350 5th Ave, New York") ? Collections.singletonList(address) : Collections.emptyList();
        }
    }

    /**
     * Both permissions are granted or denied together, matching the two results passed to
     * onRequestPermissionsResult.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    static StoreLocationActivity open() throws Exception {
        CartScreenTest.add("p", 2, "4x6");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.8846);
        here.setLongitude(-87.6278);
        // The fix is timestamped now, so it is as recent as possible.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        StoreLocationActivity a = Robolectric.buildActivity(StoreLocationActivity.class).setup().get();
        idle(100);
        return a;
    }

    static Application app() {
        return (Application) SeldaLorApp.getAppContext();
    }

    static String row(RecyclerView rv, int pos, int id) {
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        // A row with no view holder, such as one not laid out, reads as an empty string instead of
        // failing.
        return h == null ? "" : ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    /**
     * Sends a real down and up touch at the row's centre, 50 ms apart, so the tap goes through the
     * list's own touch handling.
     */
    static void tap(RecyclerView rv, int pos) throws Exception {
        View row = rv.findViewHolderForAdapterPosition(pos).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    @Test
    public void storesNearLocationInListAndMapSelectEachOther() throws Exception {
        StoreLocationActivity a = open();
        // The screen asks for location permission with request code 2 as it opens; the tests
        // answer with the same code.
        assertEquals(2, shadowOf(a).getLastRequestedPermission().requestCode);
        waitFor(Utils::isInternetAvailable);
        View next = a.findViewById(R.id.bottom_layout);
        next.performClick();
        // Before permission, and so before any store is chosen, Next only shows the preparing-map
        // toast.
        assertEquals(a.getString(R.string.info_preparing_map), ShadowToast.getTextOfLatestToast());

        shadowOf(app()).grantPermissions(LOCATION);
        // Robolectric does not deliver permission results on its own, so the result is passed in
        // directly.
        a.onRequestPermissionsResult(2, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        RecyclerView rv = a.findViewById(R.id.store_list);
        StoreAdapter adapter = (StoreAdapter) rv.getAdapter();
        waitFor(() -> adapter.getItemCount() == 12);
        idle(200);
        assertEquals("151 N State St\nChicago, IL 60601", row(rv, 0, R.id.store_address));
        // The nearest store sits at the GPS fix itself, so its distance is 0.00 mi.
        assertEquals("0.00 mi", row(rv, 0, R.id.store_distance));
        assertEquals("1200 N Dearborn St\nChicago, IL 60610", row(rv, 1, R.id.store_address));
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map_fragment)).getMapAsync(m -> map[0] = m);
        idle(100);
        List<Marker> markers = map[0].getMarkers();
        // Thirteen markers: the user's location comes first, then one per store, so row i matches
        // marker i + 1.
        assertEquals(13, markers.size());
        assertEquals("Your Location", markers.get(0).getTitle());
        assertEquals(41.8846, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals("3046 N Halsted St Chicago", markers.get(3).getTitle());

        // Tapping row 2 opens marker 3's info window and moves the camera to that store.
        tap(rv, 2);
        assertEquals(2, adapter.getSelectedPosition());
        assertTrue(markers.get(3).isInfoWindowShown());
        assertEquals(41.9372, map[0].getCameraPosition().target.latitude, 1e-6);
        // Clicking marker 2 selects row 1; true means the click was handled.
        assertTrue(map[0].performMarkerClick(markers.get(2)));
        assertEquals(1, adapter.getSelectedPosition());

        next.performClick();
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), order.getComponent().getClassName());
        // Next now passes the selected store, the one in row 1, to SubmitOrderActivity.
        assertEquals("10232", ((Store) order.getParcelableExtra("store")).getStoreNum());

        EditText search = a.findViewById(R.id.search);
        search.setText("350 5th Ave, New York");
        // Enter searches the typed place through PlaceGeocoder, which knows only this name.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> adapter.getItemCount() == 12 && row(rv, 0, R.id.store_address).startsWith("350 5th Ave"));
        // A new search resets the selection to the nearest store.
        assertEquals(0, adapter.getSelectedPosition());
        markers = map[0].getMarkers();
        assertEquals(13, markers.size());
        // The user-location marker moves to the geocoded point.
        assertEquals(40.7484, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals("350 5th Ave New York", markers.get(1).getTitle());
    }

    @Test
    public void noStoreNearbyCentresTheMapAndNextWaits() throws Exception {
        // Port 0 lets the system pick a free port, read back below.
        HttpServer none = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        none.createContext("/", ex -> {
            byte[] body = "{\"status\":\"success\",\"photoStores\":[]}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        none.start();
        String api = System.getProperty("walgreens.api");
        try {
            StoreLocationActivity a = open();
            waitFor(Utils::isInternetAvailable);
            // The API is switched only after open(), so only the store search that follows the
            // permission grant hits the empty server.
            System.setProperty("walgreens.api", "http://127.0.0.1:" + none.getAddress().getPort());
            shadowOf(app()).grantPermissions(LOCATION);
            a.onRequestPermissionsResult(2, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            GoogleMap[] map = new GoogleMap[1];
            ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map_fragment)).getMapAsync(m -> map[0] = m);
            waitFor(() -> map[0] != null && map[0].getMarkers().size() == 1);
            // With no stores, only the location marker remains and the camera stays centred on the
            // user.
            assertEquals(41.8846, map[0].getCameraPosition().target.latitude, 1e-6);
            a.findViewById(R.id.bottom_layout).performClick();
            // Next still waits with the preparing-map toast when there is no store to pick.
            assertEquals(a.getString(R.string.info_preparing_map), ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("walgreens.api", api);
            none.stop(0);
        }
    }

    @Test
    public void noConnectionAndDeniedPermission() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo on = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            StoreLocationActivity a = open();
            // Connection state is polled because it is updated asynchronously.
            waitFor(() -> !Utils.isInternetAvailable());
            a.findViewById(R.id.bottom_layout).performClick();
            assertEquals(a.getString(R.string.error_check_connection), ShadowToast.getTextOfLatestToast());

            a.onRequestPermissionsResult(2, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            assertEquals(a.getString(R.string.grant_location_permission), ShadowToast.getTextOfLatestToast());
            // After a denial the screen closes about 3 s later: not yet at 2800 ms, but by 3200
            // ms.
            idle(2800);
            assertFalse(a.isFinishing());
            idle(400);
            assertTrue(a.isFinishing());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(on);
            // Restores the network and re-runs the check, then waits, so later tests start online.
            Utils.checkInternetAvailable(app());
            waitFor(Utils::isInternetAvailable);
        }
    }
}
