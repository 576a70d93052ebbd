/*
 * Runs a form field in which the user captures a map image, previews or marks it, deletes it, and
 * stores it against the current case. getView must run first: it inflates the layout, caches the
 * capture, preview, delete and error views, and wires their clicks, which every later method
 * dereferences. initialize (from stored responses) or restoreFromBundle (from saved state) fills
 * imageDataList and swaps the capture button for a preview. onClick starts MapActivity or
 * PreviewAndMark with request code 1000, or confirms deletion. isEditable writes the first image's
 * files, marker rows, media row and response row to storage.
 */
package app.form.field;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.calsator.investigation.InvestigationActivity;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.activity.MapActivity;
import com.jalrato.breakin.inspection.activity.PreviewAndMark;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.database.MarkerDao;
import com.jalrato.breakin.inspection.database.MarkerDbHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.utils.ThumbnailLoader;
import app.evidence.dto.SurveyResponse;
import app.model.ImageData;
import app.model.ImageInfo;
import app.section.FieldSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the click listener for all three image views in getView; only the first entry of
 * imageDataList is ever read or written.
 */
public class MapImageField extends FieldSection implements View.OnClickListener {

    private LinearLayout rootLayout;

    /**
     * Cleared and refilled by initialize and restoreFromBundle; every other method reads only
     * index 0.
     */
    protected ArrayList<ImageData> imageDataList;

    /**
     * thumbnailView starts a map capture, previewView shows the loaded image, and deleteView
     * removes it. All three are null until getView runs.
     */
    private ImageView thumbnailView, previewView, deleteView;

    /**
     * Filled only from the "LatLon" bundle string in restoreFromBundle and written into the image
     * row by isEditable; they stay 0 if nothing was restored.
     */
    public float latitude, longitude;

    /**
     * Shown by isValid when an image is required but absent, and hidden again in the other cases.
     */
    private LinearLayout errorLayout;

    private TextView errorMessage;

    public MapImageField(ImageInfo item, Context context, int mode) {

        field = item;

        this.context = context;

        this.mode = mode;

        this.imageDataList = new ArrayList<>();

        try {
            // A failure is logged and not rethrown, so construction always completes, and fieldKey
            // keeps whatever value it already had.
            fieldKey = (String) getSharedPreference(this.context.getString(R.string.uniqueIdentifier), 3);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, MapImageField.class.getSimpleName());
            EvidensApplication.appConfig.log
                    (ExceptionFormatter.format(ex), MapImageField.class.getSimpleName() + ": Constructor",
                            null, "Error");
        }

        try {
            // position is later compared with 3 in getView and restoreFromBundle to lock the
            // capture and delete controls.
            position = (Integer) getSharedPreference(context.getString(R.string.nav_drawer_selected_item), 1);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, MapImageField.class.getSimpleName());
            EvidensApplication.appConfig.log
                    (ExceptionFormatter.format(ex), MapImageField.class.getSimpleName() + ": Constructor",
                            null, "Error");
        }
    }

    /**
     * Removes marker rows for the marked and temp-marked paths, deletes the temp-marked, marked
     * and original files, then deletes the image and response records for this field under
     * fieldKey. Only entry 0 is processed.
     */
    private void deleteImages() {

        if (this.imageDataList != null) {

            int fieldId = this.imageDataList.get(0).getFieldId();
            String markedPath, tempPath;

            markedPath = this.imageDataList.get(0).getMarkedImagePath();
            tempPath = this.imageDataList.get(0).getTempMarkedImagePath();

            // A marker row is deleted only for a non-empty path. Each path opens and closes the
            // DAO separately, so an error on one does not skip the other.
            if (markedPath != null && !markedPath.isEmpty()
                    && !markedPath.contentEquals("")) {

                MarkerDao markerDao = null;
                try {

                    markerDao = MarkerDao.getInstance(this.context);
                    markerDao.openDatabase();

                    ContentValues value = new ContentValues();
                    value.put(MarkerDbHelper.columnImagePath, this.imageDataList.get(0).getMarkedImagePath());

                    markerDao.deleteImage(value);

                } catch (Exception e) {
                    ErrorLogger.reportException(e, this.getClass().getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                            this.getClass().getSimpleName() + ": deleteImage", null, "Error");
                } finally {

                    if (markerDao != null) {
                        markerDao.close();
                    }
                }
            }

            if (tempPath != null && !tempPath.isEmpty()
                    && !tempPath.contentEquals("")) {

                MarkerDao markerDao = null;

                try {

                    markerDao = MarkerDao.getInstance(this.context);
                    markerDao.openDatabase();

                    ContentValues value = new ContentValues();
                    value.put(MarkerDbHelper.columnImagePath, this.imageDataList.get(0).getTempMarkedImagePath());

                    markerDao.deleteImage(value);

                } catch (Exception e) {
                    ErrorLogger.reportException(e, this.getClass().getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                            this.getClass().getSimpleName() + ": deleteImage", null, "Error");
                } finally {

                    if (markerDao != null) {
                        markerDao.close();
                    }
                }
            }
            // File and record removal below runs even when a marker deletion failed, because those
            // exceptions are caught and logged above.
            EvidensApplication.folderHelper.deleteFile(this.imageDataList.get(0).getTempMarkedImagePath());
            EvidensApplication.folderHelper.deleteFile(this.imageDataList.get(0).getMarkedImagePath());
            EvidensApplication.folderHelper.deleteFile(this.imageDataList.get(0).getImagePath());

            // fieldKey scopes both deletions, so rows with the same path or field id under another
            // key are left alone.
            InspectionDao.getInstance().deleteImageDataByValue(this.imageDataList.get(0).getImagePath(), fieldKey);
            InspectionDao.getInstance().deleteResponseDataByFieldId(fieldId, fieldKey);
        }

    }

    /**
     * Passes the marked path and the temp-marked path to updateTempImagePath. Unlike the other DAO
     * uses, it constructs the DAO directly instead of calling getInstance. Errors are logged, not
     * thrown, so isEditable carries on.
     */
    private void updateMarkingTable(ImageData imageData) {

        MarkerDao markerDao = null;

        try {

            markerDao = new MarkerDao();
            markerDao.openDatabase();

            markerDao.updateTempImagePath
                    (imageData.getMarkedImagePath(), imageData.getTempMarkedImagePath());

        } catch (Exception ex) {

            ErrorLogger.reportException(ex, getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                    getClass().getSimpleName() + ": updateMarkingTable", null, "Error");
        } finally {

            if (markerDao != null) {
                markerDao.close();
            }
        }
    }

    @Override
    public void reset(int visibility) {

        this.rootLayout.setVisibility(visibility);
    }

    @Override
    public boolean isValid() {

        if (rootLayout.getVisibility() == View.VISIBLE) {

            if (!field.isUploaded()) {
                return true;
            } else {

                if (previewView.getVisibility() != View.VISIBLE) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            errorLayout.setVisibility(View.VISIBLE);
                            errorMessage.setText(field.getUrl());
                        }
                    });

                    return false;

                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        errorLayout.setVisibility(View.GONE);
                    }
                });

                return true;
            }
        } else {

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    errorLayout.setVisibility(View.GONE);
                }
            });

            return true;
        }
    }

    @Override
    public void bindItems(ArrayList<SurveyResponse> items, SurveyResponse data) {

    }

    /**
     * Rebuilds state after recreation. "LatLon" holds "lat,lon", and appending "f" still parses as
     * a float literal, e.g. "12.5,77.25" gives 12.5f and 77.25f. A malformed value is logged and
     * leaves the previous coordinates.
     */
    public void restoreFromBundle(Bundle savedState) {

        this.imageDataList.clear();
        String temp = "";
        Bitmap thumbnailBmp = null;

        try {

            temp = savedState.getString("LatLon");
            if (temp != null && temp.length() > 0) {

                String[] values = temp.split(",");
                this.latitude = Float.parseFloat(values[0] + "f");
                this.longitude = Float.parseFloat(values[1] + "f");
            }
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, MapImageField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                    MapImageField.class.getSimpleName() + ": populateTemplateLayout", null,
                    "Error");
        }

        temp = "";

        // The key matches the extra name put on the PreviewAndMark intent in onClick.
        ArrayList<ImageData> list = savedState.getParcelableArrayList("imagedatalist");

        if (list != null && list.size() > 0) {

            this.imageDataList.addAll(list);

            if (this.imageDataList.isEmpty()) temp = "";
            else {

                // Picks the thumbnail source by preference: temp-marked path, then marked path,
                // then the original. For example, temp "" and marked "/x/m.jpg" gives "/x/m.jpg".
                temp = this.imageDataList.get(0).getTempMarkedImagePath();

                if (temp.equals("")) temp = this.imageDataList.get(0).getMarkedImagePath();

                if (temp.equals("")) temp = this.imageDataList.get(0).getImagePath();
            }

            thumbnailBmp = ThumbnailLoader.loadThumbnail(temp);

            previewView.setImageBitmap(thumbnailBmp);
            // With an image loaded, the capture button is hidden and the preview and delete
            // buttons are shown. The else branch restores the empty state.
            thumbnailView.setVisibility(View.GONE);
            previewView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);
        } else {
            thumbnailView.setVisibility(View.VISIBLE);
            previewView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
        }

        errorLayout.setVisibility(View.GONE);

        // Position 3 locks the field: delete is hidden once an image shows and capture is
        // disabled, while the preview stays clickable.
        if (position == 3) {

            if (previewView.getVisibility() == View.VISIBLE) {
                deleteView.setVisibility(View.GONE);
            }
            thumbnailView.setEnabled(false);
        }

    }

    @Override
    public View getView() {

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        rootLayout = (LinearLayout) inflater.inflate(R.layout.template_map, null);

        TextView textView = (TextView) rootLayout.findViewById(R.id.tagname_map);

        this.thumbnailView = (ImageView) rootLayout.findViewById(R.id.tagname_map_imgview);

        this.previewView = (ImageView) rootLayout.findViewById(R.id.mapcontrol_preview_imgview);

        this.deleteView = (ImageView) rootLayout.findViewById(R.id.mapcontrol_delete_imgview);

        TextView mandatoryView = (TextView) rootLayout.findViewById(R.id.mandatory);
        mandatoryView.setVisibility(View.INVISIBLE);

        errorLayout = (LinearLayout) rootLayout.findViewById(R.id.mapControl_error_layout);
        errorMessage = (TextView) rootLayout.findViewById(R.id.errorMessage);

        textView.setText(field.getPath());
        thumbnailView.setOnClickListener(this);
        previewView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        // isSelected hides the entire field before any other setup affects it.
        if (field.isSelected()) {
            reset(View.GONE);
        }

        if ((field.isDeleted() && mode == 1) || !field.isDeleted()) {
            setEnabled2(true);
        } else {
            setEnabled2(false);
        }

        if (field.isUploaded()) {
            mandatoryView.setVisibility(View.VISIBLE);
        }

        // Same lock as in restoreFromBundle, but skipped when mode is 1. previewView visibility
        // here is whatever the layout declares.
        if (position == 3 && mode != 1) {

            if (previewView.getVisibility() == View.VISIBLE) {
                deleteView.setVisibility(View.GONE);
            }
            thumbnailView.setEnabled(false);
        }


        return rootLayout;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.tagname_map_imgview: {

                FragmentActivity activity = (FragmentActivity) this.context;
                Intent intent = new Intent(this.context, MapActivity.class);
                // The map screen receives the field sequence as "fieldID".
                intent.putExtra("fieldID", field.getSequence());
                ((InvestigationActivity) context).currentPage = field.getSequence();
                activity.startActivityForResult(intent, 1000);

                break;
            }

            case R.id.mapcontrol_preview_imgview: {

                try {

                    // Sends the first image's coordinates as "lat,lon" plus the whole list. After
                    // initialize replaces this listener, the preview is opened without "LatLon".
                    Intent previewIntent = new Intent(this.context, PreviewAndMark.class);
                    previewIntent.putExtra("FromPreview", true);
                    previewIntent.putExtra("LatLon", this.imageDataList.get(0).getLatitude() + ","
                            + this.imageDataList.get(0).getLongitude());
                    previewIntent.putParcelableArrayListExtra("imagedatalist", this.imageDataList);

                    ((InvestigationActivity) context).currentPage = field.getSequence();
                    ((AppCompatActivity) this.context).startActivityForResult(previewIntent, 1000);

                } catch (Exception ex) {
                    ErrorLogger.reportException(ex, MapImageField.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                            MapImageField.class.getSimpleName() + ": onClick", null, "Error");
                }

                break;
            }

            case R.id.mapcontrol_delete_imgview: {

                // Deletion needs confirmation. On "Delete", records and files go first, then the
                // view returns to the empty capture state; "Cancel" only closes the dialog.
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setTitle("Delete Image?")
                        .setMessage("Image cannot be retrieved once deleted")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                deleteImages();

                                thumbnailView.setVisibility(View.VISIBLE);
                                previewView.setVisibility(View.GONE);
                                deleteView.setVisibility(View.GONE);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            }
        }
    }

    @Override
    public void initialize() {

        String temp = "";
        Bitmap thumbnailBmp = null;
        Intent intent = null;
        this.imageDataList.clear();

        loadResponses();

        if (responses != null && responses.size() > 0) {

            try {

                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);

                loadMediaResponses();

                if (mediaItems != null) {

                    this.imageDataList.addAll(mediaItems);

                    if (this.imageDataList.isEmpty()) temp = "";
                    else {

                        // Same thumbnail preference as restoreFromBundle: temp-marked, then
                        // marked, then the original path.
                        temp = this.imageDataList.get(0).getTempMarkedImagePath();

                        if (temp.equals("")) temp = this.imageDataList.get(0).getMarkedImagePath();

                        if (temp.equals("")) temp = this.imageDataList.get(0).getImagePath();
                    }

                    thumbnailBmp = ThumbnailLoader.loadThumbnail(temp);

                    thumbnailView.setVisibility(View.GONE);
                    previewView.setVisibility(View.VISIBLE);
                    previewView.setImageBitmap(thumbnailBmp);

                    // Replaces the class-level listener on previewView, so after initialize the
                    // preview click goes here, not to onClick.
                    previewView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent previewIntent = new Intent(context, PreviewAndMark.class);
                            previewIntent.putExtra("FromPreview", true);
                            previewIntent.putParcelableArrayListExtra("imagedatalist", imageDataList);

                            ((InvestigationActivity) context).currentPage = field.getSequence();
                            ((Activity) context).startActivityForResult(previewIntent, 1000);
                        }
                    });

                    SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.sharedpreference), Context.MODE_PRIVATE);

                    // The delete button is hidden and disabled only when caseStatus equals
                    // "Completed", ignoring case. The default "1" counts as not completed.
                    if (preferences.getString(context.getString(R.string.caseStatus), "1").equalsIgnoreCase("Completed")) {
                        deleteView.setVisibility(View.INVISIBLE);
                        deleteView.setEnabled(false);
                    } else {

                        deleteView.setVisibility(View.VISIBLE);
                    }

                }
            } catch (Exception ex) {
                ErrorLogger.reportException(ex, MapImageField.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                        MapImageField.class.getSimpleName() + ": populateField", null, "Error");
            }
        }
    }

    @Override
    public boolean isEditable() {

        boolean status = false;

        try {

            if (rootLayout.getVisibility() == View.VISIBLE) {

                if (previewView.getVisibility() == View.VISIBLE) {

                    List<ContentValues> imageList = new ArrayList<ContentValues>();
                    ContentValues imagevalue = new ContentValues();

                    imagevalue.put(DatabaseSchema.fieldImageProposerId, fieldKey);
                    imagevalue.put(DatabaseSchema.fieldImageFieldId, field.getSequence());
                    imagevalue.put(DatabaseSchema.fieldImageCount, 1);
                    String finalPath = this.imageDataList.get(0).getImagePath();
                    imagevalue.put(DatabaseSchema.fieldImagePath, finalPath);
                    String tempImageFile = this.imageDataList.get(0).getTempMarkedImagePath();
                    // Moves the temp-marked file onto the marked path so the marked file holds the
                    // latest markings.
                    EvidensApplication.folderHelper.renameFile(tempImageFile, this.imageDataList.get(0).getMarkedImagePath());
                    imagevalue.put(DatabaseSchema.fieldImageMarkedImagePath, this.imageDataList.get(0).getMarkedImagePath());

                    imagevalue.put(DatabaseSchema.fieldImageLatitude, this.latitude);
                    imagevalue.put(DatabaseSchema.fieldImageLongitude, this.longitude);

                    imageList.add(imagevalue);

                    MarkerDao markerDao = MarkerDao.getInstance(context);
                    markerDao.openDatabase();

                    this.updateMarkingTable(this.imageDataList.get(0));
                    // The "temp_" prefix is removed before marking done, e.g. "/d/temp_a.jpg"
                    // becomes "/d/a.jpg".
                    markerDao.markImageAsDone(this.imageDataList.get(0).getMarkedImagePath().replace("temp_", ""));

                    EvidensApplication.folderHelper.renameFile(this.imageDataList.get(0).getImagePath(), finalPath);
                    // Because the marked path is set to empty here, the response file name below
                    // normally comes from finalPath.
                    this.imageDataList.get(0).setMarkedImagePath("");

                    status = true;
                    if (imageList.size() > 0) {
                        // imageList holds exactly one row at this point, so status becomes the
                        // result of saving it.
                        status = this.saveMediaResponses(imageList);
                    }

                    List<ContentValues> responseList = new ArrayList<>();
                    ContentValues response = new ContentValues();

                    response.put(DatabaseSchema.responseMasterFormId, InspectionDao.getInstance().getSurveyId());
                    response.put(DatabaseSchema.responseMasterProposerId, fieldKey);
                    response.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
                    response.put(DatabaseSchema.responseMasterResponse, field.getPath());

                    String fileName = "";
                    if (this.imageDataList.get(0).getMarkedImagePath() != null && this.imageDataList.get(0)
                            .getMarkedImagePath().length() > 0) {

                        String[] values = this.imageDataList.get(0).getMarkedImagePath().split("/");
                        // Takes the text after the last "/", e.g. "/sdcard/x/img_1.jpg" gives
                        // "img_1.jpg".
                        fileName = values[values.length - 1];

                    } else {

                        String[] values = finalPath.split("/");
                        fileName = values[values.length - 1];
                    }

                    response.put(DatabaseSchema.responseMasterRemarks, fileName);
                    response.put(DatabaseSchema.responseMasterListId, 1);

                    responseList.add(response);

                    // A failed response save turns status false even when the media save
                    // succeeded.
                    if (responseList.size() > 0 && !this.saveResponses(responseList, 0)) {

                        status = false;
                    }

                    field.isMarked();
                } else {

                    status = true;
                }
            } else {

                status = true;
            }
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, MapImageField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                    MapImageField.class.getSimpleName() + ": saveFieldData", null,
                    "Error");
        }

        return status;
    }

    @Override
    public void setEnabled2(boolean enabled) {

        thumbnailView.setEnabled(enabled);
        previewView.setEnabled(enabled);
        deleteView.setEnabled(enabled);
    }
}
