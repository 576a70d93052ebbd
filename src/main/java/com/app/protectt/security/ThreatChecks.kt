/*
 * Runs device and app security checks through platform APIs and RootBeer, and reports each outcome
 * to SecureInteractor. Every check ends in report, which turns a detected flag into a SUCCESS or
 * FAILURE event through reportResult, and reportResult logs the event and forwards it to the
 * listener. Checks that take no Context parameter use the context getter, which needs
 * SecureInteractor.application to be set first. hidden Base64-decodes the tool names that
 * NativeInteractor supplies, and processMaps provides the process's mapped libraries to match them
 * against.
 */
package com.app.protectt.security

import android.app.Activity
import android.app.ActivityManager
import android.app.KeyguardManager
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Debug
import android.os.Handler
import android.provider.Settings
import android.util.Base64
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import com.app.protectt.security.NativeInteractor.INSTANCE as NativeInteractor
import com.scottyab.rootbeer.RootBeer
import java.io.File
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

/**
 * The checks that SecureInteractor runs from its activity callbacks, on the platform's own APIs.
 * Each reports its outcome through reportResult with its AppConstants code and title; a check that
 * SecureInteractor guards with a flag sets the flag when it finds the flaw, so it is not repeated.
 */
class ThreatChecks {
    /**
     * Supplies each check's code and title, plus the response and description strings.
     */
    private val c = AppConstants.INSTANCE
    /**
     * Read on every use rather than cached. The !! throws NullPointerException while
     * SecureInteractor.application is null.
     */
    private val context: Context get() = SecureInteractor.application!!.applicationContext

    /** Logs the result and hands it to SecureInteractor's listener as an InteractorEvent. */
    fun reportResult(code: Int, response: String, title: String, description: String) {
        // Only the title and the response are logged. The code and the description go only to the
        // listener.
        AnalyticsLogger.logDebug(title, response)
        // When no listener is set, the event is dropped and only the log line remains.
        SecureInteractor.eventListener?.onEvent(InteractorEvent(code, response, title, description))
    }

    /**
     * Returns detected unchanged, so callers can store it in their SecureInteractor flag. For
     * example, detected true sends SUCCESS_RESPONSE with its description and then returns true.
     */
    private fun report(code: Int, title: String, detected: Boolean): Boolean {
        if (detected) reportResult(code, c.getSUCCESS_RESPONSE(), title, c.getDESC_SUCCESS_RESPONSE())
        else reportResult(code, c.getFAILURE_RESPONSE(), title, c.getDESC_FAILURE_RESPONSE())
        return detected
    }

    /**
     * Stands where the protectt SDK decoded the names that NativeInteractor hides. Those strings are
     * not decoded here: this always throws, so no hidden text is recovered.
     */
    fun decodeString(encoded: String?): String =
        throw UnsupportedOperationException("hidden strings are not decoded")

    /** StrandHogg: another installed app declares an activity with this app's task affinity. */
    fun checkApplicationSpoofing(context: Context, activity: Activity) {
        // Only packages other than this one count. A package that declares no activities has null
        // activities, which orEmpty treats as none.
        val own = context.packageName
        // Needs the activity lists of all installed packages, so on Android 11 and later the
        // result depends on which packages this app is allowed to see.
        val spoofed = context.packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES).any { p ->
            p.packageName != own && p.activities.orEmpty().any { it.taskAffinity == own }
        }
        SecureInteractor.applicationSpoofingCheck = report(c.getAPPLICATION_SPOOFING(), c.getAPPLICATION_SPOOFING_TITLE(), spoofed)
    }

    /** The activity's task was started by another app's activity. */
    fun checkTaskHijack(activity: Activity) {
        val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only the first app task is examined. With no task or no base activity, nothing is
        // detected.
        val base = am.appTasks.firstOrNull()?.taskInfo?.baseActivity
        // Reports under the spoofing code and title, like checkApplicationSpoofing, but stores no
        // flag.
        report(c.getAPPLICATION_SPOOFING(), c.getAPPLICATION_SPOOFING_TITLE(), base != null && base.packageName != activity.packageName)
    }

    fun checkRootOne(rootBeer: RootBeer) {
        // Stores RootBeer's full isRooted verdict as the first root flag.
        SecureInteractor.rootCheckOne = report(c.getROOTED_DEVICE_FLAG(), c.getROOTED_DEVICE_FLAG_TITLE(), rootBeer.isRooted())
    }

    fun checkRootTwo(activity: Activity) {
        // The second root flag comes from SecureInteractor.checkRootMethodTwo.
        SecureInteractor.rootCheckTwo = report(c.getROOTED_DEVICE_FLAG(), c.getROOTED_DEVICE_FLAG_TITLE(), SecureInteractor.checkRootMethodTwo())
    }

    fun checkRootThree(context: Context, activity: Activity) {
        // Reported under the Magisk code rather than the rooted-device code, even though it sets a
        // root flag.
        SecureInteractor.rootCheckThree = report(c.getMAGISK_ROOT_DETECTION(), c.getMAGISK_ROOT_DETECTION_TITLE(), RootBeer(context).checkForMagiskBinary())
    }

    /**
     * Reports nothing and only returns whether a busybox binary was found. It reaches RootBeer
     * through the context getter.
     */
    fun checkBusyBox(): Boolean = RootBeer(context).checkForBinary("busybox")

    /** Hooking and root cloaking apps installed. */
    fun checkReverseEngineering(context: Context, activity: Activity) {
        // RootBeer's root cloaking app check alone decides the hooking flag.
        SecureInteractor.reverseEngineeringCheck = report(c.getHOOKING_APP_INSTALLED(), c.getHOOKING_APP_INSTALLED_TITLE(), RootBeer(context).detectRootCloakingApps())
    }

    /** A name that NativeInteractor hides, Base64-decoded as SecureInteractor does; none when the library gives none. */
    private fun hidden(name: () -> String?): List<String> = try {
        // An empty decoding is dropped because contains with an empty needle is always true, which
        // would match any maps text.
        listOf(String(Base64.decode(name(), 0), Charsets.UTF_8)).filter { it.isNotEmpty() }
    } catch (e: Exception) {
        // Any decoding failure, including a null name, gives an empty list, so nothing can be
        // matched.
        emptyList()
    }

    /** The hooking agent that NativeInteractor.getFrFilter names, mapped into this process. */
    fun checkFrida() {
        val agents = hidden { NativeInteractor.getFrFilter() }
        // Matches each name case-insensitively and rereads the maps for every name. With no names,
        // nothing is detected.
        SecureInteractor.fridaCheck = report(c.getFRIDA_DETECT(), c.getFRIDA_DETECT_TITLE(), agents.any { processMaps().contains(it, true) })
    }

    /** Hooking frameworks in this process, named by NativeInteractor: their classes on the call stack or libraries mapped in. */
    fun checkEnvironment() {
        // Joins both hidden package lists, and either one may be empty.
        val hooks = hidden { NativeInteractor.getXPckgName() } + hidden { NativeInteractor.getSubSPckgName() }
        // A new Throwable captures the current call stack, so hooking classes that wrap this call
        // show up among its frames.
        val traced = Throwable().stackTrace.any { f -> hooks.any { f.className.contains(it, true) } } ||
                hooks.any { processMaps().contains(it, true) } || System.getenv("LD_PRELOAD") != null
        // Any one of a stack frame, a mapped library or a set LD_PRELOAD variable counts as
        // detected. No flag is stored.
        report(c.getHOOKING_TRACES_FOUND(), c.getHOOKING_TRACES_FOUND_TITLE(), traced)
    }

    private fun processMaps(): String = try {
        // Maps that cannot be read give an empty string, so the matches against them find nothing.
        File("/proc/self/maps").readText()
    } catch (e: Exception) {
        ""
    }

    /** Touches reaching the window while another window covers it; turns the filter on. */
    fun checkWindow(activity: Activity) {
        val decor = activity.window.decorView
        // Read before filtering is turned on below, so the first call reports the exposed state
        // and later calls find the window already filtered.
        val exposed = !decor.filterTouchesWhenObscured
        decor.filterTouchesWhenObscured = true
        report(c.getTAP_JACKING(), c.getTAP_JACKING_TITLE(), exposed)
    }

    fun checkDebugger() {
        // Detected when a debugger is connected now or the process is waiting for one to attach.
        report(c.getDEBUG_ENABLED(), c.getDEBUG_ENABLED_TITLE(), Debug.isDebuggerConnected() || Debug.waitingForDebugger())
    }

    /** USB debugging switched on in the developer settings. */
    fun checkDebuggable() {
        // A missing setting reads as 0, which means off.
        report(c.getUSB_DEBUG_ENABLED(), c.getUSB_DEBUG_ENABLED_TITLE(),
            Settings.Global.getInt(context.contentResolver, Settings.Global.ADB_ENABLED, 0) != 0)
    }

    /** The device has no screen lock, so anyone holding it reaches the app. */
    fun checkActivityState(activity: Activity) {
        val keyguard = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // isDeviceSecure is true when a PIN, pattern or password is set, so only a device with
        // none of these is reported.
        report(c.getDEVICE_LOCK_ENABLED(), c.getDEVICE_LOCK_ENABLED_TITLE(), !keyguard.isDeviceSecure)
    }

    /** Traffic to the url could be read: a proxy is set, or the url is plain http. */
    fun checkUrl(url: String) {
        report(c.getPROXY_ENABLED(), c.getPROXY_ENABLED_TITLE(),
            !System.getProperty("http.proxyHost").isNullOrEmpty() || url.startsWith("http://"))
    }

    /** Another app's accessibility service is on, or sent the event, and can read or drive the screen. */
    fun checkAccessibilityEvent(event: AccessibilityEvent) {
        val own = context.packageName
        // A missing setting becomes empty text, which means no services.
        val services = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES).orEmpty()
        // Entries are package/service names separated by colons. An entry whose package is this
        // app, for example "own/.Svc" when own is this app, does not count.
        val foreign = services.split(':').any { it.isNotEmpty() && !it.startsWith("$own/") } ||
                (event.packageName != null && event.packageName.toString() != own)
        report(c.getTAP_JACKING(), c.getTAP_JACKING_TITLE(), foreign)
    }

    /** A second display is attached (cast or mirroring) while the app goes to the background. */
    fun checkDisplayOnPause(displayManager: DisplayManager) {
        // The default display always counts as one, so more than one means another display is
        // attached.
        report(c.getSCREEN_SHARING(), c.getSCREEN_SHARING_TITLE(), displayManager.displays.size > 1)
    }

    /** Reports a presentation display now and whenever one is added later, on the handler's thread. */
    fun checkScreenMirroring(context: Context, displayManager: DisplayManager, handler: Handler) {
        // Checks for presentation displays once now. After that, the listener reports true for any
        // display added later, whether it is a presentation display or not.
        report(c.getSCREEN_SHARING(), c.getSCREEN_SHARING_TITLE(),
            displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).isNotEmpty())
        displayManager.registerDisplayListener(object : DisplayManager.DisplayListener {
            override fun onDisplayAdded(displayId: Int) {
                report(c.getSCREEN_SHARING(), c.getSCREEN_SHARING_TITLE(), true)
            }

            override fun onDisplayRemoved(displayId: Int) {}
            override fun onDisplayChanged(displayId: Int) {}
        }, handler)
        // Set whatever the first report said, unlike the other flags, which hold the detected
        // result.
        SecureInteractor.screenMirroringCheck = true
    }

    fun checkEmulator() {
        // Any single marker of the stock emulator builds counts. A device build that matches none
        // of them is not reported.
        val emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
                Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ||
                Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu" || Build.PRODUCT.startsWith("sdk")
        report(c.getEMULATOR(), c.getEMULATOR_TITLE(), emulator)
    }

    fun checkNetwork(connectivityManager: ConnectivityManager) {
        // With no active network the capabilities are null, which is read as no VPN.
        val caps = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        report(c.getVPN_ENABLED(), c.getVPN_ENABLED_TITLE(), caps?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true)
    }

    /** The app is signed with a debug certificate, as a rebuilt and re-signed copy is. */
    fun checkAppIntegrity(context: Context) {
        // GET_SIGNATURES returns the signing certificates as encoded bytes, which are parsed here
        // as X.509.
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        val factory = CertificateFactory.getInstance("X.509")
        // Checks each subject name for the debug marker text, and any one matching certificate
        // counts.
        val debugSigned = info.signatures.orEmpty().any {
            (factory.generateCertificate(it.toByteArray().inputStream()) as X509Certificate)
                .subjectX500Principal.name.contains("Android Debug")
        }
        report(c.getREVERSE_ENGINEERING_DETECTION(), c.getREVERSE_ENGINEERING_DETECTION_TITLE(), debugSigned)
    }

    /** The app was built debuggable or installed from outside a store. */
    fun checkTamper() {
        val debuggable = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        // A null installer counts as an unknown source, as does a debuggable build.
        val installer = context.packageManager.getInstallerPackageName(context.packageName)
        report(c.getUNKNOWN_SOURCE_ENABLED(), c.getUNKNOWN_SOURCE_ENABLED_TITLE(), debuggable || installer == null)
    }

    /** Another app holds device administrator rights. */
    fun checkPackageManager() {
        val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        // activeAdmins is null when no admin is active, and orEmpty treats that as none.
        report(c.getADMINISTRATOR_PERMISSION_ENABLED(), c.getADMINISTRATOR_PERMISSION_ENABLED_TITLE(),
            dpm.activeAdmins.orEmpty().any { it.packageName != context.packageName })
    }

    /** The window lets screenshots and recordings capture it (no FLAG_SECURE). */
    fun checkScreenShot(activity: Activity) {
        // Reported under the screen sharing code. A window that sets FLAG_SECURE is not reported.
        report(c.getSCREEN_SHARING(), c.getSCREEN_SHARING_TITLE(),
            activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE == 0)
    }
}
