/*
 * Loads the submitted case details for one category on a background thread after a one-second
 * pause, then hands the insertion-ordered map to a listener on the UI thread.
 */
package com.jalrato.breakin.inspection.helper;

import android.os.AsyncTask;

import com.jalrato.breakin.inspection.submittedcase.SubmittedCaseLoader;

import app.model.CaseData;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Async task that loads the submitted case details after a short delay
 *
 */
public class DataLoadTask extends AsyncTask<String, String, LinkedHashMap<String, CaseData>> {
	/**
	 * Listener instance for implemented interface
	 */
	ResultListener listener;

	private final int categoryId;
	/**
	 * Parameterised constructor
	 */
	public DataLoadTask(int categoryId, ResultListener resultListener){
		listener = resultListener;
		this.categoryId = categoryId;
	}
	@Override
	protected LinkedHashMap<String, CaseData> doInBackground(String... params) {
        LinkedHashMap<String, CaseData> list = new LinkedHashMap<>();
		try {
			// If the sleep is interrupted, the loader is skipped and the empty map created above
			// is returned.
			Thread.sleep(1000);
            list = SubmittedCaseLoader.getInstance().getSubmittedCaseDetails(categoryId);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	@Override
	protected void onPostExecute(LinkedHashMap<String, CaseData> result) {
		super.onPostExecute(result);
		listener.onResult(result);
	}
	
	public interface ResultListener {
		/**
		 * A LinkedHashMap is passed in, so callers get entries in the loader's order even though
		 * the parameter type is HashMap.
		 */
		void onResult(HashMap<String, CaseData> result);
	}
}
