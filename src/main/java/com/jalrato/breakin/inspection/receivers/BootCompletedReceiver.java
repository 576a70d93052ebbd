/*
 * On each broadcast it reads the auto-sync preference and starts the AutoSyncCases service if sync
 * is enabled and the service is not already running. It then starts a location service in the
 * package named by a string resource and records in preferences that this service is running. A
 * failed preference read is reported and logged but leaves autoSyncEnabled at its previous value,
 * which is false on a fresh receiver, so the location service still starts.
 */
package com.jalrato.breakin.inspection.receivers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.services.AutoSyncCases;

public class BootCompletedReceiver extends BroadcastReceiver {

	boolean autoSyncEnabled;
	private String className = BootCompletedReceiver.class.getSimpleName();

	/**
	 * Asks for every running service, since Integer.MAX_VALUE removes the count limit, and returns
	 * true on the first one whose class name matches.
	 */
	private boolean isServiceRunning(Class<?> serviceClass, Context ctx) {
		ActivityManager manager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			autoSyncEnabled = (boolean) EvidensApplication.prefs.getValue("isAutoSyncEnabled", 2);
		} catch (Exception ex) {
			ErrorLogger.reportException(ex, className);
			EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),BootCompletedReceiver.class.getSimpleName()+": onReceive",null,"Error");
		}
		if(autoSyncEnabled) {
            if (!isServiceRunning(AutoSyncCases.class,context))
                context.startService(new Intent(context, AutoSyncCases.class));
        }

		//GPS Service
		Intent intent1 = new Intent();
		intent1.setClassName(context.getString(R.string.package_location_service),
			context.getString(R.string.package_location_service)+".GetLocationService");
		// Lets the intent reach the location package even while that package is in the stopped
		// state.
		intent1.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.startService(intent1);

		try {
			EvidensApplication.prefs.put(context.getString(R.string.shared_prefs_is_location_service_running), Boolean.TRUE, 2);
		}catch (Exception e){
        	e.printStackTrace();
		}

	}


}
