/*
 * Application entry point that fills shared static state at startup and then runs one-time setup
 * steps. onCreate stores the application context first, because PreferenceStore.open and the
 * helpers read it through getContext. It then wires the database, file-cache, logger and
 * preference singletons, marks each activity window secure, creates the app folder and records the
 * device id. Next it schedules a daily wake-up broadcast when a stored flag is false, runs
 * database setup until a second flag is stored, and ends the process if the device check reports a
 * compromise. Other code reaches this state through the public static fields and getContext.
 */
package com.jalrato.breakin.inspection;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.WindowManager;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.helper.DeviceInfo;
import com.jalrato.breakin.inspection.helper.ErrorReporter;
import com.jalrato.breakin.inspection.helper.FileCacheHelper;
import com.jalrato.breakin.inspection.utils.Logger;
import com.jalrato.breakin.inspection.utils.SecurityUtils;

import app.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EvidensApplication extends MultiDexApplication {

    public static PreferenceStore prefs;
    public static Logger appConfig;
    public static FileCacheHelper folderHelper;
    public static DatabaseHelper database;
    /**
     * Each pool has one worker thread, so tasks submitted to the same executor run one at a time
     * in submission order.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(1);
    public static ExecutorService secondaryExecutor = Executors.newFixedThreadPool(1);
    public static int count = 0;
    public static List<String> exceptionNames = new ArrayList<>();
    public static SparseArray<ArrayList<Integer>> indexMap = new SparseArray<>();
    public static List<Integer> ids;
    /**
     * Set in onCreate; getContext returns null for any call made before that point.
     */
    private static Context appContext;

    /**
     * Sends a non-fatal exception hit whose description is the given text prefixed with "Exception
     * : ", e.g. "Exception : timeout".
     */
    public static void sendException(Tracker tracker, String ex) {
        tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription("Exception : " + ex)
                .setFatal(false)
                .build());
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Epoch milliseconds do not depend on the default time zone, so the value matches
     * System.currentTimeMillis taken at the same moment.
     */
    public static long getTimeMillis() throws IllegalArgumentException {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * FLAG_SECURE keeps a window out of screenshots and non-secure displays. It is set again on
     * every lifecycle event except onActivitySaveInstanceState, so an activity whose window flags
     * change later is marked again on its next transition.
     */
    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                // Do Nothing
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    /**
     * MultiDex.install runs here, before onCreate, so classes held in secondary dex files can be
     * loaded by the time startup code touches them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    public enum TrackerId {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }

    /**
     * Cache of one Tracker per TrackerId, filled lazily by getTracker.
     */
    public HashMap trackers = new HashMap<>();

    /**
     * Synchronized so two threads asking for the same id cannot both miss the cache and build
     * separate trackers. APP_TRACKER is built from a property id string, GLOBAL_TRACKER from its
     * XML config, and every other id falls to the e-commerce config.
     */
    public synchronized Tracker getTracker(TrackerId trackerId) {
        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            if (trackerId == TrackerId.APP_TRACKER) {
                t = analytics.newTracker("UA-XXXXXXXX-X");
            } else if (trackerId == TrackerId.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            } else {
                t = analytics.newTracker(R.xml.ecommerce_tracker);
            }
            trackers.put(trackerId, t);
        }
        return (Tracker) trackers.get(trackerId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: PreferenceStore's constructor and the helpers below obtain the context
        // through getContext.
        appContext = getApplicationContext();
        Object temp = DatabaseSchema.caseHistoryLastUpdatedOn;

        database = DatabaseHelper.getInstance();

        folderHelper = FileCacheHelper.getInstance(getContext());
        appConfig = Logger.getInstance(getContext());
        prefs = PreferenceStore.open(getContext().getString(R.string.sharedpreference), Context.MODE_PRIVATE);

        registerActivityCallbacks();

        String appFolderName = getString(R.string.appfolder);
        // A failure here is reported and startup continues without the folder.
        try {
            folderHelper.createFolder(appFolderName, "");
        } catch (Exception e) {
            ErrorReporter.getInstance().showError(e, "EvidensApplication");
        }

        new DeviceInfo().initDeviceId(this.getContext());

        boolean isRegistered = false;
        // If reading the flag throws, isRegistered stays false and the alarm below is scheduled.
        try {
            isRegistered = (boolean) prefs.getValue(getString(R.string.registerService), PreferenceStore.BOOLEAN);
        } catch (Exception e) {
            ErrorReporter.getInstance().showError(e, "EvidensApplication");
        }
        if (!isRegistered) {
            Calendar calendar = Calendar.getInstance();
            // Calendar is lenient by default, so hour 24 rolls over to hour 0 of the next day
            // while minutes, seconds and milliseconds keep their current values; e.g. 15:42:10
            // today becomes 00:42:10 tomorrow.
            calendar.set(Calendar.HOUR_OF_DAY, 24);
            if (getContext() != null) {
                AlarmManager manager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                final String action = getString(R.string.broadcastuploadservice);
                Intent alarmIntent = new Intent(action);
                alarmIntent.putExtra("fromPackage", getString(R.string.application_name));
                // Lets the broadcast reach receivers in packages that are in the stopped state.
                alarmIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                // The first broadcast fires at the computed midnight and then once a day, waking
                // the device. Request code 0 with the
                // same intent reuses the PendingIntent, so a later call replaces this alarm rather
                // than adding a second one.
                manager.setRepeating(AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, PendingIntent.getBroadcast(getContext(), 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE));
            }
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 24);

        boolean isDbCopied = false;
        // A failed read leaves isDbCopied false, so setup is attempted again.
        try {
            isDbCopied = (boolean) prefs.getValue(getString(R.string.isDatabaseCopied), PreferenceStore.BOOLEAN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isDbCopied) {
            boolean setupDone = false;
            try {
                // The callback registers the create statement with DatabaseHelper; opening the
                // writable database and then finishSetup follow, and setupDone becomes true only
                // if all three return without throwing.
                DatabaseHelper.initialize(getContext(), new DatabaseHelper.Callback2() {
                    @Override
                    public void execute() {
                        DatabaseHelper.addCreateStatement("create table foo(id integer primary key autoincrement);");
                    }
                });
                DatabaseHelper.getInstance().getWritableDatabase();
                DatabaseHelper.finishSetup();
                setupDone = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Stored only when setup above succeeded, so a failed setup is retried on a later start.
                // apply writes to disk asynchronously.
                if (setupDone) {
                    prefs.put(getString(R.string.isDatabaseCopied), true, PreferenceStore.BOOLEAN);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs whenever the copied flag was false, even when the setup above threw.
            DatabaseHelper.getInstance().ensureSchemaVersion();
        }

        // Terminate the process when the security check fails
        if (SecurityUtils.isDeviceCompromised(appContext)) {
            // Killing its own pid ends the process at once, after every step above has already
            // run.
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
        }
    }
}
