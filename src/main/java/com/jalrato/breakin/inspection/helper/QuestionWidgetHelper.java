/*
 * Builds the input view for one table cell from a question's field type, then reads that view back
 * to save or check the answer. createView picks a template by
 * FieldTypes.indexOfType(question.getThumbnail()) and tags its root with a prefix plus the
 * question sequence, sectionIndex and rowIndex. saveResponse and validateResponse rebuild the same
 * tag and find the view with findViewWithTag, so they must run on a hierarchy holding the view
 * createView returned for the same indexes. Choice lists come from
 * InspectionDao.getActiveFieldsForSection, keyed by the question sequence, and answers go to the
 * response master table through insertOrUpdateRadio. Errors are reported and logged rather than
 * thrown.
 */
package com.jalrato.breakin.inspection.helper;

import android.content.ContentValues;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.adapter.DataSpinnerAdapter;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.drawing.ChoiceItem;
import com.jalrato.breakin.inspection.drawing.NoOpCallback;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.model.Event;
import app.model.FieldData;
import app.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the input widget of a single table cell and saves and validates the response entered in it.
 */
public class QuestionWidgetHelper {

    /**
     * When 2, createView disables the text box, radio buttons, spinner and check boxes it builds;
     * other values change nothing.
     */
    private int inputMode = 0;
    /**
     * Question whose field type, sequence and flags drive createView; saveResponse and
     * validateResponse take their own question argument instead.
     */
    public ImageInfo question;
    public Context context;
    /**
     * Proposer id written into every saved response row; stays null if the constructor cannot read
     * it from preferences.
     */
    public String uniqueId;
    public LayoutInflater inflater;
    /**
     * Both indexes are part of every view tag; saveResponse writes sectionIndex to the row-index
     * column and rowIndex to the column-index column.
     */
    int sectionIndex, rowIndex;
    /**
     * Text shown by label views; null leaves the template's own text in place.
     */
    String labelText;
    /**
     * When non-null, createView returns a label view whatever the field type; only the
     * seven-argument constructor sets it.
     */
    String labelKey;

    /**
     * Leaves labelText and labelKey null, so label cells keep the template text and the view
     * follows the field type.
     */
    public QuestionWidgetHelper(Context context, ImageInfo question, int sectionIndex, int rowIndex,int inputMode) {
        this.question = question;
        this.context = context;
        this.inputMode=inputMode;
        try {
            // The preference key comes from a string resource; a failed read or cast is logged and
            // leaves uniqueId null instead of failing construction.
            this.uniqueId = (String) EvidensApplication.prefs.getValue(context.getString(R.string.uniqueIdentifier), 3);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, QuestionWidgetHelper.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), QuestionWidgetHelper.class.getSimpleName() + ": Constructor", null, "Error");
        }
        // Inflater used by createView for every template it builds.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.sectionIndex = sectionIndex;
        this.rowIndex = rowIndex;
    }

    /**
     * Sets labelText but leaves labelKey null, so the view is still chosen by field type.
     */
    public QuestionWidgetHelper(Context context, ImageInfo question, int sectionIndex, int rowIndex, String labelText,int inputMode) {
        this.question = question;
        this.context = context;
        this.inputMode=inputMode;
        try {
            this.uniqueId = (String) EvidensApplication.prefs.getValue(context.getString(R.string.uniqueIdentifier), 3);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, QuestionWidgetHelper.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), QuestionWidgetHelper.class.getSimpleName() + ": Constructor", null, "Error");
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.sectionIndex = sectionIndex;
        this.rowIndex = rowIndex;
        this.labelText = labelText;
    }

    /**
     * The only constructor that sets labelKey, which makes createView return a label view for any
     * field type.
     */
    public QuestionWidgetHelper(Context context, ImageInfo question, int sectionIndex, int rowIndex, String labelText, String label, int inputMode) {
        this.question = question;
        this.context = context;
        this.inputMode=inputMode;
        try {
            this.uniqueId = (String) EvidensApplication.prefs.getValue(context.getString(R.string.uniqueIdentifier), 3);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, QuestionWidgetHelper.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), QuestionWidgetHelper.class.getSimpleName() + ": Constructor", null, "Error");
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.sectionIndex = sectionIndex;
        this.rowIndex = rowIndex;
        this.labelText = labelText;
        this.labelKey = label;
    }

    /**
     * Returns the cell view, or a plain untagged View for types other than text, single choice,
     * dropdown, label and multiple choice. Selected questions get their whole template hidden with
     * GONE; deleted questions get a disabled input. If inflation throws, the error is logged and
     * null may be returned; if only the choice lookup throws, the inflated template comes back
     * without choices.
     */
    public View createView() {
        View inflatedView = null;
        try {
            // The label override is checked before the field type; saveResponse and
            // validateResponse switch on type, so for such a cell they look up a tag this view
            // does not carry.
            if (labelKey != null) {
                inflatedView = inflater.inflate(R.layout.table_label_template, null);
                TextView viewById = (TextView) inflatedView.findViewById(R.id.table_label);
                if (labelText != null) {
                    viewById.setText(labelText);
                }
                inflatedView.setTag("TableLabel_" + question.getSequence() + "_" + sectionIndex + "_" + rowIndex);

                if (question.isSelected()) {
                    inflatedView.setVisibility(View.GONE);
                }

                if (question.isDeleted()) {
                    inflatedView.setEnabled(false);
                }

                return inflatedView;
            }

            // Index into the FieldTypes type list for the question's thumbnail value; cases 0, 1,
            // 2, 8 and 11 are built here and any other index falls to default.
            int fieldType = FieldTypes.indexOfType(question.getThumbnail());

            switch (fieldType) {
                case 0: // text input
                    inflatedView = inflater.inflate(R.layout.table_edittext_template, null);
                    EditText etResponse = (EditText) inflatedView.findViewById(R.id.table_editresponse);
                    // Tag format is prefix_sequence_sectionIndex_rowIndex; sequence 7, section 0,
                    // row 2 gives "TableET_7_0_2", which saveResponse and validateResponse rebuild
                    // to find this view.
                    inflatedView.setTag("TableET_" + question.getSequence() + "_" + sectionIndex + "_" + rowIndex);
                    // Hiding applies to the whole template, while deletion and read-only mode
                    // disable only the EditText.
                    if (question.isSelected()) {
                        inflatedView.setVisibility(View.GONE);

                    }
                    if (question.isDeleted()) {
                        etResponse.setEnabled(false);
                    }
                    if(this.inputMode==2) {
                        etResponse.setEnabled(false);
                    }

                    break;
                case 1: // single choice
                    inflatedView = inflater.inflate(R.layout.table_radio_template, null);
                    inflatedView.setTag("TableRG_" + question.getSequence() + "_" + sectionIndex + "_" + rowIndex);
                    RadioGroup radioGroup = (RadioGroup) inflatedView.findViewById(R.id.table_radiogroup_response);
                    try {
                        // Each active field becomes one radio button, in the order the DAO returns
                        // them; an empty list leaves a group in which nothing can be checked.
                        List<FieldData> activeFieldData = InspectionDao.getInstance().getActiveFieldsForSection(question.getSequence());
                        radioGroup.setOrientation(RadioGroup.VERTICAL);
                        for (int i = 0; i < activeFieldData.size(); i++) {
                            // The button gets no explicit id; RadioGroup assigns a generated id to
                            // a child added without one, which validateResponse relies on through
                            // getCheckedRadioButtonId.
                            RadioButton rb = new RadioButton(context);
                            rb.setText(activeFieldData.get(i).getLabel());

                            NoOpCallback callBacks = new NoOpCallback();
                            callBacks.onMessage(activeFieldData.get(i).getLabel());
                            callBacks.onCode(activeFieldData.get(i).getId());
                            // The field id sits second in the tag so saveResponse can recover it
                            // with split("_")[1]; id 42 in section 0, row 3 gives
                            // "TableRGB_42_0_3".
                            rb.setTag("TableRGB_" + activeFieldData.get(i).getId() + "_" + sectionIndex + "_" + rowIndex);
                            radioGroup.addView(rb);
                            if (question.isDeleted()) {
                                rb.setEnabled(false);
                            }
                            if(this.inputMode==2) {
                                rb.setEnabled(false);
                            }
                        }
                        // Runs only after every button is added, so a lookup failure skips the
                        // hiding as well.
                        if (question.isSelected()) {
                            inflatedView.setVisibility(View.GONE);
                        }


                    } catch (Exception e) {
                        // A failed lookup is logged and the template is still returned, possibly
                        // with no buttons and visible even for a selected question.
                        ErrorLogger.reportException(e, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": RadioButton", null, "Error");
                    }
                    break;
                case 8: // label
                    // Same view as the labelKey path, reached only when labelKey is null.
                    inflatedView = inflater.inflate(R.layout.table_label_template, null);
                    TextView lableView = (TextView) inflatedView.findViewById(R.id.table_label);
                    if (labelText != null) {
                        lableView.setText(labelText);
                    }
                    inflatedView.setTag("TableLabel_" + question.getSequence() + "_" + sectionIndex + "_" + rowIndex);

                    if (question.isSelected()) {
                        inflatedView.setVisibility(View.GONE);
                    }

                    if (question.isDeleted()) {
                        inflatedView.setEnabled(false);
                    }

                    break;
                case 2: // dropdown
                    inflatedView = inflater.inflate(R.layout.table_spinner_template, null);
                    inflatedView.setTag("TableSP_" + question.getSequence() + "_" + sectionIndex + "_" + rowIndex);
                    Spinner dynamicSpinner = (Spinner) inflatedView.findViewById(R.id.table_spinnerresponse);
                    try {
                        ArrayList<ChoiceItem> choiceItems = new ArrayList<ChoiceItem>();
                        List<FieldData> activeFieldData = InspectionDao.getInstance().getActiveFieldsForSection(question.getSequence());

                        for (int i = 0; i < activeFieldData.size(); i++) {
                            ChoiceItem item = new ChoiceItem();
                            item.setLabel(activeFieldData.get(i).getLabel());
                            // The item's sort order holds the field id, not a list position;
                            // saveResponse stores that value as the answer.
                            item.setSortOrder(activeFieldData.get(i).getId());
                            choiceItems.add(item);
                        }


                        dynamicSpinner.setAdapter(new DataSpinnerAdapter(context, choiceItems));
                        if (question.isSelected()) {

                            inflatedView.setVisibility(View.GONE);
                        }

                        // Hiding applies to the template, while deletion and read-only mode
                        // disable the spinner alone.
                        if (question.isDeleted()) {
                            dynamicSpinner.setEnabled(false);
                        }

                        if(this.inputMode==2) {
                            dynamicSpinner.setEnabled(false);
                        }
                    } catch (Exception exception) {
                        ErrorLogger.reportException(exception, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), getClass().getSimpleName() + ": Spinner", null, "Error");
                    }
                    break;


                case 11: // multiple choice
                    try {

                        inflatedView = inflater.inflate(R.layout.table_checkbox_template, null);
                        inflatedView.setTag("TableCBG_" + question.getSequence() + "_" + sectionIndex + "_" + rowIndex);
                        LinearLayout checkboxHardCodedResponseContainer = (LinearLayout) inflatedView.findViewById(R.id.table_checkbox_response);
                        checkboxHardCodedResponseContainer.setOrientation(LinearLayout.HORIZONTAL);

                        try {
                            List<FieldData> fields = InspectionDao.getInstance().getActiveFieldsForSection(question.getSequence());
                            // Weight sum equals the field count so that, in a horizontal row, each
                            // check box with weight 1 takes an equal share; two fields give each
                            // box half the width.
                            checkboxHardCodedResponseContainer.setWeightSum(fields.size());
                            // More than two choices are stacked vertically; one or two sit side by
                            // side, and the container then gets full-width params with weight
                            // equal to the field count.
                            if (fields.size() > 2) {
                                checkboxHardCodedResponseContainer.setOrientation(LinearLayout.VERTICAL);
                            } else {
                                checkboxHardCodedResponseContainer.setOrientation(LinearLayout.HORIZONTAL);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                params.weight = fields.size();
                                checkboxHardCodedResponseContainer.setLayoutParams(params);
                            }
                            for (int i = 0; i < fields.size(); i++) {
                                CheckBox checkBox = new CheckBox(context);
                                checkBox.setText(fields.get(i).getLabel());
                                // Tag and view id are both the field id; saveResponse stores
                                // checkbox.getTag().toString(), so field id 5 is saved as "5".
                                checkBox.setTag(fields.get(i).getId());
                                checkBox.setId(fields.get(i).getId());
                                checkBox.setTextSize(18);

                                // Only horizontal rows get zero-width, weight-1 params; in a
                                // vertical list each box keeps its default params.
                                if (checkboxHardCodedResponseContainer.getOrientation() == LinearLayout.HORIZONTAL) {
                                    LinearLayout.LayoutParams items = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                                    checkBox.setLayoutParams(items);
                                }
                                checkBox.setGravity(Gravity.LEFT);
                                checkboxHardCodedResponseContainer.addView(checkBox);
                                // Read-only mode disables each check box here, while a deleted
                                // question disables the root view below.
                                if(this.inputMode==2) {
                                    checkBox.setEnabled(false);
                                }
                            }


                            // Set after all boxes are added, so an exception while building them
                            // leaves the view visible.
                            if (question.isSelected()) {
                                inflatedView.setVisibility(View.GONE);
                            }

                            if (question.isDeleted()) {
                                inflatedView.setEnabled(false);
                            }

                        } catch (Exception ex) {
                            ErrorLogger.reportException(ex, getClass().getSimpleName());
                            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": checkbox", null, "Error");
                        }
                    } catch (Exception e) {
                        ErrorLogger.reportException(e, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": checkbox", null, "Error");
                    }
                    break;
                default:
                    // Any other type index gets an empty, untagged View with no input in it.
                    return new View(context);
            }

        } catch (Exception ex) {
            ErrorLogger.reportException(ex, QuestionWidgetHelper.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), QuestionWidgetHelper.class.getSimpleName() + ": checkbox", null, "Error");

        }
        // Null when inflation itself threw before any template was assigned.
        return inflatedView;
    }

    /**
     * Reads the answer from the cell's tagged view and writes one row per answer, keyed by formId,
     * proposer id, question.getSize() as field id, fieldAttrId and the two indexes. Returns false
     * when insertOrUpdateRadio refuses a write. Blank text, an unchecked radio group, labels and
     * types without a case write nothing and return true; caught errors are logged and do not by
     * themselves make it return false.
     */
    public boolean saveResponse(ImageInfo question, View view, int fieldAttrId, int formId) {
        Event event = new Event();
        boolean saved = true;
        try {
            // Type and sequence come from the question argument, while the tag indexes come from
            // the fields sectionIndex and rowIndex.
            int fieldType = FieldTypes.indexOfType(question.getThumbnail());
            switch (fieldType) {
                case 0: // text input
                    event.setFormId(formId);
                    // The question's size value is used as the field id of the response row.
                    event.setFieldId(question.getSize());
                    event.setProposerId(uniqueId);
                    // If no view carries this tag, the following findViewById call throws, and the
                    // outer catch logs it before returning true.
                    LinearLayout linearLayoutET = (LinearLayout) view.findViewWithTag("TableET_" + question.getSequence() + "_" + sectionIndex + "_" + rowIndex);
                    EditText questionResponse = (EditText) linearLayoutET.findViewById(R.id.table_editresponse);
                    event.setResponse(questionResponse.getText().toString());

                    try {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(DatabaseSchema.tableResponseMasterFormId, event.getFormId());
                        contentValues.put(DatabaseSchema.tableResponseMasterProposerId, event.getProposerId());
                        contentValues.put(DatabaseSchema.tableResponseMasterFieldId, event.getFieldId());
                        contentValues.put(DatabaseSchema.tableResponseMasterResponse, event.getResponse());
                        contentValues.put(DatabaseSchema.tableResponseMasterRemarks, event.getRemarks());
                        contentValues.put(DatabaseSchema.tableResponseTableFieldAttributeId, fieldAttrId);
                        // sectionIndex goes to the row-index column and rowIndex to the
                        // column-index column.
                        contentValues.put(DatabaseSchema.tableResponseMasterRowIndex, sectionIndex);
                        contentValues.put(DatabaseSchema.tableResponseMasterColumnIndex, rowIndex);
                        contentValues.put(DatabaseSchema.tableResponseMasterStatus, 1);

                        // A blank answer skips the write and still counts as saved; only a refused
                        // write returns false.
                        if (!event.getResponse().contentEquals("") && !InspectionDao.getInstance().insertOrUpdateRadio(DatabaseSchema.tableResponseMasterTable, contentValues)) {
                            return false;
                        }
                    } catch (Exception ex) {
                        // Database errors are logged and the method still returns true.
                        ErrorLogger.reportException(ex, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": widget", null, "Error");
                    }
                    break;
                case 1: // single choice
                // Type 33 is read and saved exactly as a single choice.
                case 33:
                    event.setFormId(formId);
                    event.setFieldId(question.getSize());
                    event.setProposerId(uniqueId);

                    LinearLayout linearLayoutRG = (LinearLayout) view.findViewWithTag("TableRG_" + question.getSequence() + "_" + sectionIndex + "_" + rowIndex);
                    RadioGroup questionType = (RadioGroup) linearLayoutRG.findViewById(R.id.table_radiogroup_response);
                    // Stays -1 when no button is checked.
                    int id = -1;
                    for (int i = 0; i < questionType.getChildCount(); i++) {
                        RadioButton rb = (RadioButton) questionType.getChildAt(i);
                        if (rb.isChecked()) {
                            // Recovers the field id from the button tag, so "TableRGB_42_0_3"
                            // yields 42.
                            id = Integer.parseInt(((String) rb.getTag()).split("_")[1]);
                            break;
                        }
                    }
                    event.setResponse(id + "");
                    try {
                        // The response remains the checked id after this lookup; a DAO failure
                        // here is logged and skips the write entirely.
                        List<FieldData> activeFieldData = InspectionDao.getInstance().getActiveFieldsForSection(question.getSequence());
                        for (int i = 0; i < activeFieldData.size(); i++) {
                            if (activeFieldData.get(i).getId() == id) {
                                event.setResponse(activeFieldData.get(i).getId() + "");
                                break;
                            }
                        }

                        try {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(DatabaseSchema.tableResponseMasterFormId, event.getFormId());
                            contentValues.put(DatabaseSchema.tableResponseMasterProposerId, event.getProposerId());
                            contentValues.put(DatabaseSchema.tableResponseMasterFieldId, event.getFieldId());
                            contentValues.put(DatabaseSchema.tableResponseMasterResponse, event.getResponse());
                            contentValues.put(DatabaseSchema.tableResponseMasterRemarks, event.getRemarks());
                            contentValues.put(DatabaseSchema.tableResponseTableFieldAttributeId, fieldAttrId);
                            contentValues.put(DatabaseSchema.tableResponseMasterRowIndex, sectionIndex);
                            contentValues.put(DatabaseSchema.tableResponseMasterColumnIndex, rowIndex);
                            contentValues.put(DatabaseSchema.tableResponseMasterStatus, 1);

                            // -1 means nothing was checked, so no row is written and the method
                            // returns true; any row already stored is not touched by this call.
                            if (Integer.parseInt(event.getResponse()) != -1) {
                                if (!InspectionDao.getInstance().insertOrUpdateRadio(DatabaseSchema.tableResponseMasterTable, contentValues)) {
                                    return false;
                                }
                            }
                        } catch (Exception ex) {
                            ErrorLogger.reportException(ex, getClass().getSimpleName());
                            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": widget", null, "Error");
                        }
                    } catch (Exception ex) {
                        ErrorLogger.reportException(ex, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": widget", null, "Error");

                    }

                    break;
                case 8: // label
                    break;
                case 2: // dropdown
                    event.setFormId(formId);
                    event.setFieldId(question.getSize());
                    event.setProposerId(uniqueId);
                    LinearLayout linearLayoutSP = (LinearLayout) view.findViewWithTag("TableSP_" + question.getSequence() + "_" + sectionIndex + "_" + rowIndex);
                    Spinner spinnerResponse = (Spinner) linearLayoutSP.findViewById(R.id.table_spinnerresponse);
                    event.setResponse(spinnerResponse.getSelectedItemPosition() + "");
                    // The position set above is replaced at once by the selected item's sort
                    // order, the field id; with an empty adapter getSelectedItem returns null, the
                    // call throws, and the outer catch logs it before returning true.
                    event.setResponse(((ChoiceItem) spinnerResponse.getSelectedItem()).getSortOrder() + "");


                    try {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(DatabaseSchema.tableResponseMasterFormId, event.getFormId());
                        contentValues.put(DatabaseSchema.tableResponseMasterProposerId, event.getProposerId());
                        contentValues.put(DatabaseSchema.tableResponseMasterFieldId, event.getFieldId());
                        contentValues.put(DatabaseSchema.tableResponseMasterResponse, event.getResponse());
                        contentValues.put(DatabaseSchema.tableResponseMasterRemarks, event.getRemarks());
                        contentValues.put(DatabaseSchema.tableResponseTableFieldAttributeId, fieldAttrId);
                        contentValues.put(DatabaseSchema.tableResponseMasterRowIndex, sectionIndex);
                        contentValues.put(DatabaseSchema.tableResponseMasterColumnIndex, rowIndex);

                        // Checks only the spinner's own visibility flag; no status column is put
                        // for dropdown rows.
                        if (spinnerResponse.getVisibility() == View.VISIBLE) {
                            if (!InspectionDao.getInstance().insertOrUpdateRadio(DatabaseSchema.tableResponseMasterTable, contentValues)) {
                                return false;
                            }
                        }
                    } catch (Exception ex) {
                        ErrorLogger.reportException(ex, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": widget", null, "Error");
                    }
                    break;

                case 11: // multiple choice
                    ArrayList<Event> eventList = new ArrayList<Event>();

                    LinearLayout checkboxGroupLayout = (LinearLayout) view.findViewWithTag("TableCBG_" + question.getSequence() + "_" + sectionIndex + "_" + rowIndex);
                    try {
                        LinearLayout checkboxHardCodedResponseContainer = (LinearLayout) checkboxGroupLayout.findViewById(R.id.table_checkbox_response);
                        for (int i = 0; i < checkboxHardCodedResponseContainer.getChildCount(); i++) {

                            CheckBox checkbox = (CheckBox) checkboxHardCodedResponseContainer.getChildAt(i);
                            // Each checked box becomes one response with status 1; unchecked boxes
                            // produce nothing.
                            if (checkbox.isChecked()) {
                                Event e = new Event();
                                e.setFormId(formId);
                                e.setFieldId(question.getSize());
                                e.setResponse(checkbox.getTag().toString());
                                e.setProposerId(uniqueId);
                                e.setStatus(1);
                                eventList.add(e);
                            }
                        }
                    } catch (Exception ex) {
                        ErrorLogger.reportException(ex, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": widget", null, "Error");
                        // If the check boxes cannot be read, the break skips both the delete and
                        // the inserts.
                        break;
                    }

                    try {


                        // The field's existing rows are removed through
                        // deleteFieldInResponseMaster, keyed by field id, proposer id and
                        // sequence, before the checked answers are inserted; with nothing checked
                        // only the delete runs.
                        InspectionDao.getInstance().deleteFieldInResponseMaster(question.getSize(), uniqueId, question.getSequence());

                        List<ContentValues> eventContain = new ArrayList<ContentValues>();
                        for (int i = 0; i < eventList.size(); i++) {
                            ContentValues value = new ContentValues();
                            value.put(DatabaseSchema.tableResponseMasterFieldId, eventList.get(i).getFieldId());
                            value.put(DatabaseSchema.tableResponseMasterFormId, eventList.get(i).getFormId());
                            value.put(DatabaseSchema.tableResponseMasterProposerId, eventList.get(i).getProposerId());
                            value.put(DatabaseSchema.tableResponseMasterResponse, eventList.get(i).getResponse());
                            value.put(DatabaseSchema.tableResponseTableFieldAttributeId, fieldAttrId);
                            value.put(DatabaseSchema.tableResponseMasterRowIndex, sectionIndex);
                            value.put(DatabaseSchema.tableResponseMasterColumnIndex, rowIndex);
                            value.put(DatabaseSchema.tableResponseMasterStatus, eventList.get(i).getStatus());

                            eventContain.add(value);

                        }
                        if (eventContain.size() > 0) {
                            for (ContentValues ev : eventContain) {
                                if (!InspectionDao.getInstance().insertOrUpdateRadio(DatabaseSchema.tableResponseMasterTable, ev)) {
                                    // A refused insert marks the save as failed, but the remaining
                                    // rows are still written.
                                    saved = false;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ErrorLogger.reportException(ex, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": widget", null, "Error");
                    }

                    break;

            }

        } catch (Exception ex) {
            ErrorLogger.reportException(ex, QuestionWidgetHelper.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), QuestionWidgetHelper.class.getSimpleName() + ": widget", null, "Error");
        }
        // True unless a multiple-choice insert was refused; refusals in the other cases have
        // already returned false.
        return saved;
    }

    /**
     * Returns false when a text answer is blank, no radio button is checked, or no check box is
     * checked, marking the field with an error as it goes. Labels, dropdowns, types without a case
     * and any caught exception return true.
     */
    public boolean validateResponse(ImageInfo question, View view, int fieldAttrId, int formId) {

        try {
            int fieldType = FieldTypes.indexOfType(question.getThumbnail());
            switch (fieldType) {
                case 0: // text input
                    LinearLayout linearLayoutET = (LinearLayout) view.findViewWithTag("TableET_" + question.getSequence() + "_" + sectionIndex + "_" + rowIndex);
                    EditText questionResponse = (EditText) linearLayoutET.findViewById(R.id.table_editresponse);
                    if (questionResponse.getText().toString().equals("")) {
                        // The question's url value is used as the error text shown on the
                        // EditText.
                        questionResponse.setError(question.getUrl());
                        return false;
                    } else {
                        questionResponse.setError(null);
                        return true;
                    }

                case 1: // single choice
                    LinearLayout linearLayoutRG = (LinearLayout) view.findViewWithTag("TableRG_" + question.getSequence() + "_" + sectionIndex + "_" + rowIndex);

                    RadioGroup questionType = (RadioGroup) linearLayoutRG.findViewById(R.id.table_radiogroup_response);
                    ImageView errorIconRG = (ImageView) linearLayoutRG.findViewById(R.id.error);
                    int id = -1;
                    // Relies on the ids RadioGroup generated for its buttons; -1 means none is
                    // checked.
                    id = questionType.getCheckedRadioButtonId();
                    if (id == -1) {
                        errorIconRG.setVisibility(View.VISIBLE);
                        return false;

                    } else {
                        errorIconRG.setVisibility(View.GONE);
                        return true;
                    }
                // Labels and dropdowns pass validation whatever the input holds.
                case 8: // label
                    break;
                case 2: // dropdown
                    LinearLayout linearLayoutSP = (LinearLayout) view.findViewWithTag("TableSP_" + question.getSequence() + "_" + sectionIndex + "_" + rowIndex);
                    Spinner spinnerResponse = (Spinner) linearLayoutSP.findViewById(R.id.table_spinnerresponse);
                    break;

                // Passes when at least one check box is checked, and shows or hides the template's
                // error icon to match.
                case 11: // multiple choice
                    ArrayList<Event> eventList = new ArrayList<Event>();
                    LinearLayout checkboxGroupLayout = (LinearLayout) view.findViewWithTag("TableCBG_" + question.getSequence() + "_" + sectionIndex + "_" + rowIndex);

                    LinearLayout checkboxHardCodedResponseContainer = (LinearLayout) checkboxGroupLayout.findViewById(R.id.table_checkbox_response);
                    ImageView errorIconCBG = (ImageView) checkboxGroupLayout.findViewById(R.id.error);
                    boolean checked = false;
                    for (int i = 0; i < checkboxHardCodedResponseContainer.getChildCount(); i++) {
                        CheckBox checkbox = (CheckBox) checkboxHardCodedResponseContainer.getChildAt(i);
                        if (checkbox.isChecked()) {
                            checked = true;
                        }
                    }

                    if (!checked) {
                        errorIconCBG.setVisibility(View.VISIBLE);
                        return false;
                    } else {
                        errorIconCBG.setVisibility(View.GONE);
                        return true;
                    }

            }

        } catch (Exception ex) {
            ErrorLogger.reportException(ex, QuestionWidgetHelper.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), QuestionWidgetHelper.class.getSimpleName() + ": widget", null, "Error");
        }
        // Reached by labels, dropdowns, types without a case and any caught exception, all counted
        // as valid.
        return true;
    }

}
