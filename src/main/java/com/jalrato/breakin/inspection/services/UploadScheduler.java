/*
 * Queues a single-case upload on the shared EvidensApplication.executor and tracks pending tasks
 * in the static EvidensApplication.count. Creating an UploadTask raises the count under a lock on
 * EvidensApplication.class. After an online upload attempt the task lowers the count and shuts the
 * executor down when it reaches zero. The task gathers location, address and survey id, loads the
 * case responses and hands them to CaseMediaUploader. On success it deletes the case's history row
 * and broadcasts an upload notice.
 */
package com.jalrato.breakin.inspection.services;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.adapter.CaseListAdapter;
import com.jalrato.breakin.inspection.connection.GPSTracker;
import com.jalrato.breakin.inspection.connection.NetworkChecker;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.remote.CaseMediaUploader;

import app.evidence.dto.CaseCreationList;

import java.util.List;
import java.util.Locale;

public class UploadScheduler
{

    /**
     * The task is built on the caller's thread, which raises the pending count, before it is
     * submitted. The count therefore already includes this task by the time it runs.
     */
    public void schedule(CaseListAdapter handler, Context context, String tabReferenceNo)
    {
        UploadTask task = new UploadTask(context, tabReferenceNo);
        EvidensApplication.executor.execute(task);
    }

    private class UploadTask implements Runnable
    {
        String referenceNo;

        Context context;
        public UploadTask(Context context, String tabReferenceNo)
        {
            this.referenceNo = tabReferenceNo;
            this.context = context;
            // The increment happens in the constructor, under the same class lock as the
            // decrement. This keeps the counter from reaching zero while a task that has been
            // created is still waiting in the queue.
            synchronized (EvidensApplication.class) {
                EvidensApplication.count+= 1;
            }
        }

        public void upload(){

            try {
                NetworkChecker checker = new NetworkChecker();
                if (checker.isOnline()) {
                    int surveyId = 0;
                    String Address = "NA";
                    float currentLatitude = 0.0F, currentLongitude = 0.0F;
                    GPSTracker gps = new GPSTracker();
                    if (gps.canGetLocation()) {
                        try {
                            Geocoder geocoder;
                            List<Address> addresses;
                            currentLatitude = (float) gps.getLatitude();
                            currentLongitude = (float) gps.getLongitude();
                            geocoder = new Geocoder(context, Locale.getDefault());
                            addresses = geocoder.getFromLocation(gps.getLatitude(), gps.getLongitude(), 1); // Here 1 represent max location result to returned
                            if (addresses != null && addresses.size() > 0)
                            {
                                Address = addresses.get(0).getAddressLine(0) + "," + addresses.get(0).getAddressLine(1);
                            }
                            // The coordinates are set before geocoding, so a geocoder exception
                            // keeps the GPS position.
                        } catch (Exception ex) {
                            ErrorLogger.reportException(ex, getClass().getSimpleName());
                            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": processCommand", null, "Error");
                        }
                    }
                    // The survey id defaults to 0 when the DAO read throws. That 0 then goes into
                    // both the response query and the uploader.
                    try {
                        surveyId = InspectionDao.getInstance().getSurveyId();
                    } catch (Exception ex) {
                        ErrorLogger.reportException(ex, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": processCommand", null, "Error");
                    }
                    // If loading the responses fails, the upload is skipped and the history is
                    // kept.
                    CaseCreationList caseCreationList = new CaseCreationList();
                    boolean responsesLoaded = false;
                    try {
                        caseCreationList = InspectionDao.getInstance().getCaseResponses(this.referenceNo, surveyId, currentLatitude, currentLongitude);
                        responsesLoaded = true;
                    } catch (Exception ex) {
                        ErrorLogger.reportException(ex, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": processCommand", null, "Error");
                    }
                    CaseMediaUploader caseMediaUploader = new CaseMediaUploader(this.context, surveyId, this.referenceNo, Address, caseCreationList);
                    // The && short-circuits, so uploadCase is never called after a failed load and
                    // the attempt counts as unsuccessful. The uploader is still constructed,
                    // holding the empty list.
                    boolean uploadStatus = responsesLoaded && caseMediaUploader.uploadCase();
                    if (uploadStatus)
                    {
                        try {
                            // History is removed only after a successful upload. If the deletion
                            // or the broadcast throws, the exception is only printed, and the
                            // counter update below still runs.
                            InspectionDao.getInstance().deleteCaseHistory(DatabaseSchema.caseHistoryTable, this.referenceNo);
                            Intent intent = new Intent(this.context.getString(R.string.broadcastuploadservice));
                            intent.putExtra("fromPackage", this.context.getString(R.string.application_name));
                            // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in
                            // apps that are in the stopped state.
                            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            this.context.sendBroadcast(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // The decrement and the zero check happen under one lock, so two tasks
                    // finishing together cannot both see a non-zero count and skip the shutdown.
                    synchronized (EvidensApplication.class) {
                        EvidensApplication.count-=1;
                        if(EvidensApplication.count == 0)
                        {
                            EvidensApplication.executor.shutdown();
                        }
                    }
                }
            } catch (Exception ex) {
                ErrorLogger.reportException(ex, UploadTask.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), UploadTask.class.getSimpleName() + ": processCommand", null, "Error");
            }
        }

        /**
         * run only delegates to upload, and upload catches Exception, so exceptions of that kind
         * never reach the executor.
         */
        @Override
        public void run() {
            upload();
        }
    }
}
