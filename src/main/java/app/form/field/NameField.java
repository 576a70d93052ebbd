/*
 * Builds a single-line text input for a form section, validates it and stores what was typed.
 * getView inflates the layout and assigns the view fields, so it must run before any other method
 * that touches them. initialize fills the input from loaded responses, and isValid checks for
 * empty text and name format and shows errors. isEditable writes the text to the response store,
 * and also to the case response store when the field is marked. Two radio flags are read from one
 * SharedPreferences file and are shared by the focus listener, isValid and
 * showRenewalPolicyDialog.
 */
package app.form.field;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.drawing.SessionData;
import com.jalrato.breakin.inspection.helper.NameValidator;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.evidence.dto.SurveyResponse;
import app.model.ImageInfo;
import app.section.FieldSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NameField extends FieldSection implements TextWatcher {
    private LinearLayout container;
    private TextInputLayout inputLayout;
    private EditText nameInput;
    private TextView mandatoryLabel;
    /**
     * Cached copies of the "RadioSelected" and "RadioRenewalSelected" preference booleans. They
     * are re-read just before each use, so they hold whatever was current at the last focus loss,
     * validation or dialog call.
     */
    private boolean radioSelected;
    private boolean renewalRadioSelected;

    public NameField(ImageInfo field, Context context, int mode) {
        this.field = field;
        this.context = context;
        this.mode = mode;
        // Each preference read has its own try block, so a failure loading fieldKey still lets
        // position be read. A failed read leaves that field at its prior value and reports and
        // logs the exception.
        try {
            fieldKey  =  (String)this.getSharedPreference(context.getString(R.string.uniqueIdentifier),3);
        } catch (Exception e) {
            ErrorLogger.reportException(e,NameField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),NameField.class.getSimpleName()+": Constructor",null,"Error");
        }
        try {
            position = (int)this.getSharedPreference(context.getString(R.string.nav_drawer_selected_item),1);
        }catch (Exception e)
        {
            ErrorLogger.reportException(e,NameField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),NameField.class.getSimpleName()+": Constructor",null,"Error");
        }
    }

    /**
     * Does nothing unless field.isUploaded() is true. The context must be an Activity, because the cast is
     * needed to post error changes to the UI thread.
     */
    private void updateErrorState(Editable content) {
        if (!field.isUploaded())
            return;
        // Non-empty text clears the error. For empty text the error shows field.getUrl() only when
        // RadioSelected is true and RadioRenewalSelected is false: (true, false) sets the error,
        // while (true, true) leaves whatever error is already shown.
        if (!TextUtils.isEmpty(content))
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {

                    inputLayout.setError(null);
                }
            });
        else
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    if (!renewalRadioSelected && radioSelected)
                        inputLayout.setError(field.getUrl());
                }
            });
    }

    /**
     * These TextWatcher callbacks are empty, so typing alone changes no error state. Errors update
     * only on focus loss or in isValid.
     */
    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void reset(int visibility) {
        // Only visibility changes here, but bindItems and isValid both act only on a VISIBLE
        // container. Passing GONE therefore drops the field from submission and validation.
        container.setVisibility(visibility);
    }

    @Override
    public void bindItems(ArrayList<SurveyResponse> surveyResponseList, SurveyResponse surveyResponse) {
        try{
            // The passed surveyResponse is filled in place and appended, adding one entry for a
            // visible field and none for a hidden one. An exception is printed and leaves the list
            // as it was when the exception occurred.
            if (container.getVisibility() == View.VISIBLE) {
                surveyResponse.setResponse(nameInput.getText().toString());
                surveyResponse.setFieldId(field.getSequence());
                surveyResponse.setFieldName(field.getPath());
                surveyResponse.setSurveyId(40070.0);
                surveyResponseList.add(surveyResponse);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public View getView() {
        // The view is inflated without a parent, and the caller attaches the returned container.
        // This is the only place container, nameInput, inputLayout and mandatoryLabel are
        // assigned.
        container = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.template_name, null);
        nameInput =  container.findViewById(R.id.nameResponse);
        inputLayout =  container.findViewById(R.id.textInputLayout);
        inputLayout.setHint(field.getPath());
        mandatoryLabel =  container.findViewById(R.id.mandatory);
        // The mandatory marker starts hidden and is shown below only for uploaded fields or a
        // field named "Customer", matching the fields isValid rejects when blank.
        mandatoryLabel.setVisibility(View.INVISIBLE);

        // A selected field starts hidden, so it is neither validated nor bound until reset makes
        // it visible.
        if ((field.isSelected()))
            reset(View.GONE);

        // Editable when field.isDeleted() is false, or when mode is 1.
        if ((field.isDeleted() && (mode == 1)) || (!field.isDeleted()))
            setEnabled2(true);
        else
            setEnabled2(false);

        if (field.isUploaded() ||field.getName().equalsIgnoreCase("Customer")){
            mandatoryLabel.setVisibility(View.VISIBLE);
        }

        // This check runs after the earlier enable decision, so drawer position 3 outside mode 1
        // locks the input whatever that decision was.
        if(position == 3 && (mode != 1))
        {
            setEnabled2(false);
        }


        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss both flags are refreshed before updateErrorState, so the error
                // reflects the current preference values rather than stale cached ones.
                if (!hasFocus) {
                    SharedPreferences sharedPreferences_1 = context.getSharedPreferences(
                            context.getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE);
                    radioSelected =  sharedPreferences_1.getBoolean("RadioSelected",false);
                    SharedPreferences sharedPreferences_2 = context.getSharedPreferences(
                            context.getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE);
                    renewalRadioSelected =  sharedPreferences_2.getBoolean("RadioRenewalSelected",false);
                    updateErrorState(((EditText) v).getText());
                }

                // Gaining focus on this sequence opens the notice. The click listener below
                // repeats it, because tapping an input that already has focus raises no focus
                // change.
                if (hasFocus && (field.getSequence() == 174756)){
                    showRenewalPolicyDialog();
                }
            }

        });

        nameInput.setOnClickListener((new View.OnClickListener() {
            public void onClick(View v) {
                if (field.getSequence() == 174756){
                    showRenewalPolicyDialog();
                }
            }
        }));

        return container;
    }

    @Override
    public boolean isValid() {
        SharedPreferences sharedPreferences_1 = context.getSharedPreferences(
                context.getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE);
        radioSelected =  sharedPreferences_1.getBoolean("RadioSelected",false);
        SharedPreferences sharedPreferences_2 = context.getSharedPreferences(
                context.getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE);
        renewalRadioSelected =  sharedPreferences_2.getBoolean("RadioRenewalSelected",false);
        // A field that is not visible always passes.
        if (container.getVisibility() == View.VISIBLE){
            // Whitespace-only text counts as empty. A "Customer" field is mandatory even when
            // field.isUploaded() is false.
            if (nameInput.getText().toString().trim().length() == 0){
                // A "Customer" field gets a fixed message. Other mandatory fields show
                // field.getUrl() as the error text.
                if (field.isUploaded() || field.getName().equalsIgnoreCase("Customer")) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            if (field.getName().equalsIgnoreCase("Customer")) {
                                inputLayout.setError("Please enter Customer Name");
                            } else {
                                inputLayout.setError(field.getUrl());
                            }
                        }
                    });
                    // The result is returned at once, while the error text is posted to the UI
                    // thread and may appear slightly later.
                    return false;
                }else{
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            inputLayout.setError(null);
                        }
                    });
                }
            }else{
                // Non-empty text is trimmed before the name check, so "  Ann " is validated as
                // "Ann".
                NameValidator nameValidator = new NameValidator();
                if(!nameValidator.isValidName(nameInput.getText().toString().trim())){
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            inputLayout.setError(context.getString(R.string.name_validation));
                        }
                    });
                    return false;
                }else{
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            inputLayout.setError(null);
                        }
                    });
                }
            }
        }
        return true;
    }

    @Override
    public void initialize() {
        loadResponses();
        if ((this.responses != null) && (this.responses.size() > 0)) {
            // Only the first loaded response is used, and its getHint() value supplies the input
            // text.
            nameInput.setText(this.responses.get(0).getHint());
        }
    }

    // Stores the entered name; for case fields it is stored as a case response as well
    @Override
    public boolean isEditable() {


        // The current time in milliseconds becomes the case response's last-updated value.
        long miliis = Calendar.getInstance().getTimeInMillis();
        List<ContentValues> values = new ArrayList<>();
        ContentValues value;
        boolean response = false;
        values.clear();

        value = new ContentValues();
        value.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
        value.put(DatabaseSchema.responseMasterProposerId, fieldKey);
        // The untrimmed text is stored, although blank checks below use the trimmed text.
        value.put(DatabaseSchema.responseMasterResponse, nameInput.getText().toString());
        value.put(DatabaseSchema.responseMasterFormId, field.getSize());
        values.add(value);

        // Blank or whitespace-only text returns true without calling saveResponses, so an empty
        // field writes nothing and does not count as failure. Otherwise the result is whatever
        // saveResponses reports.
        response = nameInput.getText().toString().trim().equals("") || (values.size() <= 0) || saveResponses(values, 0);

        // For marked fields a failed case save returns false even if the main save succeeded.
        // Blank text skips the case save too.
        if (field.isMarked()) {
            values.clear();
            value = new ContentValues();
            value.put(DatabaseSchema.caseResponseSnakeFldId, field.getSequence());
            value.put(DatabaseSchema.caseResponseCaseTabReferenceNo, fieldKey);
            value.put(DatabaseSchema.caseResponseSnakeFldValue, nameInput.getText().toString());
            value.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, miliis);
            values.add(value);

            if ((!nameInput.getText().toString().trim().equals("")) && (values.size() > 0)) {
                if (!this.saveCaseResponses(values)) {
                    return false;
                }
            }
        }
        return response;
    }

    @Override
    public void setEnabled2(boolean response) {
        nameInput.setEnabled(response);
    }
    public void clearDefaultName() {
        // Clears the text only when field.getPath() equals "Customer Name", ignoring case.
        if (this.field.getPath().equalsIgnoreCase("Customer Name"))
            this.nameInput.setText("");
    }

    public void setNameValue(String name) {
        try {
            // A null or empty name leaves the current text unchanged. "Infinity" in any case is
            // shown as "0", and any other value is shown as given.
            if(name != null && !name.equalsIgnoreCase(""))
            {
                if(!name.equalsIgnoreCase("Infinity"))
                {
                    nameInput.setText(name);
                }
                else
                {
                    nameInput.setText("0");
                }

            }
        } catch (Exception e){
            e.printStackTrace();

        }
    }

    /**
     * The flags are re-read here so that a focus or click event sees the latest radio choice
     * before deciding whether to show the notice.
     */
    public void showRenewalPolicyDialog(){
        SharedPreferences sharedPreferences_1 = context.getSharedPreferences(
                context.getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE);
        radioSelected =  sharedPreferences_1.getBoolean("RadioSelected",false);
        SharedPreferences sharedPreferences_2 = context.getSharedPreferences(
                context.getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE);
        renewalRadioSelected =  sharedPreferences_2.getBoolean("RadioRenewalSelected",false);
        SessionData.getInstance();
        // Without a radio selection the field is locked after the notice is dismissed
        if (!radioSelected)
        {
            // Input is disabled only from the OK handler, so the field stays locked once the
            // notice has been acknowledged.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.renewal_policy_title1));
            builder.setMessage(context.getString(R.string.renewal_policy_message1));
            builder.setPositiveButton(context.getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    nameInput.setEnabled(false);
                }
            });
            builder.show();
        }
    }

    public void setInputEnabled(boolean enabled)
    {
        if(enabled)
        {
            nameInput.setEnabled(false);
        }
        else
        {
            nameInput.setEnabled(true);
        }
    }
}
