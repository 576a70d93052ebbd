/*
 * Runs device-integrity and tamper checks from the Android activity lifecycle. Calling
 * initAppProtectt builds a SecureInteractor, whose init block stores the Application in the
 * companion and registers lifecycle callbacks. Every created activity refreshes the handler and
 * system-service fields through initManagers. For one package name, a launcher activity starts a
 * background batch of ThreatChecks calls, and each resume runs another batch that ends in
 * collectRootBeerResults. The companion flags decide which checks are skipped; in this file they
 * are only read, never written. Results leave through ThreatChecks.reportResult and
 * AnalyticsLogger.logDebug.
 */
package com.app.protectt.security

import android.annotation.TargetApi
import android.app.Activity
import android.app.Application
import android.app.KeyguardManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.widget.Toast

import androidx.annotation.Keep

import com.app.protectt.security.NativeInteractor.INSTANCE as NativeInteractor
import com.app.protectt.security.deviceadmin.DeviceAdmin
import com.scottyab.rootbeer.RootBeer

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Has no public methods that must be called in order, but onActivityPaused and onActivityResumed
 * read displayManager and handler, so they rely on onActivityCreated having already run
 * initManagers for some activity.
 */
class SecureInteractor(application: Application) {

    /**
     * Request code handed to requestOverlayPermission whenever checkDrawOverlayPermission finds
     * the overlay permission missing.
     */
    private val overlayRequestCode = 10101

    /**
     * Reassigned by initManagers on every onActivityCreated; reading it before the first created
     * activity throws UninitializedPropertyAccessException.
     */
    lateinit var handler: Handler
    lateinit var displayManager: DisplayManager

    /**
     * Keep stops code shrinking from removing or renaming the companion members.
     */
    @Keep
    companion object {
        val TAG = "SecureInteractor"

        /**
         * Set by the init block of the most recently constructed instance; most methods unwrap it
         * with !!, so they throw if no instance was ever built.
         */
        var application: Application? = null
        /**
         * Replaced on each initAppProtectt call, and only this class can assign it.
         */
        var instance: SecureInteractor? = null
            private set
        var eventListener: EventListener? = null
        /**
         * Assigned in initManagers and passed to ThreatChecks.checkNetwork on each resume.
         */
        lateinit var connectivityManager: ConnectivityManager

        /**
         * While a flag is false, onActivityCreated runs the matching check in its coroutine; all
         * flags start false, so every gated check runs at least once.
         */
        var rootCheckOne = false
        var rootCheckTwo = false
        var rootCheckThree = false

        var fridaCheck = false

        /**
         * Gates checkScreenMirroring in onActivityResumed the same way.
         */
        var screenMirroringCheck = false

        var applicationSpoofingCheck = false

        var reverseEngineeringCheck = false

        /**
         * When true, each newly created activity gets FLAG_SECURE, which blocks screenshots and
         * showing the window on non-secure displays.
         */
        var secureScreenFlag = false


        /**
         * Constructing the instance registers the lifecycle callbacks; a second call registers a
         * second set, because the earlier registration is never removed here, so checks would then
         * run twice per event.
         */
        fun initAppProtectt(application: Application, eventListener: EventListener) {
            instance = SecureInteractor(application)
            this.eventListener = eventListener

        }

        /**
         * Hashes each signing certificate with SHA-256 and formats it as lowercase hex bytes
         * joined by colons, e.g. bytes 0x0A, 0xFF give "0a:ff". With several signatures only the
         * last hash survives; if an exception is thrown, whatever was built before it is returned.
         */
        fun getCertificateHash(context: Context): String {
            var sn = ""
            try {
                val info = context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNATURES
                )
                for (signature in info.signatures) {

                    val md = MessageDigest.getInstance("SHA-256")
                    md.update(signature.toByteArray())

                    val digest = md.digest()
                    val toRet = StringBuilder()

                    for (i in digest.indices) {
                        if (i != 0) toRet.append(":")
                        // Masking turns the signed byte into 0..255, e.g. byte -1 becomes 255,
                        // which formats as "ff".
                        var b = digest[i].toInt() and 0xff
                        var hex = Integer.toHexString(b)
                        // Pads single-digit values so every byte takes two characters, e.g. 10
                        // gives "a", written as "0a".
                        if (hex.length == 1) toRet.append("0")
                        toRet.append(hex)
                    }
                    sn = toRet.toString()
                    println("QAS 3.3: $sn")
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e("name not found", e.toString())
            } catch (e: NoSuchAlgorithmException) {
                Log.e("no such an algorithm", e.toString())
            } catch (e: Exception) {
                Log.e("exception", e.toString())
            }
            return sn
        }


        /**
         * Returns true at the first path in the fixed list that File.exists reports, after
         * printing it, and false if none exist; exists also returns false when the path cannot be
         * examined.
         */
        fun checkRootMethodTwo(): Boolean {
            val paths = arrayOf(
                "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su",
                "/sbin/.magisk/", "/sbin/.core/mirror", "/sbin/.core/img", "/sbin/.core/db-0/magisk.db"
            )
            for (path in paths)
                if (File(path).exists()) {
                    println("#################################### --------: $path")
                    return true
                }
            return false
        }
    }

    /**
     * Single-method callback stored by initAppProtectt; it receives InteractorEvent values.
     */
    interface EventListener {
        fun onEvent(event: InteractorEvent)
    }

    private fun handleParsedUri(parseUri: Intent?) {

    }

    //        Activity Lifecycle callbacks
    init {

     // The companion application is set before the callbacks are registered, so every callback and
     // method that reads it sees this Application.
     println("=============inside Secure interactor class==================")
        SecureInteractor.application = application

        application.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            // Runs for every activity the Application creates; the threat checks below apply only
            // to activities of one specific package name.
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                Log.d(TAG, "onActivityCreated: ${activity::class.simpleName}")

                println("RRR package Name: ${activity.packageName}")

                // Called on every create, so handler and the manager fields are rebuilt each time
                // rather than once.
                initManagers()

                if(secureScreenFlag){
                    activity.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
                }

                // Activities of this first package name are skipped entirely; only the second,
                // exact package name below goes on to the checks.
                if (activity.packageName != "ai.protectt.mobileprotectt") {
                    if(activity.packageName == "com.jalrato.breakin.inspection") {

                        // Categories can be null, so emptiness is tested before contains; only
                        // intents carrying the launcher category start the background batch.
                        if (!activity.intent.categories.isNullOrEmpty() && activity.intent.categories.contains(
                                Intent.CATEGORY_LAUNCHER
                            )
                        ) {
                            // GlobalScope runs this batch on the default dispatcher, off the main
                            // thread and not tied to the activity, which stays referenced until
                            // the coroutine ends.
                            GlobalScope.launch {
                                if (!applicationSpoofingCheck) {
                                    ThreatChecks().checkApplicationSpoofing(
                                        application.applicationContext,
                                        activity
                                    )
                                }
                                if (!rootCheckThree) {
                                    ThreatChecks().checkRootThree(
                                        application.applicationContext,
                                        activity
                                    )
                                }
                                if (!reverseEngineeringCheck) {
                                    ThreatChecks().checkReverseEngineering(
                                        application.applicationContext,
                                        activity
                                    )
                                }
                                if (!fridaCheck) {
                                    ThreatChecks().checkFrida()
                                }
                                //        Root checks
                                if (!rootCheckOne) {
                                    ThreatChecks().checkRootOne(RootBeer(SecureInteractor.application?.applicationContext))
                                }
                                if (!rootCheckTwo) {
                                    ThreatChecks().checkRootTwo(activity)
                                }
                                // The boolean result is not used at this call.
                                isDeveloperOptionsEnabled()
                                ThreatChecks().checkEnvironment()
                                ThreatChecks().checkWindow(activity)


                            }

                            // Only a toast reports the outcome; when permission is missing,
                            // checkDrawOverlayPermission has already built the settings intent.
                            if (checkDrawOverlayPermission()) {
                                Toast.makeText(
                                    application,
                                    "Draw overlay Permission granted",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    application,
                                    "Draw overlay Permission not granted",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                        }

                        // These checks run on the main thread for every created activity of the
                        // target package, whether or not it is a launcher activity.
                        ThreatChecks().checkDebugger()

                        ThreatChecks().checkActivityState(activity)
                        ThreatChecks().checkTaskHijack(activity)
                        ThreatChecks().checkUrl("")
                        val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                        handleParsedUri(intent)
                        ThreatChecks().checkAccessibilityEvent(AccessibilityEvent.obtain())
                    }
                }


            }

            // Reads displayManager, so it relies on initManagers having run during an earlier
            // onActivityCreated.
            override fun onActivityPaused(activity: Activity) {

                if (activity.packageName != "ai.protectt.mobileprotectt") {
                    ThreatChecks().checkDisplayOnPause(displayManager)
                }
            }

            override fun onActivityStarted(activity: Activity) {
                Log.d(TAG, "onActivityStarted: ${activity::class.simpleName}")
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            // Runs on every resume, so these checks repeat each time an activity of the target
            // package returns to the foreground.
            override fun onActivityResumed(activity: Activity) {
                Log.d(TAG, "onActivityResumed: ${activity::class.simpleName}")


                if (activity.packageName != "ai.protectt.mobileprotectt") {
                    if(activity.packageName == "com.jalrato.breakin.inspection") {
                        if (!screenMirroringCheck) {
                            ThreatChecks().checkScreenMirroring(
                                application.applicationContext,
                                displayManager,
                                handler
                            )
                        }
                        ThreatChecks().checkEmulator()
                        ThreatChecks().checkNetwork(connectivityManager)
                        ThreatChecks().checkAppIntegrity(application.applicationContext)
                        ThreatChecks().checkDebuggable()
                        ThreatChecks().checkTamper()
                        ThreatChecks().checkPackageManager()
                        ThreatChecks().checkScreenShot(activity)
                        // The returned string is not used here; the method logs it through
                        // AnalyticsLogger itself.
                        collectRootBeerResults()
                    }
                }


            }

            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

            override fun onActivityStopped(activity: Activity) {
            }

        })
    }

    //        Initializing all the managers
    fun initManagers() {

        println("=============inside init all the Managers function in secureInteractor==================")
        // The no-argument Handler binds to the calling thread's Looper, which here is the main
        // thread, because lifecycle callbacks run there.
        handler = Handler()

        // displayManager is assigned only on API 17 and above; below that it stays uninitialized
        // and later reads would throw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            displayManager = application?.applicationContext?.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            displayManager = application?.applicationContext?.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            displayManager = application?.applicationContext?.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        }

        // The cast fails with an exception if application is null, since a null result cannot be
        // cast to ConnectivityManager.
        connectivityManager = application?.applicationContext
            ?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager


        // Initializing Managers
        val keyguardManager = application?.applicationContext?.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val devicePolicyManager = application?.applicationContext?.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        val powerManager = application?.applicationContext?.getSystemService(Context.POWER_SERVICE) as PowerManager
        var mAdminComponentName = ComponentName(
            application?.applicationContext!!,
            DeviceAdmin::class.java
        )



    }

    /**
     * Returns true if any installed app's label contains either of two decoded strings, or starts
     * with a third (ignoring case) and its package name mixes upper case, lower case and digits.
     */
    private fun hasSuspiciousPackage(): Boolean {
        var pinfo: PackageInfo? = null
        try {
            // Looks up this app's own PackageInfo; a NameNotFoundException is only printed.
            pinfo = application?.packageName?.let { application?.packageManager!!.getPackageInfo(it, 0) }
            println("=============inside check icons function of SecureInteractor ==================${pinfo.toString()}")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()

        }

        // The icon is loaded only so its hash can be printed; it does not affect the result.
        val checkAdaptiveIcon = pinfo!!.applicationInfo.loadIcon(application?.packageManager)
        println("=============inside check iconsfunction of SecureInteractor hash of adaptiveIcon==================${checkAdaptiveIcon.hashCode()}")
        val manAppMgNameInSmallCaps = ThreatChecks().decodeString(NativeInteractor.getSbinInSmallBase64())
        val manAppFileNameCaps = ThreatChecks().decodeString(NativeInteractor.getSbinCamelBase64())
        val managerName = ThreatChecks().decodeString(NativeInteractor.getManagerBase64())
        val packageManager = application?.packageManager
        // Lists every package visible to this app; on newer Android versions package visibility
        // rules can shorten this list.
        val packs = packageManager!!.getInstalledPackages(0)
        for (i in packs.indices) {

            val v = packs[i]
            val application2 = v.applicationInfo
            val applicationName = application2.loadLabel(application?.packageManager!!).toString()
            if (applicationName.contains(manAppMgNameInSmallCaps) || applicationName.contains(manAppFileNameCaps)) {
                return true
            }
            Log.d(TAG, v.packageName)

            if (applicationName.startsWith(managerName, ignoreCase = true)) {
                // Flags package names mixing upper case, lower case and digits
                val packageName = v.packageName
                val noFileHoldTest: Pattern = Pattern.compile("[0-9]")
                val noWithFile: Matcher = noFileHoldTest.matcher(packageName)
                val checkForNoInFile: Boolean = noWithFile.find()
                val lowerCaseString: String = packageName.toLowerCase()
                val upperCaseString: String = packageName.toUpperCase()
                // Lowercasing changes the name only if it has an upper-case letter, and
                // upper-casing changes it only if it has a lower-case one, so "com.Ab1" passes all
                // three tests while "com.ab1" fails the upper-case test.
                val checkUppercase = packageName != lowerCaseString
                val checkLowercase = packageName != upperCaseString
                if (checkUppercase && checkLowercase && checkForNoInFile) {
                    return true
                }
            }
        }
        return false
    }

    //                      Hooking installed
    fun checkHookingPackages(): Boolean {
        val packageManager = application?.packageManager
        val listOfInstalledApps =
            packageManager!!.getInstalledApplications(PackageManager.GET_META_DATA)
        for (i in listOfInstalledApps.indices) {
            val packageInfo = listOfInstalledApps[i]
            println("=============inside hooking installed function of SecureInteractor==================${packageInfo.packageName}")
            // Flag 0 is Base64.DEFAULT, and the decoded bytes are read as UTF-8.
            if (packageInfo.packageName == String(
                    Base64.decode(NativeInteractor.getXPckgName(), 0),
                    Charsets.UTF_8
                )
            ) {
                return true
            }
            if (packageInfo.packageName == String(Base64.decode(NativeInteractor.getSudoName(), 0), Charsets.UTF_8)) {
                return true
            }
            if (packageInfo.packageName.contains(String(Base64.decode(NativeInteractor.getZygoSoloPckgBase64(), 0), Charsets.UTF_8))) {
                return true
            }
            if (packageInfo.packageName == String(
                    Base64.decode(NativeInteractor.getSubSPckgName(), 0),
                    Charsets.UTF_8
                )
            ) {
                return true
            }
            if (packageInfo.packageName == String(
                    Base64.decode(NativeInteractor.getExpMainPckgNameBase64(), 0),
                    Charsets.UTF_8
                )
            ) {
                return true
            }
            if (packageInfo.packageName == String(
                    Base64.decode(NativeInteractor.getTrpMainPckgNameBase64(), 0),
                    Charsets.UTF_8
                )
            ) {
                return true
            }
            if (packageInfo.packageName == String(
                    Base64.decode(NativeInteractor.getSslMainPckgNameBase64(), 0),
                    Charsets.UTF_8
                )
            ) {
                return true
            }
        }
        return false
    }

    //                            Network Checks
    fun isNetworkConnected(): Boolean {
        val connectivityManager = application!!.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With no active network, getNetworkCapabilities returns null and the left operand
            // ends the check with false.
            connectivityManager.getNetworkCapabilities(
                connectivityManager.activeNetwork
            ) != null
                    && connectivityManager.getNetworkCapabilities(
                connectivityManager.activeNetwork
            )!!.hasTransport(
                NetworkCapabilities.TRANSPORT_WIFI
            )
        } else { //if device's SDK is below API 23, we can check in this way
            val wifiMgr =
                application?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // On older APIs a networkId of -1 means the adapter is on but not joined to an access
            // point.
            if (wifiMgr.isWifiEnabled) { // Wi-Fi adapter is ON
                val wifiInfo = wifiMgr.connectionInfo
                wifiInfo.networkId != -1 // Connected to an access point
            } else {
                false // Wi-Fi adapter is OFF
            }
        }
    }

    /**
     * Builds a 12-character string with one digit per check in fixed order; for the first eleven,
     * "1" means the check found nothing. A device where nothing is found yields "111111111110".
     */
    fun collectRootBeerResults(): String {
        println("=============inside getRootBeercheckCount function in secureInteractor==================")
        val rooBeerChecks = RootBeer(application?.applicationContext)
        var count: String
        count = if (!rooBeerChecks.detectRootManagementApps()) "1" else "0"
        count = if (!rooBeerChecks.detectPotentiallyDangerousApps()) count + "1" else count + "0"
        count = if (!rooBeerChecks.detectRootCloakingApps()) count + "1" else count + "0"
        count = if (!rooBeerChecks.detectTestKeys()) count + "1" else count + "0"
        count = if (!rooBeerChecks.checkForDangerousProps()) count + "1" else count + "0"
        count = if (!rooBeerChecks.checkForSuBinary()) count + "1" else count + "0"
        count = if (!rooBeerChecks.checkSuExists()) count + "1" else count + "0"
        count = if (!rooBeerChecks.checkForRWPaths()) count + "1" else count + "0"
        count = if (!rooBeerChecks.checkForMagiskBinary()) count + "1" else count + "0"
        count = if (!rooBeerChecks.checkForRootNative()) count + "1" else count + "0"
        count = if (!ThreatChecks().checkBusyBox()) count + "1" else count + "0"
        // This last position is not negated: "1" means checkMagiskDetection returned true, unlike
        // the eleven before it.
        count = if (checkMagiskDetection()) count + "1" else count + "0"
        AnalyticsLogger.logDebug("RootBeerCount", count)
        return count
    }

    //        CheckMagisk related code
    private fun checkMagiskDetection() : Boolean{
        println("=============inside magiskDetection function in secureInteractor==================")
        val shellExecutor = ShellExecutor()
        val manAppMgNameInCaps = String(Base64.decode(NativeInteractor.getSbinInCapsBase64(),0),Charsets.UTF_8)
        val manAppMgNameInSmallCaps = String(Base64.decode(NativeInteractor.getSbinInSmallBase64(),0),Charsets.UTF_8)
        val mountResult = shellExecutor.execute(NativeInteractor.getSbinCommand())
        if (mountResult.contains(manAppMgNameInCaps)) {
            val processList = shellExecutor.execute(NativeInteractor.getProcCommand())
            // instance is unwrapped with !!, so this throws if no instance exists.
            if (processList.contains(manAppMgNameInSmallCaps) || instance?.hasSuspiciousPackage()!!) {
                ThreatChecks().reportResult(
                    AppConstants.INSTANCE.getSBIN_INSTALLED(),
                    AppConstants.INSTANCE.getSUCCESS_RESPONSE(),
                    AppConstants.INSTANCE.getSBIN_INSTALLED_TITLE(),
                    AppConstants.INSTANCE.getDESC_SUCCESS_RESPONSE()
                )
                return true
            }
        }
        // Reached when the first command's output lacks the string or the second test failed;
        // hasSuspiciousPackage can therefore run twice, and both paths report the same result.
        if(instance?.hasSuspiciousPackage()!!){
            ThreatChecks().reportResult(
                AppConstants.INSTANCE.getSBIN_INSTALLED(),
                AppConstants.INSTANCE.getSUCCESS_RESPONSE(),
                AppConstants.INSTANCE.getSBIN_INSTALLED_TITLE(),
                AppConstants.INSTANCE.getDESC_SUCCESS_RESPONSE()
            )
            return true
        }
        return false
    }

    //        Draw Overlay Permission Code
    fun checkDrawOverlayPermission(): Boolean {
        //         Check if we already  have permission to draw over other apps
        println("=============inside checkDrawOverLayPermission function in secureInteractor==================")
        // Below API 23 overlay drawing needs no runtime grant, so the method returns true.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //This condition is for < android 6
            true
        } else if (!Settings.canDrawOverlays(application)) {
            // Builds the overlay settings intent for this package and passes it to
            // requestOverlayPermission; the method still returns false.
            val packageName = application!!.packageName
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:$packageName")
            )
            requestOverlayPermission(intent, overlayRequestCode)
            false
        } else {
            //Permission Already Granted
            true
        }
    }

    private fun requestOverlayPermission(intent: Intent, requestCode: Int) {
    }

    //        Developer related Functions

    /**
     * Checks whether developer options are enabled on the device.
     *
     * @return boolean - true if developer options are enabled and false if they are disabled
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun isDeveloperOptionsEnabled(): Boolean {
        // Build.VERSION.SDK is parsed from text; the setting is read with default 0, so a missing
        // value counts as disabled, and any non-zero value counts as enabled.
        return if (Build.VERSION.SDK.toInt() == 16) {
            Settings.Secure.getInt(
                application!!.contentResolver,
                Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED,
                0
            ) != 0
        } else if (Build.VERSION.SDK.toInt() >= 17) {
            Settings.Secure.getInt(
                application!!.contentResolver,
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED,
                0
            ) != 0
        } else {
            // Versions below API 16 always report developer options as disabled.
            false
        }
    }

}
