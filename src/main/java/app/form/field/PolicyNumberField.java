/*
 * Implements one text-entry form field that can look up a policy number remotely and fill linked
 * fields from the result. The constructor reads fieldKey, position, imdValue and label from
 * preferences. getView inflates the layout, sets rootLayout, editText and inputLayout, and applies
 * rules by sequence and path. It must run before any other method, since they all use those views.
 * Pressing done, next or enter calls validatePolicyNumber. On a "Policy No" match, that shows a
 * progress dialog and starts scheduleServerLookup, which calls the client on a timer thread and
 * fills dependent sections from the SessionData singleton on the UI thread. isValid, bindItems and
 * isEditable then check, collect and store the typed text.
 */
package app.form.field;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.drawing.ChoiceItem;
import com.jalrato.breakin.inspection.drawing.SessionData;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import app.evidence.dto.RetailServiceClient;
import app.evidence.dto.SurveyResponse;
import app.model.Answer;
import app.model.ImageInfo;
import app.db.mapper.ApprovalConstants;
import app.section.FieldSection;
import app.section.SectionLookup;
import app.section2.BaseSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * The TextWatcher callbacks are empty, so all checking is driven by the editor action listener set
 * in getView and by isValid.
 */
public class PolicyNumberField extends FieldSection implements TextWatcher {
    /**
     * The four view fields are null until getView inflates the layout; every other method except
     * the constructor dereferences at least one of them.
     */
    private EditText editText;
    private TextInputLayout inputLayout;
    private TextView mandatoryMarker;
    private LinearLayout rootLayout;

    /**
     * Written on the timer thread in scheduleServerLookup with the client's return value.
     */
    private String serverResponse;
    /**
     * Created anew for each matching submission in validatePolicyNumber and hidden from the
     * UI-thread runnables of scheduleServerLookup.
     */
    private ProgressDialog progressDialog;
    private SessionData policySession;
    /**
     * Pre-fills the text for sequences 174776 and 174808 in getView when it is longer than one
     * character and not "Not Available".
     */
    private String imdValue;

    /**
     * Each preference read is wrapped in its own try, so one failing read leaves only that field
     * unset while the others are still read. The String or Integer cast must match the stored
     * value; a mismatch throws ClassCastException, which is caught.
     */
    public PolicyNumberField(ImageInfo imageInfo, Context context, int mode) {
        this.field = imageInfo;
        this.context = context;
        this.mode = mode;
        policySession = SessionData.getInstance();

        try {
            fieldKey = (String) getSharedPreference(context.getString(R.string.uniqueIdentifier), 3);
        }catch(Exception ex){
            ErrorLogger.reportException(ex, PolicyNumberField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), PolicyNumberField.class.getSimpleName() + ": Constructor", null, "Error");
        }

        try {
            // position is compared with 3 in getView to disable editing outside mode 1.
            position =  (Integer)getSharedPreference(context.getString(R.string.nav_drawer_selected_item), 1);
        }catch(Exception ex){
            ErrorLogger.reportException(ex, PolicyNumberField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), PolicyNumberField.class.getSimpleName() + ": Constructor", null, "Error");
        }



        try {
            // Read through EvidensApplication.prefs directly rather than getSharedPreference; a
            // failure is only printed and leaves imdValue null, which getView's null check
            // tolerates.
            imdValue = (String) EvidensApplication.prefs.getValue(context.getString(R.string.imdCode), 3);
        } catch (Exception e) {
            e.printStackTrace();

        }

        try {
            // getView calls equalsIgnoreCase on label for sequences 174815 and 174816, so their
            // visibility depends on this read succeeding.
            label = (String) getSharedPreference(context.getString(R.string.approval_type), 3);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    // Fetches the policy from the server and fills the linked fields; the timer is cancelled once handled
    private void scheduleServerLookup(Editable editable, final int fieldId) {
        // java.util.Timer runs its task on its own background thread, so the network call below
        // stays off the UI thread, which Android requires for network access.
        final Timer timer = new Timer();

        final RetailServiceClient client = new RetailServiceClient(context);
        client.setServiceUrl(context.getString(R.string.serviceurl));


        // A delay of 0 with a period of 30000 ms makes the task run at once and again every 30
        // seconds until timer.cancel() is reached in one of the UI runnables.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                try {
                    // editable is read here at run time, so text typed after submission but before
                    // the task runs is what gets sent. Any exception thrown by the call jumps to
                    // the catch below.
                    serverResponse = client.getRenewalPolicyNumber(editable.toString());
                    // The singleton is fetched again after the call so the UI runnable sees
                    // whatever the call left in it.
                    policySession = SessionData.getInstance();
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A session with a non-null user name is taken as a successful lookup;
                            // otherwise the error text is shown and the dialog hidden.
                            if (policySession != null && policySession.getUserName() != null) {
                                InspectionDao dao = InspectionDao.getInstance();
                                // Only the first answer for this field id is used; a non-zero
                                // dependency id means its children are fetched by its section id.
                                List<Answer> sections = dao.getSectionsByFieldId(fieldId);
                                if (sections != null && sections.size() > 0) {
                                    if (sections.get(0).getDependencyId() != 0) {
                                        List<Answer> parentSections = dao.getSectionsByParentId(sections.get(0).getSectionId());
                                        if (parentSections != null && parentSections.size() > 0) {
                                            for (Answer answer : parentSections) {
                                                int sectionId = answer.getSectionId();

                                                if (sectionId != 0) {
                                                    // A field id missing from fieldViews yields null,
                                                    // which fails every instanceof test, so that answer
                                                    // only reaches the dialog hide at the loop end.
                                                    BaseSection fieldSection = SectionLookup.resolveSection(context, sectionId);

                                                    FieldSection fld = fieldSection.fieldViews.get(answer.getFieldId());

                                                    // Any linked PolicyNumberField first gets the
                                                    // session phone and is locked. A "Policy No" one is
                                                    // then overwritten with the remarks value, unlocked,
                                                    // and made visible, since reset(0) passes
                                                    // View.VISIBLE, whose value is 0.
                                                    if (fld instanceof PolicyNumberField) {
                                                        ((PolicyNumberField) fld).setInputText(policySession.getPhone());
                                                        fld.setEnabled2(false);

                                                        if (fld.field.getPath().equalsIgnoreCase("Policy No")) {
                                                            ((PolicyNumberField) fld).setInputText(policySession.getRemarks());
                                                            fld.setEnabled2(true);
                                                            fld.reset(0);
                                                            // The dialog is hidden in each branch and again at
                                                            // the end of every loop pass, so it disappears after
                                                            // the first linked answer is handled.
                                                            progressDialog.setProgress(100);
                                                            progressDialog.hide();
                                                        }
                                                    } else if (fld instanceof NameField) {
                                                        ((NameField) fld).setNameValue(policySession.getUserName());
                                                        progressDialog.setProgress(100);
                                                        progressDialog.hide();
                                                    } else if (fld instanceof VehicleSpinnerField) {

                                                        // A "Business Location" spinner takes its label from
                                                        // the session caption and its sort order from the
                                                        // session total count, and stays editable.
                                                        if (fld.field.getPath().equalsIgnoreCase("Business Location")) {
                                                            ChoiceItem item = new ChoiceItem();
                                                            item.onSelect(0);
                                                            item.setLabel(policySession.getCaption());
                                                            item.setSortOrder(policySession.getTotalCount());
                                                            ((VehicleSpinnerField) fld).onResult(item);

                                                        } else {
                                                            ChoiceItem item = new ChoiceItem();
                                                            item.onSelect(0);

                                                            // Without this check a null city would throw
                                                            // NullPointerException in the String switch; with
                                                            // it, a null city leaves the spinner untouched.
                                                            if (policySession != null && policySession.getCity() != null) {

                                                                // String switch matching is exact and
                                                                // case-sensitive. Each listed value sets the same
                                                                // text as the label plus a fixed sort order and
                                                                // locks the spinner. For example, "GCCV" gives label
                                                                // "GCCV" with sort order 162522. "PCCV_Above_ 6
                                                                // Liability" must contain the space to match.
                                                                switch (policySession.getCity()) {
                                                                    case "MISC D": {
                                                                        item.setLabel("MISC D");
                                                                        item.setSortOrder(162523);
                                                                        ((VehicleSpinnerField) fld).onResult(item);
                                                                        fld.setEnabled2(false);
                                                                        break;
                                                                    }
                                                                    case "Private car": {
                                                                        item.setSortOrder(162521);
                                                                        item.setLabel("Private car");
                                                                        ((VehicleSpinnerField) fld).onResult(item);
                                                                        fld.setEnabled2(false);
                                                                        break;
                                                                    }
                                                                    case "PCCV_Above_6": {
                                                                        item.setSortOrder(162525);
                                                                        item.setLabel("PCCV_Above_6");
                                                                        ((VehicleSpinnerField) fld).onResult(item);
                                                                        fld.setEnabled2(false);
                                                                        break;
                                                                    }
                                                                    case "GCCV Liability": {
                                                                        item.setSortOrder(162526);
                                                                        item.setLabel("GCCV Liability");
                                                                        ((VehicleSpinnerField) fld).onResult(item);
                                                                        fld.setEnabled2(false);
                                                                        break;
                                                                    }
                                                                    case "PCCV_Above_ 6 Liability": {
                                                                        item.setSortOrder(162527);
                                                                        item.setLabel("PCCV_Above_ 6 Liability");
                                                                        ((VehicleSpinnerField) fld).onResult(item);
                                                                        fld.setEnabled2(false);
                                                                        break;
                                                                    }
                                                                    case "Two-Wheeler": {
                                                                        item.setSortOrder(162520);
                                                                        item.setLabel("Two-Wheeler");
                                                                        ((VehicleSpinnerField) fld).onResult(item);
                                                                        fld.setEnabled2(false);
                                                                        break;
                                                                    }
                                                                    case "GCCV": {
                                                                        item.setSortOrder(162522);
                                                                        item.setLabel("GCCV");
                                                                        ((VehicleSpinnerField) fld).onResult(item);
                                                                        fld.setEnabled2(false);
                                                                        break;
                                                                    }
                                                                    case "PCCV": {
                                                                        item.setSortOrder(162524);
                                                                        item.setLabel("PCCV");
                                                                        ((VehicleSpinnerField) fld).onResult(item);
                                                                        fld.setEnabled2(false);
                                                                        break;
                                                                    }

                                                                    // An unlisted city passes a fresh, unfilled
                                                                    // ChoiceItem and leaves the spinner editable so the
                                                                    // user can choose.
                                                                    default: {
                                                                        item = new ChoiceItem();
                                                                        ((VehicleSpinnerField) fld).onResult(item);
                                                                        fld.setEnabled2(true);
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        progressDialog.setProgress(100);
                                                        progressDialog.hide();
                                                    } else if (fld instanceof RegistrationNumberField && fld.field.getPath().equalsIgnoreCase("Registration Number")) {


                                                        ((RegistrationNumberField) fld).resetIfNew();

                                                        ((RegistrationNumberField) fld).populateFields(policySession.getEmail(), progressDialog);

                                                        progressDialog.setProgress(100);
                                                        progressDialog.hide();
                                                    }
                                                }
                                                progressDialog.setProgress(100);
                                                progressDialog.hide();

                                            }
                                        }
                                    }

                                }
                                // Looked up again from rootLayout; this is the same view getView
                                // stored, so the error shown by validatePolicyNumber is cleared.
                                inputLayout = (TextInputLayout) rootLayout.findViewById(R.id.textInputLayout);
                                inputLayout.setError(null);

                            } else {
                                inputLayout = (TextInputLayout) rootLayout.findViewById(R.id.textInputLayout);
                                inputLayout.setError("Please Enter valid Northwind Policy Number");
                                progressDialog.hide();

                            }
                            // Cancelling here stops the 30-second repetition after one handled
                            // response on the success and invalid-session paths alike.
                            timer.cancel();
                        }
                    });

                } catch (Exception e) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inputLayout = (TextInputLayout) rootLayout.findViewById(R.id.textInputLayout);
                            inputLayout.setError("Please Enter valid Northwind Policy Number");
                            android.util.Log.d("ASDF", "Exception :" + String.valueOf(e));
                            progressDialog.hide();
                            timer.cancel();
                        }
                    });
                    e.printStackTrace();
                }

            }

        }, 0, 30000);

    }

    /**
     * Uses editText's window token, so it hides the keyboard only for the window holding this
     * field.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        View view = editText;
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Three cases. A mandatory "Policy No" field (isUploaded) only has emptiness checked, with no
     * lookup. Any other path does nothing. A non-mandatory "Policy No" field is checked against
     * the pattern and, on a match, triggers the lookup.
     */
    private void validatePolicyNumber(Editable s) {

        if (field.isUploaded() && field.getPath().equalsIgnoreCase("Policy No")) {
            if (!TextUtils.isEmpty(s)) {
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
                        // field.getUrl() supplies the error text shown for an empty mandatory
                        // field.
                        inputLayout.setError(field.getUrl());
                    }
                });
            }
        } else if (!field.getPath().equalsIgnoreCase("Policy No")) {

        } else if (field.getPath().equalsIgnoreCase("Policy No")) {
            // Pattern.matches needs the whole input to match: 4, 8, 3 and 2 digits joined by
            // slashes. For example, "1234/12345678/123/12" is exactly 20 characters, the limit
            // getView sets for "Policy No", while "1234/12345678/123/1" fails.
            String zPattern = "[0-9]{4}/[0-9]{8}/[0-9]{3}/[0-9]{2}";
            if (Pattern.matches(zPattern, s)) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inputLayout.setError(null);
                        hideKeyboard();
                    }
                });
                progressDialog = new ProgressDialog(context);
                // Not cancelable, so the user cannot dismiss it; only the lookup's runnables hide
                // it.
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Loading Data ...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setProgress(0);
                progressDialog.setMax(100);
                progressDialog.show();
                // The field's sequence serves as the field id for the dependent-section query.
                scheduleServerLookup(s, field.getSequence());


            } else {
                Toast.makeText(context, "Please enter the Valid Northwind Policy Number", Toast.LENGTH_LONG).show();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inputLayout.setError("Please enter valid Northwind policy number");
                    }
                });
            }

        }
    }


    @Override
    public void reset(final int selection) {

        rootLayout.setVisibility(selection);

    }


    @Override
    public boolean isValid() {

        if (rootLayout.getVisibility() == View.VISIBLE) {
            if (editText.getText().toString().trim().contentEquals("")) {
                // && binds tighter than ||, so an empty value fails when the field is mandatory,
                // or when it is named "Customer" with sequence 162729.
                if (field.isUploaded() || field.getName().equalsIgnoreCase("Customer") && field.getSequence() == 162729) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (field.getPath().equalsIgnoreCase("Policy No")) {
                                inputLayout.setError("Please Enter Northwind Policy Number");
                            } else {
                                inputLayout.setError(field.getUrl());
                            }
                        }
                    });
                    return false;
                } else {
                    return true;
                }

            } else {
                // The pattern is applied to every non-empty visible field, not only "Policy No". A
                // mismatch returns false and sets the error text only on "Policy No" fields.
                String zPattern = "[0-9]{4}/[0-9]{8}/[0-9]{3}/[0-9]{2}";
                if (Pattern.matches(zPattern, editText.getText().toString().trim())) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inputLayout.setError(null);
                        }
                    });
                    return true;
                } else {
                    if (field.getPath().equalsIgnoreCase("Policy No")) {

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                inputLayout.setError("Please enter valid Northwind policy number");
                            }
                        });
                        return false;
                    } else {
                        return true;
                    }

                }

            }
        } else {
            return true;
        }

    }

    @Override
    public View getView() {
        try {
            // Inflated with a null root, so layout parameters on the template's root element are
            // not applied until a parent adds the view.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            rootLayout = (LinearLayout) inflater.inflate(R.layout.template_edittext, null);

            editText = (EditText) rootLayout.findViewById(R.id.editresponse);

            inputLayout = (TextInputLayout) rootLayout.findViewById(R.id.textInputLayout);
            mandatoryMarker = (TextView) rootLayout.findViewById(R.id.mandatory);
            mandatoryMarker.setVisibility(View.INVISIBLE);

            // These two sequences get a numeric keyboard and the stored IMD value as initial text.
            if (field.getSequence() == 174776 || field.getSequence() == 174808) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);

                if (imdValue != null && imdValue.length() > 1 && !imdValue.equalsIgnoreCase("Not Available")) {
                    editText.setText(imdValue);
                }
            }

            // These sequences start hidden, so isValid and bindItems skip them until reset makes
            // them visible.
            if (field.getSequence() == 162729 || field.getSequence() == 174836) {
                reset(View.GONE);
            }

            if (field.getPath().equalsIgnoreCase("Chasis No")) {
                // setFilters replaces any filters from the layout, so only this 25-character limit
                // applies.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
            }

            if (field.getPath().equalsIgnoreCase("Policy No")) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            }

            inputLayout.setHint(field.getPath());

            // Hides the row when the field is marked selected, even if later checks make it
            // visible again via reset.
            if (field.isSelected()) {
                rootLayout.setVisibility(View.GONE);
            }

            // Equivalent to "not deleted, or mode is 1": deleted fields are editable only in mode
            // 1.
            if ((field.isDeleted() && mode == 1) || !field.isDeleted()) {
                setEnabled2(true);
            } else {
                setEnabled2(false);
            }

            // Same condition isValid uses to reject an empty value, so the marker appears exactly
            // on fields that cannot be left blank.
            if (field.isUploaded() || field.getName().equalsIgnoreCase("Customer") && field.getSequence() == 162729) {
                mandatoryMarker.setVisibility(android.view.View.VISIBLE);
            }

            // Runs after the deleted check, so position 3 outside mode 1 locks the field even if
            // it was enabled just above.
            if (position == 3 && mode != 1) {
                setEnabled2(false);
            }

            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // && binds tighter than ||, so a raw key only counts when it is both
                    // ACTION_DOWN and ENTER. DONE and NEXT short-circuit before event is read.
                    // Returning true consumes the action.
                    if (actionId == EditorInfo.IME_ACTION_DONE ||
                            actionId == EditorInfo.IME_ACTION_NEXT ||
                            event.getAction() == KeyEvent.ACTION_DOWN &&
                                    event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        validatePolicyNumber(((EditText) v).getText());
                        return true;
                    }

                    return false;
                }
            });

            // For sequence 174815 the row is visible only when label equals the IDV deviation
            // constant; 174816 follows the same rule with the no-claim-bonus constant.
            if (field.getSequence() == 174815) {
                if (label.equalsIgnoreCase(ApprovalConstants.IDV_DEVIATION)) {
                    reset(View.VISIBLE);
                } else {
                    reset(View.GONE);
                }
            }

            if (field.getSequence() == 174816) {
                if (label.equalsIgnoreCase(ApprovalConstants.NO_CLAIM_BONUS)) {
                    reset(View.VISIBLE);
                } else {
                    reset(View.GONE);
                }
            }

            // This runs last in getView and disables sequence 174815 whatever was decided above.
            // Other fields keep the deleted, mode and position decisions.
            if (field.getSequence() == 174815) {
                editText.setEnabled(false);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootLayout;
    }


    @Override
    public void setEnabled2(boolean isEnabled) {
        editText.setEnabled(isEnabled);
    }

    @Override
    public void bindItems(ArrayList<SurveyResponse> responses, SurveyResponse feedback) {
        try {
            if (rootLayout.getVisibility() == View.VISIBLE) {

                feedback.setResponse(editText.getText().toString());
                feedback.setFieldId(field.getSequence());
                feedback.setFieldName(field.getPath());
                feedback.setSurveyId(40070.0);

                responses.add(feedback);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void initialize() {

        // loadResponses fills the inherited responses list; the first entry's hint becomes the
        // initial text, and an empty list leaves the text as getView set it.
        loadResponses();
        if (responses != null && responses.size() > 0) {
            editText.setText(responses.get(0).getHint());
        }

    }



    public void clearInput() {
        // Other paths keep their text; only "Policy No" is cleared.
        if (field.getPath().equalsIgnoreCase("Policy No")) {
            editText.setText("");
        }
    }


    /**
     * Null or empty input leaves the current text unchanged. "Infinity" in any letter case is
     * written as "0"; anything else is written as given.
     */
    public void setInputText(String inputText) {
        try {
            if (inputText != null && !inputText.equalsIgnoreCase("")) {
                if (!inputText.equalsIgnoreCase("Infinity")) {
                    editText.setText(inputText);
                } else {
                    editText.setText("0");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the flag into the field model, so later isValid and validatePolicyNumber calls treat
     * the field as mandatory or not.
     */
    public void setMandatory(boolean isMandatory) {
        field.setUploaded(isMandatory);
        if (isMandatory) {
            mandatoryMarker.setVisibility(android.view.View.VISIBLE);
        } else {
            mandatoryMarker.setVisibility(android.view.View.INVISIBLE);
        }
    }


    @Override
    public void afterTextChanged(Editable s) {

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public boolean isEditable() {

        boolean isValidData = true;

        try {

            // Wall-clock time in milliseconds, stored as the last-updated value of the
            // case-response row.
            java.util.Calendar cal = java.util.Calendar.getInstance();
            long timeInMilliseconds = cal.getTimeInMillis();

            String response = editText.getText().toString().trim();

            if (field.isMarked()) {
                ContentValues dataMap = new ContentValues();

                dataMap.put(DatabaseSchema.caseResponseSnakeFldId, field.getSequence());
                dataMap.put(DatabaseSchema.caseResponseCaseTabReferenceNo, fieldKey);
                dataMap.put(DatabaseSchema.caseResponseSnakeFldValue, response);
                dataMap.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, timeInMilliseconds);

                List<ContentValues> dataMapList = new ArrayList<ContentValues>();
                dataMapList.add(dataMap);

                // For sequence 162729, an empty or hidden value skips saving. Other sequences skip
                // only when empty, so hidden text is still saved. For example, hidden text "abc"
                // is skipped for 162729 but saved for any other sequence.
                if (field.getSequence() == 162729) {
                    if (response.contentEquals("") || rootLayout.getVisibility() != View.VISIBLE) {
                        isValidData = true;
                    } else if (dataMapList.size() > 0) {
                        if (saveCaseResponses(dataMapList)) {
                            ErrorLogger.reportMessage(context.getString(R.string.data_saved_successfully), getClass().getSimpleName());
                            EvidensApplication.appConfig.log(context.getString(R.string.data_saved_successfully), getClass().getSimpleName() + " : saveFieldData", null, "Debug");
                            isValidData = true;
                        } else {
                            isValidData = false;
                        }
                    } else {
                        ErrorLogger.reportMessage(context.getString(R.string.null_or_empty), getClass().getSimpleName());
                        EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty), getClass().getSimpleName() + " : saveFieldData", null, "Error");
                        isValidData = true;
                    }
                } else {
                    if (response.contentEquals("")) {
                        isValidData = true;
                    } else if (dataMapList.size() > 0) {
                        if (saveCaseResponses(dataMapList)) {
                            ErrorLogger.reportMessage(context.getString(R.string.data_saved_successfully), getClass().getSimpleName());
                            EvidensApplication.appConfig.log(context.getString(R.string.data_saved_successfully), getClass().getSimpleName() + " : saveFieldData", null, "Debug");
                            isValidData = true;
                        } else {
                            isValidData = false;
                        }
                    } else {
                        ErrorLogger.reportMessage(context.getString(R.string.null_or_empty), getClass().getSimpleName());
                        EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty), getClass().getSimpleName() + " : saveFieldData", null, "Error");
                        isValidData = true;
                    }
                }
            }

        } catch (Exception e) {
            ErrorLogger.reportException(e, PolicyNumberField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), PolicyNumberField.class.getSimpleName() + ": saveFieldData", null, "Error");
            // A failure while building or saving the first stage still counts as valid, and the
            // second stage runs regardless.
            isValidData = true;
        }


        try {
            String response = editText.getText().toString().trim();
            ContentValues dataMap = new ContentValues();
            // field.getSize() supplies the form id. Remarks and list id are both stored as the
            // string "0".
            dataMap.put(DatabaseSchema.responseMasterFormId, field.getSize());
            dataMap.put(DatabaseSchema.responseMasterProposerId, fieldKey);
            dataMap.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
            dataMap.put(DatabaseSchema.responseMasterResponse, response);
            dataMap.put(DatabaseSchema.responseMasterRemarks, "0");
            dataMap.put(DatabaseSchema.responseMasterListId, "0");

            List<ContentValues> dataMapList = new ArrayList<ContentValues>();
            dataMapList.add(dataMap);

            // The skip rules match the first stage: sequence 162729 needs visible, non-empty text,
            // and the others only non-empty text.
            if (field.getSequence() == 162729) {
                if (response.contentEquals("") || rootLayout.getVisibility() != View.VISIBLE) {
                } else if (dataMapList.size() > 0) {
                    if (saveResponses(dataMapList, 0)) {
                        ErrorLogger.reportMessage(context.getString(R.string.data_saved_successfully), getClass().getSimpleName());
                        EvidensApplication.appConfig.log(context.getString(R.string.data_saved_successfully), getClass().getSimpleName() + " : saveFieldData", null, "Debug");
                    } else {
                        return false;
                    }
                } else {
                    ErrorLogger.reportMessage(context.getString(R.string.null_or_empty), getClass().getSimpleName());
                    EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty), getClass().getSimpleName() + " : saveFieldData", null, "Error");
                }
            } else {
                if (response.contentEquals("")) {
                } else if (dataMapList.size() > 0) {
                    if (saveResponses(dataMapList, 0)) {
                        ErrorLogger.reportMessage(context.getString(R.string.data_saved_successfully), getClass().getSimpleName());
                        EvidensApplication.appConfig.log(context.getString(R.string.data_saved_successfully), getClass().getSimpleName() + " : saveFieldData", null, "Debug");
                    } else {
                        return false;
                    }
                } else {
                    ErrorLogger.reportMessage(context.getString(R.string.null_or_empty), getClass().getSimpleName());
                    EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty), getClass().getSimpleName() + " : saveFieldData", null, "Error");
                }
            }
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, PolicyNumberField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), PolicyNumberField.class.getSimpleName() + ": Constructor", null, "Error");
        }

        // Reaching here means the second stage did not report a failed save, so the first stage's
        // outcome decides the result.
        return isValidData;

    }

}
