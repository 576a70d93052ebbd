/*
 * Sends a case's survey responses to the service and reacts to its reply. submitCases checks
 * connectivity first and starts UploadTask only when online; otherwise it shows a toast and
 * nothing is sent. UploadTask shows a blocking progress dialog. It then calls RetailServiceClient
 * on the background thread with the case id, case type, page values and DeviceInfo.deviceId, and
 * reads the reply's Message property back on the UI thread. A recognised success message moves to
 * CustomerDetailsActivity, while any other message or a failed call is shown as a toast.
 */
package com.jalrato.breakin.inspection.helper;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.connection.NetworkChecker;
import com.jalrato.breakin.inspection.customerDetails.CustomerDetailsActivity;

import app.evidence.dto.RetailServiceClient;
import app.evidence.dto.SurveyResponse;
import app.evidence.dto.SurveyResponseList;

import java.util.ArrayList;

/**
 * Uploads the survey responses of a case and opens CustomerDetailsActivity when the server accepts them
 */

public class CaseUploader {

    private Context context;
    /**
     * The list is stored as given and read later on the background thread, so the caller should
     * not change it until the upload has finished.
     */
    private ArrayList<SurveyResponse> caseList;
    private String caseId;
    /**
     * pageCount and pageIndex are passed unchanged to getCustomerCaseResponses.
     */
    private int pageCount;
    private int pageIndex;
    private String caseType;


    public CaseUploader(Context context, ArrayList<SurveyResponse>caseList, String caseId,String caseType, int pageCount, int pageIndex) {
        this.context = context;
        this.caseList = caseList;
        this.caseId = caseId;
        this.caseType = caseType;
        this.pageCount = pageCount;
        this.pageIndex = pageIndex;
    }


    public void submitCases(){

        // Any exception from the connectivity check or from starting the task is only printed, so
        // a failure here gives the user no message.
        try {
            NetworkChecker networkChecker = new NetworkChecker();
            boolean isOnline = networkChecker.isOnline();

            if(isOnline) {

                UploadTask submitTask = new UploadTask();
                // An AsyncTask can be executed only once, which is why each submit builds a new
                // task.
                submitTask.execute();

            }else{
                ToastHelper.showToast(context,"No Internet Connection! Connect to internet to proceed");

            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public class UploadTask extends AsyncTask<Void, Void, org.ksoap2.serialization.SoapObject> {
        Dialog progressDialog = null;
        /**
         * Set only when doInBackground throws. It lets onPostExecute tell a failed call apart from
         * an empty list, which also yields a null result but shows no message.
         */
        boolean uploadFailed = false;

        @Override
        protected org.ksoap2.serialization.SoapObject doInBackground(Void... param) {
            org.ksoap2.serialization.SoapObject result = null;

            try {
                RetailServiceClient client = new RetailServiceClient(context);
                client.setServiceUrl(context.getString(R.string.serviceurl));


                SurveyResponseList surveyResponseArrayList = new SurveyResponseList();
                // Copies the elements into the SurveyResponseList type that the client method
                // takes; the source list itself is not changed.
                for(int counter = 0; counter < caseList.size();counter++){
                    surveyResponseArrayList.add(caseList.get(counter));
                }

                if (surveyResponseArrayList.size() > 0) {
                    // DeviceInfo.deviceId is a static field filled by one of DeviceInfo's init
                    // methods; if neither has run before this, null is sent.
                    result = client.getCustomerCaseResponses(context, surveyResponseArrayList, DeviceInfo.deviceId, caseType,caseId,pageCount,pageIndex);

                }
            } catch (Exception e) {
                e.printStackTrace();
                uploadFailed = true;
            }

            return result;
        }

        @Override
        protected void onPostExecute(org.ksoap2.serialization.SoapObject result) {
            super.onPostExecute(result);
            // The dialog is closed before the reply is checked, so it goes away on every outcome.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (result != null) {

                // toString is called on the property directly, so the reply must contain a Message
                // property or this line fails on the UI thread.
                String message = result.getProperty("Message").toString();
                // The message is compared against two fixed texts, ignoring case. Only these open
                // CustomerDetailsActivity; any other text is just shown as a toast.
                if (message.equalsIgnoreCase("Case Resubmited Success")||message.equalsIgnoreCase("Case submitted successfully")) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(context, CustomerDetailsActivity.class);
                    // clear the activities above the target
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            } else if (uploadFailed) {
                Toast.makeText(context, "Upload failed. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // setContentView replaces the default progress layout. The two findViewById calls must
            // come after it because they look up views of that custom layout, and both ids must
            // exist there or setText throws.
            progressDialog = new ProgressDialog(context);
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            TextView Text = (TextView) progressDialog.findViewById(R.id.textView_Title);
            Text.setText(context.getString(R.string.app_name));
            Text = (TextView) progressDialog.findViewById(R.id.textView_Text);
            Text.setText(context.getString(R.string.uploading));
        }
    }

}
