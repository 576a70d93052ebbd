/*
 * An audio field for a form. It inflates a row with record, preview and delete icons, restores a
 * saved recording path from stored responses, and writes that path to the image and response
 * tables when saved. The constructor reads fieldKey and the selected drawer position from shared
 * preferences. getView must run before initialize, restoreState, isEditable or isValid, because
 * those use the views it assigns. Clicks open a recorder, a preview of fileData's path, or a
 * delete confirmation that returns the row to its record-only state.
 */
package app.form.field;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.evidence.dto.SurveyResponse;
import app.model.ImageData;
import app.model.ImageInfo;
import app.section.FieldSection;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.audiopreview.AudioPreviewDialog;
import com.jalrato.breakin.inspection.audiopreview.AudioRecorderDialog;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioControl extends FieldSection implements View.OnClickListener {
    private ImageView tagImage, previewImage, deleteImage;
    private LinearLayout audioLayout;
    /**
     * Holds the current recording's path and its "lat,lon" text; both stay null until restoreState
     * fills them.
     */
    public FieldData fileData;
    private LinearLayout errorLayout;
    private TextView errorText;

    private class FieldData {
        String latLon;
        String imagePath;
    }

    public AudioControl(ImageInfo field, Context context, int mode) {
        this.field = field;
        this.context = context;
        this.mode = mode;

        fileData = new FieldData();

        try {
            // A failure is logged and leaves fieldKey unchanged, so later database calls use
            // whatever value it already held.
            this.fieldKey = (String) getSharedPreference(this.context.getString(R.string.uniqueIdentifier), 3);
        } catch (Exception Ex) {
            ErrorLogger.reportException(Ex, AudioControl.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(Ex), AudioControl.class.getSimpleName() + ": Constructor", null, "Error");
        }
        try {
            // getView compares position with 3 to decide whether recording is locked.
            this.position = (Integer) getSharedPreference(context.getString(R.string.nav_drawer_selected_item), 1);
        } catch (Exception Ex) {
            ErrorLogger.reportException(Ex, AudioControl.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(Ex), AudioControl.class.getSimpleName() + ": Constructor", null, "Error");
        }
    }

    @Override
    public View getView() {
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(
                context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent; the caller attaches the returned layout.
        audioLayout = (LinearLayout) inflator.inflate(R.layout.template_audiocontrol, null);

        TextView tagText = (TextView) audioLayout.findViewById(R.id.tagname_audio);
        tagImage = (ImageView) audioLayout.findViewById(R.id.tagname_audio_imgview);
        previewImage = (ImageView) audioLayout.findViewById(R.id.audiocontrol_preview_imgview);
        deleteImage = (ImageView) audioLayout.findViewById(R.id.audiocontrol_delete_imgview);
        errorLayout = (LinearLayout) audioLayout.findViewById(R.id.audioControl_error_layout);
        errorText = (TextView) audioLayout.findViewById(R.id.errorMessage);

        TextView mandatory = (TextView) audioLayout.findViewById(R.id.mandatory);
        mandatory.setVisibility(View.INVISIBLE);

        tagText.setText(field.getPath());

        tagImage.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);

        // Hidden rows are skipped by both isEditable and isValid, since each checks audioLayout's
        // visibility first.
        if (field.isSelected())
            audioLayout.setVisibility(View.GONE);

        // Controls stay enabled unless the field is deleted and mode is not 1; for example, a
        // deleted field in mode 0 disables all three icons.
        if (field.isDeleted() && mode == 1 || !field.isDeleted())
            this.setEnabled2(true);
        else
            this.setEnabled2(false);

        // The marker shows only for fields whose isUploaded flag is set, which is the same flag
        // isValid uses to require a recording.
        if (field.isUploaded())
            mandatory.setVisibility(View.VISIBLE);


        // With position 3 and mode not 1, recording is blocked. The preview visibility tested here
        // is the layout's own, because initialize restores saved state after getView.
        if ((position == 3 && mode != 1)) {
            if (previewImage.getVisibility() == View.VISIBLE)
                deleteImage.setVisibility(View.GONE);

            tagImage.setEnabled(false);
        }
        return audioLayout;
    }

    @Override
    public void initialize() {
        loadResponses();

        // With no stored responses, the row keeps its record-only state.
        if (responses != null && responses.size() > 0) {
            loadMediaResponses();

            Bundle savedState = null;

            if (mediaItems.isEmpty() == false) {
                // Each pass replaces the bundle, so only the last media item is restored; with
                // items whose paths are a then b, b wins.
                for (ImageData data : mediaItems) {
                    savedState = new Bundle();
                    savedState.putString("ImagePath", data.getImagePath());
                    // Coordinates are joined as latitude, comma, longitude, which is the text
                    // stored in fileData.latLon.
                    savedState.putString("LatLon", data.getLatitude() + "," + data.getLongitude());
                }
            }

            if (savedState != null) {
                restoreState(savedState);

                SharedPreferences sharedPreferences = this.context.getSharedPreferences(this.context.getString(R.string.sharedpreference),Context.MODE_PRIVATE);

                // The status defaults to "1" when absent. That does not match "Completed", so the
                // delete icon shows.
                String caseUploadStatus = sharedPreferences.getString(this.context.getString(R.string.caseStatus),"1");

                // The comparison ignores case. For a completed case the recording stays, but
                // delete becomes INVISIBLE, which keeps its space in the row.
                if(caseUploadStatus.equalsIgnoreCase("Completed"))
                {
                    deleteImage.setVisibility(View.INVISIBLE);
                }
                else {
                    deleteImage.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Does nothing; this control takes no bound values.
     */
    @Override
    public void bindItems(ArrayList<SurveyResponse> bindValues, SurveyResponse bindResponse) {

    }

    @Override
    public void onClick(View v) {
        // Any click casts context to FragmentActivity, so the control must live in one.
        FragmentActivity activity = (FragmentActivity) context;
        switch (v.getId()) {
            case R.id.tagname_audio_imgview:
                AudioRecorderDialog alertDialog = new AudioRecorderDialog();
                Bundle args = new Bundle();
                // The recorder dialog identifies the field by its sequence under the "fieldID"
                // key.
                args.putInt("fieldID", field.getSequence());
                alertDialog.setArguments(args);

                alertDialog.show(activity.getSupportFragmentManager(), "AudioDialogFragment");


                break;
            case R.id.audiocontrol_preview_imgview:
                AudioPreviewDialog dialog = new AudioPreviewDialog();
                Bundle args1 = new Bundle();
                // Previews the path that restoreState stored.
                args1.putString("fileName", fileData.imagePath);
                dialog.setArguments(args1);
                dialog.show(activity.getSupportFragmentManager(), "AudioPreviewDialogFragment");

                break;
            case R.id.audiocontrol_delete_imgview:
                final File file = new File(fileData.imagePath);

                // The confirmation appears only when the file exists on disk; otherwise the click
                // does nothing.
                if (file.exists()) {
                    new AlertDialog.Builder(context)
                            .setTitle("Delete Image?")
                            .setMessage("Image cannot be retrieved once deleted")
                            .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    deleteImage();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * The result of deleting the file is only logged. The database rows are removed and the icons
     * are reset whether or not the file delete succeeded.
     */
    public void deleteImage() {
        boolean fFlag = new File(fileData.imagePath).delete();

        if (fFlag) {
            ErrorLogger.reportMessage(context.getString(R.string.delete_successful), AudioControl.class.getSimpleName());
            EvidensApplication.appConfig.log(context.getString(R.string.delete_successful), AudioControl.class.getSimpleName() + " : onClickListener : imagecontrol_preview_imgview", null, "Debug");
        } else {
            ErrorLogger.reportMessage(context.getString(R.string.delete_unsuccessful), AudioControl.class.getSimpleName());
            EvidensApplication.appConfig.log(context.getString(R.string.delete_unsuccessful), AudioControl.class.getSimpleName() + " : onClickListener : imagecontrol_preview_imgview", null, "Error");
        }

        try {
            // Removes the image rows saved for this fieldKey and field sequence.
            InspectionDao.getInstance().deleteImages(this.fieldKey, field.getSequence());
        } catch (Exception Ex) {
            ErrorLogger.reportException(Ex, AudioControl.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(Ex), AudioControl.class.getSimpleName() + ": deleteAudio", null, "Error");

        }

        try {
            // Returns the row to its record-only state: record icon shown, preview and delete
            // hidden.
            tagImage.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.GONE);
            deleteImage.setVisibility(View.GONE);
        } catch (Exception Ex) {
            ErrorLogger.reportException(Ex, AudioControl.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(Ex), AudioControl.class.getSimpleName() + ": deleteAudio", null, "Error");
        }
    }

    /**
     * Expects the "ImagePath" and "LatLon" keys and shows the preview and delete icons. initialize
     * may hide delete again right after this call, for completed cases.
     */
    public void restoreState(Bundle savedInstanceState) {

        fileData.imagePath = savedInstanceState.getString("ImagePath");
        fileData.latLon = savedInstanceState.getString("LatLon");

        tagImage.setVisibility(View.GONE);
        previewImage.setVisibility(View.VISIBLE);
        deleteImage.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

    }

    /**
     * Changes only whether the icons respond to clicks; their visibility is untouched.
     */
    @Override
    public void setEnabled2(boolean enabled) {

        tagImage.setEnabled(enabled);
        previewImage.setEnabled(enabled);
        deleteImage.setEnabled(enabled);
    }

    /**
     * Despite its name, this saves the recording. It returns true when there is nothing to save,
     * meaning the row is hidden or no preview is shown, and false if any save step fails.
     */
    @Override
    public boolean isEditable() {

        boolean retval = true;

        if (audioLayout.getVisibility() == View.VISIBLE && previewImage.getVisibility() == View.VISIBLE) {
            try {
                //save record in image table
                ContentValues values = new ContentValues();
                values.put(DatabaseSchema.fieldImageProposerId, fieldKey);
                values.put(DatabaseSchema.fieldImageFieldId, field.getSequence());
                // Count is fixed at 1: each field stores a single recording.
                values.put(DatabaseSchema.fieldImageCount, 1);
                String imagePath = fileData.imagePath;
                values.put(DatabaseSchema.fieldImagePath, imagePath);
                List<ContentValues> images = new ArrayList<ContentValues>();
                images.add(values);

                // The list holds exactly one entry here, so the image save always runs.
                if (images.size() > 0)
                    retval = saveMediaResponses(images);

                //save record in response table for file path
                values = new ContentValues();
                // The form id column is filled from field.getSize().
                values.put(DatabaseSchema.responseMasterFormId, field.getSize());
                values.put(DatabaseSchema.responseMasterProposerId, fieldKey);
                values.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
                values.put(DatabaseSchema.responseMasterListId, "1");
                values.put(DatabaseSchema.responseMasterResponse, imagePath);

                // Remarks get the text after the last slash; for example, "dir/rec1.3gp" gives
                // "rec1.3gp", and a path with no slash is used whole.
                String[] nameSplit = imagePath.split("/");
                String nameFile = nameSplit[nameSplit.length - 1];
                values.put(DatabaseSchema.responseMasterRemarks, nameFile);
                images.clear();
                images.add(values);

                // An empty path skips the response save. A failed response save can only turn
                // retval to false; it never restores a false result from the image save.
                if (!imagePath.contentEquals("") && images.size() > 0 && !saveResponses(images, 1))
                    retval = false;

            } catch (Exception Ex) {
                // Any exception, including a null path reaching split, makes the save report
                // false.
                ErrorLogger.reportException(Ex, AudioControl.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(Ex), AudioControl.class.getSimpleName() + ": saveFieldData", null, "Error");
                retval = false;
            }
        }

        return retval;
    }

    /**
     * Does nothing for this control.
     */
    @Override
    public void reset(int fieldID) {

    }

    /**
     * Hidden rows always pass. A field with isUploaded set fails until a preview is visible, and
     * then errorText shows field.getUrl(). View changes are posted with runOnUiThread, so context
     * must be an Activity, and the error may appear after this method returns.
     */
    @Override
    public boolean isValid() {

        if (audioLayout.getVisibility() == View.VISIBLE) {
            if (field.isUploaded()) {
                if (previewImage.getVisibility() != View.VISIBLE) {
                    ((Activity) this.context).runOnUiThread(new Runnable() {
                        public void run() {
                            errorLayout.setVisibility(View.VISIBLE);
                            errorText.setText(field.getUrl());
                        }
                    });

                    return false;
                } else {
                    ((Activity) this.context).runOnUiThread(new Runnable() {
                        public void run() {
                            errorLayout.setVisibility(View.GONE);
                        }
                    });
                }
            } else {
                ((Activity) this.context).runOnUiThread(new Runnable() {
                    public void run() {
                        errorLayout.setVisibility(View.GONE);
                    }
                });
            }
        }

        return true;
    }
}
