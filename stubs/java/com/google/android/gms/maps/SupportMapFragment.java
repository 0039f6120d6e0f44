// Stand-in for the Google Maps API (part of Google Play services, a host program): a fragment whose view is a RelativeLayout holding the zoom controls (id 1) and the my-location button (id 2); getMapAsync hands over its GoogleMap on the main thread.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> mPending = new ArrayList<>();
    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        RelativeLayout root = new RelativeLayout(context);
        // Only a plain background: no tiles are drawn and no gestures pan or zoom, unlike Google
        // Maps.
        root.setBackgroundColor(Color.parseColor("#E5E3DF"));
        View zoomControls = new View(context);
        zoomControls.setId(1);
        RelativeLayout.LayoutParams zoomParams = new RelativeLayout.LayoutParams(size, 2 * size);
        zoomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        zoomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        root.addView(zoomControls, zoomParams);
        ImageView myLocationButton = new ImageView(context);
        myLocationButton.setId(2);
        myLocationButton.setImageResource(android.R.drawable.ic_menu_mylocation);
        myLocationButton.setVisibility(View.GONE);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(size, size);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        root.addView(myLocationButton, buttonParams);
        mMap = new GoogleMap(myLocationButton);
        myLocationButton.setOnClickListener(v -> mMap.performMyLocationButtonClick());
        for (OnMapReadyCallback callback : mPending) getMapAsync(callback);
        mPending.clear();
        return root;
    }

    /** The map is handed over on the main thread once the fragment's view exists. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (mMap == null) mPending.add(callback);
        else new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(mMap));
    }
}
