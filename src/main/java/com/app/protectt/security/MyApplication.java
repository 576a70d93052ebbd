/*
 * Application subclass that reports whether the app is in the foreground through a static flag,
 * read either directly or through the Companion object.
 */
package com.app.protectt.security;

import android.app.Application;

public final class MyApplication extends Application {
    /**
     * Nothing in this class assigns the flag, so it keeps its default value of false and both
     * Companion methods return false.
     */
    private static boolean foreground;
    public static final MyApplication.MyApplicationCompanion Companion = new MyApplication.MyApplicationCompanion();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public static final boolean isInForeground() {
        return foreground;
    }

    public static final class MyApplicationCompanion {
        public final boolean isAppInForeground() {
            return MyApplication.isInForeground();
        }

        public final boolean isForegroundApp() {
            return isAppInForeground();
        }

        private MyApplicationCompanion() {
        }
    }
}
