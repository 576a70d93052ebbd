/*
 * Reports whether an active network is both available and connected, and returns false if the
 * connectivity service or the active network info is null.
 */
package com.pelsazo.compressionreceiver;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkChecker {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return !(conn == null || conn.getActiveNetworkInfo() == null || !conn.getActiveNetworkInfo().isAvailable() || !conn.getActiveNetworkInfo().isConnected());
    }

}
