/*
 * Reacts to connectivity broadcasts by switching an offline banner and the AutoSyncCases service.
 * When the device is online it hides the banner and starts or restarts the service; when it is
 * offline it stops the service and shows the banner. If the hosting activity is LoginActivity, it
 * also manages that screen's username field, filling it while offline from the stored encrypted
 * user id. The activity and the banner come only from the two-argument constructor and are used on
 * every broadcast.
 */
package com.jalrato.breakin.inspection.receivers;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.activity.LoginActivity;
import com.jalrato.breakin.inspection.connection.NetworkChecker;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.helper.DeviceInfo;
import com.jalrato.breakin.inspection.services.AutoSyncCases;
import com.jalrato.breakin.inspection.utils.AesCipher;

public class OfflineMessageReceiver extends BroadcastReceiver {

	Context activityContext;
	View offlineView;
	boolean autoSyncEnabled;


	//This empty constuctor is required for registering broadcast in manifest file
	public OfflineMessageReceiver() {}

	/**
	 * onReceive casts activityContext to Activity, and to LoginActivity when the class name
	 * matches, so it must be an activity. offlineView is cast to TextView on the offline login
	 * path.
	 */
	public OfflineMessageReceiver(Context activityContext, View offlineView) {
		this.activityContext = activityContext;
		this.offlineView = offlineView;
	}

	/**
	 * Asks for all running services and returns true on the first one whose class name matches.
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
		new NetworkChecker();
		Activity activity = (Activity) activityContext;

		DeviceInfo deviceInfo = DeviceInfo.getInstance();

		boolean isInternetAvailable = deviceInfo.isNetworkConnected();

		if (isInternetAvailable) { //Online Mode

			offlineView.setVisibility(View.GONE);

			// getLocalClassName is the class name relative to the app package, so only
			// LoginActivity in the activity subpackage matches.
			if (activity.getLocalClassName().contentEquals("activity.LoginActivity")) {
				// For Online Scenario
				((LoginActivity) activityContext).username.setEnabled(true);
			}

			try{
				autoSyncEnabled = (boolean) EvidensApplication.prefs.getValue("isAutoSyncEnabled", 2);
			} catch (Exception ex) {
				EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),OfflineMessageReceiver.class.getSimpleName()+": onReceive",null,"Error");
			}
			// When online with sync enabled, a stopped service is started, and a running one is
			// stopped and started again so that it begins fresh now that the connection is back.
			if(autoSyncEnabled) {
				if (!isServiceRunning(AutoSyncCases.class, context))
					context.startService(new Intent(context, AutoSyncCases.class));
				else {
					Intent autoSyncIntent = new Intent(context, AutoSyncCases.class);
					context.stopService(autoSyncIntent);
					context.startService(autoSyncIntent);
					Log.d(OfflineMessageReceiver.class.getName(), "## Arlo OnLine called");
				}
			}
		} else { //Offline Mode

			try{
				autoSyncEnabled = (boolean) EvidensApplication.prefs.getValue("isAutoSyncEnabled", 2);
			} catch (Exception ex) {
				EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),OfflineMessageReceiver.class.getSimpleName()+": onReceive",null,"Error");
			}
			if(autoSyncEnabled) {
				if (isServiceRunning(AutoSyncCases.class, context)){
					context.stopService(new Intent(context, AutoSyncCases.class));
					Log.d(OfflineMessageReceiver.class.getName(), "## Arlo Offline called");
				}
			}

			offlineView.setVisibility(View.VISIBLE);
			//Message only
			if (activity.getLocalClassName().contentEquals("activity.LoginActivity")) {

				String encryptedUserIdFromPrefs = null;

				try {
					encryptedUserIdFromPrefs = (String) EvidensApplication.prefs.getValue(activityContext.getString(R.string.Username),
							3);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// Null means the read failed or found nothing, and the literal Not Available also
				// counts as no stored user; in both cases the username field is left as it was.
				if (encryptedUserIdFromPrefs != null && !encryptedUserIdFromPrefs.contentEquals("Not Available")) {
					// If user Id is present in the share prefernece, then decrypt the userid
					String decryptedUserId = AesCipher.decrypt("REPLACE_WITH_KEY", encryptedUserIdFromPrefs);
					// After decryption,show decryted userid by setting in text field view
					((LoginActivity) activityContext).username.setText(decryptedUserId);
					((LoginActivity) activityContext).username.setEnabled(true);
				}

				((TextView) offlineView).setText("No Internet Connection! Connect to internet to proceed");
			}
		}
	}
}
