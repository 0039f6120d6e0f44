// Stand-in for Google Play services' fused location (a host program on the device): the newest last known location of android.location.LocationManager's providers, as a Task.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
    private final Context mContext;

    FusedLocationProviderClient(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Succeeds with null when no provider has a location; fails without location permission. */
    @SuppressLint("MissingPermission")
    public Task<Location> getLastLocation() {
        try {
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            // Takes the newest fix among LocationManager's providers, whereas Play services
            // returns the fused provider's own last location.
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            }
            return Tasks.forResult(best);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }
}
