/*
 * Runs one login round trip as an AsyncTask. login validates the input on the UI thread, and
 * onPreExecute shows a progress dialog that cannot be cancelled. doInBackground calls
 * RetailServiceClient and turns any exception into a fixed result string; onPostExecute dismisses
 * the dialog and switches on that string. pinMode, fixed at construction, decides which server
 * call is made and whether the user name and password are stored and passed on.
 */
package com.jalrato.breakin.inspection.helper;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.activity.LoginPasswordChange;
import com.jalrato.breakin.inspection.activity.PhoneNumberActivity;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.services.AutoSyncCases;
import com.jalrato.breakin.inspection.utils.AesCipher;
import com.jalrato.breakin.inspection.utils.MyEditText;

import app.evidence.dto.RetailServiceClient;
import app.model.CellRecord;

import java.net.SocketTimeoutException;
import java.util.List;

/**
 * Logs in off the main thread, with user name and password (GetUserAuthentication) or with the
 * device's PIN (GetLoginDataOnMobileNumber). The answer names the next screen: "Success" stores
 * the login, makes the investigator that the reply named the active one and opens the intent
 * handed in, "Phone Number" asks for the phone number first, and a first login asks for a new
 * password. Any other answer is shown as a toast.
 */
public class LoginController extends AsyncTask<Void, Void, String> {

    /**
     * Matched against the whole reply text, so any difference in wording falls to the default
     * case.
     */
    static final String FIRST_LOGIN = "Reset Password as this is the first time Login";

    Activity activity;
    Intent nextIntent;
    boolean pinMode;
    MyEditText usernameField;
    EditText passwordField;
    /**
     * Filled by login only in password mode. In PIN mode username and password stay null.
     */
    String username, password, pin;
    Dialog progressDialog;

    public LoginController(Activity activity, MyEditText username, EditText password, Intent nextIntent, boolean pinMode) {
        // With this constructor the PIN is null, so a login with pinMode true always stops at the
        // PIN toast.
        this(activity, (String) null, nextIntent, pinMode);
        this.usernameField = username;
        this.passwordField = password;
    }

    public LoginController(Activity activity, String pin, Intent nextIntent, boolean pinMode) {
        this.activity = activity;
        this.pin = pin;
        this.nextIntent = nextIntent;
        this.pinMode = pinMode;
    }

    /**
     * Starts the login once the entered values are complete; otherwise marks what is missing.
     */
    public void login() {
        if (pinMode) {
            // Only the length is checked: "123" and "12345" are refused, while any four characters
            // pass.
            if (pin == null || pin.length() != 4) {
                ToastHelper.showToast(activity, "Enter the 4 digit PIN");
                return;
            }
        } else {
            // The user name is trimmed, but the password is taken as typed, spaces included.
            username = usernameField.getText().toString().trim();
            password = passwordField.getText().toString();
            if (username.length() == 0) {
                usernameField.setError("Enter Username");
                return;
            }
            if (password.length() == 0) {
                passwordField.setError("Enter Password");
                return;
            }
        }
        // An AsyncTask runs only once, so each login attempt needs a new LoginController.
        execute();
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.show();
        // The dialog cannot be dismissed with Back while the request runs; onPostExecute closes
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        ((TextView) progressDialog.findViewById(R.id.textView_Title)).setText(activity.getString(R.string.app_name));
        ((TextView) progressDialog.findViewById(R.id.textView_Text)).setText(activity.getString(R.string.authentication_message));
    }

    @Override
    protected String doInBackground(Void... params) {
        RetailServiceClient client = new RetailServiceClient(activity);
        client.setServiceUrl(activity.getString(R.string.serviceurl));
        try {
            if (pinMode)
                return client.getLoginDataOnMobileNumber(DeviceInfo.deviceId, pin);
            // Sent along with the credentials: the app's version name and the network operator's
            // name.
            String apkVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            String carrier = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            return client.getUserAuthentication(username, password, apkVersion, carrier);
        } catch (Exception e) {
            ErrorLogger.reportException(e, LoginController.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), LoginController.class.getSimpleName() + ": doInBackground", null, "Error");
            // Only two fixed strings leave this method on failure. For example, a
            // SocketTimeoutException becomes "SocketTimeoutException", and onPostExecute then
            // shows the connection-timeout message.
            return e instanceof SocketTimeoutException ? "SocketTimeoutException" : "Exception";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Dismissed before any branch runs, so no screen change leaves the dialog on top.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        switch (result) {
            case "Success":
                try {
                    // Failures in these steps are logged and swallowed; the sync service and the
                    // next screen are started regardless.
                    activateInvestigator();
                    // Stored under the key the splash and the offline banner decrypt with.
                    if (!pinMode) {
                        EvidensApplication.prefs.put(activity.getString(R.string.Username), AesCipher.encrypt("REPLACE_WITH_KEY", username), 3);
                        EvidensApplication.prefs.put(activity.getString(R.string.Password), AesCipher.encrypt("REPLACE_WITH_KEY", password), 3);
                    }
                    // The title shows the selected survey's name, as after registering the phone number.
                    List<CellRecord> surveys = InspectionDao.getInstance().getSurveyOnSurveyId(InspectionDao.getInstance().getSurveyId());
                    // Only the first record found for the saved survey id is used. When there is
                    // none, the stored title is left as it was.
                    if (surveys != null && surveys.size() > 0)
                        EvidensApplication.prefs.put(activity.getString(R.string.app_name), surveys.get(0).getValue(), 3);
                    // The logged-in and auto-sync flags are written last, so an exception earlier
                    // in this block skips them too.
                    EvidensApplication.prefs.put(activity.getString(R.string.isLoggedIn), true, 2);
                    EvidensApplication.prefs.put(activity.getString(R.string.isautosyncenabled), true, 2);
                } catch (Exception e) {
                    ErrorLogger.reportException(e, LoginController.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), LoginController.class.getSimpleName() + ": onPostExecute", null, "Error");
                }
                // Finishing the login screen keeps Back from returning to it after success.
                activity.startService(new Intent(activity, AutoSyncCases.class));
                activity.startActivity(nextIntent);
                activity.finish();
                break;
            case "Phone Number":
                try {
                    // Unlike the success case, a failure here goes only to ErrorLogger, not to the
                    // app log.
                    activateInvestigator();
                } catch (Exception e) {
                    ErrorLogger.reportException(e, LoginController.class.getSimpleName());
                }
                // The typed credentials are handed on; in PIN mode both extras are null.
                activity.startActivity(new Intent(activity, PhoneNumberActivity.class)
                        .putExtra("username", username).putExtra("password", password));
                break;
            case FIRST_LOGIN:
                // The login screen is finished here too, so the user leaves it for the password
                // change.
                activity.startActivity(new Intent(activity, LoginPasswordChange.class).putExtra("userName", knownUserName()));
                activity.finish();
                break;
            case "Exception":
                ToastHelper.showToast(activity, activity.getString(R.string.error_internal_failure));
                break;
            case "SocketTimeoutException":
                ToastHelper.showToast(activity, activity.getString(R.string.error_connection_timeout));
                break;
            default:
                // An empty reply becomes "Login Failed"; any other text is shown as the server
                // sent it.
                ToastHelper.showToast(activity, result.length() == 0 ? "Login Failed" : result);
        }
    }

    /**
     * Makes the investigator that the reply named the active one. A password reply names no
     * investigator's name: the user name is the name that cases are sent under.
     */
    private void activateInvestigator() throws Exception {
        ContentValues investigator = new ContentValues();
        // The code comes from the stored loggedInInvCode preference, not from the reply string
        // itself.
        investigator.put(DatabaseSchema.investigatorCode, (String) EvidensApplication.prefs.getValue(activity.getString(R.string.loggedInInvCode), 3));
        investigator.put(DatabaseSchema.investigatorIsActive, 1);
        if (!pinMode)
            investigator.put(DatabaseSchema.investigatorName, username);
        InspectionDao.getInstance().addInvestigator(investigator);
    }

    /** The user name typed, or in PIN mode the one stored at the last password login (null if none). */
    private String knownUserName() {
        if (!pinMode)
            return username;
        try {
            String stored = (String) EvidensApplication.prefs.getValue(activity.getString(R.string.Username), 3);
            // "Not Available" marks that no name is stored and gives null. A missing value or a
            // failed decrypt also ends in the catch and gives null.
            return stored.equals("Not Available") ? null : AesCipher.decrypt("REPLACE_WITH_KEY", stored);
        } catch (Exception e) {
            return null;
        }
    }
}
