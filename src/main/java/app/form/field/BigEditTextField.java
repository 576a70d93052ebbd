/*
 * Renders one multi-line text question in a form section, restores its saved answer, checks it and
 * writes it back to the local database. getView inflates the views and assigns the members that
 * initialize, isValid, isEditable, reset and setEnabled2 all use, so it must run first. Whether
 * the field is shown depends on its own flags and, for two sequences, on stored case answers to
 * other fields. isEditable saves the text as a response row and, for marked fields, also as a case
 * response keyed by fieldKey.
 */
package app.form.field;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import app.db.mapper.ApprovalConstants;
import app.model.FormField;
import app.model.ImageInfo;
import app.evidence.dto.SurveyResponse;
import app.section.FieldSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BigEditTextField extends FieldSection implements TextWatcher {

    protected LinearLayout layout;
    protected TextView mandatoryView;
    protected TextInputLayout inputLayout;

    protected AutoCompleteTextView responseInput;
    /**
     * Applied through an InputFilter only when the field's path is "Remarks"; other instances of
     * this field accept text of any length.
     */
    int maxLength = 2000;

    /**
     * Reads the case key and the selected navigation position from shared preferences. Each read
     * has its own try block, so if one fails the other still runs. A failed read is reported and
     * logged, and that member keeps its previous value.
     */
    public BigEditTextField(ImageInfo field, Context context, int mode) {
        this.field = field;
        this.context = context;
        this.mode = mode;

        try {
            fieldKey = (String) getSharedPreference(context.getString(R.string.uniqueIdentifier), 3);
        } catch (Exception e) {
            ErrorLogger.reportException(e, getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": Constructor", null, "Error");
        }

        try {
            position = (Integer) getSharedPreference(context.getString(R.string.nav_drawer_selected_item), 1);
        } catch (Exception e) {
            ErrorLogger.reportException(e, getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": Constructor", null, "Error");
        }
    }

    /**
     * Acts only on fields whose isUploaded flag is set. An empty text shows field.getUrl() as the
     * error and any text clears it. Both changes are posted with runOnUiThread, so context must be
     * an Activity or the cast throws.
     */
    private void updateError(final Editable editable) {
        if(field.isUploaded()) {
            if (!TextUtils.isEmpty(editable)) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inputLayout.setError(null);

                    }
                });
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inputLayout.setError(field.getUrl());
                    }
                });
            }
        }
    }

    @Override
    public void reset(int status) {
        // Takes a View visibility constant, and layout must already be assigned by getView.
        layout.setVisibility(status);
    }

    @Override
    public boolean isValid() {
        if(layout.getVisibility() == View.VISIBLE) {
            if(responseInput.getText().toString().trim().contentEquals("")) {
                if(field.isUploaded()) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inputLayout.setError(field.getUrl());
                        }
                    });
                    return false;
                }
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inputLayout.setError(null);
                    }
                });

                return true;
            }
        }

        return true;
    }

    @Override
    public void bindItems(ArrayList<SurveyResponse> items, SurveyResponse referenceItem) {
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public View getView() {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the caller attaches the returned layout; every later use of
        // layout or responseInput depends on these assignments.
        layout = (LinearLayout) inflater.inflate(R.layout.template_bigedittext, null);
        responseInput = layout.findViewById(R.id.bigeditresponse);

        inputLayout = layout.findViewById(R.id.textInputLayout);

        mandatoryView = layout.findViewById(R.id.mandatory);
        // Starts hidden and is shown below only for fields flagged isUploaded, the same flag that
        // makes an empty answer invalid.
        mandatoryView.setVisibility(View.INVISIBLE);

        // For sequences 174791 and 174797, the visibility chosen further down replaces this.
        if(field.isSelected())
            reset(View.GONE);

        if(field.getPath().equalsIgnoreCase("Remarks")) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(maxLength);
            responseInput.setFilters(filters);
        }

        // The input stays enabled unless the field is deleted and mode is not 1; for example,
        // isDeleted with mode 2 gives a read-only input.
        if((field.isDeleted() && mode == 1) || !field.isDeleted()) {
            setEnabled2(true);
        } else {
            setEnabled2(false);
        }

        if(field.isUploaded()) {
            mandatoryView.setVisibility(View.VISIBLE);
        }

        // Runs after the check above, so position 3 disables even a non-deleted field unless mode
        // is 1.
        if(position == 3 && mode != 1) {
            setEnabled2(false);
        }

        inputLayout.setHint(field.getPath());
        // The error is refreshed only when focus leaves the input, not on each keystroke.
        responseInput.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View view, boolean isFocused){
                if(!isFocused) {
                    updateError(((EditText) view).getText());
                }
            }
        });

        // These fields are shown only for certain answers to fields 174806 and 174757
        if(field.getSequence() == 174791){
            // A field id with no stored case response is treated like a null answer.
            List<FormField> nonUsage = InspectionDao.getInstance().getCaseResponseByFieldId(174806,  fieldKey);
            List<FormField> pccvLiabKms = InspectionDao.getInstance().getCaseResponseByFieldId(174757,  fieldKey);
            // The field stays hidden unless the first stored 174806 answer equals "GCCV Private
            // Carrier" or PRIVATE_CARRIER_APPROVAL. It is also shown when that answer equals BOTH
            // and the 174757 answer equals GCCV, PCCV_ABOVE_6, PCCV_ABOVE_6_LIABILITY or PCCV. An
            // empty list or a null hint counts as no match; for example, BOTH with no stored
            // 174757 answer keeps the field hidden.
            if((nonUsage.isEmpty() || nonUsage.get(0).getHint() == null || !(nonUsage.get(0).getHint().trim().equalsIgnoreCase("GCCV Private Carrier") ||
                    nonUsage.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.PRIVATE_CARRIER_APPROVAL))) &&
                    (nonUsage.isEmpty() || pccvLiabKms.isEmpty() || pccvLiabKms.get(0).getHint() == null || nonUsage.get(0).getHint() == null || (!(nonUsage.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.BOTH) &&
                            (pccvLiabKms.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.GCCV) || pccvLiabKms.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.PCCV_ABOVE_6) ||
                            pccvLiabKms.get(0).getHint().equalsIgnoreCase(ApprovalConstants.PCCV_ABOVE_6_LIABILITY) || pccvLiabKms.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.PCCV)))))){
                reset(View.GONE);
            }else
                reset(View.VISIBLE);
        } else if(field.getSequence() == 174797){
            List<FormField> nonUsage = InspectionDao.getInstance().getCaseResponseByFieldId(174806,  fieldKey);
            List<FormField> pccvLiabKms = InspectionDao.getInstance().getCaseResponseByFieldId(174757,  fieldKey);
            // This follows the same shape with different values. The field is visible when the
            // 174806 answer is SCHOOL_BUS_APPROVAL, STAFF_BUS_APPROVAL or either of their _DTD
            // forms. It is also visible when that answer is BOTH and the 174757 answer is
            // PCCV_ABOVE_6_LIABILITY, PCCV or PCCV_ABOVE_6; GCCV does not count here.
            if((nonUsage.isEmpty() || nonUsage.get(0).getHint() == null || !(nonUsage.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.SCHOOL_BUS_APPROVAL) ||
                    nonUsage.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.STAFF_BUS_APPROVAL_DTD) ||
                    nonUsage.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.SCHOOL_BUS_APPROVAL_DTD) || nonUsage.get(0).getHint().trim().
                    equalsIgnoreCase(ApprovalConstants.STAFF_BUS_APPROVAL))) && (nonUsage.isEmpty() || pccvLiabKms.isEmpty() || pccvLiabKms.get(0).getHint() == null || nonUsage.get(0).getHint() == null ||
                    !(nonUsage.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.BOTH) && (pccvLiabKms.get(0).getHint().equalsIgnoreCase(ApprovalConstants.PCCV_ABOVE_6_LIABILITY) ||
                            pccvLiabKms.get(0).getHint().equalsIgnoreCase(ApprovalConstants.PCCV) || pccvLiabKms.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.PCCV_ABOVE_6))))){
                reset(View.GONE);
            }else
                reset(View.VISIBLE);
        }

        return layout;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void initialize() {
        // Fills the inherited responses list, then shows the first entry's hint. With no stored
        // response, the input keeps whatever it already holds.
        loadResponses();

        if(responses != null && responses.size() > 0) {
            responseInput.setText(responses.get(0).getHint());
        }
    }

    @Override
    public boolean isEditable() {
        // Taken once, before either write, and used as the last-updated time of the case response.
        long time = Calendar.getInstance().getTimeInMillis();

        List<ContentValues> list = new ArrayList<ContentValues>();
        list.clear();
        ContentValues values = new ContentValues();
        values.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
        values.put(DatabaseSchema.responseMasterProposerId, fieldKey);
        values.put(DatabaseSchema.responseMasterResponse, responseInput.getText().toString());
        values.put(DatabaseSchema.responseMasterListId, 0);
        values.put(DatabaseSchema.responseMasterFormId, InspectionDao.getInstance().getSurveyId());
        list.add(values);

        // An empty response is not stored and counts as saved
        boolean success = responseInput.getText().toString().equals("") || list.size() <= 0 || saveResponses(list, 0);

        // Marked fields also get a case response row. A failure here returns false at once, while
        // a failure of the first save only shows in the returned success.
        if(field.isMarked()){
            list.clear();
            ContentValues values2 = new ContentValues();
            values2.put(DatabaseSchema.caseResponseSnakeFldId, field.getSequence());
            values2.put(DatabaseSchema.caseResponseCaseTabReferenceNo, fieldKey);
            values2.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, time);
            values2.put(DatabaseSchema.caseResponseSnakeFldValue, responseInput.getText().toString());
            list.add(values2);

            // Empty text skips this write as well, so no case row is written for it.
            if(!responseInput.getText().toString().equals("") && list.size() > 0 && !saveCaseResponses(list)) {
                return false;
            }
        }
        return  success;
    }

    @Override
    public void setEnabled2(boolean enable) {
        responseInput.setEnabled(enable);
    }

}
