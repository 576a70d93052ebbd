/*
 * Holds device helpers behind a lazily created singleton and keeps the device id in a public
 * static field. One of the two init methods fills deviceId: initDeviceId uses getImei, and
 * initDeviceIdFromSplash uses the Android id from secure settings. Network state is read through a
 * ConnectivityManager that is fetched once from the application context and then cached.
 */
package com.jalrato.breakin.inspection.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.activity.SplashScreenActivity;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

/**
 * This Class is used to get device information
 */
public class DeviceInfo {
    private static DeviceInfo instance;
    /**
     * Because the field is static, the manager fetched on first use is shared by every instance
     * and kept for the life of the process.
     */
    private static ConnectivityManager connectivityManager;
    /**
     * Read directly by other classes, such as CaseUploader, when they send data; it stays null
     * until an init method has set it.
     */
    public static String deviceId;

    private ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) EvidensApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        return connectivityManager;
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    @SuppressLint("HardwareIds")
    public String getImei() {
        // the Android id is read, but the fixed value "imei" is returned
        Settings.Secure.getString(EvidensApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return "imei";
    }


    @SuppressLint("HardwareIds")
    public String getAndroidId(SplashScreenActivity splaceHolder) {
        return Settings.Secure.getString(EvidensApplication.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public boolean isNetworkConnected() {
        NetworkInfo networkInfo = getConnectivityManager().getActiveNetworkInfo();
        // True only when an active network exists and its state is CONNECTED; a network that is
        // still connecting or is suspended counts as not connected.
        return (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    public boolean initDeviceId(Context context) {
        // An exception here is reported and logged, and deviceId keeps its earlier value.
        try {
            deviceId = getImei();
        } catch (Exception e) {
            ErrorLogger.reportException(e, DeviceInfo.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DeviceInfo.class.getSimpleName() + ": initializeDeviceInformation", null, "Error");
        }

        return false;
    }
    /**
     * Works like initDeviceId, except that the id comes from getAndroidId.
     */
    public boolean initDeviceIdFromSplash( Context context,SplashScreenActivity splaceHolder) {
        try {
            deviceId = getAndroidId(splaceHolder);
        } catch (Exception e) {
            ErrorLogger.reportException(e, DeviceInfo.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DeviceInfo.class.getSimpleName() + ": initializeDeviceInformation", null, "Error");
        }

        return false;
    }



}
