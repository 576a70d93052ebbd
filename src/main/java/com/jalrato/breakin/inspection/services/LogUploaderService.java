/*
 * An IntentService whose onHandleIntent takes no action on any intent it receives.
 */
package com.jalrato.breakin.inspection.services;

import android.app.IntentService;
import android.content.Intent;

public class LogUploaderService extends IntentService {


    public LogUploaderService() {
        super(null);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
}
