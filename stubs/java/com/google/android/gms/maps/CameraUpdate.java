// Stand-in for the Google Maps API (part of Google Play services, a host program): a camera move to a point or to the centre of bounds.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng mTarget;
    private final LatLngBounds mBounds;

    CameraUpdate(LatLng target, LatLngBounds bounds) {
        mTarget = target;
        mBounds = bounds;
    }

    CameraPosition applyTo(CameraPosition current) {
        // Zoom is kept as it was; Google Maps would zoom a bounds update to fit the bounds.
        return new CameraPosition(mBounds != null ? mBounds.getCenter() : mTarget, current.zoom);
    }
}
