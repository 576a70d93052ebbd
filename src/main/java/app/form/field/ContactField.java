/*
 * Shows a single text input for a contact number, checks its length, and saves it to the database.
 * The constructor reads fieldKey and position from shared preferences. getView builds layout,
 * contactInput, inputLayout and mandatoryLabel, which every other method uses, so getView must be
 * called first. initialize fills the input from the first saved response, and isValid reports
 * problems through the TextInputLayout error. bindItems adds the raw text to an answers list, and
 * isEditable writes the trimmed text as a case row when field.isMarked() is true and as a master
 * row.
 */
package app.form.field;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.evidence.dto.SurveyResponse;
import app.model.ImageInfo;
import app.section.FieldSection;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ContactField extends FieldSection {

    private LinearLayout layout;
    private EditText contactInput;
    private TextInputLayout inputLayout;
    private TextView mandatoryLabel;

    /**
     * Each preference read is caught on its own. The int cast unboxes the stored value, so a null
     * or non-Integer value throws, and the exception is logged without stopping construction.
     */
    public ContactField(final ImageInfo field, Context context, int frag_mode) {
        this.field = field;
        this.context = context;
        this.mode = frag_mode;

        try {
            fieldKey = (String) getSharedPreference(context.getString(R.string.uniqueIdentifier), 3);
        } catch (Exception e) {
            ErrorLogger.reportException(e, ContactField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ContactField.class.getSimpleName() + ": Constructor",
                    null, "Error");
        }

        try {
            position = (int) getSharedPreference(
                    context.getString(R.string.nav_drawer_selected_item), 1);
        } catch (Exception e) {
            ErrorLogger.reportException(e, ContactField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ContactField.class.getSimpleName() + ": Constructor",
                    null, "Error");
        }
    }

    @Override
    public void reset(int visibility) {
        layout.setVisibility(visibility);
    }

    /**
     * Returns true when the layout is hidden. Otherwise the result depends on the trimmed text. If
     * it is empty, the field fails when field.isUploaded() is true or the name is "Customer" (any
     * case), and passes otherwise without clearing an earlier error. Text of 1 to 9 characters
     * fails with the length message; for example, "98765" has 5 characters and returns false. Text
     * of 10 or more characters clears the error and passes.
     */
    @Override
    public boolean isValid() {
        if (layout.getVisibility() == View.VISIBLE) {
            if (contactInput.getText().toString().trim().length() == 0) {
                if (field.isUploaded()|| field.getName().equalsIgnoreCase("Customer")) {
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // This runnable is posted from the empty-text branch, so for a
                            // "Customer" field the first test matches unless the text changes
                            // before it runs. Fields with other names show field.getUrl() as the
                            // message.
                            if(field.getName().equalsIgnoreCase("Customer") && contactInput.getText().toString().trim().length() == 0){
                                inputLayout.setError("Please enter Contact No");
                            }else if(field.getName().equalsIgnoreCase("Customer") && contactInput.getText().toString().trim().length() < 10){
                                inputLayout.setError("Please enter Valid Contact No");
                            }else {
                                inputLayout.setError(field.getUrl());
                            }
                        }
                    });
                    return false;
                } else {
                    return true;
                }
            } else if(contactInput.getText().toString().trim().length() < 10){
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inputLayout.setError(context.getString(R.string.phone_number_length_validation_message));
                    }
                });
                return false;
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        inputLayout.setError(null);
                    }
                });
            }
        }
        return true;
    }

    /**
     * Adds an answer only for a visible layout. The untrimmed text, field sequence, path and a
     * fixed survey id are set on the passed response, which is then appended. Exceptions are
     * printed, not logged.
     */
    @Override
    public void bindItems(ArrayList<SurveyResponse> answers, SurveyResponse response) {
        try {
            if (layout.getVisibility() == View.VISIBLE) {
                response.setResponse(contactInput.getText().toString());
                response.setFieldId(field.getSequence());
                response.setFieldName(field.getPath());
                response.setSurveyId(40070.0);

                answers.add(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The mandatory marker starts hidden and is shown only for the same cases in which isValid
     * rejects empty text.
     */
    @Override
    public View getView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = (LinearLayout) inflater.inflate(
                R.layout.template_contact, null);

        contactInput = (EditText) layout.findViewById(R.id.contactresponse);
        inputLayout = layout.findViewById(R.id.textInputLayout);
        inputLayout.setHint(field.getPath());
        mandatoryLabel = layout.findViewById(R.id.mandatory);
        mandatoryLabel.setVisibility(View.INVISIBLE);

        // A hidden layout makes isValid return true and bindItems add nothing until reset shows
        // the layout again.
        if (field.isSelected()) {
            layout.setVisibility(View.GONE);
        }

        // The input is enabled unless field.isDeleted() is true and mode is not 1. The position 3
        // check below then disables it whenever mode is not 1.
        if((field.isDeleted() && mode == 1) || !field.isDeleted()) {
            setEnabled2(true);
        } else {
            setEnabled2(false);
        }

        if (field.isUploaded() || field.getName().equalsIgnoreCase("Customer")) {
            mandatoryLabel.setVisibility(View.VISIBLE);
        }

        if(position == 3 && mode != 1) {
            setEnabled2(false);
        }

        return layout;
    }

    /**
     * Only the first saved response's hint is used, even when several are stored.
     */
    @Override
    public void initialize() {
        loadResponses();

        if(responses != null && responses.size() > 0) {
            contactInput.setText(responses.get(0).getHint());
        }
    }

    /**
     * The two saves run in separate try blocks, so a failure in the case save does not stop the
     * master save. A caught exception is logged and sets saveSucceeded to false.
     */
    @Override
    public boolean isEditable() {

        // Starts true, so when there is nothing to write the method reports success.
        boolean saveSucceeded = true;

        try {
            long currentTimeStamp = Calendar.getInstance().getTimeInMillis();
            String response = contactInput.getText().toString().trim();

            // When the trimmed text is empty, neither this block nor the master block writes
            // anything, so an earlier saved value is not cleared by this method.
            if(field.isMarked()) {
                ContentValues values = new ContentValues();
                values.put(DatabaseSchema.caseResponseSnakeFldId, field.getSequence());
                values.put(DatabaseSchema.caseResponseCaseTabReferenceNo, fieldKey);
                values.put(DatabaseSchema.caseResponseSnakeFldValue, response);
                values.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, currentTimeStamp);

                List<ContentValues> valuesList = new ArrayList<ContentValues>();
                valuesList.add(values);

                if (!response.contentEquals("") && valuesList.size() > 0) {
                    saveSucceeded = saveCaseResponses(valuesList);
                }
            }
        } catch (Exception e) {
            saveSucceeded = false;
            ErrorLogger.reportException(e, ContactField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ContactField.class.getSimpleName()+": saveFieldData",
                    null, "Error");
        }

        try {
            String response = contactInput.getText().toString().trim();

            ContentValues values = new ContentValues();
            values.put(DatabaseSchema.responseMasterFormId, field.getSize());
            values.put(DatabaseSchema.responseMasterProposerId, fieldKey);
            values.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
            values.put(DatabaseSchema.responseMasterResponse, response);
            // The master row also carries "0" for remarks and list id, which the case row does not
            // have.
            values.put(DatabaseSchema.responseMasterRemarks, "0");
            values.put(DatabaseSchema.responseMasterListId, "0");

            List<ContentValues> valuesList = new ArrayList<ContentValues>();
            valuesList.add(values);

            // A master save can only lower the result, so a false from the case save above is kept
            // even when this save succeeds.
            if(!response.contentEquals("") && valuesList.size() > 0 && !saveResponses(valuesList, 0)) {
                saveSucceeded = false;
            }
        } catch (Exception e) {
            saveSucceeded = false;
            ErrorLogger.reportException(e, ContactField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), ContactField.class.getSimpleName()+": saveFieldData",
                    null, "Error");
        }
        return saveSucceeded;
    }

    /**
     * Only the text input is toggled; the layout and mandatory marker keep their state.
     */
    @Override
    public void setEnabled2(boolean enabled) {
        contactInput.setEnabled(enabled);
    }

}
