/*
 * Lazily created singleton that samples the active network and logs its speed to Crashlytics, and
 * also offers text input filters, a connectivity check and a date formatter. refreshNetworkSpeed
 * fills the networkInfo, wifiInfo and speed fields that reportNetworkSpeed later reads, so a
 * refresh must run first. Before any refresh networkInfo is null, and the report logs "Not
 * Connected to Internet". isConnected uses a cached static ConnectivityManager, while
 * refreshNetworkSpeed fetches its own on each call.
 */
package com.jalrato.breakin.inspection.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalrato.breakin.inspection.EvidensApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class NetworkMonitor {
    private static NetworkMonitor instance;
    private NetworkInfo networkInfo;
    private WifiInfo wifiInfo;
    /**
     * Speeds stay -2 until a refresh on a mobile network at API 23 or later overwrites them, so -2
     * in a log means the speed was never measured.
     */
    private int upSpeed = -2;
    private int downSpeed = -2;
    private static ConnectivityManager connectivityManager;

    private ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) EvidensApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    private NetworkMonitor() {

    }

    /**
     * Formats the current time as a two-digit day, a short month name in the default locale and a
     * two-digit year, joined by dashes, after echoing the time to standard output.
     */
    public static String getCurrentDate() {
        Date today = Calendar.getInstance().getTime();
        System.out.println("Current time => " + today);

        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yy");
        return formatter.format(today);
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }

        return instance;
    }

    /**
     * Uses only what the last refresh stored. Mobile logs the down and up values, Wi-Fi logs the
     * link speed only if a WifiInfo was captured, and any other network type logs nothing.
     */
    public void reportNetworkSpeed() {
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                FirebaseCrashlytics.getInstance().log("Network Speed : downSpeed: " + downSpeed + " upspeed: " + upSpeed);
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && wifiInfo != null) {
                FirebaseCrashlytics.getInstance().log("Network Speed :wi-fi speed :" + wifiInfo.getLinkSpeed());
            }
        } else {
            FirebaseCrashlytics.getInstance().log("Network Speed :Not Connected to Internet");
        }
    }

    /**
     * Keeps only ASCII letters from each edit, so pasting "ab1c" inserts "abc". Returning null
     * tells the framework to accept the source unchanged, and for styled sources the spans are
     * copied onto the filtered text so its formatting carries over.
     */
    public InputFilter createLetterFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                boolean keepOriginal = true;
                StringBuilder sb = new StringBuilder(end - start);
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isAllowedChar(c))
                        sb.append(c);
                    else
                        keepOriginal = false;
                }
                // null keeps the input unchanged
                if (keepOriginal)
                    return null;
                else {
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString(sb);
                        TextUtils.copySpansFrom((Spanned) source, start, sb.length(), null, sp, 0);
                        return sp;
                    } else {
                        return sb;
                    }
                }
            }

            // Matches the single character against the pattern, which is compiled anew on every
            // call.
            private boolean isAllowedChar(char c) {
                return Pattern.compile("^[a-zA-Z]+$").matcher(String.valueOf(c)).matches();
            }
        };
    }

    public InputFilter createAlphanumericFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                boolean keepOriginal = true;
                StringBuilder sb = new StringBuilder(end - start);
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isAllowedChar(c))
                        sb.append(c);
                    else
                        keepOriginal = false;
                }
                // null keeps the input unchanged
                if (keepOriginal)
                    return null;
                else {
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString(sb);
                        TextUtils.copySpansFrom((Spanned) source, start, sb.length(), null, sp, 0);
                        return sp;
                    } else {
                        return sb;
                    }
                }
            }

            private boolean isAllowedChar(char c) {
                // Allows ASCII letters, digits and the comma, so typing "a,1-b" yields "a,1b".
                return Pattern.compile("^[a-zA-Z,0-9]+$").matcher(String.valueOf(c)).matches();
            }

        };
    }

    /**
     * True only when an active network exists and its state is CONNECTED; connecting or suspended
     * states count as offline.
     */
    public boolean isConnected() {
        NetworkInfo network = getConnectivityManager().getActiveNetworkInfo();
        return (network != null && network.getState() == NetworkInfo.State.CONNECTED);
    }

    public void refreshNetworkSpeed() {

        ConnectivityManager connectivityManager = (ConnectivityManager) EvidensApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stored even when it is null or not connected, because reportNetworkSpeed later branches
        // on this value.
        networkInfo = connectivityManager.getActiveNetworkInfo();

        if ((networkInfo != null && networkInfo.isConnected())) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                WifiManager wifiManager = (WifiManager) EvidensApplication.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo == null)
                    return;
                Log.d("NetworkSpeed", "wi-fi speed :" + wifiInfo.getLinkSpeed());
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                ConnectivityManager conMan = (ConnectivityManager) EvidensApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                conMan.getActiveNetworkInfo();
                // Below API 23 the active-network capabilities call is unavailable, so the
                // previous speed values are kept.
                if (Build.VERSION.SDK_INT < 23) {
                    return;
                } else {
                    NetworkCapabilities nc = conMan.getNetworkCapabilities(conMan.getActiveNetwork());
                    // Bandwidth is reported in kbps, and integer division turns it into whole
                    // Mbps, so 12500 kbps becomes 12.
                    downSpeed = nc.getLinkDownstreamBandwidthKbps() / 1000;
                    upSpeed = nc.getLinkUpstreamBandwidthKbps() / 1000;
                }
                Log.d("NetworkSpeed", "downSpeed :" + downSpeed + " upspeed :" + upSpeed);
            }

        }


    }


}
