/*
 * Holds the fixed codes, display titles and result strings for a set of device and app security
 * checks, in one instance that the class creates for itself. A static initializer assigns every
 * field and creates INSTANCE. Each getter then returns one of those static values, so every caller
 * gets the same answer through AppConstants.INSTANCE. The numeric codes and the titles pair up by
 * name, for example getFRIDA_DETECT() with getFRIDA_DETECT_TITLE(). The response strings give the
 * text for a positive or negative check result.
 */
package com.app.protectt.security;

import androidx.annotation.Keep;

/**
 * Keeps the class and its members from being removed or renamed when the build shrinks code, so
 * callers that look them up by name still find them.
 */
@Keep
public final class AppConstants {
    /**
     * Check codes run without gaps from 1 (PROXY_ENABLED) to 23 (REVERSE_ENGINEERING_DETECTION),
     * in declaration order, so a new check added at the end would take 24.
     */
    private static final int PROXY_ENABLED;
    private static final int CERTIFICATE_INSTALLED;
    private static final int HOOKING_APP_INSTALLED;
    private static final int HOOKING_TRACES_FOUND;
    private static final int NATIVE_METHOD_FOUND;
    private static final int DEBUG_ENABLED;
    private static final int EMULATOR;
    private static final int ROOTED_DEVICE_FLAG;
    private static final int USB_DEBUG_ENABLED;
    private static final int SBIN_INSTALLED;
    private static final int FRIDA_DETECT;
    private static final int APPLICATION_SPOOFING;
    private static final int SCREEN_SHARING;
    private static final int VPN_ENABLED;
    private static final int DEVICE_LOCK_ENABLED;
    private static final int ADMINISTRATOR_PERMISSION_ENABLED;
    private static final int UNKNOWN_SOURCE_ENABLED;
    private static final int MOCK_LOCATION_ENABLED;
    private static final int SCREEN_TIMEOUT_ENABLED;
    private static final int TAP_JACKING;
    private static final int MAGISK_ROOT_DETECTION;
    private static final int MAGISK_SIGNATURE_VALIDATION;
    private static final int REVERSE_ENGINEERING_DETECTION;
    /**
     * A title for each of the 23 codes, matched by name. Titles are not unique:
     * DEBUG_ENABLED_TITLE and USB_DEBUG_ENABLED_TITLE hold the same text, so a lookup keyed by
     * title cannot tell codes 6 and 9 apart.
     */
    private static final String PROXY_ENABLED_TITLE;
    private static final String CERTIFICATE_INSTALLED_TITLE;
    private static final String HOOKING_APP_INSTALLED_TITLE;
    private static final String HOOKING_TRACES_FOUND_TITLE;
    private static final String NATIVE_METHOD_FOUND_TITLE;
    private static final String DEBUG_ENABLED_TITLE;
    private static final String EMULATOR_TITLE;
    private static final String ROOTED_DEVICE_FLAG_TITLE;
    private static final String USB_DEBUG_ENABLED_TITLE;
    private static final String SBIN_INSTALLED_TITLE;
    private static final String FRIDA_DETECT_TITLE;
    private static final String APPLICATION_SPOOFING_TITLE;
    private static final String SCREEN_SHARING_TITLE;
    private static final String VPN_ENABLED_TITLE;
    private static final String DEVICE_LOCK_ENABLED_TITLE;
    private static final String ADMINISTRATOR_PERMISSION_ENABLED_TITLE;
    private static final String UNKNOWN_SOURCE_ENABLED_TITLE;
    private static final String MOCK_LOCATION_ENABLED_TITLE;
    private static final String SCREEN_TIMEOUT_ENABLED_TITLE;
    private static final String TAP_JACKING_TITLE;
    private static final String MAGISK_ROOT_DETECTION_TITLE;
    private static final String MAGISK_SIGNATURE_VALIDATION_TITLE;
    private static final String REVERSE_ENGINEERING_DETECTION_TITLE;
    /**
     * SUCCESS_RESPONSE means a problem was found ("DETECTED") and FAILURE_RESPONSE means none was
     * found, so success here refers to the detection and not to the device being in a good state.
     */
    private static final String SUCCESS_RESPONSE;
    private static final String FAILURE_RESPONSE;
    private static final String DESC_SUCCESS_RESPONSE;
    private static final String DESC_FAILURE_RESPONSE;
    /**
     * A lowercase fragment with no leading space, so any text put in front of it must supply its
     * own separating space.
     */
    private static final String SCREEN_SHARING_APP_DETECTED;
    /**
     * The only instance, because the constructor is private. It carries no state of its own; it
     * only gives callers an object to call the getters on.
     */
    public static final AppConstants INSTANCE;

    /**
     * Private so that nothing outside this class can create a second instance.
     */
    private AppConstants() {}

    static {
        // Runs once, the first time the class is used, and sets every field before any getter can
        // run. The fields are assigned here rather than where they are declared, so callers read
        // their values at run time instead of having them copied in when the caller is compiled.
        AppConstants constants = new AppConstants();
        INSTANCE = constants;
        PROXY_ENABLED = 1;
        CERTIFICATE_INSTALLED = 2;
        HOOKING_APP_INSTALLED = 3;
        HOOKING_TRACES_FOUND = 4;
        NATIVE_METHOD_FOUND = 5;
        DEBUG_ENABLED = 6;
        EMULATOR = 7;
        ROOTED_DEVICE_FLAG = 8;
        USB_DEBUG_ENABLED = 9;
        SBIN_INSTALLED = 10;
        FRIDA_DETECT = 11;
        APPLICATION_SPOOFING = 12;
        SCREEN_SHARING = 13;
        VPN_ENABLED = 14;
        DEVICE_LOCK_ENABLED = 15;
        ADMINISTRATOR_PERMISSION_ENABLED = 16;
        UNKNOWN_SOURCE_ENABLED = 17;
        MOCK_LOCATION_ENABLED = 18;
        SCREEN_TIMEOUT_ENABLED = 19;
        TAP_JACKING = 20;
        MAGISK_ROOT_DETECTION = 21;
        MAGISK_SIGNATURE_VALIDATION = 22;
        REVERSE_ENGINEERING_DETECTION = 23;
        PROXY_ENABLED_TITLE = "Proxy Check";
        CERTIFICATE_INSTALLED_TITLE = "Certificate Installation Check";
        HOOKING_APP_INSTALLED_TITLE = "Hooking Framework Check";
        HOOKING_TRACES_FOUND_TITLE = "Hooking Traces Check";
        NATIVE_METHOD_FOUND_TITLE = "Native Method Check";
        // Has the same text as USB_DEBUG_ENABLED_TITLE below, even though its code (6) is
        // different from code 9.
        DEBUG_ENABLED_TITLE = "USB Debugging Check";
        EMULATOR_TITLE = "Emulator Check";
        ROOTED_DEVICE_FLAG_TITLE = "Root Check";
        USB_DEBUG_ENABLED_TITLE = "USB Debugging Check";
        SBIN_INSTALLED_TITLE = "SBIN Check";
        FRIDA_DETECT_TITLE = "Frida Detection Check";
        APPLICATION_SPOOFING_TITLE = "StrandHogg Check";
        SCREEN_SHARING_TITLE = "Screen Mirroring Check";
        VPN_ENABLED_TITLE = "VPN Check";
        DEVICE_LOCK_ENABLED_TITLE = "Device Lock Check";
        ADMINISTRATOR_PERMISSION_ENABLED_TITLE = "Administrator Permission Check";
        UNKNOWN_SOURCE_ENABLED_TITLE = "Unknown Source Check";
        MOCK_LOCATION_ENABLED_TITLE = "Mock Location Check";
        SCREEN_TIMEOUT_ENABLED_TITLE = "Screen Timeout Check";
        TAP_JACKING_TITLE = "TAP Jacking Check";
        MAGISK_ROOT_DETECTION_TITLE = "Magisk Root Detection";
        MAGISK_SIGNATURE_VALIDATION_TITLE = "Magisk Signature Validation";
        REVERSE_ENGINEERING_DETECTION_TITLE = "Reverse Engineering Detection";
        // The pair of long descriptions below follows the same meaning: DESC_SUCCESS_RESPONSE goes
        // with DETECTED and DESC_FAILURE_RESPONSE goes with UNDETECTED.
        SUCCESS_RESPONSE = "DETECTED";
        FAILURE_RESPONSE = "UNDETECTED";
        DESC_SUCCESS_RESPONSE = "Security Flaw Detected";
        DESC_FAILURE_RESPONSE = "Security Flaw Not Detected";
        SCREEN_SHARING_APP_DETECTED = "is mirroring your screen";
    }

    /**
     * Each code getter returns the static value set in the initializer. For example,
     * getPROXY_ENABLED() returns 1 and getTAP_JACKING() returns 20.
     */
    public final int getPROXY_ENABLED() {
        return PROXY_ENABLED;
    }

    public final int getCERTIFICATE_INSTALLED() {
        return CERTIFICATE_INSTALLED;
    }

    public final int getHOOKING_APP_INSTALLED() {
        return HOOKING_APP_INSTALLED;
    }

    public final int getHOOKING_TRACES_FOUND() {
        return HOOKING_TRACES_FOUND;
    }

    public final int getNATIVE_METHOD_FOUND() {
        return NATIVE_METHOD_FOUND;
    }

    public final int getDEBUG_ENABLED() {
        return DEBUG_ENABLED;
    }

    public final int getEMULATOR() {
        return EMULATOR;
    }

    public final int getROOTED_DEVICE_FLAG() {
        return ROOTED_DEVICE_FLAG;
    }

    public final int getUSB_DEBUG_ENABLED() {
        return USB_DEBUG_ENABLED;
    }

    public final int getSBIN_INSTALLED() {
        return SBIN_INSTALLED;
    }

    public final int getFRIDA_DETECT() {
        return FRIDA_DETECT;
    }

    public final int getAPPLICATION_SPOOFING() {
        return APPLICATION_SPOOFING;
    }

    public final int getSCREEN_SHARING() {
        return SCREEN_SHARING;
    }

    public final int getVPN_ENABLED() {
        return VPN_ENABLED;
    }

    public final int getDEVICE_LOCK_ENABLED() {
        return DEVICE_LOCK_ENABLED;
    }

    public final int getADMINISTRATOR_PERMISSION_ENABLED() {
        return ADMINISTRATOR_PERMISSION_ENABLED;
    }

    public final int getUNKNOWN_SOURCE_ENABLED() {
        return UNKNOWN_SOURCE_ENABLED;
    }

    public final int getMOCK_LOCATION_ENABLED() {
        return MOCK_LOCATION_ENABLED;
    }

    public final int getSCREEN_TIMEOUT_ENABLED() {
        return SCREEN_TIMEOUT_ENABLED;
    }

    public final int getTAP_JACKING() {
        return TAP_JACKING;
    }

    public final int getMAGISK_ROOT_DETECTION() {
        return MAGISK_ROOT_DETECTION;
    }

    public final int getMAGISK_SIGNATURE_VALIDATION() {
        return MAGISK_SIGNATURE_VALIDATION;
    }

    public final int getREVERSE_ENGINEERING_DETECTION() {
        return REVERSE_ENGINEERING_DETECTION;
    }

    /**
     * The title getters follow the same pattern. For example, getAPPLICATION_SPOOFING_TITLE()
     * returns the title for code 12.
     */
    public final String getPROXY_ENABLED_TITLE() {
        return PROXY_ENABLED_TITLE;
    }

    public final String getCERTIFICATE_INSTALLED_TITLE() {
        return CERTIFICATE_INSTALLED_TITLE;
    }

    public final String getHOOKING_APP_INSTALLED_TITLE() {
        return HOOKING_APP_INSTALLED_TITLE;
    }

    public final String getHOOKING_TRACES_FOUND_TITLE() {
        return HOOKING_TRACES_FOUND_TITLE;
    }

    public final String getNATIVE_METHOD_FOUND_TITLE() {
        return NATIVE_METHOD_FOUND_TITLE;
    }

    public final String getDEBUG_ENABLED_TITLE() {
        return DEBUG_ENABLED_TITLE;
    }

    public final String getEMULATOR_TITLE() {
        return EMULATOR_TITLE;
    }

    public final String getROOTED_DEVICE_FLAG_TITLE() {
        return ROOTED_DEVICE_FLAG_TITLE;
    }

    public final String getUSB_DEBUG_ENABLED_TITLE() {
        return USB_DEBUG_ENABLED_TITLE;
    }

    public final String getSBIN_INSTALLED_TITLE() {
        return SBIN_INSTALLED_TITLE;
    }

    public final String getFRIDA_DETECT_TITLE() {
        return FRIDA_DETECT_TITLE;
    }

    public final String getAPPLICATION_SPOOFING_TITLE() {
        return APPLICATION_SPOOFING_TITLE;
    }

    public final String getSCREEN_SHARING_TITLE() {
        return SCREEN_SHARING_TITLE;
    }

    public final String getVPN_ENABLED_TITLE() {
        return VPN_ENABLED_TITLE;
    }

    public final String getDEVICE_LOCK_ENABLED_TITLE() {
        return DEVICE_LOCK_ENABLED_TITLE;
    }

    public final String getADMINISTRATOR_PERMISSION_ENABLED_TITLE() {
        return ADMINISTRATOR_PERMISSION_ENABLED_TITLE;
    }

    public final String getUNKNOWN_SOURCE_ENABLED_TITLE() {
        return UNKNOWN_SOURCE_ENABLED_TITLE;
    }

    public final String getMOCK_LOCATION_ENABLED_TITLE() {
        return MOCK_LOCATION_ENABLED_TITLE;
    }

    public final String getSCREEN_TIMEOUT_ENABLED_TITLE() {
        return SCREEN_TIMEOUT_ENABLED_TITLE;
    }

    public final String getTAP_JACKING_TITLE() {
        return TAP_JACKING_TITLE;
    }

    public final String getMAGISK_ROOT_DETECTION_TITLE() {
        return MAGISK_ROOT_DETECTION_TITLE;
    }

    public final String getMAGISK_SIGNATURE_VALIDATION_TITLE() {
        return MAGISK_SIGNATURE_VALIDATION_TITLE;
    }

    public final String getREVERSE_ENGINEERING_DETECTION_TITLE() {
        return REVERSE_ENGINEERING_DETECTION_TITLE;
    }

    /**
     * Returns "DETECTED", the result string for a check that found its condition.
     */
    public final String getSUCCESS_RESPONSE() {
        return SUCCESS_RESPONSE;
    }

    public final String getFAILURE_RESPONSE() {
        return FAILURE_RESPONSE;
    }

    public final String getDESC_SUCCESS_RESPONSE() {
        return DESC_SUCCESS_RESPONSE;
    }

    public final String getDESC_FAILURE_RESPONSE() {
        return DESC_FAILURE_RESPONSE;
    }

    /**
     * Returns the mirroring fragment, the one string here that is not a title, a code or a
     * DETECTED/UNDETECTED value.
     */
    public final String getSCREEN_SHARING_APP_DETECTED() {
        return SCREEN_SHARING_APP_DETECTED;
    }
}
