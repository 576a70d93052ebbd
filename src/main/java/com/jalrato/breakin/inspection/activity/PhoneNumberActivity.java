/*
 * Collects a mobile number after login and sends it, with the username and password from the
 * launching intent, to the retail service on a background task. onClick checks the number's shape,
 * then runs LoginTask, which shows a progress dialog, calls the service off the main thread and
 * handles the returned status string on the main thread. On "Success" it stores the encrypted
 * credentials and several preference flags, starts the auto-sync service, caches a survey value
 * and opens the navigation drawer. On any other result it shows a toast.
 */
package com.jalrato.breakin.inspection.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jalrato.breakin.inspection.BaseActivity;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.helper.DeviceInfo;
import com.jalrato.breakin.inspection.helper.ToastHelper;
import com.jalrato.breakin.inspection.services.AutoSyncCases;
import com.jalrato.breakin.inspection.utils.AesCipher;
import com.jalrato.breakin.inspection.utils.NetworkMonitor;
import com.jalrato.breakin.inspection.database.InspectionDao;

import app.evidence.dto.RetailServiceClient;
import app.model.CellRecord;

import java.util.List;

/**
 * Expects the launching intent to carry "username" and "password" extras, which are passed
 * unchanged to the service.
 */
public class PhoneNumberActivity extends BaseActivity implements View.OnClickListener {
    EditText phoneNumberField;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_phone_number:
                String phNo = phoneNumberField.getText().toString();
                // Only the length and the first character are checked, so "9876543210" passes,
                // "6123456789" fails on its first digit, and "987654321" fails on its length of 9.
                if (phNo.length() == 10 && (phNo.startsWith("9") || phNo.startsWith("8") || phNo.startsWith("7"))) {
                    // The task holds this activity as its context, which onPostExecute later casts
                    // back to Activity to finish it.
                    LoginTask loginTask = new LoginTask(PhoneNumberActivity.this, getIntent().getStringExtra("username"), getIntent().getStringExtra("password"), phoneNumberField.getText().toString());
                    loginTask.execute();
                } else {
                    phoneNumberField.setError("Please enter a valid phone number");
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number);
        phoneNumberField = (EditText) findViewById(R.id.phone_number);
        findViewById(R.id.save_phone_number).setOnClickListener(this);
    }

    /**
     * Returns a status string from doInBackground instead of throwing, so that every outcome
     * reaches onPostExecute.
     */
    class LoginTask extends AsyncTask<Void, Void, String> {
        Context context;
        String username;
        String password;
        Dialog progressDialog;
        Tracker tracker;
        String phoneNumber;


        public LoginTask(Context context, String username, String password, String phoneNumber) {
            this.context = context;
            this.phoneNumber = phoneNumber;
            this.username = username;
            this.password = password;
            EvidensApplication application = (EvidensApplication) context.getApplicationContext();
            // Configures the shared app tracker so later hits from this task carry the device id,
            // the login screen name and the username as the analytics user id ("&uid").
            tracker = application.getTracker(EvidensApplication.TrackerId.APP_TRACKER);
            tracker.setAppInstallerId(DeviceInfo.deviceId);
            tracker.setScreenName(context.getString(R.string.ga_login_activity));
            tracker.set("&uid",username);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Defaults to an empty string, so a call that neither returns a value nor throws ends
            // up in the default branch as an empty toast.
            String message = "";
            RetailServiceClient serviceClient = new RetailServiceClient(context);
            serviceClient.setServiceUrl(context.getString(R.string.serviceurl));
            try {
                message = serviceClient.savePhoneNumber(username,password,phoneNumber);

            } catch (Exception exc) {
                ErrorLogger.reportException(exc, LoginTask.class.getSimpleName());
                // Any failure is reported to the error logger, the app log and analytics, and the
                // network speed is then re-measured and reported.
                EvidensApplication.appConfig.log(ExceptionFormatter.format(exc),LoginTask.class.getSimpleName()+": service",null,"Error");
                EvidensApplication.sendException(tracker, ExceptionFormatter.format(exc));
                NetworkMonitor.getInstance().refreshNetworkSpeed();
                NetworkMonitor.getInstance().reportNetworkSpeed();
                // Every exception collapses to "Exception", which onPostExecute maps to the
                // generic internal-failure toast.
                message = "Exception";
            }
            return message;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The null check also covers a dialog that was never created.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // A null result skips the switch, so nothing is shown to the user.
            if (result != null)
                switch (result) {
                    case ("Success"):
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory(context.getString(R.string.ga_login_category))
                                .setAction(context.getString(R.string.ga_login_action))
                                .setLabel(context.getString(R.string.ga_login_label_success))
                                .build());
                        // Each follow-up step has its own try block, so a failure in one is logged
                        // and the remaining steps still run.
                        try {
                            // The credentials are stored only in encrypted form, under the keys
                            // named by the Username and Password string resources.
                            String encryptedUsername = AesCipher.encrypt("REPLACE_WITH_KEY", username);
                            String encryptedPassword = AesCipher.encrypt("REPLACE_WITH_KEY", password);
                            EvidensApplication.prefs.put(context.getString(R.string.Username), encryptedUsername, 3);
                            EvidensApplication.prefs.put(context.getString(R.string.Password), encryptedPassword, 3);

                        } catch (Exception exc) {
                            ErrorLogger.reportException(exc, LoginTask.class.getSimpleName());
                            EvidensApplication.appConfig.log(ExceptionFormatter.format(exc),LoginTask.class.getSimpleName()+" : onPostExecute",null,"Error");
                        }

                        try {
                            EvidensApplication.prefs.put(context.getString(R.string.isLoggedIn), true, 2);

                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }

                        try {
                            boolean downloaded = (boolean) EvidensApplication.prefs.getValue(context.getString(R.string.excelDownloaded), 2);
                        } catch (Exception exc) {
                            ErrorLogger.reportException(exc, LoginTask.class.getSimpleName());
                            EvidensApplication.appConfig.log(ExceptionFormatter.format(exc),LoginTask.class.getSimpleName()+" : onPostExecute",null,"Error");
                        }

                        try {
                            EvidensApplication.prefs.put(context.getString(R.string.isautosyncenabled), true, 2);
                        } catch (Exception exc) {
                            ErrorLogger.reportException(exc, LoginTask.class.getSimpleName());
                            EvidensApplication.appConfig.log(ExceptionFormatter.format(exc),LoginTask.class.getSimpleName()+" : onCreate",null,"Error");
                        }
                        // Auto sync is enabled just above, so the sync service is started right
                        // away without checking the setting.
                        Intent autoSync = new Intent(context, AutoSyncCases.class);
                        context.startService(autoSync);

                        try {
                            // Looks up the records for the current survey id and, if any exist,
                            // stores the first record's value under the app_name key.
                            List<CellRecord> cellRecords = InspectionDao.getInstance().getSurveyOnSurveyId(InspectionDao.getInstance().getSurveyId());
                            if (cellRecords != null && cellRecords.size() > 0)
                                EvidensApplication.prefs.put(context.getString(R.string.app_name), cellRecords.get(0).getValue(), 3);
                        } catch (Exception exc) {
                            exc.printStackTrace();

                        }

                        try {
                            EvidensApplication.prefs.put(context.getString(R.string.isdownloadcase), true, 2);
                            EvidensApplication.prefs.put(context.getString(R.string.isLoggedIn), true, 2);
                        } catch (Exception exc) {
                            ErrorLogger.reportException(exc, LoginTask.class.getSimpleName());
                            EvidensApplication.appConfig.log(ExceptionFormatter.format(exc),LoginTask.class.getSimpleName()+" : onPostExecute",null,"Error");
                        }
                        // Opening the drawer and then finishing this activity leaves the
                        // phone-number screen off the back stack.
                        Intent menuIntent = new Intent(context, NavigationDrawer.class);
                        context.startActivity(menuIntent);
                        ((Activity) context).finish();
                        break;
                    // These labels name exception types returned as status strings, either by the
                    // service call or by the catch block in doInBackground, and all of them share
                    // one generic message.
                    case ("SoapFault"):
                    case ("Exception"):
                    case ("XmlPullParserException"):
                    case ("IOException"):
                    case ("SQLException"):
                    case ("ParseException"):
                    case ("RuntimeException"):
                        ToastHelper.showToast(context, context.getString(R.string.error_internal_failure));
                        break;
                    case ("SocketTimeoutException"):
                        ToastHelper.showToast(context, context.getString(R.string.error_connection_timeout));
                        break;
                    // Any other string, for example a server message, is shown to the user as it
                    // is.
                    default: ToastHelper.showToast(context,result);
                }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog has no cancel option, so it blocks input until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.show();
            progressDialog.setCancelable(false);
            // The custom layout is set after show(), because the dialog installs its own layout
            // when it is first shown and would otherwise replace this one.
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            TextView progressTitle = (TextView) progressDialog.findViewById(R.id.textView_Title);
            progressTitle.setText(context.getString(R.string.app_name));
            TextView progressText = (TextView) progressDialog.findViewById(R.id.textView_Text);
            progressText.setText(context.getString(R.string.authentication_message));
        }
    }
}
