/*
 * Gathers network and location facts on a background thread and stores them in the shared
 * LookupStatus instance, then signals completion on the main thread. The listener gets no data
 * with the signal, so it has to read LookupStatus itself after onFinished.
 */
package com.jalrato.breakin.inspection.helper;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.jalrato.breakin.inspection.drawing.LookupStatus;

/**
 * Reads the device's connection and location state into LookupStatus, then tells the listener.
 * matched: connected over Wi-Fi (count: link speed in Mbps); verified: connected at all (message:
 * the network's kind); blocked: GPS on; registered: network location on.
 */
public class ConnectionStatusTask extends AsyncTask<Void, Void, Void> {

    public interface OnFinishedListener {
        void onFinished();
    }

    Context context;
    OnFinishedListener listener;

    public ConnectionStatusTask(Context context, OnFinishedListener listener) {
        // Holding the application context means the task keeps no reference to a caller such as an
        // Activity while it runs.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        LookupStatus status = LookupStatus.getInstance();
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean connected = network != null && network.isConnected();
        status.setVerified(connected);
        status.setMatched(connected && network.getType() == ConnectivityManager.TYPE_WIFI);
        // Reads isMatched back from status, so it must come after setMatched; the Wi-Fi service is
        // queried only on a Wi-Fi link.
        status.setCount(status.isMatched() ? ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getLinkSpeed() : 0);
        String kind = connected ? network.getSubtypeName() : null;
        // Falls back from subtype name to type name to "Not Found". For example, a link with an
        // empty subtype reports its type name, and no connection reports "Not Found".
        status.setMessage(kind != null && kind.length() > 0 ? kind : connected && network.getTypeName() != null ? network.getTypeName() : "Not Found");
        LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        status.setBlocked(location.isProviderEnabled(LocationManager.GPS_PROVIDER));
        status.setRegistered(location.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread after doInBackground returns, so the listener can update views
        // directly.
        listener.onFinished();
    }
}
