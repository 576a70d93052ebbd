/*
 * Adds a no-argument online check on top of the compression receiver's checker, so callers need no
 * Context.
 */
package com.jalrato.breakin.inspection.connection;

import com.jalrato.breakin.inspection.EvidensApplication;

/**
 * Online check for the app's screens and services: the compression receiver's check, run on the
 * application context.
 */
public class NetworkChecker extends com.pelsazo.compressionreceiver.NetworkChecker {

    public boolean isOnline() {
        return isNetworkAvailable(EvidensApplication.getContext());
    }
}
