/*
 * Binds the input widgets of a dynamic inspection form to the response store and reacts to their
 * clicks through one onClick switch on the view id. Adding or updating a list-section entry runs
 * buildContentValues. That method calls collectResponse on each mapped field and gathers rows in
 * pendingValues, which go to insertDynamicGridRows before populateListView rebuilds the table.
 * Tapping a table row stores its list id in currentRowId and refills the inputs through
 * populateFields, so a later update reuses that id. Other branches open capture screens, pickers
 * and dialogs, or delete captured media together with its stored rows.
 */
package com.jalrato.breakin.inspection.formfield;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.activity.CameraActivity;
import com.jalrato.breakin.inspection.activity.MapActivity;
import com.jalrato.breakin.inspection.activity.PreviewAndMark;
import com.jalrato.breakin.inspection.activity.TabFragmentHolder;
import com.jalrato.breakin.inspection.audiopreview.AudioRecorderDialog;
import com.jalrato.breakin.inspection.customcamera.CustomCameraPreview;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.database.MarkerDao;
import com.jalrato.breakin.inspection.database.MarkerDbHelper;
import com.jalrato.breakin.inspection.helper.FieldTypes;
import com.jalrato.breakin.inspection.helper.FileCacheHelper;
import com.jalrato.breakin.inspection.helper.MediaPreviewHelper;
import com.jalrato.breakin.inspection.helper.ToastHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.utils.DatePickerListener;
import com.jalrato.breakin.inspection.utils.StyleSwitch;
import com.jalrato.breakin.inspection.utils.TimePickerListener;
import com.jalrato.breakin.inspection.utils.TypeFaceTextView;

import app.model.Answer2;
import app.model.SectionMapping;
import app.model.FormField;
import app.model.ImageData;
import app.model.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One instance is set as click listener on one or more widgets, and the constructor used decides
 * which views and media it can act on. Before any branch runs, onClick refreshes calendar, the
 * table layout params, uniqueId and webReferenceNumber, so those fields hold the values read at
 * the most recent click.
 */
public class FormFieldBinder implements View.OnClickListener {

    /**
     * Written as the form id column of every response row built in buildContentValues; no code in
     * this class assigns it after initialisation, so each row carries 1.
     */
    int sequenceNo = 1;
    /**
     * Container of a list section's input widgets. Its view id is the section key passed to
     * getMappedFields and getFieldSectionMapFromDb, and the widgets inside it are found by tag.
     * Its parent holds the add button and the actionBarPane that row clicks and cancel toggle.
     */
    LinearLayout fieldsLayout;
    /**
     * Target of the table built by populateListView; the add and update branches empty it with
     * removeAllViews before rebuilding, so rows are not appended twice.
     */
    LinearLayout listLayout;
    Context context;
    Calendar calendar;
    /**
     * Output of collectResponse for the field in currentField, read by buildContentValues right
     * after each call; collectResponse resets it to an empty string at its start.
     */
    String responseValue = "";
    /**
     * Second output of collectResponse, stored in the remarks column. Only the style switch types
     * fill it with user text, and only when the switch state is "true".
     */
    String remarks = "";
    /**
     * Formatted text of the latest caught exception, built by ExceptionFormatter and then passed
     * as the first argument of appConfig.log.
     */
    String lastError;
    /**
     * Row and cell params for the list table. populateListView builds them before adding cells,
     * and onClick builds them again on every click.
     */
    TableRow.LayoutParams rowParams;
    TableRow.LayoutParams cellParams;
    /**
     * Read as a String from prefs with type argument 3, both in populateListView and at the start
     * of each onClick. It filters the responses loaded for each table cell.
     */
    String webReferenceNumber;
    /**
     * Read from prefs at the start of each onClick and null until the first click. It fills the
     * proposer id column of new rows, scopes every delete in the media branches, and forms part of
     * the image folder path in populateFields.
     */
    String uniqueId;
    /**
     * List id of the table row the user last tapped, set by RowClickListener. The updateData
     * branch passes it to buildContentValues, so the rebuilt rows keep that entry's list id
     * instead of taking a new one.
     */
    int currentRowId;
    /**
     * Name input checked by the tagname_imgview branch; an empty text sets an error on it and
     * stops the media choice dialog from opening.
     */
    EditText editText;
    /**
     * View of a single form field. Its tag has the form prefix, underscore, field id, and the
     * capture branches parse the part after the first underscore: a tag such as X_42 yields field
     * id 42 and request code 42. The delete branches also look up their preview and button views
     * inside it.
     */
    View containerView = null;
    /**
     * Field view found by tag in fieldsLayout and shared between methods. buildContentValues and
     * the reset loops set it and collectResponse reads from it, so it must be assigned before
     * collectResponse runs.
     */
    View currentField = null;
    /**
     * Rows collected for one insert. The add and update branches create a fresh list before
     * calling buildContentValues, which appends to it, and the whole list then goes to
     * insertDynamicGridRows in one call.
     */
    List<ContentValues> pendingValues;
    /**
     * Set by collectResponse to the checked radio button id or, for a spinner, the selected
     * position.
     */
    int selectedIndex = 0;
    /**
     * Captured media file for the audio, video and image delete branches and for
     * tagname_imgview_delete. Its absolute path is the key used to find and delete its image data
     * rows.
     */
    File mediaFile;
    private String logTag = FormFieldBinder.class.getSimpleName();
    /**
     * Image record handled by the map and marker delete branches. Its image path and marked image
     * path name both the files to delete and the marker rows to remove, and its field id selects
     * the response rows to delete.
     */
    private ImageData mediaRecord;
    /**
     * Request code for the PreviewAndMark screen started from the marker preview branch; it stays
     * 0 unless the constructor taking an int is used.
     */
    private int requestCode = 0;

    /**
     * Sets only the context and the field view. This suits branches that work inside
     * containerView, such as capture, picker and media delete clicks; the picker branches search
     * containerView because fieldsLayout is null here.
     */
    public FormFieldBinder(Context mContext, View cContainerView) {
        ViewPager pager = TabFragmentHolder.pager;
        containerView = cContainerView;
        context = mContext;
    }

    /**
     * Same as the two-argument form, but also stores the request code that the marker preview
     * branch passes to startActivityForResult.
     */
    public FormFieldBinder(Context mContext, View cContainerView, int request) {
        ViewPager pager = TabFragmentHolder.pager;
        this.containerView = cContainerView;
        context = mContext;
        this.requestCode = request;
    }

    /**
     * Sets the context and the field view like the two-argument form.
     */
    public FormFieldBinder(Context context, View containerView, List<String> content) {
        ViewPager pager = TabFragmentHolder.pager;
        this.containerView = containerView;
        this.context = context;
    }

    /**
     * Also keeps the name input that the tagname_imgview branch checks before the media choice
     * dialog opens.
     */
    public FormFieldBinder(Context context, View containerView, EditText editText) {
        ViewPager pager = TabFragmentHolder.pager;
        this.containerView = containerView;
        this.editText = editText;
        this.context = context;
    }

    /**
     * Also keeps the media file that the audio, video and image delete branches remove.
     */
    public FormFieldBinder(Context context, View containerView, File mediaFile) {
        ViewPager pager = TabFragmentHolder.pager;
        this.containerView = containerView;
        this.mediaFile = mediaFile;
        this.context = context;
    }

    /**
     * Also keeps the image record whose files and marker rows the map and marker delete branches
     * remove.
     */
    public FormFieldBinder(Context mContext, View cContainerView, ImageData media) {
        ViewPager pager = TabFragmentHolder.pager;
        containerView = cContainerView;
        context = mContext;
        mediaRecord = media;
    }

    /**
     * Keeps both the field view and the layout holding it, because tagname_imgview_delete removes
     * containerView from fieldsLayout before deleting mediaFile and its rows.
     */
    public FormFieldBinder(Context context, View containerView, LinearLayout fieldsLayout, File mediaFile) {
        ViewPager pager = TabFragmentHolder.pager;
        this.containerView = containerView;
        this.fieldsLayout = fieldsLayout;
        this.mediaFile = mediaFile;

        this.context = context;
    }

    /**
     * List-section form: fieldsLayout holds the inputs and listLayout the table of saved entries,
     * as used by the add, update and cancel branches and by populateListView. containerView stays
     * null here, so the branches that read it cannot be served by this instance.
     */
    public FormFieldBinder(Context context, LinearLayout fieldsLayout, LinearLayout listLayout) {
        ViewPager pager = TabFragmentHolder.pager;
        this.fieldsLayout = fieldsLayout;
        this.listLayout = listLayout;
        this.context = context;
    }

    /**
     * Sets the same two containers as the list-section constructor.
     */
    public void setContainers(LinearLayout fieldsLayout, LinearLayout listLayout) {
        // Only stores the layouts; listLayout shows rows only after populateListView is called for
        // it.
        this.fieldsLayout = fieldsLayout;
        this.listLayout = listLayout;
    }

    /**
     * Removes the file at the given path only when it exists; the boolean result of delete is not
     * checked.
     */
    private void deleteFileIfExists(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    private ArrayList<ImageData> parseImageList(String record) {
        ArrayList<ImageData> list = new ArrayList<ImageData>();
        try {
            // Records in the text are separated by "##" and the parts of each record by "@@"; any
            // exception is printed and the list is returned as it stands.
            String[] imgList = record.split("##");
            for (String img : imgList) {
                img.split("@@");
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return list;
    }

    /**
     * Reads the user's value from currentField according to the type index FieldTypes.indexOfType
     * gives for fieldType, and writes it to responseValue and remarks. It returns false as soon as
     * a required value is empty, after setting fieldHint as the error on the edit text or, for
     * radio buttons, showing it as a toast. An exception inside a case is logged, both outputs are
     * emptied and true is returned; types with no case here also return true with an empty value.
     */
    private Boolean collectResponse(String fieldType, String fieldHint) {
        Boolean responseCollected = true;
        // Cleared first so that a value left from the previous field never carries into this one,
        // including for types that have no case below.
        responseValue = "";


        // The case numbers are the indices FieldTypes.indexOfType assigns; the trailing notes name
        // the widget each index expects, and each case reads a different view id inside
        // currentField.
        switch (FieldTypes.indexOfType(fieldType)) {
            case 0: // text box
                try {
                    // Text box: an empty text counts as missing and puts the hint on the edit text
                    // as an error.
                    responseValue = ((EditText) currentField.findViewById(R.id.editresponse)).getText().toString();
                    if (responseValue.equals("")) {
                        responseCollected = false;
                        ((EditText) currentField.findViewById(R.id.editresponse)).setError(fieldHint);
                        return responseCollected;

                    } else {
                        remarks = "";
                    }
                } catch (Exception ee) {
                    ErrorLogger.reportException(ee, logTag);
                    responseValue = "";
                    remarks = "";
                    this.lastError = ExceptionFormatter.format(ee);
                    EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.class.getSimpleName() + " : getresponsefromfields", null, "Error");
                }
                break;
            // Image field: the stored file name depends on the list id. The list id the next entry
            // would take is therefore worked out first and then used to look the name up.
            case 16: // image
                int listId = -1;
                try {
                    List<Integer> imagePathList = new ArrayList<Integer>();
                    // Field ids mapped to the section whose key is the fieldsLayout view id.
                    List<Answer2> sectionIds = InspectionDao.getInstance().getMappedFields(this.fieldsLayout.getId());
                    if (sectionIds != null && sectionIds.size() > 0) {
                        for (Answer2 section : sectionIds) {
                            imagePathList.add(section.getId());
                        }
                    }
                    if (imagePathList.size() > 0) {
                        for (Integer imagepathfield : imagePathList) {
                            ImageInfo field = null;
                            List<ImageInfo> fields = InspectionDao.getInstance().getFieldById(imagepathfield);
                            if (fields != null && fields.size() > 0) {
                                field = fields.get(0);
                            }
                            // Only the first field in the loop sets the list id, because
                            // afterwards it is no longer -1. For example, if
                            // getMaxListIdForSection returns 3 for that field's sequence, the
                            // lookup uses list id 4.
                            if (listId == -1) {
                                listId = InspectionDao.getInstance().getMaxListIdForSection(field.getSequence());
                                listId += 1;
                            }
                        }
                    } else {
                        String message = " : getresponsefromfields" + "FieldsList is empty";
                        ErrorLogger.reportMessage(message, logTag);
                        EvidensApplication.appConfig.log("", FormFieldBinder.this.getClass().getSimpleName() + " : getresponsefromfields", "FieldsList is empty", "");

                    }
                } catch (Exception e) {
                    ErrorLogger.reportException(e, logTag);
                    this.lastError = ExceptionFormatter.format(e);
                    EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : getresponsefromfields", null, "Error");
                }
                try {
                    // If the block above failed or found no fields, listId is still -1 when the
                    // file name is looked up.
                    responseValue = MediaPreviewHelper.findMediaFileName(currentField, listId);
                    // An empty file name or "No Media" means nothing was captured, so the field
                    // counts as missing.
                    if (responseValue.equals("") || responseValue.equals("No Media")) {
                        responseCollected = false;
                        return responseCollected;
                    } else {
                        remarks = "";
                    }
                } catch (Exception e) {
                    ErrorLogger.reportException(e, logTag);
                    responseValue = "";
                    remarks = "";
                    this.lastError = ExceptionFormatter.format(e);
                    EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.class.getSimpleName() + " : getresponsefromfields", null, "Error");
                }
                break;
            case 17: // text area
                try {
                    responseValue = ((EditText) currentField.findViewById(R.id.bigeditresponse)).getText().toString();
                    if (responseValue.equals("")) {
                        responseCollected = false;
                        ((EditText) currentField.findViewById(R.id.bigeditresponse)).setError(fieldHint);
                        return responseCollected;
                    } else {
                        remarks = "";
                    }
                } catch (Exception ee) {
                    ErrorLogger.reportException(ee, logTag);
                    responseValue = "";
                    remarks = "";
                    this.lastError = ExceptionFormatter.format(ee);
                    EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.class.getSimpleName() + " : getresponsefromfields", null, "Error");
                }
                break;
            case 26: // address
                try {
                    responseValue = ((EditText) currentField.findViewById(R.id.bigeditresponse)).getText().toString();
                    if (responseValue.equals("")) {
                        responseCollected = false;
                        ((EditText) currentField.findViewById(R.id.bigeditresponse)).setError(fieldHint);
                        return responseCollected;
                    } else {
                        remarks = "";
                    }
                } catch (Exception ee) {
                    ErrorLogger.reportException(ee, logTag);
                    responseValue = "";
                    remarks = "";
                    this.lastError = ExceptionFormatter.format(ee);
                    EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.class.getSimpleName() + " : getresponsefromfields", null, "Error");
                }
                break;
            case 23: // contact
                try {
                    responseValue = ((EditText) currentField.findViewById(R.id.contactresponse)).getText().toString();
                    if (responseValue.equals("")) {
                        responseCollected = false;
                        ((EditText) currentField.findViewById(R.id.contactresponse)).setError(fieldHint);
                        return responseCollected;
                    } else {
                        remarks = "";
                    }
                } catch (Exception ee) {
                    ErrorLogger.reportException(ee, logTag);
                    responseValue = "";
                    remarks = "";
                    this.lastError = ExceptionFormatter.format(ee);
                    EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.class.getSimpleName() + " : getresponsefromfields", null, "Error");
                }
                break;
            case 22: // numeric
                try {
                    responseValue = ((EditText) currentField.findViewById(R.id.numericresponse)).getText().toString();
                    if (responseValue.equals("")) {
                        responseCollected = false;
                        ((EditText) currentField.findViewById(R.id.numericresponse)).setError(fieldHint);
                        return responseCollected;
                    } else {
                        remarks = "";
                    }
                } catch (Exception ee) {
                    ErrorLogger.reportException(ee, logTag);
                    responseValue = "";
                    remarks = "";
                    this.lastError = ExceptionFormatter.format(ee);
                    EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.class.getSimpleName() + " : getresponsefromfields", null, "Error");
                }
                break;
            // Save button: there is nothing to read, so it always counts as collected with an
            // empty value and empty remarks.
            case 11: // save
                remarks = "";
                responseValue = "";
                break;
            case 1: // radio buttons
                remarks = "";
                try {
                    // getCheckedRadioButtonId returns -1 when no button in the group is checked.
                    // The missing case is reported by toast because a radio group has no edit text
                    // to carry an error.
                    RadioGroup radiogrp = (RadioGroup) currentField.findViewById(R.id.radiogroup_response);
                    RadioButton rb = (RadioButton) radiogrp.findViewById((radiogrp.getCheckedRadioButtonId()));
                    selectedIndex = radiogrp.getCheckedRadioButtonId();
                    if (selectedIndex == -1) {
                        responseCollected = false;
                        ToastHelper.showToast(this.context, fieldHint);
                        return responseCollected;
                    } else {
                        // rb is the button found by the checked id, and its label text becomes the
                        // response.
                        responseValue = rb.getText().toString();
                    }
                } catch (Exception ee) {
                    ErrorLogger.reportException(ee, logTag);
                    responseValue = "";
                    remarks = "";
                    this.lastError = ExceptionFormatter.format(ee);
                    EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.class.getSimpleName() + " : getresponsefromfields", null, "Error");
                }
                break;
            case 2: // spinner
                remarks = "";
                try {
                    // Spinner has no empty check: the selected item's text is the response and its
                    // position goes to selectedIndex. With no selected item getSelectedItem
                    // returns null, the call on it throws, and the catch stores an empty value.
                    responseValue = ((Spinner) currentField.findViewById(R.id.spinnerresponse)).getSelectedItem().toString();
                    selectedIndex = ((Spinner) currentField.findViewById(R.id.spinnerresponse)).getSelectedItemPosition();
                } catch (Exception ee) {
                    ErrorLogger.reportException(ee, logTag);
                    responseValue = "";
                    remarks = "";
                    this.lastError = ExceptionFormatter.format(ee);
                    EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.class.getSimpleName() + " : getresponsefromfields", null, "Error");
                }
                break;

            case 5: // seek bar
                try {
                    // Seek bar: the value comes from the edit text paired with the slider, and the
                    // slider itself is not read here.
                    responseValue = ((EditText) currentField.findViewById(R.id.seekbarEdit)).getText().toString();
                    if (responseValue.equals("")) {
                        responseCollected = false;
                        ((EditText) currentField.findViewById(R.id.seekbarEdit)).setError(fieldHint);
                        return responseCollected;
                    } else {
                        remarks = "";
                    }
                } catch (Exception ee) {
                    ErrorLogger.reportException(ee, logTag);
                    responseValue = "";
                    remarks = "";
                    this.lastError = ExceptionFormatter.format(ee);
                    EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.class.getSimpleName() + " : getresponsefromfields", null, "Error");
                }

                break;
            case 3: // style switch
            case 33:
                try {
                    // Both index 3 and 33 read the StyleSwitch view, whose state comes back as a
                    // string. Only the state "true" requires a remark; an empty remark sets the
                    // hint as error and fails the field.
                    responseValue = ((StyleSwitch) currentField.findViewById(R.id.styleswitch)).getSwitchState();
                    if (responseValue.equals("true")) {
                        remarks = ((EditText) currentField.findViewById(R.id.styleswitch_remarks)).getText().toString();
                        if (remarks.equals("")) {
                            ((EditText) currentField.findViewById(R.id.styleswitch_remarks)).setError(fieldHint);
                            responseCollected = false;
                            return responseCollected;
                        }
                    }
                } catch (Exception ee) {
                    ErrorLogger.reportException(ee, logTag);
                    responseValue = "";
                    remarks = "";
                    this.lastError = ExceptionFormatter.format(ee);
                    EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.class.getSimpleName() + " : getresponsefromfields", null, "Error");
                }
                break;
            case 6: // date picker
                try {
                    // Date and time pickers read the text shown in their edit text, so a field
                    // with no picked value is empty and counts as missing.
                    responseValue = ((EditText) currentField.findViewById(R.id.datepickeredit)).getText().toString();
                    if (responseValue.equals("")) {
                        responseCollected = false;
                        ((EditText) currentField.findViewById(R.id.datepickeredit)).setError(fieldHint);
                        return responseCollected;
                    } else {
                        remarks = "";
                    }
                } catch (Exception ee) {
                    ErrorLogger.reportException(ee, logTag);
                    responseValue = "";
                    remarks = "";
                    this.lastError = ExceptionFormatter.format(ee);
                    EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.class.getSimpleName() + " : getresponsefromfields", null, "Error");
                }
                break;
            case 7: // time picker
                try {
                    responseValue = ((EditText) currentField.findViewById(R.id.timepickeredit)).getText().toString();
                    if (responseValue.equals("")) {
                        responseCollected = false;
                        ((EditText) currentField.findViewById(R.id.timepickeredit)).setError(fieldHint);
                        return responseCollected;
                    } else {
                        remarks = "";
                    }
                } catch (Exception ee) {
                    ErrorLogger.reportException(ee, logTag);
                    responseValue = "";
                    remarks = "";
                    this.lastError = ExceptionFormatter.format(ee);
                    EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.class.getSimpleName() + " : getresponsefromfields", null, "Error");
                }
                break;
        }
        // Reached when the value was present, for the save and spinner types, for types without a
        // case, and after a caught exception.
        return responseCollected;
    }

    /**
     * Turns the section's inputs into response rows in pendingValues, one per field id, in order.
     * Each field's master row gives its type (getThumbnail) and sequence, which locate the widget
     * by tag, and collectResponse then reads it. The first missing value returns false at once,
     * leaving the rows already added in pendingValues, and the caller then skips the insert.
     * newListId is -1 for a new entry and the edited row's list id for an update.
     */
    private Boolean buildContentValues(List<Integer> fieldList, int newListId) {

        try {
            for (Integer field : fieldList) {
                int fieldid = field;
                ImageInfo fieldInfo = null;
                // Only the first row returned for the field id is used. If none is returned,
                // fieldInfo stays null, the next call on it throws, and the catch below ends the
                // loop.
                List<ImageInfo> fields = InspectionDao.getInstance().getFieldById(fieldid);
                if (fields != null && fields.size() > 0) {
                    fieldInfo = fields.get(0);
                }
                ContentValues cValues = new ContentValues();
                // The widget's tag is FieldTypes.tagPrefix of the field type followed by the
                // field's sequence, the same value written to the field id column below.
                currentField = fieldsLayout.findViewWithTag(FieldTypes.tagPrefix(fieldInfo.getThumbnail()) + fieldInfo.getSequence());
                // The same hint text is used for every field of the section.
                if (!collectResponse(fieldInfo.getThumbnail(), "Enter the List Value")) {
                    return false;
                } else {
                    // An off switch stores no row: a field of type Switch whose value is "false"
                    // is skipped, so nothing for it is added to pendingValues.
                    if (this.responseValue.equals("false")) {
                        if (fieldInfo.getThumbnail().equals("Switch") && !this.responseValue.equals("")) {
                            continue;
                        }
                    }
                    // Columns of one response row: form id, proposer id from uniqueId, field id
                    // from the sequence, the collected value and its remarks.
                    cValues.put(DatabaseSchema.responseMasterFormId, sequenceNo);
                    cValues.put(DatabaseSchema.responseMasterProposerId, uniqueId);
                    cValues.put(DatabaseSchema.responseMasterFieldId, fieldInfo.getSequence());
                    cValues.put(DatabaseSchema.responseMasterResponse, responseValue);
                    cValues.put(DatabaseSchema.responseMasterRemarks, remarks);
                    // A new entry takes one list id for all its rows, computed once from the first
                    // kept field: if getMaxListIdForSection returns 5, every row of this entry
                    // gets list id 6. An update passes currentRowId, which is not -1, so the rows
                    // keep the edited entry's id.
                    if (newListId == -1) {
                        newListId = InspectionDao.getInstance().getMaxListIdForSection(fieldInfo.getSequence());
                        newListId += 1;
                    }
                    cValues.put(DatabaseSchema.responseMasterListId, newListId);
                    pendingValues.add(cValues);
                }
            }
        } catch (Exception ee) {
            ErrorLogger.reportException(ee, logTag);
            this.lastError = ExceptionFormatter.format(ee);
            EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.class.getSimpleName() + " : insertDynamicContentValues", null, "Error");
        }
        // Also reached after a caught exception, with whatever rows were added before it.
        return true;
    }

    /**
     * Fills the inputs of fieldsLayout with the responses saved for list id id, which happens when
     * a table row is tapped. Each direct child that is a non-empty LinearLayout is handled by the
     * prefix of its tag. The ET, TA, Contact and Numeric prefixes fill an edit text, Image shows
     * the saved picture, and other prefixes are left as they are. Each child has its own try, so a
     * failure on one child does not stop the rest.
     */
    public void populateFields(LinearLayout fieldsLayout, int id) {
        try {
            for (int i = 0; i < fieldsLayout.getChildCount(); i++) {
                View currentField = fieldsLayout.getChildAt(i);
                if (currentField instanceof LinearLayout) {
                    LinearLayout currentLayout = (LinearLayout) currentField;
                    if (currentLayout.getChildCount() > 0) {
                        try {
                            // A tag such as ET_12 splits into the prefix ET and the field id 12. A
                            // child with no tag throws here and is skipped by the inner catch.
                            String[] tags = currentLayout.getTag().toString().split("_");
                            String currentTag = tags[0];
                            if (currentTag.equals("ET")) {
                                int fieldid = Integer.parseInt(tags[1]);
                                // Only the first saved response for this field id and list id is
                                // used; its text is carried in the hint property of FormField.
                                List<FormField> responseList = InspectionDao.getInstance().getSelectedResponses(fieldid, id);
                                if (responseList != null && responseList.size() > 0) {
                                    FormField response = responseList.get(0);
                                    String responseValue = response.getHint();
                                    // findViewWithTag checks the view it is called on first, so
                                    // when the tag has exactly two parts the child whose tag was
                                    // just split is itself the match.
                                    EditText editText = (EditText) currentLayout.findViewWithTag("ET_" + fieldid).findViewById(R.id.editresponse);
                                    editText.setText(responseValue);
                                } else {
                                    String message = "Response List is null or empty";
                                    ErrorLogger.reportMessage(message, logTag);
                                    EvidensApplication.appConfig.log("", FormFieldBinder.this.getClass().getSimpleName() + " : poppulateField", message, "");
                                }
                            } else if (currentTag.equals("TA")) {
                                int fieldid = Integer.parseInt(tags[1]);
                                List<FormField> responseList = InspectionDao.getInstance().getSelectedResponses(fieldid, id);
                                if (responseList != null && responseList.size() > 0) {
                                    FormField response = responseList.get(0);
                                    String responseValue = response.getHint();
                                    EditText bigeditText = (EditText) currentLayout.findViewWithTag("TA_" + fieldid).findViewById(R.id.bigeditresponse);
                                    bigeditText.setText(responseValue);
                                } else {
                                    String message = "Response List is null or empty";
                                    ErrorLogger.reportMessage(message, logTag);
                                    EvidensApplication.appConfig.log("", FormFieldBinder.this.getClass().getSimpleName() + " : poppulateField", message, "");
                                }
                            } else if (currentTag.equals("Contact")) {
                                int fieldid = Integer.parseInt(tags[1]);
                                List<FormField> responseList = InspectionDao.getInstance().getSelectedResponses(fieldid, id);
                                if (responseList != null && responseList.size() > 0) {
                                    FormField response = responseList.get(0);
                                    String responseValue = response.getHint();
                                    EditText contactText = (EditText) currentLayout.findViewWithTag("Contact_" + fieldid).findViewById(R.id.contactresponse);
                                    contactText.setText(responseValue);
                                } else {
                                    String message = "Response List is null or empty";
                                    ErrorLogger.reportMessage(message, logTag);
                                    EvidensApplication.appConfig.log("", FormFieldBinder.this.getClass().getSimpleName() + " : poppulateField", message, "");
                                }

                            } else if (currentTag.equals("Image")) {
                                int fieldid = Integer.parseInt(tags[1]);
                                List<FormField> responseList = InspectionDao.getInstance().getSelectedResponses(fieldid, id);
                                if (responseList != null && responseList.size() > 0) {
                                    View imageLayout = currentLayout.findViewWithTag("Image_" + fieldid);
                                    ImageView imgPreview = (ImageView) imageLayout.findViewById(R.id.imagecontrol_preview_imgview);
                                    ImageView camera = (ImageView) imageLayout.findViewById(R.id.tagname_camer_imgview);
                                    ImageView delete = (ImageView) imageLayout.findViewById(R.id.imagecontrol_delete_imgview);
                                    // The saved file name is looked up for this list id. "No
                                    // Media" shows the capture button alone; any other name shows
                                    // the preview and delete buttons.
                                    String fileName = MediaPreviewHelper.findMediaFileName(imageLayout, id);
                                    if (fileName.equals("No Media")) {
                                        camera.setVisibility(View.VISIBLE);
                                        delete.setVisibility(View.INVISIBLE);
                                        imgPreview.setVisibility(View.INVISIBLE);
                                    } else {
                                        camera.setVisibility(View.INVISIBLE);
                                        delete.setVisibility(View.VISIBLE);
                                        imgPreview.setVisibility(View.VISIBLE);
                                    }
                                    // The picture is read from the cache folder: cache dir path,
                                    // then the appfolder string, then uniqueId, then the Images
                                    // folder, then the file name.
                                    File imageFile = new File(FileCacheHelper.getCacheDirPath() + this.context.getString(R.string.appfolder) + this.uniqueId + "/Images/", fileName);
                                    BitmapFactory.Options options = new BitmapFactory.Options();

                                    options.inSampleSize = 8;
                                    try {
                                        // decodeFile returns null for a missing or unreadable
                                        // file. The call on the null bitmap then throws, and the
                                        // catch puts the buttons back to the capture-only state.
                                        Bitmap bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                        imgPreview.setImageBitmap(bmp);
                                    } catch (Exception ee) {
                                        ErrorLogger.reportException(ee, logTag);
                                        this.lastError = ExceptionFormatter.format(ee);
                                        EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : poppulateField", null, "Error");
                                        camera.setVisibility(View.VISIBLE);
                                        delete.setVisibility(View.INVISIBLE);
                                        imgPreview.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    String message = "Response List is null or empty";
                                    ErrorLogger.reportMessage(message, logTag);
                                    EvidensApplication.appConfig.log("", FormFieldBinder.this.getClass().getSimpleName() + " : poppulateField", message, "");
                                }

                            } else if (currentTag.equals("Numeric")) {
                                int fieldid = Integer.parseInt(tags[1]);
                                List<FormField> responseList = InspectionDao.getInstance().getSelectedResponses(fieldid, id);
                                if (responseList != null && responseList.size() > 0) {
                                    FormField response = responseList.get(0);
                                    String responseValue = response.getHint();
                                    EditText editText = (EditText) currentLayout.findViewWithTag("Numeric_" + fieldid).findViewById(R.id.numericresponse);
                                    editText.setText(responseValue);
                                } else {
                                    String message = "Response List is null or empty";
                                    ErrorLogger.reportMessage(message, logTag);
                                    EvidensApplication.appConfig.log("", FormFieldBinder.this.getClass().getSimpleName() + " : poppulateField", message, "");
                                }
                            }
                        } catch (Exception exp) {
                            ErrorLogger.reportException(exp, logTag);
                            this.lastError = ExceptionFormatter.format(exp);
                            EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : poppulateField", null, "Error");
                        }
                    }
                }
            }
        } catch (Exception exp) {

            ErrorLogger.reportException(exp, logTag);
            this.lastError = ExceptionFormatter.format(exp);
            EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : poppulateField", null, "Error");
        }
    }

    /**
     * Rebuilds the table of saved entries for the section whose key is the fieldsLayout view id. A
     * header row gets one label cell per field, then one body row per list id from the highest
     * down to 1, each with one cell per displayable response. Each body row gets a
     * RowClickListener carrying its list id, so tapping it loads that entry back into
     * fieldsLayout. The method only appends, so callers clear listLayout first.
     */
    public void populateListView(LinearLayout fieldsLayout, LinearLayout listLayout) {

        // Cells take their width from the tablerowwidth integer resource and a 1 pixel margin on
        // every side; rows fill the parent.
        cellParams = new TableRow.LayoutParams(context.getResources().getInteger(R.integer.tablerowwidth), TableRow.LayoutParams.MATCH_PARENT);
        cellParams.setMargins(1, 1, 1, 1);
        rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        try {
            webReferenceNumber = (String) EvidensApplication.prefs.getValue(context.getString(R.string.webreferecenumber), 3);
        } catch (Exception ee) {
            ErrorLogger.reportException(ee, logTag);
            this.lastError = ExceptionFormatter.format(ee);
            EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.class.getSimpleName() + " : poppulateListView", null, "Error");

        }
        try {
            // Mapping rows for this section. Their section ids become the column field ids in
            // order, and sectionIds.size() is the weight sum of every row.
            List<SectionMapping> fields = InspectionDao.getInstance().getFieldSectionMapFromDb(DatabaseSchema.fieldSectionMapTable, fieldsLayout.getId(), DatabaseSchema.fieldSectionSecId);
            List<Integer> sectionIds = new ArrayList<Integer>();
            if (fields.size() > 0) {
                for (SectionMapping section : fields) {
                    sectionIds.add(section.getSectionId());
                }
            }
            // The same mapping is loaded again to build the header labels.
            List<SectionMapping> fieldIds = InspectionDao.getInstance().getFieldSectionMapFromDb(DatabaseSchema.fieldSectionMapTable, fieldsLayout.getId(), DatabaseSchema.fieldSectionSecId);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            TableRow headerRow = null;
            // The header is built only when mappings exist. Otherwise headerRow stays null and the
            // sectionIds.get(0) call below throws, so the outer catch ends the method with no rows
            // added.
            if (fieldIds.size() > 0) {
                headerRow = new TableRow(context);
                headerRow.setLayoutParams(rowParams);
                headerRow.setId(0);   //headerRow
                headerRow.setOrientation(LinearLayout.HORIZONTAL);
                headerRow.setWeightSum(sectionIds.size());
                int headerText = 0;
                for (SectionMapping headerFieldSec : fieldIds) {
                    List<ImageInfo> fields_table = InspectionDao.getInstance().getFieldDataFromDb(DatabaseSchema.fieldMasterTable, headerFieldSec.getSectionId(), DatabaseSchema.fieldMasterFldId);
                    if (fields_table.size() > 0) {
                        for (ImageInfo fmaster : fields_table) {
                            TextView txtViewHeader = (TextView) inflater.inflate(R.layout.table_textview_header, null);
                            txtViewHeader.setText(fmaster.getPath());
                            txtViewHeader.setLayoutParams(cellParams);
                            // headerText counts cells across all mappings. With three mappings of
                            // one label each, cell 0 gets the first-column background and cell 2
                            // the last-column one; with a single column both checks match, and the
                            // last-column background is the one kept.
                            if (headerText == 0) {
                                txtViewHeader.setBackground(context.getResources().getDrawable(R.drawable.tablecoloneheaderbackground));
                            }
                            if (headerText == (fieldIds.size() - 1)) {
                                txtViewHeader.setBackground(context.getResources().getDrawable(R.drawable.tablecololastheaderbackground));
                            }
                            headerText += 1;
                            headerRow.addView(txtViewHeader);
                        }
                    }
                }
            }
            // The highest list id stored for the first column's field sets how many body rows are
            // built.
            int listCount = InspectionDao.getInstance().getMaxListIdForSection(sectionIds.get(0));
            // The header is shown only when at least one entry exists, so an empty section adds
            // nothing to listLayout.
            if (listCount > 0) {
                listLayout.addView(headerRow);
            }
            // Rows are built from the highest list id down, so with listCount 3 the rows appear in
            // the order 3, 2, 1 and the newest entry sits just under the header.
            for (int ii = listCount; ii >= 1; ii--) {

                TableRow bodyRow = new TableRow(context);
                // The row id is the list id, which RowClickListener passes on as currentRowId and
                // to populateFields.
                bodyRow.setId(ii);
                bodyRow.setLayoutParams(rowParams);
                bodyRow.setOrientation(LinearLayout.HORIZONTAL);
                bodyRow.setWeightSum(sectionIds.size());
                bodyRow.setOnClickListener(new RowClickListener(bodyRow.getId(), fieldsLayout));
                int m = 0;


                // One pass per column field. The do-while runs at least once, which is sound here
                // because sectionIds.get(0) has already succeeded above.
                do {
                    int fieldIdValue = sectionIds.get(m);
                    // Responses for this column's field and list id ii, filtered by
                    // webReferenceNumber.
                    List<FormField> fields_table = InspectionDao.getInstance().getMaxCountFieldMap(DatabaseSchema.responseMasterTable, fieldIdValue, ii, webReferenceNumber);
                    if (fields_table.size() > 0) {
                        for (FormField cont : fields_table) {
                            // The sort order value is used as the field master id; the master
                            // row's thumbnail names the field type and decides whether and how a
                            // cell is added.
                            int id = cont.getSortOrder();
                            List<ImageInfo> fields_table2 = InspectionDao.getInstance().getFieldDataFromDb(DatabaseSchema.fieldMasterTable, id, DatabaseSchema.fieldMasterFldId);
                            if (fields_table2.size() > 0) {

                                for (ImageInfo fmaster : fields_table2) {
                                    String thumbnailName = fmaster.getThumbnail();


                                    // Each recognised type adds one cell with the stored text. A
                                    // type matched by none of these checks adds no cell, so such a
                                    // row can have fewer cells than the header.
                                    if (thumbnailName.contentEquals("TextBox")) {
                                        String responseVal = cont.getHint();
                                        TextView txtViewBody = (TypeFaceTextView) inflater.inflate(R.layout.table_typeface_textview, null);
                                        txtViewBody.setText(responseVal);
                                        txtViewBody.setLayoutParams(cellParams);
                                        txtViewBody.setBackground(context.getResources().getDrawable(R.drawable.tablebackground));
                                        txtViewBody.setGravity(Gravity.CENTER);
                                        // Body colours alternate by list id: even ids take the
                                        // first colour and odd ids the second, so rows 2 and 3
                                        // differ. setBackgroundColor replaces the drawable set on
                                        // the line before.
                                        txtViewBody.setBackgroundColor(ii % 2 == 0 ? Color.parseColor("#07B3E4") : Color.parseColor("#83d9f1"));
                                        bodyRow.addView(txtViewBody);
                                    }
                                    if (thumbnailName.contentEquals("TextArea")) {
                                        String responseVal = cont.getHint();
                                        TextView txtViewBody = (TypeFaceTextView) inflater.inflate(R.layout.table_typeface_textview, null);
                                        txtViewBody.setText(responseVal);
                                        txtViewBody.setLayoutParams(cellParams);
                                        txtViewBody.setBackground(context.getResources().getDrawable(R.drawable.tablebackground));
                                        txtViewBody.setGravity(Gravity.CENTER);
                                        txtViewBody.setBackgroundColor(ii % 2 == 0 ? Color.parseColor("#07B3E4") : Color.parseColor("#83d9f1"));
                                        bodyRow.addView(txtViewBody);
                                    }
                                    if (thumbnailName.contentEquals("Address")) {
                                        String responseVal = cont.getHint();
                                        TextView txtViewBody = (TypeFaceTextView) inflater.inflate(R.layout.table_typeface_textview, null);
                                        txtViewBody.setText(responseVal);
                                        txtViewBody.setLayoutParams(cellParams);
                                        txtViewBody.setBackground(context.getResources().getDrawable(R.drawable.tablebackground));
                                        txtViewBody.setGravity(Gravity.CENTER);
                                        txtViewBody.setBackgroundColor(ii % 2 == 0 ? Color.parseColor("#07B3E4") : Color.parseColor("#83d9f1"));
                                        bodyRow.addView(txtViewBody);
                                    }
                                    if (thumbnailName.contentEquals("Numeric")) {
                                        String responseVal = cont.getHint();
                                        TextView txtViewBody = (TypeFaceTextView) inflater.inflate(R.layout.table_typeface_textview, null);
                                        txtViewBody.setText(responseVal);
                                        txtViewBody.setLayoutParams(cellParams);
                                        txtViewBody.setBackground(context.getResources().getDrawable(R.drawable.tablebackground));
                                        txtViewBody.setGravity(Gravity.CENTER);
                                        txtViewBody.setBackgroundColor(ii % 2 == 0 ? Color.parseColor("#07B3E4") : Color.parseColor("#83d9f1"));
                                        bodyRow.addView(txtViewBody);
                                    }
                                    if (thumbnailName.contentEquals("ImageControl")) {
                                        String responseVal = cont.getHint();
                                        TextView txtViewBody = (TypeFaceTextView) inflater.inflate(R.layout.table_typeface_textview, null);
                                        // An image response can be null, so it is shown as empty
                                        // text instead.
                                        if (responseVal == null) {
                                            responseVal = "";
                                        }
                                        txtViewBody.setText(responseVal);
                                        txtViewBody.setLayoutParams(cellParams);
                                        txtViewBody.setBackground(context.getResources().getDrawable(R.drawable.tablebackground));
                                        txtViewBody.setGravity(Gravity.CENTER);
                                        txtViewBody.setBackgroundColor(ii % 2 == 0 ? Color.parseColor("#07B3E4") : Color.parseColor("#83d9f1"));
                                        bodyRow.addView(txtViewBody);
                                    }


                                    if (thumbnailName.contentEquals("Contact")) {
                                        String responseVal = cont.getHint();
                                        TextView txtViewBody = (TypeFaceTextView) inflater.inflate(R.layout.table_typeface_textview, null);
                                        txtViewBody.setText(responseVal);
                                        txtViewBody.setLayoutParams(cellParams);
                                        txtViewBody.setBackground(context.getResources().getDrawable(R.drawable.tablebackground));
                                        txtViewBody.setGravity(Gravity.CENTER);
                                        txtViewBody.setBackgroundColor(ii % 2 == 0 ? Color.parseColor("#07B3E4") : Color.parseColor("#83d9f1"));
                                        bodyRow.addView(txtViewBody);
                                    }

                                    // A stored position is turned back into the option text by
                                    // getOptionValue. A stored value that is not a number is
                                    // already the option text and is shown as it is.
                                    if (thumbnailName.contentEquals("Spinner")) {
                                        String responseValue = cont.getHint();
                                        String responseVal;
                                        try {
                                            int spinSelectedValue = Integer.parseInt(responseValue);
                                            // For example, a stored value 2 is passed with the
                                            // column's field id to getOptionValue, and the option
                                            // text it returns is shown.
                                            responseVal = InspectionDao.getInstance().getOptionValue(fieldIdValue, spinSelectedValue);
                                        } catch (NumberFormatException nfe) {
                                            responseVal = responseValue;
                                        }
                                        TextView txtViewBody = (TypeFaceTextView) inflater.inflate(R.layout.table_typeface_textview, null);
                                        txtViewBody.setText(responseVal);
                                        txtViewBody.setLayoutParams(cellParams);
                                        txtViewBody.setBackground(context.getResources().getDrawable(R.drawable.tablebackground));
                                        txtViewBody.setGravity(Gravity.CENTER);
                                        txtViewBody.setBackgroundColor(ii % 2 == 0 ? Color.parseColor("#07B3E4") : Color.parseColor("#83d9f1"));
                                        bodyRow.addView(txtViewBody);
                                    }


                                }
                            }
                        }
                    }
                    m++;
                } while (m < sectionIds.size());


                // The row is added after all columns are filled, so its cells follow the column
                // order of sectionIds.
                listLayout.addView(bodyRow);
            }

        } catch (Exception ee) {

            ErrorLogger.reportException(ee, logTag);
            this.lastError = ExceptionFormatter.format(ee);
            EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.class.getSimpleName() + " : poppulateListView", null, "Error");
        }
    }

    /**
     * Handles every click through one switch on the view id. Before the switch it refreshes
     * calendar to the current time, rebuilds the table params and re-reads uniqueId and
     * webReferenceNumber, so each branch uses current values. Unknown ids return at once, and an
     * exception not caught inside a branch is logged by the outer catch.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {


        try {
            calendar = Calendar.getInstance();
            cellParams = new TableRow.LayoutParams(context.getResources().getInteger(R.integer.tablerowwidth), TableRow.LayoutParams.MATCH_PARENT);
            cellParams.setMargins(1, 1, 1, 1);
            rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
            uniqueId = (String) EvidensApplication.prefs.getValue(context.getString(R.string.uniqueIdentifier), 3);
            webReferenceNumber = (String) EvidensApplication.prefs.getValue(context.getString(R.string.webreferecenumber), 3);
            switch (v.getId()) {
                // Add: checks and stores a new entry of the list section, then rebuilds the table
                // and empties the inputs.
                case R.id.add_seclistview:
                    try {
                        // A fresh row list, so rows from an earlier click are not inserted again.
                        pendingValues = new ArrayList<ContentValues>();
                        List<Integer> fieldIds = new ArrayList<Integer>();
                        List<Answer2> fields = InspectionDao.getInstance().getMappedFields(fieldsLayout.getId());
                        if (fields != null && fields.size() > 0) {
                            for (Answer2 section : fields) {
                                fieldIds.add(section.getId());
                            }
                        }
                        // Stays false when the section has no mapped fields, and becomes false
                        // when buildContentValues finds a missing value. Either way the branch
                        // returns before any insert and the inputs keep their text.
                        Boolean inserted = false;
                        if (fieldIds.size() > 0) {
                            inserted = buildContentValues(fieldIds, -1);
                        } else {
                            String message = " : onClickFieldsList is empty";
                            ErrorLogger.reportMessage(message, logTag);
                            EvidensApplication.appConfig.log("", FormFieldBinder.this.getClass().getSimpleName() + " : onClick", "FieldsList is empty", "");
                        }
                        if (!inserted) {
                            return;
                        }

                        // All rows of the entry are inserted in one call. On success the table is
                        // emptied and rebuilt so the new entry appears on top; on failure a toast
                        // is shown and the inputs are left as they are.
                        if (InspectionDao.getInstance().insertDynamicGridRows(DatabaseSchema.responseMasterTable, pendingValues)) {
                            ToastHelper.showToast(context, "The datas are successfully saved ");
                            listLayout.removeAllViews();
                            populateListView(fieldsLayout, listLayout);
                            // Each mapped field is found by the same tag rule as in
                            // buildContentValues and reset according to its type, so the next
                            // entry starts empty.
                            for (int listId : fieldIds) {
                                ImageInfo fieldInfo = null;
                                List<ImageInfo> fields_table = InspectionDao.getInstance().getFieldById(listId);
                                if (fields_table != null && fields_table.size() > 0) {
                                    fieldInfo = fields_table.get(0);
                                }
                                currentField = fieldsLayout.findViewWithTag(FieldTypes.tagPrefix(fieldInfo.getThumbnail()) + fieldInfo.getSequence());
                                switch (FieldTypes.indexOfType(fieldInfo.getThumbnail())) {
                                    case 0: // text box
                                        try {
                                            ((EditText) currentField.findViewById(R.id.editresponse)).getText().clear();
                                        } catch (Exception ee) {
                                            ErrorLogger.reportException(ee, logTag);
                                            this.lastError = ExceptionFormatter.format(ee);
                                            EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                                        }
                                        break;
                                    case 17: // text area
                                        try {
                                            ((EditText) currentField.findViewById(R.id.bigeditresponse)).getText().clear();
                                        } catch (Exception ee) {
                                            ErrorLogger.reportException(ee, logTag);
                                            this.lastError = ExceptionFormatter.format(ee);
                                            EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                                        }
                                        break;
                                    case 26: // address
                                        try {
                                            ((EditText) currentField.findViewById(R.id.bigeditresponse)).getText().clear();
                                        } catch (Exception ee) {
                                            ErrorLogger.reportException(ee, logTag);
                                            this.lastError = ExceptionFormatter.format(ee);
                                            EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                                        }
                                        break;
                                    case 23: // contact
                                        try {
                                            ((EditText) currentField.findViewById(R.id.contactresponse)).getText().clear();
                                        } catch (Exception ee) {
                                            ErrorLogger.reportException(ee, logTag);
                                            this.lastError = ExceptionFormatter.format(ee);
                                            EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                                        }
                                        break;
                                    case 22: // numeric
                                        try {
                                            ((EditText) currentField.findViewById(R.id.numericresponse)).getText().clear();
                                        } catch (Exception ee) {
                                            ErrorLogger.reportException(ee, logTag);
                                            this.lastError = ExceptionFormatter.format(ee);
                                            EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                                        }
                                        break;
                                    case 16: // image
                                        try {
                                            // Image fields lose their preview and show the capture
                                            // button again.
                                            ImageView imageView = (ImageView) currentField.findViewById(R.id.imagecontrol_preview_imgview);
                                            imageView.setImageDrawable(null);
                                            imageView.setVisibility(View.GONE);
                                            currentField.findViewById(R.id.tagname_camer_imgview).setVisibility(View.VISIBLE);
                                            currentField.findViewById(R.id.imagecontrol_delete_imgview).setVisibility(View.GONE);
                                        } catch (Exception ee) {
                                            ErrorLogger.reportException(ee, logTag);
                                            this.lastError = ExceptionFormatter.format(ee);
                                            EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                                        }
                                        break;
                                    case 1: // radio buttons
                                        try {
                                            RadioGroup radioGrp = (RadioGroup) currentField.findViewById(R.id.radiogroup_response);
                                            radioGrp.clearCheck();
                                        } catch (Exception ee) {
                                            ErrorLogger.reportException(ee, logTag);
                                            this.lastError = ExceptionFormatter.format(ee);
                                            EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                                        }
                                        break;
                                    case 2: // spinner
                                        try {
                                            Spinner spinner = (Spinner) currentField.findViewById(R.id.spinnerresponse);
                                            // Spinners return to their first item.
                                            spinner.setSelection(0);
                                        } catch (Exception ee) {
                                            ErrorLogger.reportException(ee, logTag);
                                            this.lastError = ExceptionFormatter.format(ee);
                                            EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                                        }
                                        break;
                                    case 5: // seek bar
                                        try {
                                            ((EditText) currentField.findViewById(R.id.seekbarEdit)).getText().clear();
                                            ((SeekBar) currentField.findViewById(R.id.seekbarSlider)).setProgress(0);
                                        } catch (Exception ee) {
                                            ErrorLogger.reportException(ee, logTag);
                                            this.lastError = ExceptionFormatter.format(ee);
                                            EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                                        }

                                        break;
                                    case 3: // style switch
                                    case 33:
                                        try {
                                            ((StyleSwitch) currentField.findViewById(R.id.styleswitch)).setSwitch("false");
                                        } catch (Exception ee) {
                                            ErrorLogger.reportException(ee, logTag);
                                            this.lastError = ExceptionFormatter.format(ee);
                                            EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                                        }
                                        break;
                                    case 6: // date picker
                                        try {
                                            ((EditText) currentField.findViewById(R.id.datepickeredit)).getText().clear();
                                        } catch (Exception ee) {
                                            ErrorLogger.reportException(ee, logTag);
                                            this.lastError = ExceptionFormatter.format(ee);
                                            EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                                        }

                                        break;
                                    case 7: // time picker
                                        try {
                                            ((EditText) currentField.findViewById(R.id.timepickeredit)).getText().clear();
                                        } catch (Exception ee) {
                                            ErrorLogger.reportException(ee, logTag);
                                            this.lastError = ExceptionFormatter.format(ee);
                                            EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                                        }

                                        break;
                                }

                            }
                        } else {
                            ToastHelper.showToast(context, "Failed to save the data");
                        }
                    } catch (Exception ee) {
                        ErrorLogger.reportException(ee, logTag);
                        this.lastError = ExceptionFormatter.format(ee);
                        EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                    }
                    break;
                // Map delete: clears the map details text and removes the marker rows for the
                // image and its marked copy. It then deletes both files and removes the image data
                // and the response rows of the record's field, before showing the map button
                // again.
                case R.id.mapcontrol_delete_imgview:
                    try {
                        TextView mapDetails = (TextView) this.containerView.findViewById(R.id.mapDetails);
                        mapDetails.setText("");
                        ImageData map = mediaRecord;
                        int selectedMarkerRow = 0;
                        String imgPath = "";
                        String thumbnailPath = "";
                        // With no record the paths stay empty and both marker deletes are skipped.
                        // The first call on map below then throws, the catch logs it, and the
                        // buttons stay as they were.
                        if (map != null) {
                            selectedMarkerRow = map.getFieldId();
                            imgPath = map.getImagePath();
                            thumbnailPath = map.getMarkedImagePath();
                        }


                        // Each marker delete opens the marker store, deletes by image path and
                        // closes it in finally, so the store is closed even when the delete
                        // throws.
                        if (imgPath != null && !imgPath.isEmpty() && !imgPath.contentEquals("")) {
                            MarkerDao markerDao = null;
                            try {
                                markerDao = MarkerDao.getInstance(context);
                                markerDao.openDatabase();

                                ContentValues initialValues = new ContentValues();
                                initialValues.put(MarkerDbHelper.columnImagePath, map.getImagePath());

                                markerDao.deleteImage(initialValues);

                            } catch (Exception exp) {
                                ErrorLogger.reportException(exp, logTag);
                                EvidensApplication.appConfig.log(ExceptionFormatter.format(exp), FormFieldBinder.this.getClass().getSimpleName() + ": widget", null, "Error");
                            } finally {
                                markerDao.close();
                            }
                        }

                        // The marked copy has its own marker row, removed the same way by its
                        // path.
                        if (thumbnailPath != null && !thumbnailPath.isEmpty() && !thumbnailPath.contentEquals("")) {
                            MarkerDao markerDao = null;
                            try {
                                markerDao = MarkerDao.getInstance(context);
                                markerDao.openDatabase();

                                ContentValues initialValues = new ContentValues();
                                initialValues.put(MarkerDbHelper.columnImagePath, map.getMarkedImagePath());

                                markerDao.deleteImage(initialValues);

                            } catch (Exception exp) {
                                ErrorLogger.reportException(exp, logTag);
                                EvidensApplication.appConfig.log(ExceptionFormatter.format(exp), FormFieldBinder.this.getClass().getSimpleName() + ": widget", null, "Error");
                            } finally {
                                markerDao.close();
                            }
                        }

                        // Files are deleted only if they exist, so a missing file does not stop
                        // the database deletes that follow.
                        deleteFileIfExists(map.getMarkedImagePath());
                        deleteFileIfExists(map.getImagePath());
                        deleteFileIfExists(map.getImagePath());

                        InspectionDao.getInstance().deleteImageDataByValue(map.getImagePath(), uniqueId);

                        // Response rows are deleted by the field id from the record, scoped by
                        // uniqueId.
                        InspectionDao.getInstance().deleteResponseDataByFieldId(selectedMarkerRow, uniqueId);


                        // The field goes back to its empty state: the map button shows and the
                        // preview and delete buttons are hidden.
                        ImageView mapcon = (ImageView) this.containerView.findViewById(R.id.tagname_map_imgview);
                        ImageView mapPreview = (ImageView) this.containerView.findViewById(R.id.mapcontrol_preview_imgview);
                        ImageView mapDelete = (ImageView) this.containerView.findViewById(R.id.mapcontrol_delete_imgview);
                        mapcon.setVisibility(View.VISIBLE);
                        mapPreview.setVisibility(View.GONE);
                        mapDelete.setVisibility(View.GONE);
                    } catch (Exception ee) {
                        ErrorLogger.reportException(ee, logTag);
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ee), FormFieldBinder.this.getClass().getSimpleName() + ": widget", null, "Error");
                    }

                    break;
                // Date picker: the first datepickeredit in fieldsLayout is used when that layout
                // is set, otherwise the one in containerView. The old error is cleared, and the
                // dialog opens on today's date taken from calendar.
                case R.id.pickerimage:
                    try {
                        DatePickerListener dateListener;
                        EditText DateField;
                        if (fieldsLayout != null) {
                            EditText dateEdit = (EditText) fieldsLayout.findViewById(R.id.datepickeredit);
                            dateListener = new DatePickerListener(dateEdit, new LinearLayout(context));
                            DateField = (EditText) fieldsLayout.findViewById(R.id.datepickeredit);
                        } else {
                            EditText dateEdit = (EditText) containerView.findViewById(R.id.datepickeredit);
                            dateListener = new DatePickerListener(dateEdit, new LinearLayout(context));
                            DateField = (EditText) containerView.findViewById(R.id.datepickeredit);
                        }
                        DateField.setError(null);
                        new DatePickerDialog(context, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                    } catch (Exception ee) {
                        ErrorLogger.reportException(ee, logTag);
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ee), FormFieldBinder.this.getClass().getSimpleName() + ": widget", null, "Error");
                    }
                    break;
                // Time picker: the edit text is chosen from the layouts the same way. The dialog
                // opens at the current hour and minute, and the false argument selects a 12 hour
                // clock.
                case R.id.timepickerimage:
                    try {
                        TimePickerListener timeListener;
                        if (fieldsLayout != null) {
                            EditText TimeField = (EditText) this.fieldsLayout.findViewById(R.id.timepickeredit);
                            timeListener = new TimePickerListener(TimeField, new LinearLayout(context));
                        } else {
                            EditText TimeField = (EditText) this.containerView.findViewById(R.id.timepickeredit);
                            timeListener = new TimePickerListener(TimeField, new LinearLayout(context));
                        }
                        new TimePickerDialog(context, timeListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
                    } catch (Exception ee) {
                        ErrorLogger.reportException(ee, logTag);
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ee), FormFieldBinder.this.getClass().getSimpleName() + ": widget", null, "Error");
                    }

                    break;
                // Audio delete: the file is deleted outside the try, so a failure there goes to
                // the outer catch and skips the rest. The image data row is then deleted by the
                // file's absolute path, and the capture button shows again.
                case R.id.audiocontrol_delete_imgview:
                    mediaFile.delete();
                    try {
                        InspectionDao.getInstance().deleteImageDataByValue(mediaFile.getAbsolutePath(), uniqueId);
                        ImageView audiocon = (ImageView) this.containerView.findViewById(R.id.tagname_audio_imgview);
                        ImageView audioPreview = (ImageView) this.containerView.findViewById(R.id.audiocontrol_preview_imgview);
                        ImageView audioDelete = (ImageView) this.containerView.findViewById(R.id.audiocontrol_delete_imgview);
                        audiocon.setVisibility(View.VISIBLE);
                        audioPreview.setVisibility(View.GONE);
                        audioDelete.setVisibility(View.GONE);
                    } catch (Exception ee) {
                        ErrorLogger.reportException(ee, logTag);
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ee), FormFieldBinder.this.getClass().getSimpleName() + ": widget", null, "Error");
                    }
                    break;
                case R.id.tagname_audio_imgview:
                    // The field id from the containerView tag is passed as fieldID to the
                    // AudioRecorderDialog. This branch has no try of its own, so a tag without a
                    // second part or with a non-numeric id reaches the outer catch.
                    int fieldid1 = Integer.parseInt(this.containerView.getTag().toString().split("_")[1]);
                    FragmentActivity activity = (FragmentActivity) context;

                    Bundle bundle3 = new Bundle();
                    bundle3.putInt("fieldID", fieldid1);
                    AudioRecorderDialog newFragment2 = new AudioRecorderDialog();
                    newFragment2.setArguments(bundle3);
                    newFragment2.show(activity.getSupportFragmentManager(), "AudioDialogFragment");
                    break;
                // Video capture: the field id doubles as request code so the result can be matched
                // to its field, and cameraMode Video is passed to CustomCameraPreview.
                case R.id.tagname_video_imgview:
                    try {
                        int fieldid = Integer.parseInt(this.containerView.getTag().toString().split("_")[1]);
                        FragmentActivity act = (FragmentActivity) context;
                        Context con = this.context;
                        Intent cameraIntent = new Intent(con, CustomCameraPreview.class);
                        cameraIntent.putExtra("fieldId", fieldid);
                        cameraIntent.putExtra("cameraMode", "Video");
                        act.startActivityForResult(cameraIntent, fieldid);
                    } catch (Exception ee) {
                        ErrorLogger.reportException(ee, logTag);
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ee), FormFieldBinder.this.getClass().getSimpleName() + ": widget", null, "Error");
                    }
                    break;
                // Video delete follows the same steps as the audio delete, using the video views.
                case R.id.videocontrol_delete_imgview:
                    mediaFile.delete();
                    try {
                        InspectionDao.getInstance().deleteImageDataByValue(mediaFile.getAbsolutePath(), uniqueId);
                        ImageView videocon = (ImageView) this.containerView.findViewById(R.id.tagname_video_imgview);
                        ImageView videoPreview = (ImageView) this.containerView.findViewById(R.id.videocontrol_preview_imgview);
                        ImageView videoDelete = (ImageView) this.containerView.findViewById(R.id.videocontrol_delete_imgview);
                        videocon.setVisibility(View.VISIBLE);
                        videoPreview.setVisibility(View.GONE);
                        videoDelete.setVisibility(View.GONE);
                    } catch (Exception ee) {
                        ErrorLogger.reportException(ee, logTag);
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ee), FormFieldBinder.this.getClass().getSimpleName() + ": widget", null, "Error");
                    }
                    break;
                // Plain photo: CustomCameraPreview in Image mode with type ImageNormal, and a
                // request code equal to the field id.
                case R.id.tagname_camer_imgview: {
                    int fieldid = Integer.parseInt(this.containerView.getTag().toString().split("_")[1]);
                    FragmentActivity act = (FragmentActivity) context;
                    Context con = this.context;
                    Intent cameraIntent = new Intent(con, CustomCameraPreview.class);
                    cameraIntent.putExtra("fieldId", fieldid);
                    cameraIntent.putExtra("cameraMode", "Image");
                    cameraIntent.putExtra("cameraType", "ImageNormal");


                    act.startActivityForResult(cameraIntent, fieldid);
                    break;
                }
                // Marker photo: the same intent, but with type ImageMarker.
                case R.id.tagname_camer_marker_imgview: {
                    int fieldid = Integer.parseInt(this.containerView.getTag().toString().split("_")[1]);
                    FragmentActivity act = (FragmentActivity) context;
                    Context con = this.context;
                    Intent cameraIntent = new Intent(con, CustomCameraPreview.class);
                    cameraIntent.putExtra("fieldId", fieldid);
                    cameraIntent.putExtra("cameraMode", "Image");
                    cameraIntent.putExtra("cameraType", "ImageMarker");

                    act.startActivityForResult(cameraIntent, fieldid);
                    break;
                }
                // Rotator capture opens CameraActivity with no extras; only the request code
                // carries the field id.
                case R.id.tagname_imageRotator_camera: {
                    int fieldid = Integer.parseInt(this.containerView.getTag().toString().split("_")[1]);
                    FragmentActivity act = (FragmentActivity) context;
                    Context con = this.context;
                    Intent cameraIntent = new Intent(con, CameraActivity.class);
                    act.startActivityForResult(cameraIntent, fieldid);
                    break;
                }
                // Marker preview: opens PreviewAndMark with FromPreview set, the LatLon text and
                // the image list parsed from the marking data text, and waits for the result under
                // requestCode. The cast needs the context to be an AppCompatActivity, or the catch
                // logs the failure.
                case R.id.imagecontrol_marker_preview_imgview:
                    try {
                        Context con = this.context;
                        Intent intent = new Intent(con, PreviewAndMark.class);
                        intent.putExtra("FromPreview", true);
                        TextView containerImgMarkingdata = (TextView) this.containerView.findViewById(R.id.containerImgMarkingdata);
                        TextView containerImgMarkingLatLon = (TextView) this.containerView.findViewById(R.id.containerImgMarkingLatLon);
                        intent.putExtra("LatLon", containerImgMarkingLatLon.getText().toString());
                        intent.putParcelableArrayListExtra("imagedatalist", parseImageList(containerImgMarkingdata.getText().toString()));
                        ((AppCompatActivity) context).startActivityForResult(intent, requestCode);
                    } catch (Exception ee) {
                        ErrorLogger.reportException(ee, logTag);
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ee), FormFieldBinder.this.getClass().getSimpleName() + ": widget", null, "Error");
                    }
                    break;
                // Image delete: the same steps as the audio delete, using the image views.
                case R.id.imagecontrol_delete_imgview:
                    mediaFile.delete();
                    try {
                        InspectionDao.getInstance().deleteImageDataByValue(mediaFile.getAbsolutePath(), uniqueId);
                        ImageView imagecon = (ImageView) this.containerView.findViewById(R.id.tagname_camer_imgview);
                        ImageView imagePreview = (ImageView) this.containerView.findViewById(R.id.imagecontrol_preview_imgview);
                        ImageView imageDelete = (ImageView) this.containerView.findViewById(R.id.imagecontrol_delete_imgview);
                        imagecon.setVisibility(View.VISIBLE);
                        imagePreview.setVisibility(View.GONE);
                        imageDelete.setVisibility(View.GONE);
                    } catch (Exception ee) {
                        ErrorLogger.reportException(ee, logTag);
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ee), FormFieldBinder.this.getClass().getSimpleName() + ": widget", null, "Error");
                    }

                    break;
                // Marker image delete: clears the marking data text, then removes marker rows,
                // files, image data and response rows as the map delete does. Only the marker
                // deletes and the button reset have their own try, so a failure elsewhere reaches
                // the outer catch.
                case R.id.imagecontrol_marker_delete_imgview: {
                    ((TextView) this.containerView.findViewById(R.id.containerImgMarkingdata)).setText("");
                    int selectedMarkerRow = 0;
                    MarkerDao markerDao;
                    ImageData record = mediaRecord;
                    String imgPath = "";
                    String thumbnailPath = "";
                    if (record != null) {
                        selectedMarkerRow = record.getFieldId();
                        imgPath = record.getImagePath();
                        thumbnailPath = record.getMarkedImagePath();
                    }

                    if (imgPath != null && !imgPath.isEmpty() && !imgPath.contentEquals("")) {
                        markerDao = null;
                        try {
                            markerDao = MarkerDao.getInstance(context);
                            markerDao.openDatabase();

                            ContentValues initialValues = new ContentValues();
                            initialValues.put(MarkerDbHelper.columnImagePath, record.getImagePath());

                            markerDao.deleteImage(initialValues);

                        } catch (Exception exp) {
                            ErrorLogger.reportException(exp, logTag);
                            EvidensApplication.appConfig.log(ExceptionFormatter.format(exp), FormFieldBinder.this.getClass().getSimpleName() + ": widget", null, "Error");
                        } finally {
                            markerDao.close();
                        }
                    }

                    if (thumbnailPath != null && !thumbnailPath.isEmpty() && !thumbnailPath.contentEquals("")) {
                        markerDao = null;
                        try {
                            markerDao = MarkerDao.getInstance(context);
                            markerDao.openDatabase();

                            ContentValues initialValues = new ContentValues();
                            initialValues.put(MarkerDbHelper.columnImagePath, record.getMarkedImagePath());

                            markerDao.deleteImage(initialValues);

                        } catch (Exception exp) {
                            ErrorLogger.reportException(exp, logTag);
                            EvidensApplication.appConfig.log(ExceptionFormatter.format(exp), FormFieldBinder.this.getClass().getSimpleName() + ": widget", null, "Error");
                        } finally {
                            markerDao.close();
                        }
                    }
                    deleteFileIfExists(record.getMarkedImagePath());
                    deleteFileIfExists(record.getImagePath());
                    deleteFileIfExists(record.getImagePath());
                    InspectionDao.getInstance().deleteImageDataByValue(record.getImagePath(), uniqueId);

                    InspectionDao.getInstance().deleteResponseDataByFieldId(selectedMarkerRow, uniqueId);

                    try {
                        ImageView markercon = (ImageView) this.containerView.findViewById(R.id.tagname_camer_marker_imgview);
                        ImageView markerPreview = (ImageView) this.containerView.findViewById(R.id.imagecontrol_marker_preview_imgview);
                        ImageView markerDelete = (ImageView) this.containerView.findViewById(R.id.imagecontrol_marker_delete_imgview);

                        markercon.setVisibility(View.VISIBLE);
                        markerPreview.setVisibility(View.GONE);
                        markerDelete.setVisibility(View.GONE);
                    } catch (Exception ee) {
                        ErrorLogger.reportException(ee, logTag);
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ee), FormFieldBinder.this.getClass().getSimpleName() + ": widget", null, "Error");
                    }

                    break;
                }
                // Media choice: a non-empty name is required first. A dialog then offers photo,
                // video or audio, and each choice closes the dialog before starting the same
                // capture as the matching direct branch.
                case R.id.tagname_imgview:
                    if (this.editText.getText().toString().equals("")) {
                        this.editText.setError("Enter the Name");
                        return;
                    }


                    Context cx = this.context;
                    final Dialog dialog = new Dialog(cx);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.template_mediacontrol_actions);
                    dialog.setCancelable(true);
                    dialog.show();

                    ImageView CameraImage = (ImageView) dialog.findViewById(R.id.imagecapture);
                    CameraImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View camera) {
                            dialog.cancel();
                            // containerView is read through the outer instance when the option is
                            // tapped, not when the dialog is built.
                            int fieldid = Integer.parseInt(FormFieldBinder.this.containerView.getTag().toString().split("_")[1]);
                            FragmentActivity activity = (FragmentActivity) context;
                            Context con = context;
                            Intent cameraIntent = new Intent(con, CustomCameraPreview.class);
                            cameraIntent.putExtra("fieldId", fieldid);
                            cameraIntent.putExtra("cameraMode", "Image");
                            cameraIntent.putExtra("cameraType", "ImageNormal");
                            activity.startActivityForResult(cameraIntent, fieldid);
                        }
                    });
                    ImageView VideoImage = (ImageView) dialog.findViewById(R.id.imagevideo);
                    VideoImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View video) {
                            dialog.cancel();
                            try {

                                int fieldid = Integer.parseInt(FormFieldBinder.this.containerView.getTag().toString().split("_")[1]);
                                FragmentActivity activity = (FragmentActivity) context;
                                Context con = context;
                                Intent cameraIntent = new Intent(con, CustomCameraPreview.class);
                                cameraIntent.putExtra("fieldId", fieldid);
                                cameraIntent.putExtra("cameraMode", "Video");
                                activity.startActivityForResult(cameraIntent, fieldid);
                            } catch (Exception ee) {
                                ErrorLogger.reportException(ee, logTag);
                                EvidensApplication.appConfig.log(ExceptionFormatter.format(ee), getClass().getSimpleName() + ": widget", null, "Error");
                            }
                        }
                    });

                    ImageView AudioImage = (ImageView) dialog.findViewById(R.id.imageaudio);
                    AudioImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View video) {
                            dialog.cancel();
                            int fieldid = Integer.parseInt(FormFieldBinder.this.containerView.getTag().toString().split("_")[1]);
                            FragmentActivity activity = (FragmentActivity) context;

                            Bundle bundle = new Bundle();
                            bundle.putInt("fieldID", fieldid);
                            AudioRecorderDialog newFragment = new AudioRecorderDialog();
                            newFragment.setArguments(bundle);
                            newFragment.show(activity.getSupportFragmentManager(), "AudioDialogFragment");

                        }
                    });
                    break;
                // Deletes an added media entry. Its view is removed from fieldsLayout first; then
                // the image row found by uniqueId and the file path gives the list id and count
                // used to delete the response rows. When no row is found, only the view is removed
                // and the file stays.
                case R.id.tagname_imgview_delete: {
                    fieldsLayout.removeView(containerView);
                    List<ImageData> imageList = InspectionDao.getInstance().getImagesByPath(uniqueId, mediaFile.getAbsolutePath());
                    if (imageList != null && imageList.size() > 0) {
                        ImageData imageData = imageList.get(0);
                        int rowId = 0;
                        int sequence;
                        // A null first element leaves both the row id and the count at 0.
                        if (imageData != null) {
                            rowId = imageData.getFieldId();
                            sequence = imageData.getCount();
                        } else {
                            sequence = 0;
                        }
                        mediaFile.delete();
                        InspectionDao.getInstance().deleteImageDataByValue(mediaFile.getAbsolutePath(), uniqueId);
                        InspectionDao.getInstance().deleteResponseDataByListId(rowId, uniqueId, sequence);
                    } else {
                        String message = " : onClickField Image Name List is null or empty";
                        ErrorLogger.reportMessage(message, logTag);
                        EvidensApplication.appConfig.log("", FormFieldBinder.this.getClass().getSimpleName() + " : onClick", "Field Image Name List is null or empty", "");
                    }
                    break;
                }
                // Map capture: MapActivity receives the field id as fieldID, and the same id is
                // the request code.
                case R.id.tagname_map_imgview:
                    int fieldid = 0;

                    fieldid = Integer.parseInt(this.containerView.getTag().toString().split("_")[1]);
                    FragmentActivity act = (FragmentActivity) context;
                    Intent i = new Intent(context, MapActivity.class);
                    i.putExtra("fieldID", Integer.parseInt(this.containerView.getTag().toString().split("_")[1]));
                    act.startActivityForResult(i, fieldid);
                    break;
                // Builds the section's rows with the edited entry's list id and passes them to
                // insertDynamicGridRows. On success the table is rebuilt.
                case R.id.updateData:
                    LinearLayout addlayout = (LinearLayout) this.fieldsLayout.getParent();
                    pendingValues = new ArrayList<ContentValues>();
                    Button add = (Button) addlayout.findViewById(R.id.add_seclistview);
                    try {
                        List<Integer> fieldIds = new ArrayList<Integer>();
                        List<Answer2> fields = InspectionDao.getInstance().getMappedFields(fieldsLayout.getId());
                        if (fields != null && fields.size() > 0) {
                            for (Answer2 section : fields) {
                                fieldIds.add(section.getId());
                            }
                        }
                        if (fieldIds.size() > 0) {
                            // A missing value returns before the insert. For example, after row 4
                            // is tapped, currentRowId is 4 and every rebuilt row carries list id
                            // 4.
                            if (!buildContentValues(fieldIds, currentRowId)) {
                                return;
                            }
                        } else {
                            String message = " : onClickFieldList is empty";
                            ErrorLogger.reportMessage(message, logTag);
                            EvidensApplication.appConfig.log("", FormFieldBinder.this.getClass().getSimpleName() + " : onClick", "FieldList is empty", "");
                        }
                        // The rows are inserted with the same call as a new entry, keyed by the
                        // edited list id; on success the table is emptied and rebuilt.
                        if (Boolean.valueOf(InspectionDao.getInstance().insertDynamicGridRows(DatabaseSchema.responseMasterTable, pendingValues))) {
                            ToastHelper.showToast(context, "Data Updated successfully ! ");
                            listLayout.removeAllViews();
                            populateListView(fieldsLayout, listLayout);
                        } else {
                            ToastHelper.showToast(context, "Failed to update the data");
                        }
                    } catch (Exception ee) {
                        ErrorLogger.reportException(ee, logTag);
                        this.lastError = ExceptionFormatter.format(ee);
                        EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                    }
                    break;
                // Cancel: shows the add button, hides the action pane and resets every mapped
                // field the same way as after an add. currentRowId keeps the last tapped id.
                case R.id.cancel:
                    LinearLayout rootlayout = (LinearLayout) this.fieldsLayout.getParent();
                    Button addlistview = (Button) rootlayout.findViewById(R.id.add_seclistview);
                    addlistview.setVisibility(View.VISIBLE);
                    LinearLayout actionlayout = (LinearLayout) rootlayout.findViewById(R.id.actionBarPane);
                    actionlayout.setVisibility(View.GONE);
                    // clear the entered values of every field
                    try {
                        List<Integer> fieldIds = new ArrayList<Integer>();
                        List<Answer2> fields = InspectionDao.getInstance().getMappedFields(fieldsLayout.getId());
                        if (fields != null && fields.size() > 0) {
                            for (Answer2 section : fields) {
                                fieldIds.add(section.getId());
                            }
                        }
                        // With no mapped fields the branch logs and returns; the button changes
                        // above are already done.
                        if (fieldIds.size() <= 0) {
                            String message = " : onClickFieldsList is empty";
                            ErrorLogger.reportMessage(message, logTag);
                            EvidensApplication.appConfig.log("", FormFieldBinder.this.getClass().getSimpleName() + " : onClick", "FieldsList is empty", "");
                            return;
                        }
                        for (int listId : fieldIds) {
                            ImageInfo fieldInfo = null;
                            List<ImageInfo> fields_table = InspectionDao.getInstance().getFieldById(listId);
                            if (fields_table != null && fields_table.size() > 0) {
                                fieldInfo = fields_table.get(0);
                            }
                            currentField = fieldsLayout.findViewWithTag(FieldTypes.tagPrefix(fieldInfo.getThumbnail()) + fieldInfo.getSequence());
                            switch (FieldTypes.indexOfType(fieldInfo.getThumbnail())) {
                                case 0: // text box
                                    try {
                                        ((EditText) currentField.findViewById(R.id.editresponse)).getText().clear();
                                    } catch (Exception ee) {
                                        ErrorLogger.reportException(ee, logTag);
                                        this.lastError = ExceptionFormatter.format(ee);
                                        EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                                    }
                                    break;
                                case 17: // text area
                                    try {
                                        ((EditText) currentField.findViewById(R.id.bigeditresponse)).getText().clear();
                                    } catch (Exception ee) {
                                        ErrorLogger.reportException(ee, logTag);
                                        this.lastError = ExceptionFormatter.format(ee);
                                        EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                                    }
                                    break;
                                case 26: // address
                                    try {
                                        ((EditText) currentField.findViewById(R.id.bigeditresponse)).getText().clear();
                                    } catch (Exception ee) {
                                        ErrorLogger.reportException(ee, logTag);
                                        this.lastError = ExceptionFormatter.format(ee);
                                        EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                                    }
                                    break;
                                case 23: // contact
                                    try {
                                        ((EditText) currentField.findViewById(R.id.contactresponse)).getText().clear();
                                    } catch (Exception ee) {
                                        ErrorLogger.reportException(ee, logTag);
                                        ee.printStackTrace();
                                        this.lastError = ExceptionFormatter.format(ee);
                                        EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                                    }
                                    break;
                                case 22: // numeric
                                    try {
                                        ((EditText) currentField.findViewById(R.id.numericresponse)).getText().clear();
                                    } catch (Exception ee) {
                                        ErrorLogger.reportException(ee, logTag);
                                        this.lastError = ExceptionFormatter.format(ee);
                                        EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                                    }
                                    break;
                                case 16: // image
                                    try {
                                        ImageView imageView = (ImageView) currentField.findViewById(R.id.imagecontrol_preview_imgview);
                                        imageView.setImageDrawable(null);
                                        imageView.setVisibility(View.GONE);
                                        currentField.findViewById(R.id.tagname_camer_imgview).setVisibility(View.VISIBLE);
                                        currentField.findViewById(R.id.imagecontrol_delete_imgview).setVisibility(View.GONE);
                                    } catch (Exception ee) {
                                        ErrorLogger.reportException(ee, logTag);
                                        this.lastError = ExceptionFormatter.format(ee);
                                        EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                                    }
                                    break;
                                case 1: // radio buttons
                                    try {
                                        RadioGroup radioGrp = (RadioGroup) currentField.findViewById(R.id.radiogroup_response);
                                        radioGrp.clearCheck();
                                    } catch (Exception ee) {
                                        ErrorLogger.reportException(ee, logTag);
                                        this.lastError = ExceptionFormatter.format(ee);
                                        EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                                    }
                                    break;
                                case 2: // spinner
                                    try {
                                        Spinner spinner = (Spinner) currentField.findViewById(R.id.spinnerresponse);
                                        spinner.setSelection(0);
                                    } catch (Exception ee) {
                                        ErrorLogger.reportException(ee, logTag);
                                        this.lastError = ExceptionFormatter.format(ee);
                                        EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                                    }
                                    break;
                                case 5: // seek bar
                                    try {
                                        ((EditText) currentField.findViewById(R.id.seekbarEdit)).getText().clear();
                                        ((SeekBar) currentField.findViewById(R.id.seekbarSlider)).setProgress(0);
                                    } catch (Exception ee) {
                                        ErrorLogger.reportException(ee, logTag);
                                        this.lastError = ExceptionFormatter.format(ee);
                                        EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                                    }
                                    break;
                                case 3: // style switch
                                case 33:
                                    try {
                                        ((StyleSwitch) currentField.findViewById(R.id.styleswitch)).setSwitch("false");
                                    } catch (Exception ee) {
                                        ErrorLogger.reportException(ee, logTag);
                                        this.lastError = ExceptionFormatter.format(ee);
                                        EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                                    }
                                    break;
                                case 6: // date picker
                                    try {
                                        ((EditText) currentField.findViewById(R.id.datepickeredit)).getText().clear();
                                    } catch (Exception ee) {
                                        ErrorLogger.reportException(ee, logTag);
                                        this.lastError = ExceptionFormatter.format(ee);
                                        EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                                    }
                                    break;
                                case 7: // time picker
                                    try {
                                        ((EditText) currentField.findViewById(R.id.timepickeredit)).getText().clear();
                                    } catch (Exception ee) {
                                        ErrorLogger.reportException(ee, logTag);
                                        this.lastError = ExceptionFormatter.format(ee);
                                        EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                                    }
                                    break;
                            }
                        }
                    } catch (Exception ee) {
                        ErrorLogger.reportException(ee, logTag);
                        this.lastError = ExceptionFormatter.format(ee);
                        EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.this.getClass().getSimpleName() + " : onClick", null, "Error");
                    }
                    break;
                // Rotator delete: each record parsed from the image text has its image data,
                // response rows, files and marker rows removed. Each record has its own try, so
                // one failure does not stop the others. The text is cleared and the capture button
                // shown even when parsing fails.
                case R.id.imagecontrol_delete_imageRotator:
                    TextView filepath = (TextView) this.containerView.findViewById(R.id.image);
                    ArrayList<ImageData> data = new ArrayList<ImageData>();
                    try {
                        data = parseImageList(filepath.getText().toString());
                        for (int i1 = 0; i1 < data.size(); i1++) {
                            ImageData imageData = data.get(i1);
                            try {
                                InspectionDao.getInstance().deleteImageDataByValue(imageData.getImagePath(), uniqueId);
                                InspectionDao.getInstance().deleteResponseDataByListId(imageData.getFieldId(), uniqueId, imageData.getCount());
                                try {
                                    deleteFileIfExists(imageData.getMarkedImagePath());
                                    deleteFileIfExists(imageData.getImagePath());
                                    deleteFileIfExists(imageData.getImagePath());
                                } catch (Exception ee) {

                                    ErrorLogger.reportException(ee, logTag);
                                    EvidensApplication.appConfig.log(ExceptionFormatter.format(ee), FormFieldBinder.this.getClass().getSimpleName() + ": widget", null, "Error");
                                }

                                MarkerDao markerDao = null;

                                try {
                                    // The image and its marked copy are removed from the marker
                                    // store in one open session, which is closed in finally.
                                    markerDao = MarkerDao.getInstance(context);
                                    markerDao.openDatabase();

                                    ContentValues initialValues = new ContentValues();
                                    initialValues.put(MarkerDbHelper.columnImagePath, imageData.getImagePath());
                                    markerDao.deleteImage(initialValues);

                                    ContentValues initialValues2 = new ContentValues();
                                    initialValues2.put(MarkerDbHelper.columnImagePath, imageData.getMarkedImagePath());
                                    markerDao.deleteImage(initialValues2);


                                } catch (Exception exp) {
                                    ErrorLogger.reportException(exp, logTag);
                                    EvidensApplication.appConfig.log(ExceptionFormatter.format(exp), FormFieldBinder.this.getClass().getSimpleName() + ": widget", null, "Error");
                                } finally {
                                    markerDao.close();
                                }
                            } catch (Exception ee) {
                                ErrorLogger.reportException(ee, logTag);
                                EvidensApplication.appConfig.log(ExceptionFormatter.format(ee), FormFieldBinder.this.getClass().getSimpleName() + ": widget", null, "Error");
                            }
                        }
                    } catch (Exception ee) {
                        ErrorLogger.reportException(ee, logTag);
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ee), FormFieldBinder.this.getClass().getSimpleName() + ": widget", null, "Error");
                    }
                    filepath.setText("");

                    try {
                        ImageView capture_Image = (ImageView) this.containerView.findViewById(R.id.tagname_imageRotator_camera);
                        Button imagePreview_Image = (Button) this.containerView.findViewById(R.id.button_imagePreview);
                        ImageView delete_Image = (ImageView) this.containerView.findViewById(R.id.imagecontrol_delete_imageRotator);
                        capture_Image.setVisibility(View.VISIBLE);
                        imagePreview_Image.setVisibility(View.GONE);
                        delete_Image.setVisibility(View.GONE);
                    } catch (Exception ee) {
                        ErrorLogger.reportException(ee, logTag);
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ee), FormFieldBinder.this.getClass().getSimpleName() + ": widget", null, "Error");
                    }
                    break;
                // Views with ids not handled above are ignored.
                default:
                    return;
            }

        } catch (Exception ee) {
            ErrorLogger.reportException(ee, logTag);
            this.lastError = ExceptionFormatter.format(ee);
            EvidensApplication.appConfig.log(this.lastError, FormFieldBinder.class.getSimpleName() + " : onClick", null, "Error");

        }
    }

    /**
     * Click handler for one body row of the table. It holds the row's list id and the fields
     * layout that will show the entry.
     */
    public class RowClickListener implements View.OnClickListener {
        int rowId;
        LinearLayout parentLayout;

        public RowClickListener(int rId, LinearLayout fLayout) {
            this.rowId = rId;
            this.parentLayout = fLayout;
        }

        @Override
        public void onClick(View v) {
            // The fields layout's parent holds the add button and the action pane, so editing
            // hides the first and shows the second.
            LinearLayout addlayout = (LinearLayout) parentLayout.getParent();
            Button add = (Button) addlayout.findViewById(R.id.add_seclistview);
            add.setVisibility(View.GONE);
            View actionlayout = addlayout.findViewById(R.id.actionBarPane);
            actionlayout.setVisibility(View.VISIBLE);
            // currentRowId must be set before updateData is clicked, since that branch passes it
            // to buildContentValues; populateFields then loads that entry's responses into the
            // inputs.
            currentRowId = rowId;
            populateFields(parentLayout, currentRowId);


        }
    }


}
