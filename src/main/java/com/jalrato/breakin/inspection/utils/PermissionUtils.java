package com.jalrato.breakin.inspection.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Utility class which provides helper methods for accessing permissions.
 */
public class PermissionUtils {

    /**
     * Checks if the supplied {@code permission} has been granted for the supplied {@code activity}.
     *
     * @param activity   activity context
     * @param permission permission requiring to be checked
     * @return <code>true</code> if {@code permission} has been granted, <code>false</code> otherwise.
     */
    public static boolean hasPermission(final Activity activity, final String permission) {
        return ContextCompat.checkSelfPermission(activity,
                permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests permissions as per {@link Activity#requestPermissions(String[], int)}.
     *
     * @param activi   activity context instance
     * @param perms       permissions to request
     * @param requestCode application specific request code
     */
    public static void requestPermissions(final Activity activi, final String[] perms,
                                          final int requestCode) {
        ActivityCompat.requestPermissions(activi, perms, requestCode);
    }

    /**
     * Utility method for {@link Activity#shouldShowRequestPermissionRationale(String)}.
     *
     * @param activity   context for inquiry
     * @param permission permission in question
     * @return value of {@link Activity#shouldShowRequestPermissionRationale(String)}
     */
    public static boolean shouldShowRationale(final Activity activity, final String permission) {
        return ActivityCompat
                .shouldShowRequestPermissionRationale(activity, permission);
    }
}
