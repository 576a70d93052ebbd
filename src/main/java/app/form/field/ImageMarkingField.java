/*
 * Form field that lets the user take a photo, preview and mark it, delete it, and save it together
 * with coordinates. The click handler starts the camera screen or the marking screen with request
 * code 1000 and first writes the field's sequence into the InvestigationActivity's currentPage, so
 * the context must be that activity. initialize loads stored media into imageDataList and shows a
 * thumbnail in place of the camera button. isValid, deleteImage and isEditable work on the first
 * list entry and on views created by getView, which must run before them. Saving writes a media
 * row, updates the marker database and writes a response master row.
 */
package app.form.field;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.calsator.investigation.InvestigationActivity;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.activity.PreviewAndMark;
import com.jalrato.breakin.inspection.customcamera.CustomCameraPreview;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.database.MarkerDao;
import com.jalrato.breakin.inspection.database.MarkerDbHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.utils.ThumbnailLoader;

import app.evidence.dto.SurveyResponse;
import app.section.FieldSection;
import app.model.ImageData;

import java.util.ArrayList;
import java.util.List;

public class ImageMarkingField extends FieldSection implements View.OnClickListener {
    /**
     * Used by getView to inflate the template, so it must be set before getView is called.
     */
    protected LayoutInflater inflater;
    protected LinearLayout rootLayout;
    protected TextView titleView;
    protected TextView mandatoryView;
    protected ImageView cameraButton;
    protected ImageView previewImageView;
    protected ImageView deleteButton;
    /**
     * Error row shown by isValid when a required image is missing and hidden in every other case.
     */
    View errorLayout;
    protected TextView errorMessageView;
    /**
     * Filled by initialize from the stored media; every use in this class reads only index 0.
     */
    protected ArrayList<ImageData> imageDataList;

    /**
     * Passed to the marking screen as "LatLon" and saved with the media row. This class only reads
     * latitude and longitude and never assigns them.
     */
    public double latitude;
    public double longitude;

    /**
     * Uses its own MarkerDao rather than the shared instance, so it can close it in finally
     * without affecting other callers. The temp marked path is updated to the marked path, and a
     * failure is only logged.
     */
    private void updateMarkingTable(ImageData imgObj) {
        MarkerDao markerDao;
        markerDao = null;
        try {
            markerDao = new MarkerDao();
            markerDao.openDatabase();
            markerDao.updateTempImagePath(imgObj.getTempMarkedImagePath(), imgObj.getMarkedImagePath());
        } catch (Exception e) {
            ErrorLogger.reportException(e, getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": updateMarkingTable", null, "Error");
        } finally {
            if (markerDao != null) {
                markerDao.close();
            }
        }
    }

    @Override
    public void reset(int visibility) {
        rootLayout.setVisibility(visibility);
    }

    /**
     * A visible mandatory field is valid only when an image has been taken; the error view is updated on the UI thread.
     */
    @Override
    public boolean isValid() {
        // False only in one case: field present, layout visible, field.isUploaded() true (the flag
        // that also shows the mandatory marker), and no preview image shown.
        boolean result = true;
        if (field != null) {
            if (rootLayout.getVisibility() == View.VISIBLE) {
                if (field.isUploaded()) {
                    if (previewImageView.getVisibility() != View.VISIBLE) {
                        result = false;
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                errorLayout.setVisibility(View.VISIBLE);
                                // The error text is taken from field.getUrl().
                                errorMessageView.setText(field.getUrl());
                            }
                        });
                    } else {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                errorLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            errorLayout.setVisibility(View.GONE);
                        }
                    });
                }
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        errorLayout.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            // With no field, the problem is logged and the method still returns true.
            ErrorLogger.reportMessage(context.getString(R.string.null_or_empty), ImageMarkingField.class.getSimpleName());
            EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty), ImageMarkingField.class.getSimpleName() + " : validateField", null, "Error");
        }
        return result;
    }

    public void deleteImage() {

        // A null or empty list makes this a no-op, and the views stay as they are.
        if (null != imageDataList) {
            if (imageDataList.size() > 0) {
                int surveyId = imageDataList.get(0).getFieldId();
                String tempImagePath = imageDataList.get(0).getTempMarkedImagePath();
                String markedImagePath = imageDataList.get(0).getMarkedImagePath();
                MarkerDao markerDao = null;
                // The temp and marked paths are removed from the marker database separately, each
                // with its own open and close, so a failure on one still lets the other run.
                if (tempImagePath != null && !tempImagePath.isEmpty() && !tempImagePath.contentEquals("")) {
                    try {
                        markerDao = MarkerDao.getInstance(context);
                        markerDao.openDatabase();
                        ContentValues cv = new ContentValues();
                        cv.put(MarkerDbHelper.columnImagePath, imageDataList.get(0).getTempMarkedImagePath());
                        markerDao.deleteImage(cv);
                    } catch (Exception e) {
                        ErrorLogger.reportException(e, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": deleteImage", null, "Error");
                    } finally {
                        if (markerDao != null) {
                            markerDao.close();
                        }
                    }
                }
                if (markedImagePath != null && !markedImagePath.isEmpty() && !markedImagePath.contentEquals("")) {
                    markerDao = null;
                    try {
                        markerDao = MarkerDao.getInstance(context);
                        markerDao.openDatabase();
                        ContentValues cv = new ContentValues();
                        cv.put(MarkerDbHelper.columnImagePath, imageDataList.get(0).getMarkedImagePath());
                        markerDao.deleteImage(cv);
                    } catch (Exception e) {
                        ErrorLogger.reportException(e, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": deleteImage", null, "Error");
                    } finally {
                        if (markerDao != null) {
                            markerDao.close();
                        }
                    }
                }
                // All three files of the first entry are deleted, then the stored image rows for
                // this record key and field id.
                EvidensApplication.folderHelper.deleteFile(imageDataList.get(0).getMarkedImagePath());
                EvidensApplication.folderHelper.deleteFile(imageDataList.get(0).getTempMarkedImagePath());
                EvidensApplication.folderHelper.deleteFile(imageDataList.get(0).getImagePath());
                InspectionDao.getInstance().deleteImages(fieldKey, surveyId);
                try {
                    // The view is reset to its no-image state: preview and delete button hidden,
                    // camera button shown again.
                    previewImageView.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    cameraButton.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    ErrorLogger.reportException(e, ImageMarkingField.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ImageMarkingField.class.getSimpleName() + ": deleteImage", null, "Error");
                }
            }
        }
    }

    @Override
    public void bindItems(ArrayList<SurveyResponse> responses, SurveyResponse response) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tagname_camer_marker_imgview:
                ComponentActivity activity = (FragmentActivity) context;
                ((InvestigationActivity) context).currentPage = field.getSequence();
                Intent cameraIntent = new Intent(context, CustomCameraPreview.class);
                // The extras tell the camera screen which field it serves and that it should
                // capture a still image for marking.
                cameraIntent.putExtra("fieldId", field.getSequence());
                cameraIntent.putExtra("cameraMode", "Image");
                cameraIntent.putExtra("cameraType", "ImageMarker");
                ((InvestigationActivity) context).currentPage = field.getSequence();
                activity.startActivityForResult(cameraIntent, 1000);
                break;
            case R.id.imagecontrol_marker_preview_imgview:
                try {
                    Intent intent = new Intent(context, PreviewAndMark.class);
                    intent.putExtra("FromPreview", true);
                    // Coordinates are joined with a comma, e.g. latitude 12.5 and longitude 77.3
                    // give "12.5,77.3".
                    intent.putExtra("LatLon", latitude + "," + longitude);
                    intent.putParcelableArrayListExtra("imagedatalist", imageDataList);
                    ((InvestigationActivity) context).currentPage = field.getSequence();
                    ((AppCompatActivity) context).startActivityForResult(intent, 1000);
                } catch (Exception e) {
                    ErrorLogger.reportException(e, ImageMarkingField.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ImageMarkingField.class.getSimpleName() + ": onClick", null, "Error");
                }
                break;
            case R.id.imagecontrol_marker_delete_imgview:
                // Deletion happens only through the positive button. Cancel just closes the
                // dialog.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context).setTitle("Delete Image?").setMessage("Image cannot be retrieved once deleted").setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteImage();
                        dialog.dismiss();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                alertDialogBuilder.show();
                break;
        }
    }


    @Override
    public View getView() {
        rootLayout = (LinearLayout) inflater.inflate(R.layout.template_imagemarking, null);
        titleView = (TextView) rootLayout.findViewById(R.id.tagname_camera_marker);
        cameraButton = (ImageView) rootLayout.findViewById(R.id.tagname_camer_marker_imgview);
        previewImageView = (ImageView) rootLayout.findViewById(R.id.imagecontrol_marker_preview_imgview);
        deleteButton = (ImageView) rootLayout.findViewById(R.id.imagecontrol_marker_delete_imgview);
        mandatoryView = (TextView) rootLayout.findViewById(R.id.mandatory);
        // The mandatory marker starts invisible and is shown below only for fields where
        // isUploaded() is true.
        mandatoryView.setVisibility(View.INVISIBLE);
        errorLayout = rootLayout.findViewById(R.id.imageMarking_error_layout);
        errorLayout.setVisibility(View.GONE);
        LinearLayout errorMessageLayout = (LinearLayout) rootLayout.findViewById(R.id.error_layout);
        errorMessageView = (TextView) rootLayout.findViewById(R.id.errorMessage);
        if (field.isSelected()) {
            reset(View.GONE);
        }
        // Controls are disabled only for a deleted field outside mode 1; every other case enables
        // them.
        if (field.isDeleted() && mode == 1 || !field.isDeleted()) {
            setEnabled2(true);
        } else {
            setEnabled2(false);
        }
        if (field.isUploaded()) {
            mandatoryView.setVisibility(View.VISIBLE);
        }
        // With drawer position 3 and any mode other than 1, capture is blocked and a visible
        // preview loses its delete button. initialize later sets the delete button's visibility
        // again from the case status.
        if (position == 3 && mode != 1) {
            if (previewImageView.getVisibility() == View.VISIBLE) {
                deleteButton.setVisibility(View.GONE);
            }
            cameraButton.setEnabled(false);
        }
        titleView.setText(field.getPath());
        // All three views share this class's onClick, which dispatches on the view id.
        cameraButton.setOnClickListener(this);
        previewImageView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        return rootLayout;
    }

    @Override
    public void initialize() {
        // Rebuilt on every call, so repeated initialization does not append duplicates.
        imageDataList = new ArrayList<>();
        loadResponses();
        if (responses != null && responses.size() > 0) {
            try {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                // Media rows are read only when at least one plain response exists.
                loadMediaResponses();
                if (mediaItems.size() > 0) {
                    imageDataList.addAll(mediaItems);
                    Bitmap bitmap;
                    String tempImagePath = "";
                    if (!imageDataList.isEmpty()) {
                        // Picks the best image for the thumbnail. The marked image comes first,
                        // then the temp marked image, then the original; e.g. with marked and temp
                        // both "" the original image path is used.
                        tempImagePath = imageDataList.get(0).getMarkedImagePath();

                        if (tempImagePath.equals("")) {
                            tempImagePath = imageDataList.get(0).getTempMarkedImagePath();
                        }
                        if (tempImagePath.equals("")) {
                            tempImagePath = imageDataList.get(0).getImagePath();
                        }
                    }
                    bitmap = ThumbnailLoader.loadThumbnail(tempImagePath);
                    cameraButton.setVisibility(View.GONE);
                    previewImageView.setVisibility(View.VISIBLE);
                    previewImageView.setImageBitmap(bitmap);
                    // Replaces the click listener set in getView. This one does not pass the
                    // "LatLon" extra.
                    previewImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(context, PreviewAndMark.class);
                            intent.putExtra("FromPreview", true);
                            intent.putParcelableArrayListExtra("imagedatalist", imageDataList);
                            ((InvestigationActivity) context).currentPage = field.getSequence();
                            ((Activity) context).startActivityForResult(intent, 1000);
                        }
                    });
                    SharedPreferences pref = EvidensApplication.getContext().getSharedPreferences(context.getString(R.string.sharedpreference), 0);
                    // The case status defaults to "1" when unset. Only "Completed", in any letter
                    // case, hides and disables the delete button.
                    String mstatus = pref.getString(context.getString(R.string.caseStatus), "1");
                    if (mstatus.equalsIgnoreCase("Completed")) {
                        deleteButton.setVisibility(View.INVISIBLE);
                        deleteButton.setEnabled(false);
                    } else {
                        deleteButton.setVisibility(View.VISIBLE);
                    }

                }


            } catch (Exception e) {
                // Any failure while loading leaves whatever views were already updated and is only
                // printed.
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean isEditable() {
        boolean result = true;
        try {
            // Saves only when the field is shown and an image has been taken; otherwise it returns
            // true without writing anything.
            if (rootLayout.getVisibility() == View.VISIBLE && previewImageView.getVisibility() == View.VISIBLE) {
                // The last-updated time was stored in preferences under the field's sequence
                // number and is cast to Long, so a missing or differently typed value ends in the
                // catch block.
                long lastUpdatedOn = (Long) EvidensApplication.prefs.getValue(String.valueOf(field.getSequence()), 5);
                String markedImagePath;
                List<ContentValues> mediaResponseList = new ArrayList<>();
                ContentValues mediaValues = new ContentValues();
                mediaValues.put(DatabaseSchema.fieldImageProposerId, fieldKey);
                mediaValues.put(DatabaseSchema.fieldImageFieldId, field.getSequence());
                mediaValues.put(DatabaseSchema.fieldImageCount, 1);
                String mediaResponse = imageDataList.get(0).getImagePath();
                mediaValues.put(DatabaseSchema.fieldImagePath, mediaResponse);
                markedImagePath = imageDataList.get(0).getMarkedImagePath();
                // A marked image, if present, is copied over the temp file, and that temp path is
                // what gets stored as the marked image path.
                if (markedImagePath != null && !markedImagePath.isEmpty()) {
                    // A marked image, if present, is copied over the temp marked file.
                    EvidensApplication.folderHelper.copyFile(new java.io.File(markedImagePath), new java.io.File(imageDataList.get(0).getTempMarkedImagePath()));
                }
                mediaValues.put(DatabaseSchema.fieldImageMarkedImagePath, imageDataList.get(0).getTempMarkedImagePath());
                mediaValues.put(DatabaseSchema.fieldImageLatitude, latitude);
                mediaValues.put(DatabaseSchema.fieldImageLongitude, longitude);
                mediaValues.put(DatabaseSchema.sectionLastUpdatedOnAlias, lastUpdatedOn);
                mediaResponseList.add(mediaValues);
                MarkerDao markerDao = MarkerDao.getInstance(context);
                markerDao.openDatabase();
                // Updates the marker table's temp path to the marked path before the marked path
                // is cleared below.
                updateMarkingTable(imageDataList.get(0));
                // The marker row is found by the temp path with "temp_" removed, e.g.
                // "/x/temp_abc.jpg" becomes "/x/abc.jpg".
                markerDao.markImageAsDone(imageDataList.get(0).getTempMarkedImagePath().replace("temp_", ""));
                EvidensApplication.folderHelper.copyFile(new java.io.File(imageDataList.get(0).getImagePath()), new java.io.File(mediaResponse));
                // After the copy the marked path is cleared, so a later save does not copy the
                // same file again.
                imageDataList.get(0).setMarkedImagePath("");
                if (mediaResponseList.size() > 0) {
                    // result takes the media save outcome; the response master save below can only
                    // turn it false.
                    result = saveMediaResponses(mediaResponseList);
                }
                List<ContentValues> responseList = new ArrayList<>();
                ContentValues cv = new ContentValues();
                cv.put(DatabaseSchema.responseMasterFormId, InspectionDao.getInstance().getSurveyId());
                cv.put(DatabaseSchema.responseMasterProposerId, fieldKey);
                cv.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
                cv.put(DatabaseSchema.responseMasterResponse, field.getPath());
                String markedImage = "";
                if (imageDataList.get(0).getTempMarkedImagePath() != null && imageDataList.get(0).getTempMarkedImagePath().length() > 0) {
                    // Remarks hold just the file name, e.g. "/a/b/temp_c.jpg" gives "temp_c.jpg".
                    // The original image path is used when there is no temp path.
                    String[] temp = imageDataList.get(0).getTempMarkedImagePath().split("/");
                    markedImage = temp[temp.length - 1];
                } else {
                    String[] temp = mediaResponse.split("/");
                    markedImage = temp[temp.length - 1];
                }
                cv.put(DatabaseSchema.responseMasterRemarks, markedImage);
                // List id 1 with the field path as the response marks this row as an image
                // response, unlike the "0" used for plain values.
                cv.put(DatabaseSchema.responseMasterListId, 1);
                cv.put(DatabaseSchema.sectionLastUpdatedOnRef, lastUpdatedOn);
                responseList.add(cv);
                if (responseList.size() > 0 && !saveResponses(responseList, 0)) {
                    result = false;
                }
                field.isMarked();
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, ImageMarkingField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ImageMarkingField.class.getSimpleName() + ": saveFieldData", null, "Error");
        }
        return result;
    }

    @Override
    public void setEnabled2(boolean enabled) {
        // Camera and delete buttons are made both clickable and enabled; the preview's
        // clickability is the only thing changed on it.
        cameraButton.setClickable(enabled);
        cameraButton.setEnabled(enabled);
        previewImageView.setClickable(enabled);
        deleteButton.setClickable(enabled);
        deleteButton.setEnabled(enabled);
    }
}
