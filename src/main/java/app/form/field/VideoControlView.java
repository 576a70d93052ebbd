/*
 * A form field that records a video through a custom camera screen, shows the video's thumbnail,
 * opens a preview, deletes the video and writes its path to the local database. The constructor
 * reads fieldKey and position from shared preferences. getView inflates the layout and wires the
 * three buttons to onClick. initialize reloads a stored path from the database, and
 * handleCaptureResult takes the camera's result bundle. isValid and isEditable read the preview's
 * visibility as the sign that a video is attached. getView must run before any other method that
 * touches the views, because it assigns them.
 */
package app.form.field;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.model.ImageData;
import app.model.ImageInfo;
import app.evidence.dto.SurveyResponse;
import app.section.FieldSection;

import com.calsator.investigation.InvestigationActivity;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.activity.ShowMediaPreview;
import com.jalrato.breakin.inspection.customcamera.CustomCameraPreview;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.helper.ToastHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.utils.ThumbnailLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoControlView extends FieldSection implements View.OnClickListener {

    /**
     * rootView is shown or hidden as a whole by reset; errorLayout is toggled only by isValid and
     * handleCaptureResult.
     */
    private LinearLayout rootView, errorLayout;

    /**
     * The visibility of previewImage is the field's "has a video" flag. isValid and isEditable
     * read it rather than checking the file on disk.
     */
    private ImageView captureButton, previewImage, deleteButton;

    /**
     * Holds the path of the current video. populateVideoThumbnail resets it to "" before its
     * lookup, and handleCaptureResult sets it to null when the bundle has no "ImagePath".
     */
    public String filePath = "";
    /**
     * Stay 0.0 until handleCaptureResult parses a "LatLon" value; isEditable saves them with the
     * media row.
     */
    public double latitude, longitude;
    private TextView errorMessage;

    /**
     * Each preference is read in its own try, so a failed read or cast of one still lets the other
     * be read. The failed value keeps whatever it held before, and the error is logged.
     */
    public VideoControlView(ImageInfo item, Context context, int mode) {
        this.field = item;
        this.context = context;
        this.mode = mode;
        try {
            fieldKey = (String) getSharedPreference(context.getString(R.string.uniqueIdentifier), 3);
        } catch (Exception e) {
            ErrorLogger.reportException(e, VideoControlView.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    VideoControlView.class.getSimpleName() + ": Constructor", null, "Error");
        }
        try {
            position = (Integer) getSharedPreference(context.getString(R.string.nav_drawer_selected_item), 1);
        } catch (Exception e) {
            ErrorLogger.reportException(e, VideoControlView.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), VideoControlView.class.getSimpleName() + ": Constructor", null, "Error");
        }
    }

    /**
     * Requires getView to have run first, since rootView is only assigned there.
     */
    @Override
    public void reset(int visibility){
        rootView.setVisibility(visibility);
    }

    @Override
    public void bindItems(ArrayList<SurveyResponse> fields, SurveyResponse field) {
    }

    /**
     * Every call inflates a fresh layout and replaces all view references, so later handlers act
     * on the views from the most recent call.
     */
    @Override
    public View getView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null parent returns the inflated view without attaching it to any container.
        rootView = (LinearLayout) inflater.inflate(R.layout.template_videocontrol, null);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.videoControl_error_layout);
        TextView fieldName = (TextView) rootView.findViewById(R.id.tagname_video);
        errorMessage = (TextView) rootView.findViewById(R.id.errorMessage);
        captureButton = (ImageView) rootView.findViewById(R.id.tagname_video_imgview);
        previewImage = (ImageView) rootView.findViewById(R.id.videocontrol_preview_imgview);
        deleteButton = (ImageView) rootView.findViewById(R.id.videocontrol_delete_imgview);
        TextView star = (TextView) rootView.findViewById(R.id.mandatory);
        // The star starts hidden and is shown only when field.isUploaded() is true, the same flag
        // isValid uses to demand a video.
        star.setVisibility(View.INVISIBLE);
        fieldName.setText(field.getPath());
        captureButton.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // A selected field is hidden entirely, and isValid then skips it.
        if (field.isSelected()) {
            reset(View.GONE);
        }
        // The buttons are disabled only when the field is deleted and mode is not 1; every other
        // case enables them.
        if ((field.isDeleted() && mode == 1) || !field.isDeleted()) {
            setEnabled2(true);
        } else {
            setEnabled2(false);
        }
        if (field.isUploaded()) {
            star.setVisibility(View.VISIBLE);
        }
        // The same restriction is applied again in handleCaptureResult, but there it also requires
        // mode != 1.
        if (position == 3) {
            if (previewImage.getVisibility() == View.VISIBLE) {
                deleteButton.setVisibility(View.GONE);
            }
            captureButton.setEnabled(false);
        }
        return rootView;
    }

    @Override
    public void setEnabled2(boolean enabled) {
        captureButton.setEnabled(enabled);
        previewImage.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder;
        switch (v.getId()) {
            case R.id.tagname_video_imgview:

                // Require about 100 MB of free space before recording
                long availableBytes = getAvailableBytes();
                // The comparison is strict, so exactly 100,000,000 free bytes still shows the
                // dialog.
                if (availableBytes > 100000000L) {
                    // The context must be both a FragmentActivity and an InvestigationActivity, or
                    // the casts throw; nothing here catches that.
                    FragmentActivity fragmentActivity = (FragmentActivity) context;
                    Intent intent = new Intent(context, CustomCameraPreview.class);
                    intent.putExtra("fieldId", field.getSequence());
                    intent.putExtra("cameraMode", "Video");
                    ((InvestigationActivity) context).currentPage = field.getSequence();
                    fragmentActivity.startActivityForResult(intent, 1000);
                    // The return is required because builder is unassigned on this path and the
                    // shared show() must not run.
                    return;
                } else {
                    builder = new AlertDialog.Builder(context);
                    builder.setTitle("No Enough Memory");
                    builder.setMessage("No available space found to capture video. Clear some space to continue");
                    builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
            case R.id.videocontrol_preview_imgview:
                // The preview screen receives filePath under the "PreviewPath" key.
                Intent videoPreviewIntent = new Intent(context, ShowMediaPreview.class);
                videoPreviewIntent.putExtra("PreviewPath", this.filePath);
                context.startActivity(videoPreviewIntent);
                return;
            case R.id.videocontrol_delete_imgview:
                File f = new File(filePath);
                // When the file is missing, the click does nothing: no dialog appears, and the
                // database row and thumbnail stay as they are.
                if (f.exists()) {
                    builder = new AlertDialog.Builder(context)
                            .setTitle("Delete Video?")
                            .setMessage("Video cannot be retrieved once deleted")
                            .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // deleteVideo runs before dismiss, so all of its steps
                                    // complete while the dialog is still open.
                                    deleteVideo();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        builder.show();
    }

    /**
     * Runs three independent steps: delete and log the file, remove database rows by fieldKey and
     * sequence, then reset the buttons. The later steps run even when the file delete fails.
     * filePath keeps its old value, but previewImage becomes GONE, so isEditable no longer saves
     * it.
     */
    public void deleteVideo() {
        File videoToDelete = new File(this.filePath);
        boolean isDeleted = videoToDelete.delete();
        if (isDeleted) {
            ErrorLogger.reportMessage(context.getString(R.string.delete_successful),
                    VideoControlView.class.getSimpleName());
            EvidensApplication.appConfig.log(context.getString(R.string.delete_successful),
                    VideoControlView.class.getSimpleName() + " : onClickListener : videocontrol_preview_imgview",
                    null, "Debug");
        } else {
            ErrorLogger.reportMessage(context.getString(R.string.delete_unsuccessful),
                    VideoControlView.class.getSimpleName());
            EvidensApplication.appConfig.log(context.getString(R.string.delete_unsuccessful),
                    VideoControlView.class.getSimpleName() + " : onClickListener : videocontrol_preview_imgview",
                    null, "Error");
        }

        // Delete video entry in DB

        try {
            // This failure is caught separately so the button reset below still runs.
            InspectionDao.getInstance().deleteImages(this.fieldKey, field.getSequence());
        } catch (Exception e) {
            ErrorLogger.reportException(e, VideoControlView.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    VideoControlView.class.getSimpleName() + ": onClick", null, "Error");
        }

        // delete video thumbnail
        try {
            // With previewImage GONE, isValid fails for an uploaded field and isEditable skips
            // saving.
            captureButton.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } catch (Exception e) {
            ErrorLogger.reportException(e, VideoControlView.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    VideoControlView.class.getSimpleName() + ": onClick", null, "Error");
        }
    }

    /**
     * Reads "ImagePath" and "LatLon" from the camera result. For example, "12.5,77.25" gives
     * latitude 12.5 and longitude 77.25. A value with no comma throws
     * ArrayIndexOutOfBoundsException, a non-numeric part throws NumberFormatException, and neither
     * is caught.
     */
    public void handleCaptureResult(Bundle bundle) {
        this.filePath = bundle.getString("ImagePath");
        String latLon = bundle.getString("LatLon");
        if (latLon != null && latLon.length() > 0) {
            String[] coordinates = latLon.split(",");
            latitude = Double.parseDouble(coordinates[0]);
            longitude = Double.parseDouble(coordinates[1]);
        }
        // The thumbnail stays null when the path is null or the loader returns nothing. The field
        // then falls back to the capture state and shows a toast.
        Bitmap thumbnail = null;
        if (this.filePath != null) {
            thumbnail = ThumbnailLoader.loadThumbnail(this.filePath);
        }
        if (thumbnail != null) {
            previewImage.setImageBitmap(thumbnail);
            captureButton.setVisibility(View.GONE);
            previewImage.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            captureButton.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            ToastHelper.showToast(context, "Video Not Captured");
        }
        // Hides any earlier validation error whatever the capture outcome.
        errorLayout.setVisibility(View.GONE);
        // Unlike getView, this restriction is skipped when mode is 1.
        if (position == 3 && mode != 1) {
            if (previewImage.getVisibility() == View.VISIBLE) {
                deleteButton.setVisibility(View.GONE);
            }
            captureButton.setEnabled(false);
        }
    }

    /**
     * Only a visible field is checked, and only one flagged isUploaded can fail, when no preview
     * is shown. The error text comes from field.getUrl(). View changes are posted with
     * runOnUiThread, so they apply on the UI thread even when validation runs elsewhere. Every
     * other case returns true.
     */
    @Override
    public boolean isValid() {
        if (rootView.getVisibility() == View.VISIBLE) {
            if (field.isUploaded()) {
                if (previewImage.getVisibility() == View.VISIBLE) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            errorLayout.setVisibility(View.GONE);
                        }
                    });
                    return true;
                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            errorLayout.setVisibility(View.VISIBLE);
                            errorMessage.setText(field.getUrl());
                        }
                    });
                    return false;
                }
            } else if (rootView.getVisibility() == View.VISIBLE) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        errorLayout.setVisibility(View.GONE);
                    }
                });
            }
        }
        return true;
    }

    /**
     * Must follow getView, because populateVideoThumbnail changes the views it created.
     */
    @Override
    public void initialize() {
        populateVideoThumbnail();
    }

    /**
     * Clears filePath, then loads the stored rows for this field and fieldKey. The loop overwrites
     * filePath each time, so with two rows the second row's path wins. With no rows, filePath
     * stays "" and the views are not changed.
     */
    private void populateVideoThumbnail() {
        this.filePath = "";
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 16;
        Bitmap thumbnail;
        try {
            List<ImageData> imagesByFieldIdAndPath = InspectionDao.getInstance().
                    getImagesByFieldIdAndPath(field.getSequence(), this.fieldKey);
            if (!imagesByFieldIdAndPath.isEmpty()) {
                for (ImageData imageData : imagesByFieldIdAndPath) {
                    this.filePath = imageData.getImagePath();
                }
            }
            if (!this.filePath.isEmpty()) {
                // createVideoThumbnail returns null when it can't decode the file; the preview is
                // still made visible, just with no image.
                thumbnail = ThumbnailUtils.createVideoThumbnail(new File(this.filePath).getAbsolutePath(),
                        MediaStore.Video.Thumbnails.MICRO_KIND);
                captureButton.setVisibility(View.GONE);
                previewImage.setVisibility(View.VISIBLE);
                previewImage.setImageBitmap(thumbnail);

                // A case status of "Completed", in any letter case, makes the delete button
                // INVISIBLE, which keeps its layout space. A null status throws inside the try, so
                // the delete button keeps its layout default.
                if (((String) getSharedPreference(context.getString(R.string.caseStatus), 3)).
                        equalsIgnoreCase("Completed")) {
                    deleteButton.setVisibility(View.INVISIBLE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, VideoControlView.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    VideoControlView.class.getSimpleName() + ": populateVideoThumbnail", null, "Error");
        }
    }

    /**
     * Despite the name, this saves the field. When a video is shown, it writes a media row, a
     * response row and, for marked fields, a case-response row. It returns false if any save fails
     * and true otherwise, including when no video is shown.
     */
    @Override
    public boolean isEditable() {
        long lastUpdatedOn;
        try {
            // The timestamp is stored under the field's sequence as its key; a missing or failed
            // read falls back to 0.
            lastUpdatedOn = (long) EvidensApplication.prefs.getValue(String.valueOf(field.getSequence()), 5);
        } catch (Exception e) {
            e.printStackTrace();
            lastUpdatedOn = 0;
        }
        boolean saved;
        // Saving happens only when the field is visible and a preview is showing; the file's
        // existence is not checked.
        if (rootView.getVisibility() == View.VISIBLE && previewImage.getVisibility() == View.VISIBLE) {
            List<ContentValues> rows = new ArrayList<>();
            ContentValues imageValues = new ContentValues();
            imageValues.put(DatabaseSchema.fieldImageProposerId, fieldKey);
            imageValues.put(DatabaseSchema.fieldImageFieldId, Integer.valueOf(field.getSequence()));
            // The count is fixed at 1 because this field holds a single video.
            imageValues.put(DatabaseSchema.fieldImageCount, Integer.valueOf(1));
            imageValues.put(DatabaseSchema.fieldImagePath, this.filePath);
            imageValues.put(DatabaseSchema.fieldImageLatitude, Double.valueOf(this.latitude));
            imageValues.put(DatabaseSchema.fieldImageLongitude, Double.valueOf(this.longitude));
            imageValues.put(DatabaseSchema.fieldImageSecLastUpdatedOn, Long.valueOf(lastUpdatedOn));
            rows.add(imageValues);
            if (rows.size() > 0) {
                if (!saveMediaResponses(rows)) {
                    saved = false;
                } else {
                    ErrorLogger.reportMessage(context.getString(R.string.data_saved_successfully),
                            VideoControlView.class.getSimpleName());
                    EvidensApplication.appConfig.log(context.getString(R.string.data_saved_successfully),
                            VideoControlView.class.getSimpleName() + " : saveFieldData", null, "Debug");
                    saved = true;
                }
            } else {
                ErrorLogger.reportMessage(context.getString(R.string.null_or_empty),
                        VideoControlView.class.getSimpleName());
                EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty),
                        VideoControlView.class.getSimpleName() + " : saveFieldData", null, "Error");
                saved = true;
            }

            // File name without its directory
            String fileName = this.filePath.substring(this.filePath.lastIndexOf("/") + 1, this.filePath.length());

            ContentValues uploadValues = new ContentValues();
            // The form-id column is filled from field.getSize().
            uploadValues.put(DatabaseSchema.responseMasterFormId, Integer.valueOf(field.getSize()));
            uploadValues.put(DatabaseSchema.responseMasterProposerId, fieldKey);
            uploadValues.put(DatabaseSchema.responseMasterFieldId, Integer.valueOf(field.getSequence()));
            uploadValues.put(DatabaseSchema.responseMasterListId, Integer.valueOf(1));
            // The file name is stored as both the response and the remarks.
            uploadValues.put(DatabaseSchema.responseMasterResponse, fileName);
            uploadValues.put(DatabaseSchema.responseMasterRemarks, fileName);
            uploadValues.put(DatabaseSchema.sectionLastUpdatedOnRef, Long.valueOf(lastUpdatedOn));
            // rows is reused, so it is cleared so that only the response row is passed.
            rows.clear();
            rows.add(uploadValues);
            if (rows.size() > 0) {
                // An empty file name, as from a path ending in "/", skips this save and leaves
                // saved unchanged.
                if (!fileName.contentEquals("")) {
                    if (!saveResponses(rows, 1)) {
                        saved = false;
                    } else {
                        ErrorLogger.reportMessage(context.getString(R.string.data_saved_successfully),
                                VideoControlView.class.getSimpleName());
                        EvidensApplication.appConfig.log(context.getString(R.string.data_saved_successfully),
                                VideoControlView.class.getSimpleName() + " : saveFieldData", null, "Debug");
                    }
                }
            } else {
                ErrorLogger.reportMessage(context.getString(R.string.null_or_empty),
                        VideoControlView.class.getSimpleName());
                EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty),
                        VideoControlView.class.getSimpleName() + " : saveFieldData", null, "Error");
            }

            ContentValues attachmentValues = new ContentValues();
            attachmentValues.put(DatabaseSchema.caseResponseSnakeFldId, Integer.valueOf(field.getSequence()));
            attachmentValues.put(DatabaseSchema.caseResponseCaseTabReferenceNo, fieldKey);
            attachmentValues.put(DatabaseSchema.caseResponseSnakeFldValue, fileName);
            attachmentValues.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, Long.valueOf(lastUpdatedOn));
            rows.clear();
            rows.add(attachmentValues);
            // The case-response row is written only for marked fields with a non-empty file name.
            if (field.isMarked()) {
                if (!fileName.contentEquals("")) {
                    if (rows.size() > 0) {
                        if (!saveCaseResponses(rows)) {
                            saved = false;
                        } else {
                            ErrorLogger.reportMessage(context.getString(R.string.data_saved_successfully),
                                    VideoControlView.class.getSimpleName());
                            EvidensApplication.appConfig.log(context.getString(R.string.data_saved_successfully),
                                    VideoControlView.class.getSimpleName() + " : saveFieldData", null, "Debug");
                        }
                    } else {
                        ErrorLogger.reportMessage(context.getString(R.string.null_or_empty),
                                VideoControlView.class.getSimpleName());
                        EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty),
                                VideoControlView.class.getSimpleName() + " : saveFieldData", null, "Error");
                    }
                }
            }
        } else {
            saved = true;
        }
        // saved is set by the media save, and the later saves can only turn it false. For example,
        // media saved (true) followed by a failed response save gives false.
        return saved;
    }
}
