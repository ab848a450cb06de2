/*
 * Gets one location fix through the fused location provider and pushes it into SdkInitializer's
 * static coordinates. The constructor connects only when both fine and coarse permissions are
 * granted. onConnected then publishes the last known location or, when there is none, asks for
 * high-accuracy updates. Publishing disconnects the client, so the session ends after the first
 * fix. SdkInitializer must already hold its instance, since publishLocation calls getInstance.
 */
package com.valvilix.capp_sdk.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.valvilix.capp_sdk.SdkInitializer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocationHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    Context context;
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;

    public LocationHelper(Context context) {
        this.context = context.getApplicationContext();
        connect();
    }

    private void connect() {
        // Without both permissions nothing is built, apiClient stays null and no callback runs.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            apiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
            // Asks for updates every 10 seconds and at most once per second; they are requested
            // only when no last location exists.
            locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(10000L).setFastestInterval(1000L);
            apiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Permissions are checked again because the user can revoke them between connect and this
        // callback.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (location == null) {
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            } else {
                publishLocation(location.getLatitude(), location.getLongitude());
                apiClient.disconnect();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("Error", "Location services connection failed with code " + connectionResult.getErrorCode());
    }

    @Override
    public void onLocationChanged(Location location) {
        // publishLocation disconnects the client, so the first update ends the session.
        publishLocation(location.getLatitude(), location.getLongitude());
    }

    /**
     * Writes the static fields directly, then again through setLocation with the same text.
     */
    private void publishLocation(double latitude, double longitude) {
        SdkInitializer.latitude = String.valueOf(latitude);
        SdkInitializer.longitude = String.valueOf(longitude);
        SdkInitializer.getInstance().setLocation(String.valueOf(latitude), String.valueOf(longitude));
        Log.d("LocationImp", "sdk Splash Lat " + latitude + "Works Long" + longitude);
        Log.d("LocationImp", "sdk Unregister location listener");
        apiClient.disconnect();
    }
}
