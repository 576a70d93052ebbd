/*
 * A free-text form field, limited to 25 characters, that accepts only text passing
 * AlphanumericValidator. The constructor reads the record key, the navigation position and the
 * approval type from shared preferences. getView builds the view and uses the approval type to
 * change the hint of one field. getView must run first, because it sets container, inputText and
 * inputLayout, which every other method uses. initialize fills the box from the first stored
 * response, and isEditable saves the trimmed text, skipping the save when the text is blank or the
 * field is hidden.
 */
package app.form.field;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.helper.AlphanumericValidator;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.db.mapper.ApprovalConstants;
import app.evidence.dto.SurveyResponse;
import app.model.FormField;
import app.model.ImageInfo;
import app.section.FieldSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TextField extends FieldSection {

    private LinearLayout container;
    private EditText inputText;
    private TextInputLayout inputLayout;

    /**
     * Each preference read has its own guard. A failed approval-type read only prints the stack
     * trace and leaves label as it was.
     */
    public TextField(ImageInfo field, Context context, int mode) {
        this.field = field;
        this.context = context;
        this.mode = mode;

        try {
            this.fieldKey = (String) getSharedPreference(
                    context.getString(R.string.uniqueIdentifier),
                    3
            );
        } catch (Exception e) {
            ErrorLogger.reportException(e, TextField.class.getSimpleName());
            EvidensApplication.appConfig.log(
                    ExceptionFormatter.format(e),
                    TextField.class.getSimpleName() + ": Constructor",
                    null, "Error"
            );
        }

        try {
            this.position = (Integer) getSharedPreference(
                    context.getString(R.string.nav_drawer_selected_item),
                    1
            );
        } catch (Exception e) {
            ErrorLogger.reportException(e, TextField.class.getSimpleName());
            EvidensApplication.appConfig.log(
                    ExceptionFormatter.format(e),
                    TextField.class.getSimpleName() + ": Constructor",
                    null, "Error"
            );
        }

        try {
            this.label = (String) getSharedPreference(
                    context.getString(R.string.approval_type),
                    3
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reset(int visibility) {
        container.setVisibility(visibility);
    }

    /**
     * Hidden fields pass. A visible blank field fails with the getUrl() error when isUploaded is
     * set, and passes otherwise. Non-blank text is trimmed and checked with AlphanumericValidator:
     * a pass clears the error, and a failure shows the alpha_numeric_validation message and
     * returns false.
     */
    @Override
    public boolean isValid() {
        if (container.getVisibility() == View.VISIBLE) {
            if (inputText.getText().toString().trim().contentEquals("")) {
                // This branch posts the error but returns nothing itself, so control falls through
                // to the final return false.
                if (field.isUploaded()) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inputLayout.setError(field.getUrl());
                        }
                    });
                } else {
                    return true;
                }
            } else {
                AlphanumericValidator alphanumericValidator = new AlphanumericValidator();
                if (alphanumericValidator.isAlphanumeric(inputText.getText().toString().trim())) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inputLayout.setError(null);
                        }
                    });
                    return true;
                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inputLayout.setError(context.getString(R.string.alpha_numeric_validation));
                        }
                    });
                    return false;
                }
            }
        } else {
            return true;
        }
        // Reached only from the blank isUploaded branch above.
        return false;
    }

    /**
     * Clears the box only for the field with sequence 174807, the same field whose hint getView
     * may replace.
     */
    public void clearInput() {
        if (field.getSequence() == 174807) {
            inputText.setText("");
        }
    }

    @Override
    public void bindItems(ArrayList<SurveyResponse> result, SurveyResponse sqv) {
    }

    @Override
    public View getView() {
        // Any exception inside this block is printed and swallowed, and the container is returned
        // in whatever state it had reached.
        try {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            container = (LinearLayout) inflater.inflate(R.layout.template_edittext,
                    null);
            inputLayout = container.findViewById(R.id.textInputLayout);
            inputText = (EditText) container.findViewById(R.id.editresponse);

            TextView mandatoryLabel = (TextView) container
                    .findViewById(R.id.mandatory);
            mandatoryLabel.setVisibility(View.INVISIBLE);

            if (field.isSelected()) {
                reset(View.GONE);
            }

            // This is the same as "not deleted, or mode 1": a deleted field stays editable only in
            // mode 1.
            if ((field.isDeleted() && (mode == 1)) || (!field.isDeleted())) {
                setEnabled2(true);
            } else {
                setEnabled2(false);
            }

            if (field.isUploaded()) {
                mandatoryLabel.setVisibility(View.VISIBLE);
            }

            // Position 3 disables the box in every mode except 1, overriding the call above.
            if (position == 3 && mode != 1) {
                setEnabled2(false);
            }

            InputFilter[] filterArry = new InputFilter[1];
            // Caps the text at 25 characters; setFilters replaces any filters from the layout, and
            // the cap applies to text set in code as well.
            filterArry[0] = new InputFilter.LengthFilter(25);
            inputText.setFilters(filterArry);
            inputLayout.setHint(field.getPath());

            // Field 174807 gets the IMPRINT_OR_BATTERY_NO hint instead of its path when the
            // approval type read in the constructor equals E_RICKSHAW, ignoring case.
            if (field.getSequence() == 174807 && label.equalsIgnoreCase(ApprovalConstants.E_RICKSHAW)) {
                inputLayout.setHint(ApprovalConstants.IMPRINT_OR_BATTERY_NO);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return container;
    }

    /**
     * Loads stored answers directly through InspectionDao, by field sequence and the
     * uniqueIdentifier preference. A failed lookup is logged and leaves the box unchanged.
     */
    @Override
    public void initialize() {

        // A local list; only the hint of its first entry is shown.
        List<FormField> responses = null;
        try {
            responses = InspectionDao.getInstance().getResponseByFieldId(
                    field.getSequence(),
                    (String) getSharedPreference(
                            context.getString(R.string.uniqueIdentifier),
                            3
                    )
            );
        } catch (Exception e) {
            ErrorLogger.reportException(e, TextField.class.getSimpleName());
            EvidensApplication.appConfig.log(
                    ExceptionFormatter.format(e),
                    TextField.class.getSimpleName() + ": populateField",
                    null, "Error"
            );
        }

        if (responses != null && responses.size() > 0) {
            inputText.setText(responses.get(0).getHint());
        }
    }

    /**
     * Saves the trimmed text and returns false if any attempted save fails. Blank text or a hidden
     * field attempts no save and returns true.
     */
    @Override
    public boolean isEditable() {

        List<ContentValues> contentValuesList = new ArrayList<>();
        long cal = Calendar.getInstance().getTimeInMillis();

        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseSchema.caseResponseSnakeFldId, field.getSequence());
        contentValues.put(DatabaseSchema.caseResponseCaseTabReferenceNo, fieldKey);
        contentValues.put(DatabaseSchema.caseResponseSnakeFldValue, inputText.getText().toString().trim());
        contentValues.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, cal);
        contentValuesList.add(contentValues);
        boolean success = true;

        // The case-response row is saved only when the field is marked, the text is non-blank and
        // the field is visible.
        if (field.isMarked()) {
            if (!inputText.getText().toString().trim().contentEquals("")) {

                if (container.getVisibility() == View.VISIBLE) {
                    if (contentValuesList.size() > 0) {
                        if (!saveCaseResponses(contentValuesList)) {
                            success = false;
                        }
                    }
                }
            }
        }

        contentValues = new ContentValues();
        // The form id comes from field.getSize(); this row has no list id column.
        contentValues.put(DatabaseSchema.responseMasterFormId, field.getSize());
        contentValues.put(DatabaseSchema.responseMasterProposerId, fieldKey);
        contentValues.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
        contentValues.put(DatabaseSchema.responseMasterResponse, inputText.getText().toString().trim());
        // Clearing drops the case-response row, so saveResponses receives only this row.
        contentValuesList.clear();
        contentValuesList.add(contentValues);

        if (!inputText.getText().toString().trim().contentEquals("")) {
            if (container.getVisibility() == View.VISIBLE) {
                if (contentValuesList.size() > 0) {
                    if (!saveResponses(contentValuesList, 0)) {
                        success = false;
                    }
                }
            }
        }
        return success;
    }

    /**
     * Enables or disables the text box itself. getView may call this twice, and the last call
     * decides, e.g. enabled and then disabled for position 3 outside mode 1.
     */
    @Override
    public void setEnabled2(boolean enabled) {
        inputText.setEnabled(enabled);
    }
}
