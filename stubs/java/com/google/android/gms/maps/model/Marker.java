// Stand-in for the Google Maps API (part of Google Play services, a host program): a marker on the map, kept in memory.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> mMap;
    private final LatLng mPosition;
    private final String mTitle;
    private boolean mInfoWindowShown;

    /** Made by GoogleMap.addMarker, which passes its marker list. */
    public Marker(MarkerOptions options, List<Marker> map) {
        mMap = map;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    /** Takes the marker off the map. */
    public void remove() {
        mMap.remove(this);
    }

    public void showInfoWindow() {
        mInfoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }
}
