/*
 * Ties location updates to the resumed state: onResume starts them from both providers and onPause
 * removes them. Every fix, whether from the last-known cache or a live update, passes through
 * onLocationChanged into the fields and the callback. A subclass calls recheckLocationSettings to
 * ask for whatever is missing, and the permission result under request code 105 restarts the
 * updates.
 */
package com.jalrato.breakin.inspection.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Activity that keeps the latest location fix in latitude and longitude while it is resumed, and
 * hands each fix to locationCallback. 0.0 means no fix yet.
 */
public class BaseLocationActivity extends Activity implements LocationListener {

    public interface LocationCallback {
        void onLocation(double latitude, double longitude);
    }

    /**
     * Each fix from either provider overwrites these, so they hold whichever fix arrived last.
     */
    protected double latitude, longitude;
    protected LocationCallback locationCallback;
    private LocationManager locationManager;

    @Override
    protected void onResume() {
        super.onResume();
        startLocationUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The field is checked, not the accessor: if the manager was never created, no updates
        // were requested.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Asks for the location permission, or for the location setting to be switched on, when
     * either is missing; otherwise starts the updates again from the last known fix.
     */
    protected void recheckLocationSettings() {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 105);
        } else if (!locationManager().isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            new AlertDialog.Builder(this).setTitle("Location").setMessage("Please switch on location")
                    .setPositiveButton("Settings", (dialog, which) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                    .setNegativeButton("Cancel", null).show();
        } else {
            startLocationUpdates();
        }
    }

    /**
     * Created once on first use and then reused, so removeUpdates in onPause works on the same
     * manager that registered this listener.
     */
    private LocationManager locationManager() {
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        }
        return locationManager;
    }

    private void startLocationUpdates() {
        // Returns quietly without the permission; recheckLocationSettings or the 105 result starts
        // the updates later.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // GPS is read before network, so when both have a cached fix, the fields hold the network
        // fix right after starting. Each enabled provider then reports every 5000 ms with no
        // minimum distance.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager().isProviderEnabled(provider)) {
                Location last = locationManager().getLastKnownLocation(provider);
                if (last != null) {
                    onLocationChanged(last);
                }
                locationManager().requestLocationUpdates(provider, 5000, 0, this);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        if (locationCallback != null) {
            locationCallback.onLocation(latitude, longitude);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 105) {
            // Runs on any result for 105, granted or not; startLocationUpdates itself returns when
            // the permission is still missing.
            startLocationUpdates();
        }
    }
}
