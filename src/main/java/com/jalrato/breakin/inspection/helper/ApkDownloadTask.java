/*
 * Downloads an APK from a URL into a folder under the app cache on an AsyncTask worker thread,
 * showing percent progress in a modal dialog, and on success resets some saved flags and opens the
 * package installer on the file. The callbacks must run in AsyncTask order: onPreExecute creates
 * progressDialog, which onProgressUpdate and onPostExecute then use. doInBackground returns a
 * status string that acts as a result code. onPostExecute switches on it: "success" installs,
 * "noInternet" only shows a toast, and every other value counts as a failure that moves the
 * SplashScreenActivity on.
 */
package com.jalrato.breakin.inspection.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.activity.SplashScreenActivity;
import com.jalrato.breakin.inspection.connection.NetworkChecker;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;

/***
 * This class is used to download the new version of the App for upgradation
 * from the server
 */

public class ApkDownloadTask extends AsyncTask<String, String, String> {

    /**
     * Used for the cache directory, string resources and the dialog, and cast to
     * SplashScreenActivity when the download fails.
     */
    Context context;
    ProgressDialog progressDialog = null;
    /**
     * The constructor always overwrites this default.
     */
    String apkFileName = "Evidens Shell Test.apk";
    String apkUrl;

    public ApkDownloadTask(Context context, String apkurl){
        this.context = context;
        // The file name is the last path segment, so ".../builds/app-1.apk" becomes "app-1.apk"; a
        // URL with no slash gives -1 + 1 = 0, so the whole URL is used.
        this.apkFileName = apkurl.substring( apkurl.lastIndexOf("/") + 1 );
        this.apkUrl = apkurl;
    }

    @Override
    protected String doInBackground(String ... params) {
        InputStream inputStream;
        OutputStream outputStream;

        NetworkChecker networkChecker = new NetworkChecker();
        // When offline the task returns "noInternet" without opening any connection.
        if (networkChecker.isOnline()) {
            try {
                URL url = new URL(apkUrl);

                // This connection is only used to read the Content-Length header; the bytes are
                // read through url.openStream(), which is a second request.
                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();
                int fileLength = urlConnection.getContentLength();

                inputStream = new BufferedInputStream(url.openStream(), 8192);
                // The path is plain concatenation with no separator added, so the appfolder string
                // must supply the slashes. onPostExecute rebuilds the same path, so both must stay
                // identical.
                outputStream = new FileOutputStream(context.getCacheDir().toString() + context.getString(R.string.appfolder) + apkFileName);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    total += count;

                    // The percentage is cumulative, and it is multiplied in long arithmetic so
                    // that total * 100 cannot overflow. For example, 512000 of 2048000 bytes gives
                    // 25.
                    long progress = (total * 100) / fileLength;
                    // Progress travels as a String because of the task's generic types, and
                    // onProgressUpdate parses it back into an int.
                    publishProgress("" + (int) progress);

                    outputStream.write(data, 0, count);
                }
                // Flushing and closing before returning "success" makes sure the installer reads a
                // complete file.
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                return "success";
            } catch (IllegalArgumentException e) {
                ErrorLogger.reportException( e, ApkDownloadTask.class.getSimpleName());
                EvidensApplication.appConfig.log( ExceptionFormatter.format(e), ApkDownloadTask.class.getSimpleName() + ": doInBackground", null, "Error");
                return "IllegalArgumentException";
            } catch (UnsupportedEncodingException e) {
                ErrorLogger.reportException( e, ApkDownloadTask.class.getSimpleName());
                EvidensApplication.appConfig.log( ExceptionFormatter.format(e), ApkDownloadTask.class.getSimpleName() + ": doInBackground", null, "Error");
                return "UnsupportedEncodingException";
            }
            catch (IOException e) {
                ErrorLogger.reportException( e, ApkDownloadTask.class.getSimpleName());
                EvidensApplication.appConfig.log( ExceptionFormatter.format(e), ApkDownloadTask.class.getSimpleName() + ": doInBackground", null, "Error");
                return "IOException";
            }
            catch (Exception e) {
                ErrorLogger.reportException( e, ApkDownloadTask.class.getSimpleName());
                EvidensApplication.appConfig.log( ExceptionFormatter.format(e), ApkDownloadTask.class.getSimpleName() + ": doInBackground", null, "Error");
                return "Exception";
            }
        } else {
            return "noInternet";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try{
            // The status strings here must match the literals returned by doInBackground exactly.
            switch (result) {
                case "success":
                    progressDialog.dismiss();
                    ToastHelper.showToast(context, context.getString(R.string.apk_downloaded_sucessful));

                    try {
                        // Login, update and approval-refresh flags are cleared so the app starts
                        // fresh after the install. A failure here is only printed, and the
                        // installer is still launched.
                        EvidensApplication.prefs.put(context.getString(R.string.isLoggedIn), false, 2);
                        EvidensApplication.prefs.put("AppUpdated", false, 2);
                        EvidensApplication.prefs.put(context.getString(R.string.isApprovalFieldRefreshed), false, 2);
                    } catch(Exception e){
                        e.printStackTrace();
                    }

                    try {
                        // The SDK threshold is a string resource parsed as an int. From that level
                        // on, the file goes through the FileProvider as a content URI, whose
                        // authority must match the provider the app declares.
                        if (Build.VERSION.SDK_INT >= Integer.parseInt(context.getString(R.string.N))) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            File apkFile = new File(context.getCacheDir().toString() + context.getString(R.string.appfolder) + apkFileName);
                            Uri apkUri = FileProvider.getUriForFile(context.getApplicationContext(), "com.jalrato.breakin.inspection.provider", apkFile);
                            intent.setDataAndType(apkUri,
                                    "application/vnd.android.package-archive");
                            // NEW_TASK is set because the start may come from a non-activity
                            // context, and the read grant lets the installer open the content URI.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(new File(context.getCacheDir() + context.getString(R.string.appfolder) + apkFileName)), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                case "noInternet":
                    progressDialog.dismiss();
                    ToastHelper.showToast(context, context.getString(R.string.no_internet));
                    break;
                // This catches every exception status as well as any unknown string.
                default:
                    progressDialog.dismiss();
                    ToastHelper.showToast(context, context.getString(R.string.apk_download_unsucessful));
                    ((SplashScreenActivity) context).navigateToNextScreen(false);
                    break;
            }

        } catch (Exception e) {
            ErrorLogger.reportException( e, ApkDownloadTask.class.getSimpleName());
            EvidensApplication.appConfig.log( ExceptionFormatter.format(e), ApkDownloadTask.class.getSimpleName() + ": postExecute", null, "Error");
        }
    }

    @Override
    protected void onProgressUpdate(String ... values) {
        // values[0] is the percent string published from doInBackground.
        progressDialog.setProgress(Integer.parseInt(values[0]));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.show();
        progressDialog.setCancelable(false);
        // The custom layout replaces the dialog content after show(), and the findViewById lookups
        // below depend on it being set first.
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        TextView textViewTitle = (TextView) progressDialog.findViewById(R.id.textView_Title);
        textViewTitle.setText(EvidensApplication.getContext().getString(R.string.app_name));
        TextView textViewText = (TextView) progressDialog.findViewById(R.id.textView_Text);
        textViewText.setText(context.getString(R.string.downloading_new_apk));
    }
}
