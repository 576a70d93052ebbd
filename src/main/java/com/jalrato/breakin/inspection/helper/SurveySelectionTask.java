/*
 * Shows the pull-to-refresh spinner and configures the analytics tracker when constructed, then
 * stops the spinner once its empty background step finishes. The constructor runs on the caller's
 * thread, so the spinner starts before execute is called.
 */
package com.jalrato.breakin.inspection.helper;

import android.content.Context;
import android.os.AsyncTask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.Tracker;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;

public class SurveySelectionTask extends AsyncTask<Void, Void, String> {

	SwipeRefreshLayout refreshLayout;
	Tracker tracker;
    public SurveySelectionTask(Context context, SwipeRefreshLayout pullToRefresh) {
        refreshLayout = pullToRefresh;
        // A null layout is allowed; the spinner calls are skipped both here and in onPostExecute.
        if (null != pullToRefresh) {
            refreshLayout.setRefreshing(true);
        }
        EvidensApplication application = (EvidensApplication) context.getApplicationContext();
        tracker = application.getTracker(EvidensApplication.TrackerId.APP_TRACKER);
        // The tracker gets the device id and the survey selection screen name; no hit is sent in
        // this class.
        tracker.setAppInstallerId(DeviceInfo.deviceId);
        tracker.setScreenName(context.getString(R.string.ga_survey_selection));
    }
	@Override
	protected String doInBackground(Void... params) {
		// No work is done here. The task only defers stopping the spinner to the post-execute
		// callback.
		return null;
	}
	
	 @Override
	 protected void onPostExecute(String result) {
		 super.onPostExecute(result);
         if (null != refreshLayout) {
			refreshLayout.setRefreshing(false);
		}
	 }
}
