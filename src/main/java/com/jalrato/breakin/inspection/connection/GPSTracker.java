/*
 * A one-time position snapshot: the constructor asks the location service for a cached fix, and
 * the three accessors only read that stored Location without asking again.
 */
package com.jalrato.breakin.inspection.connection;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.jalrato.breakin.inspection.EvidensApplication;

/**
 * The device's last known position, read once on construction from the GPS provider, else the
 * network provider, through the application context. Without a position (no fix yet, providers
 * off, or no location permission) canGetLocation is false and both coordinates are 0.
 */
public class GPSTracker {
    private Location location;

    public GPSTracker() {
        LocationManager manager = (LocationManager) EvidensApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                // The null check makes network a fallback: it is read only when GPS is off or has
                // no cached fix, e.g. GPS is on but has no fix yet.
                if (location == null && manager.isProviderEnabled(provider)) {
                    location = manager.getLastKnownLocation(provider);
                }
            } catch (SecurityException e) {
                // location permission not granted: no position
            }
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        // A missing position returns 0, so callers use canGetLocation, not the value, to tell the
        // cases apart.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }
}
