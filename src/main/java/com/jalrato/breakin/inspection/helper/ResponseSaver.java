/*
 * Turns the answers shown in inspection-form widgets into database rows. saveWidgetResponse picks
 * a branch from FieldTypes.indexOfType, finds the question's layout by a tag prefix plus its
 * sequence, reads the widget, and writes response-master rows through InspectionDao, adding
 * image-map rows, file renames and MarkerDao updates for media, signature, image set, marking and
 * map widgets. saveResponseFromView reads a similar set of widgets keyed by id and writes
 * case-response rows tagged with a tab reference via saveResponseEntry. Many branches then call
 * initResponseIds, which fills the shared EvidensApplication.ids list of header field ids when it
 * is null and mirrors header answers into the case-response table through updateResponseValue. The
 * proposer id read in the constructor is stamped on the response-master and image-map rows written
 * here.
 */
package com.jalrato.breakin.inspection.helper;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.database.MarkerDao;
import com.jalrato.breakin.inspection.drawing.ChoiceItem;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.utils.SignatureDialogFragment;
import com.jalrato.breakin.inspection.utils.StyleSwitch;

import app.model.Answer2;
import app.model.Cell;
import app.model.FieldData;
import app.model.FormField;
import app.model.ImageData;
import app.model.ImageInfo;
import app.model.ResponseEntry;
import app.model.SectionRecord;
import app.model.SurveyRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Each instance is tied to one Context, used for the uniqueIdentifier resource,
 * MarkerDao.getInstance and the QuestionWidgetHelper instances built for table cells. The proposer
 * id is captured once at construction, so an instance keeps using it even if the preference
 * changes later; only updateResponseValue reads the preference again on each call.
 */
public class ResponseSaver {
    /**
     * Kept for resource lookups and handed on to MarkerDao and QuestionWidgetHelper; holding an
     * instance keeps this Context reachable.
     */
    Context context;
    /**
     * Proposer id written into response-master and image-map rows and used to scope deletes and
     * image lookups; stays null when the constructor's preference read throws.
     */
    String uniqueId;

    /**
     * Reads the proposer id from EvidensApplication.prefs under the key named by
     * R.string.uniqueIdentifier. A failure of that read is reported to ErrorLogger and the app log
     * and does not stop construction.
     */
    public ResponseSaver(Context context){
        this.context = context;
        try {
            // The cast expects the stored value to be a String; a stored value of another type
            // raises ClassCastException, which the catch below handles like any other read
            // failure.
            uniqueId = (String) EvidensApplication.prefs.getValue(context.getString(R.string.uniqueIdentifier), 3);
        }catch (Exception e) {
            ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
            // The log tag names the constructor, so these entries can be told apart from the
            // "widget" and "dbEntry" tags used by the methods below.
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": Constructor", null, "Error");
        }
    }

    /**
     * Writes one case-response row holding a field id, the answer text, the tab reference it came
     * from, a status of 1 and the current time. Each case-response row written by
     * saveResponseFromView comes through here. Errors, including a null value reaching
     * contentEquals, are reported and logged, not rethrown, so the caller cannot tell whether a
     * row was written.
     */
    private void saveResponseEntry(int fieldId, String value, String tabRef){
        try {
            // Milliseconds since the epoch from the default-zone Calendar; the stored number
            // itself does not depend on the zone.
            long timestamp = Calendar.getInstance().getTimeInMillis();
            ContentValues contentValues = new ContentValues();
            contentValues.put(DatabaseSchema.caseResponseFldId, fieldId);
            contentValues.put(DatabaseSchema.caseResponseFldValue, value);
            contentValues.put(DatabaseSchema.caseResponseTabReference, tabRef);
            // Status is written as the constant 1 for every row from this method; no caller passes
            // a different status.
            contentValues.put(DatabaseSchema.caseResponseStatus, 1);
            contentValues.put(DatabaseSchema.caseResponseLastUpdatedOn, timestamp);
            // The values are built first but inserted only for a non-empty answer. Callers trim
            // EditText text, so input of only spaces becomes "" and writes nothing; a null value
            // makes contentEquals throw NullPointerException, which lands in the catch and also
            // writes nothing.
            if(!value.contentEquals("")) {
                InspectionDao.getInstance().insertRecord(DatabaseSchema.caseResponseTable, contentValues);
            }
        }catch (Exception e) {
            ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": dbEntry", null, "Error");
        }
    }

    private ArrayList<ImageData> parseListData(String listData){
        ArrayList<ImageData> ImgData = new ArrayList<ImageData>();
        try {
            Log.e("getListDataFromString",listData);
            String[] imageArr = listData.split("##");
            for (String anImageArr : imageArr) {
                Log.e("getListDataFromString_single", anImageArr);
                anImageArr.split("@@");
            }
        }catch (Exception e) {
            ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), "RootCheck : checkRootMethod2", null, "Error");
        }
        return ImgData;
    }

    private String serializeListData(ArrayList<ImageData> data){
        String outputStr = "";
        for(ImageData obj: data){
            // Every record, the last included, ends with "##"; String.split drops the trailing
            // empty piece this leaves, so splitting the result on "##" gives one piece per record.
            outputStr = outputStr + obj.getRecordId() + "@@" +
                    obj.getFieldId() + "@@" +
                    obj.getImagePath() + "@@" +
                    obj.getTempMarkedImagePath() + "@@" +
                    obj.getMarkedImagePath() + "@@" +
                    obj.getCount() +
                    "##";
        }
        return outputStr;
    }

    /**
     * Moves one image's marked copy into its final name: a new MarkerDao updates the stored temp
     * image path from the temp marked path to the marked path, then folderHelper.renameFile is
     * called with the marked path and the temp marked path with every "temp_" removed. The DAO is
     * opened here and closed in finally even when a step throws.
     */
    private void renameTempMedia(ImageData image){
        // Declared outside the try so the finally block can close it; it stays null if
        // construction throws, and the null check then skips close.
        MarkerDao markerDao = null;
        try {
            // Built with new rather than MarkerDao.getInstance; the calling branches hold their
            // own DAO from getInstance open while this one is used.
            markerDao = new MarkerDao();
            markerDao.openDatabase();
            // The DAO update runs before the file rename, so if the rename throws, the stored path
            // already holds the new value.
            markerDao.updateTempImagePath(image.getTempMarkedImagePath(), image.getMarkedImagePath());
            // replace removes every "temp_" in the path, not only a leading one; for example
            // "/m/temp_a.jpg" becomes "/m/a.jpg".
            EvidensApplication.folderHelper.renameFile(image.getMarkedImagePath(), image.getTempMarkedImagePath().replace("temp_", ""));
            Log.e("Rename Successful","True");
        } catch (Exception e) {
            // Failures here only print a stack trace; they are not sent to ErrorLogger or the app
            // log, and the caller continues with its next step.
            e.printStackTrace();
        } finally {
            if (markerDao!= null) {
                markerDao.close();
            }
        }
    }

    /**
     * Stores the current answer of one question widget. The widget is found by its tag prefix plus
     * fieldData.getSequence(), and the case is the index FieldTypes.indexOfType returns for
     * getThumbnail(). The tagged layout for the question must be present in mainViewLayout.
     * Indexes without a case store nothing. Failures inside each branch's try are reported and
     * logged, not rethrown.
     */
    public void saveWidgetResponse(ImageInfo fieldData, LinearLayout mainViewLayout){
        // One FormField gathers a single answer: sort order holds the question sequence and
        // becomes the field-id column, field id holds getSize() and becomes the form-id column,
        // label holds the proposer id, hint holds the answer and validation message holds remarks.
        // getFlags() is written as the list id; fields a branch does not set keep FormField's
        // defaults.
        FormField formField = new FormField();
        // index of the widget type
        int fieldType = FieldTypes.indexOfType(fieldData.getThumbnail());
        // Only the listed indexes have a case and there is no default, so any other index returns
        // without writing or logging anything.
        switch (fieldType) {
            // Single-line text answer in the layout tagged "ET_" plus the sequence. The layout and
            // EditText lookups sit outside the try, so an absent tagged layout throws
            // NullPointerException out of this method instead of being logged; the same holds for
            // the other branches that look up views before their try.
            case 0:
                formField.setSortOrder(fieldData.getSequence());
                // The form id comes from getSize() here and in the other branches that build a
                // FormField; the signature branch instead takes it from
                // InspectionDao.getSurveyId().
                formField.setFieldId(fieldData.getSize());
                formField.setLabel(uniqueId);
                LinearLayout layout_et = (LinearLayout) mainViewLayout.findViewWithTag("ET_"+fieldData.getSequence());
                EditText editText = (EditText) layout_et.findViewById(R.id.editresponse);
                // Trimmed, so leading and trailing spaces are not stored and a reply of only
                // spaces counts as empty.
                String response = editText.getText().toString().trim();
                formField.setHint(response);
                try {
                    // This branch builds the values before its empty check, while the branches for
                    // indexes 34, 21, 22, 23 and 24 build them inside it; both orders write
                    // nothing for "".
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DatabaseSchema.responseMasterFormId, formField.getFieldId());
                    contentValues.put(DatabaseSchema.responseMasterProposerId, formField.getLabel());
                    contentValues.put(DatabaseSchema.responseMasterFieldId, formField.getSortOrder());
                    contentValues.put(DatabaseSchema.responseMasterResponse, formField.getHint());
                    contentValues.put(DatabaseSchema.responseMasterRemarks, formField.getValidationMessage());
                    contentValues.put(DatabaseSchema.responseMasterListId, formField.getFlags());
                    if(!formField.getHint().contentEquals("")) {
                        // Single-answer widgets are written through saveRadioRecord and media
                        // widgets through saveCheckListRecord; keep that pairing when adding a
                        // branch.
                        InspectionDao.getInstance().saveRadioRecord(DatabaseSchema.responseMasterTable, contentValues);
                    }
                    // Runs even for an empty answer, so a header field the user has cleared passes
                    // "" on to updateResponseValue and that empty value is written to the
                    // case-response table.
                    initResponseIds(formField.getSortOrder(), formField.getHint());
                } catch (Exception e) {
                    ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                }
                break;

            // Alphanumeric text answer read from the nameResponse EditText inside the layout
            // tagged "AlphaNumeric_" plus the sequence.
            case 34:
                formField.setSortOrder(fieldData.getSequence());
                formField.setFieldId(fieldData.getSize());
                formField.setLabel(uniqueId);
                LinearLayout layout_alpha = (LinearLayout) mainViewLayout.findViewWithTag("AlphaNumeric_"+fieldData.getSequence());
                EditText editText_alpha = (EditText) layout_alpha.findViewById(R.id.nameResponse);
                String response_alpha = editText_alpha.getText().toString().trim();
                formField.setHint(response_alpha);
                try {
                    // The row is only built and saved for a non-empty trimmed answer;
                    // initResponseIds below runs in both cases.
                    if(!formField.getHint().contentEquals("")) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(DatabaseSchema.responseMasterFormId, formField.getFieldId());
                        contentValues.put(DatabaseSchema.responseMasterProposerId, formField.getLabel());
                        contentValues.put(DatabaseSchema.responseMasterFieldId, formField.getSortOrder());
                        contentValues.put(DatabaseSchema.responseMasterResponse, formField.getHint());
                        contentValues.put(DatabaseSchema.responseMasterRemarks, formField.getValidationMessage());
                        contentValues.put(DatabaseSchema.responseMasterListId, formField.getFlags());
                        InspectionDao.getInstance().saveRadioRecord(DatabaseSchema.responseMasterTable, contentValues);
                    }
                    initResponseIds(formField.getSortOrder(), formField.getHint());
                } catch (Exception e) {
                    ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                }
                break;

            // Name answer: the layout tag is "Name_" plus the sequence, but the child EditText
            // uses the same nameResponse id as the index-34 branch, so both layouts must contain
            // that id.
            case 21:
                formField.setSortOrder(fieldData.getSequence());
                formField.setFieldId(fieldData.getSize());
                formField.setLabel(uniqueId);
                LinearLayout layout_alphaName = (LinearLayout) mainViewLayout.findViewWithTag("Name_"+fieldData.getSequence());
                EditText editText_alphaName = (EditText) layout_alphaName.findViewById(R.id.nameResponse);
                String response_alphaWithNumber = editText_alphaName.getText().toString().trim();
                formField.setHint(response_alphaWithNumber);
                try {
                    if(!formField.getHint().contentEquals("")) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(DatabaseSchema.responseMasterFormId, formField.getFieldId());
                        contentValues.put(DatabaseSchema.responseMasterProposerId, formField.getLabel());
                        contentValues.put(DatabaseSchema.responseMasterFieldId, formField.getSortOrder());
                        contentValues.put(DatabaseSchema.responseMasterResponse, formField.getHint());
                        contentValues.put(DatabaseSchema.responseMasterRemarks, formField.getValidationMessage());
                        contentValues.put(DatabaseSchema.responseMasterListId, formField.getFlags());
                        InspectionDao.getInstance().saveRadioRecord(DatabaseSchema.responseMasterTable, contentValues);
                    }
                    initResponseIds(formField.getSortOrder(), formField.getHint());
                } catch (Exception e) {
                    ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                }
                break;

            // Numeric answer stored as the trimmed text, not parsed, so " 42 " is saved as "42"
            // and "4.0" stays "4.0"; no range or format check happens here.
            case 22:
                formField.setSortOrder(fieldData.getSequence());
                formField.setFieldId(fieldData.getSize());
                formField.setLabel(uniqueId);
                LinearLayout layout_number = (LinearLayout) mainViewLayout.findViewWithTag("Numeric_"+fieldData.getSequence());
                EditText editText_number = (EditText) layout_number.findViewById(R.id.numericresponse);
                String response_numeric = editText_number.getText().toString().trim();
                formField.setHint(response_numeric);
                try {
                    if(!formField.getHint().contentEquals("")) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(DatabaseSchema.responseMasterFormId, formField.getFieldId());
                        contentValues.put(DatabaseSchema.responseMasterProposerId, formField.getLabel());
                        contentValues.put(DatabaseSchema.responseMasterFieldId, formField.getSortOrder());
                        contentValues.put(DatabaseSchema.responseMasterResponse, formField.getHint());
                        contentValues.put(DatabaseSchema.responseMasterRemarks, formField.getValidationMessage());
                        contentValues.put(DatabaseSchema.responseMasterListId, formField.getFlags());
                        InspectionDao.getInstance().saveRadioRecord(DatabaseSchema.responseMasterTable, contentValues);
                    }
                    initResponseIds(formField.getSortOrder(), formField.getHint());
                } catch (Exception e) {
                    ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                }
                break;

            // Contact answer from contactresponse inside the layout tagged "Contact_" plus the
            // sequence, stored as trimmed text.
            case 23:
                formField.setSortOrder(fieldData.getSequence());
                formField.setFieldId(fieldData.getSize());
                formField.setLabel(uniqueId);
                LinearLayout layout_contact = (LinearLayout) mainViewLayout.findViewWithTag("Contact_"+fieldData.getSequence());
                EditText editText_contact= (EditText) layout_contact.findViewById(R.id.contactresponse);
                String response_contact = editText_contact.getText().toString().trim();
                formField.setHint(response_contact);
                try {
                    if(!formField.getHint().contentEquals("")) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(DatabaseSchema.responseMasterFormId, formField.getFieldId());
                        contentValues.put(DatabaseSchema.responseMasterProposerId, formField.getLabel());
                        contentValues.put(DatabaseSchema.responseMasterFieldId, formField.getSortOrder());
                        contentValues.put(DatabaseSchema.responseMasterResponse, formField.getHint());
                        contentValues.put(DatabaseSchema.responseMasterRemarks, formField.getValidationMessage());
                        contentValues.put(DatabaseSchema.responseMasterListId, formField.getFlags());
                        InspectionDao.getInstance().saveRadioRecord(DatabaseSchema.responseMasterTable, contentValues);
                    }
                    initResponseIds(formField.getSortOrder(), formField.getHint());
                } catch (Exception e) {
                    ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                }
                break;

            // Email answer; the tag prefix is upper case "EMAIL_" and findViewWithTag matches by
            // equals, so the prefix must match exactly what the view builder set.
            case 24:
                formField.setSortOrder(fieldData.getSequence());
                formField.setFieldId(fieldData.getSize());
                formField.setLabel(uniqueId);
                LinearLayout layout_email = (LinearLayout) mainViewLayout.findViewWithTag("EMAIL_"+fieldData.getSequence());
                EditText editText_email= (EditText) layout_email.findViewById(R.id.emailresponse);
                String response_email = editText_email.getText().toString().trim();
                formField.setHint(response_email);
                try {
                    if(!formField.getHint().contentEquals("")) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(DatabaseSchema.responseMasterFormId, formField.getFieldId());
                        contentValues.put(DatabaseSchema.responseMasterProposerId, formField.getLabel());
                        contentValues.put(DatabaseSchema.responseMasterFieldId, formField.getSortOrder());
                        contentValues.put(DatabaseSchema.responseMasterResponse, formField.getHint());
                        contentValues.put(DatabaseSchema.responseMasterRemarks, formField.getValidationMessage());
                        contentValues.put(DatabaseSchema.responseMasterListId, formField.getFlags());
                        InspectionDao.getInstance().saveRadioRecord(DatabaseSchema.responseMasterTable, contentValues);
                    }
                    initResponseIds(formField.getSortOrder(), formField.getHint());
                } catch (Exception e) {
                    ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                }
                break;

            // Indexes 17 and 26 share this branch, so both read the same "TA_" layout and
            // bigeditresponse EditText and are stored identically.
            case 17:
            case 26:
                formField.setSortOrder(fieldData.getSequence());
                formField.setFieldId(fieldData.getSize());
                formField.setLabel(uniqueId);
                LinearLayout layout_ta = (LinearLayout) mainViewLayout.findViewWithTag("TA_"+fieldData.getSequence());
                EditText editText_ta= (EditText) layout_ta.findViewById(R.id.bigeditresponse);
                String response_ta = editText_ta.getText().toString().trim();
                formField.setHint(response_ta);
                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DatabaseSchema.responseMasterFormId, formField.getFieldId());
                    contentValues.put(DatabaseSchema.responseMasterProposerId, formField.getLabel());
                    contentValues.put(DatabaseSchema.responseMasterFieldId, formField.getSortOrder());
                    contentValues.put(DatabaseSchema.responseMasterResponse, formField.getHint());
                    contentValues.put(DatabaseSchema.responseMasterRemarks, formField.getValidationMessage());
                    contentValues.put(DatabaseSchema.responseMasterListId, formField.getFlags());
                    if(!formField.getHint().contentEquals("")) {
                        InspectionDao.getInstance().saveRadioRecord(DatabaseSchema.responseMasterTable, contentValues);
                    }
                    initResponseIds(formField.getSortOrder(), formField.getHint());
                } catch (Exception e) {
                    ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                }
                break;

            // Spinner answer. Unlike the text branches, the view lookups are inside the outer try,
            // so an absent layout or a null selection is reported and logged instead of escaping
            // the method.
            case 2:
                try {
                    formField.setSortOrder(fieldData.getSequence());
                    formField.setFieldId(fieldData.getSize());
                    formField.setLabel(uniqueId);
                    LinearLayout layout_sp = (LinearLayout) mainViewLayout.findViewWithTag("SP_" + fieldData.getSequence());
                    Spinner spinner = (Spinner) layout_sp.findViewById(R.id.spinnerresponse);
                    formField.setHint(spinner.getSelectedItemPosition() + "");
                    // The stored value is the selected ChoiceItem's sort order, not its position;
                    // for example a third entry with sort order 7 is saved as "7". The cast
                    // requires the adapter items to be ChoiceItem.
                    String value = ((ChoiceItem) spinner.getSelectedItem()).getSortOrder() + "";
                    formField.setHint(value);
                    try {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(DatabaseSchema.responseMasterFormId, formField.getFieldId());
                        contentValues.put(DatabaseSchema.responseMasterProposerId, formField.getLabel());
                        contentValues.put(DatabaseSchema.responseMasterFieldId, formField.getSortOrder());
                        contentValues.put(DatabaseSchema.responseMasterResponse, formField.getHint());
                        contentValues.put(DatabaseSchema.responseMasterRemarks, formField.getValidationMessage());
                        contentValues.put(DatabaseSchema.responseMasterListId, formField.getFlags());
                        // Only a VISIBLE spinner is saved. getVisibility looks at the spinner's
                        // own flag, not its ancestors, so a spinner inside a hidden parent is
                        // still written.
                        if(spinner.getVisibility() == View.VISIBLE) {
                            InspectionDao.getInstance().saveRadioRecord(DatabaseSchema.responseMasterTable, contentValues);
                        }
                    } catch (Exception e) {
                        ErrorLogger.reportException(e, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": widget", null, "Error");
                    }
                    // Sits outside the inner try, so the header mirror still runs when the save
                    // above failed.
                    initResponseIds(formField.getSortOrder(), formField.getHint());
                } catch (Exception ex) {
                    ErrorLogger.reportException(ex, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                }
                break;

            // Radio answer. The selected button is found by scanning the group's children in order
            // and stopping at the first checked one; the children must all be RadioButton with
            // String tags of the form "RGB_" plus a number.
            case 1:
                try {
                    formField.setSortOrder(fieldData.getSequence());
                    formField.setFieldId(fieldData.getSize());
                    formField.setLabel(uniqueId);
                    LinearLayout layout_radio = (LinearLayout) mainViewLayout.findViewWithTag("RG_" + fieldData.getSequence());
                    RadioGroup radioGroup = (RadioGroup) layout_radio.findViewById(R.id.radiogroup_response);
                    // -1 means no button is checked and suppresses the save further down.
                    int selectedButton = -1;
                    for (int i = 0; i < radioGroup.getChildCount(); i++) {
                        RadioButton btn = (RadioButton) radioGroup.getChildAt(i);
                        if (btn.isChecked()) {
                            // For example a tag "RGB_15" yields 15. A tag whose rest is not an
                            // integer throws NumberFormatException into the outer catch and
                            // nothing is saved.
                            selectedButton = Integer.parseInt(((String) btn.getTag()).replace("RGB_", ""));
                            break;
                        }
                    }
                    formField.setHint("" + selectedButton);
                    try {
                        // The active fields for this question's sequence are matched against the
                        // selected id; a match leaves the same number in the hint, and a DAO
                        // failure here lands in the inner catch, skipping the save while
                        // initResponseIds below still runs.
                        List<FieldData> choiceValues = InspectionDao.getInstance().getActiveFieldsForSection(fieldData.getSequence());
                        for (int i = 0; i < choiceValues.size(); i++) {
                            if (choiceValues.get(i).getId() == selectedButton) {
                                formField.setHint("" + choiceValues.get(i).getId());
                                break;
                            }
                        }
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(DatabaseSchema.responseMasterFormId, formField.getFieldId());
                        contentValues.put(DatabaseSchema.responseMasterProposerId, formField.getLabel());
                        contentValues.put(DatabaseSchema.responseMasterFieldId, formField.getSortOrder());
                        contentValues.put(DatabaseSchema.responseMasterResponse, formField.getHint());
                        contentValues.put(DatabaseSchema.responseMasterRemarks, formField.getValidationMessage());
                        contentValues.put(DatabaseSchema.responseMasterListId, formField.getFlags());
                        // Parses the hint back to an int; for the -1 sentinel no row is written,
                        // otherwise the selected id is saved.
                        if (Integer.parseInt(formField.getHint()) != -1) {
                            InspectionDao.getInstance().saveRadioRecord(DatabaseSchema.responseMasterTable, contentValues);
                        }
                    } catch (Exception e) {
                        ErrorLogger.reportException(e, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": widget", null, "Error");
                    }
                    initResponseIds(formField.getSortOrder(), formField.getHint());
                } catch (Exception ex) {
                    ErrorLogger.reportException(ex, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                }
                break;

            // Multi-select checkbox answer. Each checked box becomes its own FormField whose hint
            // is the box's tag text, and all are written together after the old rows for this
            // question are deleted.
            case 11:
                List<FormField> checkedValues = new ArrayList<>();
                // This lookup is outside the try, but a null result only fails at the next line
                // inside it, so an absent layout is logged rather than thrown.
                LinearLayout layout_checkboxGroup = (LinearLayout) mainViewLayout.findViewWithTag("CBG_" + fieldData.getSequence());
                try {
                    LinearLayout layout_checkbox = (LinearLayout) layout_checkboxGroup.findViewById(R.id.checkbox_response);
                    // Children of checkbox_response must all be CheckBox; any other view type
                    // throws ClassCastException into the outer catch before anything is deleted.
                    for (int i = 0; i < layout_checkbox.getChildCount(); i++) {
                        CheckBox checkBox = (CheckBox) layout_checkbox.getChildAt(i);
                        if (checkBox.isChecked()) {
                            FormField field = new FormField();
                            field.setSortOrder(fieldData.getSequence());
                            field.setFieldId(fieldData.getSize());
                            field.setHint(checkBox.getTag().toString());
                            field.setLabel(uniqueId);
                            field.setDecimals(1);
                            checkedValues.add(field);
                        }
                    }
                    try {
                        // Deletion comes before the batch save so the stored set is replaced
                        // rather than added to; with no box checked the old rows are still
                        // deleted. The arguments are form id, proposer id and question sequence.
                        InspectionDao.getInstance().deleteFieldInResponseMaster(fieldData.getSize(), uniqueId, fieldData.getSequence());
                        List<ContentValues> entries = new ArrayList<>();
                        for (int i = 0; i < checkedValues.size(); i++) {
                            ContentValues contentValues = new ContentValues();
                            // Checkbox rows carry only field id, form id, proposer and response;
                            // remarks and list id are not put.
                            contentValues.put(DatabaseSchema.responseMasterFieldId, checkedValues.get(i).getSortOrder());
                            contentValues.put(DatabaseSchema.responseMasterFormId, checkedValues.get(i).getFieldId());
                            contentValues.put(DatabaseSchema.responseMasterProposerId, checkedValues.get(i).getLabel());
                            contentValues.put(DatabaseSchema.responseMasterResponse, checkedValues.get(i).getHint());
                            entries.add(contentValues);
                        }
                        InspectionDao.getInstance().saveFieldRecords(DatabaseSchema.responseMasterTable, entries);
                        initResponseIds(formField.getSortOrder(), formField.getHint());
                    } catch (Exception e) {
                        ErrorLogger.reportException(e, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": widget", null, "Error");
                    }
                } catch (Exception ex) {
                    ErrorLogger.reportException(ex, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                }
                break;

            // Toggle answer: the hint holds StyleSwitch.getSwitchState() as text and the remarks
            // EditText beside it goes into the remarks column.
            case 3:
                formField.setSortOrder(fieldData.getSequence());
                formField.setFieldId(fieldData.getSize());
                formField.setLabel(uniqueId);
                LinearLayout layout_switch = (LinearLayout) mainViewLayout.findViewWithTag("Switch_" + fieldData.getSequence());
                StyleSwitch switchBtnField = (StyleSwitch) layout_switch.findViewById(R.id.styleswitch);
                EditText editText_remarks = (EditText) layout_switch.findViewById(R.id.styleswitch_remarks);
                // response_switch is declared in this case but reused by the index-33 branch
                // below, which relies on the whole switch body being one scope; moving or renaming
                // this declaration breaks that branch.
                String response_switch = switchBtnField.getSwitchState();
                formField.setHint(response_switch);
                response_switch = editText_remarks.getText().toString().trim();
                formField.setValidationMessage(response_switch);
                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DatabaseSchema.responseMasterFormId, formField.getFieldId());
                    contentValues.put(DatabaseSchema.responseMasterProposerId, formField.getLabel());
                    contentValues.put(DatabaseSchema.responseMasterFieldId, formField.getSortOrder());
                    contentValues.put(DatabaseSchema.responseMasterResponse, formField.getHint());
                    contentValues.put(DatabaseSchema.responseMasterRemarks, formField.getValidationMessage());
                    contentValues.put(DatabaseSchema.responseMasterListId, formField.getFlags());
                    // The switch state decides whether a row is written; remarks typed next to an
                    // empty state are not saved.
                    if(!formField.getHint().contentEquals("")) {
                        InspectionDao.getInstance().saveRadioRecord(DatabaseSchema.responseMasterTable, contentValues);
                    }
                    initResponseIds(formField.getSortOrder(), formField.getHint());
                } catch (Exception e) {
                    ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                }
                break;

            // Same handling as index 3, but the layout is tagged "SwitchWithRemarks_" plus the
            // sequence.
            case 33:
                formField.setSortOrder(fieldData.getSequence());
                formField.setFieldId(fieldData.getSize());
                formField.setLabel(uniqueId);
                LinearLayout layout_switchWithRemarks = (LinearLayout) mainViewLayout.findViewWithTag("SwitchWithRemarks_" + fieldData.getSequence());
                StyleSwitch switchBtnWithRemarks = (StyleSwitch) layout_switchWithRemarks.findViewById(R.id.styleswitch);
                EditText editTxtRemarks = (EditText) layout_switchWithRemarks.findViewById(R.id.styleswitch_remarks);
                // Assigned without a declaration because response_switch from the index-3 branch
                // is in scope here.
                response_switch = switchBtnWithRemarks.getSwitchState();
                formField.setHint(response_switch);
                response_switch = editTxtRemarks.getText().toString().trim();
                formField.setValidationMessage(response_switch);
                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DatabaseSchema.responseMasterFormId, formField.getFieldId());
                    contentValues.put(DatabaseSchema.responseMasterProposerId, formField.getLabel());
                    contentValues.put(DatabaseSchema.responseMasterFieldId, formField.getSortOrder());
                    contentValues.put(DatabaseSchema.responseMasterResponse, formField.getHint());
                    contentValues.put(DatabaseSchema.responseMasterRemarks, formField.getValidationMessage());
                    contentValues.put(DatabaseSchema.responseMasterListId, formField.getFlags());
                    if(!formField.getHint().contentEquals("")) {
                        InspectionDao.getInstance().saveRadioRecord(DatabaseSchema.responseMasterTable, contentValues);
                    }
                    initResponseIds(formField.getSortOrder(), formField.getHint());
                } catch (Exception e) {
                    ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                }
                break;

            // Slider answer. The tagged view is a TableRow, not a LinearLayout, and the value is
            // taken from the seekbarEdit text rather than from a seek bar's progress.
            case 5:
                formField.setSortOrder(fieldData.getSequence());
                formField.setFieldId(fieldData.getSize());
                formField.setLabel(uniqueId);
                TableRow layout_seekbar = (TableRow) mainViewLayout.findViewWithTag("SB_"+fieldData.getSequence());
                EditText editText_seekbar= (EditText) layout_seekbar.findViewById(R.id.seekbarEdit);
                String response_seekbar = editText_seekbar.getText().toString().trim();
                formField.setHint(response_seekbar);
                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DatabaseSchema.responseMasterFormId, formField.getFieldId());
                    contentValues.put(DatabaseSchema.responseMasterProposerId, formField.getLabel());
                    contentValues.put(DatabaseSchema.responseMasterFieldId, formField.getSortOrder());
                    contentValues.put(DatabaseSchema.responseMasterResponse, formField.getHint());
                    contentValues.put(DatabaseSchema.responseMasterRemarks, formField.getValidationMessage());
                    contentValues.put(DatabaseSchema.responseMasterListId, formField.getFlags());
                    if(!formField.getHint().contentEquals("")) {
                        InspectionDao.getInstance().saveRadioRecord(DatabaseSchema.responseMasterTable, contentValues);
                    }
                    initResponseIds(formField.getSortOrder(), formField.getHint());
                } catch (Exception e) {
                    ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                }
                break;

            // Date answer stored as the text shown in datepickeredit; no parsing or format check
            // is done, so the stored format is whatever was written into that field.
            case 6:
                formField.setSortOrder(fieldData.getSequence());
                formField.setFieldId(fieldData.getSize());
                formField.setLabel(uniqueId);
                TableRow layout_datePicker = (TableRow) mainViewLayout.findViewWithTag("DatePicker_"+fieldData.getSequence());
                EditText editText_datePicker= (EditText) layout_datePicker.findViewById(R.id.datepickeredit);
                String response_datePicker = editText_datePicker.getText().toString().trim();
                formField.setHint(response_datePicker);
                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DatabaseSchema.responseMasterFormId, formField.getFieldId());
                    contentValues.put(DatabaseSchema.responseMasterProposerId, formField.getLabel());
                    contentValues.put(DatabaseSchema.responseMasterFieldId, formField.getSortOrder());
                    contentValues.put(DatabaseSchema.responseMasterResponse, formField.getHint());
                    contentValues.put(DatabaseSchema.responseMasterRemarks, formField.getValidationMessage());
                    contentValues.put(DatabaseSchema.responseMasterListId, formField.getFlags());
                    if(!formField.getHint().contentEquals("")) {
                        InspectionDao.getInstance().saveRadioRecord(DatabaseSchema.responseMasterTable, contentValues);
                    }
                    initResponseIds(formField.getSortOrder(), formField.getHint());
                } catch (Exception e) {
                    ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                }
                break;

            // Time answer from timepickeredit, stored as shown, in a TableRow tagged "TimePicker_"
            // plus the sequence.
            case 7:
                formField.setSortOrder(fieldData.getSequence());
                formField.setFieldId(fieldData.getSize());
                formField.setLabel(uniqueId);
                TableRow layout_timePicker = (TableRow) mainViewLayout.findViewWithTag("TimePicker_"+fieldData.getSequence());
                EditText editText_timePicker= (EditText) layout_timePicker.findViewById(R.id.timepickeredit);
                String response_timePicker = editText_timePicker.getText().toString().trim();
                formField.setHint(response_timePicker);
                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DatabaseSchema.responseMasterFormId, formField.getFieldId());
                    contentValues.put(DatabaseSchema.responseMasterProposerId, formField.getLabel());
                    contentValues.put(DatabaseSchema.responseMasterFieldId, formField.getSortOrder());
                    contentValues.put(DatabaseSchema.responseMasterResponse, formField.getHint());
                    contentValues.put(DatabaseSchema.responseMasterRemarks, formField.getValidationMessage());
                    contentValues.put(DatabaseSchema.responseMasterListId, formField.getFlags());
                    if(!formField.getHint().contentEquals("")) {
                        InspectionDao.getInstance().saveRadioRecord(DatabaseSchema.responseMasterTable, contentValues);
                    }
                    initResponseIds(formField.getSortOrder(), formField.getHint());
                } catch (Exception e) {
                    ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                }
                break;

            // Location answer: latitude and longitude text joined with "::".
            case 12:
                formField.setSortOrder(fieldData.getSequence());
                formField.setFieldId(fieldData.getSize());
                formField.setLabel(uniqueId);
                LinearLayout layout_geoLocation = (LinearLayout) mainViewLayout.findViewWithTag("GEO_"+fieldData.getSequence());
                TextView editText_lat_location= (TextView) layout_geoLocation.findViewById(R.id.textresponselat);
                TextView editText_long_location= (TextView) layout_geoLocation.findViewById(R.id.textresponselong);
                // For example "12.97" and "77.59" give "12.97::77.59". With both views empty the
                // result is "::", which is not empty, so a row is written even when no position
                // has been shown.
                String response_geolocation = editText_lat_location.getText().toString().trim() + "::" + editText_long_location.getText().toString().trim();
                formField.setHint(response_geolocation);
                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DatabaseSchema.responseMasterFormId, formField.getFieldId());
                    contentValues.put(DatabaseSchema.responseMasterProposerId, formField.getLabel());
                    contentValues.put(DatabaseSchema.responseMasterFieldId, formField.getSortOrder());
                    contentValues.put(DatabaseSchema.responseMasterResponse, formField.getHint());
                    contentValues.put(DatabaseSchema.responseMasterRemarks, formField.getValidationMessage());
                    contentValues.put(DatabaseSchema.responseMasterListId, formField.getFlags());
                    if(!formField.getHint().contentEquals("")) {
                        InspectionDao.getInstance().saveRadioRecord(DatabaseSchema.responseMasterTable, contentValues);
                    }
                    initResponseIds(formField.getSortOrder(), formField.getHint());
                } catch (Exception e) {
                    ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                }
                break;

            // Table question whose cells are saved one by one through QuestionWidgetHelper. The
            // table layout lookup is outside the try, so an absent "STable_" layout throws out of
            // this method.
            case 9:
                TableLayout responseTableLayout = (TableLayout) ((LinearLayout) mainViewLayout.findViewWithTag("STable_"+fieldData.getSequence())).findViewById(R.id.table_layout);
                try {
                    // Only the first record returned for this sequence is used; a null or empty
                    // result saves nothing.
                    List<SectionRecord> sectionRecords = InspectionDao.getInstance().getFieldFromFieldMasterUsingFieldId(fieldData.getSequence());
                    if(sectionRecords != null && sectionRecords.size() >0) {
                        SectionRecord parentField = sectionRecords.get(0);
                        // isVisible and isExpanded pick one of three loops: both true, only
                        // expanded, or only visible; with both false no cell is saved.
                        if(parentField.isVisible() && parentField.isExpanded()) {
                            int totalSections = parentField.getEndColumn();
                            int totalRows = parentField.getStartColumn();
                            // Rows run 1 to getStartColumn() and columns 0 to getEndColumn() - 1,
                            // with the cell looked up by column j; for example getStartColumn() 2
                            // and getEndColumn() 3 give six saveResponse calls, one per (i, j),
                            // wherever a cell is found.
                            for (int i = 1; i <= totalRows; i++) {
                                for (int j = 0; j < totalSections; j++) {
                                    // Only the first matching cell is used; its field is then
                                    // looked up by id, and when none matches, null is passed on to
                                    // QuestionWidgetHelper.
                                    List<Cell> cells = InspectionDao.getInstance().getColumnIndexFromTableFieldAttribute(parentField.getStartRow(), j);
                                    if(cells != null && cells.size()>0) {
                                        Cell cell = cells.get(0);
                                        List<ImageInfo> cells1 = InspectionDao.getInstance().getFieldById(cell.getFieldId());
                                        ImageInfo f = null;
                                        if(cells1 != null && cells1.size() > 0)
                                            f = cells1.get(0);
                                        QuestionWidgetHelper w = new QuestionWidgetHelper(context, f,i,j,0);
                                        // Each call passes the table layout, the cell's attribute
                                        // and the parent's getEndRow(); the helper receives row i
                                        // and column j at construction.
                                        w.saveResponse(f, responseTableLayout, cell.getAttribute(), parentField.getEndRow());
                                    }
                                }
                            }
                        } else if(parentField.isExpanded()) {
                            int totalSections = parentField.getEndColumn();
                            int rowIndex = parentField.getIndex();
                            // In the expanded-only case the row count comes from getIndex()
                            // instead of getStartColumn(), with the same column range and
                            // column-based cell lookup.
                            for (int i = 1; i <= rowIndex; i++) {
                                for (int j = 0; j < totalSections; j++) {
                                    List<Cell> cells = InspectionDao.getInstance().getColumnIndexFromTableFieldAttribute(parentField.getStartRow(), j);
                                    if(cells != null && cells.size()>0) {
                                        Cell cell = cells.get(0);
                                        List<ImageInfo> cells1 = InspectionDao.getInstance().getFieldById(cell.getFieldId());
                                        ImageInfo f = null;
                                        if(cells1 != null && cells1.size() > 0)
                                            f = cells1.get(0);
                                        QuestionWidgetHelper w = new QuestionWidgetHelper(context, f,i,j,0);
                                        if(parentField.getStartRow() == 9){
                                            Log.v("","");
                                        }
                                        w.saveResponse(f, responseTableLayout, cell.getAttribute(), parentField.getEndRow());
                                    }
                                }
                            }
                        } else if(parentField.isVisible()) {
                            // In the visible-only case columns run 1 to getCount() and the cell is
                            // looked up by row i, so within one row every j reuses the same cell
                            // and only the helper's column argument changes.
                            int totalSections = parentField.getCount();
                            int totalRows = parentField.getStartColumn();
                            for (int i = 1; i <= totalRows; i++) {
                                for (int j = 1; j <= totalSections; j++) {
                                    List<Cell> cells = InspectionDao.getInstance().getRowIndexFromTableFieldAttribute(parentField.getStartRow(), i);
                                    if(cells != null && cells.size()>0) {
                                        Cell cell = cells.get(0);
                                        List<ImageInfo> cells1 = InspectionDao.getInstance().getFieldById(cell.getFieldId());
                                        ImageInfo f = null;
                                        if(cells1 != null && cells1.size() > 0)
                                            f = cells1.get(0);
                                        QuestionWidgetHelper w = new QuestionWidgetHelper(context, f,i,j,0);
                                        w.saveResponse(f, responseTableLayout, cell.getAttribute(), parentField.getEndRow());
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                }
                break;

            // Signature: the drawn image is saved as a JPEG file and recorded in both the
            // image-map and response-master tables. All of it is inside the try, so any failure,
            // including a drawable that is not a BitmapDrawable, is logged and nothing after that
            // step runs.
            case 4:
                try {
                    ImageView imageView = (ImageView) ((LinearLayout)mainViewLayout.findViewWithTag("Signature_"+fieldData.getSequence())).findViewById(R.id.Signatureimageview);
                    Bitmap imageData = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
                    byte[] bitmapData = EvidensApplication.folderHelper.bitmapToJpegBytes(imageData);
                    // The file name is the field's getPath() plus ".jpg".
                    String Imagepath = fieldData.getPath() + ".jpg";

                    // The directory argument is taken from the static
                    // SignatureDialogFragment.signatureFile, so that file must already be set when
                    // this branch runs.
                    File file = EvidensApplication.folderHelper.createFileWithBytes(Imagepath, SignatureDialogFragment.signatureFile.getAbsolutePath(), bitmapData);
                    // Strips the characters < / ? : | > * and double quote from the name used in
                    // the response row; for example "a/b:c.jpg" becomes "abc.jpg". The image-map
                    // row keeps the created file's absolute path unchanged.
                    Imagepath = Imagepath.replaceAll("[</?:|\\>*\"]", "");

                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DatabaseSchema.fieldImageProposerId, uniqueId);
                    contentValues.put(DatabaseSchema.fieldImageFieldId, fieldData.getSequence());
                    contentValues.put(DatabaseSchema.fieldImagePath, file.getAbsolutePath());
                    // The count is fixed at 1, and this image-map insert runs on every save of the
                    // branch without any check.
                    contentValues.put(DatabaseSchema.fieldImageCount, 1);
                    InspectionDao.getInstance().insertRecord(DatabaseSchema.fieldImageNameMapTable, contentValues);

                    ContentValues content = new ContentValues();
                    content.put(DatabaseSchema.responseMasterFieldId, fieldData.getSequence());
                    content.put(DatabaseSchema.responseMasterProposerId, uniqueId);
                    content.put(DatabaseSchema.responseMasterResponse, Imagepath);
                    // List id and marked flag are both 0 for signatures, and the same cleaned name
                    // goes into both response and remarks.
                    content.put(DatabaseSchema.responseMasterListId, 0);
                    content.put(DatabaseSchema.responseMasterIsMarked, 0);
                    content.put(DatabaseSchema.responseMasterFormId, InspectionDao.getInstance().getSurveyId());
                    content.put(DatabaseSchema.responseMasterRemarks, Imagepath);
                    InspectionDao.getInstance().saveRadioRecord(DatabaseSchema.responseMasterTable, content);
                }catch (Exception e) {
                    ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                }
                break;

            // Single photo answer. Work happens only while containerImageFlag reads "New"; after
            // the image-map insert the flag becomes "Existing", so a later save of the same widget
            // skips the whole block.
            case 16:
                formField.setSortOrder(fieldData.getSequence());
                formField.setFieldId(fieldData.getSize());
                formField.setLabel(uniqueId);
                LinearLayout layout_image = (LinearLayout) mainViewLayout.findViewWithTag("Image_"+fieldData.getSequence());
                try {
                    TextView containerFlag = (TextView) layout_image.findViewById(R.id.containerImageFlag);
                    if(containerFlag.getText().toString().equals("New")) {
                        TextView containerName = (TextView) layout_image.findViewById(R.id.containerImageName);
                        ContentValues values = new ContentValues();
                        values.put(DatabaseSchema.fieldImageProposerId, uniqueId);
                        values.put(DatabaseSchema.fieldImageFieldId, fieldData.getSequence());
                        values.put(DatabaseSchema.fieldImageCount, 1);
                        // newPath is the name text itself, so the stored path and the TextView
                        // keep the name already shown in the widget.
                        String newPath = containerName.getText().toString();
                        values.put(DatabaseSchema.fieldImagePath, newPath);
                        EvidensApplication.folderHelper.renameFile(containerName.getText().toString(), newPath);
                        InspectionDao.getInstance().insertRecord(DatabaseSchema.fieldImageNameMapTable, values);
                        containerName.setText(newPath);
                        containerFlag.setText("Existing");
                        TextView tagName = (TextView) layout_image.findViewById(R.id.tagname_camera);
                        String data = tagName.getText().toString();
                        // The tag text, cleaned of < / ? : | > * and double quote, becomes the
                        // response; an empty tag skips the response row but not the coordinate
                        // update below.
                        data = data.replaceAll("[</?:|\\>*\"]", "");
                        formField.setHint(data);
                        TextView latLon = (TextView) layout_image.findViewById(R.id.containerImageLatLon);
                        String latlonStr = latLon.getText().toString();
                        // Expects "lat,lon"; for example "12.9,77.6" gives "12.9" and "77.6". Text
                        // without a comma throws at the next index, after the image-map insert and
                        // flag change above have already happened.
                        String[] latitudeLongitude = latlonStr.split(",");
                        String lat = latitudeLongitude[0];
                        String lon = latitudeLongitude[1];
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(DatabaseSchema.responseMasterFormId, formField.getFieldId());
                        contentValues.put(DatabaseSchema.responseMasterProposerId, formField.getLabel());
                        contentValues.put(DatabaseSchema.responseMasterFieldId, formField.getSortOrder());
                        contentValues.put(DatabaseSchema.responseMasterResponse, formField.getHint());
                        // Remarks hold the last path segment; for example "/sd/ins/img_3.jpg"
                        // gives "img_3.jpg", and a path without "/" is kept whole.
                        String[] imageRespName =  newPath.split("/");
                        String imageResp = imageRespName[imageRespName.length-1];

                        contentValues.put(DatabaseSchema.responseMasterRemarks, imageResp);
                        contentValues.put(DatabaseSchema.responseMasterListId, formField.getFlags());
                        if(!formField.getHint().contentEquals("")) {
                            InspectionDao.getInstance().saveCheckListRecord(DatabaseSchema.responseMasterTable, contentValues);
                        }
                        initResponseIds(formField.getSortOrder(), formField.getHint());
                        // Coordinates are parsed only here, after the response row is saved;
                        // non-numeric text throws NumberFormatException into the catch and leaves
                        // the row in place.
                        InspectionDao.getInstance().updateFieldImage(formField.getSortOrder(), formField.getLabel(), null, Double.parseDouble(lat), Double.parseDouble(lon));
                    }
                }catch (Exception e) {
                    ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                }
                break;

            // Multiple media answer. Each child of mediacontainer whose flag reads "New" is
            // numbered, renamed, recorded in the image-map table, marked "Existing" and written as
            // its own response row with coordinates.
            case 15:
                formField.setSortOrder(fieldData.getSequence());
                formField.setFieldId(fieldData.getSize());
                formField.setLabel(uniqueId);
                LinearLayout layout_media = (LinearLayout) mainViewLayout.findViewWithTag("Media_"+fieldData.getSequence());
                EditText tagView = (EditText) layout_media.findViewById(R.id.tagname);
                try {
                    LinearLayout containerLayoutMedia = (LinearLayout) layout_media.findViewById(R.id.mediacontainer);
                    // Numbering starts at the stored max count for this question and goes up by
                    // one per new item; items already "Existing" do not use a number.
                    int totalCount = InspectionDao.getInstance().getMaxFieldCount(fieldData.getSequence());
                    for (int i = 0; i < containerLayoutMedia.getChildCount(); i++) {
                        View perItem = containerLayoutMedia.getChildAt(i);
                        TextView containerMediaFlag = (TextView) perItem.findViewById(R.id.containerMediaFlag);
                        if(containerMediaFlag.getText().toString().equals("New")) {
                            TextView containerMediaName = (TextView) perItem.findViewById(R.id.containerMediaName);
                            ContentValues v = new ContentValues();
                            v.put(DatabaseSchema.fieldImageProposerId, uniqueId);
                            v.put(DatabaseSchema.fieldImageFieldId, fieldData.getSequence());
                            // The first "@digits@" marker in the name, including an empty "@@", is
                            // replaced by the count; for example with a start count of 3,
                            // "/m/f_@0@.jpg" and "/m/f_@0@.mp4" become "/m/f_3.jpg" and
                            // "/m/f_4.mp4". A name with no marker keeps its path.
                            String newMediaPath = containerMediaName.getText().toString().replaceFirst("@[0-9]*@", totalCount+"");
                            v.put(DatabaseSchema.fieldImagePath, newMediaPath);
                            v.put(DatabaseSchema.fieldImageCount, totalCount);
                            EvidensApplication.folderHelper.renameFile(containerMediaName.getText().toString(), newMediaPath);
                            InspectionDao.getInstance().insertRecord(DatabaseSchema.fieldImageNameMapTable, v);
                            containerMediaName.setText(newMediaPath);
                            containerMediaFlag.setText("Existing");
                            TextView tagName = (TextView) perItem.findViewById(R.id.tagname_preview);
                            String data = tagName.getText().toString();
                            data = data.replaceAll("[</?:|\\>*\"]", "");
                            formField.setHint(data);
                            TextView latLon = (TextView) perItem.findViewById(R.id.containerMediaLatLon);
                            String[] latitudeLongitude = latLon.getText().toString().split(",");
                            String lat = latitudeLongitude[0];
                            String lon = latitudeLongitude[1];
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(DatabaseSchema.responseMasterFormId, formField.getFieldId());
                            contentValues.put(DatabaseSchema.responseMasterProposerId, formField.getLabel());
                            contentValues.put(DatabaseSchema.responseMasterFieldId, formField.getSortOrder());
                            contentValues.put(DatabaseSchema.responseMasterResponse, formField.getHint());
                            String[] imageRespName = newMediaPath.split("/");
                            String imageResp = imageRespName[imageRespName.length-1];
                            contentValues.put(DatabaseSchema.responseMasterRemarks, imageResp);
                            // The list id is the same count used in the file name, which ties the
                            // response row to its image-map row.
                            contentValues.put(DatabaseSchema.responseMasterListId, totalCount);
                            if(!formField.getHint().contentEquals("")) {
                                InspectionDao.getInstance().saveCheckListRecord(DatabaseSchema.responseMasterTable, contentValues);
                            }
                            initResponseIds(formField.getSortOrder(), formField.getHint());
                            InspectionDao.getInstance().updateFieldImage(formField.getSortOrder(), formField.getLabel(), null, Double.parseDouble(lat), Double.parseDouble(lon));
                            // Incremented only after the item's writes, so a throw mid-loop stops
                            // the remaining items and leaves the ones already handled marked
                            // "Existing".
                            totalCount++;
                        }
                    }
                }catch (Exception e) {
                    ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                }
                break;

            // Media with an on/off switch. The switch state is stored in the remarks column of
            // each new item's row; when it reads "false", the stored images and responses for this
            // question are deleted first, and new items in the container are still processed
            // afterwards.
            case 14:
                formField.setSortOrder(fieldData.getSequence());
                formField.setFieldId(fieldData.getSize());
                formField.setLabel(uniqueId);
                LinearLayout layout_mediaToggle = (LinearLayout) mainViewLayout.findViewWithTag("MediaSwitch_"+fieldData.getSequence());
                StyleSwitch switchBtnMedia = (StyleSwitch) layout_mediaToggle.findViewById(R.id.styleswitch);
                formField.setValidationMessage(switchBtnMedia.getSwitchState());
                // Declared at switch-body scope after the index-15 branch, whose
                // containerLayoutMedia lives only inside its own try block, so the names do not
                // clash.
                LinearLayout containerLayoutMedia = (LinearLayout) layout_mediaToggle.findViewById(R.id.mediacontainer);
                try {
                    // equalsIgnoreCase, so "False" and "FALSE" also trigger the delete; any other
                    // state keeps existing rows.
                    if(switchBtnMedia.getSwitchState().equalsIgnoreCase("false")){
                        InspectionDao.getInstance().deleteImageDataByFieldId(fieldData.getSequence(), uniqueId);
                        InspectionDao.getInstance().deleteResponseDataByFieldId(fieldData.getSequence(), uniqueId);
                    }
                    int totalCount = InspectionDao.getInstance().getMaxFieldCount(fieldData.getSequence());
                    for (int i = 0; i < containerLayoutMedia.getChildCount(); i++) {
                        View perItem = containerLayoutMedia.getChildAt(i);
                        TextView containerMediaFlag = (TextView) perItem.findViewById(R.id.containerMediaFlag);
                        if (containerMediaFlag.getText().toString().equals("New")) {
                            TextView containerMediaName = (TextView) perItem.findViewById(R.id.containerMediaName);
                            ContentValues v = new ContentValues();
                            v.put(DatabaseSchema.fieldImageProposerId, uniqueId);
                            v.put(DatabaseSchema.fieldImageFieldId, fieldData.getSequence());
                            // Same numbering as the index-15 branch: the first "@digits@" marker
                            // becomes the running count, starting from the stored max count.
                            String newMediaPath = containerMediaName.getText().toString().replaceFirst("@[0-9]*@", totalCount + "");
                            v.put(DatabaseSchema.fieldImagePath, newMediaPath);
                            v.put(DatabaseSchema.fieldImageCount, totalCount);
                            EvidensApplication.folderHelper.renameFile(containerMediaName.getText().toString(), newMediaPath);
                            InspectionDao.getInstance().insertRecord(DatabaseSchema.fieldImageNameMapTable, v);
                            containerMediaName.setText(newMediaPath);
                            containerMediaFlag.setText("Existing");
                            TextView tagName = (TextView) perItem.findViewById(R.id.tagname_preview);
                            String data = tagName.getText().toString();
                            data = data.replaceAll("[</?:|\\>*\"]", "");
                            formField.setHint(data);
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(DatabaseSchema.responseMasterFormId, formField.getFieldId());
                            contentValues.put(DatabaseSchema.responseMasterProposerId, formField.getLabel());
                            contentValues.put(DatabaseSchema.responseMasterFieldId, formField.getSortOrder());
                            contentValues.put(DatabaseSchema.responseMasterResponse, formField.getHint());
                            contentValues.put(DatabaseSchema.responseMasterRemarks, formField.getValidationMessage());
                            // No coordinates are read or updated for items in this branch.
                            contentValues.put(DatabaseSchema.responseMasterListId, totalCount);
                            if (!formField.getHint().contentEquals("")) {
                                InspectionDao.getInstance().saveCheckListRecord(DatabaseSchema.responseMasterTable, contentValues);
                            }
                            initResponseIds(formField.getSortOrder(), formField.getHint());
                            totalCount++;
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                }
                break;

            // Single audio answer handled like the photo branch, with its own view ids and the tag
            // "Audio_" plus the sequence: only a "New" flag triggers the writes, and the flag
            // becomes "Existing" once the image-map row is inserted.
            case 29:
                formField.setSortOrder(fieldData.getSequence());
                formField.setFieldId(fieldData.getSize());
                formField.setLabel(uniqueId);
                LinearLayout layout_audio = (LinearLayout) mainViewLayout.findViewWithTag("Audio_"+fieldData.getSequence());
                try {
                    TextView containerFlag = (TextView) layout_audio.findViewById(R.id.containerAudioFlag);
                    if(containerFlag.getText().toString().equals("New")) {
                        TextView containerName = (TextView) layout_audio.findViewById(R.id.containerAudioName);
                        ContentValues values = new ContentValues();
                        values.put(DatabaseSchema.fieldImageProposerId, uniqueId);
                        values.put(DatabaseSchema.fieldImageFieldId, fieldData.getSequence());
                        values.put(DatabaseSchema.fieldImageCount, 1);
                        String newPath = containerName.getText().toString();
                        values.put(DatabaseSchema.fieldImagePath, newPath);
                        EvidensApplication.folderHelper.renameFile(containerName.getText().toString(), newPath);
                        InspectionDao.getInstance().insertRecord(DatabaseSchema.fieldImageNameMapTable, values);
                        containerName.setText(newPath);
                        containerFlag.setText("Existing");

                        TextView tagName = (TextView) layout_audio.findViewById(R.id.tagname_audio);
                        String data = tagName.getText().toString();
                        data = data.replaceAll("[</?:|\\>*\"]", "");
                        formField.setHint(data);

                        TextView latLon = (TextView) layout_audio.findViewById(R.id.containerAudioLatLon);
                        String latlonStr = latLon.getText().toString();
                        // Same "lat,lon" format as the photo branch; text without a comma throws
                        // at the second index after the image-map insert.
                        String[] latitudeLongitude = latlonStr.split(",");

                        String lat = latitudeLongitude[0];
                        String lon = latitudeLongitude[1];

                        ContentValues contentValues = new ContentValues();
                        contentValues.put(DatabaseSchema.responseMasterFormId, formField.getFieldId());
                        contentValues.put(DatabaseSchema.responseMasterProposerId, formField.getLabel());
                        contentValues.put(DatabaseSchema.responseMasterFieldId, formField.getSortOrder());
                        contentValues.put(DatabaseSchema.responseMasterListId, formField.getFlags());
                        contentValues.put(DatabaseSchema.responseMasterResponse, formField.getHint());

                        String[] imageRespName =  newPath.split("/");
                        String imageResp = imageRespName[imageRespName.length-1];

                        contentValues.put(DatabaseSchema.responseMasterRemarks, imageResp);
                        if(!formField.getHint().contentEquals("")) {
                            InspectionDao.getInstance().saveCheckListRecord(DatabaseSchema.responseMasterTable, contentValues);
                        }
                        initResponseIds(formField.getSortOrder(), formField.getHint());
                        InspectionDao.getInstance().updateFieldImage(formField.getSortOrder(), formField.getLabel(), null, Double.parseDouble(lat), Double.parseDouble(lon));
                    }
                }catch (Exception e) {
                    ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                }
                break;

            // Single video answer, handled like the audio and photo branches with the "Video_" tag
            // and the containerVideo views.
            case 18:
                formField.setSortOrder(fieldData.getSequence());
                formField.setFieldId(fieldData.getSize());
                formField.setLabel(uniqueId);
                LinearLayout layout_video = (LinearLayout) mainViewLayout.findViewWithTag("Video_"+fieldData.getSequence());
                try {
                    TextView containerFlag = (TextView) layout_video.findViewById(R.id.containerVideoFlag);
                    if(containerFlag.getText().toString().equals("New")) {
                        TextView containerName = (TextView) layout_video.findViewById(R.id.containerVideoName);
                        ContentValues values = new ContentValues();
                        values.put(DatabaseSchema.fieldImageProposerId, uniqueId);
                        values.put(DatabaseSchema.fieldImageFieldId, fieldData.getSequence());
                        values.put(DatabaseSchema.fieldImageCount, 1);
                        String newPath = containerName.getText().toString();
                        values.put(DatabaseSchema.fieldImagePath, newPath);
                        EvidensApplication.folderHelper.renameFile(containerName.getText().toString(), newPath);
                        InspectionDao.getInstance().insertRecord(DatabaseSchema.fieldImageNameMapTable, values);
                        containerName.setText(newPath);
                        containerFlag.setText("Existing");
                        TextView tagName = (TextView) layout_video.findViewById(R.id.tagname_video);
                        String data = tagName.getText().toString();
                        data = data.replaceAll("[</?:|\\>*\"]", "");
                        formField.setHint(data);

                        TextView latLon = (TextView) layout_video.findViewById(R.id.containerVideoLatLon);
                        String latlonStr = latLon.getText().toString();
                        String[] latitudeLongitude = latlonStr.split(",");

                        String lat = latitudeLongitude[0];
                        String lon = latitudeLongitude[1];

                        ContentValues contentValues = new ContentValues();
                        contentValues.put(DatabaseSchema.responseMasterFormId, formField.getFieldId());
                        contentValues.put(DatabaseSchema.responseMasterProposerId, formField.getLabel());
                        contentValues.put(DatabaseSchema.responseMasterFieldId, formField.getSortOrder());
                        contentValues.put(DatabaseSchema.responseMasterListId, formField.getFlags());
                        contentValues.put(DatabaseSchema.responseMasterResponse, formField.getHint());

                        String[] imageRespName =  newPath.split("/");
                        String imageResp = imageRespName[imageRespName.length-1];
                        contentValues.put(DatabaseSchema.responseMasterRemarks, imageResp);
                        if(!formField.getHint().contentEquals("")) {
                            InspectionDao.getInstance().saveCheckListRecord(DatabaseSchema.responseMasterTable, contentValues);
                        }
                        initResponseIds(formField.getSortOrder(), formField.getHint());
                        InspectionDao.getInstance().updateFieldImage(formField.getSortOrder(), formField.getLabel(), null, Double.parseDouble(lat), Double.parseDouble(lon));
                    }
                } catch (Exception e) {
                    ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                }
                break;

            // Image set answer whose pending state lives as serialized text in the TextView with
            // id image. Each parsed entry is stored in the image-map table, its marked copy
            // renamed when it has one, and marked done in MarkerDao; then response rows are
            // written for the question's stored images and the cleared list is serialized back
            // into the TextView.
            case 31:
                formField.setSortOrder(fieldData.getSequence());
                formField.setFieldId(fieldData.getSize());
                formField.setLabel(uniqueId);
                LinearLayout layout_rotator = (LinearLayout) mainViewLayout.findViewWithTag("ImageRotator_"+fieldData.getSequence());
                TextView tagTextView = (TextView) layout_rotator.findViewById(R.id.tagname_imageRotator);
                TextView containerName = (TextView) layout_rotator.findViewById(R.id.image);
                // The list is read before the try, so the records here reflect the TextView at the
                // start of this save.
                ArrayList<ImageData> imageList = parseListData(containerName.getText().toString());
                String imageRotatorResponseValue = tagTextView.getText().toString();
                // The tag text, cleaned of < / ? : | > * and double quote, is what decides below
                // whether any response row is written.
                String strImageResponseValue = imageRotatorResponseValue.replaceAll("[</?:|\\>*\"]", "");
                formField.setHint(strImageResponseValue);
                MarkerDao markerDao = null;
                try {
                    // Obtained through getInstance, opened once for the whole loop and closed in
                    // finally; renameTempMedia uses its own separate DAO at the same time.
                    markerDao = MarkerDao.getInstance(context);
                    markerDao.openDatabase();
                    for (int i = 0; i < imageList.size(); i++) {
                        String selectQuery = "SELECT * FROM "+DatabaseSchema.fieldImageNameMapTable+" WHERE "+ DatabaseSchema.fieldImageProposerId +" = '"+formField.getLabel()+"'  AND "+DatabaseSchema.fieldImageFieldId+" = "+imageList.get(i).getFieldId() + " AND "+DatabaseSchema.fieldImageCount+" = "+ imageList.get(i).getCount();
                        String whereClause = DatabaseSchema.fieldImageProposerId +" = '"+formField.getLabel()+"'  AND "+DatabaseSchema.fieldImageFieldId+" = "+imageList.get(i).getFieldId() + " AND "+DatabaseSchema.fieldImageCount+" = "+ imageList.get(i).getCount();
                        // Both the select and where strings above filter on proposer, field id and
                        // count, and insertIntoTable receives them with these values; the
                        // marked-path column takes the entry's temp marked path and the temp
                        // column is cleared.
                        ContentValues values = new ContentValues();
                        values.put(DatabaseSchema.fieldImageProposerId, formField.getLabel());
                        values.put(DatabaseSchema.fieldImageFieldId, imageList.get(i).getFieldId());
                        values.put(DatabaseSchema.fieldImagePath, imageList.get(i).getImagePath());
                        values.put(DatabaseSchema.fieldImageMarkedImagePath, imageList.get(i).getTempMarkedImagePath());
                        values.put(DatabaseSchema.fieldImageCount, imageList.get(i).getCount());
                        values.put(DatabaseSchema.fieldImageTempMarkedImagePath, "");
                        InspectionDao.getInstance().insertIntoTable(DatabaseSchema.fieldImageNameMapTable, values, whereClause, selectQuery);
                        // Only entries with a non-empty marked path are renamed;
                        // getMarkedImagePath must not be null here, or equals throws into the
                        // catch.
                        if(!imageList.get(i).getMarkedImagePath().equals("")) {
                            renameTempMedia(imageList.get(i));
                        }
                        // Called for every entry, renamed or not, with the temp marked path as it
                        // stands.
                        markerDao.markImageAsDone(imageList.get(i).getTempMarkedImagePath());
                    }

                    // Response rows are built from getImagesByFieldIdAndPath for this question and
                    // proposer, not from the parsed list.
                    List<ImageData> images = InspectionDao.getInstance().getImagesByFieldIdAndPath(fieldData.getSequence(), uniqueId);
                    if(!images.isEmpty()) {
                        for (int i = 0; i < images.size(); i++) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(DatabaseSchema.responseMasterFormId, formField.getFieldId());
                            contentValues.put(DatabaseSchema.responseMasterProposerId, formField.getLabel());
                            contentValues.put(DatabaseSchema.responseMasterFieldId, formField.getSortOrder());
                            String[] nameTemp = images.get(i).getImagePath().split("/");
                            // Response is the last segment of the stored image path, for example
                            // "/x/y/r_2.jpg" gives "r_2.jpg", and the list id is that image's
                            // count.
                            contentValues.put(DatabaseSchema.responseMasterResponse, nameTemp[nameTemp.length - 1]);
                            contentValues.put(DatabaseSchema.responseMasterListId, images.get(i).getCount());
                            if(images.get(i).getTempMarkedImagePath() != null && !images.get(i).getTempMarkedImagePath().contentEquals("")){
                                contentValues.put(DatabaseSchema.responseMasterIsMarked, 1);
                                contentValues.put(DatabaseSchema.responseMasterRemarks, "Marked");
                            }
                            String[] strNameTemp = strImageResponseValue.split("/");
                            contentValues.put(DatabaseSchema.responseMasterRemarks, strNameTemp[strNameTemp.length - 1]);
                            // An empty tag skips every response row, while the image-map writes
                            // above have already happened.
                            if(!formField.getHint().contentEquals("")) {
                                InspectionDao.getInstance().saveCheckListRecord(DatabaseSchema.responseMasterTable, contentValues);
                            }
                        }
                    }

                    initResponseIds(formField.getSortOrder(), formField.getHint());
                    // Temp paths are cleared in memory and the list is serialized back, so the
                    // next save of this widget sees no temp marked path for these entries.
                    for (int i = 0; i < imageList.size(); i++) {
                        imageList.get(i).setTempMarkedImagePath("");
                    }
                    containerName.setText(serializeListData(imageList));
                }catch (Exception e) {
                    ErrorLogger.reportException(e, getClass().getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": widget", null, "Error");
                }finally {
                    if (markerDao!= null) {
                        markerDao.close();
                    }
                }
                break;

            // Single marked image: the first entry parsed from containerImgMarkingdata is stored
            // in the image-map table, its marked copy renamed and marked done, one response row is
            // written, and the cleared entry is serialized back.
            case 28:
                formField.setSortOrder(fieldData.getSequence());
                formField.setFieldId(fieldData.getSize());
                formField.setLabel(uniqueId);
                LinearLayout layout_imgMarking = (LinearLayout) mainViewLayout.findViewWithTag("ImageMark_"+fieldData.getSequence());
                TextView tagName = (TextView) layout_imgMarking.findViewById(R.id.tagname_camera_marker);
                TextView containerName_imgMarking = (TextView) layout_imgMarking.findViewById(R.id.containerImgMarkingdata);
                ArrayList<ImageData> alImageData = parseListData(containerName_imgMarking.getText().toString());
                String data = tagName.getText().toString();
                data = data.replaceAll("[</?:|\\>*\"]", "");
                formField.setHint(data);
                TextView latLon;
                latLon = (TextView) layout_imgMarking.findViewById(R.id.containerImgMarkingLatLon);
                String latlonStr = latLon.getText().toString();
                String[] latitudeLongitude = latlonStr.split(",");
                // Defaults used when the coordinate text has fewer than two parts. For example
                // "12.9" leaves lat "12.9" and lon "0"; an empty text sets lat to "" and keeps lon
                // "0".
                String lat = "0";
                String lon = "0";
                try {
                    lat = latitudeLongitude[0];
                    lon = latitudeLongitude[1];
                }catch (Exception e){
                    // Only printed; an index failure here does not stop the save.
                    e.printStackTrace();
                }
                MarkerDao markerDao_imgMarking = null;
                try {
                    // Only the first parsed entry is used; later entries in the list are ignored
                    // by this branch.
                    String selectQuery = "SELECT * FROM "+DatabaseSchema.fieldImageNameMapTable+" WHERE "+ DatabaseSchema.fieldImageProposerId +" = '"+formField.getLabel()+"'  AND "+DatabaseSchema.fieldImageFieldId+" = "+alImageData.get(0).getFieldId() + " AND "+DatabaseSchema.fieldImageCount+" = "+ alImageData.get(0).getCount();
                    String whereClause = DatabaseSchema.fieldImageProposerId +" = '"+formField.getLabel()+"'  AND "+DatabaseSchema.fieldImageFieldId+" = "+alImageData.get(0).getFieldId() + " AND "+DatabaseSchema.fieldImageCount+" = "+ alImageData.get(0).getCount();
                    ContentValues values = new ContentValues();
                    values.put(DatabaseSchema.fieldImageProposerId, formField.getLabel());
                    values.put(DatabaseSchema.fieldImageFieldId, alImageData.get(0).getFieldId());
                    values.put(DatabaseSchema.fieldImagePath, alImageData.get(0).getImagePath());
                    // The marked path column takes the temp marked path with every "temp_"
                    // removed, for example "/m/temp_a.jpg" gives "/m/a.jpg";
                    // getTempMarkedImagePath must not be null.
                    values.put(DatabaseSchema.fieldImageMarkedImagePath, alImageData.get(0).getTempMarkedImagePath().replace("temp_", ""));
                    values.put(DatabaseSchema.fieldImageTempMarkedImagePath, "");
                    values.put(DatabaseSchema.fieldImageCount, alImageData.get(0).getCount());
                    InspectionDao.getInstance().insertIntoTable(DatabaseSchema.fieldImageNameMapTable, values, whereClause, selectQuery);
                    markerDao_imgMarking = MarkerDao.getInstance(context);
                    markerDao_imgMarking.openDatabase();
                    // Runs after the image-map write, while this branch's own DAO is open;
                    // renameTempMedia opens and closes a separate MarkerDao.
                    renameTempMedia(alImageData.get(0));
                    // Marked done under the name without "temp_", while the index-31 branch passes
                    // the temp path unchanged.
                    markerDao_imgMarking.markImageAsDone(alImageData.get(0).getTempMarkedImagePath().replace("temp_", ""));
                    List<ImageData> image = InspectionDao.getInstance().getImagesByFieldIdAndPath(fieldData.getSequence(), uniqueId);
                    if (!image.isEmpty()) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(DatabaseSchema.responseMasterFormId, formField.getFieldId());
                        contentValues.put(DatabaseSchema.responseMasterProposerId, formField.getLabel());
                        contentValues.put(DatabaseSchema.responseMasterFieldId, formField.getSortOrder());
                        contentValues.put(DatabaseSchema.responseMasterResponse, formField.getHint());
                        try {
                            List<ImageData> images = InspectionDao.getInstance().getImagesByFieldIdAndPath(formField.getSortOrder(), uniqueId);
                            if (images != null && images.size() > 0) {
                                ImageData imageData = images.get(0);
                                String[] strNameTemp;
                                // The remarks take the file name of the temp marked path when one
                                // is stored, else of the image path; for example "/m/a.jpg" gives
                                // "a.jpg".
                                if (imageData.getTempMarkedImagePath() != null && imageData.getTempMarkedImagePath().length() > 0) {
                                    strNameTemp = imageData.getTempMarkedImagePath().split("/");
                                    contentValues.put(DatabaseSchema.responseMasterRemarks, strNameTemp[strNameTemp.length - 1]);
                                } else {
                                    strNameTemp = imageData.getImagePath().split("/");
                                    contentValues.put(DatabaseSchema.responseMasterRemarks, strNameTemp[strNameTemp.length - 1]);
                                }
                            }
                        } catch (Exception e) {
                            ErrorLogger.reportException(e, getClass().getSimpleName());
                            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": widget", null, "Error");
                        }
                        // List id is fixed at 1 for this single-image widget.
                        contentValues.put(DatabaseSchema.responseMasterListId, 1);
                        if (!formField.getHint().contentEquals("")) {
                            InspectionDao.getInstance().saveCheckListRecord(DatabaseSchema.responseMasterTable, contentValues);
                        }
                    }
                    initResponseIds(formField.getSortOrder(), formField.getHint());
                    alImageData.get(0).setTempMarkedImagePath("");
                    containerName_imgMarking.setText(serializeListData(alImageData));
                    // Coordinates are parsed last, so a value that is not a number throws only
                    // after the response row and the serialized text are updated.
                    InspectionDao.getInstance().updateFieldImage(formField.getSortOrder(), formField.getLabel(), null, Double.parseDouble(lat), Double.parseDouble(lon));
                } catch (Exception e) {
                    ErrorLogger.reportException(e, getClass().getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": widget", null, "Error");
                } finally {
                    if (markerDao_imgMarking!= null) {
                        markerDao_imgMarking.close();
                    }
                }
                break;

            // Map snapshot: the first entry parsed from mapDetails is stored in the image-map
            // table and its marked copy renamed, the file named in containerMapName loses "temp_"
            // in its path, the flag becomes "Existing", and one response row is written.
            case 32:
                formField.setSortOrder(fieldData.getSequence());
                formField.setFieldId(fieldData.getSize());
                formField.setLabel(uniqueId);
                LinearLayout layout_map = (LinearLayout) mainViewLayout.findViewWithTag("Map_"+fieldData.getSequence());
                TextView containerFlag = (TextView) layout_map.findViewById(R.id.containerMapFlag);
                TextView containerDetails = (TextView) layout_map.findViewById(R.id.mapDetails);
                ArrayList<ImageData> mapDetails = parseListData(containerDetails.getText().toString());

                TextView mapName = (TextView) layout_map.findViewById(R.id.tagname_map);
                String mapString = mapName.getText().toString();
                mapString = mapString.replaceAll("[</?:|\\>*\"]", "");
                formField.setHint(mapString);
                TextView containerName_map = (TextView) layout_map.findViewById(R.id.containerMapName);
                MarkerDao markerDao_map = null;
                try {
                    String selectQuery = "SELECT * FROM "+DatabaseSchema.fieldImageNameMapTable+" WHERE "+ DatabaseSchema.fieldImageProposerId +" = '"+formField.getLabel()+"'  AND "+DatabaseSchema.fieldImageFieldId+" = "+mapDetails.get(0).getFieldId() + " AND "+DatabaseSchema.fieldImageCount+" = "+ mapDetails.get(0).getCount();
                    String whereClause = DatabaseSchema.fieldImageProposerId +" = '"+formField.getLabel()+"'  AND "+DatabaseSchema.fieldImageFieldId+" = "+mapDetails.get(0).getFieldId() + " AND "+DatabaseSchema.fieldImageCount+" = "+ mapDetails.get(0).getCount();
                    ContentValues values = new ContentValues();
                    values.put(DatabaseSchema.fieldImageProposerId, formField.getLabel());
                    values.put(DatabaseSchema.fieldImageFieldId, mapDetails.get(0).getFieldId());
                    values.put(DatabaseSchema.fieldImagePath, mapDetails.get(0).getImagePath());
                    values.put(DatabaseSchema.fieldImageMarkedImagePath, mapDetails.get(0).getTempMarkedImagePath().replace("temp_", ""));
                    values.put(DatabaseSchema.fieldImageTempMarkedImagePath, "");
                    values.put(DatabaseSchema.fieldImageCount, mapDetails.get(0).getCount());
                    Log.e("IMAGE_COUNT",""+mapDetails.get(0).getCount());
                    InspectionDao.getInstance().insertIntoTable(DatabaseSchema.fieldImageNameMapTable, values, whereClause, selectQuery);
                    markerDao_map = MarkerDao.getInstance(context);
                    markerDao_map.openDatabase();
                    renameTempMedia(mapDetails.get(0));
                    markerDao_map.markImageAsDone(mapDetails.get(0).getTempMarkedImagePath().replace("temp_", ""));
                    new ContentValues();
                    // For example "/maps/temp_site.png" becomes "/maps/site.png". Unlike the photo
                    // branch, this runs without checking the flag, so a name without "temp_" is
                    // passed to renameFile unchanged.
                    String uri = containerName_map.getText().toString().replace("temp_","");
                    EvidensApplication.folderHelper.renameFile(containerName_map.getText().toString(), uri);
                    containerName_map.setText(uri);
                    containerFlag.setText("Existing");
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DatabaseSchema.responseMasterFormId, formField.getFieldId());
                    contentValues.put(DatabaseSchema.responseMasterProposerId, formField.getLabel());
                    contentValues.put(DatabaseSchema.responseMasterFieldId, formField.getSortOrder());
                    contentValues.put(DatabaseSchema.responseMasterResponse, formField.getHint());
                    contentValues.put(DatabaseSchema.responseMasterListId, formField.getFlags());
                    String[] names = uri.split("/");
                    // Remarks hold the last segment of the final map name.
                    contentValues.put(DatabaseSchema.responseMasterRemarks, names[names.length - 1]);
                    contentValues.put(DatabaseSchema.responseMasterListId, 1);
                    if(!formField.getHint().contentEquals("")) {
                        InspectionDao.getInstance().saveCheckListRecord(DatabaseSchema.responseMasterTable, contentValues);
                    }
                    initResponseIds(formField.getSortOrder(), formField.getHint());
                    // Clearing the temp path before serializing means the next save of this widget
                    // puts an empty marked path into the image-map values.
                    mapDetails.get(0).setTempMarkedImagePath("");
                    containerDetails.setText(serializeListData(mapDetails));
                } catch (Exception e) {
                    ErrorLogger.reportException(e, getClass().getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": widget", null, "Error");
                } finally {
                    if (markerDao_map!= null) {
                        markerDao_map.close();
                    }
                }
                break;
        }
    }

    /**
     * Saves one question into the case-response table with the given tab reference. The branch
     * comes from FieldTypes.indexOfType on getAction(), the layout is found by a tag prefix plus
     * getId(), and a layout that is not shown is skipped. Most branches put the answer in a
     * SurveyRecord and break to the single saveResponseEntry call at the end; the checkbox and
     * media branches write their own rows and return, and other indexes return without writing.
     */
    public void saveResponseFromView(Answer2 fieldData, LinearLayout layout, String tabRef){
        // Scratch holder: sequence carries the field id and name carries the answer text for the
        // final saveResponseEntry.
        SurveyRecord item = new SurveyRecord();
        View v;
        String responseValue;
        // index of the widget type
        int fieldType = FieldTypes.indexOfType(fieldData.getAction());
        switch (fieldType) {
            case 0:
                item.setSequence(fieldData.getId());
                // findViewWithTag and isShown are outside any try, so an absent layout throws
                // NullPointerException out of this method, here and in the other branches that
                // look up before testing.
                LinearLayout layout_et = (LinearLayout) layout.findViewWithTag("ET_" + fieldData.getId());
                // isShown is false when this view or any ancestor is not VISIBLE or the view is
                // not attached, so hidden questions write nothing at all.
                if(!layout_et.isShown())
                    return;
                v = layout_et.findViewById(R.id.editresponse);
                responseValue = ((EditText) v).getText().toString().trim();
                item.setName(responseValue);
                break;

            case 1:
                item.setSequence(fieldData.getId());
                LinearLayout layout_radio = (LinearLayout) layout.findViewWithTag("RG_" + fieldData.getId());
                if(!layout_radio.isShown())
                    return;
                RadioGroup radioGroup = (RadioGroup) layout_radio.findViewById(R.id.radiogroup_response);
                String value = null;
                try {
                    for (int i = 0; i < radioGroup.getChildCount(); i++) {
                        RadioButton btn = (RadioButton) radioGroup.getChildAt(i);
                        if(btn.isChecked()){
                            // The value is the tag with "RGB_" removed, kept as text; for example
                            // "RGB_15" saves "15". With no button checked value stays null and
                            // that null is handed to setName.
                            value = ((String)btn.getTag()).replace("RGB_", "");
                            break;
                        }
                    }
                    item.setName(value);
                } catch (Exception e) {
                    ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                }
                break;

            case 3:
                item.setSequence(fieldData.getId());
                LinearLayout layout_switch = (LinearLayout) layout.findViewWithTag("Switch_" + fieldData.getId());
                if(!layout_switch.isShown())
                    return;
                StyleSwitch switchBtnField= (StyleSwitch) layout_switch.findViewById(R.id.styleswitch);
                // The switch state is saved as returned, with no trimming or empty check before
                // saveResponseEntry.
                String responseSwitchData = switchBtnField.getSwitchState();
                item.setName(responseSwitchData);
                break;

            case 2:
                try {
                    item.setSequence(fieldData.getId());
                    LinearLayout layout_sp = (LinearLayout) layout.findViewWithTag("SP_" + fieldData.getId());
                    if(!layout_sp.isShown())
                        return;
                    Spinner spinner = (Spinner) layout_sp.findViewById(R.id.spinnerresponse);
                    // Sort order of the selected ChoiceItem, as in saveWidgetResponse; a failure
                    // here logs and returns, so no row is written for this question.
                    responseValue = ((ChoiceItem) spinner.getSelectedItem()).getSortOrder() + "";
                    item.setName(responseValue);
                } catch (Exception e) {
                    ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                    return;
                }
                break;

            case 5:
                item.setSequence(fieldData.getId());
                // TableRow, matching the view type used for this index in saveWidgetResponse.
                TableRow layout_seekbar = (TableRow) layout.findViewWithTag("SB_" + fieldData.getId());
                if(!layout_seekbar.isShown())
                    return;
                v = layout_seekbar.findViewById(R.id.seekbarEdit);
                responseValue = ((EditText) v).getText().toString().trim();
                item.setName(responseValue);
                break;

            case 6:
                item.setSequence(fieldData.getId());
                TableRow layout_datePicker = (TableRow) layout.findViewWithTag("DatePicker_" + fieldData.getId());
                if(!layout_datePicker.isShown())
                    return;
                v = layout_datePicker.findViewById(R.id.datepickeredit);
                responseValue = ((EditText) v).getText().toString().trim();
                item.setName(responseValue);
                break;

            case 7:
                item.setSequence(fieldData.getId());
                TableRow layout_timePicker = (TableRow) layout.findViewWithTag("TimePicker_" + fieldData.getId());
                if(!layout_timePicker.isShown())
                    return;
                v = layout_timePicker.findViewById(R.id.timepickeredit);
                responseValue = ((EditText) v).getText().toString().trim();
                item.setName(responseValue);
                break;

            case 11:
                // Entries collected for each checked box; each becomes its own case-response row
                // holding the box's tag as the value.
                List<ResponseEntry> responseEntryList = new ArrayList<>();
                LinearLayout layout_checkBgroup = (LinearLayout) layout.findViewWithTag("CBG_" + fieldData.getId());
                if(!layout_checkBgroup.isShown())
                    return;
                try {
                    LinearLayout layout_checkboxes = (LinearLayout) layout_checkBgroup.findViewById(R.id.checkbox_response);
                    for (int i = 0; i < layout_checkboxes.getChildCount(); i++) {
                        CheckBox chkBox_checkboxes = (CheckBox) layout_checkboxes.getChildAt(i);
                        if (chkBox_checkboxes.isChecked()) {
                            ResponseEntry entry = new ResponseEntry();
                            entry.setFieldId(fieldData.getId());
                            entry.setTabRef(fieldData.getSize());
                            // The tag must be an integer string; otherwise Integer.valueOf throws
                            // into the catch, and entries added before that box are still saved
                            // because the save loop is outside the try.
                            entry.setListId(Integer.valueOf(chkBox_checkboxes.getTag().toString()));
                            entry.setValue(chkBox_checkboxes.getTag().toString());
                            entry.setProposerId(uniqueId);
                            entry.setMarked(1);
                            responseEntryList.add(entry);
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                }
                // Only field id and value are read back from each entry; the tab reference stored
                // is the tabRef argument, not the entry's own. No earlier rows for this question
                // are deleted in this method.
                for (int i = 0; i < responseEntryList.size(); i++) {
                    saveResponseEntry(responseEntryList.get(i).getFieldId(), responseEntryList.get(i).getValue(), tabRef);
                }
                // Returns so the shared saveResponseEntry after the switch is not called with this
                // branch's unused SurveyRecord.
                return;

            case 33:
                item.setSequence(fieldData.getId());
                LinearLayout layout_switchWithRemarks = (LinearLayout) layout.findViewWithTag("SwitchWithRemarks_" + fieldData.getId());
                if(!layout_switchWithRemarks.isShown())
                    return;
                StyleSwitch switchBtnWithRemarks = (StyleSwitch) layout_switchWithRemarks.findViewById(R.id.styleswitch);
                // Assigned, not declared, because responseSwitchData from the index-3 branch is in
                // scope in the switch body; only the switch state is saved here, not the remarks
                // text.
                responseSwitchData = switchBtnWithRemarks.getSwitchState();
                item.setName(responseSwitchData);
                break;

            case 12:
                item.setSequence(fieldData.getId());
                LinearLayout layout_geoLocation = (LinearLayout) layout.findViewWithTag("GEO_" + fieldData.getId());
                if(!layout_geoLocation.isShown())
                    return;
                TextView editText_lat_location = (TextView) layout_geoLocation.findViewById(R.id.textresponselat);
                TextView editText_long_location = (TextView) layout_geoLocation.findViewById(R.id.textresponselong);
                // Same "lat::long" text as saveWidgetResponse, so empty views still give "::" and
                // write a row.
                responseValue = editText_lat_location.getText().toString().trim() + "::" + editText_long_location.getText().toString().trim();
                item.setName(responseValue);
                break;

            case 22:
                item.setSequence(fieldData.getId());
                LinearLayout layout_number = (LinearLayout) layout.findViewWithTag("Numeric_"+fieldData.getId());
                if(!layout_number.isShown())
                    return;
                v = layout_number.findViewById(R.id.numericresponse);
                responseValue = ((EditText) v).getText().toString().trim();
                item.setName(responseValue);
                break;

            case 23:
                item.setSequence(fieldData.getId());
                LinearLayout layout_contact = (LinearLayout) layout.findViewWithTag("Contact_"+fieldData.getId());
                if(!layout_contact.isShown())
                    return;
                v = layout_contact.findViewById(R.id.contactresponse);
                responseValue = ((EditText) v).getText().toString().trim();
                item.setName(responseValue);
                break;

            case 24:
                item.setSequence(fieldData.getId());
                LinearLayout layout_email = (LinearLayout) layout.findViewWithTag("EMAIL_"+fieldData.getId());
                if(!layout_email.isShown())
                    return;
                v = layout_email.findViewById(R.id.emailresponse);
                responseValue = ((EditText) v).getText().toString().trim();
                item.setName(responseValue);
                break;

            case 21:
                item.setSequence(fieldData.getId());
                LinearLayout layout_alphaName = (LinearLayout) layout.findViewWithTag("Name_"+fieldData.getId());
                if(!layout_alphaName.isShown())
                    return;
                v = layout_alphaName.findViewById(R.id.nameResponse);
                responseValue = ((EditText) v).getText().toString().trim();
                item.setName(responseValue);
                break;

            case 34:
                item.setSequence(fieldData.getId());
                LinearLayout layout_alpha = (LinearLayout) layout.findViewWithTag("AlphaNumeric_"+fieldData.getId());
                if(!layout_alpha.isShown())
                    return;
                v = layout_alpha.findViewById(R.id.editresponse);
                responseValue = ((EditText) v).getText().toString().trim();
                item.setName(responseValue);
                break;

            case 17:
            case 26:
                item.setSequence(fieldData.getId());
                LinearLayout layout_ta = (LinearLayout) layout.findViewWithTag("TA_"+fieldData.getId());
                if(!layout_ta.isShown())
                    return;
                v = layout_ta.findViewById(R.id.bigeditresponse);
                responseValue = ((EditText) v).getText().toString().trim();
                item.setName(responseValue);
                break;

            // Media question: the tag text is saved as a case-response row first, then each "New"
            // item in mediacontainer is numbered from the stored max count, renamed, inserted in
            // the image-map table and flagged "Existing".
            case 15:
                item.setSequence(fieldData.getId());
                LinearLayout layout_media = (LinearLayout) layout.findViewWithTag("Media_"+fieldData.getId());
                if (!layout_media.isShown())
                    return;
                EditText tagNameEditText = (EditText) layout_media.findViewById(R.id.tagname);
                String responseVal = tagNameEditText.getText().toString().trim();
                item.setName(responseVal);
                // This row is written before any media is processed, so a later failure in the
                // loop still leaves the tag row in place.
                saveResponseEntry(item.getSequence(), item.getName(), tabRef);
                int totalCount = InspectionDao.getInstance().getMaxFieldCount(fieldData.getId());
                LinearLayout containerLayoutMedia = (LinearLayout) layout_media.findViewById(R.id.mediacontainer);
                for (int i = 0; i < containerLayoutMedia.getChildCount(); i++) {
                    // Children of mediacontainer are cast to LinearLayout here, a stricter type
                    // than the View used in saveWidgetResponse.
                    LinearLayout perItem = (LinearLayout) containerLayoutMedia.getChildAt(i);
                    TextView containerMediaFlag = (TextView) perItem.findViewById(R.id.containerMediaFlag);
                    if(containerMediaFlag.getText().toString().equals("New")) {
                        TextView containerMediaName = (TextView) perItem.findViewById(R.id.containerMediaName);
                        ContentValues v1 = new ContentValues();
                        v1.put(DatabaseSchema.fieldImageProposerId, uniqueId);
                        v1.put(DatabaseSchema.fieldImageFieldId, item.getSequence());
                        // Same "@digits@" numbering as saveWidgetResponse; for example start count
                        // 2 turns "/m/v_@@.mp4" into "/m/v_2.mp4". Unlike there, no count column
                        // is put into the image-map row.
                        String newMediaPath = containerMediaName.getText().toString().replaceFirst("@[0-9]*@", totalCount+"");
                        v1.put(DatabaseSchema.fieldImagePath, newMediaPath);
                        EvidensApplication.folderHelper.renameFile(containerMediaName.getText().toString(), newMediaPath);
                        InspectionDao.getInstance().insertRecord(DatabaseSchema.fieldImageNameMapTable, v1);
                        containerMediaName.setText(newMediaPath);
                        containerMediaFlag.setText("Existing");
                        totalCount++;
                    }
                }
                // Returns so the shared save at the end does not write the tag row a second time.
                return;

            // Media with a switch: the switch state is saved only when the layout is shown, but
            // the media loop below runs either way, so the layout must exist even when hidden.
            case 14:
                item.setSequence(fieldData.getId());
                LinearLayout layout_mediatoggle = (LinearLayout) layout.findViewWithTag("MediaSwitch_"+fieldData.getId());
                if (layout_mediatoggle.isShown()) {
                    StyleSwitch switchBtnMedia = (StyleSwitch) layout_mediatoggle.findViewById(R.id.styleswitch);
                    responseValue = switchBtnMedia.getSwitchState();
                    item.setName(responseValue);
                    saveResponseEntry(item.getSequence(), item.getName(), tabRef);
                }
                // Named containerLayoutMedia1 and totalCount1 because the names from the index-15
                // branch are still in scope in this switch body.
                LinearLayout containerLayoutMedia1 = (LinearLayout) layout_mediatoggle.findViewById(R.id.mediacontainer);
                int totalCount1 = InspectionDao.getInstance().getMaxFieldCount(item.getSequence());
                for (int i = 0; i < containerLayoutMedia1.getChildCount(); i++) {
                    LinearLayout perItem = (LinearLayout) containerLayoutMedia1.getChildAt(i);
                    TextView containerMediaFlag = (TextView) perItem.findViewById(R.id.containerMediaFlag);
                    if(containerMediaFlag.getText().toString().equals("New")) {
                        TextView containerMediaName = (TextView) perItem.findViewById(R.id.containerMediaName);
                        ContentValues v1 = new ContentValues();
                        v1.put(DatabaseSchema.fieldImageProposerId, uniqueId);
                        v1.put(DatabaseSchema.fieldImageFieldId, item.getSequence());
                        String newMediaPath = containerMediaName.getText().toString().replaceFirst("@[0-9]*@", totalCount1+"");
                        v1.put(DatabaseSchema.fieldImagePath, newMediaPath);
                        EvidensApplication.folderHelper.renameFile(containerMediaName.getText().toString(), newMediaPath);
                        InspectionDao.getInstance().insertRecord(DatabaseSchema.fieldImageNameMapTable, v1);
                        containerMediaName.setText(newMediaPath);
                        containerMediaFlag.setText("Existing");
                        totalCount1++;
                    }
                }
                return;

            // Indexes not listed write nothing.
            default:
                return;
        }

        // Reached only by branches that end in break; saveResponseEntry drops empty answers, so a
        // blank text field writes no row.
        saveResponseEntry(item.getSequence(), item.getName(), tabRef);

    }

    /**
     * Fills EvidensApplication.ids from the sequences of the fields getIsHeaderFields returns,
     * then hands the pair to updateResponseValue. The list is a shared static and is only rebuilt
     * while it is null, so header fields are read from the database once and reused by every later
     * call.
     */
    public void initResponseIds(int id, String value) {
        if (EvidensApplication.ids == null) {
            try {
                ArrayList<Integer> idArr = new ArrayList<>();
                List<ImageInfo> resultSet = InspectionDao.getInstance().getIsHeaderFields();
                // A null or empty result still stores an empty list, so later calls skip the query
                // and no value is mirrored.
                if(resultSet != null && resultSet.size()>0) {
                    for(ImageInfo f: resultSet) {
                        idArr.add(f.getSequence());
                    }
                }
                // Assigned only after the loop, so other code never sees a half-filled list; if
                // the query throws, ids stays null and the next call queries again.
                EvidensApplication.ids = idArr;
            } catch (Exception e) {
                ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
            }
        }
        // Called even when filling failed above, so ids can still be null at that point.
        updateResponseValue(id, value);
    }

    /**
     * Mirrors an answer into the case-response table when id is one of the header field ids in
     * EvidensApplication.ids; for example with ids [4, 9], id 9 and "Pune" writes "Pune" while id
     * 5 writes nothing. ids must be non-null, which initResponseIds arranges before calling this.
     */
    public void updateResponseValue(int id, String value) {
        if(EvidensApplication.ids.contains(id)) {
            String proposerId;
            try {
                // Read from preferences on every call instead of using the uniqueId field; on
                // failure an empty proposer id is used and the write still goes ahead.
                proposerId = (String) EvidensApplication.prefs.getValue(context.getString(R.string.uniqueIdentifier), 3);
            }catch (Exception e) {
                ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
                proposerId = "";
            }
            ContentValues contentValues = new ContentValues();
            // Only the value column is in the ContentValues; table, field id and proposer id go to
            // insertCaseResponse as separate arguments.
            contentValues.put(DatabaseSchema.caseResponseFldValue, value);
            try {
                InspectionDao.getInstance().insertCaseResponse(DatabaseSchema.caseResponseTable, id, proposerId, contentValues);
            } catch (Exception e) {
                ErrorLogger.reportException(e, ResponseSaver.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ResponseSaver.class.getSimpleName() + ": widget", null, "Error");
            }
        }
    }
}
