/*
 * Static helpers that write errors to logcat at ERROR level and, in reportException and
 * reportMessage, also to Firebase Crashlytics.
 */
package com.jalrato.breakin.inspection.logging;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ErrorLogger {

    /**
     * Writes to logcat only. Use reportException to also pass the exception to Crashlytics.
     */
    public static void logException(Exception e, String tag) {
        String exception = ExceptionFormatter.format(e);

        android.util.Log.println(android.util.Log.ERROR, tag, exception);
    }

    public static void reportException(Exception e, String callerClassName) {
        String exception = ExceptionFormatter.format(e);

        // Crash report
        FirebaseCrashlytics.getInstance().recordException(e);

        android.util.Log.println(android.util.Log.ERROR, callerClassName, exception);
    }

    /**
     * Crashlytics receives className and message joined with no separator, while logcat uses
     * className as the tag; only a message is logged, not an exception.
     */
    public static void reportMessage(String message, String className) {
        // Crash report
        FirebaseCrashlytics.getInstance().log(className + message);

        android.util.Log.println(android.util.Log.ERROR, className, message);
    }
}
