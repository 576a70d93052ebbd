/*
 * Application-wide logger. log() hands each entry to a thread pool, which writes it to logcat and
 * to a per-level file through EvidensApplication.folderHelper. The files are grouped into dated
 * folders under the app's Logs directory and split by hour. getInstance stores the given context
 * on every call, but the log directory is fixed from whatever context is stored when the single
 * instance is first created.
 */
package com.jalrato.breakin.inspection.utils;

import android.content.Context;
import android.util.Log;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Logger {
    public static Logger INSTANCE = null;

    private static Context appContext;

    /**
     * Read during instance construction, so appContext must be set first; getInstance does this
     * before calling new.
     */
    String logDirectory = appContext.getString(R.string.appfolder) + "Logs/";

    int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * Fixed pool of twice the CPU count with an unbounded queue, so log() never blocks. Entries
     * may be written out of order.
     */
    ThreadPoolExecutor executor = new ThreadPoolExecutor(cpuCount * 2, cpuCount * 2, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    private Logger() {

    }

    public static Logger getInstance(Context context) {
        Logger.appContext = context;
        if (INSTANCE != null) {
            return INSTANCE;
        }

        INSTANCE = new Logger();
        return INSTANCE;
    }


    public void log(String detail, String tag, String message, String level) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                String timeStamp;
                Calendar calendar = Calendar.getInstance();
                // Calendar.HOUR is the 12-hour field, 0 to 11, so morning and afternoon hours with
                // the same number share one file for a given day.
                timeStamp =  calendar.get(Calendar.DAY_OF_MONTH) + "_" + (calendar.get(Calendar.MONTH) + 1) + "_" + calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.HOUR);
                String logDate =  calendar.get(Calendar.DAY_OF_MONTH) + "_" + (calendar.get(Calendar.MONTH) + 1) + "_" + calendar.get(Calendar.YEAR);

                File file =  null;
                try {
                    // Debug entries are filed under the Error folder, the same as errors. Any
                    // other level leaves file null and skips logcat, although writeLog is still
                    // called with that null file.
                    if (level.equalsIgnoreCase("Debug")) {
                        file = EvidensApplication.folderHelper.getOrCreateFile("log_" + timeStamp + ".txt", logDirectory + logDate + "/Error/");
                    } else if (level.equalsIgnoreCase("Warning")) {
                        file = EvidensApplication.folderHelper.getOrCreateFile("log_" + timeStamp + ".txt", logDirectory + logDate + "/Warning/");
                    } else if (level.equalsIgnoreCase("Error")) {
                        file = EvidensApplication.folderHelper.getOrCreateFile("log_" + timeStamp + ".txt", logDirectory + logDate + "/Error/");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The message and the detail are logged as two separate entries, each skipped when
                // null.
                if (message != null) {
                    if (level.equalsIgnoreCase("Debug")) {
                        Log.d(tag, message);
                    } else if (level.equalsIgnoreCase("Warning")) {
                        Log.w(tag, message);
                    } else if (level.equalsIgnoreCase("Error")) {
                        Log.e(tag, message);
                    }


                    try {
                        // A failed write is only printed, so a logging problem never reaches the
                        // caller.
                        EvidensApplication.folderHelper.writeLog(file, tag, message, level);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                if (detail != null) {
                    if (level.equalsIgnoreCase("Debug")) {
                        Log.d(tag, detail);
                    } else if (level.equalsIgnoreCase("Warning")) {
                        Log.w(tag, detail);
                    } else if (level.equalsIgnoreCase("Error")) {
                        Log.e(tag, detail);
                    }


                    try {
                        EvidensApplication.folderHelper.writeLog(file, tag, detail, level);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }
}
