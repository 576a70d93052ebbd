/*
 * Answers the caller's ResultReceiver: when the intent says it came from the "completed" fragment,
 * the receiver's handler first removes the given case reference, then the receiver is sent
 * RESULT_OK with a bundle echoing the foo extra.
 */
package com.jalrato.breakin.inspection.services;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

public class DownloadCasesService extends IntentService {

    public DownloadCasesService() {
        super("DownloadCasesService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        ResultReceiver receiver = intent.getParcelableExtra("receiver");

        String foo = intent.getStringExtra("foo");
        String fromFragmentStringName = intent.getStringExtra("fromFragment");
        String tabReferenceNo = intent.getStringExtra("tabReferenceNo");

        // The value tested matches the fromFragment extra that UploadCasesIntentService puts on
        // its broadcasts.
        if(fromFragmentStringName !=null && fromFragmentStringName.equals("completed")){
            if(receiver instanceof ResultCallbackReceiver && ((ResultCallbackReceiver) receiver).handler !=null){
                ((ResultCallbackReceiver) receiver).handler.removeItem(tabReferenceNo);
            }
        }



        Bundle bundle = new Bundle();

        /*
         * Sends final result
         */
        bundle.putString("resultValue", "My Result Value. Passed in: " + foo);
        receiver.send(Activity.RESULT_OK, bundle);
    }

}
