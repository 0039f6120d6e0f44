// Stand-in for the Google Maps API (part of Google Play services, a host program): nothing to set up.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    public static synchronized int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
