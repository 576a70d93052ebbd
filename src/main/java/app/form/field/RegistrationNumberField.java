/*
 * Builds a four-part vehicle registration number input (state letters, two-character area,
 * alphanumeric series, number) and shows or hides, enables or disables, a dependent field in
 * another section when the first box holds "NEW". getView inflates the layout and assigns the four
 * EditTexts, so it must run before initialize, isValid, bindItems, isEditable or any method that
 * reads those inputs, all of which would otherwise meet null views. initialize restores a saved
 * "/"-joined answer, and isEditable writes the current answer back. Validation rules depend on
 * stored roll-over, renewal and new radio selections and on the isNewRegistration flag set by
 * populateFields.
 */
package app.form.field;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.drawing.SessionData;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.utils.NetworkMonitor;
import com.jalrato.breakin.inspection.utils.TypeFaceTextView;

import app.evidence.dto.SurveyResponse;
import app.model.ImageInfo;
import app.section.FieldSection;
import app.section.SectionLookup;
import app.section2.BaseSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RegistrationNumberField  extends FieldSection implements TextWatcher {

    /**
     * Root view inflated in getView; reset and isValid read its visibility, so it stays null until
     * getView has run.
     */
    private LinearLayout layout;
    private EditText stateField,areaField,uniqueIdField,numberField;
    /**
     * Set only by populateFields for a "New" value; cleared by initialize and by any edit that
     * leaves the first box not equal to "NEW". While true, validateRegistration skips every
     * passing branch and lands in its final error branch.
     */
    private boolean isNewRegistration=false;
    /**
     * Reads the proposer key and drawer position from shared preferences; each read has its own
     * try, so a failure is logged and leaves that one field at its inherited value.
     */
    public RegistrationNumberField(ImageInfo field,Context context,int requestCode){

            this.field=field;
            this.context=context;
            this.mode=requestCode;
            SessionData.getInstance();
            // fieldKey is written with every saved response in isEditable, so a failed read here
            // leads to rows saved with whatever fieldKey already held.
            try{
                fieldKey=(String)getSharedPreference(context.getString(R.string.uniqueIdentifier), 3);
            }
            catch (Exception ex){
                ErrorLogger.reportException(ex, RegistrationNumberField.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), RegistrationNumberField.class.getSimpleName() + ": Constructor", null, "Error");
            }
        // position 3 is checked in getView to lock the inputs outside mode 1.
        try{
            this.position=(int)getSharedPreference(context.getString(R.string.nav_drawer_selected_item), 1);
        }
        catch (Exception e){
            ErrorLogger.reportException(e, RegistrationNumberField.class.getSimpleName());
            EvidensApplication.appConfig.log(e.getMessage(), RegistrationNumberField.class.getSimpleName(), e.getMessage(), "error");
        }
    }

    // Hides and disables the dependent field in the section matching the form type.
    private void hideRelatedField(String formType){

        // Section choice: a field named "Customer" wins over formType, then "BreakIn", otherwise
        // the default section id.
        BaseSection section;
        if (this.field.getName().equalsIgnoreCase("Customer"))
             section = SectionLookup.resolveSection(context, 120567);
        else if (formType.equalsIgnoreCase("BreakIn"))
             section = SectionLookup.resolveSection(context, 110219);
        else
             section = SectionLookup.resolveSection(context, 120564);

        // The dependent field id follows the same split: 162729 for Customer or BreakIn, 174807
        // otherwise.
        FieldSection tpNameField;
        if (this.field.getName().equalsIgnoreCase("Customer") || formType.equalsIgnoreCase("BreakIn"))
            tpNameField = section.fieldViews.get(162729);
        else
             tpNameField = section.fieldViews.get(174807);

        // instanceof is false for null, so a field id absent from fieldViews is skipped without
        // error; other field types are also left untouched.
        if(tpNameField instanceof  TextField || tpNameField instanceof PolicyNumberField){
            tpNameField.reset(View.GONE);
            tpNameField.setEnabled2(false);
        }
    }
    // Shows and enables the dependent field in the section matching the form type.
    private void showRelatedField(String formType){
        // Mirror of hideRelatedField with the same section and field selection, making the
        // dependent field visible and editable.
        BaseSection section;
        if (this.field.getName().equalsIgnoreCase("Customer"))
           section = SectionLookup.resolveSection(context, 120567);
        else if (formType.equalsIgnoreCase("BreakIn"))
             section = SectionLookup.resolveSection(context, 110219);
        else
            section = SectionLookup.resolveSection(context, 120564);


        FieldSection tpNameField;
        if (this.field.getName().equalsIgnoreCase("Customer") || formType.equalsIgnoreCase("BreakIn"))
            tpNameField = section.fieldViews.get(162729);
        else
            tpNameField = section.fieldViews.get(174807);

        if(tpNameField instanceof  TextField || tpNameField instanceof PolicyNumberField){
            tpNameField.reset(View.VISIBLE);
            tpNameField.setEnabled2(true);
        }
    }

    // Validation for a mandatory field, depending on the stored roll-over / renewal selection.
    private boolean validateRegistration(){
        // Both flags come from the same preference file; isRenewal only matters in the third
        // branch, where neither roll-over nor renewal may be set.
        boolean isValid;
        boolean isRollOver = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE).getBoolean("RadioRollOverSelected", false);
        boolean isRenewal = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE).getBoolean("RadioRenewalSelected", false);

        // Branches are tested in order. Example with roll-over set and no new flag: "MH", "12",
        // "", "1234" passes here, since the series box is never length-checked.
        if (stateField.getText().toString().length() >= 2 && areaField.getText().toString().length() == 2
                && numberField.getText().toString().length() >= 1 && isRollOver && !isNewRegistration) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    clearErrors();
                }
            });
            isValid = true;
        } else if (stateField.getText().toString().length() == 3 &&
                 isRollOver && !isNewRegistration) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (stateField.getText().toString().equalsIgnoreCase("NEW")) {
                        stateField.setError("Please Enter Registration number");
                        stateField.setEnabled(true);
                        areaField.setEnabled(true);
                        uniqueIdField.setEnabled(true);
                        numberField.setEnabled(true);
                    } else
                        clearErrors();
                }
            });
            // With roll-over set, a three-letter state that reaches this branch always fails; only
            // "NEW" gets an error message and the inputs unlocked, other values just have errors
            // cleared.
            isValid = false;
        } else if(stateField.getText().toString().length() == 3 && !isRollOver && !isRenewal && !isNewRegistration){
            if(stateField.getText().toString().equalsIgnoreCase("NEW")) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearErrors();
                    }
                });
                isValid = true;
            }
            else{
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!stateField.getText().toString().equalsIgnoreCase("NEW")) {
                            if (areaField.getText().length() != 2)
                                areaField.setError("Please Enter Registration number");
                            else if (numberField.getText().length() < 1)
                                numberField.setError("Please Enter Registration number");
                            stateField.setEnabled(true);
                            areaField.setEnabled(true);
                            uniqueIdField.setEnabled(true);
                            numberField.setEnabled(true);
                        }
                    }
                });
                // Computed on the calling thread from current text, independently of the error
                // markers posted above; the "NEW" alternative can never be true inside this else.
                isValid = ((areaField.getText().length() == 2 && numberField.getText().length() >= 1)||(stateField.getText().toString().equalsIgnoreCase("NEW")));
            }

        } else if (stateField.getText().toString().length() >= 2 && areaField.getText().toString().length() == 2
                && numberField.getText().toString().length() >= 1 && !isRollOver && !isNewRegistration) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    clearErrors();
                }
            });
            isValid = true;
        }else {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                if(areaField.getText().toString().length() != 2)
                    areaField.setError("Please enter Registration number");
                else{
                    numberField.setError("Please Enter Registration number");
                    stateField.setEnabled(true);
                    areaField.setEnabled(true);
                    uniqueIdField.setEnabled(true);
                    numberField.setEnabled(true);
                }

                }
            });

            isValid = false;
        }

        // runOnUiThread runs at once when already on the main thread and otherwise queues the
        // Runnable, so the returned value may come back before the error markers appear.
        return isValid;
    }

    /**
     * Makes the policy number field in section 110219 mandatory or optional; called from the state
     * watcher only for field sequence 162726.
     */
    private void setRenewalEnabled(boolean enabled) {
        BaseSection section;
        section = SectionLookup.resolveSection(context, 110219);
        FieldSection policyNumberField = section.fieldViews.get(162729);
        if(policyNumberField instanceof PolicyNumberField){
            PolicyNumberField field = (PolicyNumberField) policyNumberField;
            field.setMandatory(enabled);
        }
    }

    /**
     * Removes error markers from all four inputs; callers run it on the UI thread.
     */
    private void clearErrors() {
        stateField.setError(null);
        areaField.setError(null);
        uniqueIdField.setError(null);
        numberField.setError(null);
    }

    /**
     * Only the outer layout changes visibility; the inputs keep their text and enabled state.
     */
    @Override
    public void reset(int visible) {
        layout.setVisibility(visible);
    }

    /**
     * A hidden layout returns false because isValid starts false and only the visible path changes
     * it.
     */
    @Override
    public boolean isValid()
    {
        // RadioNewSelected lets a bare "NEW" pass on the non-uploaded path; it is not consulted
        // when validateRegistration is used.
        boolean isNew = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE).getBoolean("RadioNewSelected", false);
        boolean isValid = false;
            if (layout.getVisibility() == View.VISIBLE){
                // isUploaded (which also shows the mandatory label in getView) routes to the
                // stricter validateRegistration with its roll-over and renewal rules.
                if (field.isUploaded())
                isValid = validateRegistration();
                else if (stateField.getText().toString().trim().length() >= 2 && areaField.getText().toString().length() == 2
                        && numberField.getText().toString().length() >= 1) {
                    isValid = true;
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            clearErrors();
                        }
                    });
                }
                else if (stateField.getText().toString().length() == 3 && stateField.getText().toString().equalsIgnoreCase("NEW") && isNew) {
                    isValid = ((stateField.getText().toString().equalsIgnoreCase("NEW")));
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            clearErrors();
                        }
                    });
                }
                else{
                    // Only one error is shown: on the area box if it is not exactly two
                    // characters, otherwise on the number box.
                    isValid = false;

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           if(areaField.getText().toString().length() != 2)
                               areaField.setError("Please enter Registration number");
                           else
                               numberField.setError("Please enter Registration number");

                        }
                    });
                }
            }
        return isValid;
    }

    /**
     * Adds a response only when the layout is visible, always joining all four parts with "/", so
     * a blank form yields "///"; any exception is printed and the response is not added.
     */
    @Override
    public void bindItems(ArrayList<SurveyResponse> responses, SurveyResponse surveyResponse) {
        try {
            if(layout.getVisibility()==View.VISIBLE){
                surveyResponse.setResponse(
                      stateField.getText().toString()+"/"+
                      areaField.getText().toString()+"/"+
                      uniqueIdField.getText().toString()+"/"+
                      numberField.getText().toString()
                );
                surveyResponse.setFieldId(field.getSequence());
                surveyResponse.setFieldName(field.getPath());
                surveyResponse.setSurveyId(40070d);
                responses.add(surveyResponse);

            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inflates the template, wires filters and watchers, then applies visibility and enabled
     * rules; later setEnabled2 calls override earlier ones.
     */
    @Override
    public View getView(){

        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layout = (LinearLayout) vi.inflate(R.layout.template_registration_no, null);
        TypeFaceTextView title=(TypeFaceTextView)layout.findViewById(R.id.registration_no_title);

        stateField=(EditText)layout.findViewById(R.id.registration_no_state);
        // State box: upper case, at most three characters, filtered by the letter filter; the
        // three-character limit is what lets "NEW" be matched by length 3.
        stateField.setFilters(new InputFilter[] { new InputFilter.AllCaps(),new InputFilter.LengthFilter(3),NetworkMonitor.getInstance().createLetterFilter() });
        areaField=(EditText)layout.findViewById(R.id.registration_no_area);

        uniqueIdField=(EditText)layout.findViewById(R.id.registration_no_unique_id);
        // Series box gets upper case, three characters and an alphanumeric filter; the area and
        // number boxes get no filters here.
        uniqueIdField.setFilters(new InputFilter[] { new InputFilter.AllCaps(),new InputFilter.LengthFilter(3),NetworkMonitor.getInstance().createAlphanumericFilter() });
        numberField=(EditText)layout.findViewById(R.id.registration_no_unique_number);
        // For the Customer field, the number box shows a Done action on the soft keyboard.
        if(this.field.getName().equalsIgnoreCase("Customer")){
            numberField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        // Drives the dependent field from the state text: exactly "NEW" shows it, fewer than three
        // characters hide it, and any other three-letter value leaves it as it was.
        stateField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Example: typing "N","E","W" hides the field at lengths 1 and 2, then shows
                    // it at 3 for sequence 174764 or the Customer field; for 162726 the BreakIn
                    // field is shown and policy number made mandatory.
                    if(s.length() == 3 && s.toString().equalsIgnoreCase("New") && (field.getSequence()== 174764 || field.getName().equalsIgnoreCase("Customer")))
                        showRelatedField("");
                    else if(s.length() == 3 && s.toString().equalsIgnoreCase("New") && (field.getSequence()== 162726 ))
                    {
                        showRelatedField("BreakIn");
                        setRenewalEnabled(true);
                    }
                    else if(s.length() < 3 && (field.getSequence()== 174764 || field.getName().equalsIgnoreCase("Customer"))){
                        hideRelatedField("");
                    }
                    else if(s.length() < 3 && (field.getSequence()== 162726 ))
                    {
                        hideRelatedField("BreakIn");
                        setRenewalEnabled(false);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText calls from initialize and
                // populateFields, so the new flag survives only while the box still reads "NEW".
                if (!s.toString().equalsIgnoreCase("NEW")) {
                    isNewRegistration = false;
                }
            }
        });
        // Moves focus to the series box once the area box holds two characters in total.
        areaField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
              if(s.length()==2){
                  uniqueIdField.requestFocus();

              }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        uniqueIdField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted by this one edit, not the box length,
                // so focus moves only when a single edit adds three characters at once, such as a
                // paste or setText.
                if (count == 3 )
                    numberField.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        TextView mandatoryLabel=(TextView)layout.findViewById(R.id.mandatory);
        mandatoryLabel.setVisibility(View.INVISIBLE);

        title.setText(this.field.getPath());

        if(this.field.isSelected()){
            reset(View.GONE);
        }

        // Enabled when the field is not deleted, or deleted but mode is 1; && binds tighter than
        // ||, so this reads (deleted and mode 1) or not deleted.
        if(this.field.isDeleted() && mode==1 || !field.isDeleted()){
            setEnabled2(true);
        }
        else{
            setEnabled2(false);
        }

        if (field.isUploaded()){
            mandatoryLabel.setVisibility(View.VISIBLE);
        }

        // Applied last so it overrides the rule above: drawer position 3 locks the inputs unless
        // mode is 1.
        if(position == 3 && mode != 1) {
            setEnabled2(false);
        }

        return layout;
    }

    /**
     * Callbacks of the class's own TextWatcher; attaching it to a view is up to the caller, since
     * getView registers only the anonymous watchers.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Moves focus to the area box when one edit inserts exactly two characters.
        if(count==2){
            areaField.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Restores the first saved response into the inputs; getView must have run first.
     */
    @Override
    public void initialize() {
        loadResponses();
        if (responses != null && responses.size()>0) {
             // The saved hint is split on "/"; a saved "NEW" gives one token. String.split drops
             // trailing empty tokens, so "MH/12//" gives two tokens and leaves the series and
             // number boxes untouched.
             String[] tokens=responses.get(0).getHint().split("/");
            if (tokens.length > 0)
                stateField.setText(tokens[0]);
            // A saved "NEW" response has no further parts.
            if (tokens.length > 1)
                areaField.setText(tokens[1]);
            if (tokens.length > 2)
                uniqueIdField.setText(tokens[2]);
            if (tokens.length > 3)
                numberField.setText(tokens[3]);
            // Reset after the setText calls so a restored "NEW" is not treated as a new
            // registration.
            isNewRegistration = false;
        }
    }

    /**
     * Saves the current answer to the response master and, for marked fields, to the case
     * responses; the returned value is false when the case save fails, otherwise the result of the
     * first save.
     */
    @Override
    public boolean isEditable() {
        long now= Calendar.getInstance().getTimeInMillis();
        List<ContentValues> valueList=new ArrayList<>();
        valueList.clear();
        String response;
        // A bare "NEW" is stored without separators, matching the single-token case in initialize.
        if(stateField.getText().toString().trim().length() ==3 && stateField.getText().toString().equalsIgnoreCase("NEW")) {
            response = stateField.getText().toString().trim();
        }else{
            // Parts are trimmed and joined; all-blank inputs give "///", which is not empty, so it
            // is still saved.
            response = stateField.getText().toString().trim() + "/" +
                    areaField.getText().toString().trim() + "/" +
                    uniqueIdField.getText().toString().trim() + "/" +
                    numberField.getText().toString().trim();
        }

        ContentValues formResponseValues=new ContentValues();
        formResponseValues.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
        formResponseValues.put(DatabaseSchema.responseMasterProposerId, fieldKey);
        formResponseValues.put(DatabaseSchema.responseMasterResponse, response);

            formResponseValues.put(DatabaseSchema.responseMasterFormId, field.getSize());

        valueList.add(formResponseValues);
        boolean updateStatus=true;
        // updateStatus stays true if the response is empty and nothing is written.
        if(!response.equals("") && valueList.size()>0)
            updateStatus=saveResponses(valueList,0);

        // The case response carries the current time as its last-updated value.
        if(field.isMarked()){
            valueList.clear();
            ContentValues value=new ContentValues();
            value.put(DatabaseSchema.caseResponseSnakeFldId, field.getSequence());
            value.put(DatabaseSchema.caseResponseCaseTabReferenceNo, fieldKey);
            value.put(DatabaseSchema.caseResponseSnakeFldValue, response);
            value.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, now);
            valueList.add(value);
        if(!response.equals("") && valueList.size()>0 && !saveCaseResponses(valueList))
            return false;
        }
        return updateStatus;
    }

    /**
     * Clears all four inputs, but only for a field whose path is "Registration Number".
     */
    public void resetIfNew() {
        if (field.getPath().equalsIgnoreCase("Registration Number")) {
            stateField.setText("");
            areaField.setText("");
            uniqueIdField.setText("");
            numberField.setText("");
        }
    }

    /**
     * Fills the inputs from a dash-separated number, for example "MH-12-AB-1234", and locks them;
     * a "New" value instead writes "NEW", sets the new flag and unlocks the inputs.
     */
    public void populateFields(String regNum, ProgressDialog progressDialog) {
        // The fourth part is optional; the first three indexes are read without a length check.
        if (regNum != null && regNum.contains("-")) {
            String[] regNumArray = regNum.split("-");
            stateField.setText(regNumArray[0]);
            areaField.setText(regNumArray[1]);
            uniqueIdField.setText(regNumArray[2]);
            if (regNumArray.length > 3) {
                numberField.setText(regNumArray[3]);
            }

            // Disable Fields
            stateField.setEnabled(false);
            areaField.setEnabled(false);
            uniqueIdField.setEnabled(false);
            numberField.setEnabled(false);

            // The progress dialog is updated only on the dash-separated path; null or other values
            // leave it untouched.
            progressDialog.setProgress(100);
            progressDialog.hide();
        } else if (regNum != null && regNum.equalsIgnoreCase("New")) {
            // setText runs before the flag is set, and since the text is "NEW" the
            // afterTextChanged watcher does not clear the flag.
            stateField.setText("NEW");
            this.isNewRegistration = true;
            stateField.setEnabled(true);
            areaField.setEnabled(true);
            uniqueIdField.setEnabled(true);
            numberField.setEnabled(true);
        }

    }

    /**
     * Enables the four inputs when the argument is false and disables them when it is true, the
     * inverse of setEnabled2.
     */
    public void setFieldsEnabled(boolean enable) {
            stateField.setEnabled(!enable);
            areaField.setEnabled(!enable);
            uniqueIdField.setEnabled(!enable);
            numberField.setEnabled(!enable);


    }

    /**
     * Sets the same enabled state on all four inputs; used by getView for the deleted, mode and
     * position rules.
     */
    @Override
    public void setEnabled2(boolean enable)
    {
        stateField.setEnabled(enable);
        areaField.setEnabled(enable);
        uniqueIdField.setEnabled(enable);
        numberField.setEnabled(enable);
    }
}
