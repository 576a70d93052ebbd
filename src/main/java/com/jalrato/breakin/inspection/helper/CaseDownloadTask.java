/*
 * Downloads the rejected cases for the local investigator and merges them into the local
 * inspection database, with a pull-to-refresh spinner and a list adapter around the work.
 * onPreExecute starts the spinner. doInBackground then reads the investigator code and survey id
 * from the database, fetches flat records from the service and groups them by case number into
 * InspectionData objects. For each case it asks the DAO whether the case exists locally, then
 * updates, partly fills or fully inserts case-master, response and media-mapping rows.
 * onPostExecute refreshes the adapter, stops the spinner, resets a stored priority selection and
 * calls the finish listener. investigatorId and dataVersion are set in doInBackground before any
 * row is written, and the helper methods read them.
 */
package com.jalrato.breakin.inspection.helper;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.SparseArray;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.adapter.CaseListAdapter;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.drawing.SurveyRecord;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.utils.Callback2;
import app.evidence.dto.RetailServiceClient;
import app.model.ImageInfo;
import app.model.InspectionData;
import app.model.InspectionRecord;
import app.model.Investigator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Background task that takes no useful progress or result values: doInBackground always returns
 * the string "false", and onPostExecute does not look at it. Construct it on the UI thread and run
 * it once, as with any AsyncTask.
 */
@SuppressLint("DefaultLocale")
public class CaseDownloadTask extends AsyncTask<String, String, String>
    {
    /**
     * Used for string resources, file-path folder names, shared preferences and the service
     * client.
     */
    Context appContext;
    /**
     * Adapter refreshed in onPostExecute once the database has been updated; it is used without a
     * null check, so it must not be null.
     */
    CaseListAdapter callback;
    /**
     * Optional spinner. It is switched on in onPreExecute and off in onPostExecute, and both calls
     * skip it when it is null.
     */
    SwipeRefreshLayout refreshLayout;
    /**
     * Starts empty and is replaced with an investigator code in doInBackground. If the
     * investigator lookup fails or returns no rows, it stays empty, and that empty code is still
     * sent to the service and written to case-master rows.
     */
    String investigatorId = "";
    /**
     * Survey id read from the database in doInBackground and written as the form id of response
     * rows and the survey id of new case-master rows. It stays null if that read fails, so the
     * writers must run after the read.
     */
    Double dataVersion;
    /**
     * Analytics tracker set up in the constructor and used in doInBackground to report how many
     * rejected cases were found.
     */
    private Tracker tracker;
    /**
     * Optional callback run at the very end of onPostExecute, after the adapter and spinner have
     * been updated.
     */
    private Callback2 finishListener;

    /**
     * Only stores the collaborators and prepares the tracker; no network or database work happens
     * until the task is executed.
     */
    public CaseDownloadTask(Context appContext, SwipeRefreshLayout refreshLayout, CaseListAdapter callback, int surveyId, Callback2 finishListener)
        {
        this.appContext = appContext;
        this.refreshLayout = refreshLayout;
        this.callback = callback;
        this.finishListener = finishListener;

        // The application object is reached through getApplicationContext, so any Context from the
        // same app works here, including an Activity.
        EvidensApplication application = (EvidensApplication) appContext.getApplicationContext();
        tracker = application.getTracker(EvidensApplication.TrackerId.APP_TRACKER);
        // Tags every hit from this tracker with the device id and the rejected-cases screen name
        // before any event is sent.
        tracker.setAppInstallerId(DeviceInfo.deviceId);
        tracker.setScreenName(appContext.getString(R.string.ga_rejected_fragment));
        }

    /**
     * Writes one image-mapping row per media-bearing field response of a case, under the given tab
     * reference. The local path is chosen from the field's control type and the media file name.
     * Every row goes through ensureFieldImageMapping, keyed by tab reference, field id and media
     * index. Field types other than the seven handled here are passed over without a log entry.
     */
    private void processMediaDetails(String tabRefNo, InspectionData inspectionData)
        {

        // SparseArray iteration by position visits the field ids in ascending key order, whatever
        // order they were added in.
        for (int i = 0; i < inspectionData.fieldTypes.size(); i++)
            {
            // The key at each position is the field id; the same id indexes fieldResponses,
            // latitudes and longitudes.
            int fieldId = inspectionData.fieldTypes.keyAt(i);
            String fieldType = inspectionData.fieldTypes.get(fieldId);

            // Fields whose control type is null are logged once each, and their responses are
            // skipped.
            if (fieldType != null)
                {
                // A field with a type but no responses, or an empty list, produces no rows.
                List<SurveyRecord> records = inspectionData.fieldResponses.get(fieldId);
                if (records != null && records.size() > 0)
                    {
                    // Each response to the same field becomes its own row, told apart by its
                    // mediaIndex.
                    for (SurveyRecord record : records)
                        {
                        String mediaName = record.mediaName;
                        // Per-case media root: cache directory + app folder name + tab reference +
                        // separator. For example, tab reference T1 gives <cache><appfolder>T1/,
                        // and an image then goes under <cache><appfolder>T1/Images/. Signatures
                        // use a different root.
                        String targetFolderPath = FileCacheHelper.getCacheDirPath() + appContext.getResources().getString(R.string.appfolder) + tabRefNo + File.separator;

                        // A response without a media name is logged and produces no row.
                        if (mediaName != null)
                            {
                            // All control-type checks ignore case, so "imagecontrol" and
                            // "ImageControl" are treated alike.
                            if (fieldType.equalsIgnoreCase("ImageControl"))
                                {
                                // A plain image goes straight into the Images folder, and the
                                // marked-image path is left empty.
                                String path = targetFolderPath + "Images" + File.separator + mediaName;

                                // Put column values to insert query
                                ContentValues values = new ContentValues();
                                // Every branch fills the same base columns (tab reference, field
                                // id, the field's latitude and longitude, media index,
                                // last-updated time), so rows written here look alike apart from
                                // their paths.
                                values.put(DatabaseSchema.fieldImageProposerId, tabRefNo);
                                values.put(DatabaseSchema.fieldImageFieldId, fieldId);
                                values.put(DatabaseSchema.fieldImageLatitude, inspectionData.latitudes.get(fieldId));
                                values.put(DatabaseSchema.fieldImageLongitude, inspectionData.longitudes.get(fieldId));
                                values.put(DatabaseSchema.fieldImageCount, record.mediaIndex);
                                values.put(DatabaseSchema.fieldImagePath, path);
                                values.put(DatabaseSchema.fieldImageMarkedImagePath, "");
                                // Stored empty for every downloaded row in this method; nothing
                                // here checks whether the file is present on the device.
                                values.put(DatabaseSchema.fieldImageMediaExistsLocal, "");
                                values.put(DatabaseSchema.sectionLastUpdatedOnAlias, record.getLastUpdatedOn());
                                values.put(DatabaseSchema.fieldImageRemoteFilePath, record.remoteImagePath);

                                // The DAO call is keyed by tab reference, field id and media
                                // index, so each response's mediaIndex sets which row it fills.
                                InspectionDao.getInstance().ensureFieldImageMapping(tabRefNo, fieldId, record.mediaIndex, values);
                                }
                            else if (fieldType.equalsIgnoreCase("ImageMarker") || (fieldType.equalsIgnoreCase("ImageRotator")) || (fieldType.equalsIgnoreCase("MapControl")))
                                {
                                // Put column values to Insert query
                                ContentValues values = new ContentValues();
                                values.put(DatabaseSchema.fieldImageProposerId, tabRefNo);
                                values.put(DatabaseSchema.fieldImageFieldId, fieldId);
                                values.put(DatabaseSchema.fieldImageLatitude, inspectionData.latitudes.get(fieldId));
                                values.put(DatabaseSchema.fieldImageLongitude, inspectionData.longitudes.get(fieldId));
                                values.put(DatabaseSchema.fieldImageCount, record.mediaIndex);
                                values.put(DatabaseSchema.fieldImageMediaExistsLocal, "");
                                values.put(DatabaseSchema.sectionLastUpdatedOnAlias, record.getLastUpdatedOn());
                                values.put(DatabaseSchema.fieldImageRemoteFilePath, record.remoteImagePath);


                                // "unmarkedImage" contains "markedImage" as a substring, so the
                                // second test keeps unmarked names out of this branch. For
                                // example, "x_markedImage_2.jpg" comes here, while
                                // "x_unmarkedImage_2.jpg" goes to the next branch.
                                if (mediaName.contains("markedImage") && (!mediaName.contains("unmarkedImage")))
                                    {
                                    //server image (marked image)
                                    String path = targetFolderPath + "Images" + appContext.getString(R.string.markedfolder) + File.separator + mediaName;
                                    values.put(DatabaseSchema.fieldImageMarkedImagePath, path);
                                    // The server sends only the marked name, and the matching
                                    // unmarked file name is formed by substitution.
                                    // "x_markedImage_2.jpg" becomes "x_unmarkedImage_2.jpg",
                                    // stored under the unmarked folder and recorded as the plain
                                    // image path.
                                    String localImageName = mediaName.replace("markedImage", "unmarkedImage");
                                    //server image (unmarked image)
                                    String unMarkedImagePath = targetFolderPath + "Images" + appContext.getString(R.string.unmarkedfolder) + File.separator + localImageName;
                                    values.put(DatabaseSchema.fieldImagePath, unMarkedImagePath);
                                    }
                                else if (mediaName.contains("unmarkedImage"))
                                    {
                                    // An unmarked image alone gets only the plain path, and the
                                    // marked path is cleared. A name containing neither word
                                    // reaches the DAO without either path column.
                                    String unMarkedImagePath = targetFolderPath + "Images" + appContext.getString(R.string.unmarkedfolder) + File.separator + mediaName;
                                    values.put(DatabaseSchema.fieldImagePath, unMarkedImagePath);
                                    values.put(DatabaseSchema.fieldImageMarkedImagePath, "");
                                    }

                                InspectionDao.getInstance().ensureFieldImageMapping(tabRefNo, fieldId, record.mediaIndex, values);
                                }
                            else if (fieldType.equalsIgnoreCase("Media Control"))
                                {
                                // In this mixed control, the folder is chosen from the file
                                // extension. The test is case-sensitive, so ".JPG" does not match
                                // and falls through to the unidentified branch.
                                String path;
                                // Put column values to Insert query
                                ContentValues values = new ContentValues();
                                values.put(DatabaseSchema.fieldImageProposerId, tabRefNo);
                                values.put(DatabaseSchema.fieldImageFieldId, fieldId);
                                values.put(DatabaseSchema.fieldImageLatitude, inspectionData.latitudes.get(fieldId));
                                values.put(DatabaseSchema.fieldImageLongitude, inspectionData.longitudes.get(fieldId));
                                values.put(DatabaseSchema.fieldImageCount, record.mediaIndex);
                                values.put(DatabaseSchema.fieldImageMarkedImagePath, "");
                                values.put(DatabaseSchema.fieldImageMediaExistsLocal, "");
                                values.put(DatabaseSchema.sectionLastUpdatedOnAlias, record.getLastUpdatedOn());
                                values.put(DatabaseSchema.fieldImageRemoteFilePath, record.remoteImagePath);

                                // Extension to folder mapping: .jpg goes to Images, .mp3 to Audio,
                                // and .mp4 to Videos.
                                if (mediaName.endsWith(".jpg"))
                                    {
                                    path = targetFolderPath + "Images" + File.separator + mediaName;
                                    values.put(DatabaseSchema.fieldImagePath, path);
                                    }
                                else if (mediaName.endsWith(".mp3"))
                                    {
                                    path = targetFolderPath + "Audio" + File.separator + mediaName;
                                    values.put(DatabaseSchema.fieldImagePath, path);
                                    }
                                else if (mediaName.endsWith(".mp4"))
                                    {
                                    path = targetFolderPath + "Videos" + File.separator + mediaName;
                                    values.put(DatabaseSchema.fieldImagePath, path);
                                    }
                                else
                                    {
                                    // An unknown extension is only logged. The row below is still
                                    // sent to the DAO, but without a local path column.
                                    ErrorLogger.reportMessage(" : getMediaDetailsForCase" + "Unidentified media name ends with : " + mediaName, CaseDownloadTask.class.getSimpleName());
                                    EvidensApplication.appConfig.log(null, CaseDownloadTask.class.getSimpleName() + " : " + "getMediaDetailsForCase", "Unidentified media name ends with : " + mediaName, "Error");

                                    }
                                // Runs for every extension, including the unidentified one.
                                InspectionDao.getInstance().ensureFieldImageMapping(tabRefNo, fieldId, record.mediaIndex, values);
                                }
                            else if (fieldType.equalsIgnoreCase("VideoControl"))
                                {
                                // Video files go to the Videos folder. Unlike the other branches,
                                // the remote path is taken from the record's remote video path.
                                String path = targetFolderPath + "Videos" + File.separator + mediaName;

                                // Put column values to insert query
                                ContentValues values = new ContentValues();
                                values.put(DatabaseSchema.fieldImageProposerId, tabRefNo);
                                values.put(DatabaseSchema.fieldImageFieldId, fieldId);
                                values.put(DatabaseSchema.fieldImageLatitude, inspectionData.latitudes.get(fieldId));
                                values.put(DatabaseSchema.fieldImageLongitude, inspectionData.longitudes.get(fieldId));
                                values.put(DatabaseSchema.fieldImageCount, record.mediaIndex);
                                values.put(DatabaseSchema.fieldImagePath, path);
                                values.put(DatabaseSchema.fieldImageMarkedImagePath, "");
                                values.put(DatabaseSchema.fieldImageMediaExistsLocal, "");
                                values.put(DatabaseSchema.sectionLastUpdatedOnAlias, record.getLastUpdatedOn());
                                // remoteVideoPath rather than remoteImagePath is the remote column
                                // source for this control type.
                                values.put(DatabaseSchema.fieldImageRemoteFilePath, record.remoteVideoPath);

                                InspectionDao.getInstance().ensureFieldImageMapping(tabRefNo, fieldId, record.mediaIndex, values);
                                }
                            else if (fieldType.equalsIgnoreCase("AudioControl"))
                                {
                                // Audio files go to the Audio folder. The columns written here do
                                // not include a remote file path.
                                String path = targetFolderPath + "Audio" + File.separator + mediaName;

                                // Put column values to insert query
                                ContentValues values = new ContentValues();
                                values.put(DatabaseSchema.fieldImageProposerId, tabRefNo);
                                values.put(DatabaseSchema.fieldImageFieldId, fieldId);
                                values.put(DatabaseSchema.fieldImageLatitude, inspectionData.latitudes.get(fieldId));
                                values.put(DatabaseSchema.fieldImageLongitude, inspectionData.longitudes.get(fieldId));
                                values.put(DatabaseSchema.fieldImageCount, record.mediaIndex);
                                values.put(DatabaseSchema.fieldImagePath, path);
                                values.put(DatabaseSchema.fieldImageMarkedImagePath, "");
                                values.put(DatabaseSchema.sectionLastUpdatedOnAlias, record.getLastUpdatedOn());
                                values.put(DatabaseSchema.fieldImageMediaExistsLocal, "");

                                // Same keyed DAO call as the other branches, so a repeated
                                // download for the same field and index targets the same mapping.
                                InspectionDao.getInstance().ensureFieldImageMapping(tabRefNo, fieldId, record.mediaIndex, values);
                                }
                            else if (fieldType.equalsIgnoreCase("Signature"))
                                {
                                // Set the media path
                                String mediaPath = FileCacheHelper.getCacheDirPath() + appContext.getResources().getString(R.string.appfolder) + "Signatures" + File.separator + tabRefNo + File.separator + mediaName;

                                // Set media details
                                ContentValues mediaValues = new ContentValues();
                                // Signature files sit under a shared Signatures folder with a
                                // sub-folder per tab reference
                                // (<cache><appfolder>Signatures/T1/<name>), not under the per-case
                                // root built above. The remote path comes from
                                // remoteSignaturePath.
                                mediaValues.put(DatabaseSchema.fieldImageProposerId, tabRefNo);
                                mediaValues.put(DatabaseSchema.fieldImageFieldId, fieldId);
                                mediaValues.put(DatabaseSchema.fieldImageLatitude, inspectionData.latitudes.get(fieldId));
                                mediaValues.put(DatabaseSchema.fieldImageLongitude, inspectionData.longitudes.get(fieldId));
                                mediaValues.put(DatabaseSchema.fieldImageCount, record.mediaIndex);
                                mediaValues.put(DatabaseSchema.fieldImagePath, mediaPath);
                                mediaValues.put(DatabaseSchema.fieldImageMarkedImagePath, "");
                                mediaValues.put(DatabaseSchema.fieldImageMediaExistsLocal, "");
                                mediaValues.put(DatabaseSchema.sectionLastUpdatedOnAlias, record.getLastUpdatedOn());
                                mediaValues.put(DatabaseSchema.fieldImageRemoteFilePath, record.remoteSignaturePath);

                                // Add media details to database
                                InspectionDao.getInstance().ensureFieldImageMapping(tabRefNo, fieldId, record.mediaIndex, mediaValues);
                                }
                            }
                        else
                            {
                            // Logged through both the error reporter and the app log, as every
                            // failure in this method is, with the "getMediaDetailsForCase" tag.
                            ErrorLogger.reportMessage(" : getMediaDetailsForCase" + "Media Name is Null", CaseDownloadTask.class.getSimpleName());
                            EvidensApplication.appConfig.log(null, CaseDownloadTask.class.getSimpleName() + " : " + "getMediaDetailsForCase", "Media Name is Null", "Error");

                            }
                        }
                    }
                }
            else
                {
                // A null control type skips the whole field, including all its responses.
                ErrorLogger.reportMessage(" : getMediaDetailsForCase" + "Field Type is Null", CaseDownloadTask.class.getSimpleName());
                EvidensApplication.appConfig.log(null, CaseDownloadTask.class.getSimpleName() + " : " + "getMediaDetailsForCase", "Field Type is Null", "Error");

                }

            }
        }

    /**
     * Builds a complete local copy of a case the DAO reports as not existing locally. It writes
     * one case-master row, then response rows and header snake rows for each field response, and
     * finally the media mappings through processMediaDetails. The tab reference written everywhere
     * is taken from the case's InspectionData, looked up in the map by caseRefNo.
     */
    private void insertCaseDetails(String tabRefNo, HashMap<String, InspectionData> caseNoInspectionDataMap, String caseRefNo, String previousSecName)
        {
        // One timestamp is taken up front and reused for the case-master row and every snake row
        // of this case.
        long timeNow = Calendar.getInstance().getTimeInMillis();
        // caseRefNo must be a key of the map; otherwise inspectionData is null and the first
        // getter below throws.
        InspectionData inspectionData = caseNoInspectionDataMap.get(caseRefNo);
        // Put values to insert query
        ContentValues caseMasterValues;
        caseMasterValues = new ContentValues();
        caseMasterValues.put(DatabaseSchema.caseMasterWebReferenceNo, caseRefNo);
        caseMasterValues.put(DatabaseSchema.caseMasterTabReferenceNo, caseNoInspectionDataMap.get(caseRefNo).getTabReferenceNo());
        caseMasterValues.put(DatabaseSchema.caseMasterSurveyId, dataVersion);
        // A new case starts in status 6 with TAT status 0 and the rejected flag set. The update
        // paths in doInBackground set the same status and flag.
        caseMasterValues.put(DatabaseSchema.caseMasterStatus, 6);
        caseMasterValues.put(DatabaseSchema.caseMasterTatStatus, 0);
        caseMasterValues.put(DatabaseSchema.caseMasterIsRejected, 1);
        // Rejected version is stored with a "V" prefix, so a rejected version of 2 is stored as
        // "V2".
        caseMasterValues.put(DatabaseSchema.caseMasterRejectedVersion, "V" + inspectionData.getRejectedVersion());
        caseMasterValues.put(DatabaseSchema.caseMasterRejectedComment, inspectionData.getRejectedComment());
        // Media is flagged as not yet downloaded for a freshly inserted case.
        caseMasterValues.put(DatabaseSchema.caseMasterIsMediaDownloaded, 0);

        // Case type is "Approval" when an approval number is present and not blank (compared
        // ignoring case against the empty string), and "BreakIn" when it is null or empty.
        if (inspectionData.getApprovalNo() != null && !inspectionData.getApprovalNo().equalsIgnoreCase(""))
            caseMasterValues.put(DatabaseSchema.caseMasterCaseType, "Approval");
        else
            caseMasterValues.put(DatabaseSchema.caseMasterCaseType, "BreakIn");

        caseMasterValues.put(DatabaseSchema.caseMasterInvCode, investigatorId);
        caseMasterValues.put(DatabaseSchema.caseMasterSecLastUpdatedOn, timeNow);
        // The cloud flag is "Cloud" only if one of the case's ImageControl records carried the
        // title "Cloud" while grouping; otherwise it keeps whatever InspectionData holds by
        // default.
        caseMasterValues.put(DatabaseSchema.caseMasterIsFtpCloud, inspectionData.getFtpCloud());

        // The single case-master row is wrapped in a list because both DAO insert calls below take
        // a list of rows.
        List<ContentValues> contentValues = new ArrayList<>();
        contentValues.add(caseMasterValues);
        // The same one-row list is passed to both bulk insert methods of the DAO, one after the
        // other.
        InspectionDao.getInstance().insertAllRecords(contentValues);
        InspectionDao.getInstance().insertAllRows(contentValues);

        // Header fields also get a snake table entry
        List<ImageInfo> listImageInfo = InspectionDao.getInstance().getIsHeaderFields();
        // Field ids are matched against the sequence numbers of the header fields. The response
        // rows are written inside this block, so they depend on the header list being non-empty.
        if (listImageInfo != null && listImageInfo.size() > 0)
            {
            // Collects the header sequences into a list so each field id can be tested with
            // contains. This is a linear scan, which is cheap for a small header list.
            List<Integer> isHeaderFields = new ArrayList<>();
            for (ImageInfo imgInfo : listImageInfo)
                isHeaderFields.add(imgInfo.getSequence());

            // Visits every field that has responses, in ascending field-id order, which is how
            // SparseArray iterates.
            for (int i = 0; i < inspectionData.fieldResponses.size(); i++)
                {
                int fieldId = inspectionData.fieldResponses.keyAt(i);
                List<SurveyRecord> records = inspectionData.fieldResponses.get(fieldId);
                if (records != null && records.size() > 0)
                    {
                    for (SurveyRecord record : records)
                        {
                        // Each response value is written to the error reporter and to the app log
                        // at Debug level before it is stored.
                        ErrorLogger.reportMessage(" : doInBackground" + record.getResponse(), CaseDownloadTask.class.getSimpleName());
                        EvidensApplication.appConfig.log(null, CaseDownloadTask.class.getSimpleName() + " : " + "doInBackground", record.getResponse(), "Debug");

                        // The list id comes from the record and is written to the response row.
                        // The partial-exist path in doInBackground writes 0 instead.
                        int listId = record.getListId();
                        // For header fields, each response also gets a snake-table row with empty
                        // updater, date and place columns, stamped with timeNow.
                        if (isHeaderFields.contains(fieldId))
                            {

                            // Put values to insert query
                            ContentValues snakeContentValues = new ContentValues();
                            snakeContentValues.put(DatabaseSchema.caseResponseCaseTabReferenceNo, caseNoInspectionDataMap.get(caseRefNo).getTabReferenceNo());
                            snakeContentValues.put(DatabaseSchema.caseResponseSnakeFldId, fieldId);
                            snakeContentValues.put(DatabaseSchema.caseResponseSnakeFldValue, record.getResponse());
                            snakeContentValues.put(DatabaseSchema.caseResponseSnakeLastUpdatedBy, "");
                            snakeContentValues.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, timeNow);
                            snakeContentValues.put(DatabaseSchema.caseResponseSnakeInvestigatedDate, "");
                            snakeContentValues.put(DatabaseSchema.caseResponseSnakeInvestigatedPlace, "");


                            InspectionDao.getInstance().insertRecord(DatabaseSchema.caseResponseSnakeTable, snakeContentValues);
                            }

                        // Put values to insert query
                        ContentValues responseMasterValues = new ContentValues();
                        // dataVersion becomes the form id of each response row; if the survey-id
                        // read failed in doInBackground, that value is null.
                        responseMasterValues.put(DatabaseSchema.responseMasterFormId, dataVersion);
                        responseMasterValues.put(DatabaseSchema.responseMasterProposerId, caseNoInspectionDataMap.get(caseRefNo).getTabReferenceNo());
                        responseMasterValues.put(DatabaseSchema.responseMasterFieldId, fieldId);
                        responseMasterValues.put(DatabaseSchema.responseMasterResponse, record.getResponse());
                        responseMasterValues.put(DatabaseSchema.responseMasterRemarks, "");
                        // Each response gets its own response-master row, so a field answered
                        // twice produces two rows with the same field id.
                        responseMasterValues.put(DatabaseSchema.responseMasterListId, listId);
                        responseMasterValues.put(DatabaseSchema.responseMasterIsMarked, "");
                        
                        InspectionDao.getInstance().insertRecord(DatabaseSchema.responseMasterTable, responseMasterValues);

                        }
                    }
                }
            }

        // Media mapping comes last, after the case-master and response rows for this case have
        // been written.
        processMediaDetails(caseNoInspectionDataMap.get(caseRefNo).getTabReferenceNo(), caseNoInspectionDataMap.get(caseRefNo));

        }

    // Download rejected cases on background thread
    @Override
    protected String doInBackground(String... request)
        {
        // Both start null, and each fetch below has its own try block, so a failure in one step is
        // logged and the task goes on with default values.
        List<InspectionRecord> records = null;
        List<Investigator> investigatorList = null;
        // Set app specific service url
        RetailServiceClient client = new RetailServiceClient(appContext);
        // The service address comes from a string resource and is applied before any request is
        // made.
        client.setServiceUrl(appContext.getString(R.string.serviceurl));
        // A failure in the investigator lookup leaves investigatorId empty; it is not an error for
        // the rest of the task.
        try
            {
            // The loop below keeps overwriting investigatorId, so with several investigator rows
            // the code of the last one is used.
            investigatorList = InspectionDao.getInstance().getInvestigatorDetails();
            if (investigatorList != null && investigatorList.size() > 0)
                {
                for (Investigator investigator : investigatorList)
                    {
                    investigatorId = investigator.getInvCode();
                    }

                investigatorList.get(0).getName();
                }
            }
        catch (Exception e)
            {
            ErrorLogger.reportException(e, CaseDownloadTask.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CaseDownloadTask.class.getSimpleName() + ": " + "doInBackground", null, "Error");
            }

        // The survey id is turned into text and parsed as a Double. If the DAO call or the parse
        // throws, dataVersion stays null and is still passed to the service call and the row
        // writers.
        try
            {
            // Get Survey Id
            dataVersion = Double.valueOf("" + InspectionDao.getInstance().getSurveyId());
            }
        catch (Exception e)
            {
            ErrorLogger.reportException(e, CaseDownloadTask.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CaseDownloadTask.class.getSimpleName() + ": " + "doInBackground", null, "Error");
            }

        // The service returns a flat list of records, one per field response, with the case number
        // in getSubcategory. If the call fails, records stays null and the task reports "not
        // found".
        try
            {
            // Read case data from the server
            records = client.getSendRejectedCases(investigatorId, dataVersion);
            }
        catch (Exception e)
            {
            // Network or service errors end up here and are only logged.
            ErrorLogger.reportException(e, CaseDownloadTask.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CaseDownloadTask.class.getSimpleName() + ": " + "doInBackground", null, "Error");
            }
        try
            {
            // Records are grouped by case number. The second map keys the same InspectionData by
            // media folder (getLocation), and it gets an entry only when a case is first seen.
            HashMap<String, InspectionData> caseNoInspectionDataMap = new HashMap<>();
            HashMap<String, InspectionData> mediaFolderInspectionDataMap = new HashMap<>();

            // A null or empty download leaves both maps empty, which leads to the "not found"
            // analytics event further down.
            if (records != null && records.size() > 0)
                {
                //Retrieve required details
                for (int i = 0; i < records.size(); i++)
                    {
                    // Grouping example: records (C1, field 10), (C1, field 10), (C2, field 4) give
                    // C1 {10: [r1, r2]} and C2 {4: [r3]}, so two cases are processed.
                    if (caseNoInspectionDataMap.containsKey(records.get(i).getSubcategory())) // if case No is exists
                        {
                        InspectionData tempInspectionData = caseNoInspectionDataMap.get(records.get(i).getSubcategory());
                        // The record id is narrowed to int to key the SparseArray; two records
                        // with the same id in one case share a response list.
                        if (tempInspectionData.fieldResponses.get((int) records.get(i).getRecordId()) != null)
                            {
                            List<SurveyRecord> survey = tempInspectionData.fieldResponses.get((int) records.get(i).getRecordId());
                            // Each downloaded record becomes a SurveyRecord carrying name,
                            // comments, timestamp, type, category and reference, with status
                            // forced to 1.
                            SurveyRecord surveyRecord = new SurveyRecord();
                            surveyRecord.setName(records.get(i).getName());
                            surveyRecord.setComments(records.get(i).getComments());
                            surveyRecord.setTimestamp(records.get(i).getTimestamp());
                            surveyRecord.setType(records.get(i).getType());
                            surveyRecord.setCategory(records.get(i).getCategory());
                            surveyRecord.setReference(records.get(i).getReference());
                            surveyRecord.setStatus(1);
                            survey.add(surveyRecord);
                            // Putting the same list back under the same key changes nothing in the
                            // map; the record was already appended to that list.
                            tempInspectionData.fieldResponses.put((int) records.get(i).getRecordId(), survey);
                            }
                        else
                            {
                            // The first record for a field in a known case starts a new
                            // one-element list under that field id.
                            List<SurveyRecord> survey = new ArrayList<>();
                            SurveyRecord surveyRecord = new SurveyRecord();
                            surveyRecord.setName(records.get(i).getName());
                            surveyRecord.setComments(records.get(i).getComments());
                            surveyRecord.setTimestamp(records.get(i).getTimestamp());
                            surveyRecord.setType(records.get(i).getType());
                            surveyRecord.setCategory(records.get(i).getCategory());
                            surveyRecord.setReference(records.get(i).getReference());
                            surveyRecord.setStatus(1);
                            survey.add(surveyRecord);
                            tempInspectionData.fieldResponses.put((int) records.get(i).getRecordId(), survey);
                            }

                        // Type, latitude and longitude are stored per field, so when a field
                        // repeats within a case, the last record's values overwrite the earlier
                        // ones.
                        tempInspectionData.fieldTypes.put((int) records.get(i).getRecordId(), records.get(i).getCode());
                        tempInspectionData.latitudes.put((int) records.get(i).getRecordId(), records.get(i).getLatitude());
                        tempInspectionData.longitudes.put((int) records.get(i).getRecordId(), records.get(i).getLongitude());
                        // The case status is overwritten by every record, so the final status is
                        // that of the case's last record. Non-empty remarks are appended after a
                        // line break, so status "Rejected" with remarks "blur" becomes
                        // "Rejected\nRemarks: blur".
                        if (records.get(i).getRemarks() != null && records.get(i).getRemarks().length() > 0)
                            tempInspectionData.setStatus(records.get(i).getStatus() + "\nRemarks: " + records.get(i).getRemarks());
                        else
                            tempInspectionData.setStatus(records.get(i).getStatus());
                        // Here "ImageControl" is matched with case-sensitive equals, unlike the
                        // ignore-case checks in processMediaDetails.
                        if (records.get(i).getCode() != null && records.get(i).getCode().equals("ImageControl"))
                            {
                            if (records.get(i).getTitle() != null)
                                {
                                // One ImageControl record titled "Cloud" sets the flag for the
                                // whole case, and later records do not clear it.
                                if (records.get(i).getTitle().equals("Cloud"))
                                    {
                                    tempInspectionData.setFtpCloud("Cloud");
                                    }
                                }
                            }

                        }
                                else
                        {
                        // The first record of a case creates its InspectionData and fixes the web
                        // reference, location, sequence and identifier from that record.
                        InspectionData inspectionData = new InspectionData();
                        inspectionData.setWebReferenceNo(records.get(i).getSubcategory());
                        inspectionData.setLocation(records.get(i).getLocation());
                        inspectionData.setSequence(records.get(i).getSequence());
                        inspectionData.setIdentifier(records.get(i).getIdentifier());

                        // Same status and remarks rule as for a known case; later records of the
                        // case overwrite this value.
                        if (records.get(i).getRemarks() != null && records.get(i).getRemarks().length() > 0)
                            inspectionData.setStatus(records.get(i).getStatus() + "\nRemarks: " + records.get(i).getRemarks());
                        else
                            inspectionData.setStatus(records.get(i).getStatus());

                        // The update time is stored as text produced by String.valueOf.
                        inspectionData.setUpdatedAt(String.valueOf(records.get(i).getUpdatedAt()));


                        // For a new InspectionData, the else branch below runs when no list exists
                        // yet for this field id.
                        if (inspectionData.fieldResponses.get((int) records.get(i).getRecordId()) != null)
                            {
                            List<SurveyRecord> surveyRecordList = inspectionData.fieldResponses.get((int) records.get(i).getRecordId());
                            SurveyRecord surveyRecord = new SurveyRecord();
                            surveyRecord.setName(records.get(i).getName());
                            surveyRecord.setComments(records.get(i).getComments());
                            surveyRecord.setTimestamp(records.get(i).getTimestamp());
                            surveyRecord.setType(records.get(i).getType());
                            surveyRecord.setCategory(records.get(i).getCategory());
                            surveyRecord.setReference(records.get(i).getReference());
                            surveyRecord.setStatus(1);
                            surveyRecordList.add(surveyRecord);
                            inspectionData.fieldResponses.put((int) records.get(i).getRecordId(), surveyRecordList);
                            }
                        else
                            {
                            // This branch creates a new list and also replaces fieldResponses with
                            // an empty SparseArray before adding the first entry, so it starts
                            // from no responses.
                            List<SurveyRecord> surveyRecordList = new ArrayList<>();
                            inspectionData.fieldResponses = new SparseArray<>();
                            SurveyRecord surveyRecord = new SurveyRecord();
                            surveyRecord.setName(records.get(i).getName());
                            surveyRecord.setComments(records.get(i).getComments());
                            surveyRecord.setTimestamp(records.get(i).getTimestamp());
                            surveyRecord.setType(records.get(i).getType());
                            surveyRecord.setCategory(records.get(i).getCategory());
                            surveyRecord.setReference(records.get(i).getReference());
                            surveyRecord.setStatus(1);
                            surveyRecordList.add(surveyRecord);
                            inspectionData.fieldResponses.put((int) records.get(i).getRecordId(), surveyRecordList);
                            }

                        // Per-field type, latitude and longitude are recorded for the first field
                        // of a new case, the same way as for known cases.
                        inspectionData.fieldTypes.put((int) records.get(i).getRecordId(), records.get(i).getCode());
                        inspectionData.latitudes.put((int) records.get(i).getRecordId(), records.get(i).getLatitude());
                        inspectionData.longitudes.put((int) records.get(i).getRecordId(), records.get(i).getLongitude());
                        // The identifier is set a second time from the same record, which leaves
                        // the value set above unchanged.
                        inspectionData.setIdentifier(records.get(i).getIdentifier());

                        // The cloud-title rule is applied to the case's first record too, so a
                        // first ImageControl record titled "Cloud" marks the case.
                        if (records.get(i).getCode() != null && records.get(i).getCode().equals("ImageControl"))
                            {
                            if (records.get(i).getTitle() != null)
                                {
                                if (records.get(i).getTitle().equals("Cloud"))
                                    {
                                    inspectionData.setFtpCloud("Cloud");
                                    }
                                }
                            }
                        // Registers the case under its case number so later records with the same
                        // subcategory take the known-case branch.
                        caseNoInspectionDataMap.put(records.get(i).getSubcategory(), inspectionData);
                        // Cases that share a location overwrite each other here, so this map can
                        // hold fewer entries than the case map. A null location still counts as a
                        // key, because HashMap allows a null key.
                        mediaFolderInspectionDataMap.put(records.get(i).getLocation(), inspectionData);
                        }

                    }
                }

            // Both key sets come from HashMaps, so the order cases are processed in is unspecified
            // and may differ from the download order.
            Set<String> uniqueCaseNumbersSet = caseNoInspectionDataMap.keySet();
            Set<String> uniqueMediaFoldersSet = mediaFolderInspectionDataMap.keySet();

            // The key sets are copied into lists so they can be walked in order below.
            List<String> caseNumbers = new ArrayList<>();
            List<String> mediaFolders = new ArrayList<>();
            caseNumbers.addAll(uniqueCaseNumbersSet);
            mediaFolders.addAll(uniqueMediaFoldersSet);

            // Every new case is added to both maps, so these two sizes are either both zero or
            // both positive, which is the same as testing whether anything was downloaded.
            if (caseNumbers.size() > 0 && mediaFolders.size() > 0)
                {
                // Reports one event with the number of distinct cases found, both in the label and
                // as the event value.
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(appContext.getString(R.string.ga_download_rejected_cases_category))
                        .setAction(appContext.getString(R.string.ga_download_rejected_cases_action))
                        .setLabel(caseNumbers.size() + " " + appContext.getString(R.string.ga_download_rejected_cases_label_found))
                        .setValue(caseNumbers.size())
                        .build());

                // Counter that pairs each case with a media-folder entry by position.
                int index = 0;
                for (String caseNumber : caseNumbers)
                    {
                    String previousSectionName = index < mediaFolders.size() ? mediaFolders.get(index) : "";
                    index++;

                    //Check specified case details exist in database or not
                    String responseTypeCode = InspectionDao.getInstance().getCaseExistStatus(caseNumber);
                    // The DAO answers with a status word for the case number. A null answer is
                    // only logged, and the loop moves on to the next case.
                    if (responseTypeCode != null)
                        {
                        // For "Exist" and "Inappropriate", the case already exists locally: only
                        // its case-master row is updated and its media mappings are refreshed. No
                        // response rows are added.
                        if (responseTypeCode.equals("Exist") || responseTypeCode.equals("Inappropriate"))
                            {
                            // The local tab reference is looked up from the web case number. If
                            // none is found, the case is skipped entirely.
                            String tabRefNo = InspectionDao.getInstance().getTabReferenceUsingWebReference(caseNumber);
                            if (tabRefNo != null)
                                {
                                // Each case takes its own timestamp for the last-updated column.
                                long timeNow = Calendar.getInstance().getTimeInMillis();
                                InspectionData inspectionData = caseNoInspectionDataMap.get(caseNumber);

                                // Mark the case as rejected
                                ContentValues values = new ContentValues();
                                // Same rejected status, flag, version and comment columns as a new
                                // insert, but this path marks media as already downloaded (1).
                                values.put(DatabaseSchema.caseMasterStatus, 6);
                                values.put(DatabaseSchema.caseMasterIsRejected, 1);
                                values.put(DatabaseSchema.caseMasterRejectedVersion, "V" + inspectionData.getRejectedVersion());
                                values.put(DatabaseSchema.caseMasterRejectedComment, inspectionData.getRejectedComment());
                                values.put(DatabaseSchema.caseMasterIsMediaDownloaded, 1);
                                values.put(DatabaseSchema.caseMasterInvCode, investigatorId);

                                // Same approval-number rule for the case type as in
                                // insertCaseDetails.
                                if (inspectionData.getApprovalNo() != null && !inspectionData.getApprovalNo().equalsIgnoreCase(""))
                                    values.put(DatabaseSchema.caseMasterCaseType, "Approval");
                                else
                                    values.put(DatabaseSchema.caseMasterCaseType, "BreakIn");

                                values.put(DatabaseSchema.caseMasterSecLastUpdatedOn, timeNow);
                                values.put(DatabaseSchema.caseMasterIsFtpCloud, inspectionData.getFtpCloud());
                                // The update is keyed by the tab reference found in the database.
                                InspectionDao.getInstance().updateCaseMaster(tabRefNo, values);
                                // Media mappings are written under the tab reference held by the
                                // downloaded InspectionData, not the one looked up from the
                                // database just above.
                                processMediaDetails(caseNoInspectionDataMap.get(caseNumber).getTabReferenceNo(), caseNoInspectionDataMap.get(caseNumber));
                                }
                            }
                        else if (responseTypeCode.equals("PartiallyExist"))
                            {
                            // Get tab reference number
                            String tabReferenceNumber = "";
                            // Several local rows may match; the loop keeps the code of the last
                            // one as the tab reference. With no rows it stays the empty string,
                            // which still passes the null check below.
                            List<app.model.SurveyRecord> caseReferences = InspectionDao.getInstance().getCorrespondingTabRef(caseNumber);
                            for (app.model.SurveyRecord caseReference : caseReferences)
                                tabReferenceNumber = caseReference.getCode();

                            // Only a null code from the last row skips the update and the response
                            // rows; the media step after this block still runs.
                            if (tabReferenceNumber != null)
                                {
                                long timeNow = Calendar.getInstance().getTimeInMillis();
                                InspectionData inspectionData = caseNoInspectionDataMap.get(caseNumber);

                                // Mark the case as rejected
                                // Put values to update query
                                ContentValues values = new ContentValues();
                                values.put(DatabaseSchema.caseMasterStatus, 6);
                                values.put(DatabaseSchema.caseMasterIsRejected, 1);
                                values.put(DatabaseSchema.caseMasterRejectedVersion, "V" + inspectionData.getRejectedVersion());
                                values.put(DatabaseSchema.caseMasterRejectedComment, inspectionData.getRejectedComment());
                                // A partially present case is marked as needing its media
                                // downloaded (0), unlike the "Exist" path.
                                values.put(DatabaseSchema.caseMasterIsMediaDownloaded, 0);
                                values.put(DatabaseSchema.caseMasterSecLastUpdatedOn, timeNow);

                                if (inspectionData.getApprovalNo() != null && !inspectionData.getApprovalNo().equalsIgnoreCase(""))
                                    values.put(DatabaseSchema.caseMasterCaseType, "Approval");
                                else
                                    values.put(DatabaseSchema.caseMasterCaseType, "BreakIn");

                                values.put(DatabaseSchema.caseMasterInvCode, investigatorId);
                                values.put(DatabaseSchema.caseMasterIsFtpCloud, inspectionData.getFtpCloud());

                                // The case-master update is keyed by the tab reference taken from
                                // the DAO rows.
                                InspectionDao.getInstance().updateCaseMaster(tabReferenceNumber, values);

                                // Walks the fields by type key and inserts every downloaded
                                // response again as a response-master row under the
                                // InspectionData's tab reference.
                                for (int i = 0; i < inspectionData.fieldTypes.size(); i++)
                                    {
                                    int key = inspectionData.fieldTypes.keyAt(i);
                                    // A field with a type but no responses adds nothing.
                                    List<SurveyRecord> records1 = inspectionData.fieldResponses.get(key);

                                    if (records1 != null && records1.size() > 0)
                                        {
                                        for (SurveyRecord record : records1)
                                            {
                                            // Put values to insert query
                                            ContentValues responseMasterValues = new ContentValues();
                                            // Response rows here carry the same form id
                                            // (dataVersion) as in insertCaseDetails.
                                            responseMasterValues.put(DatabaseSchema.responseMasterFormId, dataVersion);
                                            responseMasterValues.put(DatabaseSchema.responseMasterProposerId, caseNoInspectionDataMap.get(caseNumber).getTabReferenceNo());
                                            responseMasterValues.put(DatabaseSchema.responseMasterFieldId, key);
                                            responseMasterValues.put(DatabaseSchema.responseMasterResponse, record.getResponse());
                                            responseMasterValues.put(DatabaseSchema.responseMasterRemarks, "");
                                            // List id is written as 0 on this path, where
                                            // insertCaseDetails uses the record's own list id.
                                            responseMasterValues.put(DatabaseSchema.responseMasterListId, 0);
                                            responseMasterValues.put(DatabaseSchema.responseMasterIsMarked, "");
                                            values.put(DatabaseSchema.caseMasterSecLastUpdatedOn, timeNow);

                                            // Each response is inserted as a new row; nothing here
                                            // deletes earlier response rows for the case.
                                            InspectionDao.getInstance().insertRecord(DatabaseSchema.responseMasterTable, responseMasterValues);
                                            }
                                        }
                                    }
                                }
                            // Runs whether or not the update above happened, using the
                            // InspectionData's tab reference.
                            processMediaDetails(caseNoInspectionDataMap.get(caseNumber).getTabReferenceNo(), caseNoInspectionDataMap.get(caseNumber));
                            }

                        else if (responseTypeCode.equals("NotExist"))
                            {
                            // Insert new case details
                            try
                                {
                                // Get the next auto number from preference
                                long autoNumber = (Long) EvidensApplication.prefs.getValue(appContext.getString(R.string.autoNumber), 5);
                                // Reads the stored auto-number (type code 5) and writes it back
                                // incremented by one, so each new case advances the counter even
                                // though the insert below may still fail.
                                String inspectionCode2 = String.format("%04d", autoNumber);
                                // Next Auto Unique number for next record
                                EvidensApplication.prefs.put(appContext.getString(R.string.autoNumber), autoNumber + 1, 5);
                                // Capitalising the date pattern's hh would give 24-hour hours; as
                                // written, hh gives 12-hour hours, so morning and evening times
                                // share the same digits.
                                Date date = new Date();
                                SimpleDateFormat spd = new SimpleDateFormat("yyyyMMddhhmmss", Locale.ENGLISH);
                                SharedPreferences prefs = appContext.getSharedPreferences(appContext.getString(R.string.sharedpreference), Context.MODE_PRIVATE);
                                // Falls back to "00" when no logged-in investigator code is
                                // stored.
                                String loggedCode = prefs.getString(appContext.getString(R.string.loggedInInvCode), "00");

                                String inspectionCode = loggedCode + spd.format(date) + inspectionCode2;
                                // The whole case is written by insertCaseDetails, with the case
                                // number used as the map key.
                                insertCaseDetails(caseNoInspectionDataMap.get(caseNumber).getTabReferenceNo(), caseNoInspectionDataMap, caseNumber, "");

                                }
                            catch (Exception e)
                                {
                                // A failure while inserting one new case is printed and does not
                                // stop the remaining cases.
                                e.printStackTrace();
                                }
                            }

                        else if (responseTypeCode.equals("UnderInvestigation"))
                            {
                            // For a case already under investigation, its local data is left alone
                            // apart from the cloud flag below.
                            String tabReferenceNo = InspectionDao.getInstance().getTabReferenceUsingWebReference(caseNumber);
                            InspectionData inspectionData = caseNoInspectionDataMap.get(caseNumber);
                            // Save FTP cloud Flag
                            ContentValues contentvalues = new ContentValues();
                            // Only the FTP-cloud flag is written; status, rejected flag and
                            // responses stay as they are on the device.
                            contentvalues.put(DatabaseSchema.caseMasterIsFtpCloud, inspectionData.getFtpCloud());
                            // The update is keyed by the InspectionData's tab reference; the tab
                            // reference looked up above is not used for it.
                            InspectionDao.getInstance().updateCaseMaster(caseNoInspectionDataMap.get(caseNumber).getTabReferenceNo(), contentvalues);

                            // Logged at Error level so the skipped rejection shows up in both the
                            // error reporter and the app log.
                            ErrorLogger.reportMessage(" : doInBackground" + "Rejected case already under Investigation", getClass().getSimpleName());
                            EvidensApplication.appConfig.log(null, getClass().getSimpleName() + " : " + "doInBackground", "Rejected case already under Investigation", "Error");
                            }
                        }

                    else
                        {
                        // Status words other than the five handled above produce neither a row nor
                        // a log entry; only a null answer is logged here.
                        ErrorLogger.reportMessage(" : doInBackground" + "isCaseDetailsExistInDatabase returning NULL", getClass().getSimpleName());
                        EvidensApplication.appConfig.log(null, getClass().getSimpleName() + " : " + "doInBackground", "isCaseDetailsExistInDatabase returning NULL", "Error");

                        }
                    }
                } else {
                // Sent whenever nothing was downloaded, including when the service call failed and
                // records stayed null.
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(appContext.getString(R.string.ga_download_rejected_cases_category))
                        .setAction(appContext.getString(R.string.ga_download_rejected_cases_action))
                        .setLabel(appContext.getString(R.string.ga_download_rejected_cases_label_not_found))
                        .build());
            }
            }
        catch (Exception e)
            {
            // Any runtime error during grouping or writing ends the loop for the remaining cases
            // and is logged here; rows already written stay in the database.
            ErrorLogger.reportException(e, CaseDownloadTask.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CaseDownloadTask.class.getSimpleName() + ": readNewExcel", null, "Error");

            }

        // The fixed result only reaches onPostExecute, which does not use it.
        return "false";
        }

    /**
     * Runs on the UI thread after doInBackground, so the adapter and spinner can be touched here.
     */
    @Override
    protected void onPostExecute(String file)
        {
        // The adapter is told to refresh even when the download or the writes failed, so the list
        // shows whatever is now in the database.
        super.onPostExecute(file);
        // callback has no null check and must have been given to the constructor.
        callback.notifyDataSetChanged();
        // Stops the spinner that onPreExecute started, if one was given.
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        try
            {
            // Resets the stored priority selection to 0 (type code 1). A failure here is logged
            // and does not stop the finish listener from running.
            EvidensApplication.prefs.put(appContext.getString(R.string.priority_selected), 0, 1);
            }
        catch (Exception ex)
            {
            ErrorLogger.reportException(ex, CaseDownloadTask.class.getSimpleName());

            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), CaseDownloadTask.class.getSimpleName() + ": onPostExecute", null, "Error");
            }
        // Called last, after the list and spinner have been updated, and only if a listener was
        // given.
        if (finishListener != null)
            finishListener.execute2();
        }

    /**
     * Runs on the UI thread before doInBackground, so the spinner is visible for the whole
     * download.
     */
    @Override
    protected void onPreExecute()
        {
        super.onPreExecute();
        // Skipped when no refresh layout was given, matching the check in onPostExecute.
        if (refreshLayout != null)
            refreshLayout.setRefreshing(true);
        }
    }
