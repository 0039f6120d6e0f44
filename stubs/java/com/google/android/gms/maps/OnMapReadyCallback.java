// Stand-in for the Google Maps API (part of Google Play services, a host program): told when a map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
