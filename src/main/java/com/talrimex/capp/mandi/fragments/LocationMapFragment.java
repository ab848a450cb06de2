/*
 * Lets the user confirm a location on a Google map and returns the marker position to the host
 * activity through OnLocationSelectedListener. onCreate asks Play services to check the device
 * location settings. onViewCreated prepares the marker options and the fused location request that
 * every later update call reuses. When the map is ready, a marker goes at the coordinates passed
 * to newInstance, or else at a location fetched from the server; the first device fix places one
 * if none exists yet. The locationSettingsResolved flag, shared by the settings check, permission
 * result, location callback and pause and resume handlers, decides whether updates stop on pause
 * or start on resume.
 */
package com.talrimex.capp.mandi.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import okhttp3.ResponseBody;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talrimex.capp.mandi.MandiApplication;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.CreateAdActivity;
import com.talrimex.capp.mandi.binding.ButtonLinearBinding;
import com.talrimex.capp.mandi.model.FarmerLocationResponse;
import com.talrimex.capp.mandi.network.ApiClient;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.AppUtils2;
import com.talrimex.capp.mandi.utils.PrefsManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationMapFragment extends Fragment implements View.OnClickListener,
        GoogleMap.OnMarkerDragListener, OnMapReadyCallback {
    private static final String TAG = "a";

    private OnLocationSelectedListener listener;
    private ButtonLinearBinding binding;
    /**
     * Null until onMapReady. placeMarker only adds a marker once this is set.
     */
    private GoogleMap map;
    /**
     * Null until placeMarker runs with a ready map. onClick submits only when this is set, and the
     * location callback places a marker only while it is null.
     */
    private Marker currentMarker;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    /**
     * One MarkerOptions reused for every placeMarker call; only its position changes between
     * calls.
     */
    private MarkerOptions marker;
    /**
     * Set to true by a delivered location fix, by a granted permission request, or after the one
     * retry in onActivityResult. onPause and onResume use it to decide whether to stop or start
     * updates.
     */
    private boolean locationSettingsResolved;
    /**
     * Zero latitude means no coordinate was given. onMapReady then fetches one from the server.
     */
    private double latitude;
    private double longitude;



    public static LocationMapFragment newInstance(double lat, double lng) {
        LocationMapFragment fragment = new LocationMapFragment();
        Bundle args = new Bundle();
        args.putDouble("latitude", lat);
        args.putDouble("longitude", lng);
        fragment.setArguments(args);
        return fragment;
    }

    public LocationMapFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            latitude = getArguments().getDouble("latitude");
            longitude = getArguments().getDouble("longitude");
        }
        MapsInitializer.initialize(MandiApplication.getInstance());
        locationSettingsResolved = false;
        checkLocationSettings();
        AnalyticsTracker.trackView("Map Location of Post Screen", "Farmer viewed Default Map Location");
    }

    /**
     * The local LocationRequest here, high accuracy every 10 s and at most every 5 s, is used only
     * to check settings. The updates themselves use the two-minute request built in
     * initLocationServices.
     */
    private void checkLocationSettings() {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000L); //10 seconds interval
        locationRequest.setFastestInterval(5000L);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        // Makes the settings dialog appear whenever the check finds a resolvable problem.
        builder.setAlwaysShow(true);

        Task<LocationSettingsResponse> result =
                LocationServices.getSettingsClient(getActivity()).checkLocationSettings(builder.build());
        // If the settings already satisfy the request, location updates start directly.
        result.addOnSuccessListener(getActivity(), new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                requestLocationUpdates();
            }
        });
        result.addOnFailureListener(getActivity(), new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only a resolvable failure shows the system dialog, under request code 100, and
                // only while the flag is false. An IntentSender failure is ignored.
                if (e instanceof ResolvableApiException) {
                    try {
                        if (!locationSettingsResolved) {
                            ((ResolvableApiException) e).startResolutionForResult(getActivity(), 100);
                        }
                    } catch (IntentSender.SendIntentException sendEx) {}
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // The first result for code 100 runs the settings check again and sets the flag,
                // so a second result does not start another check.
                if (!locationSettingsResolved) {
                    checkLocationSettings();
                    locationSettingsResolved = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLocationServices();
        CreateAdActivity.currentScreenName = "Map Location of Post Screen";
        CreateAdActivity.currentBackEvent = "Back button clicked on Map Location of Post Screen";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_ad_map, container, false);
        setupViews();
        return binding.getRoot();
    }

    private void initLocationServices() {
        // Marker options are set up before the map can be ready, because placeMarker reads them.
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.marker_icon);
        marker = new MarkerOptions();
        marker.a(getString(R.string.current_loc));
        marker.a(true);
        marker.icon(markerIcon);

        // location client and callback
        fusedLocationClient = LocationServices
                .getFusedLocationProviderClient(getActivity());
        // The callback holds the fragment only through a WeakReference, so a pending location
        // client does not keep the fragment reachable.
        locationCallback = new LocationResultCallback(this);

        // create the location request to start receiving updates
        locationRequest = LocationRequest.create();
        // Balanced-power updates at most every two minutes; every requestLocationUpdates call in
        // this class uses this request.
        locationRequest.setInterval(120000L); // 2 mins
        locationRequest.setFastestInterval(120000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    private void setupViews() {
        binding.button.setOnClickListener(this);
        AppUtils2.fixUrduText(binding.label);
        // The map is a child fragment of this layout. getMapAsync calls onMapReady once the map
        // can be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnLocationSelectedListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // The host must implement OnLocationSelectedListener, otherwise attaching fails at once.
        listener = (OnLocationSelectedListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike onPause, this removes the callback whatever the flag holds.
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    @Override
    public void onClick(View v) {
        // Taps less than 3000 ms after the last accepted tap are ignored. Example: an accepted tap
        // at 10000 ms blocks taps until 13000.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 3000){
            return;
        }
        Log.d(LocationMapFragment.class.getSimpleName() + " RaceAgainstTime", ""+lastClickTime);
        lastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.btn_ok:
                // Submits the marker's current position, which includes any drag.
                if(currentMarker != null && currentMarker.getPosition() != null) {
                    AnalyticsTracker.trackClick("Map Location of Post Screen", "Farmer submitted location of Post");
                    if (listener != null) {
                        listener.onLocationSelected(currentMarker.getPosition());
                    }
                }
                else
                {
                    // With no marker yet, clearing the flag and checking settings again restarts
                    // the flow that ends in a location fix.
                    locationSettingsResolved = false;
                    checkLocationSettings();
                }
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;

        // The map callback can arrive after the fragment left its activity; the permission calls
        // below need the activity.
        if (getActivity() == null) return;

        // The my-location layer and button are turned on only with fine-location permission;
        // otherwise the permission is requested.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
        } else {
            map.setMyLocationEnabled(false);
            map.getUiSettings().setMyLocationButtonEnabled(false);
            requestLocationPermission();
        }

        map.setOnMarkerDragListener(this);

        // A zero latitude from the arguments means none was given. Otherwise the given point is
        // marked at once, and this path does not start updates itself.
        if (latitude != 0d) {
            LatLng location = new LatLng(latitude, longitude);
            placeMarker(location);
        } else {// check if we have lat lng stored in API
            // Looks up a location stored on the server for the current request headers. Every
            // outcome, including failure, ends in requestLocationUpdates.
            ApiClient.getInstance()
                    .useApiService()
                    .get("farmer/location/view-by-token", MandiApplication.getInstance().getHeaders(getContext()), null, new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Only an HTTP 200 body is parsed. Any other status goes straight to
                            // requesting updates.
                            if (response.code() == HttpURLConnection.HTTP_OK) {
                                try {
                                    String bodyStr = response.body().string();
                                    Log.d(TAG, "getFarmerLocation() > onResponse(), body: " + bodyStr);
                                    Gson gson = new Gson();
                                    FarmerLocationResponse farmerLocationResponse = gson.fromJson(bodyStr, FarmerLocationResponse.class);
                                    // A zero latitude or longitude from the server counts as no
                                    // stored location. Otherwise the point is saved in preferences
                                    // under "pref_location" and marked.
                                    if (farmerLocationResponse.getLatitude() != 0d && farmerLocationResponse.getLongitude() != 0d) {
                                        latitude = farmerLocationResponse.getLatitude();
                                        longitude = farmerLocationResponse.getLongitude();
                                        PrefsManager.getInstance(getActivity())
                                                .setLatLng("pref_location",
                                                        new LatLng(latitude, longitude));

                                        LatLng location = new LatLng(latitude, longitude);
                                        placeMarker(location);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                            requestLocationUpdates();
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Log.e(TAG, "getFarmerLocation() > onFailure(), error message: " + t.getLocalizedMessage());
                            requestLocationUpdates();
                        }
                    });
        }
    }

    /**
     * Without fine-location permission this asks for it instead of starting updates. Calling it
     * again with the same callback replaces the earlier request rather than adding one.
     */
    private void requestLocationUpdates() {
        if (getActivity() == null) return;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            // Looper.myLooper() delivers the fixes on the calling thread's looper.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        } else {
            requestLocationPermission();
        }
    }

    private void placeMarker(LatLng location) {
        marker.position(location);
        // Before the map is ready, only the options' position changes and currentMarker stays
        // null.
        if(map != null) {
            // Each call adds a new marker and points currentMarker at it.
            currentMarker = map.addMarker(marker);

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(location)
                    .zoom(15f)
                    .build();

            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    /**
     * Stores the dragged position in the fields and recenters the camera on it.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        latitude = marker.getPosition().latitude;
        longitude = marker.getPosition().longitude;
        map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude,longitude)));
    }

    /**
     * If the user declined before, a dialog explains the need and then asks through the fragment
     * with code 1005, whose result reaches onRequestPermissionsResult below. Otherwise the request
     * goes through the activity with code 99.
     */
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                new AlertDialog.Builder(getActivity())
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Prompt the user once explanation has been shown
                                requestPermissions(
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        1005);
                            }
                        })
                        .create()
                        .show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                        getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // An empty grantResults means the request was cancelled, which is handled like a
            // denial.
            case 1005: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, start the location updates
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        // Setting the flag means onPause will stop these updates and onResume will
                        // not start another request.
                        locationSettingsResolved = true;
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                        map.setMyLocationEnabled(true);
                    }

                } else {

                    // permission denied
                    Toast.makeText(getActivity(), "permission denied", Toast.LENGTH_LONG).show();
                }
            }
            break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Updates stop here only once the flag is set; before that they are left running.
        if (locationSettingsResolved) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Hides the keyboard after 100 ms on the main thread, once the resumed screen has been
            // laid out.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils2.hideKeyboard(getActivity());
                }
            }, 100);
        }
        // Until the flag is set, each resume asks again for updates or for permission.
        if (!locationSettingsResolved) {
            requestLocationUpdates();
        }
    }

    private static class LocationResultCallback extends LocationCallback {
        private WeakReference<LocationMapFragment> fragmentRef;

        LocationResultCallback(LocationMapFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            // The fragment may already be collected; nothing in this method guards against that.
            LocationMapFragment fragment = fragmentRef.get();
            for (Location location : locationResult.getLocations()) {
                // Update UI with location data
                fragment.locationSettingsResolved = true;
                Log.i("MapsActivity", "Location: " + location.getLatitude() + " " + location.getLongitude());
                fragment.latitude = location.getLatitude();
                fragment.longitude = location.getLongitude();
                // Only the first fix places a marker. Later fixes update latitude and longitude
                // but leave the marker where it is, including one placed from arguments or the
                // server.
                if(fragment.currentMarker == null)
                {
                    fragment.placeMarker(new LatLng(fragment.latitude, fragment.longitude));
                }
            }
        }
    }

    public interface OnLocationSelectedListener {
        void onLocationSelected(LatLng latLng);
    }

    /**
     * Elapsed realtime of the last accepted click, 0 until the first one.
     */
    private long lastClickTime;
}
