/*
 * Refreshes field data from the retail service in the background while a non-cancelable progress
 * dialog is shown, then reports the outcome with a toast. onPreExecute builds the dialog on the UI
 * thread. doInBackground reads the survey id from InspectionDao into batteryLevel and, when
 * online, passes it to getFieldsData. onPostExecute dismisses the dialog and branches on the
 * returned string; on "true" it also stores two flags in preferences and reads AppUpdated back for
 * a log line. The progressDialog field is shared between the first and last callbacks, so
 * onPreExecute must run before onPostExecute.
 */
package com.jalrato.breakin.inspection.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.connection.NetworkChecker;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.evidence.dto.RetailServiceClient;

public class AppUpdateTask extends AsyncTask<String, String, String> {
	/**
	 * Created in onPreExecute and dismissed in each of the three branches of onPostExecute.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Holds the survey id parsed as a Double. If reading or parsing it fails, it stays null and
	 * that null is still passed to getFieldsData.
	 */
	Double batteryLevel;
	Context context;
	/**
	 * Set only after a successful refresh, from the value just written to preferences, and used
	 * only in the log line.
	 */
	private Boolean appUpdated;

	public AppUpdateTask(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		// Becomes "false" when getFieldsData throws, after the exception is logged. Being offline
		// changes the result to "nointernet".
		String isUpdated = "true";
		NetworkChecker internetChecker = new NetworkChecker();
		RetailServiceClient client = new RetailServiceClient(context);
		// The service URL comes from a string resource and is set before getFieldsData runs.
		client.setServiceUrl(context.getString(R.string.serviceurl));
		try {
			// The empty-string concatenation turns the survey id into text so Double.valueOf can
			// parse it; for example, an id of 42 becomes 42.0. A failure here is only logged, and
			// the task goes on.
			batteryLevel = Double.valueOf(""
					+ InspectionDao.getInstance().getSurveyId());
		} catch (Exception e) {
			ErrorLogger.reportException(e, AppUpdateTask.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter
					.format(e),AppUpdateTask.class.getSimpleName() + ": doInBackground", null, "Error");
		}
		// Connectivity is checked before any network call, so when offline the service is never
		// contacted and the result is "nointernet".
		if (internetChecker.isOnline()) {
			try {
				client.getFieldsData(batteryLevel);
			} catch (Exception e) {
				ErrorLogger.reportException(e,
						AppUpdateTask.class.getSimpleName());
				EvidensApplication.appConfig.log(ExceptionFormatter
						.format(e),AppUpdateTask.class.getSimpleName() + ": doInBackground", null, "Error");
				isUpdated = "false";
			}
		} else {
			isUpdated = "nointernet";
		}

		return isUpdated;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Results are compared ignoring case. Anything other than "true" or "nointernet" shows the
		// generic failure toast.
		if (result.equalsIgnoreCase("true")) {
			progressDialog.dismiss();
			try {
				// Both flags are written with the same argument 2 that getValue uses below.
				EvidensApplication.prefs.put("AppUpdated", Boolean.valueOf(true), 2);
				EvidensApplication.prefs.put(context.getString(R.string.mandatory_masyter_update), Boolean.valueOf(true), 2);
			} catch (Exception e) {
				ErrorLogger.reportException(e, AppUpdateTask.class.getSimpleName());
				EvidensApplication.appConfig.log(ExceptionFormatter
						.format(e),AppUpdateTask.class.getSimpleName() + ": onCreate", null, "Error");
			}
            // The success toast is shown even if saving the flags failed, because that exception
            // is only logged.
            ToastHelper.showToast(context, context.getString(R.string.refresh_success));

			try {
				// The cast expects a Boolean stored under AppUpdated, as written above.
				appUpdated = (Boolean) EvidensApplication.prefs.getValue("AppUpdated", 2);
			} catch (Exception e3) {
				ErrorLogger.reportException(e3, AppUpdateTask.class.getSimpleName());
				EvidensApplication.appConfig.log(ExceptionFormatter
						.format(e3),AppUpdateTask.class.getSimpleName() + ": onCreate", null, "Error");
			}
			Log.e("AppUpdate", "" + appUpdated);
		} else if(result.equalsIgnoreCase("nointernet")){
			progressDialog.dismiss();
			ToastHelper.showToast(context, context.getString(R.string.refresh_failed_no_internet));
		}else{
			progressDialog.dismiss();
			ToastHelper.showToast(context, context.getString(R.string.refresh_failed));
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(context);
		progressDialog.show();
		progressDialog.setCancelable(false);
		// The custom layout is set after show(), and both TextViews are then looked up in it, so
		// custom_progress_dialog must contain textView_Title and textView_Text.
		progressDialog.setContentView(R.layout.custom_progress_dialog);
		TextView title = ((TextView) progressDialog.findViewById(R.id.textView_Title));
		title.setText(EvidensApplication.getContext().getString(R.string.app_name));
		TextView text = ((TextView) progressDialog.findViewById(R.id.textView_Text));
		text.setText(context.getString(R.string.Updating));
	}
}
