/*
 * Finishes a case entered on a tab. In the background it finds the case's address, turns it into
 * coordinates with Android's Geocoder, and passes the tab reference, survey id and coordinates to
 * InspectionDao.getCaseResponses. On the UI thread the returned string chooses between showing a
 * toast, storing a navigation preference and finishing the calling activity with the tab
 * reference, or first storing the string as the case's web reference. The constructor's context
 * must be an Activity, because it is cast to one to set the result and finish.
 */
package com.jalrato.breakin.inspection.helper;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.widget.TextView;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.evidence.dto.CaseCreationList;
import app.evidence.dto.RetailServiceClient;
import app.model.Device;
import app.model.FieldRecord;

import java.util.List;

/**
 * This class stores the responses of a tab case together with the geo location of its address
 * and then finishes the calling activity
 */
public class SendTabCaseTask extends AsyncTask<Void, Void, String> {
    /**
     * Used for the dialog, resources and geocoding, and, cast to Activity, for returning the
     * result.
     */
    Context context;
    Dialog progressDialog = null;
    /**
     * Identifies the case in the DAO calls and is sent back to the caller in the result intent
     * under the key "tabReference".
     */
    String tabReference;

    public SendTabCaseTask(Context context, String tabReference) {
        new CaseCreationList();
        this.context = context;
        this.tabReference = tabReference;
    }

    private void createCaseLocally() {
        try {
            // The preference write has its own try block, so the activity is still finished when
            // storing the preference fails.
            try {
                // Stores 2 under the nav_drawer_selected_item key; onPostExecute makes the same
                // call with the same values.
                EvidensApplication.prefs.put(context.getString(R.string.nav_drawer_selected_item), 2, 1);
            } catch (Exception e) {
                ErrorLogger.reportException(e, getClass().getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": onClick", null, "Error");
            }

            // The caller receives RESULT_OK and can read the tab reference from the "tabReference"
            // extra.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("tabReference", tabReference);
            ((Activity) context).setResult(Activity.RESULT_OK, returnIntent);
            ((Activity) context).finish();
        } catch (Exception e) {
            ErrorLogger.reportException(e, SendTabCaseTask.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SendTabCaseTask.class.getSimpleName() + ": createCaseLocally", null, "Error");
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // Stays "Error" when the case data were passed on without an exception, which
        // onPostExecute treats as success; an exception turns it into an empty string.
        String retValue = "Error";
        RetailServiceClient client = new RetailServiceClient(context);
        client.setServiceUrl(context.getString(R.string.serviceurl));

        try {
            //get the case address to get geo location
            String address = null;
            // Only the first header field of type "Address" is used.
            List<Device> location = InspectionDao.getInstance().getHeaderFieldByType("Address");
            List<FieldRecord> fieldList;
            FieldRecord fvalue = null;
            Device deviceLoc = null;

            if (location != null) {
                if (location.size() > 0) {
                    deviceLoc = location.get(0);
                }
            }

            if (deviceLoc != null) {
                fieldList = InspectionDao.getInstance().getHeaderResponseByFieldId(deviceLoc.getFieldId(), tabReference);

                if (fieldList != null) {
                    if (fieldList.size() > 0) {
                        // If several responses exist for that field, the last one in the list
                        // becomes the address. Example: values "A" then "B" give "B".
                        for (FieldRecord field : fieldList) {
                            fvalue = field;
                            address = fvalue.getValue();
                        }
                    }
                }
            }

            // Without an address, or when the geocoder finds no match, both coordinates stay 0.
            float latitude = 0;
            float longitude = 0;

            // get Geo location from address
            if (address != null) {
                try {
                    Geocoder geocode = new Geocoder(context);
                    // At most one match is requested, and only its latitude and longitude are
                    // kept, narrowed from double to float.
                    List<Address> addressList = geocode.getFromLocationName(address, 1);
                    if (addressList.size() > 0) {
                        latitude = (float) addressList.get(0).getLatitude();//get latitude of addres from the location api

                        longitude = (float) addressList.get(0).getLongitude();//get longitude of addres from the location api

                    }
                } catch (Exception e) {
                    ErrorLogger.reportException(e, getClass().getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": dooInBackground", null, "Error");

                    // When the lookup throws, fixed coordinates are used instead of 0, after the
                    // error is logged.
                    latitude = (float) 12.77;
                    longitude = (float) 77.88;
                }
            }
            // Runs whether or not an address or coordinates were found.
            InspectionDao.getInstance().getCaseResponses(this.tabReference, InspectionDao.getInstance().getSurveyId(), latitude, longitude);

            String invCode = (String) EvidensApplication.prefs.getValue(context.getString(R.string.loggedInInvCode), 3);
        } catch (Exception e) {
            ErrorLogger.reportException(e, SendTabCaseTask.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SendTabCaseTask.class.getSimpleName() + ": doInBackground", null, "Error");

            retValue = "";
        }

        return retValue;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The dialog is dismissed on every outcome before the result is handled.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // "Error" and "ConnectionException" both finish the activity through createCaseLocally,
        // each with a different toast.
        if (result.contentEquals("Error")) {
            ToastHelper.showToast(context, context.getString(R.string.case_create_successful));
            createCaseLocally();
        } else if (result.equals("ConnectionException")) {
            ToastHelper.showToast(context, context.getString(R.string.error_connecting_internet));
            createCaseLocally();
        } else if (result.isEmpty()) {
            // Storing the case failed in doInBackground, where it was logged; the Activity stays open.
        } else {
            try {
                // Any other non-empty string is taken as the web reference for this case and
                // stored against tabReference.
                boolean isUpdateSuccessful = InspectionDao.getInstance().updateWebReferenceByCaseId(tabReference, result);

                if (isUpdateSuccessful) {

                    ToastHelper.showToast(context, context.getString(R.string.case_sync_successful));

                    try {
                        EvidensApplication.prefs.put(context.getString(R.string.nav_drawer_selected_item), 2, 1);
                    } catch (Exception e) {
                        ErrorLogger.reportException(e, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": onClick", null, "Error");
                    }

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("tabReference", tabReference);
                    ((Activity) context).setResult(Activity.RESULT_OK, returnIntent);
                    ((Activity) context).finish();
                } else {
                    // If storing it fails, the error is only logged and the activity stays open.
                    ErrorLogger.reportMessage("WebReference number update failed", getClass().getSimpleName());
                    EvidensApplication.appConfig.log("WebReference number update failed", getClass().getSimpleName() + " : PushTabCaseToServer", null, "Error");
                }
            } catch (Exception e) {
                ErrorLogger.reportException(e, SendTabCaseTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), SendTabCaseTask.class.getSimpleName() + ": onPostExecute", null, "Error");
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The custom layout must be set before the two text views are looked up, since they belong
        // to that layout.
        progressDialog = new ProgressDialog(context);
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        TextView Text = (TextView) progressDialog.findViewById(R.id.textView_Title);
        Text.setText(context.getString(R.string.app_name));
        Text = (TextView) progressDialog.findViewById(R.id.textView_Text);
        Text.setText(context.getString(R.string.send_case_from_tab));
    }
}
