/*
 * Runs as a started service that, on each start command, publishes every tab reference in
 * EvidensApplication.exceptionNames on a background thread and broadcasts the outcome of each one.
 * Work goes ahead only when NetworkChecker reports the device online and the shared list is
 * non-null and non-empty. Before the loop it resolves one location and address and reads the
 * survey id, and every reference in the batch reuses these values. For each reference it loads the
 * case responses from InspectionDao and passes them to SurveyPublisher. For non-failure results it
 * also writes a status back through the DAO. It then sends a broadcast whose action comes from
 * R.string.broadforcase, carrying the reference and a result string.
 */
package com.jalrato.breakin.inspection.services;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.IBinder;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.connection.GPSTracker;
import com.jalrato.breakin.inspection.connection.NetworkChecker;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.remote.SurveyPublisher;

import app.evidence.dto.CaseCreationList;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class UploadCasesService extends Service
{



    /**
     * Returning null means clients cannot bind to this service; it can only be started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /**
     * All work goes to a new thread so that network, geocoding and database calls stay off the
     * main thread. START_NOT_STICKY tells the system not to recreate the service if it is killed
     * before stopSelf is reached.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        new Thread() {
            @Override
            public void run() {

                try {
                    NetworkChecker checker = new NetworkChecker();
                    if(checker.isOnline())
                    {
                        if(EvidensApplication.exceptionNames != null && EvidensApplication.exceptionNames.size() > 0)
                        {

                            // These are the fallbacks used when a lookup fails: survey id 0,
                            // address "NA" and coordinates 0.0. They are passed unchanged to the
                            // DAO and the publisher.
                            int surveyId = 0;
                            String Address = "NA";
                            float currentLatitude = 0.0F,currentLongitude = 0.0F;
                            GPSTracker gps = new GPSTracker();
                            if (gps.canGetLocation()) {
                                try {
                                    Geocoder geocoder;
                                    List<Address> addresses;
                                    geocoder = new Geocoder(UploadCasesService.this, Locale.getDefault());
                                    // If getFromLocation throws, the coordinate assignments below
                                    // are skipped. Latitude and longitude then stay 0.0 even
                                    // though GPS had a fix.
                                    addresses = geocoder.getFromLocation(gps.getLatitude(), gps.getLongitude(), 1); // Here 1 represent max location result to returned
                                    if (addresses != null && addresses.size() > 0)
                                    {
                                        // The address joins the first two lines of the first
                                        // result with a comma, so lines "A" and "B" become "A,B".
                                        Address = addresses.get(0).getAddressLine(0) + "," + addresses.get(0).getAddressLine(1);
                                    }
                                    currentLatitude = (float) gps.getLatitude();
                                    currentLongitude = (float) gps.getLongitude();
                                } catch (Exception ex) {
                                    ErrorLogger.reportException(ex, getClass().getSimpleName());
                                    EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": onStartCommand", null, "Error");
                                }
                            }

                            try {
                                // The survey id is read once and shared by every reference in the
                                // batch; if the read fails it stays 0.
                                surveyId = InspectionDao.getInstance().getSurveyId();
                            }
                            catch (Exception ex)
                            {
                                ErrorLogger.reportException(ex, getClass().getSimpleName());
                                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": onStartCommand", null, "Error");
                            }

                            // i counts the references handled so far, so the service can stop
                            // itself after the last one.
                            int i = 0;
                            for (String tabReferenceNo : EvidensApplication.exceptionNames)
                            {
                                System.out.println("Selected Size : " + EvidensApplication.exceptionNames.size());
                                System.out.println("Tab Ref No : " + tabReferenceNo);
                                i++;

                                // If loading the responses fails, nothing is published and the
                                // reference is reported as failed.
                                CaseCreationList caseCreationList = new CaseCreationList();
                                boolean responsesLoaded = false;
                                try {
                                     caseCreationList = InspectionDao.getInstance().getCaseResponses(tabReferenceNo, surveyId, currentLatitude, currentLongitude);
                                     responsesLoaded = true;
                                }
                                catch (Exception ex)
                                {
                                    ErrorLogger.reportException(ex, getClass().getSimpleName());
                                    EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": onStartCommand", null, "Error");
                                }
                                SurveyPublisher publisher = new SurveyPublisher(UploadCasesService.this);

                                // When the responses failed to load, publishSurvey is not called
                                // and the literal "false" sends the reference down the failure
                                // branch. Of the publisher's returned strings, only "false" and
                                // "CustomException" are singled out; any other value counts as
                                // success.
                                String publishResult = responsesLoaded ? publisher.publishSurvey(tabReferenceNo, surveyId, tabReferenceNo, Address, caseCreationList) : "false";

                                // On failure no status is written through the DAO; only a
                                // broadcast with result "failed" is sent.
                                if("false".equals(publishResult))
                                {
                                    Intent supervisorSubmit = new Intent();
                                    supervisorSubmit.putExtra("tabReferenceNo", tabReferenceNo);
                                    supervisorSubmit.putExtra("result", "failed");
                                    supervisorSubmit.setAction(getResources().getString(R.string.broadforcase));
                                    UploadCasesService.this.sendBroadcast(supervisorSubmit);

                                }
                                else if("CustomException".equals(publishResult))
                                {
                                    // A CustomException result stores status 0 for the reference,
                                    // with the current time and a null source and code, then
                                    // broadcasts "CustomException". The broadcast goes out even if
                                    // the DAO update throws, because that error is only logged.
                                    long currentTime = Calendar.getInstance().getTimeInMillis();
                                    String source = null;
                                    String cosCode = null;
                                    try {
                                        InspectionDao.getInstance().updateStatusForTabReference(0, tabReferenceNo, currentTime,source, cosCode);
                                    }
                                    catch (Exception ex)
                                    {
                                        ErrorLogger.reportException(ex, getClass().getSimpleName());
                                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": onStartCommand", null, "Error");
                                    }

                                    Intent supervisorSubmit = new Intent();
                                    supervisorSubmit.putExtra("tabReferenceNo", tabReferenceNo);
                                    supervisorSubmit.putExtra("result", "CustomException");
                                    supervisorSubmit.setAction(getResources().getString(R.string.broadforcase));
                                    UploadCasesService.this.sendBroadcast(supervisorSubmit);
                                }
                                else {

                                    // Any other publish result is treated as success: status 4 is
                                    // stored and "success" is broadcast. As above, a DAO error is
                                    // logged and the broadcast is still sent.
                                    long currentTime = Calendar.getInstance().getTimeInMillis();
                                    String source = null;
                                    String cosCode = null;

                                    try {
                                        InspectionDao.getInstance().updateStatusForTabReference(4, tabReferenceNo, currentTime,
                                                source, cosCode);
                                    } catch (Exception ex) {
                                        ErrorLogger.reportException(ex, getClass().getSimpleName());
                                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": onStartCommand", null, "Error");
                                    }

                                    Intent supervisorSubmit = new Intent();
                                    supervisorSubmit.putExtra("tabReferenceNo", tabReferenceNo);
                                    supervisorSubmit.putExtra("result", "success");
                                    supervisorSubmit.setAction(getResources().getString(R.string.broadforcase));
                                    UploadCasesService.this.sendBroadcast(supervisorSubmit);
                                }

                                // The service stops once i equals the list size, which is after
                                // the last reference: with three references, stopSelf runs at the
                                // end of the third iteration. The size is read again on every
                                // pass.
                                if(EvidensApplication.exceptionNames.size() == i)
                                {
                                    System.out.println("Service Stopped");
                                    UploadCasesService.this.stopSelf();
                                }

                            }
                        }}
                }
                catch (Exception ex)
                {
                    // This catches anything thrown outside the inner handlers, such as from
                    // NetworkChecker, SurveyPublisher or the broadcast code, and it ends the rest
                    // of the batch.
                    ErrorLogger.reportException(ex, getClass().getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": onStartCommand", null, "Error");
                }

            }
        }.start();
        return START_NOT_STICKY;
    }
}
