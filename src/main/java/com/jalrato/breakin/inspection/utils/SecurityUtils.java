/*
 * Wraps the RootBeer library behind one static call. Each call builds a new RootBeer for the given
 * context and runs its combined check.
 */
package com.jalrato.breakin.inspection.utils;

import android.content.Context;

import com.scottyab.rootbeer.RootBeer;

/**
 * Root check run at the end of EvidensApplication.onCreate.
 */
public class SecurityUtils {

    /**
     * True for a build signed with test keys, an su binary where rooting tools put it, or an
     * installed root manager app (RootBeer's isRooted).
     */
    public static boolean isDeviceCompromised(Context context) {
        return new RootBeer(context).isRooted();
    }
}
