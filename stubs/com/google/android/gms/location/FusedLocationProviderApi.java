// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi. The
// position comes from a setting: the system property gms.location as "latitude,longitude"
// (e.g. -Dgms.location=19.0760,72.8777); without it, the platform LocationManager's newest last
// known fix of any provider; null when there is none.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {
    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
        String setting = System.getProperty("gms.location");
        if (setting != null && setting.contains(",")) {
            String[] parts = setting.split(",");
            Location location = new Location("fused");
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            return location;
        }
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager != null) {
            try {
                for (String provider : manager.getProviders(true)) {
                    Location l = manager.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
                }
            } catch (SecurityException noPermission) {
                // Returns null without location permission, where the library throws the
                // SecurityException.
                return null;
            }
        }
        return best;
    }
}
