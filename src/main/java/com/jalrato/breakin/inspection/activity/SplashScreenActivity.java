/*
 * Acts as the app's launch screen: it blocks rooted devices, opens the database, applies one-time
 * schema upgrades guarded by boolean preference flags, resets session state and starts companion
 * services. It then asks for READ_PHONE_STATE. Once that is granted, a worker thread calls the
 * version service and posts a message to mainHandler, which sends the user on to NavigationDrawer
 * or LoginActivity after a short delay. The loggedIn field is read in onCreate after
 * initializeAppState, which may clear it, and the handler later uses it to pick the next screen.
 * On API levels below 23, onCreate starts no login check.
 */
package com.jalrato.breakin.inspection.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.ColumnVerifier;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.connection.NetworkChecker;
import com.jalrato.breakin.inspection.helper.ApkDownloadTask;
import com.jalrato.breakin.inspection.helper.DeviceInfo;
import com.jalrato.breakin.inspection.services.DeleteCaseService;
import com.jalrato.breakin.inspection.utils.AesCipher;
import com.jalrato.breakin.inspection.utils.PermissionUtils;

import app.database.DatabaseHelper;
import app.evidence.dto.RetailServiceClient;
import app.model.CellRecord;
import app.model.KeyValue;

import java.util.List;

/**
 * Implements the permission-result callback so that the answer to request code 108 comes back to
 * onRequestPermissionsResult in this activity.
 */
public class SplashScreenActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    TextView versionView;

    String appVersion;
    /**
     * Read from the isLoggedIn preference in onCreate and handed to navigateToNextScreen by
     * mainHandler; it stays false if that read throws.
     */
    boolean loggedIn;
    /**
     * Set when mainHandler receives message 1; while true, onBackPressed ignores the back key, and
     * nothing in this class resets it.
     */
    boolean updateAvailable = false;
    /**
     * When false, onCreate clears the "AppUpdated" and isApprovalFieldRefreshed flags; it stays
     * false if the preference read throws.
     */
    boolean mandatoryUpdate = false;

    /**
     * The Handler is created while the activity is being constructed on the main thread, so it
     * binds to that thread's Looper. Messages posted from the worker thread in startLoginCheck are
     * therefore handled on the UI thread, where showing dialogs and starting activities is
     * allowed.
     */
    Handler mainHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Codes 0 and 2 lead to the same navigation, so losing the network does not stop the
            // user from getting past the splash screen.
            switch (msg.what) {
                case 0:
                case 2:
                    // 0 : Network is not available.
                    // 2 : Proceed with login.
                    navigateToNextScreen(loggedIn);
                    break;
                case 1:
                    // msg.obj must be a String; it becomes the address that ApkDownloadTask
                    // downloads from, and this branch does not navigate anywhere.
                    String version = (String) msg.obj;
                    updateAvailable = true;
                    // 1 : New version is available.
                    showUpdateDialog(version);
                    break;
            }
            return false;
        }
    });

    /**
     * Shown when the permission was denied and the system says no rationale should be shown. The
     * user can only reach the permission switch through the app's settings page.
     */
    private void showSettingsDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Permission Required");
        builder.setMessage("To gain all features of the application, kindly allow the permissions in Settings");

        builder.setPositiveButton("Go to settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds a "package:" URI for this app so the settings screen opens on its own
                // details page.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                // Request code 100 is matched in onActivityResult, which asks for the permission
                // again when the user comes back from settings.
                startActivityForResult(intent, 100);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel ends the splash screen; the toast is built with the activity as context
                // and still shows after finish.
                dialog.dismiss();
                finish();
                Toast.makeText(SplashScreenActivity.this, "Cannot login without the permission", Toast.LENGTH_SHORT).show();
            }
        });

        builder.show();
    }

    /**
     * Non-cancelable, so the user has to choose: Request Again goes back into
     * requestPhoneStatePermission, and Cancel closes the activity.
     */
    private void showPermissionRationaleDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Permission Required");
        builder.setMessage("To gain all features of the application, kindly allow the permissions");

        builder.setPositiveButton("Request Again", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPhoneStatePermission();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
                Toast.makeText(SplashScreenActivity.this, "Cannot login without the persmisson", Toast.LENGTH_SHORT).show();
            }
        });

        builder.show();
    }

    /**
     * Only touches outside the dialog are blocked; the dialog itself stays cancelable. Its single
     * button starts the download.
     */
    private void showUpdateDialog(final String apkUrl) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Update Available");
        builder.setMessage("New version is available for download");

        builder.setPositiveButton("Download & Install", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The task is given the activity as its context; once started, the splash flow
                // waits on it rather than navigating.
                new ApkDownloadTask(SplashScreenActivity.this, apkUrl).execute();
            }
        });

        Dialog d = builder.create();
        d.setCanceledOnTouchOutside(false);
        d.show();
    }

    private void startLoginCheck() {

        // The device id is set up on the calling thread before the worker starts, so that step
        // comes before the getVersion call that reads DeviceInfo.deviceId.
        final DeviceInfo helper = new DeviceInfo();
        helper.initDeviceIdFromSplash(EvidensApplication.getContext(), SplashScreenActivity.this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Everything in this run method executes on a new worker thread, so the
                // connectivity check and the version call never block the UI thread.
                if (new NetworkChecker().isOnline()) {
                    RetailServiceClient client = new RetailServiceClient(SplashScreenActivity.this);
                    client.setServiceUrl(getString(R.string.serviceurl));

                    String keyPassword = null;

                    // Any failure reading the stored name leaves keyPassword null, which is then
                    // sent as "no user".
                    try {
                        keyPassword = (String) EvidensApplication.prefs.getValue(getString(R.string.Username), 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The stored user name is kept encrypted
                    if (keyPassword != null && !keyPassword.equalsIgnoreCase("Not Available")) {
                        // A stored value equal to "Not Available" in any letter case counts as
                        // absent and is sent as null; any other value is decrypted before it is
                        // sent.
                        keyPassword = AesCipher.decrypt("REPLACE_WITH_KEY", keyPassword);
                    } else {
                        keyPassword = null;
                    }

                    // If the package lookup in onCreate failed, appVersion is null and
                    // String.valueOf turns it into the text "null".
                    KeyValue response = client.getVersion(DeviceInfo.deviceId, String.valueOf(appVersion), keyPassword);

                    // In both branches a non-null response value is saved under the imdCode key;
                    // whether the key is null only decides which branch does the save. A null
                    // response saves nothing.
                    if (response != null && response.getKey() != null) {
                        String version = response.getValue();
                        if (version != null) {
                            try {
                                EvidensApplication.prefs.put(EvidensApplication.getContext().getString(R.string.imdCode), response.getValue(), 3);
                            } catch (Exception e) {
                                // Save failures are only logged, so the worker still reaches the
                                // message below.
                                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": proceedWithSurvey", null, "Error");
                            }
                        }
                    } else {
                        if (response != null && response.getValue() != null) {
                            try {
                                EvidensApplication.prefs.put(EvidensApplication.getContext().getString(R.string.imdCode), response.getValue(), 3);
                            } catch (Exception e) {
                                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": proceedWithSurvey", null, "Error");
                            }
                        }
                    }

                    // Message 2 is sent whatever the response was, so a failed or empty version
                    // check still leads to navigation.
                    mainHandler.sendMessage(Message.obtain(mainHandler, 2));
                } else {
                    // 0 : Network is not available.
                    mainHandler.sendMessage(Message.obtain(mainHandler, 0));
                }
            }
        }).start();
    }

    /**
     * Each upgrade step has its own try block, so one failing step does not skip the others. A
     * flag-guarded step runs its ColumnVerifier check only while its preference flag is false, and
     * sets the flag only when the check returns true, so a failed check is tried again on the next
     * launch. If a flag read returned null, unboxing it would throw, and that step would be caught
     * and skipped.
     */
    private void initializeDatabase() {
        try {
            if (!(Boolean) EvidensApplication.prefs.getValue(getString(R.string.update_db_one), 2)) {
                boolean checkDBOne = ColumnVerifier.getInstance().checkFieldsOne();
                if (checkDBOne) {
                    EvidensApplication.prefs.put(getString(R.string.update_db_one), true, 2);
                }
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": initializeAndStartAllProcess", null, "Error");
        }

        try {
            if (!(Boolean) EvidensApplication.prefs.getValue(getString(R.string.update_db_two), 2)) {
                boolean checkDBTwo = ColumnVerifier.getInstance().checkFieldsTwo();
                if (checkDBTwo) {
                    EvidensApplication.prefs.put(getString(R.string.update_db_two), true, 2);
                }
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": initializeAndStartAllProcess", null, "Error");
        }

        try {
            if (!(Boolean) EvidensApplication.prefs.getValue(getString(R.string.update_db_three), 2)) {
                boolean checkDBThree = ColumnVerifier.getInstance().checkFieldsThree();
                if (checkDBThree) {
                    EvidensApplication.prefs.put(getString(R.string.update_db_three), true, 2);
                }
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": initializeAndStartAllProcess", null, "Error");
        }

        try {
            if (!(Boolean) EvidensApplication.prefs.getValue(getString(R.string.update_db_four), 2)) {
                boolean checkDBFour = ColumnVerifier.getInstance().checkFieldsFour();
                if (checkDBFour) {
                    EvidensApplication.prefs.put(getString(R.string.update_db_four), true, 2);
                }
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": initializeAndStartAllProcess", null, "Error");
        }

        try {
            if (!(Boolean) EvidensApplication.prefs.getValue(getString(R.string.update_db_isheader_breakin), 2)) {
                boolean checkDBConstraint = ColumnVerifier.getInstance().checkPrimaryColumns();
                if (checkDBConstraint) {
                    EvidensApplication.prefs.put(getString(R.string.update_db_isheader_breakin), true, 2);
                }
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": initializeAndStartAllProcess", null, "Error");
        }

        try {
            // The addColumnIfMissing steps have no flag and run on every launch.
            ColumnVerifier.getInstance().addColumnIfMissing(DatabaseSchema.caseMasterTable, DatabaseSchema.caseMasterCaseType);
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": initializeAndStartAllProcess add Column CaseMaster", null, "Error");
        }
        try {
            ColumnVerifier.getInstance().addColumnIfMissing(DatabaseSchema.fieldImageNameMapTable, DatabaseSchema.fieldImageRemoteFilePath);
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": initializeAndStartAllProcess add Column CaseMaster", null, "Error");
        }
        try {
            ColumnVerifier.getInstance().addColumnIfMissing(DatabaseSchema.sectionMasterTable, DatabaseSchema.fieldIsHidden);
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": initializeAndStartAllProcess add Column CaseMaster", null, "Error");
        }
        try {
            ColumnVerifier.getInstance().addColumnIfMissing(DatabaseSchema.fieldDataMasterTable, DatabaseSchema.isActive);
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": initializeAndStartAllProcess add Column CaseMaster", null, "Error");
        }
        try {
            ColumnVerifier.getInstance().addColumnIfMissing(DatabaseSchema.caseMasterTable, DatabaseSchema.caseMasterIsFtpCloud);
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": initializeAndStartAllProcess add Column CaseMaster", null, "Error");
        }
        try {
            ColumnVerifier.getInstance().addColumnIfMissing(DatabaseSchema.fieldMasterTable, DatabaseSchema.fieldMasterIsParentDependent);
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": initializeAndStartAllProcess add Column CaseMaster", null, "Error");
        }
        try {
            ColumnVerifier.getInstance().addColumnIfMissing(DatabaseSchema.fieldMasterTable, DatabaseSchema.fieldMasterModelPropertyName);
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": initializeAndStartAllProcess add Column CaseMaster", null, "Error");
        }
        try {
            ColumnVerifier.getInstance().addColumnIfMissing(DatabaseSchema.fieldMasterTable, DatabaseSchema.fieldMasterIsHidden);
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": initializeAndStartAllProcess add Column CaseMaster", null, "Error");
        }
        // These three status checks run in the order Three, Two, One, each under its own vehicle
        // field flag.
        try {
            /******Break In*****/
            if (!(Boolean) EvidensApplication.prefs.getValue(getString(R.string.update_vehicle_regno_fldtype), 2)) {
                boolean checkDB = ColumnVerifier.getInstance().checkStatusThree();
                if (checkDB) {
                    EvidensApplication.prefs.put(getString(R.string.update_vehicle_regno_fldtype), true, 2);
                }
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": initializeAndStartAllProcess", null, "Error");
        }
        try {
            /*******Break In*****/
            if (!(Boolean) EvidensApplication.prefs.getValue(getString(R.string.update_vehicle_category_fldtype), 2)) {
                boolean checkDB = ColumnVerifier.getInstance().checkStatusTwo();
                if (checkDB) {
                    EvidensApplication.prefs.put(getString(R.string.update_vehicle_category_fldtype), true, 2);
                }
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": initializeAndStartAllProcess", null, "Error");
        }
        try {
            /******Break In*****/
            if (!(Boolean) EvidensApplication.prefs.getValue(getString(R.string.update_vehicle_bodytype_fldtype), 2)) {
                boolean checkDB = ColumnVerifier.getInstance().checkStatusOne();
                if (checkDB) {
                    EvidensApplication.prefs.put(getString(R.string.update_vehicle_bodytype_fldtype), true, 2);
                }
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": initializeAndStartAllProcess", null, "Error");
        }
        try {
            // This column step also runs on every launch with no flag, like the other
            // addColumnIfMissing calls above.
            ColumnVerifier.getInstance().addColumnIfMissing(DatabaseSchema.fieldDataMasterTable, DatabaseSchema.vehicleClassCode);
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": initializeAndStartAllProcess add Column CaseMaster", null, "Error");
        }


    }

    /**
     * When the check returns true, a non-cancelable dialog is shown whose only button finishes the
     * activity. Returns the check's result, so onCreate does not go on past this call on a rooted
     * device.
     */
    private boolean exitIfRooted() {
        boolean rooted = new com.scottyab.rootbeer.RootBeer(this).isRooted();
        if (rooted) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
            alertDialogBuilder
                    .setMessage("This Device is Rooted! You cannot access the application")
                    .setCancelable(false)
                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                            System.gc();
                            finish();
                        }
                    }).show();

        }
        return rooted;
    }

    static {
        // Loads the native library once, when the class is first initialized and before any
        // instance exists; if the library cannot be found, the class fails to initialize.
        System.loadLibrary("native-lib");
    }

    /**
     * Called from onCreate after the version lookup and before isLoggedIn is read, because the
     * forced-logout step here can clear that flag.
     */
    private void initializeAppState() {

        initializeDatabase();

        try {
            // One-time forced logout: while force_logout is false, the login flag is cleared,
            // imdCode is set to an empty string, and the DAO logout update runs. Only after that
            // is the flag set. If the DAO update throws, the flag stays false and the whole logout
            // runs again on the next launch. Example: on the first launch with the flag unset,
            // isLoggedIn becomes false, so onCreate reads false and the user is sent to
            // LoginActivity.
            if (!(Boolean) EvidensApplication.prefs.getValue(getString(R.string.force_logout), 2)) {
                try {
                    EvidensApplication.prefs.put(getString(R.string.isLoggedIn), false, 2);
                } catch (Exception e) {
                    ErrorLogger.reportException(e, getClass().getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": onClick-Logout", null, "Error");
                }
                try {
                    EvidensApplication.prefs.put(EvidensApplication.getContext().getString(R.string.imdCode), "", 3);
                } catch (Exception e) {
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": proceedWithSurvey", null, "Error");
                }
                InspectionDao.getInstance().updateOnLogOut(0);
                EvidensApplication.prefs.put(getString(R.string.force_logout), true, 2);
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": initializeAndStartAllProcess", null, "Error");
        }

        // Defaults to false when the preference is missing, so the location service is started on
        // a fresh install.
        boolean is_location_service_running = false;
        try {
            is_location_service_running = (Boolean) EvidensApplication.prefs.getValueWithDefault(getString(R.string.shared_prefs_is_location_service_running), 2, false);
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": onCreate", null, "Error");
        }

        if (!is_location_service_running) {
            // The service lives in another package, so it is addressed by package name and class
            // name; FLAG_INCLUDE_STOPPED_PACKAGES lets the intent reach that package even while it
            // is in the stopped state.
            Intent locationServiceI = new Intent();
            locationServiceI.setClassName(getString(R.string.package_location_service), getString(R.string.package_location_service) + ".GetLocationService");
            locationServiceI.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            startService(locationServiceI);

            try {
                // The flag is set right after startService and nothing in this class clears it, so
                // later launches skip starting the service.
                EvidensApplication.prefs.put(getString(R.string.shared_prefs_is_location_service_running), true, 2);
            } catch (Exception e) {
                ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": onCreate", null, "Error");
            }
        }

        try {
            // getLaunchIntentForPackage returns null when that package has no launch activity; any
            // exception from starting it is caught and logged, so the splash flow continues.
            startActivity(getPackageManager().getLaunchIntentForPackage("evidens.uploadmediaservice.BroadcastReceiverClass"));
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": onCreate", null, "Error");
        }

        // DeleteCaseService is started on every launch that gets this far.
        startService(new Intent(this, DeleteCaseService.class));

        try {
            // The selected navigation-drawer item is reset to 0 under both keys, so the drawer
            // opens on its first entry.
            EvidensApplication.prefs.put(getString(R.string.nav_drawer_selected_item), 0, 1);
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": onCreate", null, "Error");
        }
        try {
            EvidensApplication.prefs.put("NavItem", 0, 1);
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": onCreate", null, "Error");
        }

        try {
            EvidensApplication.folderHelper.createFolder(getString(R.string.appfolder), "");
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": onCreate", null, "Error");
        }
        // Repeats the first flag-guarded step from initializeDatabase; it only runs the check
        // again when that earlier pass left the flag false.
        try {
            if (!(Boolean) EvidensApplication.prefs.getValue(getString(R.string.update_db_one), 2)) {
                boolean checkDBOne = ColumnVerifier.getInstance().checkFieldsOne();
                if (checkDBOne) {
                    EvidensApplication.prefs.put(getString(R.string.update_db_one), true, 2);
                }
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": initializeAndStartAllProcess", null, "Error");
        }

    }

    /**
     * Entry point of the login check. When the permission is already held, the check starts at
     * once; otherwise the system request with code 108 is answered in onRequestPermissionsResult.
     */
    private void requestPhoneStatePermission() {
        if (PermissionUtils.hasPermission(this, android.Manifest.permission.READ_PHONE_STATE)) {
            startLoginCheck();
        } else {
            PermissionUtils.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 108);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // On a rooted device, the dialog from exitIfRooted is left on screen and nothing below
        // runs, so the database is never opened.
        if (exitIfRooted()) {
            return;
        }

        // The database is opened and a writable handle is obtained before the DAO and
        // ColumnVerifier calls below use it.
        DatabaseHelper.openDatabase(this);
        DatabaseHelper.getInstance().getWritableDatabase();

        versionView = (TextView) findViewById(R.id.textViewVersion);

        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            // If the lookup fails, the version label keeps its layout text and appVersion stays
            // null.
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            versionView.setText(getString(R.string.app_version, info.versionName));
            appVersion = info.versionName;
        }

        try {
            // A failure here is only logged and does not stop start-up.
            InspectionDao.getInstance().addInvestigator();
        } catch (Exception e) {
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + " : processLogin", null, "Error");
        }

        try {
            mandatoryUpdate = (Boolean) EvidensApplication.prefs.getValue(getString(R.string.mandatory_masyter_update), 2);
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": onCreate", null, "Error");
        }

        if (!mandatoryUpdate) {
            try {
                EvidensApplication.prefs.put("AppUpdated", false, 2);
                EvidensApplication.prefs.put(getString(R.string.isApprovalFieldRefreshed), false, 2);
            } catch (Exception e) {
                ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": onCreate", null, "Error");
            }
        }

        // Must run before isLoggedIn is read below, since its forced-logout step may set that flag
        // to false.
        initializeAppState();

        try {
            loggedIn = (Boolean) EvidensApplication.prefs.getValue(getString(R.string.isLoggedIn), 2);
        } catch (Exception e) {
            ErrorLogger.reportException(e, SplashScreenActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SplashScreenActivity.class.getSimpleName() + ": onCreate", null, "Error");
        }

        // Below API 23, permissions are granted at install time, and this method starts no login
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPhoneStatePermission();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.gc only asks for a collection; the runtime may ignore it.
        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // resultCode is ignored; the permission is simply checked again. When it has been
            // granted the login check starts, otherwise the request goes back through
            // onRequestPermissionsResult.
            requestPhoneStatePermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 108) {
            // True only if the first result is a grant. Only one permission is requested, and an
            // empty array, as when the request is interrupted, counts as a denial.
            boolean cameraPermission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (cameraPermission) {
                startLoginCheck();
            } else {
                // A rationale is offered while the system still allows asking again; otherwise the
                // only route left is the settings dialog.
                if (PermissionUtils.shouldShowRationale(this, android.Manifest.permission.READ_PHONE_STATE)) {
                    showPermissionRationaleDialog();
                } else {
                    showSettingsDialog();
                }
            }
        }
    }

    /**
     * Called from mainHandler on the UI thread, so the new Handler posts to the main Looper; the
     * 1500 ms delay keeps the splash visible before leaving. The parameter hides the field of the
     * same name.
     */
    public void navigateToNextScreen(final boolean loggedIn) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loggedIn) {
                    try {
                        // Loads the settings rows for the current survey id and saves the first
                        // row's value under the app_name key; an empty or null list saves nothing.
                        List<CellRecord> settings = InspectionDao.getInstance().getSurveyOnSurveyId(InspectionDao.getInstance().getSurveyId());

                        if (settings != null) {
                            if (settings.size() > 0) {
                                EvidensApplication.prefs.put(getString(R.string.app_name), settings.get(0).getValue(), 3);
                            }
                        }
                    } catch (Exception ex) {
                        // A failed lookup is only printed, and navigation to NavigationDrawer
                        // still happens.
                        ex.printStackTrace();
                    }

                    startActivity(new Intent(SplashScreenActivity.this, NavigationDrawer.class));
                } else {
                    startActivity(new Intent(SplashScreenActivity.this, LoginActivity.class));
                }

                // finish removes the splash from the back stack, so pressing back on the next
                // screen does not return here.
                finish();
            }
        }, 1500);
    }

    @Override
    public void onBackPressed() {
        // While an update has been announced, the back key is swallowed so the user cannot leave
        // the splash past the update dialog.
        if (!updateAvailable) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the root check every time the activity comes to the foreground; the result is
        // not used here because the dialog itself ends the activity.
        exitIfRooted();
    }
}
