/*
 * A form field that captures photos, keeps them in a per-case cache folder and writes them as
 * responses. The constructor reads the case key (fieldKey) and the selected drawer position from
 * shared preferences. getView builds the widget and wires the click listeners.
 * initialize/loadImages then compare the cached files with the stored image list, and onClick
 * leads to the camera, the preview screen or a confirmed delete. restoreState applies what comes
 * back in a Bundle, and isEditable turns each image in mediaItems into rows for three response
 * tables. Every method that touches a view needs getView to have run first.
 */
package app.form.field;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.evidence.dto.SurveyResponse;
import app.section.FieldSection;
import app.model.ImageData;
import app.model.ImageInfo;

import com.calsator.investigation.InvestigationActivity;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.activity.CameraActivity;
import com.jalrato.breakin.inspection.activity.PreviewAndMark;
import com.jalrato.breakin.inspection.connection.GPSTracker;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.database.MarkerDao;
import com.jalrato.breakin.inspection.database.MarkerDbHelper;
import com.jalrato.breakin.inspection.helper.FileCacheHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Switches between a camera icon (no images yet) and a preview/delete pair (images present). This
 * class is also the single click listener for all three of those views.
 */
public class ImageRotatorWidget extends FieldSection implements View.OnClickListener {
    /**
     * These view references are assigned only in getView, so calling reset, isValid, loadImages,
     * restoreState or setEnabled2 before it fails on null.
     */
    private LinearLayout container, errorLayout;
    private TextView tagNameView, errorMessageView;
    private ImageView cameraIcon, deleteIcon;
    private Button previewButton;

    /**
     * Each shared-preference read sits in its own try block, so a failure is logged and the
     * remaining reads still run. A field whose read fails keeps its inherited value.
     */
    public ImageRotatorWidget(ImageInfo field, Context context, int mode) {
        this.field = field;
        this.context = context;
        this.mode = mode;

        try {
            fieldKey = (String) getSharedPreference(context.getString(R.string.uniqueIdentifier), 3);
        } catch (Exception e) {
            ErrorLogger.reportException(e, ImageRotatorWidget.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ImageRotatorWidget.class.getSimpleName() + ": Constructor", null, "Error");
        }

        try {
            String caseStatus = (String) getSharedPreference(this.context.getString(R.string.caseStatus), 3);
        } catch (Exception e) {
            ErrorLogger.reportException(e, ImageRotatorWidget.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ImageRotatorWidget.class.getSimpleName() + ": Constructor", null, "Error");
        }

        try {
            position = (Integer) getSharedPreference(context.getString(R.string.nav_drawer_selected_item), 1);
        } catch (Exception e) {
            ErrorLogger.reportException(e, ImageRotatorWidget.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ImageRotatorWidget.class.getSimpleName() + ": Constructor", null, "Error");
        }
    }

    /**
     * Deletes the file only when it exists and logs whether the delete worked; errors are
     * reported, never thrown. The delete loop calls this for paths that may never have been
     * created.
     */
    private void deleteFile(String path) {
        try {
            File imageFile = new File(path);
            if (imageFile.exists()) {
                boolean isDeleted = imageFile.delete();
                Log.d(getClass().getSimpleName(), String.valueOf(isDeleted));
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, ImageRotatorWidget.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ImageRotatorWidget.class.getSimpleName() + ": Constructor", null, "Error");
        }
    }

    /**
     * Lets the user go ahead without location. "Skip and capture" dismisses the dialog and opens
     * the camera anyway, while "dismiss" only closes it.
     */
    private void showLocationDisabledDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getString(R.string.location_disabled));
        alertDialog.setMessage(context.getString(R.string.location_disabled_description));
        alertDialog.setPositiveButton(R.string.skip_and_capture, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            openCamera();
        });
        alertDialog.setNegativeButton(R.string.dismiss, (dialogInterface, i) -> dialogInterface.dismiss());
        alertDialog.show();
    }

    /**
     * The context must be both a FragmentActivity and an InvestigationActivity, or the casts throw
     * ClassCastException. The field's sequence is stored as the activity's currentPage before
     * launch, and request code 1000 is the same one the preview launch in onClick uses.
     */
    private void openCamera() {
        FragmentActivity fragmentActivity = (FragmentActivity) this.context;
        Intent intent = new Intent(this.context, CameraActivity.class);
        intent.putExtra("fieldID", field.getSequence());

        ((InvestigationActivity) this.context).currentPage = field.getSequence();

        fragmentActivity.startActivityForResult(intent, 1000);
    }

    /**
     * Points the marker database row at the temp path, then renames the temp marked file to the
     * marked path with "temp_" removed. For example, ".../temp_markedImage_1.jpg" becomes
     * ".../markedImage_1.jpg". The DAO is closed in finally even when the rename throws.
     */
    private void renameImage(ImageData imageData) {
        MarkerDao markerDao = null;
        try {
            markerDao = new MarkerDao();
            markerDao.openDatabase();

            markerDao.updateTempImagePath(imageData.getMarkedImagePath(), imageData.getTempMarkedImagePath());

            EvidensApplication.folderHelper.renameFile(imageData.getTempMarkedImagePath(), imageData.getMarkedImagePath().replace("temp_", ""));

            Log.e("Rename Successful", "True");

        } catch (Exception e) {
            ErrorLogger.reportException(e, getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": updateMarkingTable", null, "Error");
        } finally {
            if (markerDao != null)
                markerDao.close();
        }
    }

    /**
     * Shows or hides the whole widget, which isValid checks before validating.
     */
    @Override
    public void reset(int visibleType) {
        this.container.setVisibility(visibleType);
    }

    /**
     * Returns false only when the widget is visible, the field is flagged uploaded (which also
     * shows the mandatory marker in getView), and the preview button is hidden, meaning no image
     * is loaded. Every other case hides the error. The views are updated through runOnUiThread, so
     * this can be called from a background thread. A null field is logged and counts as valid.
     */
    @Override
    public boolean isValid() {
        boolean valid = true;
        if (field != null) {
            if (container.getVisibility() == View.VISIBLE) {
                if (field.isUploaded()) {
                    if (previewButton.getVisibility() != View.VISIBLE) {
                        valid = false;
                        ((Activity) context).runOnUiThread(() -> {
                            errorLayout.setVisibility(View.VISIBLE);
                            errorMessageView.setText(field.getUrl());
                        });
                    } else
                        ((Activity) context).runOnUiThread(() -> errorLayout.setVisibility(View.GONE));
                } else
                    ((Activity) context).runOnUiThread(() -> {
                        errorLayout.setVisibility(View.GONE);
                        errorMessageView.setText("");
                    });
            } else
                ((Activity) context).runOnUiThread(() -> {
                    errorLayout.setVisibility(View.GONE);
                    errorMessageView.setText("");
                });
        } else {
            ErrorLogger.reportMessage(context.getString(R.string.null_or_empty), ImageRotatorWidget.class.getSimpleName());
            EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty), ImageRotatorWidget.class.getSimpleName() + " : validateField", null, "Error");
        }
        return valid;
    }

    /**
     * For each image, the two stored-row deletes run in separate try blocks, so a failure in the
     * first does not skip the second. After that come the three file deletes and the marker rows
     * for both the marked and the temp marked path. With an empty or null list it only logs.
     */
    public void deleteImages() {
        if (mediaItems != null && !mediaItems.isEmpty()) {
            for (ImageData mediaItem : mediaItems) {
                try {
                    InspectionDao.getInstance().deleteImageDataByValue(mediaItem.getImagePath(), fieldKey);
                } catch (Exception e) {
                    ErrorLogger.reportException(e, ImageRotatorWidget.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ImageRotatorWidget.class.getSimpleName() + ": deleteImages", null, "Error");
                }
                try {
                    InspectionDao.getInstance().deleteResponseDataByListId(mediaItem.getFieldId(), fieldKey, mediaItem.getCount());
                } catch (Exception e) {
                    ErrorLogger.reportException(e, ImageRotatorWidget.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ImageRotatorWidget.class.getSimpleName() + ": deleteImages", null, "Error");
                }
                deleteFile(mediaItem.getTempMarkedImagePath());
                deleteFile(mediaItem.getMarkedImagePath());
                deleteFile(mediaItem.getImagePath());
                MarkerDao markerDao = null;
                try {
                    markerDao = MarkerDao.getInstance(context);
                    markerDao.openDatabase();
                    ContentValues originalContentValues = new ContentValues();
                    originalContentValues.put(MarkerDbHelper.columnImagePath, mediaItem.getMarkedImagePath());
                    markerDao.deleteImage(originalContentValues);
                    ContentValues markedContentValues = new ContentValues();
                    markedContentValues.put(MarkerDbHelper.columnImagePath, mediaItem.getTempMarkedImagePath());
                    markerDao.deleteImage(markedContentValues);
                } catch (Exception e) {
                    ErrorLogger.reportException(e, getClass().getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": Constructor", null, "Error");
                } finally {
                    if (markerDao != null) {
                        markerDao.close();
                    }
                }


            }
        } else {
            ErrorLogger.reportMessage(context.getString(R.string.null_or_empty), ImageRotatorWidget.class.getSimpleName());
            EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty), ImageRotatorWidget.class.getSimpleName() + " : deleteImages", null, "Error");

        }

        // This reset to the "no image" state runs whether or not any item was deleted.
        try {
            cameraIcon.setVisibility(View.VISIBLE);
            previewButton.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
        } catch (Exception e) {
            ErrorLogger.reportException(e, ImageRotatorWidget.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ImageRotatorWidget.class.getSimpleName() + ": Constructor", null, "Error");
        }
    }

    /**
     * Works out which cached images on disk match the stored image list and sets the icons from
     * mediaItems.
     */
    public void loadImages() {
        List<String> dbImageList = new ArrayList<>();
        List<String> dbMarkedImageList = new ArrayList<>();
        List<String> markedImageList = new ArrayList<>();
        List<String> unMarkedImageList = new ArrayList<>();
        List<String> availableImageList = new ArrayList<>();

        // Both folders sit under the cache directory and are keyed by fieldKey, so images from
        // different cases never mix.
        File unMarkedImageDir = new File(FileCacheHelper.getCacheDirPath(), context.getString(R.string.appfolder) + fieldKey + File.separator + "Images" + File.separator + "/UnMarkedImages/");
        File markedImagesDir = new File(FileCacheHelper.getCacheDirPath(), context.getString(R.string.appfolder) + fieldKey + File.separator + "Images" + File.separator + "/MarkedImages/");

        // mediaItems is read only after this call, and both the path comparison and the icon state
        // below depend on it.
        loadMediaResponses();

        if (mediaItems != null && mediaItems.size() > 0) {
            for (ImageData imageData : mediaItems) {
                dbImageList.add(imageData.getImagePath());
            }
        }
        if (markedImagesDir.exists()) {
            File[] markedImages = markedImagesDir.listFiles();
            if (markedImages != null && markedImages.length > 0) {
                for (File image : markedImages) {
                    String imagePath = image.getAbsolutePath();
                    if (dbMarkedImageList.contains(imagePath))
                        markedImageList.add(imagePath);
                    else
                        Log.w("Widget Creator", "Marked Image not found in DB");
                }
            } else
                Log.w("Widget Creator", "Marked Images Folder is Empty");
        }
        // A file in the unmarked folder is kept only when its absolute path exactly matches a
        // stored imagePath; any other file is only logged.
        if (unMarkedImageDir.exists()) {
            File[] unMarkedImageList1 = unMarkedImageDir.listFiles();
            if (unMarkedImageList1 != null && unMarkedImageList1.length > 0) {
                for (File image : unMarkedImageList1) {
                    String imagePath = image.getAbsolutePath();
                    if (dbImageList.contains(imagePath))
                        unMarkedImageList.add(imagePath);
                    else
                        Log.w("Widget Creator", "UnMarked Image not found in DB");
                }
            } else
                Log.w("Widget Creator", "UnMarked Images Folder is Empty");
        } else
            Log.w("Widget Creator", "UnMarked Images Folder not Exist");

        // prefer the marked version of each unmarked image when it exists
        for (int i = 0; i < unMarkedImageList.size(); i++) {
            // Derives the marked path by swapping the folder and file prefix. For example,
            // ".../UnMarkedImages/unmarkedImage_2.jpg" becomes
            // ".../MarkedImages/markedImage_2.jpg".
            String imagePath = unMarkedImageList.get(i);
            imagePath = imagePath.replace("UnMarkedImages", "MarkedImages");
            imagePath = imagePath.replace("unmarkedImage_", "markedImage_");

            if (markedImageList.contains(imagePath)) {
                availableImageList.add(imagePath);
            } else {
                imagePath = unMarkedImageList.get(i);
                availableImageList.add(imagePath);
            }
        }


        // This only switches to the preview/delete state. With no images, the icons stay as they
        // were and are not forced back to the camera state.
        if (mediaItems != null && mediaItems.size() > 0) {
            cameraIcon.setVisibility(View.GONE);
            previewButton.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(View.VISIBLE);
        }

        // At nav position 3, as in restoreState, capture is disabled, and delete is hidden
        // whenever a preview is shown. Listeners are attached again below either way.
        if (position == 3) {
            if (previewButton.getVisibility() == View.VISIBLE) {
                deleteIcon.setVisibility(View.GONE);
            }
            cameraIcon.setEnabled(false);
        }
        previewButton.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
    }

    /**
     * Reads "imagedatalist", the same key onClick uses when it sends mediaItems to the preview
     * screen. A missing "resultSuccess" counts as "Succeed".
     */
    public void restoreState(Bundle bundle) {
        mediaItems = bundle.getParcelableArrayList("imagedatalist");
        String result = bundle.getString("resultSuccess", "Succeed");

        // A failed result reopens the camera right away and leaves the icon visibility as it was.
        if (result.contentEquals("Failed")) {
            openCamera();
        } else {
            if (mediaItems == null || mediaItems.size() == 0) {
                cameraIcon.setVisibility(View.VISIBLE);
                previewButton.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.GONE);
            } else {
                cameraIcon.setVisibility(View.GONE);
                previewButton.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.VISIBLE);
            }
        }
        // Any earlier validation error is cleared whichever branch ran.
        errorLayout.setVisibility(View.GONE);
        // Unlike getView, this position-3 restriction applies in every mode.
        if (position == 3) {
            if (previewButton.getVisibility() == View.VISIBLE) {
                deleteIcon.setVisibility(View.GONE);
            }
            cameraIcon.setEnabled(false);
        }
    }

    @Override
    public void bindItems(ArrayList<SurveyResponse> relevantResponses, SurveyResponse parentResponse) {

    }
    @Override
    public View getView() {
        // The layout is inflated with a null parent, so its root layout parameters are not applied
        // until a caller adds the view to a container.
        final LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        container = (LinearLayout) inflater.inflate(R.layout.template_imagerotator, null);
        errorLayout = container.findViewById(R.id.imageRotator_errorLayout);

        tagNameView = container.findViewById(R.id.tagname_imageRotator);
        errorMessageView = container.findViewById(R.id.errorMessage);
        cameraIcon = container.findViewById(R.id.tagname_imageRotator_camera);
        previewButton = container.findViewById(R.id.button_imagePreview);
        deleteIcon = container.findViewById(R.id.imagecontrol_delete_imageRotator);

        TextView mandatory = container.findViewById(R.id.mandatory);
        // The mandatory marker starts hidden and is shown only for uploaded fields, the same flag
        // isValid uses to require an image.
        mandatory.setVisibility(View.INVISIBLE);

        tagNameView.setText(field.getPath());

        cameraIcon.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);

        if (field.isSelected())
            reset(View.GONE);

        // Controls are enabled when the field is not deleted, or in mode 1 even if it is deleted;
        // only a deleted field outside mode 1 is disabled.
        if ((field.isDeleted() && mode == 1) || !field.isDeleted()) {
            setEnabled2(true);
        } else
            setEnabled2(false);

        if (field.isUploaded())
            mandatory.setVisibility(View.VISIBLE);

        // The position-3 restriction is skipped in mode 1 here, while loadImages and restoreState
        // apply it in every mode.
        if (position == 3 && mode != 1) {
            if (previewButton.getVisibility() == View.VISIBLE) {
                deleteIcon.setVisibility(View.GONE);
            }
            cameraIcon.setEnabled(false);
        }
        return container;
    }
    @Override
    public void onClick(View v) {
        // The switch goes by view id, so the three views bound in getView are the only ones
        // handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.button_imagePreview:
                // The preview screen gets the current mediaItems under "imagedatalist" and is
                // started with request code 1000.
                Intent intent = new Intent(context, PreviewAndMark.class);
                intent.putExtra("FromPreview", true);
                intent.putParcelableArrayListExtra("imagedatalist", mediaItems);
                ((InvestigationActivity) context).currentPage = this.field.getSequence();
                ((Activity) context).startActivityForResult(intent, 1000);
                break;
            case R.id.imagecontrol_delete_imageRotator:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Delete Image?");
                builder.setMessage("Image cannot be retrieved once deleted");
                // Images are removed only after the user confirms, because deleteImages removes
                // the files as well as the stored rows.
                builder.setPositiveButton("Delete", (dialog, which) -> {
                    deleteImages();
                    dialog.dismiss();
                });
                builder.setNegativeButton("Cancel", (dialog, i) -> dialog.dismiss());
                builder.show();
                break;
            case R.id.tagname_imageRotator_camera:
                // Checks whether location is available first; without it, the user must confirm
                // through the dialog before capturing.
                if (new GPSTracker().canGetLocation()) {
                    openCamera();
                } else {
                    showLocationDisabledDialog();
                }
                break;
        }
    }

    @Override
    public void initialize() {
        // Needs getView to have run, because loadImages changes the icon views.
        loadImages();
    }

    /**
     * Builds rows for every image in mediaItems, renames the marked image files and saves them. It
     * returns false if any of the save calls reports failure.
     */
    @Override
    public boolean isEditable() {
        long lastUpdatedOn = 0;
        try {
            // The timestamp is read with the field's sequence as the key. If the read throws, 0 is
            // written instead.
            lastUpdatedOn = (long) EvidensApplication.prefs.getValue(String.valueOf(field.getSequence()), 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<ContentValues> imageData = new ArrayList<>();
        List<ContentValues> masterResponseList = new ArrayList<>();
        List<ContentValues> caseResponseSnakeList = new ArrayList<>();

        boolean status = true;
        MarkerDao markerDao = new MarkerDao();
        markerDao.openDatabase();
        // A null mediaItems is treated as empty, so nothing is saved and the method returns true.
        for (ImageData data : mediaItems != null ? mediaItems : new ArrayList<ImageData>()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DatabaseSchema.fieldImageProposerId, fieldKey);
            contentValues.put(DatabaseSchema.fieldImageFieldId, field.getSequence());
            contentValues.put(DatabaseSchema.fieldImagePath, data.getImagePath());
            contentValues.put(DatabaseSchema.fieldImageMarkedImagePath, data.getMarkedImagePath());
            contentValues.put(DatabaseSchema.fieldImageCount, data.getCount());
            // The temp marked path is always written as empty, since the temp file is renamed away
            // below.
            contentValues.put(DatabaseSchema.fieldImageTempMarkedImagePath, "");
            contentValues.put(DatabaseSchema.fieldImageLatitude, data.getLatitude());
            contentValues.put(DatabaseSchema.fieldImageLongitude, data.getLongitude());
            contentValues.put(DatabaseSchema.sectionLastUpdatedOnAlias, lastUpdatedOn);
            imageData.add(contentValues);

            //temp_marker img rename
            EvidensApplication.folderHelper.renameFile(data.getTempMarkedImagePath(), data.getMarkedImagePath());
            MarkerDao markerDao1 = MarkerDao.getInstance(context);
            markerDao1.openDatabase();
            renameImage(data);
            // The marker row is marked done under the path with "temp_" removed, which is the name
            // renameImage just gave the file.
            markerDao1.markImageAsDone(data.getMarkedImagePath().replace("temp_", ""));
            data.setTempMarkedImagePath("");
            if (data.getTempMarkedImagePath().equals(""))
                renameImage(data);
            if (!data.getMarkedImagePath().equals(""))
                markerDao.markImageAsDone(data.getMarkedImagePath());

            ContentValues masterResponseContentValues = new ContentValues();
            masterResponseContentValues.put(DatabaseSchema.responseMasterFormId, field.getSize());
            masterResponseContentValues.put(DatabaseSchema.responseMasterProposerId, fieldKey);
            masterResponseContentValues.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
            // Only the file name after the last "/" is stored. For example,
            // "/a/Images/UnMarkedImages/unmarkedImage_1.jpg" gives "unmarkedImage_1.jpg".
            masterResponseContentValues.put(DatabaseSchema.responseMasterResponse, data.getImagePath().substring(data.getImagePath().lastIndexOf("/") + 1, data.getImagePath().length()));
            masterResponseContentValues.put(DatabaseSchema.responseMasterListId, data.getCount());
            // When a marked path exists, the row is flagged as marked and the marked file's name
            // goes in the remarks; otherwise the remarks hold the original image's name.
            if (data.getMarkedImagePath() != null && !data.getMarkedImagePath().contentEquals("")) {
                masterResponseContentValues.put(DatabaseSchema.responseMasterIsMarked, 1);
                masterResponseContentValues.put(DatabaseSchema.responseMasterRemarks, data.getMarkedImagePath().substring(data.getMarkedImagePath().lastIndexOf("/") + 1, data.getMarkedImagePath().length()));
            } else
                masterResponseContentValues.put(DatabaseSchema.responseMasterRemarks, data.getImagePath().substring(data.getImagePath().lastIndexOf("/") + 1, data.getImagePath().length()));

            // This put still reaches the saved image row, because imageData holds a reference to
            // this same ContentValues object, not a copy.
            contentValues.put(DatabaseSchema.sectionLastUpdatedOnRef, lastUpdatedOn);
            masterResponseList.add(masterResponseContentValues);

            ContentValues caseResponseSnakecv = new ContentValues();
            // The case response stores the marked file name when there is one, otherwise the
            // original file name, following the same rule as the remarks.
            if (data.getMarkedImagePath() != null && !data.getMarkedImagePath().contentEquals(""))
                caseResponseSnakecv.put(DatabaseSchema.caseResponseSnakeFldValue, data.getMarkedImagePath().substring(data.getMarkedImagePath().lastIndexOf("/") + 1, data.getMarkedImagePath().length()));
            else
                caseResponseSnakecv.put(DatabaseSchema.caseResponseSnakeFldValue, data.getImagePath().substring(data.getImagePath().lastIndexOf("/") + 1, data.getImagePath().length()));
            caseResponseSnakecv.put(DatabaseSchema.caseResponseSnakeFldId, field.getSequence());
            caseResponseSnakecv.put(DatabaseSchema.caseResponseCaseTabReferenceNo, fieldKey);
            caseResponseSnakecv.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, lastUpdatedOn);
            caseResponseSnakeList.add(caseResponseSnakecv);
        }
        markerDao.close();

        // Each list is saved only when it has rows. A failed save sets status to false, but the
        // remaining saves still run.
        if (imageData.size() > 0) {
            if (!saveMediaResponses(imageData))
                status = false;
        }
        if (masterResponseList.size() > 0) {
            if (!saveResponses(masterResponseList, 1))
                status = false;
        }
        // Case responses are written only for fields flagged as marked.
        if (field.isMarked()) {
            if (caseResponseSnakeList.size() > 0) {
                if (!saveCaseResponses(caseResponseSnakeList))
                    status = false;
            }
        }

        return status;
    }

    /**
     * Enables or disables all four controls together; it is called from getView once the views
     * exist.
     */
    @Override
    public void setEnabled2(boolean flag) {
        this.cameraIcon.setEnabled(flag);
        this.previewButton.setEnabled(flag);
        this.deleteIcon.setEnabled(flag);
        this.tagNameView.setEnabled(flag);
    }
}
