/*
 * Takes latitude and longitude from each incoming intent and sends them, with the device id, to
 * the server set in R.string.serviceurl. The call runs on a new thread, which keeps the network
 * request off the thread that runs onReceive.
 */
package com.jalrato.breakin.inspection.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.helper.DeviceInfo;

import app.evidence.dto.RetailServiceClient;

public class LocationReceiver extends BroadcastReceiver {

	Double latitude, longitude;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			//Geo Located
			latitude = intent.getExtras().getDouble(context.getString(R.string.intent_latitude));
			longitude = intent.getExtras().getDouble(context.getString(R.string.intent_longitude));
		}
		// Make a thread call
		new Thread() {
			@Override
			public void run() {

				// WS Call - GPS co-ordinates to the server
				RetailServiceClient retailServiceClient = new RetailServiceClient(context);
				retailServiceClient.setServiceUrl(context.getString(R.string.serviceurl));

				// Coordinates are narrowed from double to float, and Bundle.getDouble gives 0.0
				// for a missing key.
				retailServiceClient.insertDeviceLocation(DeviceInfo.deviceId, latitude.floatValue(), longitude.floatValue());
			}
		}.start();
	}
}
