/*
 * A form field that lets the user switch media capture on, name each capture, show it as a preview
 * row, and save it. getView builds the layout and must run first, because every later method uses
 * the views it looks up. initialize then restores the switch state and the previews from stored
 * rows. Each preview builds a MediaPreviewItem, which registers a MediaEntry in the shared
 * mediaEntries list. isValid requires at least one entry while the switch is on. isEditable writes
 * each entry as an image row, a response row and, for marked fields, a case row.
 */
package app.form.field;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.activity.ShowMediaPreview;
import com.jalrato.breakin.inspection.audiopreview.AudioPreviewDialog;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.fragments.MediaControlDialog;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.utils.StyleSwitch;
import com.jalrato.breakin.inspection.utils.ThumbnailLoader;

import app.evidence.dto.SurveyResponse;
import app.model.FormField;
import app.model.ImageData;
import app.model.ImageInfo;
import app.section.FieldSection;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MediaSwitchView extends FieldSection implements View.OnClickListener {
    /**
     * Besides holding the on/off state, its visibility acts as a mode flag: when visible, saved
     * labels carry a ",state" suffix that initialize and loadMediaPreviews strip or parse back.
     */
    protected StyleSwitch styleSwitch;
    /**
     * Shared in-memory list of captured media: appended by every MediaPreviewItem constructor,
     * pruned by deleteMedia, cleared after a confirmed switch-off delete, counted by isValid and
     * written out by isEditable.
     */
    List<MediaEntry> mediaEntries = new ArrayList<>();
    private EditText tagNameInput;
    private ImageView tagImageView;
    private LinearLayout rootLayout;
    /**
     * Held per instance; the constructor sets it, and new entries without a stored index draw
     * from it.
     */
    private int nextIndex;
    /**
     * Parent of the preview rows; addMediaPreview adds rows here and deleteMedia removes them.
     */
    private LinearLayout mediaContainer;
    LayoutInflater inflater;
    private LinearLayout mediaLayout;
    private LinearLayout errorLayout;
    private TextView errorMessage;

    /**
     * One preview row. Its constructor records the entry in mediaEntries before any view exists,
     * so the entry is kept even if createItemView later yields no view.
     */
    private class MediaPreviewItem implements View.OnClickListener {
        MediaEntry entry;
        Bundle itemArgs;
        int itemType;
        ImageView previewImage;
        TextView previewLabel;
        ImageView deleteButton;
        View itemView;
        /**
         * Starts at 0 and is set back to 0 by deleteMedia; deleteMedia removes anything only while
         * the value is 0.
         */
        private int pendingAction = 0;

        public MediaPreviewItem(Bundle itemArgs, int itemType) {
            this.itemArgs = itemArgs;
            this.itemType = itemType;
            this.entry = new MediaEntry();
            // The label comes from the bundle when restoring a stored row; otherwise it is
            // whatever the name input holds at capture time.
            if (itemArgs.get("tagString") != null) {
                this.entry.label = itemArgs.getString("tagString");
            } else {
                this.entry.label = tagNameInput.getText().toString();
            }
            // A stored index is reused so the saved list id stays stable. New captures take
            // nextIndex and advance it. For example, if the constructor read a maximum of 4, the
            // next two captures get 4 and 5.
            if(itemArgs.get("index")!=null ) {
                this.entry.index = itemArgs.getInt("index");
            } else {
                this.entry.index = nextIndex;
                nextIndex++;
            }
            this.entry.filePath = itemArgs.getString("ImagePath");
            this.entry.location = itemArgs.getString("LatLon");
            mediaEntries.add(this.entry);
        }

        /**
         * Returns null when no bitmap could be made, meaning the file has no thumbnail or the type
         * is neither 0 nor 1. addMediaPreview then adds no row.
         */
        private View createItemView() {
            Bitmap previewBitmap = null;
            itemView = inflater.inflate(R.layout.template_mediapreview, null);
            previewImage = itemView.findViewById(R.id.tagname_imgview_preview);
            if (itemType == 0) {
                previewBitmap = ThumbnailLoader.loadThumbnail(this.entry.filePath);
            } else if (itemType == 1) {
                previewBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_play_circle_outline_black)).getBitmap();
            }
            if (previewBitmap != null) {
                previewImage.setImageBitmap(previewBitmap);
                previewLabel = itemView.findViewById(R.id.tagname_preview);
                previewLabel.setText(this.entry.label);
                deleteButton = itemView.findViewById(R.id.tagname_imgview_delete);
                deleteButton.setOnClickListener(this);
                previewImage.setOnClickListener(this);
            } else {
                itemView = null;
            }
            // Matches the check in addMediaPreview: in position 2 outside mode 1, rows are shown
            // without a delete button.
            if (position == 2 && mode != 1 && previewImage.getVisibility() == View.VISIBLE && deleteButton != null)
                deleteButton.setVisibility(View.GONE);
            return itemView;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tagname_imgview_delete:
                    new AlertDialog.Builder(context)
                            .setTitle("Delete Image?")
                            .setMessage("Image cannot be retrieved once deleted")
                            .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    deleteMedia();
                                    // deleteMedia has already removed the row from the container;
                                    // hiding it as well covers the case where the removal did not
                                    // apply.
                                    itemView.setVisibility(View.GONE);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    break;
                case R.id.tagname_imgview_preview:
                    // Type 0 opens the full preview screen with the file path. Type 1 opens the
                    // audio dialog, which needs the context to be a FragmentActivity.
                    if (itemType == 0) {
                        Intent showImgPreview = new Intent(context, ShowMediaPreview.class);
                        showImgPreview.putExtra("PreviewPath", entry.filePath);
                        showImgPreview.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(showImgPreview);
                    } else if (itemType == 1) {
                        AudioPreviewDialog audioDialog = new AudioPreviewDialog();
                        Bundle args = new Bundle();
                        args.putString("fileName", entry.filePath);
                        audioDialog.setArguments(args);
                        audioDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "AudioPreviewDialogFragment");
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Uses the first stored image row that matches this field key and the file's absolute
         * path. That row supplies the field id and count, which identify the response row to
         * delete along with the file and image rows.
         */
        private void deleteMedia() {
            int formId = 0;
            if (pendingAction == 0) {
                // The row leaves the screen and its entry leaves mediaEntries even when no stored
                // record matches; only a match deletes the file and rows.
                mediaContainer.removeView(itemView);
                mediaEntries.remove(this.entry);
                File fileToDelete = new File(entry.filePath);
                List<ImageData> imageDataList = InspectionDao.getInstance().getImagesByPath(fieldKey, fileToDelete.getAbsolutePath());
                if (imageDataList != null && imageDataList.size() > 0) {
                    ImageData image = imageDataList.get(0);
                    // If the matched row is null, formId and sequence stay 0, so the response
                    // delete runs with 0 values.
                    int sequence = 0;
                    if (image != null) {
                        formId = image.getFieldId();
                        sequence = image.getCount();
                    }
                    fileToDelete.delete();
                    InspectionDao.getInstance().deleteImageDataByValue(fileToDelete.getAbsolutePath(), fieldKey);
                    InspectionDao.getInstance().deleteResponseDataByListId(formId, fieldKey,sequence);
                } else {
                    ErrorLogger.reportMessage(
                            context.getString(R.string.null_or_empty),this.getClass().getSimpleName());
                    EvidensApplication.appConfig.log("", this.getClass().getSimpleName() + " : onClick", "Field Image Name List is null or empty", "");
                }
            } else {
                pendingAction = 0;
            }
        }
    }

    /**
     * Reads the field key and the drawer position from shared preferences. A failure in either
     * read is logged and leaves that value unassigned by this constructor. nextIndex then starts
     * at the largest stored count for this field and key.
     */
    public MediaSwitchView(ImageInfo field, Context context, int mode) {
        this.field = field;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mode = mode;
        try {
            this.fieldKey = (String) getSharedPreference(context.getString(R.string.uniqueIdentifier), 3);
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, this.getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), this.getClass().getSimpleName() + ": Constructor", null, "Error");
        }
        try {
            this.position = (Integer) getSharedPreference(context.getString(R.string.nav_drawer_selected_item), 1);
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, this.getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), this.getClass().getSimpleName() + ": Constructor", null, "Error");
        }
        nextIndex = InspectionDao.getInstance().getMaxFieldCountForName(this.field.getSequence(), this.fieldKey);
    }


    /**
     * The caller passes exactly one non-null list: stored image rows when the database has media
     * for the field, otherwise the unsaved in-memory entries. The Delete branch handles only that
     * list.
     */
    private void showDeleteConfirmation(final int sequence, final List<ImageData> imageDataList, final List<MediaEntry> mediaEntryList) {
        new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.app_name))
                .setMessage("Field contains Media! Once you delete you cannot retrieve them back!")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Cancel turns the switch back on so it still matches the media that was
                        // kept.
                        styleSwitch.setSwitch("true");
                    }
                })
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    // Expects a path that contains a separator. For "/data/ev/img_3.jpg" it
                    // deletes "img_3.jpg" from "/data/ev/", and only if the file exists.
                    private void deleteFile(String filePath) {
                        int index1 = filePath.lastIndexOf(File.separator);
                        String dirPath = filePath.substring(0, index1);
                        String imageName = filePath.substring(++index1, filePath.length());
                        List<String> filesToDelete = new ArrayList<String>();
                        filesToDelete.add(imageName);
                        if (EvidensApplication.folderHelper.fileExists(filePath)) {
                            EvidensApplication.folderHelper.deleteFiles(dirPath + "/", filesToDelete);
                        }
                    }

                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (imageDataList != null) {
                            for (ImageData imageInfo : imageDataList) {
                                String filePath = imageInfo.getImagePath();
                                deleteFile(filePath);
                            }
                            try {
                                // The key is read from preferences again here rather than taken
                                // from fieldKey. Rows are removed by key plus field sequence.
                                InspectionDao.getInstance().deleteImages((String) EvidensApplication.prefs.getValue(context.getString(R.string.uniqueIdentifier), 3), sequence);
                            } catch (Exception exception) {
                                ErrorLogger.reportException(exception, this.getClass().getSimpleName());
                                EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), this.getClass().getSimpleName() + ": invokeAlertDialog", null, "Error");
                            }
                        } else if (mediaEntryList != null) {
                            for (MediaEntry mediaEntry : mediaEntryList) {
                                deleteFile(mediaEntry.filePath);
                            }
                        }
                        dialog.dismiss();
                        // After either branch, the in-memory entries and all preview rows are
                        // discarded and the capture UI is hidden, as in the direct switch-off path
                        // in onClick.
                        mediaEntries.clear();
                        if (tagNameInput != null) {
                            tagNameInput.setText("");
                            tagNameInput.setVisibility(View.GONE);
                        }
                        if (mediaLayout != null)
                            mediaLayout.setVisibility(View.GONE);
                        if (mediaContainer != null) {
                            mediaContainer.setVisibility(View.GONE);
                            mediaContainer.removeAllViews();
                        }
                    }
                })
                .show();
    }

    /**
     * Rebuilds preview rows from stored image rows, which loadMediaResponses provides. An image is
     * shown only if a response row exists for its field sequence and count.
     */
    private void loadMediaPreviews() {
        this.mediaContainer.setVisibility(View.VISIBLE);
        loadMediaResponses();
        if (mediaItems != null && mediaItems.size() > 0) {
            for (ImageData imageData : mediaItems) {
                Bundle args = new Bundle();
                String path = imageData.getImagePath();
                // Packed as "lat,lon" so isEditable can split it back into two columns when saving
                // again.
                String latLon = imageData.getLatitude() + "," + imageData.getLongitude();
                int index = imageData.getCount();
                File mediaFile = new File(path);
                List<FormField> responseDataList = InspectionDao.getInstance().getResponseList(DatabaseSchema.responseMasterTable, field.getSequence(), imageData.getCount(), fieldKey);
                if (responseDataList != null && responseDataList.size() > 0) {
                    FormField formField = responseDataList.get(0);
                    List<ImageInfo> ttf = InspectionDao.getInstance().getFieldById(field.getSequence());
                    String hint;
                    ImageInfo imgFld = null;
                    if (ttf != null && ttf.size() > 0) {
                        imgFld = ttf.get(0);
                    }
                    // A null response entry makes the image row and its file get deleted instead
                    // of shown.
                    if (formField != null) {
                        hint = formField.getHint();
                        args.putString("ImagePath", path);
                        args.putString("LatLon", latLon);
                        args.putInt("index", index);
                        int visibility = styleSwitch.getVisibility();
                        String remarks = hint;
                        // With the switch visible, the stored hint is "label,state". For example,
                        // "Front door,true" becomes the label "Front door".
                        if (visibility == View.VISIBLE) {
                            remarks = hint.split(",")[0];
                        }
                        args.putString("tagString", remarks);
                        // Images and videos get a thumbnail, anything else the play icon
                        if (path.contains(".jpg") || path.contains(".mp4") || path.contains(".3gp"))
                            addMediaPreview(args, 0);
                        else {
                            addMediaPreview(args, 1);
                        }
                    } else {
                        InspectionDao.getInstance().deleteImageDataByValue(path, fieldKey);
                        Log.v("Deleted file ", "" + mediaFile.delete());
                    }
                }
            }
        }
    }

    @Override
    public void bindItems(ArrayList<SurveyResponse> surveyResponses, SurveyResponse response) {
    }

    @Override
    public void reset(int visibility) {
        // Only shows or hides the whole field; entries and stored data are untouched.
        rootLayout.setVisibility(visibility);
    }

    @Override
    public boolean isValid() {
        // The check applies only while the switch is on. The error banner is changed through
        // runOnUiThread, so the context must be an Activity.
        if (Boolean.valueOf(styleSwitch.getSwitchState())) {
            if (mediaEntries != null && mediaEntries.size() == 0) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        errorLayout.setVisibility(View.VISIBLE);
                        errorMessage.setText("Capture at least a media");
                    }
                });
                return false;
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        errorLayout.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            // With the switch off the field is always valid; any leftover error banner is hidden.
            if (errorLayout.getVisibility() == View.VISIBLE) {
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
     * Type 0 shows a thumbnail of the file and type 1 shows the play icon. Adding a row clears the
     * "capture at least a media" error. Outside mode 1 at position 2 the field is then locked.
     */
    public void addMediaPreview(Bundle args, int type) {
        MediaPreviewItem item = new MediaPreviewItem(args, type);
        if (item.createItemView() != null)
            mediaContainer.addView(item.createItemView());
        errorLayout.setVisibility(View.GONE);
        if (position == 2 && mode != 1) {
            setEnabled2(false);
        }
    }

    @Override
    public View getView() {
        // Must run before initialize, isValid, isEditable and setEnabled2, since all of them use
        // the views assigned here.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.template_mediaswitch, null);
        final TextView questionText = (TextView) rootLayout.findViewById(R.id.questiontext);
        styleSwitch = (StyleSwitch) rootLayout.findViewById(R.id.styleswitch);
        tagNameInput = (EditText) rootLayout.findViewById(R.id.tagname);
        tagImageView = (ImageView) rootLayout.findViewById(R.id.tagname_imgview);
        mediaContainer = (LinearLayout) rootLayout.findViewById(R.id.mediacontainer);
        mediaLayout = (LinearLayout) rootLayout.findViewById(R.id.mediaLayout);
        errorLayout = (LinearLayout) rootLayout.findViewById(R.id.mediaSwitchErrorLayout);
        errorMessage = (TextView) rootLayout.findViewById(R.id.errorMessage);
        final TextView mandatory = (TextView) rootLayout.findViewById(R.id.mandatory);
        mandatory.setVisibility(View.INVISIBLE);
        questionText.setText(field.getPath());
        tagNameInput.setHint(field.getLocalPath());
        // A "Media Control" field has no switch; its media area is always shown and its labels are
        // saved without a state suffix.
        if (field.getThumbnail().equals("Media Control")) {
            styleSwitch.setVisibility(View.GONE);
            mediaLayout.setVisibility(View.VISIBLE);
        }
        if (field.isSelected())
            reset(View.GONE);
        // Editable when the field is not deleted, or when it is deleted but mode is 1.
        if (field.isDeleted() && mode == 1 || !field.isDeleted()) {
            setEnabled2(true);
        } else {
            setEnabled2(false);
        }
        if (field.isUploaded()) {
            mandatory.setVisibility(View.VISIBLE);
        }
        // Set after setEnabled2, so the switch itself gets its listener even when the field was
        // just disabled.
        styleSwitch.setOnClickListener(this);
        tagImageView.setOnClickListener(this);
        if ( position == 3 && mode != 1) {
            setEnabled2(false);
        }
        return rootLayout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.styleswitch:
                // A false state opens an empty, focused name input and the media area. Otherwise
                // the media is cleared: with a confirmation dialog when stored or unsaved media
                // exists, or directly when there is none.
                if (!Boolean.valueOf(styleSwitch.getSwitchState())) {
                    if (tagNameInput != null) {
                        tagNameInput.setText("");
                        tagNameInput.setVisibility(View.VISIBLE);
                        tagNameInput.requestFocus();
                    }
                    if (mediaLayout != null)
                        mediaLayout.setVisibility(View.VISIBLE);
                    if (mediaContainer != null) {
                        mediaContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    int sequence = field.getSequence();
                    List<ImageData> imageDataList = InspectionDao.getInstance().getMediaAssociatedToField(sequence, fieldKey);
                    if (imageDataList != null && imageDataList.size() > 0) {
                        showDeleteConfirmation(sequence, imageDataList, null);
                    } else if (mediaEntries != null && mediaEntries.size() > 0) {
                        showDeleteConfirmation(sequence, null, mediaEntries);
                    } else {
                        if (tagNameInput != null) {
                            tagNameInput.setText("");
                            tagNameInput.setVisibility(View.GONE);
                        }
                        if (mediaLayout != null)
                            mediaLayout.setVisibility(View.GONE);
                        if (mediaContainer != null) {
                            mediaContainer.setVisibility(View.GONE);
                            mediaContainer.removeAllViews();
                        }
                    }
                }
                break;
            case R.id.tagname_imgview:
                // The capture dialog opens only once a name is entered. MediaPreviewItem reads
                // that name as the label for captures that have no stored tagString.
                if (tagNameInput.getText().toString().equals("")) {
                    tagNameInput.setError("Enter the Name");
                    break;
                }
                FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                MediaControlDialog mediaControlDialog = MediaControlDialog.newInstance(this.field.getSequence());
                mediaControlDialog.show(fm, this.getClass().getSimpleName());
                break;
            default:
                break;
        }
    }

    @Override
    public void initialize() {
        loadResponses();
        // Only the first response is read. When the switch is visible, its hint must split into
        // exactly two parts; for example "Front door,true" sets the switch to "true" and shows the
        // media area.
        if (responses != null && responses.size() > 0) {
            if (styleSwitch.getVisibility() == View.VISIBLE) {
                FormField formField = responses.get(0);
                String value = formField.getHint();
                String[] val = value.split(",");
                if (val.length == 2) {
                    styleSwitch.setSwitch(val[1]);
                    if (Boolean.parseBoolean(styleSwitch.getSwitchState())) {
                        mediaLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Cleared before the previews load, so restored rows take their labels from stored
            // hints, not from the input.
            tagNameInput.setText("");
            loadMediaPreviews();
        }
    }

    /**
     * Returns false when a save helper reports failure; an exception is logged and the result is
     * false.
     */
    @Override
    public boolean isEditable() {
        // Despite its name, this method saves the field. With a visible switch set to "false", all
        // stored image and response rows for the field are deleted first. Then rows are built for
        // whatever remains in mediaEntries.
        boolean savedSucessfully = true;
        try {
            if (styleSwitch.getVisibility() == View.VISIBLE) {
                if (styleSwitch.getSwitchState().equalsIgnoreCase("false")) {
                    InspectionDao.getInstance().deleteImageDataByFieldId(field.getSequence(), fieldKey);
                    InspectionDao.getInstance().deleteResponseDataByFieldId(field.getSequence(), fieldKey);
                }
            }
            ArrayList<ContentValues> valuesList = new ArrayList<ContentValues>();
            ArrayList<ContentValues> responseList = new ArrayList<ContentValues>();
            ArrayList<ContentValues> snakeList = new ArrayList<ContentValues>();
            for (int i = 0; i < mediaEntries.size(); i++) {
                ContentValues values = new ContentValues();
                values.put(DatabaseSchema.fieldImageProposerId, fieldKey);
                values.put(DatabaseSchema.fieldImageFieldId, field.getSequence());
                String path = mediaEntries.get(i).filePath;
                int index = mediaEntries.get(i).index;
                // Replace the @n@ placeholder in the file name with the media index
                path = path.replaceFirst("@[0-9]*@", index + "");
                values.put(DatabaseSchema.fieldImagePath, path);
                values.put(DatabaseSchema.fieldImageCount, index);
                try {
                    // Location must be "lat,lon", for example "12.5,77.1" becomes "12.5" and
                    // "77.1". A null or comma-free value throws; the error is logged, and the row
                    // is still saved without coordinates.
                    String[] latLonPair = mediaEntries.get(i).location.split(",");
                    String latitude = latLonPair[0];
                    String longitude = latLonPair[1];
                    values.put(DatabaseSchema.fieldImageLatitude, latitude);
                    values.put(DatabaseSchema.fieldImageLongitude, longitude);
                } catch (Exception exception) {
                    ErrorLogger.reportException(exception, this.getClass().getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), this.getClass().getSimpleName() + ": saveFieldData", null, "Error");
                }
                // Renames the file on disk from the captured path to the numbered path, so the
                // stored path points at an existing file. For example, ".../IMG_@@.jpg" with index
                // 3 becomes ".../IMG_3.jpg".
                EvidensApplication.folderHelper.renameFile(mediaEntries.get(i).filePath, path);
                valuesList.add(values);
                String fileName = mediaEntries.get(i).label;
                // Removes the characters < / ? : | \ > * " from the label. For example, "Door:
                // front?" becomes "Door front".
                fileName = fileName.replaceAll("[</?:|\\>*\"]", "");
                ContentValues responseValues = new ContentValues();
                responseValues.put(DatabaseSchema.responseMasterFormId, InspectionDao.getInstance().getSurveyId());
                responseValues.put(DatabaseSchema.responseMasterProposerId, fieldKey);
                responseValues.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
                if (styleSwitch.getVisibility() == View.VISIBLE) {
                    // Produces "label,state", the format that initialize and loadMediaPreviews
                    // split on the first comma.
                    fileName = fileName + "," + styleSwitch.getSwitchState();
                    responseValues.put(DatabaseSchema.responseMasterResponse, fileName);
                } else
                    responseValues.put(DatabaseSchema.responseMasterResponse, fileName);
                // Remarks hold just the file name after the last "/", with the same index
                // substituted as in the stored path.
                String remarks = mediaEntries.get(i).filePath.substring(mediaEntries.get(i).filePath.lastIndexOf("/") + 1, mediaEntries.get(i).filePath.length());
                remarks = remarks.replaceFirst("@[0-9]*@", index + "");
                responseValues.put(DatabaseSchema.responseMasterRemarks, remarks);
                responseValues.put(DatabaseSchema.responseMasterListId, index);
                responseList.add(responseValues);
                // A marked field also gets a case row per entry, holding the switch state (or the
                // label when the switch is hidden) and the current time in milliseconds.
                if (field.isMarked()) {
                    long systemTime = Calendar.getInstance().getTimeInMillis();
                    ContentValues snakeValues = new ContentValues();
                    if (styleSwitch.getVisibility() == View.VISIBLE)
                        snakeValues.put(DatabaseSchema.caseResponseSnakeFldValue, styleSwitch.getSwitchState());
                    else
                        snakeValues.put(DatabaseSchema.caseResponseSnakeFldValue, mediaEntries.get(i).label);
                    snakeValues.put(DatabaseSchema.caseResponseSnakeFldId, field.getSequence());
                    snakeValues.put(DatabaseSchema.caseResponseCaseTabReferenceNo, fieldKey);
                    snakeValues.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, systemTime);
                    snakeList.add(snakeValues);
                }
            }
            // Responses, image rows and case rows are saved in that order. A failed save makes the
            // result false, but the later saves are still attempted.
            if (responseList.size() > 0) {
                if (!saveResponses(responseList, 1))
                    savedSucessfully = false;
            }
            if (valuesList.size() > 0) {
                if (!saveMediaResponses(valuesList))
                    savedSucessfully = false;
            }
            if (snakeList.size() > 0) {
                if (!saveCaseResponses(snakeList))
                    savedSucessfully = false;
            }
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, this.getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), this.getClass().getSimpleName() + ": saveFieldData", null, "Error");
            savedSucessfully = false;
        }
        return savedSucessfully;
    }

    @Override
    public void setEnabled2(boolean enabled) {
        // Passing true re-enables only the name input and the capture icon. The switch listeners
        // removed when false is passed are not restored by this method.
        tagNameInput.setEnabled(enabled);
        tagImageView.setClickable(enabled);
        if (enabled == false) {
            (styleSwitch.offOffView).setOnClickListener(null);
            (styleSwitch.onOffView).setOnClickListener(null);
            styleSwitch.setOnClickListener(null);
        }
    }

    /**
     * One capture. index starts at -1 and is always replaced in the MediaPreviewItem constructor.
     * location holds "lat,lon".
     */
    class MediaEntry {
        String label;
        int index = -1;
        String filePath;
        String location;
    }
}
