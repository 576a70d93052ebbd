/*
 * Renders one form field as a single checkbox, checks it against the field's required flag,
 * restores a saved answer and writes the current answer back. getView inflates the layout and must
 * run first, because reset, isValid, initialize, isEditable and setEnabled2 all use the views it
 * stores. initialize then ticks the box from the first loaded response. isValid is meant to run
 * before saving, and isEditable writes a response row and, for marked fields, a case response row.
 * The TextWatcher methods have empty bodies, so text changes do nothing here.
 */
package app.form.field;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;

import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.helper.ToastHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import app.evidence.dto.SurveyResponse;
import app.model.ImageInfo;
import app.section.FieldSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CheckboxField extends FieldSection implements TextWatcher {

    /**
     * container is the inflated root: reset toggles its visibility, and isValid reads it to skip
     * hidden fields.
     */
    protected LinearLayout container;
    protected CheckBox checkBox;
    protected TextView mandatoryLabel;

    /**
     * Reads two shared preferences through getSharedPreference, each in its own try, so a failure
     * in the first still lets position load. A failed read leaves that field unset and is reported
     * to both loggers.
     */
    public CheckboxField(ImageInfo field, Context context, int mode) {
        this.field = field;
        this.context = context;
        this.mode = mode;
        try {
            // fieldKey becomes the proposer id in response rows and the reference number in case
            // response rows written by isEditable.
            fieldKey = (String) getSharedPreference(context.getString(R.string.uniqueIdentifier), 3);
        } catch (Exception e) {
            ErrorLogger.reportException(e, CheckboxField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CheckboxField.class.getSimpleName() + ": Constructor", null, "Error");
        }
        try {
            // position is compared with 3 in getView, where it can disable the box.
            position = (int) getSharedPreference(context.getString(R.string.nav_drawer_selected_item), 1);
        } catch (Exception e) {
            ErrorLogger.reportException(e, CheckboxField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CheckboxField.class.getSimpleName() + ": Constructor", null, "Error");
        }
    }

    @Override
    public void reset(int value) {
        container.setVisibility(value);
    }

    @Override
    public boolean isValid() {
        Boolean b = true;
        // This checks the container's visibility, so a hidden field is skipped. A required field
        // (isUploaded) passes only when the box is checked. Otherwise a toast shows getUrl().
        if (container.getVisibility() == View.VISIBLE) {
            if (field.isUploaded()) {
                if (checkBox.isChecked())
                    b = true;
                else
                    b = false;
                // The toast is posted to the UI thread, so isValid may be called off it; context
                // must be an Activity here or the cast throws.
                if (b == false) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            ToastHelper.showToast(context, field.getUrl());

                        }
                    });
                }
            }
        }
        return b;
    }


    @Override
    public void bindItems(ArrayList<SurveyResponse> answers, SurveyResponse response) {

    }

    @Override
    public View getView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the caller must attach the returned container itself.
        this.container = (LinearLayout) inflater.inflate(R.layout.template_declaration, null);
        this.checkBox = container.findViewById(R.id.checkbox);
        mandatoryLabel = container.findViewById(R.id.mandatory);
        // INVISIBLE keeps the marker's space in the layout; it is shown below only for required
        // fields.
        mandatoryLabel.setVisibility(View.INVISIBLE);
        // The field's sequence becomes the checkbox tag: initialize finds the box by it, and
        // isEditable stores its string form as the checked answer.
        checkBox.setTag(field.getSequence());


        // Fields flagged selected start hidden, which also makes isValid skip them.
        if (field.isSelected())
            reset(View.GONE);

        // && binds tighter than ||, so the box is enabled when the field is not deleted, or when
        // it is deleted and mode is 1; a deleted field in mode 2 is disabled.
        if (field.isDeleted() && mode == 1 || !field.isDeleted()) {
            this.setEnabled2(true);

        } else {
            this.setEnabled2(false);

        }

        if (field.isUploaded()) {
            mandatoryLabel.setVisibility(View.VISIBLE);
        }
        // This runs after the rule above, so at drawer position 3 it disables a box that was just
        // enabled unless mode is 1.
        if (position == 3) {
            if (mode != 1) {
                this.setEnabled2(false);

            }
        }
        return container;
    }


    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void initialize() {
        // loadResponses fills responses; only the first entry is used.
        loadResponses();
        if (responses != null && responses.size() > 0) {
            try {
                // The hint holds the saved tag string. For a hint of " 1234 ", trim and parseInt
                // give 1234, which finds the checkbox tagged 1234 inside container. A non-numeric
                // hint throws, and so does a missing view because findViewWithTag returns null;
                // either exception is only logged, and the box keeps its state.
                String val = responses.get(0).getHint().trim();
                ((CheckBox) container.findViewWithTag(Integer.parseInt(val))).setChecked(true);
            } catch (Exception e) {
                ErrorLogger.reportException(e, CheckboxField.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CheckboxField.class.getSimpleName() + " : fillResponse", null, "Error");
            }
        }
    }

    /**
     * The value written is the tag string when checked, and empty otherwise. The form id comes from the DAO's
     * survey id rather than field.getSize().
     */
    @Override
    public boolean isEditable() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        List<ContentValues> contentValues = new ArrayList<>();
        boolean status = false;
        contentValues.clear();
        ContentValues values = new ContentValues();
        values.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
        values.put(DatabaseSchema.responseMasterProposerId, fieldKey);
        values.put(DatabaseSchema.responseMasterResponse, checkBox.isChecked() ? checkBox.getTag().toString() : "");
        // List id is fixed at 0 for this field type.
        values.put(DatabaseSchema.responseMasterListId, 0);
        values.put(DatabaseSchema.responseMasterFormId, InspectionDao.getInstance().getSurveyId());
        contentValues.add(values);
        // The row is written even when the box is unchecked, with an empty response. status starts
        // false and becomes true if the tag string is empty or saveResponses returns true.
        if (checkBox.getTag().toString().equals("") || contentValues.size() <= 0 || saveResponses(contentValues, 0)) {
            status = true;
        }
        // Marked fields also get a case response row stamped with currentTime, which was taken
        // before either save.
        if (field.isMarked()) {
            contentValues.clear();
            values = new ContentValues();
            values.put(DatabaseSchema.caseResponseSnakeFldId, field.getSequence());
            values.put(DatabaseSchema.caseResponseCaseTabReferenceNo, fieldKey);
            values.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, currentTime);
            values.put(DatabaseSchema.caseResponseSnakeFldValue, checkBox.isChecked() ? checkBox.getTag().toString() : "");
            contentValues.add(values);
            // A failed case save turns status false even after a successful response save; this
            // step can never turn a failure into success.
            if (!checkBox.getTag().toString().equals("") && contentValues.size() > 0 && !saveCaseResponses(contentValues)) {
                status = false;
            }
        }
        return status;
    }

    @Override
    public void setEnabled2(boolean status) {
        // Only the checkbox is toggled; the mandatory label and container keep their state.
        checkBox.setEnabled(status);
    }

}
