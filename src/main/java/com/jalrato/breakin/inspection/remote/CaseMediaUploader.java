/*
 * Uploads one inspection case to the backend as a resumable run of steps, driven by a numeric
 * status stored for the case. uploadCase reads that status and falls through a switch from the
 * recorded step onward. After each step it writes a new status and sends a local broadcast so the
 * screen can refresh. The steps are: send the survey responses (uploadCaseData), recompress the
 * case images as JPEGs into a cache folder (compressImages), then zip and upload the images,
 * audio, video and signatures (zipMedia) and ask the server to confirm them (uploadImageVideo or
 * uploadDocuments). zipMedia sets webReferenceNo, storageType and uploadPath, which the confirm
 * calls read, so each confirm needs an earlier zipMedia call on the same instance.
 */
package com.jalrato.breakin.inspection.remote;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.helper.DeviceInfo;
import com.jalrato.breakin.inspection.helper.FileCacheHelper;
import com.jalrato.breakin.inspection.helper.FileUploader;
import com.jalrato.breakin.inspection.helper.SuffixFilter;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.utils.NetworkMonitor;
import com.jalrato.breakin.inspection.utils.StorageUtils;

import app.evidence.dto.CaseCreationList;
import app.evidence.dto.RetailServiceClient;
import app.evidence.dto.SurveyResponse;
import app.evidence.dto.SurveyResponseList;
import app.model.CaseItem;
import app.model.FieldDetail;
import app.model.Investigator;
import app.model.MeasureValue;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class CaseMediaUploader {

    private final String logTag = CaseMediaUploader.class.getSimpleName();

    /**
     * Case type used with tabReferenceNo to select which stored responses uploadCaseData sends.
     */
    private int caseTypeId;

    /**
     * Local key of the case: it names the case folders, selects database rows and is the key for
     * every status update.
     */
    private String tabReferenceNo;

    /**
     * Overwritten by uploadCaseData with the name stored in the database before it is sent to the
     * service.
     */
    private String caseName;

    /**
     * Passed through unchanged to the service call that uploads the case responses.
     */
    private CaseCreationList uploader;

    private Context context;

    /**
     * Holds the JPEG quality percentage from compressionQuality, not the raw preference level. It
     * stays 0 if reading the preference throws, and Bitmap.compress treats 0 as the lowest
     * quality.
     */
    private int compressionLevel = 0;

    /**
     * Size in bytes of both the copy buffer and the BufferedInputStream used while zipping.
     */
    private int bufferSize = 2048;

    /**
     * Relative path of the folder for compressed images. compressImage writes under the cache
     * directory plus this path, and uploadCase zips the same path.
     */
    private String compressedFolder = "";

    /**
     * Written by the upload listener callbacks in zipMedia. zipMedia reads it as the upload result
     * and then resets it to false, so one upload's outcome does not carry into the next zip.
     */
    private boolean mediaUploaded = false;

    /**
     * Filled by zipMedia from the case master row. The confirm calls look up the measure value by
     * it, and zipMedia uploads only when it is non-empty.
     */
    private String webReferenceNo = "";

    /**
     * Set by zipMedia and sent with the confirm requests as the storage location.
     */
    private String storageType = "";

    /**
     * Remote folder of the last zip, for example "<date>/W1" or "<date>/W1_2". zipMedia sets it
     * even when the upload fails; the confirm calls send it.
     */
    private String uploadPath;

    /**
     * Analytics tracker that receives the compression and zipping timing hits.
     */
    private Tracker tracker;

    /**
     * Any failure while creating the folder or reading the preference is logged and swallowed, so
     * construction always completes with default values. The tracker lookup and setup are not
     * guarded.
     */
    public CaseMediaUploader(Context context, int caseTypeId, String tabReferenceNo, String caseName, CaseCreationList uploader) {
        this.caseTypeId = caseTypeId;
        this.tabReferenceNo = tabReferenceNo;
        this.caseName = caseName;
        this.uploader = uploader;
        this.context = context;
        // Builds the path as app folder, then tabReferenceNo, then "CompressedImages", with no
        // separator after the app folder string. It matches the folder created just below.
        compressedFolder = context.getString(R.string.appfolder) + tabReferenceNo + File.separator + "CompressedImages";

        try {
            EvidensApplication.folderHelper.createFolder("CompressedImages", context.getString(R.string.appfolder) + tabReferenceNo);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CaseMediaUploader.class.getSimpleName() + ": constructor", null, "Error");
        }

//      Compress the image based on image compression level settings
        try {
            // The preference default is 1, which compressionQuality maps to 75 percent quality.
            compressionLevel = compressionQuality((int) EvidensApplication.prefs.getValueWithDefault("imageCompressionLevel", 1, 1));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CaseMediaUploader.class.getSimpleName() + ": constructor", null, "Error");
        }

        // The installer id and screen name are set once here, and every timing hit sent from this
        // object carries them.
        tracker = ((EvidensApplication) context.getApplicationContext()).getTracker(EvidensApplication.TrackerId.APP_TRACKER);

        //Set Installation Id
        tracker.setAppInstallerId(DeviceInfo.deviceId);
        tracker.setScreenName(context.getString(R.string.ga_completed_fragment));
    }

    /**
     * Method to find the compression quality in percentage from the compression level value
     */
    private int compressionQuality(int compressionLevel) {
        // Maps a preference level to a JPEG quality: 0 gives 90, 2 gives 50, and 1 or any other
        // value gives 75. For example, level 7 gives 75.
        switch (compressionLevel) {
            case 0:
                return 90;
            case 2:
                return 50;
            case 1:
            default:
                return 75;
        }
    }

    /**
     * Asks the web service whether the uploaded image or video zip has been received
     */
    private boolean uploadImageVideo(String zipPath, String storageType) {
        // Stays empty unless the service answers, so any exception or a missing measure value
        // makes the method return false.
        String uploadStatus = "";
        RetailServiceClient retailServiceClient = new RetailServiceClient(context);
        retailServiceClient.setServiceUrl(context.getString(R.string.serviceurl));
        try {
            // The first measure value stored for the web reference supplies the amount sent with
            // the check. An amount of 12 is sent as "12.0" after the Double round trip.
            List<MeasureValue> measureValues = InspectionDao.getInstance().getPdfAttributeByTabReference(webReferenceNo);
            if (measureValues != null && measureValues.size() > 0) {
                MeasureValue measureValue = measureValues.get(0);
                if (measureValue != null) {
                    uploadStatus = retailServiceClient.isImageVideoUploaded(Double.toString(Double.valueOf(measureValue.getAmount())), true, zipPath, storageType);
                }
            }
        } catch (Exception e) {
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CaseMediaUploader.class.getSimpleName() + ": imageVideoUploadStatus", null, "Error");
            // On a failed request the network speed is refreshed and reported, so the logs show
            // the connection state at the time of the failure.
            NetworkMonitor.getInstance().refreshNetworkSpeed();
            NetworkMonitor.getInstance().reportNetworkSpeed();
        }
        // Only a case-insensitive "success" counts as received. Any other reply, such as "failed"
        // or an empty string, returns false and uploadCase records a failure status.
        if (uploadStatus.equalsIgnoreCase("success"))
            return true;
        return false;
    }

    /**
     * Checks that the zip can be opened and contains at least one readable entry
     */
    private Boolean isValidZip(File file) {
        // The archive is read twice: the stream walks the entries in order, and the ZipFile opens
        // each entry by its central directory record. A corrupt or truncated entry makes either
        // one throw, and the method then returns false.
        ZipFile zipFile = null;
        ZipInputStream zipInputStream = null;
        try {
            zipFile = new ZipFile(file);
            zipInputStream = new ZipInputStream(new FileInputStream(file));
            ZipEntry entry = zipInputStream.getNextEntry();

            // A zip with no entries counts as invalid, so an empty archive is never uploaded.
            if (entry == null) {
                return false;
            }

            while (null != entry) {
                // Opening the entry's stream and reading its CRC, size and name are done only for
                // the exceptions they may raise; their results are not used.
                zipFile.getInputStream(entry);
                entry.getCrc();
                entry.getCompressedSize();
                entry.getName();
                entry = zipInputStream.getNextEntry();
            }

            return true;
        } catch (ZipException e) {
            ErrorLogger.reportException(e, logTag);
            return false;
        } catch (IOException e) {
            ErrorLogger.reportException(e, logTag);
            return false;
        } finally {
            // A failure while closing also returns false, and because this return is in finally it
            // replaces a true result from the try block.
            try {
                if (zipFile != null)
                    zipFile.close();
                if (zipInputStream != null)
                    zipInputStream.close();
            } catch (IOException e) {
                ErrorLogger.reportException(e, logTag);
                return false;
            }
        }
    }

    /**
     * Same request pattern as uploadImageVideo, but it asks whether the documents under uploadPath
     * arrived. It returns true only when the service replies "success"; an exception or a missing
     * measure value returns false.
     */
    private boolean uploadDocuments() {
        String uploadStatus = "";
        RetailServiceClient retailServiceClient = new RetailServiceClient(context);
        retailServiceClient.setServiceUrl(context.getString(R.string.serviceurl));
        try {
            List<MeasureValue> measureValues = InspectionDao.getInstance().getPdfAttributeByTabReference(webReferenceNo);
            if (measureValues != null && measureValues.size() > 0) {
                MeasureValue measureValue = measureValues.get(0);
                if (measureValue != null) {
                    uploadStatus = retailServiceClient.isMediaUploaded(Double.toString(Double.valueOf(measureValue.getAmount())), true, uploadPath, storageType);
                }
            }

        } catch (Exception e) {
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CaseMediaUploader.class.getSimpleName() + ": documentUploadStatus", null, "Error");
            NetworkMonitor.getInstance().refreshNetworkSpeed();
            NetworkMonitor.getInstance().reportNetworkSpeed();
        }
        if (uploadStatus.equalsIgnoreCase("success"))
            return true;
        return false;
    }

    /**
     * Sends a progress broadcast with the same action as broadcastCompleted. Receivers tell the
     * two apart by the "percentage" extra, whose value runs from 0 to 100.
     */
    private void broadcastProgress(int percentage) {
        Intent intent = new Intent();
        intent.putExtra("fromFragment", "completed");
        intent.putExtra("percentage", percentage);
        intent.setAction(context.getResources().getString(R.string.broadforcase));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Method to compress all the images in the case folder before start zipping them
     */
    public Boolean compressImages() {
        // Individual compressImage results are not combined into this value.
        Boolean compressionStatus = true;

        long compressTimeStart = 0;
        long compressTimeEnd = 0;

        try {
            // Start of the timing sent to analytics. If reading the time throws, the start stays 0
            // and the reported duration becomes the absolute end time.
            compressTimeStart = EvidensApplication.getTimeMillis();
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            e.printStackTrace();
        }

        SuffixFilter suffixFilter = new SuffixFilter(".jpg");
        String folderName = context.getString(R.string.appfolder) + tabReferenceNo + File.separator + "Images";

        // Compress the images captured from inside app
        if (EvidensApplication.folderHelper.fileExists(folderName)) {
            File[] imageFiles = EvidensApplication.folderHelper.listFiles(folderName, suffixFilter);
            if (imageFiles != null && imageFiles.length > 0) {
                for (File file : imageFiles) {
                    if (!file.isDirectory())
                        compressImage(file, compressionLevel);
                }

            } else {
                ErrorLogger.reportMessage(" : zip - images " + context.getString(R.string.file_null_or_empty), logTag);
                EvidensApplication.appConfig.log(null, CaseMediaUploader.class.getSimpleName() + " : zip - images", context.getString(R.string.file_null_or_empty), "Error");
            }
        }

        String markedPath = context.getString(R.string.appfolder) + tabReferenceNo + File.separator + "Images" + context.getString(R.string.markedfolder);

        // Marked files are listed with no suffix filter, so every file in the marked folder is a
        // candidate replacement for an unmarked image.
        File[] markedFiles = null;
        if (EvidensApplication.folderHelper.fileExists(markedPath))
            markedFiles = EvidensApplication.folderHelper.listFiles(markedPath, null);

        // Compress the images captured after the marking process
        String unmarkedPath = context.getString(R.string.appfolder) + tabReferenceNo + File.separator + "Images" + context.getString(R.string.unmarkedfolder);

        if (EvidensApplication.folderHelper.fileExists(unmarkedPath)) {
            File[] unmarkedFiles = EvidensApplication.folderHelper.listFiles(unmarkedPath, null);
            if (unmarkedFiles != null && unmarkedFiles.length > 0) {
                // Each unmarked image is matched to a marked image by name, after stripping the
                // "unmarkedImage_" and "markedImage_" prefixes. For example, unmarkedImage_12.jpg
                // and markedImage_12.jpg both reduce to "12.jpg", so only markedImage_12.jpg is
                // compressed. A marked file with no unmarked counterpart is never compressed.
                for (File unmarkedFile : unmarkedFiles) {
                    String unmarkName = unmarkedFile.getName().replace("unmarkedImage_", "");

                    if (markedFiles != null && markedFiles.length > 0) {
                        boolean isMarked = false;
                        for (File markedFile : markedFiles) {
                            String markedName = markedFile.getName().replace("markedImage_", "");
                            if (unmarkName.contentEquals(markedName)) {
                                isMarked = true;
                                compressImage(markedFile, compressionLevel);
                                break;
                            }
                        }

                        if (!isMarked) {
                            compressImage(unmarkedFile, compressionLevel);
                        }
                    } else {
                        compressImage(unmarkedFile, compressionLevel);
                    }
                }
            }
        } else {
            ErrorLogger.reportMessage(" : zip - unmarkedimages " + context.getString(R.string.file_null_or_empty), logTag);
            EvidensApplication.appConfig.log(null, CaseMediaUploader.class.getSimpleName() + " : zip - unmarkedimages", context.getString(R.string.file_null_or_empty), "Error");
        }

        try {
            compressTimeEnd = EvidensApplication.getTimeMillis();
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            e.printStackTrace();
        }

        long diff = compressTimeEnd - compressTimeStart;

        // The compression duration in milliseconds is sent as one timing hit for the case upload
        // category.
        tracker.send(new HitBuilders.TimingBuilder()
                .setCategory(context.getString(R.string.ga_case_upload_category))
                .setLabel(context.getString(R.string.ga_case_compress_image_label))
                .setValue(diff)
                .build());

        return compressionStatus;
    }

    /**
     * Method to compress a single image file and save it in the target location
     */
    public Boolean compressImage(File imageFile, int compressionLevel) {
        // Returns what Bitmap.compress reports, or false when anything throws. If BitmapFactory
        // cannot decode the file it returns null, and the compress call then throws into the
        // catch.
        Boolean compressionStatus = false;
        try {
            Bitmap bt = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            // The compressed copy keeps the source file name, so markedImage_12.jpg becomes
            // CompressedImages/markedImage_12.jpg. Opening the stream truncates any copy left by
            // an earlier attempt.
            String target = FileCacheHelper.getCacheDirPath() + compressedFolder + File.separator + imageFile.getName();
            Log.e("fileName", target);
            FileOutputStream fos = new FileOutputStream(new File(target));
            // compressionLevel here is the quality percentage, from 0 to 100, that Bitmap.compress
            // expects.
            compressionStatus = bt.compress(Bitmap.CompressFormat.JPEG, compressionLevel, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            e.printStackTrace();
        }
        return compressionStatus;
    }

    /**
     * Signals a status change for this case. Receivers are expected to re-read the stored status,
     * because the status value itself is not included in the intent.
     */
    public void broadcastCompleted() {
        Intent intent = new Intent();
        intent.putExtra("tabReferenceNo", tabReferenceNo);
        intent.putExtra("fromFragment", "completed");
        intent.setAction(context.getResources().getString(R.string.broadforcase));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Records the given status together with the current time as the upload end time. A database
     * failure is only logged, so the in-memory flow continues even if the stored status is stale.
     */
    public void updateCaseStatus(int caseStatus) {
        try {
            Calendar cal = Calendar.getInstance();
            long uploadEndTime = cal.getTimeInMillis();
            InspectionDao.getInstance().updateStatusForTabReference(caseStatus, tabReferenceNo, uploadEndTime, null, null);
        } catch (Exception e) {
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CaseMediaUploader.class.getSimpleName() + ": updateCaseStatus", null, "Error");
        }
    }

    /**
     * Method to upload case responses and image, audio, video and signature zips to backend,
     * resuming from the step given by the stored case status
     */
    public Boolean uploadCase() throws Exception {
        Boolean mediaFailure = false;
        // Reads the status of the first stored response row for the case; the call throws if there
        // is none.
        int caseStatus = InspectionDao.getInstance().getCaseResponses(DatabaseSchema.caseResponseTable, tabReferenceNo).get(0).getStatus();
        switch (caseStatus) {
            case 3:
            case 30:
            case 310: {       //Case data not uploaded yet
                updateCaseStatus(310);
                broadcastCompleted();
                String loggedInStatus = uploadCaseData();
                // "CustomException" resets the case to status 0. "false" keeps 310 so the response
                // upload is retried on the next call. Any other reply counts as success.
                if ("false".equals(loggedInStatus) || "CustomException".equals(loggedInStatus)) {
                    if (loggedInStatus.equalsIgnoreCase("CustomException"))
                        caseStatus = 0;
                    else
                        caseStatus = 310;
                    updateCaseStatus(caseStatus);
                    broadcastCompleted();
                    return mediaFailure;
                } else {
                    updateCaseStatus(311);
                    broadcastCompleted();
                }
            }

            case 311:           //Case data uploaded
            case 320:           //Image compression failed
            case 3200:          //Inadequate space in the device
                // Stops with 3200 before compressing when StorageUtils reports too little space
                // for the given value of 400.
                if (!StorageUtils.hasEnoughSpace(400)) {
                    caseStatus = 3200;
                    updateCaseStatus(caseStatus);
                    broadcastCompleted();
                    return mediaFailure;
                }

                // Here a true result means the step succeeded, despite the variable name. The same
                // holds for every later step.
                mediaFailure = compressImages();
                if (!mediaFailure) {
                    caseStatus = 320;
                    updateCaseStatus(caseStatus);
                    broadcastCompleted();
                    return mediaFailure;
                } else {
                    updateCaseStatus(321);
                    broadcastCompleted();
                }
            case 321:           //Image Compression is completed
            case 330: {         //Image zipping or upload failed
                updateCaseStatus(321);
                broadcastCompleted();
                // Zips the compressed copies rather than the original images, so compression
                // (status 321) must come before this step.
                mediaFailure = zipMedia("images", compressedFolder, ".jpg");
                if (!mediaFailure) {
                    caseStatus = 330;
                    updateCaseStatus(caseStatus);
                    broadcastCompleted();
                    return mediaFailure;
                } else {
                    updateCaseStatus(3211);
                    broadcastCompleted();
                }
            }
            case 3211: {        //Image Zipping is completed
                // Stores 321 rather than 3211, so a crash during the check restarts at the image
                // zip. A failed check stores 330 for the same reason.
                updateCaseStatus(321);
                mediaFailure = uploadImageVideo(uploadPath, "Image");
                if (!mediaFailure) {
                    caseStatus = 330;
                    updateCaseStatus(caseStatus);
                    broadcastCompleted();
                    return mediaFailure;
                } else {
                    updateCaseStatus(331);
                    broadcastCompleted();
                }
            }
            case 331:           //Image Upload is completed
            case 340: {         //Audio zipping failed
                updateCaseStatus(331);
                broadcastCompleted();
                // Audio has no separate server check. The upload done inside zipMedia is the whole
                // step, and success moves straight on to video.
                mediaFailure = zipMedia("audio", context.getString(R.string.appfolder) + tabReferenceNo + File.separator + "Audio", ".mp3");
                if (!mediaFailure) {
                    caseStatus = 340;
                    updateCaseStatus(caseStatus);
                    broadcastCompleted();
                    return mediaFailure;
                } else {
                    updateCaseStatus(341);
                    broadcastCompleted();
                }
            }

            case 341:           //Audio zipping is completed
            case 350: {         //Video zipping or upload failed
                updateCaseStatus(341);
                broadcastCompleted();

                // Videos are picked up by the .3gp suffix only; files in the folder with other
                // extensions are not zipped.
                mediaFailure = zipMedia("video", context.getString(R.string.appfolder) + tabReferenceNo + File.separator + "Videos", ".3gp");
                if (!mediaFailure) {
                    caseStatus = 350;
                    updateCaseStatus(caseStatus);
                    broadcastCompleted();
                    return mediaFailure;
                } else {
                    updateCaseStatus(3411);
                    broadcastCompleted();
                }
            }

            case 3411: {        //Video Zipping is completed
                updateCaseStatus(341);
                // Relies on uploadPath from the video zipMedia call just made, which includes the
                // media type when the case order is not 0.
                mediaFailure = uploadImageVideo(uploadPath, "Video");
                if (!mediaFailure) {
                    caseStatus = 350;
                    updateCaseStatus(caseStatus);
                    broadcastCompleted();
                    return mediaFailure;
                } else {
                    updateCaseStatus(351);
                    broadcastCompleted();
                }
            }

            case 351:           //Video Upload is completed
            case 360: {         //Signatures zipping or document upload failed
                updateCaseStatus(351);
                broadcastCompleted();
                // Signatures come from a shared Signatures folder with a subfolder per case, not
                // from the case folder itself. Only .jpg files there are included.
                mediaFailure = zipMedia("Signatures", context.getString(R.string.appfolder) + "Signatures" + File.separator + tabReferenceNo, ".jpg");
                if (!mediaFailure) {
                    caseStatus = 360;
                    updateCaseStatus(caseStatus);
                    broadcastCompleted();
                    return mediaFailure;
                } else {
                    updateCaseStatus(3511);
                    broadcastCompleted();
                }
            }
            case 3511: {        //Signatures Zipping is completed

                updateCaseStatus(351);
                mediaFailure = uploadDocuments();
                if (!mediaFailure) {
                    caseStatus = 360;
                    updateCaseStatus(caseStatus);
                    broadcastCompleted();
                    return mediaFailure;
                } else {
                    // 381 marks the full upload as done. The delayed task then moves the case to
                    // status 4 about three seconds later on the main thread, after this method has
                    // returned.
                    updateCaseStatus(381);

                    mediaFailure = true;

                    broadcastCompleted();

                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateCaseStatus(4);
                            broadcastCompleted();
                        }
                    }, 3000);
                }
            }
        }
        return mediaFailure;
    }

    // upload the case responses for the tab reference number
    public String uploadCaseData() throws Exception {
        // Returned unchanged when nothing is sent or when anything throws, so uploadCase treats
        // both cases as a retryable failure with status 310.
        String loggedIn = "false";
        try {
            /** Get the case details from database **/
            List<CaseItem> caseDetail = InspectionDao.getInstance().getCaseResponseDetails(tabReferenceNo);
            String caseTypeName = "";
            if (caseDetail != null && caseDetail.size() > 0) {
                caseName = caseDetail.get(0).getCaseName();
                caseTypeName = caseDetail.get(0).getCaseTypeName();
            }
            ArrayList<SurveyResponse> caseResponseDetails = InspectionDao.getInstance().getResponseListForId(tabReferenceNo, caseTypeId);
            SurveyResponseList surveyResponseList = new SurveyResponseList();
            for (int i = 0; i < caseResponseDetails.size(); i++) {
                surveyResponseList.add(caseResponseDetails.get(i));
            }
            RetailServiceClient retailServiceClient = new RetailServiceClient(context);

            retailServiceClient.setServiceUrl(context.getString(R.string.serviceurl));

            /** Send the data to the server if the data entered **/
            if (surveyResponseList.size() > 0 && tabReferenceNo != null && tabReferenceNo.length() > 0) {
                List<Investigator> investigators = InspectionDao.getInstance().getInvestigatorDetails();
                String investigatorName = null;
                if (investigators != null && investigators.size() > 0)
                    investigatorName = investigators.get(0).getName();

                // Only the first investigator's name is sent; it is null when none is stored. The
                // service reply is passed back as-is for uploadCase to interpret.
                loggedIn = retailServiceClient.getCaseResponses(surveyResponseList, DeviceInfo.deviceId, 3, tabReferenceNo, uploader, caseName, caseTypeName, investigatorName, caseDetail.get(0).getType());

            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CaseMediaUploader.class.getSimpleName() + ": uploadData", null, "Error");
        }

        return loggedIn;
    }

    /**
     * Method to zip the folder with given file extension and upload the zip
     */
    public Boolean zipMedia(String folderName, String folderPath, String suffixFilter) {
        // Progress is reset to 0 so receivers start each media type from an empty bar.
        Log.i("ZIP MEDIA", "zipMedia: " + folderName);
        broadcastProgress(0);
        long zipTimeStart = 0;
        long zipTimeEnd = 0;

        List<FieldDetail> webReferenceByTabReference = null;
        try {
            zipTimeStart = EvidensApplication.getTimeMillis();
            // Takes the web reference, the storage type and, further below, the order and type
            // from the first master row for the case. If the lookup throws, webReferenceNo keeps
            // its previous value and the later upload branch depends on that.
            webReferenceByTabReference = InspectionDao.getInstance().getWebReferenceByTabReference(DatabaseSchema.caseMasterTable, tabReferenceNo);
            webReferenceNo = webReferenceByTabReference.get(0).getName();
            if (webReferenceByTabReference.get(0).getOrder() == 1) {
                // only the description is checked; the storage type is always Cloud
                webReferenceByTabReference.get(0).getDescription().equals("Cloud");
            }
            storageType = "Cloud";
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CaseMediaUploader.class.getSimpleName() + ": zipMedia", null, "Error");
        }


        // Starts as true, so when the media folder is missing or has no files with the suffix, the
        // step counts as done. For example, a case with no audio recordings passes the audio step.
        Boolean uploadStatus = true;

        String source = "";
        String target = "";
        SuffixFilter suffixFilterObj = new SuffixFilter(suffixFilter);
        File zipFile = null;

        source = context.getString(R.string.appfolder) + tabReferenceNo + File.separator;

        List<String> zipNameList = new ArrayList<>();
        // The zip is named evidens_<folderName>.zip, for example evidens_audio.zip.
        zipNameList.add("evidens_" + folderName + ".zip");

        if (EvidensApplication.folderHelper.fileExists(source + zipNameList.get(0))) {
            EvidensApplication.folderHelper.deleteFiles(source, zipNameList);
        }


        if (EvidensApplication.folderHelper.fileExists(folderPath)) {
            try {

                File[] fileArray = EvidensApplication.folderHelper.listFiles(folderPath, suffixFilterObj);
                if (fileArray != null && fileArray.length > 0) {
                    FileOutputStream fos = null;
                    try {
                        // The zip is written under the cache directory plus the case folder path,
                        // in append mode.
                        zipFile = new File(FileCacheHelper.getCacheDirPath() + source + zipNameList.get(0));
                        fos = new FileOutputStream(zipFile, true);
                        byte buf[] = new byte[bufferSize];
                        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(fos));
                        // Entries use only the file name, so the archive is flat. Two files with
                        // the same name in the list would make putNextEntry throw, and that is
                        // caught below.
                        for (File currentFile : fileArray) {
                            FileInputStream in = new FileInputStream(currentFile.getAbsoluteFile());
                            BufferedInputStream bis = new BufferedInputStream(in, bufferSize);
                            ZipEntry zipEntry = new ZipEntry(currentFile.getName());
                            out.putNextEntry(zipEntry);
                            int len;
                            while ((len = bis.read(buf, 0, bufferSize)) != -1) {
                                out.write(buf, 0, len);
                            }
                            out.closeEntry();
                            bis.close();
                        }
                        // finish writes the central directory; without it isValidZip could not
                        // open the archive.
                        out.finish();
                        out.close();
                    } catch (Exception e) {
                        ErrorLogger.reportException(e, logTag);
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": zipMedia", null, "Error");
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                    }

                    if (zipFile != null) {
                        // An upload is attempted only when the zip exists, passes isValidZip and a
                        // web reference is known. Each failed check logs and sets the result to
                        // false.
                        if (EvidensApplication.folderHelper.fileExists(zipFile.getAbsolutePath())) {
                            if (isValidZip(zipFile)) {
                                if (webReferenceNo != null && webReferenceNo.length() > 0) {
                                    try {
                                        /** Upload the zipped file **/

                                        String stringDate = new SimpleDateFormat("dd_MM_yyyy", Locale.getDefault()).format(new Date(Calendar.getInstance().getTimeInMillis()));

                                        // The media type is the master row type with every "V"
                                        // removed. For example, type "V2" gives "2", and with web
                                        // reference "W1" the remote folder becomes "<date>/W1_2".
                                        String mediaType = webReferenceByTabReference.get(0).getType().replace("V", "");

                                        // Order 0 uploads under the date and the plain web
                                        // reference. Any other order adds the media type to the
                                        // folder name.
                                        if (webReferenceByTabReference.get(0).getOrder() == 0) {
                                            target = stringDate + File.separator + webReferenceNo + File.separator + folderName + ".zip";

                                            new FileUploader().uploadFile(zipFile.getAbsolutePath(), target, new FileUploader.UploadListener() {
                                                @Override
                                                public void onProgress(int percentage) {
                                                    broadcastProgress(percentage);
                                                }

                                                @Override
                                                public void onComplete() {
                                                    broadcastProgress(100);
                                                    mediaUploaded = true;
                                                }

                                                @Override
                                                public void onError(String error) {
                                                    mediaUploaded = false;
                                                }
                                            });

                                            uploadPath = stringDate + "/" + webReferenceNo;
                                        } else {
                                            target = stringDate + File.separator + webReferenceNo + "_" + mediaType + File.separator + folderName + ".zip";

                                            new FileUploader().uploadFile(zipFile.getAbsolutePath(), target, new FileUploader.UploadListener() {
                                                @Override
                                                public void onProgress(int percentage) {
                                                    broadcastProgress(percentage);
                                                }

                                                @Override
                                                public void onComplete() {
                                                    broadcastProgress(100);
                                                    mediaUploaded = true;
                                                }

                                                @Override
                                                public void onError(String error) {
                                                    mediaUploaded = false;
                                                }
                                            });

                                            uploadPath = stringDate + "/" + webReferenceNo + "_" + mediaType;
                                        }

                                        // The result is whatever mediaUploaded holds when
                                        // uploadFile returns, as set by the listener's onComplete
                                        // or onError.
                                        uploadStatus = mediaUploaded;
                                        mediaUploaded = false;
                                    } catch (Exception e) {
                                        ErrorLogger.reportException(e, logTag);
                                        EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": upload", null, "Error");
                                        uploadStatus = false;
                                    }
                                } else {
                                    uploadStatus = false;
                                    ErrorLogger.reportMessage("Web reference number null for tab reference no : " + tabReferenceNo, logTag);
                                    EvidensApplication.appConfig.log("Web reference number null for tab reference no : " + tabReferenceNo, getClass().getSimpleName() + ": zipMedia", null, "Error");
                                }
                            } else {
                                ErrorLogger.reportMessage("Zip : " + zipFile.getAbsolutePath() + " not valid for web ref no = " + webReferenceNo, logTag);
                                EvidensApplication.appConfig.log("Zip : " + zipFile.getAbsolutePath() + " not valid for web ref no = " + webReferenceNo, getClass().getSimpleName() + ": zipMedia", null, "Error");
                                uploadStatus = false;
                            }
                        } else {
                            ErrorLogger.reportMessage("Zip : " + zipFile.getAbsolutePath() + " doesn't exist for web ref no = " + webReferenceNo, logTag);
                            EvidensApplication.appConfig.log("Zip : " + zipFile.getAbsolutePath() + " doesn't exist for web ref no = " + webReferenceNo, getClass().getSimpleName() + ": zipMedia", null, "Error");
                            uploadStatus = false;
                        }
                    } else {
                        ErrorLogger.reportMessage("Zip :  doesn't exist for web ref no = " + webReferenceNo, logTag);
                        EvidensApplication.appConfig.log("Zip :  doesn't exist for web ref no = " + webReferenceNo, CaseMediaUploader.class.getSimpleName() + ": zipMedia", null, "Error");
                        uploadStatus = false;
                    }
                }
            } catch (Exception e) {
                // Any exception while listing files or reaching the validation code makes the step
                // fail.
                ErrorLogger.reportMessage("Zip :  doesn't exist for web ref no = " + webReferenceNo, logTag);
                EvidensApplication.appConfig.log("Zip :  doesn't exist for web ref no = " + webReferenceNo, CaseMediaUploader.class.getSimpleName() + ": zipMedia", null, "Error");
                uploadStatus = false;
            }
        }

        try {
            zipTimeEnd = EvidensApplication.getTimeMillis();
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CaseMediaUploader.class.getSimpleName() + ": zipMedia", null, "Error");
        }

        // Measures from the master lookup to here, so it covers zipping, validation and upload
        // together.
        long diff = zipTimeEnd - zipTimeStart;

        // The label is the generic upload text followed by the folder name in upper case, for
        // example "...AUDIO", so each media type has its own timing series.
        tracker.send(new HitBuilders.TimingBuilder()
                .setCategory(context.getString(R.string.ga_case_upload_category))
                .setLabel(context.getString(R.string.ga_case_upload_generic_string) + folderName.toUpperCase())
                .setValue(diff)
                .build());

        return uploadStatus;
    }
}
