// Stand-in for RootBeer's com.scottyab.rootbeer.RootBeer (not served by Maven Central): root checks
// on build tags, system properties, mounts, binaries on the usual paths and installed packages.
package com.scottyab.rootbeer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.List;

public class RootBeer {
    private static final String[] PATHS = {"/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/",
            "/su/bin/", "/system/bin/", "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/",
            "/system/usr/we-need-root/", "/system/xbin/", "/cache/", "/data/", "/dev/"};
    private static final String[] ROOT_MANAGERS = {"com.topjohnwu.magisk", "eu.chainfire.supersu",
            "com.koushikdutta.superuser", "com.noshufou.android.su", "com.noshufou.android.su.elite",
            "com.thirdparty.superuser", "com.yellowes.su", "com.kingroot.kinguser", "com.kingo.root"};
    private static final String[] DANGEROUS_APPS = {"com.koushikdutta.rommanager", "com.dimonvideo.luckypatcher",
            "com.chelpus.lackypatch", "com.ramdroid.appquarantine", "com.android.vending.billing.InAppBillingService.COIN"};
    private static final String[] CLOAKING_APPS = {"com.devadvance.rootcloak", "com.devadvance.rootcloakplus",
            "de.robv.android.xposed.installer", "com.saurik.substrate", "com.zachspong.temprootremovejb",
            "com.amphoras.hidemyroot", "com.formyhm.hideroot"};
    private static final List<String> SYSTEM_MOUNTS = Arrays.asList("/system", "/system/bin", "/system/sbin",
            "/system/xbin", "/vendor/bin", "/sbin", "/etc");
    private final Context context;

    public RootBeer(Context context) {
        this.context = context;
    }

    /** Test-keys build, an su binary on the usual paths, or a root manager app installed. */
    public boolean isRooted() {
        // Only three checks run here, while the library's isRooted also ORs in the dangerous-app,
        // dangerous-props, read-write path, PATH su, native and Magisk checks.
        return detectTestKeys() || checkForSuBinary() || detectRootManagementApps();
    }

    public boolean detectTestKeys() {
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    public boolean detectRootManagementApps() {
        return anyInstalled(ROOT_MANAGERS);
    }

    public boolean detectPotentiallyDangerousApps() {
        return anyInstalled(DANGEROUS_APPS);
    }

    public boolean detectRootCloakingApps() {
        return anyInstalled(CLOAKING_APPS);
    }

    public boolean checkForSuBinary() {
        return checkForBinary("su");
    }

    public boolean checkForMagiskBinary() {
        return checkForBinary("magisk");
    }

    /** The library does this in native code with stat(); java.io looks at the same paths. */
    public boolean checkForRootNative() {
        return checkForBinary("su");
    }

    /**
     * Only the fixed PATHS are searched here, while the library also searches each directory on
     * the PATH.
     */
    public boolean checkForBinary(String filename) {
        for (String path : PATHS) {
            if (new File(path, filename).exists()) return true;
        }
        return false;
    }

    /** su found on the PATH, as `which su` would. */
    public boolean checkSuExists() {
        String path = System.getenv("PATH");
        if (path == null) return false;
        for (String dir : path.split(File.pathSeparator)) {
            if (new File(dir, "su").exists()) return true;
        }
        return false;
    }

    /** ro.debuggable=1 or ro.secure=0. */
    public boolean checkForDangerousProps() {
        try {
            java.lang.reflect.Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return "1".equals(get.invoke(null, "ro.debuggable")) || "0".equals(get.invoke(null, "ro.secure"));
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /** A system path mounted read-write. */
    public boolean checkForRWPaths() {
        try (BufferedReader mounts = new BufferedReader(new FileReader("/proc/mounts"))) {
            for (String line; (line = mounts.readLine()) != null; ) {
                String[] f = line.split(" ");
                if (f.length > 3 && SYSTEM_MOUNTS.contains(f[1]) && Arrays.asList(f[3].split(",")).contains("rw")) return true;
            }
        } catch (java.io.IOException e) {
            return false;
        }
        return false;
    }

    private boolean anyInstalled(String[] packages) {
        PackageManager pm = context.getPackageManager();
        for (String name : packages) {
            try {
                pm.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException notInstalled) {
                // try the next one
            }
        }
        return false;
    }
}
