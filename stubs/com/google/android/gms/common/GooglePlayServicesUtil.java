// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil. The
// stand-in services run in the app on the platform's location service, so they are available
// exactly when the device has that service.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return context.getSystemService(Context.LOCATION_SERVICE) != null ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
