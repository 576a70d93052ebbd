/*
 * Renders a form field as a single email text input, checks it with EmailValidator, restores a
 * saved answer and writes the answer back. getView inflates the layout and must run before the
 * other methods, which use the views it stores. isValid posts its errors on the TextInputLayout
 * from the UI thread. bindItems appends the visible answer to a list of SurveyResponse objects.
 * isEditable writes a case response row for marked fields and then a response row.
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

import com.google.android.material.textfield.TextInputLayout;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;

import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.utils.EmailValidator;
import app.evidence.dto.SurveyResponse;
import app.model.ImageInfo;
import app.section.FieldSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EmailField extends FieldSection {

    private LinearLayout container;
    /**
     * inputLayout carries the hint and every error message, and emailInput holds the raw text.
     */
    private TextInputLayout inputLayout;
    private EditText emailInput;
    private TextView mandatoryLabel;

    /**
     * Each shared preference read has its own try, so a failure in the first still lets position
     * load; failures go to both loggers.
     */
    public EmailField(ImageInfo field, Context context, int mode) {
        this.field = field;
        this.context = context;
        this.mode = mode;
        try {
            fieldKey = (String) getSharedPreference(context.getString(R.string.uniqueIdentifier), 3);
        } catch (Exception e) {
            ErrorLogger.reportException(e, EmailField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), EmailField.class.getSimpleName() + ": Constructor", null, "Error");
        }
        try {
            position = (int) getSharedPreference(context.getString(R.string.nav_drawer_selected_item), 1);
        } catch (Exception e) {
            ErrorLogger.reportException(e, EmailField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), EmailField.class.getSimpleName() + ": Constructor", null, "Error");
        }
    }

    @Override
    public void reset(int value) {
        container.setVisibility(value);
    }

    @Override
    public boolean isValid() {
        Boolean b = true;
        if (container.getVisibility() == View.VISIBLE) {

            // Whitespace-only input counts as empty. An empty optional field leaves any earlier
            // error in place, because only the other branches clear it.
            if (emailInput.getText().toString().trim().length() == 0) {
                if (field.isUploaded()) {
                    b = false;
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            inputLayout.setError(field.getUrl());

                        }
                    });

                }
            } else {
                // A new validator is made on each call, and the trimmed text is checked, so
                // surrounding spaces don't fail it.
                EmailValidator validator = new EmailValidator();
                if (validator.isValidEmail(emailInput.getText().toString().trim())) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            inputLayout.setError(null);
                        }
                    });
                } else {
                    b = false;
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            // Format errors use the email_validation string rather than the
                            // field's getUrl() text.
                            inputLayout.setError(context.getString(R.string.email_validation));
                        }
                    });

                }
            }
        }
        return b;
    }

    @Override
    public void bindItems(ArrayList<SurveyResponse> answers, SurveyResponse response) {
        try {
            // Only a visible field is added, with its untrimmed text, while isEditable trims. The
            // survey id is fixed at 40070.0. Any exception is printed, and because add comes last,
            // nothing is appended then.
            if (container.getVisibility() == View.VISIBLE) {
                response.setResponse(emailInput.getText().toString());
                response.setFieldId(field.getSequence());
                response.setFieldName(field.getPath());
                response.setSurveyId(40070.0);
                answers.add(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        container = (LinearLayout) inflater.inflate(R.layout.template_email, null);
        emailInput = container.findViewById(R.id.emailresponse);
        inputLayout = container.findViewById(R.id.textInputLayout);
        // The field's path becomes the floating hint.
        inputLayout.setHint(field.getPath());
        mandatoryLabel = container.findViewById(R.id.mandatory);
        mandatoryLabel.setVisibility(View.INVISIBLE);
        // Fields flagged selected start hidden, which also makes isValid and bindItems skip them.
        if (field.isSelected())
            reset(View.GONE);
        // Enabled when not deleted, or when deleted and mode is 1; at drawer position 3 it is then
        // disabled unless mode is 1.
        if (field.isDeleted() && mode == 1 || !field.isDeleted()) {
            this.setEnabled2(true);

        } else {
            this.setEnabled2(false);

        }
        if (field.isUploaded()) {
            mandatoryLabel.setVisibility(View.VISIBLE);
        }
        if (position == 3) {
            if (mode != 1) {
                this.setEnabled2(false);

            }
        }
        return container;
    }

    @Override
    public void initialize() {
        loadResponses();
        if (responses != null && responses.size() > 0) {
            // The first loaded response's hint is shown untrimmed.
            emailInput.setText(responses.get(0).getHint());
        }
    }

    @Override
    public boolean isEditable() {
        boolean status = false;
        List<ContentValues> recordValues = new ArrayList<>();
        long currentTime = Calendar.getInstance().getTimeInMillis();
        ContentValues values = new ContentValues();
        // status starts from the case save. For a marked field with text, saveCaseResponses
        // decides it; a marked empty field or an unmarked field gives true.
        if (field.isMarked()) {
            values.put(DatabaseSchema.caseResponseSnakeFldId, field.getSequence());
            values.put(DatabaseSchema.caseResponseCaseTabReferenceNo, fieldKey);
            values.put(DatabaseSchema.caseResponseSnakeFldValue, emailInput.getText().toString().trim());
            values.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, currentTime);
            recordValues.add(values);
            if (!emailInput.getText().toString().trim().contentEquals("") && recordValues.size() > 0) {
                status = saveCaseResponses(recordValues);
            } else {
                status = true;
            }
        } else {
            status = true;
        }
        // A new ContentValues is built and the list is cleared, so only the response row reaches
        // saveResponses; this row sets no list id or remarks column.
        values = new ContentValues();
        values.put(DatabaseSchema.responseMasterFormId, field.getSize());
        values.put(DatabaseSchema.responseMasterProposerId, fieldKey);
        values.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
        values.put(DatabaseSchema.responseMasterResponse, emailInput.getText().toString().trim());
        recordValues.clear();
        recordValues.add(values);
        // This can only lower status. For example, a case save of true and a response save of
        // false give false, while empty text skips the save and keeps the case result.
        if (!emailInput.getText().toString().trim().contentEquals("") && recordValues.size() > 0 && !saveResponses(recordValues, 0)) {
            status = false;
        }
        return status;
    }

    @Override
    public void setEnabled2(boolean status) {
        // Only the text input is toggled; the hint layout and mandatory label keep their state.
        emailInput.setEnabled(status);
    }
}
