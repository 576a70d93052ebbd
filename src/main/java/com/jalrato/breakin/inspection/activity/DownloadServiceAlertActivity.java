/*
 * Checks whether two companion packages, the media upload service and the location service, are
 * installed, and if either is missing offers to download it. On Download, DownloadTask fetches the
 * needed APK files from Azure blob containers in the background and returns a short result string.
 * onPostExecute maps that string to one or two system install requests. When both are needed, the
 * location APK installer is started for a result and onActivityResult then starts the upload APK
 * installer, so the two installs run one after the other. If both packages are present, the
 * activity goes straight to LoginActivity.
 */
package com.jalrato.breakin.inspection.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalrato.breakin.inspection.BaseActionBarActivity;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.connection.NetworkChecker;
import com.jalrato.breakin.inspection.helper.ToastHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlob;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;

public class DownloadServiceAlertActivity extends BaseActionBarActivity {
    Dialog alertDialog;

    /**
     * A NameNotFoundException is the only way this reports absence; any other failure propagates
     * to the caller.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the system installer on an APK whose path joins the cache directory, the appfolder
     * string and the file name by plain concatenation, so any separator must come from the
     * appfolder string. NEW_TASK lets the installer start in its own task.
     */
    private void installApk(String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(getCacheDir() + getString(R.string.appfolder) + fileName)), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * skipUpload and skipLatLong mark which package is already installed and are passed unchanged
     * to DownloadTask; both false means both APKs are fetched.
     */
    private void showDownloadDialog(final boolean skipUpload, final boolean skipLatLong) {

        setContentView(R.layout.activity_download_service_app);

        alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.custom_alert_dialog);

        TextView alertTitle = (TextView) alertDialog.findViewById(R.id.textView_alertTitle);
        alertTitle.setText(R.string.app_name);

        TextView alertMsg = (TextView) alertDialog.findViewById(R.id.textView_alertMessage);
        alertMsg.setText("Install additional application to continue");

        Button cancel = (Button) alertDialog.findViewById(R.id.button_alertCancel);
        cancel.setText("Cancel");

        final Button submit = (Button) alertDialog.findViewById(R.id.button_alertSubmit);
        submit.setText("Download");

        cancel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(final View v) {
                        alertDialog.dismiss();
                        // Cancel closes the dialog and this activity without going on to login.
                        finish();
                    }
                }
        );

        submit.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(final View v) {
                        // Offline, only a toast is shown; in both branches the dialog is dismissed
                        // afterwards.
                        if (new NetworkChecker().isOnline()) {
                            final DownloadTask downloadTask = new DownloadTask(skipUpload, skipLatLong);
                            downloadTask.execute();
                        } else {
                            ToastHelper.showToast(DownloadServiceAlertActivity.this, "Please check your Internet Connection and try again");
                        }
                        alertDialog.dismiss();
                    }
                }
        );

        alertDialog.show();
    }

    /**
     * Runs the blob downloads off the UI thread and reports the outcome to onPostExecute as a
     * string: "UploadAndLatLong", "Upload", "LatLong", an empty string when both flags are true,
     * or the simple name of the caught exception.
     */
    private class DownloadTask extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;
        boolean skipUpload;
        boolean skipLatLong;

        DownloadTask(boolean skipUpload, boolean skipLatLong) {
            this.skipUpload = skipUpload;
            this.skipLatLong = skipLatLong;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DownloadServiceAlertActivity.this);
            // Neither back nor an outside touch can cancel it, so it stays until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // setContentView is called after show so the custom layout replaces the default
            // content; the title and text lookups below depend on that layout.
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            TextView title = (TextView) progressDialog.findViewById(R.id.textView_Title);
            title.setText(getString(R.string.app_name));
            TextView text = (TextView) progressDialog.findViewById(R.id.textView_Text);
            text.setText("Downloading Application");
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The connection string comes from a string resource; a malformed one surfaces as
                // one of the exceptions caught below.
                CloudStorageAccount storageAccountWithPermission = CloudStorageAccount.parse(getString(R.string.storageConnectionString));
                CloudBlobClient blobClient = storageAccountWithPermission.createCloudBlobClient();

                // The both-missing case is checked first, and there the location APK is fetched
                // before the upload APK, matching the install order in onPostExecute.
                if (!skipUpload && !skipLatLong) {
                    CloudBlobContainer latLongServiceAppContainer = blobClient.getContainerReference(getString(R.string.latlngserviceappcontainer));
                    downloadLatLongApk(latLongServiceAppContainer);

                    CloudBlobContainer uploadServiceAppContainer = blobClient.getContainerReference(getString(R.string.upload_service_app_container));
                    downloadUploadApk(uploadServiceAppContainer);
                    return "UploadAndLatLong";
                }
                if (!skipUpload) {
                    CloudBlobContainer uploadServiceAppContainer = blobClient.getContainerReference(getString(R.string.upload_service_app_container));
                    downloadUploadApk(uploadServiceAppContainer);
                    return "Upload";
                }
                if (!skipLatLong) {
                    CloudBlobContainer latLongServiceAppContainer = blobClient.getContainerReference(getString(R.string.latlngserviceappcontainer));
                    downloadLatLongApk(latLongServiceAppContainer);
                    return "LatLong";
                }
                // Reached only when both skip flags are true; onPostExecute treats the empty
                // string as an error.
                return "";
            } catch (InvalidKeyException e) {
                ErrorLogger.reportException(e, DownloadTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadTask.class.getSimpleName() + ": DownloadServiceAPK", null, "Error");
                return "InvalidKeyException";
            } catch (IllegalArgumentException e) {
                ErrorLogger.reportException(e, DownloadTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadTask.class.getSimpleName() + ": DownloadServiceAPK", null, "Error");
                return "IllegalArgumentException";
            } catch (URISyntaxException e) {
                ErrorLogger.reportException(e, DownloadTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadTask.class.getSimpleName() + ": DownloadServiceAPK", null, "Error");
                return "URISyntaxException";
            } catch (org.apache.poi.ss.formula.eval.NotImplementedException e) {
                ErrorLogger.reportException(e, DownloadTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadTask.class.getSimpleName() + ": DownloadServiceAPK", null, "Error");
                return "NotImplementedException";
            } catch (StorageException e) {
                ErrorLogger.reportException(e, DownloadTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadTask.class.getSimpleName() + ": DownloadServiceAPK", null, "Error");
                return "StorageException";
            } catch (UnsupportedEncodingException e) {
                ErrorLogger.reportException(e, DownloadTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadTask.class.getSimpleName() + ": DownloadServiceAPK", null, "Error");
                return "UnsupportedEncodingException";
            } catch (IOException e) {
                ErrorLogger.reportException(e, DownloadTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadTask.class.getSimpleName() + ": DownloadServiceAPK", null, "Error");
                return "IOException";
            } catch (Exception e) {
                ErrorLogger.reportException(e, DownloadTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadTask.class.getSimpleName() + ": DownloadServiceAPK", null, "Error");
                return "Exception";
            }
        }

        private void downloadLatLongApk(CloudBlobContainer latLongServiceAppContainer) throws URISyntaxException, StorageException, IOException {
            CloudBlob latLongServiceApk = latLongServiceAppContainer.getBlockBlobReference(getString(R.string.location_service_apk));
            // The output stream is opened through folderHelper under the appfolder with the
            // "external" option, and whether it is null is logged before the download starts.
            FileOutputStream outputStream = EvidensApplication.folderHelper.openOutputStream(getString(R.string.location_service_apk), getString(R.string.appfolder), "external");
            ErrorLogger.reportMessage(outputStream != null ? DownloadServiceAlertActivity.this.getString(R.string.excel_creation_success) : DownloadServiceAlertActivity.this.getString(R.string.excel_creation_fail), DownloadTask.class.getSimpleName());
            EvidensApplication.appConfig.log(outputStream != null ? DownloadServiceAlertActivity.this.getString(R.string.excel_creation_success) : DownloadServiceAlertActivity.this.getString(R.string.excel_creation_fail), " :downloadLatLongService", null, "Debug");
            try {
                // The exception is printed and rethrown, so the catch blocks in doInBackground
                // decide the result string.
                latLongServiceApk.download(outputStream);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }

        private void downloadUploadApk(CloudBlobContainer uploadServiceAppContainer) throws URISyntaxException, StorageException, IOException {
            // Same flow as downloadLatLongApk, but a download failure is also reported and logged
            // here before it is rethrown, so it is recorded again in doInBackground.
            String fileName = getString(R.string.media_upload_service_apk_name);
            CloudBlob uploadServiceApk = uploadServiceAppContainer.getBlockBlobReference(fileName);
            FileOutputStream outputStream = EvidensApplication.folderHelper.openOutputStream(fileName, getString(R.string.appfolder), "external");
            if (outputStream != null) {
                ErrorLogger.reportMessage(DownloadServiceAlertActivity.this.getString(R.string.excel_creation_success), DownloadTask.class.getSimpleName());
                EvidensApplication.appConfig.log(DownloadServiceAlertActivity.this.getString(R.string.excel_creation_success), " :DownloadServiceAPK", null, "Debug");
            } else {
                ErrorLogger.reportMessage(DownloadServiceAlertActivity.this.getString(R.string.excel_creation_fail), DownloadTask.class.getSimpleName());
                EvidensApplication.appConfig.log(DownloadServiceAlertActivity.this.getString(R.string.excel_creation_fail), " :downloadServiceAPK", null, "Debug");
            }
            try {
                uploadServiceApk.download(outputStream);
            } catch (Exception e) {
                ErrorLogger.reportException(e, DownloadTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DownloadTask.class.getSimpleName() + ": DownloadServiceAPK", null, "Error");
                throw e;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Dismisses only if still showing, so a dialog that is already gone is not dismissed
            // again.
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            switch (response) {
                case "UploadAndLatLong":
                    // Installing the LatLong Apk; the Upload Apk follows in onActivityResult
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(
                            Uri.fromFile(new File(getCacheDir() + getString(R.string.appfolder) + getString(R.string.location_service_apk))), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Request code 100 is the value onActivityResult checks before starting the
                    // second install.
                    startActivityForResult(intent, 100);
                    break;
                case "Upload":
                    installApk(getString(R.string.media_upload_service_apk_name));
                    break;
                case "LatLong":
                    installApk(getString(R.string.location_service_apk));
                    break;
                default:
                    ToastHelper.showToast(DownloadServiceAlertActivity.this, "Error Occured");
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any resultCode, so the upload installer starts whether the location install
        // succeeded, failed or was cancelled.
        if (requestCode == 100) {
            // Installing the Upload Apk
            installApk(getString(R.string.media_upload_service_apk_name));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uploadServicePackageName = getString(R.string.media_upload_service_package);
        String className = uploadServicePackageName + ".UploadServiceClass";
        Intent uploadServiceIntent = new Intent();
        uploadServiceIntent.setClassName(uploadServicePackageName, className);
        boolean isUploadPackageInstalled = isPackageInstalled(uploadServicePackageName);
        boolean isLatLongServiceInstalled = isPackageInstalled(getString(R.string.package_location_service));

        // Four cases from the two checks: both missing fetches both (false, false), only upload
        // missing fetches upload (false, true), only location missing fetches location (true,
        // false), and neither missing goes to login.
        if (!isUploadPackageInstalled && !isLatLongServiceInstalled) {
            // Showing Dialog to install Upload & LatLong Service App
            showDownloadDialog(false, false);
        } else if (!isUploadPackageInstalled) {
            // Showing Dialog to install Upload Service App
            showDownloadDialog(false, true);
        } else if (!isLatLongServiceInstalled) {
            // Showing Dialog to install LatLong Service App
            showDownloadDialog(true, false);
        } else {
            // finish removes this activity, so back from login does not return here.
            goToLogin();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow is handled the same as back.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
