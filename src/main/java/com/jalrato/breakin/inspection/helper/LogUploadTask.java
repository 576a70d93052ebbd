/*
 * Zips every file under the app's log folder in the cache directory into one temporary archive on
 * a background thread. It uploads that archive through CloudStorageHelper and can clear the logs
 * once the upload succeeds. The temporary zip is deleted whatever the outcome.
 */
package com.jalrato.breakin.inspection.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Sends the app's log files (the Logs folder Logger writes under the app folder) as one zip to the
 * blob container, the way CloudStorageHelper uploads, named <deviceId>/logs_<time>.zip. With
 * clearAfterUpload the sent logs are deleted, so the next report carries only newer ones.
 * The result is true when the zip was uploaded.
 */
public class LogUploadTask extends AsyncTask<Void, Void, Boolean> {

    Context context;
    Boolean clearAfterUpload;

    public LogUploadTask(Context context, Boolean clearAfterUpload) {
        // Keeps the application context, so the task holds no reference to the screen that started
        // it.
        this.context = context.getApplicationContext();
        this.clearAfterUpload = clearAfterUpload;
    }

    /**
     * Walks the folder depth first. Entry names are paths relative to the starting folder, so
     * Logs/old/a.txt becomes old/a.txt.
     */
    private void zip(File dir, String prefix, ZipOutputStream out) throws IOException {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                zip(file, prefix + file.getName() + "/", out);
            } else {
                out.putNextEntry(new ZipEntry(prefix + file.getName()));
                Files.copy(file.toPath(), out);
                out.closeEntry();
            }
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String logFolder = context.getString(R.string.appfolder) + "Logs/";
        File logs = new File(context.getCacheDir() + logFolder);
        File zipFile = new File(context.getCacheDir(), "logs.zip");
        boolean sent = false;
        try {
            // No log folder means nothing to send: the result is false, and the finally block
            // still runs.
            if (!logs.isDirectory())
                return false;
            // try-with-resources closes the stream before the upload reads the file, so the zip's
            // central directory has been written by then.
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
                zip(logs, "", out);
            }
            sent = new CloudStorageHelper().uploadFile(zipFile.getPath(), DeviceInfo.deviceId + "/logs_" + System.currentTimeMillis() + ".zip");
            // Logs are cleared only after a successful upload. If the clearing throws, the result
            // stays true.
            if (sent && clearAfterUpload)
                EvidensApplication.folderHelper.deleteRecursive(logFolder);
        } catch (Exception e) {
            ErrorLogger.reportException(e, LogUploadTask.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), LogUploadTask.class.getSimpleName() + ": doInBackground", null, "Error");
        } finally {
            zipFile.delete();
        }
        return sent;
    }
}
