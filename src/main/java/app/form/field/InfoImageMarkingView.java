/*
 * Shows one form field that captures a single marked photo, along with an optional reference
 * picture taken from the app's drawable resources. The constructor reads the record key,
 * navigation position and approval label from shared preferences. getView must run next, because
 * every other method uses the views it binds. Captured images come in through populateFromBundle
 * or initialize and are held in imageDataList, of which only the first entry is ever read.
 * isEditable writes the image row, marking record and response row, and deleteImage removes the
 * marking rows, the files and the image rows, then returns the view to its capture state.
 */
package app.form.field;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import app.db.mapper.ApprovalConstants;
import app.evidence.dto.SurveyResponse;
import app.model.FieldData;
import app.model.FormField;
import app.model.ImageData;
import app.section.FieldSection;

import java.util.ArrayList;
import java.util.List;

public class InfoImageMarkingView extends FieldSection implements View.OnClickListener {
    /**
     * These are bound in getView and stay null until it runs.
     */
    protected ImageView cameraMarkerButton, infoImageView, previewImageView, deleteImageView;

    protected LinearLayout rootLayout;
    /**
     * Set from the "LatLon" bundle value. They are written into the saved image row and sent to
     * the preview screen, and stay 0.0 when no usable value arrives.
     */
    public double latitude, longitude;

    /**
     * Holds the drawable name of the reference picture, but only after setImageByName has resolved
     * it. A null or empty value makes a tap on the info image do nothing.
     */
    private String imageName;
    protected TextView mandatoryView, errorMessageView;
    private View errorLayout;

    protected ArrayList<ImageData> imageDataList;

    /**
     * Each preference read has its own try block, so one failure leaves only that field unset and
     * the remaining reads still run.
     */
    public InfoImageMarkingView(app.model.ImageInfo item, Context context, int mode) {
        this.field = item;
        this.context = context;
        this.mode = mode;

        imageDataList = new ArrayList<>();
        try {
            // fieldKey is the key for every database read and write here: the saved-response
            // lookup, image deletion, and both rows written in isEditable.
            this.fieldKey = (String) getSharedPreference(this.context.getString(R.string.uniqueIdentifier), 3);
        } catch (Exception e) {
            ErrorLogger.reportException(e, InfoImageMarkingView.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InfoImageMarkingView.class.getSimpleName() + ": Constructor", null, "Error");
        }
        try {
            // position is compared with 3 in getView and populateFromBundle to disable the camera
            // button and hide delete. A null or non-Integer value throws here, and position keeps
            // its previous value.
            position = (Integer) getSharedPreference(context.getString(R.string.nav_drawer_selected_item), 1);
        } catch (Exception e) {
            ErrorLogger.reportException(e, InfoImageMarkingView.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InfoImageMarkingView.class.getSimpleName() + ": Constructor", null, "Error");
        }

        try {
            label = (String) getSharedPreference(context.getString(R.string.approval_type), 3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fetched in the constructor because both getView and the reference-picture dialog inflate
        // layouts with it.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    protected LayoutInflater inflater;


    /**
     * Loads and shows the previously saved image if exists, if doesn't exists than shows image based on
     * the field name and path.
     */
    private void showSavedImage() {
        // The list starts empty, so if the query below throws, the size check sees zero and takes
        // the fallback branch.
        List<FormField> list = new ArrayList<>();

        try {
            list = InspectionDao.getInstance().getResponseByFieldId(162725, fieldKey);
        } catch (Exception e) {
        }
        FieldData selectedItem = null;
        // The first saved response's hint is trimmed and parsed as a field id, and the active
        // field with that id selects a drawable named from it. For example, hint " 42 " gives id
        // 42, prefix "img_42_", and loadImageForPrefix then adds the cleaned path. When no active
        // field matches, nothing is loaded.
        List<FieldData> lstItems = InspectionDao.getInstance().getActiveFieldsForSection(162725);
        loop:
        if (list.size() > 0 && lstItems != null) {
            for (FieldData item : lstItems) {
                if (item.getId() == Integer.parseInt(list.get(0).getHint().trim())) {
                    selectedItem = item;
                    loadImageForPrefix("img_" + selectedItem.getId() + "_");
                    // The labelled break leaves the for loop at the first match, so only one
                    // drawable is loaded.
                    break loop;
                }
            }
        } else {
            // With no saved response or no active field list, the current imageName is reused.
            // When it is still null, setImageByName returns without touching the view.
            setImageByName(imageName, infoImageView);
        }
    }

    /**
     * getIdentifier looks up a drawable by name at runtime and returns 0 when none exists. A null
     * or empty name leaves both the view and imageName unchanged.
     */
    private void setImageByName(String imagePath, ImageView imgView) {
        if (imagePath != null && !imagePath.isEmpty()) {
            // Normal image
            int id = context.getResources().getIdentifier(imagePath, "drawable",
                    context.getPackageName());
            // Keeping the resolved name here lets a later tap on the info image open the dialog.
            if (id != 0) {
                imageName = imagePath;
                imgView.setImageResource(id);
            } else {
                // Clearing the name makes info-image taps ignored. Passing resource id 0 leaves
                // the view with no drawable.
                imageName = null;
                imgView.setImageResource(id);
            }
        }
    }


    /**
     * Opens a separate DAO and passes it the image's marked path and temp path. Errors are only
     * logged, so isEditable carries on with its save even if this step fails. The DAO is closed in
     * finally whatever the outcome.
     */
    private void saveMarkingRecord(ImageData imageData) {
        MarkerDao markingDao = null;

        try {

            markingDao = new MarkerDao();
            markingDao.openDatabase();
            markingDao.updateTempImagePath(imageData.getMarkedImagePath(), imageData.getTempMarkedImagePath());
        } catch (Exception e) {
            ErrorLogger.reportException(e, getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": updateMarkingTable", null, "Error");
        } finally {
            if (markingDao != null) {
                markingDao.close();
            }
        }
    }


    /**
     * Hiding the root also turns off the checks in isValid and the writes in isEditable, since
     * both run only while the root is VISIBLE.
     */
    @Override
    public void reset(int visibility) {
        rootLayout.setVisibility(visibility);
    }


    /**
     * Fails only when the field exists, the section is visible, isUploaded is true and no preview
     * is shown, meaning no image has been captured yet. The message text comes from
     * field.getUrl(). The result is decided right away, while the error-layout changes are posted
     * to the UI thread, which requires context to be an Activity.
     */
    @Override
    public boolean isValid() {
        boolean result = true;

        if (field != null) {
            if (rootLayout.getVisibility() == View.VISIBLE) {
                if (field.isUploaded()) {
                    // Check if image is saved or not
                    if (previewImageView.getVisibility() != View.VISIBLE) {
                        // Set before the runnable runs, so the return value does not depend on
                        // when the UI update happens.
                        result = false;
                        ((Activity) context).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                errorLayout.setVisibility(View.VISIBLE);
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
            // With a null field this is only logged, and result stays true.
            ErrorLogger.reportMessage(context.getString(R.string.null_or_empty), InfoImageMarkingView.class.getSimpleName());
            EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty), InfoImageMarkingView.class.getSimpleName() + " : validateField", null, "Error");
        }
        return result;
    }


    /**
     * Does nothing when the list is empty. Otherwise it works only on the first entry, in this
     * order: marking-table rows, then files, then image rows, then the buttons.
     */
    public void deleteImage() {

        if (imageDataList != null && imageDataList.size() > 0) {
            int count = imageDataList.get(0).getCount();
            String markingPath = imageDataList.get(0).getMarkedImagePath();
            String tempPath = imageDataList.get(0).getTempMarkedImagePath();

            // Each non-empty path gets its own DAO open and close. A failure removing the
            // marked-path row is logged and does not stop the temp-path removal.
            if (markingPath != null && !markingPath.isEmpty() && !markingPath.contentEquals("")) {
                MarkerDao markingDao = null;

                try {

                    markingDao = MarkerDao.getInstance(context);
                    markingDao.openDatabase();
                    ContentValues contentValue = new ContentValues();
                    // The path to remove is passed to the DAO under the image-path column key.
                    contentValue.put(MarkerDbHelper.columnImagePath, imageDataList.get(0).getMarkedImagePath());
                    markingDao.deleteImage(contentValue);

                } catch (Exception e) {
                    ErrorLogger.reportException(e, getClass().getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": deleteImage", null, "Error");
                } finally {
                    if (markingDao != null) {
                        markingDao.close();
                    }
                }
            }
            if (tempPath != null && !tempPath.isEmpty() && !tempPath.contentEquals("")) {
                MarkerDao markingDao = null;

                try {

                    markingDao = MarkerDao.getInstance(context);
                    markingDao.openDatabase();
                    ContentValues contentValue = new ContentValues();
                    contentValue.put(MarkerDbHelper.columnImagePath, imageDataList.get(0).getTempMarkedImagePath());
                    markingDao.deleteImage(contentValue);

                } catch (Exception e) {
                    ErrorLogger.reportException(e, getClass().getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": deleteImage", null, "Error");
                } finally {
                    if (markingDao != null) {
                        markingDao.close();
                    }
                }
            }

            // The files are deleted whatever the database steps returned: temp marked copy first,
            // then marked image, then original.
            EvidensApplication.folderHelper.deleteFile(imageDataList.get(0).getTempMarkedImagePath());
            EvidensApplication.folderHelper.deleteFile(imageDataList.get(0).getMarkedImagePath());
            EvidensApplication.folderHelper.deleteFile(imageDataList.get(0).getImagePath());

            // The first entry's count, together with fieldKey, selects which stored image rows are
            // removed.
            InspectionDao.getInstance().deleteImages(fieldKey, count);

            // Returning to the capture state hides the preview. After this, isValid fails for
            // fields that require an image, and isEditable skips saving.
            try {
                cameraMarkerButton.setVisibility(View.VISIBLE);
                previewImageView.setVisibility(View.GONE);
                deleteImageView.setVisibility(View.GONE);

            } catch (Exception e) {
                ErrorLogger.reportException(e, InfoImageMarkingView.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InfoImageMarkingView.class.getSimpleName() + ": deleteImage", null, "Error");
            }
        }
    }


    /**
     * Fills this view from a result Bundle that carries the "LatLon" text and the "imagedatalist"
     * parcelables, then updates which buttons are shown.
     */
    public void populateFromBundle(Bundle data) {

        try {
            // The expected format is "lat,lon". For example, "12.5,77.3" gives latitude 12.5 and
            // longitude 77.3. "0.0:0.0" is skipped, which keeps the earlier values. With a single
            // part, latitude is assigned before the missing second part throws and the error is
            // logged.
            String latlon = data.getString("LatLon");

            if (latlon != null && !latlon.contentEquals("0.0:0.0")) {
                String[] points = latlon.split(",");
                latitude = Double.parseDouble(points[0]);
                longitude = Double.parseDouble(points[1]);
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, InfoImageMarkingView.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InfoImageMarkingView.class.getSimpleName() + ": populateTemplateLayout", null, "Error");
        }
        // Clearing first makes the incoming list replace the old image instead of adding to it.
        // The local variable on the next line shadows the field, which is why the field is written
        // as this.imageDataList.
        imageDataList.clear();
        ArrayList<ImageData> imageDataList = data.getParcelableArrayList("imagedatalist");
        if (imageDataList != null && imageDataList.size() > 0) {
            this.imageDataList.addAll(imageDataList);
            String imagePath = "";
            // The thumbnail source is the temp marked copy, then the marked image, then the
            // original. For example, temp "" and marked "/x/m.jpg" give "/x/m.jpg". The temp and
            // marked getters must not return null, since equals is called on them.
            if (!this.imageDataList.isEmpty()) {
                imagePath = this.imageDataList.get(0).getTempMarkedImagePath();
                if (imagePath.equals("")) {
                    imagePath = this.imageDataList.get(0).getMarkedImagePath();
                }

                if (imagePath.equals("")) {
                    imagePath = this.imageDataList.get(0).getImagePath();
                }
            }
            Bitmap bitmap = ThumbnailLoader.loadThumbnail(imagePath);
            previewImageView.setImageBitmap(bitmap);
            cameraMarkerButton.setVisibility(View.GONE);
            previewImageView.setVisibility(View.VISIBLE);
            deleteImageView.setVisibility(View.VISIBLE);
        } else {
            cameraMarkerButton.setVisibility(View.VISIBLE);
            previewImageView.setVisibility(View.GONE);
            deleteImageView.setVisibility(View.GONE);
        }
        // Hides any error an earlier isValid call may have shown.
        errorLayout.setVisibility(View.GONE);
        // At position 3 the camera is disabled and delete is hidden whenever a preview is shown.
        // Unlike the same check in getView, this one ignores mode.
        if (
                (position == 3)) {
            if (previewImageView.getVisibility() == View.VISIBLE) {
                deleteImageView.setVisibility(View.GONE);
            }
            cameraMarkerButton.setEnabled(false);
        }
    }

    /**
     * Non-word characters are removed from the lowercased path. For example, prefix "img_7_" with
     * path "Front Bumper!" gives "img_7_frontbumper".
     */
    public void loadImageForPrefix(String prefix) {

        String newImageName = prefix + field.getPath().toLowerCase().replaceAll("\\W", "");
        setImageByName(newImageName, infoImageView);
    }


    @Override
    public void bindItems(ArrayList<SurveyResponse> surveyResponseList, SurveyResponse responseMaster) {
    }

    /**
     * The layout is inflated with no parent, and the caller attaches the returned root. The steps
     * run in order: bind the views, set the enabled state, show the mandatory marker and reference
     * picture, apply the position restriction, then attach the listeners.
     */
    @Override
    public View getView() {
        rootLayout = (LinearLayout) inflater.inflate(R.layout.template_infoimagemarking, null);

        TextView textView = (TextView) rootLayout.findViewById(R.id.tagname_camera_marker);
        cameraMarkerButton = (ImageView) rootLayout.findViewById(R.id.tagname_camer_marker_imgview);
        infoImageView = (ImageView) rootLayout.findViewById(R.id.tagname_info_imgview);
        previewImageView = (ImageView) rootLayout.findViewById(R.id.imagecontrol_marker_preview_imgview);
        deleteImageView = (ImageView) rootLayout.findViewById(R.id.imagecontrol_marker_delete_imgview);
        mandatoryView = (TextView) rootLayout.findViewById(R.id.mandatory);
        // Hidden by default. It is shown only for fields whose isUploaded is true, and those are
        // the only fields isValid can fail.
        mandatoryView.setVisibility(View.INVISIBLE);

        errorLayout = rootLayout.findViewById(R.id.imageMarking_error_layout);
        errorLayout.setVisibility(View.GONE);

        LinearLayout error_layout = (LinearLayout) rootLayout.findViewById(R.id.error_layout);
        errorMessageView = (TextView) rootLayout.findViewById(R.id.errorMessage);


        // Enable/Disable View
        if ((field.isDeleted() && mode == 1)
                || !field.isDeleted()) {
            setEnabled2(true);
        } else {
            setEnabled2(false);
        }

        // Highlight mendatory field
        if (field.isUploaded()) {
            mandatoryView.setVisibility(View.VISIBLE);

            // Show saved image
            if (field.isSelected()) {

                infoImageView.setOnClickListener(this);
                showSavedImage();
            }
        }
        if (
                (position == 3 && mode != 1)) {
            if (previewImageView.getVisibility() == View.VISIBLE) {
                deleteImageView.setVisibility(View.GONE);
            }
            cameraMarkerButton.setEnabled(false);
        }
        textView.setText(field.getPath());
        // On Android, setOnClickListener makes a view clickable again, which undoes
        // setClickable(false) from setEnabled2. The camera and delete buttons still do not respond
        // when setEnabled(false) was set, but the preview needs the explicit call below.
        cameraMarkerButton.setOnClickListener(this);

        previewImageView.setOnClickListener(this);
        deleteImageView.setOnClickListener(this);
        if (field.isDeleted() && mode != 1) {
            previewImageView.setClickable(false);
        }
        // For this one field sequence with the matching approval label, the title switches to a
        // fixed text. The stored approval type is then overwritten with "", so views constructed
        // afterwards read an empty label.
        if (field.getSequence() == 162749) {
            if (label.equalsIgnoreCase(ApprovalConstants.E_RICKSHAW)) {
                textView.setText(ApprovalConstants.IMPRINT_OR_BATTERY_NO);
                try {
                    EvidensApplication.prefs.put(EvidensApplication.getContext().getString(R.string.approval_type), "", 3);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                textView.setText(field.getPath());
            }
        }


        return rootLayout;
    }

    /**
     * The action depends on the id of the tapped view. Each branch casts context, which requires
     * an InvestigationActivity that is also a FragmentActivity or AppCompatActivity.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Records this field's sequence as the activity's current page, then starts the
            // capture screen with request code 1000 and the field id and camera type extras.
            case R.id.tagname_camer_marker_imgview:
                FragmentActivity activity = (FragmentActivity) context;
                ((InvestigationActivity) context).currentPage = field.getSequence();
                Intent inte = new Intent(context, CustomCameraPreview.class);
                inte.putExtra("fieldId", field.getSequence());
                inte.putExtra("cameraMode", "Image");
                inte.putExtra("cameraType", "ImageMarker");
                ((InvestigationActivity) context).currentPage = field.getSequence();
                activity.startActivityForResult(inte, 1000);
                break;
            // Taps are ignored until a reference drawable has been resolved. Otherwise a
            // full-screen dialog with no title shows the same drawable under the field's path
            // text.
            case R.id.tagname_info_imgview:
                if (imageName == null || imageName.isEmpty()) {
                    return;
                }
                try {
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    View view1 = inflater.inflate(R.layout.image_info_dialog, null);
                    TextView textView = (TextView) view1.findViewById(R.id.textView_title);
                    textView.setText(field.getPath());

                    ImageView closeView = (ImageView) view1.findViewById(R.id.image_view_close);

                    closeView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();

                        }
                    });
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    ImageView imageView_info = (ImageView) view1.findViewById(R.id.imageView_imageInfo);
                    // The name was already resolved once, so this lookup finds it again and
                    // imageName stays set.
                    setImageByName(imageName, imageView_info);


                    dialog.setContentView(view1);


                    dialog.show();


                } catch (Exception e) {
                    ErrorLogger.reportException(e, InfoImageMarkingView.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InfoImageMarkingView.class.getSimpleName() + ": onClick", null, "Error");
                }
                break;

            // Sends the current image list and the "lat,lon" text to the marking screen, using the
            // same request code 1000 as the camera.
            case R.id.imagecontrol_marker_preview_imgview:
                try {
                    Intent intent = new Intent(context, PreviewAndMark.class);
                    intent.putExtra("FromPreview", true);
                    intent.putExtra("LatLon", latitude + "," + longitude);
                    intent.putParcelableArrayListExtra("imagedatalist", imageDataList);
                    ((InvestigationActivity) context).currentPage = field.getSequence();
                    ((AppCompatActivity) context).startActivityForResult(intent, 1000);
                } catch (Exception e) {
                    ErrorLogger.reportException(e, InfoImageMarkingView.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InfoImageMarkingView.class.getSimpleName() + ": onClick", null, "Error");
                }
                break;
            // deleteImage runs only from the positive button, and Cancel just closes the dialog.
            case R.id.imagecontrol_marker_delete_imgview:

                new AlertDialog.Builder(context)
                        .setTitle("Delete Image?")
                        .setMessage("Image cannot be retrieved once deleted")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // continue with delete
                                deleteImage();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();

                break;

            default:
                break;
        }
    }

    /**
     * Rebuilds the image list from stored media for this field, which the inherited loadResponses
     * and loadMediaResponses put into responses and mediaItems. Media is read only when at least
     * one response exists.
     */
    @Override
    public void initialize() {
        imageDataList = new ArrayList<>();
        loadResponses();
        if (responses != null && responses.size() > 0) {


            try {
                String path = "";
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                loadMediaResponses();

                // Uses the same temp, then marked, then original fallback for the thumbnail path
                // as populateFromBundle.
                if (mediaItems.size() > 0) {
                    imageDataList.addAll(mediaItems);
                    if (!imageDataList.isEmpty()) {
                        path = imageDataList.get(0).getTempMarkedImagePath();
                        if (path.equals("")) {
                            path = imageDataList.get(0).getMarkedImagePath();
                        }

                        if (path.equals("")) {
                            path = imageDataList.get(0).getImagePath();
                        }
                    }

                    Bitmap bitmap = ThumbnailLoader.loadThumbnail(path);
                    cameraMarkerButton.setVisibility(View.GONE);
                    previewImageView.setVisibility(View.VISIBLE);

                    previewImageView.setImageBitmap(bitmap);
                    // Replaces the preview listener set in getView. This one sends the image list
                    // but no "LatLon" extra.
                    previewImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, PreviewAndMark.class);
                            intent.putExtra("FromPreview", true);
                            intent.putParcelableArrayListExtra("imagedatalist", imageDataList);
                            ((InvestigationActivity) context).currentPage = field.getSequence();
                            ((Activity) context).startActivityForResult(intent, 1000);
                        }
                    });
                    // The case status is read with a default of "1". When it equals "Completed" in
                    // any letter case, delete becomes INVISIBLE, keeping its layout space, and is
                    // also disabled.
                    if (EvidensApplication.getContext().getSharedPreferences(context.getString(R.string.sharedpreference), Context.MODE_PRIVATE).
                            getString(context.getString(R.string.caseStatus), "1").equalsIgnoreCase("Completed")) {
                        deleteImageView.setVisibility(View.INVISIBLE);
                        deleteImageView.setEnabled(false);
                    } else {
                        deleteImageView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                // Failures are only printed, so the views may be left partly updated.
                e.printStackTrace();
            }
        }
    }

    /**
     * When a preview is shown, this saves it: it writes the media row, records the marking, clears
     * the temp path, then writes the response row.
     */
    @Override
    public boolean isEditable() {
        // Returns true when nothing needs saving: hidden root or no preview. Returns false if
        // either database save fails, or if an exception is thrown (it is logged).
        boolean result = true;
        try {

            if (rootLayout.getVisibility() == View.VISIBLE) {
                if (previewImageView.getVisibility() == View.VISIBLE) {
                    // The access date is stored under the field's sequence as its key. A null
                    // value fails the cast, and the catch below then returns false.
                    long accessDateLong = (Long) EvidensApplication.prefs.getValue(String.valueOf(field.getSequence()), 5);
                    // save responses
                    List<ContentValues> mediaList = new ArrayList<>();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DatabaseSchema.fieldImageProposerId, fieldKey);
                    contentValues.put(DatabaseSchema.fieldImageFieldId, field.getSequence());
                    // The count is always saved as 1, and deleteImage later uses the entry's count
                    // to pick the rows to remove.
                    contentValues.put(DatabaseSchema.fieldImageCount, 1);
                    String imagepath = imageDataList.get(0).getImagePath();

                    contentValues.put(DatabaseSchema.fieldImagePath, imagepath);
                    String tempPath = imageDataList.get(0).getTempMarkedImagePath();
                    // The temp copy becomes the marked image before the marking record and the
                    // saved row point at the marked path. An earlier save clears the temp path, and
                    // then the marked image is already in place.
                    if (tempPath.length() > 0) EvidensApplication.folderHelper.copyFile(new java.io.File(tempPath), new java.io.File(imageDataList.get(0).getMarkedImagePath()));
                    contentValues.put(DatabaseSchema.fieldImageMarkedImagePath, imageDataList.get(0).getMarkedImagePath());
                    contentValues.put(DatabaseSchema.fieldImageLatitude, latitude);
                    contentValues.put(DatabaseSchema.fieldImageLongitude, longitude);
                    contentValues.put(DatabaseSchema.sectionLastUpdatedOnAlias, accessDateLong);

                    mediaList.add(contentValues);
                    MarkerDao markingDao = MarkerDao.getInstance(context);
                    markingDao.openDatabase();
                    saveMarkingRecord(imageDataList.get(0));
                    // The path sent here has "temp_" removed. For example, "/d/temp_a.jpg" becomes
                    // "/d/a.jpg".
                    markingDao.markImageAsDone(imageDataList.get(0).getMarkedImagePath().replace("temp_", ""));
                    EvidensApplication.folderHelper.copyFile(new java.io.File(imageDataList.get(0).getImagePath()), new java.io.File(imagepath));
                    // Clearing the temp path makes later thumbnails fall back to the marked image.
                    imageDataList.get(0).setTempMarkedImagePath("");
                    if (mediaList.size() > 0) {
                        // The media save alone sets result here, and the response save below can
                        // only change it to false.
                        if (!saveMediaResponses(mediaList)) {
                            result = false;
                        } else {
                            result = true;
                        }
                    }


                    ContentValues responseMaster = new ContentValues();
                    List<ContentValues> responseList = new ArrayList<>();

                    responseMaster.put(DatabaseSchema.responseMasterFormId, InspectionDao.getInstance().getSurveyId());
                    responseMaster.put(DatabaseSchema.responseMasterProposerId, fieldKey);
                    responseMaster.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
                    responseMaster.put(DatabaseSchema.responseMasterResponse, field.getPath());
                    String lastImageName = "";
                    if (imageDataList.get(0).getMarkedImagePath() != null && imageDataList.get(0).getMarkedImagePath().length() > 0) {
                        // The response remarks hold the file name, which is the text after the
                        // last "/". For example, "/d/m/a.jpg" gives "a.jpg". The original path is
                        // used when there is no marked path.
                        String[] splitString = imageDataList.get(0).getMarkedImagePath().split("/");
                        lastImageName = splitString[splitString.length - 1];
                    } else {
                        String[] splitString = imagepath.split("/");
                        lastImageName = splitString[splitString.length - 1];
                    }
                    responseMaster.put(DatabaseSchema.responseMasterRemarks, lastImageName);
                    responseMaster.put(DatabaseSchema.responseMasterListId, 1);
                    responseMaster.put(DatabaseSchema.sectionLastUpdatedOnRef, accessDateLong);
                    responseList.add(responseMaster);

                    if (responseList.size() > 0) {
                        if (!saveResponses(responseList, 0)) {
                            result = false;
                        }
                    }

                    field.isMarked();
                }
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, InfoImageMarkingView.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InfoImageMarkingView.class.getSimpleName() + ": saveFieldData", null, "Error");
            // Writes that finished before the exception are kept, and only the return value
            // reports the failure.
            result = false;
        }
        return result;

    }

    /**
     * Only the camera and delete buttons are also enabled or disabled. The preview's clickability
     * is changed, but the info image is left as it is.
     */
    @Override
    public void setEnabled2(boolean enabled) {
        cameraMarkerButton.setClickable(enabled);
        cameraMarkerButton.setEnabled(enabled);
        previewImageView.setClickable(enabled);
        deleteImageView.setClickable(enabled);
        deleteImageView.setEnabled(enabled);
    }

}
