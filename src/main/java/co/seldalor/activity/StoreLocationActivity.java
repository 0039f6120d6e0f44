/*
 * Store picker that finds a location, either the device's last known one or a searched address,
 * fetches the stores near it, and shows them as a selectable list and as map markers. getLocation
 * is triggered after the map's first layout, on client connection and by the my-location button.
 * Every location goes through updateStoreListAndMap, which refills the list and, once the map is
 * ready, rebuilds the markers and moves the camera. List taps and marker taps both rely on
 * markers[0] being the user's position and markers[i + 1] being stores[i]. The bottom bar hands
 * the selected store on to the order submission screen.
 */
package co.seldalor.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.easy.photo.print.walgreens.R;
import co.seldalor.ItemClickListener;
import co.seldalor.adapter.StoreAdapter;
import co.seldalor.model.Store;
import co.seldalor.remote.WalgreensPhotoApi;
import co.seldalor.util.AnalyticsHolder;
import co.seldalor.util.AppPreferences;
import co.seldalor.util.Utils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.amplitude.api.Amplitude;
import com.uxcam.UXCam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class StoreLocationActivity extends RootActivity
    implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
    GoogleMap.OnMarkerClickListener, GoogleMap.OnMyLocationButtonClickListener, OnMapReadyCallback {

  @BindView(R.id.container_layout) RelativeLayout containerLayout;
  @BindView(R.id.bottom_layout) LinearLayout bottomLayout;
  @BindView(R.id.toolbar) Toolbar toolbar;
  private GoogleMap googleMap;
  private SupportMapFragment mapFragment;
  private GoogleApiClient googleApiClient;

  private TextView nextTextView, titleTextView, cartTotalTextView;

  /**
   * Set by the first successful store fetch and never cleared; together with isMapReady and
   * lastLocation it gates the bottom button.
   */
  private boolean isDataReady = false;
  private boolean isStoreListLoaded = false;
  private boolean isMapReady = false;
  /**
   * True only while storeBounds covers the current store list; moveCamera then fits every store on
   * screen instead of centring on one point.
   */
  private boolean hasStoreBounds = false;
  private boolean isMarkersReady = false;
  /**
   * Blocks overlapping last-location requests; both the success and the failure callback clear it.
   */
  private boolean isLocationRequesting = false;

  private Location lastLocation;
  private LatLngBounds storeBounds = null;
  /**
   * Index 0 is the user's position marker, and index i + 1 is the marker for stores.get(i).
   */
  private ArrayList<Marker> markers = new ArrayList<>();
  /**
   * Passed to storeAdapter at construction and refilled in place by updateDataAndAdapter, so
   * adapter positions index this list.
   */
  private List<Store> stores = new ArrayList<>();
  private StoreAdapter storeAdapter;

  private RecyclerView storeListView;
  private EditText searchEditText;
  /**
   * Set while the permission dialog is pending so repeated getLocation calls don't open more
   * dialogs; onRequestPermissionsResult clears it.
   */
  private boolean isPermissionRequesting;

  private Handler handler = new Handler();
  /**
   * Posted 3 seconds after a location permission denial; onDestroy removes it so it cannot fire
   * once the activity is gone.
   */
  private Runnable finishRunnable = new Runnable() {
    @Override public void run() {
      finish();
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_store_location);
    ButterKnife.bind(this);

    mapFragment =
        (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment);

    containerLayout = findViewById(R.id.container_layout);
    bottomLayout = findViewById(R.id.bottom_layout);
    titleTextView = findViewById(R.id.store_title);
    nextTextView = findViewById(R.id.store_next);
    cartTotalTextView = findViewById(R.id.store_cart_total);

    // onMapReady is the callback for this request; it sets googleMap, and nothing that uses
    // googleMap may run before it.
    mapFragment.getMapAsync(this);

    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(false);
    }
    toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));

    Typeface bariolTypeface = Typeface.createFromAsset(getAssets(), "fonts/Bariol.otf");
    Typeface bariolBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Bariol_Bold.otf");

    titleTextView.setTypeface(bariolBoldTypeface);
    nextTextView.setTypeface(bariolTypeface);
    cartTotalTextView.setTypeface(bariolTypeface);

    searchEditText = findViewById(R.id.search);
    searchEditText.setTypeface(bariolTypeface);

    searchEditText.setOnKeyListener(new View.OnKeyListener() {
      @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
        // If the event is a key-down event on the "enter" button
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
          onMapSearch(v);

          // Returning true consumes the enter key so it is not also handled by the text field.
          return true;
        }
        return false;
      }
    });

    storeListView = findViewById(R.id.store_list);
    storeListView.setLayoutManager(new LinearLayoutManager(this,
        LinearLayoutManager.VERTICAL, false));
    storeListView.setHasFixedSize(true);

    // Its only job is to trigger onConnected, which starts a location lookup; it connects in
    // onStart and disconnects in onDestroy.
    googleApiClient = new GoogleApiClient.Builder(this)
        .addConnectionCallbacks(StoreLocationActivity.this)
        .addOnConnectionFailedListener(StoreLocationActivity.this)
        .addApi(LocationServices.API)
        .build();

    storeAdapter = new StoreAdapter(this, stores);
    storeListView.setAdapter(storeAdapter);

    setupListeners();
    checkPlayServices();
    Utils.checkInternetAvailable(this);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Paired with the disconnect in onDestroy, not in onStop.
    googleApiClient.connect();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    googleApiClient.disconnect();
    handler.removeCallbacks(finishRunnable);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    this.getMenuInflater().inflate(R.menu.faq_menu, menu);
    // The menu's cancel item serves as the help button: it gets the help icon, and selecting it
    // opens the FAQ screen.
    MenuItem itemCancel = menu.findItem(R.id.menu_cancel);

    Drawable drawable = getResources().getDrawable(R.drawable.help_btn);
    // mutate gives this item its own drawable state, so later changes to it do not spread to other
    // users of the same resource.
    drawable = drawable.mutate();
    itemCancel.setIcon(drawable);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_cancel) {
      startActivity(new Intent(this, FAQActivity.class));
    } else if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  private void checkPlayServices() {
    GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
    int result = googleAPI.isGooglePlayServicesAvailable(this);
    // Only a user-resolvable error gets a dialog; in any other case the screen carries on and the
    // problem is only logged.
    if (result != ConnectionResult.SUCCESS) {
      if (googleAPI.isUserResolvableError(result)) {
        googleAPI.getErrorDialog(this, result, 9000).show();
      } else {
        Timber.d("checkPlayServices() - This device is not supported.");
      }
    }
  }

  private void setupListeners() {
    bottomLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Going on requires loaded stores (at least one), a ready map and a known location.
        // Otherwise the toast reports either no connection or a map still being prepared.
        if (isDataReady && isMapReady && lastLocation != null && !stores.isEmpty()) {
          Amplitude.getInstance().logEvent("store_next");
          // start submit activity
          Intent intent = new Intent(StoreLocationActivity.this, SubmitOrderActivity.class);
          // The selection indexes stores directly; stores is non-empty in this branch, and every
          // refill resets the selection to 0.
          intent.putExtra("store", stores.get(storeAdapter.getSelectedPosition()));
          startActivity(intent);
          UXCam.addTagWithProperties("checkout_initiated");
          Bundle bundle = new Bundle();
          bundle.putDouble("value", 0.5);
          AnalyticsHolder.getAnalytics().logEvent("checkout_initiated", bundle);
        } else if (!Utils.isInternetAvailable()) {
          Toast.makeText(StoreLocationActivity.this, R.string.error_check_connection,
              Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(StoreLocationActivity.this, R.string.info_preparing_map,
              Toast.LENGTH_SHORT).show();
        }
      }
    });

    storeListView.addOnItemTouchListener(
        new ItemClickListener(StoreLocationActivity.this, new ItemClickListener.OnItemClickListener() {
          @Override public void onItemClick(View view, int position) {
            if (position < 0) {
              return;
            }

            storeAdapter.setSelectedPosition(position);

            // The + 1 skips the user marker at index 0. Markers exist only after
            // setBoundsAndMarkers has run; before that only the row is selected.
            if (position + 1 < markers.size()) {
              Marker marker = markers.get(position + 1);
              googleMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
              marker.showInfoWindow();
            }
          }
        }));
  }

  // region MAP RELATED CODE

  private void initializeMaps() {
    Timber.d("initializeMaps()");
    // Runs only after the location permission has been granted.
    MapsInitializer.initialize(this.getApplicationContext());
  }

  @Override public void onMapReady(GoogleMap googleMap) {
    Timber.d("onMapReady()");

    isMapReady = true;
    this.googleMap = googleMap;

    // move the map's built-in button with view id 2 to the bottom right corner
    View mapView = findViewById(R.id.map_fragment);
    if (mapView != null) {
      // Walks from the view with id 1 to its parent, looks up id 2 there, and re-anchors that view
      // from the top to the bottom of the parent with a 20 dp right and bottom margin.
      View zoomControls = mapView.findViewById(Integer.parseInt("1"));
      View rootLayout = (View) zoomControls.getParent();
      View myLocationButton = rootLayout.findViewById(Integer.parseInt("2"));

      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) myLocationButton.getLayoutParams();
      int pixelMargin = Utils.dpToPx(20.0f);
      params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      params.setMargins(0, 0, pixelMargin, pixelMargin);
    }

    this.googleMap.setOnMarkerClickListener(this);
    this.googleMap.setOnMyLocationButtonClickListener(this);
    this.googleMap.getUiSettings().setMapToolbarEnabled(false);

    // Enabling the my-location layer needs both permissions, while getLocation goes ahead when
    // either one is granted.
    if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this,
        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
      this.googleMap.setMyLocationEnabled(true);
    }

    // Waits for the container's first layout before the first location lookup, because
    // moveCamera's bounds update needs a map that already has a size. The listener removes itself
    // so later layouts do not repeat the lookup.
    containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override public void onGlobalLayout() {
            Timber.d("addOnGlobalLayoutListener()");
            containerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            getLocation();
          }
        });
  }

  /**
   * Works in three stages: without either location permission it asks for both and stops; without
   * a connection it warns and stops; otherwise it asks the fused provider for the last known
   * location, which may be null when no fix is recorded.
   */
  private void getLocation() {
    Timber.d("getLocation()");

    if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
        PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this,
        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
      if (!isPermissionRequesting) {
        isPermissionRequesting = true;
        ActivityCompat.requestPermissions(this, new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        }, 2);
      }

      // Returns even when a dialog is already pending; a grant calls getLocation again from
      // onRequestPermissionsResult.
      return;
    }

    if (!Utils.isInternetAvailable()) {
      Toast.makeText(this, getString(R.string.error_check_connection), Toast.LENGTH_SHORT).show();
      Utils.checkInternetAvailable(this);
      return;
    }

    // A lookup already in flight turns this call into a no-op instead of queueing another.
    if (!isLocationRequesting) {
      isLocationRequesting = true;
      FusedLocationProviderClient client =
          LocationServices.getFusedLocationProviderClient(StoreLocationActivity.this);

      client.getLastLocation()
          .addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override public void onSuccess(Location location) {
              Timber.d(
                  "getLocation:onSuccess() - isDataReady = %s, isMapReady = %s, lastLocation = %s",
                  isDataReady, isMapReady, lastLocation == null ? "null" : "not null");

              lastLocation = location;
              if (lastLocation != null) {
                // The location is saved before the store fetch, so it is kept even if that request
                // fails.
                AppPreferences.saveLocation(lastLocation);
                updateStoreListAndMap(
                    new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
              } else {
                Toast.makeText(StoreLocationActivity.this, R.string.error_cannot_get_location,
                    Toast.LENGTH_SHORT).show();
              }

              isLocationRequesting = false;
            }
          })
          .addOnFailureListener(new OnFailureListener() {
            @Override public void onFailure(Exception exception) {
              Timber.d("getLocation:onFailure() - %s", exception.getMessage());

              isLocationRequesting = false;
              Toast.makeText(StoreLocationActivity.this, R.string.error_cannot_get_location,
                  Toast.LENGTH_SHORT).show();
            }
          });
    }
  }

  /**
   * Replaces the list contents, resets the selection to the first store and sets the adapter again
   * so the list is rebuilt from the new data.
   */
  public void updateDataAndAdapter(List<Store> storeList) {
    Timber.d("updateDataAndAdapter()");

    stores.clear();
    stores.addAll(storeList);

    storeAdapter.setSelectedPosition(0);
    storeListView.setAdapter(storeAdapter);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    // Cleared first, whatever the request code, so a later getLocation may ask again.
    isPermissionRequesting = false;
    switch (requestCode) {
      case 2: {
        Timber.d("onRequestPermissionsResult() - REQUEST_LOCATION");
        // Only the first result, which is fine location in the request order, is checked; an empty
        // array, as from a cancelled dialog, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          Timber.d("onRequestPermissionsResult() - GRANTED");

          if (googleMap != null) {
            googleMap.setMyLocationEnabled(true);
          }

          // getLocation now passes its permission check, and initializeMaps runs after it.
          getLocation();
          initializeMaps();
        } else {
          Timber.d("onRequestPermissionsResult() - DENIED");

          Toast.makeText(this, R.string.grant_location_permission, Toast.LENGTH_LONG).show();
          // After the long toast the screen closes itself 3 seconds later through finishRunnable.
          handler.postDelayed(finishRunnable, 3000L);
        }

        break;
      }

      default: {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
    }
  }

  /**
   * Scales the decoded image so its longer side becomes markerSize dp and keeps the aspect ratio.
   * Example: for an 80×120 px image with dpToPx(40) = 60, scale = 60 / 120 = 0.5, giving 40×60 px.
   */
  private Bitmap loadMarkerIcon(Resources resources, int markerResId, int markerSize) {
    int px = Utils.dpToPx(markerSize);

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPurgeable = true;
    Bitmap image = BitmapFactory.decodeResource(resources, markerResId, options);

    float scale = image.getWidth() > image.getHeight() ? px / (float) image.getWidth()
        : px / (float) image.getHeight();
    return Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scale),
        Math.round(image.getHeight() * scale), false);
  }

  /** Looks up the address typed in the search field and shows the stores near it. */
  public void onMapSearch(View view) {
    Timber.d("onMapSearch()");
    // The field is read again by id; the view argument supplies only the window token for hiding
    // the keyboard.
    EditText locationSearch = findViewById(R.id.search);
    String location = locationSearch.getText().toString();

    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    List<Address> addressList;
    // An empty search only hides the keyboard.
    if (!location.equals("")) {
      Geocoder geoCoder = new Geocoder(this);
      try {
        // Asks for at most one match; an IOException or an empty result ends the search with no
        // message to the user.
        addressList = geoCoder.getFromLocationName(location, 1);
      } catch (IOException exception) {
        exception.printStackTrace();
        return;
      }

      if (addressList.isEmpty()) {
        return;
      }

      Address address = addressList.get(0);
      LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());

      updateStoreListAndMap(latLng);
    }
  }

  /**
   * Needs googleMap to be set and stores to be refilled first, so that marker order matches the
   * adapter's positions.
   */
  private void setBoundsAndMarkers(LatLng latLng) {
    Timber.d("setBoundsAndMarkers()");

    hasStoreBounds = false;
    // The previous result's markers leave the map too, so only the current stores are shown.
    for (Marker marker : markers) {
      marker.remove();
    }
    markers.clear();
    // Added to the now empty list before any store, so store i ends up at markers index i + 1.
    markers.add(0, googleMap.addMarker(new MarkerOptions().position(latLng).title("Your Location")));

    // Each pin bitmap is scaled once per call and reused for every marker.
    Bitmap storePin = loadMarkerIcon(getResources(), R.drawable.store_pin, 40);
    Bitmap drPin = loadMarkerIcon(getResources(), R.drawable.store_pin_dr, 40);
    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    for (Store store : stores) {
      String lat = store.getLatitude();
      String lng = store.getLongitude();
      String street = store.getStreet();
      String city = store.getCity();

      // Coordinates arrive as strings; a value that is not a number throws NumberFormatException
      // here.
      LatLng markerLoc = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));

      // matches needs the whole type to equal DR, so a type that only contains DR gets the regular
      // pin.
      if (store.getType().matches("DR")) {
        markers.add(googleMap.addMarker(new MarkerOptions().position(markerLoc).title(
            street + " " + city).icon(BitmapDescriptorFactory.fromBitmap(drPin))));
      } else {
        markers.add(googleMap.addMarker(new MarkerOptions().position(markerLoc).title(
            street + " " + city).icon(BitmapDescriptorFactory.fromBitmap(storePin))));
      }

      // The bounds cover the stores only, not the user's location.
      builder.include(markerLoc);
    }

    // LatLngBounds.Builder.build throws when no point was included: with no stores the camera
    // centres on latLng.
    if (!stores.isEmpty()) {
      storeBounds = builder.build();
      hasStoreBounds = true;
    }
  }

  /**
   * With bounds, the camera fits all store markers with 45 dp padding; without them it centres on
   * latLng at the current zoom.
   */
  public void moveCamera(LatLng latLng) {
    CameraUpdate cameraUpdate;
    if (hasStoreBounds) {
      int padding = Utils.dpToPx(45.0f);
      cameraUpdate = CameraUpdateFactory.newLatLngBounds(storeBounds, padding);
    } else {
      cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
    }
    googleMap.animateCamera(cameraUpdate);
  }

  public void updateStoreListAndMap(final LatLng latLng) {
    Timber.d("updateStoreListAndMap()");

    WalgreensPhotoApi.getInstance().cancelRequestsByTag("get_stores");
    WalgreensPhotoApi.getInstance().fetchStores(latLng, new WalgreensPhotoApi.StoresCallback() {
      @Override public void onSuccess(List<Store> storeList) {
        Timber.d("updateStoreListAndMap:onStoresRetrieved() - store count = %d",
            storeList.size());

        // When the map is not ready yet, only the list is filled; the getLocation that onMapReady
        // schedules later starts a new fetch, and that fetch draws the markers.
        isDataReady = true;
        updateDataAndAdapter(storeList);
        if (isMapReady) {
          setBoundsAndMarkers(latLng);
          moveCamera(latLng);
        }
      }

      // Failures are only logged; the list, the markers and isDataReady keep their previous state.
      @Override public void onError(String error, String errorDescription) {
        Timber.d("updateStoreListAndMap:onFailure() - errorDescription = %s", errorDescription);
      }
    });
  }

  // endregion

  // region CALLBACKS
  @Override public void onConnected(Bundle bundle) {
    Timber.d("onConnected()");
    // Starts another lookup; isLocationRequesting stops it from overlapping one already started
    // from onMapReady.
    getLocation();
  }

  @Override public void onConnectionSuspended(int cause) {
    Timber.d("onConnectionSuspended()");
  }

  @Override public void onConnectionFailed(ConnectionResult connectionResult) {
    Timber.d("onConnectionFailed() - Reason = %s", connectionResult.getErrorMessage());
  }

  @Override public boolean onMarkerClick(Marker marker) {
    Timber.d("onMarkerClick()");

    // Subtracting 1 turns a marker index into a store index; the user marker gives -1 and an
    // unknown marker gives -2, and both fall back to the map's default handling.
    int index = markers.indexOf(marker) - 1;
    if (index < 0) {
      return false;
    }

    marker.showInfoWindow();
    googleMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));

    storeAdapter.setSelectedPosition(index);
    storeListView.smoothScrollToPosition(index);

    // Returning true stops the map's own marker handling, since the info window and the camera
    // move are already done here.
    return true;
  }

  @SuppressLint("MissingPermission") @Override public boolean onMyLocationButtonClick() {
    Timber.d("onMyLocationButtonClick()");

    getLocation();

    // Returning false lets the map also centre on the user's position as usual.
    return false;
  }

  // endregion
}
