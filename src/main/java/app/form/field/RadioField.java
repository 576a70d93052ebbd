/*
 * Renders one form question as a group of radio buttons, restores a saved answer, checks that a
 * mandatory question has a selection, and writes the chosen option id to the database. getView
 * must run first: it builds the layout, fills the group from the inherited fieldItems list and
 * assigns the views that initialize, isValid, isEditable and onCheckedChanged all use. initialize
 * then calls loadResponses and checks the saved option, which also fires onCheckedChanged. In
 * groups whose third option is labelled Renewal, each change writes option flags to shared
 * preferences. It then enables or clears the linked fields in other sections, found through
 * InspectionDao and SectionLookup.
 */
package app.form.field;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.drawing.NoOpCallback;
import com.jalrato.breakin.inspection.drawing.SessionData;
import com.jalrato.breakin.inspection.helper.DependencyToggle;
import com.jalrato.breakin.inspection.helper.ToastHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.model.Answer;
import app.model.ImageInfo;
import app.evidence.dto.SurveyResponse;
import app.section.FieldSection;
import app.section.SectionLookup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Registers itself as the group's change listener, so every check made by the user or by code,
 * including a restore, comes back to onCheckedChanged.
 */
public class RadioField extends FieldSection implements RadioGroup.OnCheckedChangeListener {
    /**
     * Holds one RadioButton per option, each tagged "RGB_" followed by the option id; isEditable
     * and onCheckedChanged strip that prefix and parse the rest as an int.
     */
    RadioGroup radioGroup;
    TextView title;
    TextView mandatoryView;
    /**
     * Rebuilt on each restore and on each change in a renewal group, always with the option id
     * that was just chosen.
     */
    DependencyToggle fieldHelper;
    ImageView errorView;
    private LinearLayout rootLayout;
    private SessionData lookupHelper;
    /**
     * True only while initialize checks the saved button, so the listener can tell a restore from
     * a user's change.
     */
    private boolean restoring;

    /**
     * Each preference read has its own try block, so a failure in one still lets the other run; a
     * failed read leaves that inherited field unchanged.
     */
    public RadioField(ImageInfo field, Context context, int mode) {
        this.field = field;
        this.context = context;
        this.mode = mode;

        try {
            // fieldKey becomes the proposer id and case reference number in the rows that
            // isEditable saves.
            this.fieldKey = (String) getSharedPreference(context.getString(R.string.uniqueIdentifier), 3);
        } catch (Exception e) {
            ErrorLogger.reportException(e, RadioField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), RadioField.class.getSimpleName() + ": Constructor", null, "Error");
        }
        try {
            // position is later compared with 3 in getView to pick submitted data and lock the
            // buttons.
            this.position = (int) getSharedPreference(context.getString(R.string.nav_drawer_selected_item), 1);
        } catch (Exception e) {
            ErrorLogger.reportException(e, RadioField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), RadioField.class.getSimpleName() + ": Constructor", null, "Error");
        }
    }

    /**
     * Refreshes the value of fields which depend on this field
     */
    private void refreshDependentFields(int fieldId) {

        // Only the first row for this field is used, and only if its dependency id is non-zero;
        // every row whose parent is that row's section is then visited.
        List<Answer> sections = InspectionDao.getInstance().getSectionsByFieldId(fieldId);
        if (sections!= null && sections.size()>0 && sections.get(0).getDependencyId() != 0) {
            List<Answer> parentSections = InspectionDao.getInstance().getSectionsByParentId(sections.get(0).getSectionId());
            if (parentSections!= null && parentSections.size() > 0)
                for (Answer parentSection: parentSections) {
                    if (parentSection.getSectionId() != 0) {
                        // fieldViews.get can yield null for an unknown field id; instanceof is
                        // then false for every branch and nothing is cleared.
                        FieldSection fieldSection =
                                SectionLookup.resolveSection(context, parentSection.getSectionId()).fieldViews.get(parentSection.getFieldId());
                        // The first matching branch wins, so the order of these checks decides
                        // which reset runs; field types not listed here are left as they are.
                        if (fieldSection instanceof PolicyNumberField) {
                            ((PolicyNumberField) fieldSection).clearInput();
                        } else if (fieldSection instanceof NameField) {
                            ((NameField) fieldSection).clearDefaultName();
                        } else if (fieldSection instanceof TextField) {
                            ((TextField) fieldSection).clearInput();
                        } else if (fieldSection instanceof RegistrationNumberField) {
                            ((RegistrationNumberField) fieldSection).resetIfNew();
                        } else if (fieldSection instanceof VehicleSpinnerField) {
                            ((VehicleSpinnerField) fieldSection).clearValue();
                        } else if (fieldSection instanceof SpinnerField) {
                            ((SpinnerField) fieldSection).clearSelection();
                        }
                    }
                }
        }


    }

    private void setDependentsEnabled(int fieldId, boolean enabled) {
        // Uses the same lookup as refreshDependentFields, but acts only on name, vehicle spinner
        // and registration number fields.
        List<Answer> sections = InspectionDao.getInstance().getSectionsByFieldId(fieldId);
        if (sections != null && sections.size() > 0 && sections.get(0).getDependencyId() != 0) {
            List<Answer> rightSections = InspectionDao.getInstance().getSectionsByParentId(sections.get(0).getSectionId());
            if (rightSections != null && rightSections.size() > 0)
                for (Answer rightSection : rightSections) {
                    if (rightSection.getSectionId() != 0) {
                        FieldSection sectionField = SectionLookup.resolveSection(context, rightSection.getSectionId()).fieldViews.get(rightSection.getFieldId());
                        if (sectionField instanceof NameField) {
                            NameField fld = (NameField) sectionField;
                            fld.setInputEnabled(enabled);
                        } else if (sectionField instanceof VehicleSpinnerField) {
                            VehicleSpinnerField fld = (VehicleSpinnerField) sectionField;
                            fld.setInputEnabled(enabled);
                        } else if (sectionField instanceof RegistrationNumberField) {
                            RegistrationNumberField fld = (RegistrationNumberField) sectionField;
                            fld.setFieldsEnabled(enabled);
                        }
                    }
                }
        }
    }

    /**
     * Disables every radio button.
     */
    @Override
    public void setEnabled2(boolean enabled) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(false);
        }
    }


    @Override
    public void initialize() {
        // loadResponses must come first, because the responses list is read right below.
        loadResponses();
        radioGroup.setOnCheckedChangeListener(this);
        if (this.responses.size() > 0) {
            try {
                // The listener is registered at 135 before this setChecked, so restoring a saved
                // answer also runs onCheckedChanged, writing the preference flags; dependent
                // fields are not cleared while restoring. The stored value is trimmed and must parse as an integer. A
                // non-numeric value, or one with no matching button, lands in the catch, leaving
                // nothing checked and fieldHelper unset.
                RadioButton radiobutton = (RadioButton) radioGroup.findViewWithTag("RGB_" + Integer.parseInt(this.responses.get(0).getHint().trim()));
                restoring = true;
                try {
                    radiobutton.setChecked(true);
                } finally {
                    restoring = false;
                }
                // Built after the restore so it is keyed to the saved option id, the same value
                // that resetSameSectionFields receives.
                this.fieldHelper = new DependencyToggle(context, field);
                this.fieldHelper.resetSameSectionFields(Integer.parseInt(this.responses.get(0).getHint().trim()));
            } catch (Exception e) {
                ErrorLogger.reportException(e, RadioField.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), RadioField.class.getSimpleName() + ": populateField", null, "Error");
            }
        }

    }

    /**
     * Checks that a mandatory field has a selection and shows or hides the error icon.
     */
    @Override
    public boolean isValid() {
        // A hidden layout always passes, so questions hidden by isSelected in getView never block
        // validation.
        if (rootLayout.getVisibility() == View.VISIBLE) {
            // isUploaded is the flag that shows the mandatory marker in getView; only such
            // questions need a checked button.
            if (field.isUploaded()) {
                if (radioGroup.getCheckedRadioButtonId() == -1) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showToast(context, field.getUrl());
                            if (errorView != null) {
                                errorView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    return false;
                }
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errorView != null) {
                            errorView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }
        return true;
    }

    @Override
    public boolean isEditable() {
        // Both flags start true, so a skipped save or a caught exception still reports success;
        // only a save helper returning false makes this method return false.
        boolean rpSave = true;
        boolean fdSave = true;
        try {
            // Stays -1 when no button is checked, and then no response row is written.
            int radioButtonValue = -1;
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                if (radioButton.isChecked()) {

                    // A tag of "RGB_42" yields 42, which is stored as the text "42" in the
                    // response column.
                    radioButtonValue = Integer.parseInt(((String) radioButton.getTag()).replace("RGB_", ""));
                    break;
                }
            }
            try {
                ContentValues contentValue = new ContentValues();
                contentValue.put(DatabaseSchema.responseMasterFormId, field.getSize());
                contentValue.put(DatabaseSchema.responseMasterProposerId, fieldKey);
                contentValue.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
                contentValue.put(DatabaseSchema.responseMasterResponse, "" + radioButtonValue);
                contentValue.put(DatabaseSchema.responseMasterRemarks, "0");
                contentValue.put(DatabaseSchema.responseMasterListId, "0");

                List<ContentValues> responses = new ArrayList<>();
                responses.add(contentValue);

                // Guards against saving the -1 placeholder; the list always holds one row, so the
                // size check always passes.
                if (radioButtonValue != -1)
                    if (responses.size() > 0) {
                        rpSave = saveResponses(responses, 0);
                    }
            } catch (Exception e) {
                ErrorLogger.reportException(e, getClass().getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": saveFieldData", null, "Error");
            }
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, RadioField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), RadioField.class.getSimpleName() + ": saveFieldData", null, "Error");
        }


        // isShown also needs every ancestor to be visible and the view to be attached, so a field
        // on a screen not shown skips this second save.
        if (field.isMarked() && rootLayout.isShown()) {
            // Stays null when nothing is checked, and becomes "" after an exception; the check
            // before saving skips both.
            String fieldData = null;
            try {
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                    if (radioButton.isChecked()) {
                        // Kept as the raw digits of the tag, so "RGB_42" is saved as "42" with the
                        // current time in epoch milliseconds.
                        fieldData = ((String) radioButton.getTag()).replace("RGB_", "");
                        break;
                    }
                }
            } catch (Exception ex) {
                ErrorLogger.reportException(ex, RadioField.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), RadioField.class.getSimpleName() + ": saveFieldData", null, "Error");
                fieldData = "";
            }

            try {
                Long updatedOn = Calendar.getInstance().getTimeInMillis();

                ContentValues fieldValue = new ContentValues();
                fieldValue.put(DatabaseSchema.caseResponseSnakeFldId, field.getSequence());
                fieldValue.put(DatabaseSchema.caseResponseCaseTabReferenceNo, fieldKey);
                fieldValue.put(DatabaseSchema.caseResponseSnakeFldValue, fieldData);
                fieldValue.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, updatedOn);

                List<ContentValues> fieldDatas = new ArrayList<>();
                fieldDatas.add(fieldValue);

                if (fieldData != null && !fieldData.contentEquals(""))
                    if (fieldDatas.size() > 0)
                        fdSave = saveCaseResponses(fieldDatas);
            } catch (Exception ex) {
                ErrorLogger.reportException(ex, RadioField.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), RadioField.class.getSimpleName() + ": saveFieldData", null, "Error");
            }
        }

        return rpSave && fdSave;
    }

    @Override
    public void bindItems(ArrayList<SurveyResponse> items, SurveyResponse response) {

    }

    @Override
    public View getView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the caller must attach the returned layout itself.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.template_radiobutton, null);
        title = (TextView) rootLayout.findViewById(R.id.text_radio);
        radioGroup = (RadioGroup) rootLayout.findViewById(R.id.radiogroup_response);
        errorView = (ImageView) rootLayout.findViewById(R.id.error);
        mandatoryView = (TextView) rootLayout.findViewById(R.id.mandatory);
        mandatoryView.setVisibility(View.INVISIBLE);
        title.setText(field.getPath());
        // Buttons added below are not checked here, so this registration fires nothing until
        // initialize or the user checks a button.
        radioGroup.setOnCheckedChangeListener(this);
        try {
            // Submitted data is loaded only for position 3, outside mode 1, on a deleted field;
            // every other case reads the editable field data.
            if (position == 3 && mode != 1 && field.isDeleted())
                loadSubmittedFieldData();
            else
                loadFieldData();

            // Three or more options stack vertically; one or two sit side by side.
            if (fieldItems.size() > 2)
                radioGroup.setOrientation(LinearLayout.VERTICAL);
            else
                radioGroup.setOrientation(LinearLayout.HORIZONTAL);

            // fieldItems.get(0) throws on an empty list; the catch below then returns the layout
            // with no buttons.
            if (fieldItems.get(0).getGroupId() == 174841)
                radioGroup.setOrientation(LinearLayout.HORIZONTAL);

            for (int i = 0; i < fieldItems.size(); i++) {

                RadioButton radioButton = new RadioButton(context);
                radioButton.setText(fieldItems.get(i).getLabel());

                String radioButtonCaption = fieldItems.get(i).getLabel();
                int textSize = (int) (context.getResources().getDimension(R.dimen.radio_button_text_size));

                NoOpCallback message = new NoOpCallback();
                message.onMessage(radioButtonCaption);
                message.onCode(fieldItems.get(i).getId());
                // The tag format must match the "RGB_" prefix that initialize, isEditable and
                // onCheckedChanged rely on.
                radioButton.setTag("RGB_" + fieldItems.get(i).getId());
                radioButton.setPadding(0, 0, 25, 0);
                radioGroup.addView(radioButton);

                // && binds tighter than ||, so a button is disabled only when the field is deleted
                // and mode is not 1.
                if (field.isDeleted() && mode == 1 || !field.isDeleted())
                    radioButton.setEnabled(true);
                else
                    radioButton.setEnabled(false);
            }
            // A hidden layout later passes isValid and skips the case-response save in isEditable.
            if (field.isSelected()) {
                rootLayout.setVisibility(View.GONE);
            }

            if (field.isUploaded())
                mandatoryView.setVisibility(View.VISIBLE);

            // Runs after the per-button enabling, so in this case every button ends up disabled
            // whatever the check above decided.
            if (position == 3 && mode != 1) {
                setEnabled2(false);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return rootLayout;
    }


    @Override
    public void reset(int position) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Uses errorView with no null check, so getView must have run before any check reaches
        // this listener.
        errorView.setVisibility(View.INVISIBLE);


        int lastProductId = 0;
        SharedPreferences renewalSharedpreference = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = renewalSharedpreference.edit();
        // Set on every change in any radio field, including a restore done by initialize.
        editor.putBoolean("RadioSelected", true);
        editor.apply();

        RadioButton selectedRadioButton2 = (RadioButton) group.getChildAt(0);
        RadioButton selectedRadioButton3 = null;
        // Groups of one or two options have no third child, so the whole renewal branch is skipped
        // for them.
        if (group.getChildCount() > 2)
            selectedRadioButton3 = (RadioButton) group.getChildAt(2);

        // Only reacts when the third option is the renewal option.
        if (selectedRadioButton3 != null && selectedRadioButton3.getText().toString().equalsIgnoreCase("Renewal")) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewal), Context.MODE_PRIVATE);
            String vehicleType = sharedPreferences.getString("VehicleType", "Nothing selected");

            for (int i = 0; i < group.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) group.getChildAt(i);

                if (radioButton.isChecked()) {
                    String radioButtonValue = (String) radioButton.getTag();
                    String radioValueNumeric = radioButtonValue.replace("RGB_", "");
                    // lastProductId stays 0 when no button is checked, for example after the
                    // group's check is cleared, and resetSameSectionFields then gets 0.
                    lastProductId = Integer.parseInt(radioValueNumeric);
                    // renewal option
                    if (radioValueNumeric.equals("302758")) {

                        // Every apply commits all the puts made so far on this editor; after this
                        // branch, RadioRenewal, isRadioCase and RadioRenewalSelected are true, and
                        // RadioRollOverSelected and RadioNewSelected are false.
                        SharedPreferences sharedRenewal = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editorRenewal = sharedRenewal.edit();
                        editorRenewal.putBoolean("RadioRenewal", true);
                        editorRenewal.apply();
                        editorRenewal.putBoolean("isRadioCase", true);
                        editorRenewal.apply();
                        editorRenewal.putBoolean("RadioRenewalSelected", true);
                        editorRenewal.apply();
                        editorRenewal.putBoolean("RadioRollOverSelected", false);
                        editorRenewal.apply();
                        editorRenewal.putBoolean("RadioNewSelected", false);
                        editorRenewal.apply();
                        // Renewal passes true, which the dependent name, vehicle and
                        // registration inputs take as locked; every other option unlocks them.
                        setDependentsEnabled(field.getSequence(), true);
                    } else {
                        SharedPreferences sharedRenewal = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editorRenewal = sharedRenewal.edit();
                        editorRenewal.putBoolean("RadioRenewal", false);
                        editorRenewal.apply();
                        editorRenewal.putBoolean("isRadioCase", false);
                        editorRenewal.apply();

                        // Any choice other than renewal clears the shared SessionData instance.
                        lookupHelper = SessionData.getInstance();
                        lookupHelper.clearInstance();


                        editorRenewal.putBoolean("RadioRenewalSelected", false);
                        editorRenewal.apply();
                        // roll-over option
                        if (radioValueNumeric.equals("302760")) {
                            editorRenewal.putBoolean("RadioRollOverSelected", true);
                            editorRenewal.apply();

                            editorRenewal.putBoolean("RadioNewSelected", false);
                        } else {
                            editorRenewal.putBoolean("RadioRollOverSelected", false);
                            editorRenewal.apply();
                            editorRenewal.putBoolean("RadioNewSelected", true);
                        }
                        editorRenewal.apply();
                        setDependentsEnabled(field.getSequence(), false);
                    }
                    // Dependents are cleared on every user change in a renewal group, including a
                    // switch to renewal, but not when a saved answer is restored.
                    if (!restoring)
                        refreshDependentFields(field.getSequence());

                    break;
                }
            }
            // Runs after the loop on each change in a renewal group, restores included, so during
            // initialize it runs before initialize's own call with the same saved id.
            fieldHelper = new DependencyToggle(context, field);
            fieldHelper.resetSameSectionFields(lastProductId);
        }


    }
}
