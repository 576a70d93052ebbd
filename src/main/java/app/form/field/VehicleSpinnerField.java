/*
 * Implements a form field that shows the current choice in a tappable text view; a tap opens an
 * autocomplete dialog whose pick comes back through onResult. getView inflates the layout and
 * chooses which item list to load from the field sequence, position and mode; initialize restores
 * a saved answer and replays onResult. onResult records the choice in shared preferences, reloads
 * or shows and hides dependent fields in other sections found through SectionLookup, and drives
 * cascade mappings read from InspectionDao. isValid, bindItems and isEditable check, export and
 * persist the choice, and all of them need getView to have run first because it creates container
 * and valueView.
 */
package app.form.field;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.db.mapper.ApprovalConstants;
import app.model.FieldData;
import app.model.FormField;
import app.model.HeaderFieldSection;
import app.model.ImageInfo;
import app.model.MappingLink;
import app.evidence.dto.SurveyResponse;
import app.section2.BaseSection;
import app.section.FieldSection;
import app.section.SectionLookup;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.adapter.DataSpinnerAdapter;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.drawing.ChoiceItem;
import com.jalrato.breakin.inspection.drawing.SessionData;
import com.jalrato.breakin.inspection.fragments.AutocompleteDialog;
import com.jalrato.breakin.inspection.helper.DependencyToggle;
import com.jalrato.breakin.inspection.helper.ResultListener;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Spinner field for vehicle type, make, model and version. Selecting a value
 * updates the dependent fields of other sections.
 */
public class VehicleSpinnerField extends FieldSection implements View.OnClickListener, ResultListener {
    /**
     * Root of the inflated layout, assigned in getView and replaced on every call there; reset,
     * isValid and bindItems read its visibility, so they need getView to have run first.
     */
    private LinearLayout container;
    /**
     * Caption view holding the field path; setEnabled2 enables and disables it together with
     * valueView.
     */
    private TextView label2;

    /**
     * Current choice, set by onResult (a null pick also clears it) and by initialize; its
     * sortOrder is the value that getSelectedCode returns, isEditable saves and bindItems exports.
     */
    public ChoiceItem selectedItem;
    /**
     * Rebuilt in getView from fieldItems and passed to the adapter there; refreshAdapter builds
     * its own list instead of reusing this one.
     */
    ArrayList<ChoiceItem> items;
    /**
     * Recreated by getView and by refreshAdapter, each time from the item list current at that
     * moment.
     */
    public DataSpinnerAdapter adapter;
    /**
     * Shows the selected label, receives the click that opens the dialog and carries validation
     * errors; its text, not selectedItem, is what isValid and isEditable test for emptiness.
     */
    private TextView valueView;

    /**
     * SortOrder of the sibling field's selection, read during onResult for sequence 162730; 0
     * means the sibling has no selection, because getSelectedCode returns 0 then. It is not reset
     * between calls, so it keeps its old value when the sibling is not a VehicleSpinnerField.
     */
    int parentCode;

    /**
     * Renewal radio flag; when true it clears the mandatory flag in getView and stops isValid from
     * reporting an empty value.
     */
    private boolean radioRenewal;
    /**
     * Category code produced by getVehicleCode (37, 45, 24, 35, 41 or 52); it starts at 0 and
     * keeps its last value when a label is not recognised. Codes 37 and 45 select the parent-based
     * loading path in onResult and getView.
     */
    int selectedCode;

    /**
     * Reads the renewal flag, the case key, the drawer position and the approval type from shared
     * preferences; each read has its own try so one failure does not stop the others.
     */
    public VehicleSpinnerField(ImageInfo ftf, Context context, int mode) {
        SessionData.getInstance();
        this.items = null;
        this.field = ftf;
        this.context = context;
        this.mode = mode;

        // Read once here so getView can decide the mandatory marker; isValid reads it again
        // because it may change after construction.
        radioRenewal = context.getSharedPreferences(
                context.getString(R.string.sharedpreferenceRenewalRadio),
                Context.MODE_PRIVATE).getBoolean("RadioRenewal", false);

        // Clears the whole renewal preference file, not one key, so the VehicleType that onResult
        // stored for any earlier field is gone once a new field is built.
        SharedPreferences.Editor editor = context.getSharedPreferences(
                context.getString(R.string.sharedpreferenceRenewal),
                Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();

        // Used with a String cast here and an int cast below; if the read fails the error is
        // reported and fieldKey stays unset for the later DAO lookups and the label check in
        // isValid.
        try {
            this.fieldKey = (String) getSharedPreference(
                    this.context.getString(R.string.uniqueIdentifier), 3);
        } catch (Exception e) {
            ErrorLogger.reportException(e, VehicleSpinnerField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    VehicleSpinnerField.class.getSimpleName() + ": Constructor", null, "Error");
        }

        // On failure position keeps its previous value; position 3 combined with a mode other than
        // 1 makes the field read-only in getView and the cascade.
        try {
            this.position = (int) getSharedPreference(
                    this.context.getString(R.string.nav_drawer_selected_item), 1);
        } catch (Exception e) {
            ErrorLogger.reportException(e, VehicleSpinnerField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    VehicleSpinnerField.class.getSimpleName() + ": Constructor", null, "Error");
        }

        // Approval type, compared in getView with NO_CLAIM_BONUS to show or hide sequences 174823
        // and 174824; a failure is only printed.
        try {
            this.label = (String) getSharedPreference(
                    this.context.getString(R.string.approval_type), 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the target field of the given section depending on the
     * selected value and the renewal radio setting.
     */
    private void applyRadioVisibility(int sectionId, int targetId, int drawerItem) {
        try {
            // The drawerItem argument is in practice the chosen item's sortOrder (onResult passes
            // it for sequence 174757), not a drawer position.
            BaseSection section = SectionLookup.resolveSection(context, sectionId);
            FieldSection targetField = section.fieldViews.get(targetId);
            boolean rollOverSelected = this.context.getSharedPreferences(
                    this.context.getString(R.string.sharedpreferenceRenewalRadio),
                    Context.MODE_PRIVATE).getBoolean("RadioRollOverSelected", false);
            boolean renewal = this.context.getSharedPreferences(
                    this.context.getString(R.string.sharedpreferenceRenewalRadio),
                    Context.MODE_PRIVATE).getBoolean("RadioRenewal", false);
            // Only sortOrders 162524 and 162525 can show the target, and only when it is a
            // PolicyNumberField and the renewal flag is set; in any other case with these two
            // values nothing changes. Every other value hides the target when it exists.
            if (drawerItem == 162524 || drawerItem == 162525) {
                if (targetField instanceof PolicyNumberField) {
                    if (renewal) {
                        targetField.reset(View.VISIBLE);
                    }
                }
            } else {
                if (targetField != null) {
                    targetField.reset(View.GONE);
                }
            }
        } catch (Exception e) {
            // A missing section or a failing lookup ends up here, and the target's visibility is
            // left unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Registers this field as the dialog's ResultListener so the pick arrives in onResult; context
     * must be a FragmentActivity or the cast throws.
     */
    private void showDialog() {
        final AutocompleteDialog dialog = AutocompleteDialog.newInstance(VehicleSpinnerField.this);
        final FragmentActivity activity = (FragmentActivity) context;
        dialog.show(activity.getSupportFragmentManager(), "dialog");
    }

    @Override
    public void reset(int state) {
        // Takes a View visibility constant; for sequence 174809 it also empties the text but
        // leaves selectedItem as it was, so getSelectedCode still reports the old choice.
        container.setVisibility(state);
        if (this.field.getSequence() == 174809) {
            valueView.setText("");
        }
    }

    @Override
    public boolean isValid() {
        // Reads the renewal flag again so a change made after construction counts for validation.
        radioRenewal = this.context.getSharedPreferences(
                this.context.getString(R.string.sharedpreferenceRenewalRadio),
                Context.MODE_PRIVATE).getBoolean("RadioRenewal", false);
        boolean bRetVal = true;
        // Hidden fields always pass, whatever their value.
        if (container.getVisibility() == View.VISIBLE) {
            // An empty value fails only when the field is mandatory (the uploaded flag) and
            // renewal is off; sequence 174757 is forced mandatory just before the test.
            if (valueView.getText().toString().trim().contentEquals("")) {
                if (field.getSequence() == 174757) {
                    this.field.setUploaded(true);
                }
                // Error updates go through runOnUiThread, so context must be an Activity; the
                // error text is the field's url value.
                if (this.field.isUploaded() && !radioRenewal) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void run() {
                            valueView.setError(VehicleSpinnerField.this.field.getUrl());
                        }
                    });
                    bRetVal = false;
                }
            } else {
                // For sequences 162730 and 162731 a filled value fails when the selected label
                // contains the case key, and a toast explains why; for these two sequences a
                // passing value does not clear an earlier error.
                if (field.getSequence() == 162730 || field.getSequence() == 162731) {
                    if (selectedItem.getLabel().contains(fieldKey)) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @SuppressWarnings("deprecation")
                            @Override
                            public void run() {
                                valueView.setError(VehicleSpinnerField.this.field.getUrl());
                                Toast.makeText(context, "Make - Model Data contains tab Ref No, cannot submit the case", Toast.LENGTH_SHORT).show();
                            }
                        });
                        bRetVal = false;
                    }
                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void run() {
                            valueView.setError(null);
                        }
                    });
                }
            }
        }

        return bRetVal;
    }

    /**
     * Only sequence 174757 is cleared, and only its text and selected state; selectedItem keeps
     * the old choice.
     */
    public void clearValue() {
        if (field.getSequence() == 174757) {
            valueView.setText("");
            valueView.setSelected(false);
        }
    }

    // Maps a vehicle type label to its category code; an unknown label keeps the last code
    public int getVehicleCode(String veh) {
        // Works in two steps: the label picks an index from 0 to 10, then the index picks a
        // category. Example: "GCCV Liability" gives 9 and then 24, and both "Two-Wheeler" and "Two
        // Wheeler" end at 37. Labels are matched exactly and case-sensitively, and a null label
        // throws from the String switch.
        int code = -1;
        switch (veh) {
            case "Two-Wheeler":
                code = 0;
                break;
            case "Two Wheeler":
                code = 1;
                break;
            case "Private car":
                code = 2;
                break;
            case "Private Car":
                code = 3;
                break;
            case "GCCV":
                code = 4;
                break;
            case "MISC D":
                code = 5;
                break;
            case "PCCV":
                code = 6;
                break;
            case "PCCV_Above_6":
                code = 7;
                break;
            case "PCCV_Above_ 6 Liability":
                code = 8;
                break;
            case "GCCV Liability":
                code = 9;
                break;
            case "GCCV/MISC D":
                code = 10;
                break;
        }

        // An index of -1 from an unmatched label matches no case, which is why selectedCode keeps
        // its earlier value.
        switch (code) {
            case 0:
            case 1:
                selectedCode = 37;
                break;
            case 2:
            case 3:
                selectedCode = 45;
                break;
            case 4:
            case 9:
            case 10:
                selectedCode = 24;
                break;
            case 5:
                selectedCode = 35;
                break;
            case 6:
                selectedCode = 41;
                break;
            case 7:
            case 8:
                selectedCode = 52;
                break;
        }

        // Returns the field itself, so every call also overwrites the shared selectedCode that
        // onResult and getView read later.
        return selectedCode;
    }

    /**
     * Returns the selection's sortOrder, or 0 when nothing is selected, because the null access is
     * caught.
     */
    public int getSelectedId() {
        int response = 0;
        try {
            response = this.selectedItem.getSortOrder();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Returns the selection's label, or an empty string when nothing is selected.
     */
    public String getSelectedName() {
        String response = "";
        try {
            response = this.selectedItem.getLabel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * May return null; callers in onResult chain getLabel on it inside try blocks, so a missing
     * selection aborts that branch.
     */
    public ChoiceItem getSelectedItem() {
        return this.selectedItem;
    }

    /**
     * Same result as getSelectedId; onResult reads a sibling's value through this method, and 0 is
     * taken there to mean no selection.
     */
    public int getSelectedCode() {
        int response = 0;
        try {
            response = this.selectedItem.getSortOrder();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * The size check is on lookupItems, which getView sets only when a "2019" label occurs, while
     * the search runs over fieldItems; the first case-insensitive label match wins, and -1 means
     * no match or an empty lookupItems. lookupItems must be non-null.
     */
    public int getIdByName(String selected) {
        if (lookupItems.size() > 0) {
            for (FieldData data : fieldItems) {
                String item = data.getLabel();
                if (item.equalsIgnoreCase(selected)) {
                    return data.getId();
                }
            }
        }
        return -1;
    }

    /**
     * Called after one of the loadItemsBy methods has replaced fieldItems, so the dialog offers
     * the new list; it repeats getView's enable rules but leaves selectedItem and the text to the
     * caller.
     */
    public void refreshAdapter() {
        try {
            ArrayList<ChoiceItem> items1 = new ArrayList<>();
            if (fieldItems != null) {
                for (FieldData data : fieldItems) {
                    ChoiceItem item = new ChoiceItem();
                    item.setLabel(data.getLabel());
                    item.setSortOrder(data.getId());
                    items1.add(item);
                }
            } else {
                ErrorLogger.reportMessage(context.getString(R.string.null_or_empty), getClass().getSimpleName());
                EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty), getClass().getSimpleName() + " :getField", null, "Error");
            }

            adapter = new DataSpinnerAdapter(context, items1);
            this.valueView.setOnClickListener(VehicleSpinnerField.this);
            if (field.isSelected()) {
                reset(View.GONE);
            }
            // Enabled unless the deleted flag is set outside mode 1. Example: deleted with mode 0
            // disables, deleted with mode 1 enables.
            if ((field.isDeleted() && mode == 1) || !field.isDeleted()) {
                setEnabled2(true);
            } else {
                setEnabled2(false);
            }

            // Here position 3 disables the field whatever the mode, while getView exempts mode 1.
            if (position == 3) {
                setEnabled2(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the displayed text; selectedItem and the stored value are left alone.
     */
    public void setDisplayText(String text) {
        valueView.setText(text);
    }


    /**
     * Works inverted: passing true disables the text view and false enables it; unlike setEnabled2
     * it leaves the label and the text colour untouched.
     */
    public void setInputEnabled(boolean enable) {
        if (enable) valueView.setEnabled(false);
        else valueView.setEnabled(true);

    }

    @Override
    public void onResult(final ChoiceItem ch) {
        // Stored before the null check, so a null pick clears the selection while leaving the old
        // text in the view.
        this.selectedItem = ch;
        if (ch != null) {
            valueView.setText(ch.getLabel());
            Log.d("MOBILE", ch.getLabel() + " : " + ch.getSortOrder());

            // Written for every field sequence, so the last pick made in any instance is the
            // VehicleType that remains.
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    context.getString(R.string.sharedpreferenceRenewal),
                    Context.MODE_PRIVATE).edit();
            editor.putString("VehicleType", ch.getLabel());
            editor.apply();

            SharedPreferences.Editor editOdometer = context.getSharedPreferences(
                    context.getString(R.string.sharedpreferenceRenewalShow),
                    Context.MODE_PRIVATE).edit();
            // This flag selects which of the two label-to-flag mappings below sets
            // VehicleTypeShow.
            boolean RenewalPolicyNumberSelected = this.context.getSharedPreferences(
                    this.context.getString(R.string.sharedpreferenceRenewalRadio),
                    Context.MODE_PRIVATE).getBoolean("RadioRenewalSelected", false);

            if (ch.getLabel() != null) {
                int vehicletype = -1;
                if (!RenewalPolicyNumberSelected) {
                    // Without renewal, GCCV, MISC D, PCCV and PCCV_Above_6 set VehicleTypeShow to
                    // true and Private car and Two-Wheeler set it to false; any other label, such
                    // as "Private Car", leaves the stored flag unchanged.
                    switch (ch.getLabel()) {
                        case "GCCV":
                            vehicletype = 0;
                            break;
                        case "MISC D":
                            vehicletype = 1;
                            break;
                        case "PCCV":
                            vehicletype = 2;
                            break;
                        case "PCCV_Above_6":
                            vehicletype = 3;
                            break;
                        case "Private car":
                            vehicletype = 4;
                            break;
                        case "Two-Wheeler":
                            vehicletype = 5;
                            break;
                    }


                    if (vehicletype == 0 || vehicletype == 1 || vehicletype == 2 || vehicletype == 3) {
                        editOdometer.putBoolean("VehicleTypeShow", true);
                        editOdometer.apply();
                    } else if (vehicletype == 4 || vehicletype == 5) {
                        editOdometer.putBoolean("VehicleTypeShow", false);
                        editOdometer.apply();
                    }
                } else {
                    // With renewal, GCCV alone sets the flag to true and the other five listed
                    // labels set it to false; unlisted labels again leave it unchanged.
                    switch (ch.getLabel()) {
                        case "GCCV":
                            vehicletype = 0;
                            break;
                        case "MISC D":
                            vehicletype = 1;
                            break;
                        case "PCCV":
                            vehicletype = 2;
                            break;
                        case "PCCV_Above_6":
                            vehicletype = 3;
                            break;
                        case "Private car":
                            vehicletype = 4;
                            break;
                        case "Two-Wheeler":
                            vehicletype = 5;
                            break;
                    }
                    if (vehicletype == 0) {
                        editOdometer.putBoolean("VehicleTypeShow", true);
                        editOdometer.apply();

                    } else if (vehicletype == 1 || vehicletype == 2 || vehicletype == 3 || vehicletype == 4 || vehicletype == 5) {

                        editOdometer.putBoolean("VehicleTypeShow", false);
                        editOdometer.apply();
                    }

                }
            }
            // Cleared directly on the calling thread, unlike isValid, which posts its error
            // changes through runOnUiThread.
            valueView.setError(null);
        }

        // A pick in sequence 162730 reloads field 162731 in the first section that resolves,
        // checked in the order 120565, 110219, 120567; each branch shows the target, fills its
        // modelList, reloads it and empties its text.
        if ((field.getSequence() == 162730)) {
            if (ch != null) {
                try {
                    BaseSection sectionRenewal = SectionLookup.resolveSection(this.context, 120565);
                    BaseSection sectionRollOver = SectionLookup.resolveSection(this.context, 110219);
                    BaseSection sectionNewBusiness = SectionLookup.resolveSection(this.context, 120567);
                    FieldSection targetField;
                    if (sectionRenewal != null) {
                        FieldSection targetChoice = sectionRenewal.fieldViews.get(162731);
                        targetChoice.reset(View.VISIBLE);

                        // In section 120565 the sibling is 174826, and there is no category check:
                        // a sibling with a selection always filters by it.
                        FieldSection sibling = (FieldSection) sectionRenewal.fieldViews.get(174826);
                        if (sibling instanceof VehicleSpinnerField) {
                            parentCode = ((VehicleSpinnerField) sibling).getSelectedCode();
                        }
                        // Example: with no sibling selection parentCode is 0 and the groups come
                        // from getSurveyGroups using only this pick's sortOrder; otherwise
                        // getSurveyGroupsBySibling also receives parentCode.
                        if (parentCode == 0) {
                            ((SpinnerField) targetChoice).modelList = InspectionDao.getInstance().getSurveyGroups(ch.getSortOrder());
                            ((SpinnerField) targetChoice).loadModels();
                            targetField = ((SpinnerField) targetChoice);
                            ((SpinnerField) targetField).inputField.setText("");
                        } else {
                            ((SpinnerField) targetChoice).modelList = InspectionDao.getInstance().getSurveyGroupsBySibling(ch.getSortOrder(), parentCode);
                            ((SpinnerField) targetChoice).loadModels();
                            targetField = ((SpinnerField) targetChoice);
                            ((SpinnerField) targetField).inputField.setText("");
                        }

                    } else if (sectionRollOver != null) {
                        FieldSection targetChoice = sectionRollOver.fieldViews.get(162731);
                        targetChoice.reset(View.VISIBLE);

                        // In section 110219 the sibling is 174838, and the category comes from
                        // field 162725's current label; if 162725 has no selection the null label
                        // throws and the rest is skipped, although 162731 has already been made
                        // visible.
                        FieldSection sibling = (FieldSection) sectionRollOver.fieldViews.get(174838);

                        selectedCode = getVehicleCode(((VehicleSpinnerField) sectionRollOver.fieldViews.get(162725)).getSelectedItem().getLabel());
                        if (sibling instanceof VehicleSpinnerField) {
                            parentCode = ((VehicleSpinnerField) sibling).getSelectedCode();
                        }
                        if (parentCode == 0) {
                            ((SpinnerField) targetChoice).modelList = InspectionDao.getInstance().getSurveyGroups(ch.getSortOrder());
                            ((SpinnerField) targetChoice).loadModels();
                            targetField = ((SpinnerField) targetChoice);
                            ((SpinnerField) targetField).inputField.setText("");
                        } else {
                            // Categories 37 and 45 ignore the sibling. Example: 162725 set to
                            // "Private car" gives 45, so getSurveyGroups is used even when 174838
                            // holds a choice.
                            if (selectedCode != 37 && selectedCode != 45) {
                                ((SpinnerField) targetChoice).modelList = InspectionDao.getInstance().getSurveyGroupsBySibling(ch.getSortOrder(), parentCode);
                                ((SpinnerField) targetChoice).loadModels();
                                targetField = ((SpinnerField) targetChoice);
                                ((SpinnerField) targetField).inputField.setText("");
                            } else {
                                ((SpinnerField) targetChoice).modelList = InspectionDao.getInstance().getSurveyGroups(ch.getSortOrder());
                                ((SpinnerField) targetChoice).loadModels();
                                targetField = ((SpinnerField) targetChoice);
                                ((SpinnerField) targetField).inputField.setText("");
                            }
                        }


                    } else if (sectionNewBusiness != null) {
                        FieldSection targetChoice = sectionNewBusiness.fieldViews.get(162731);
                        targetChoice.reset(View.VISIBLE);

                        // Same rules as the section 110219 branch, with 174837 as the sibling.
                        FieldSection sibling = (FieldSection) sectionNewBusiness.fieldViews.get(174837);
                        selectedCode = getVehicleCode(((VehicleSpinnerField) sectionNewBusiness.fieldViews.get(162725)).getSelectedItem().getLabel());

                        if (sibling instanceof VehicleSpinnerField) {
                            parentCode = ((VehicleSpinnerField) sibling).getSelectedCode();
                        }
                        if (parentCode == 0) {
                            ((SpinnerField) targetChoice).modelList = InspectionDao.getInstance().getSurveyGroups(ch.getSortOrder());
                            ((SpinnerField) targetChoice).loadModels();
                            targetField = ((SpinnerField) targetChoice);
                            ((SpinnerField) targetField).inputField.setText("");
                        } else {
                            if (selectedCode != 37 && selectedCode != 45) {
                                ((SpinnerField) targetChoice).modelList = InspectionDao.getInstance().getSurveyGroupsBySibling(ch.getSortOrder(), parentCode);
                                ((SpinnerField) targetChoice).loadModels();
                                targetField = ((SpinnerField) targetChoice);
                                ((SpinnerField) targetField).inputField.setText("");
                            } else {
                                ((SpinnerField) targetChoice).modelList = InspectionDao.getInstance().getSurveyGroups(ch.getSortOrder());
                                ((SpinnerField) targetChoice).loadModels();
                                targetField = ((SpinnerField) targetChoice);
                                ((SpinnerField) targetField).inputField.setText("");
                            }
                        }

                    }
                } catch (Exception e) {
                    // Casts to SpinnerField and VehicleSpinnerField, and missing fields, fail into
                    // this catch and leave the remaining steps undone.
                    e.printStackTrace();
                }
            }
        }

        // A pick in sequence 174826 refills field 162730 of section 120565 by a range built from
        // the category and this pick's sortOrder.
        if ((field.getSequence() == 174826)) {
            if (ch != null) {
                try {
                    BaseSection section = SectionLookup.resolveSection(this.context, 120565);
                    if (section != null) {
                        FieldSection targetChoice = section.fieldViews.get(162730);
                        targetChoice.reset(View.VISIBLE);

                        // The category comes from the saved answer of field 174757 for this case
                        // (its hint); with no saved answer selectedCode keeps whatever value it
                        // already had.
                        List<FormField> fields = InspectionDao.getInstance().getCaseResponseByFieldId(174757, fieldKey);

                        if (fields.size() > 0) {
                            selectedCode = getVehicleCode(fields.get(0).getHint());
                        }
                        ((VehicleSpinnerField) targetChoice).loadItemsByRange(selectedCode, ch.getSortOrder());

                        ((VehicleSpinnerField) targetChoice).refreshAdapter();
                        ((VehicleSpinnerField) targetChoice).valueView.setText("");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // A pick in sequence 162725 shows one of two follow-up fields in section 110219, or else
        // in 120567. Categories 37 and 45 hide the sibling and fill 162730 by parent; the others
        // hide 162730 and fill the sibling by code. Example: "PCCV" gives 41, so the sibling is
        // shown and loaded with loadItemsByCode(41).
        if ((field.getSequence() == 162725)) {
            if (ch != null) {

                try {
                    BaseSection sectionRollOver = SectionLookup.resolveSection(this.context, 110219);
                    BaseSection sectionNewBusiness = SectionLookup.resolveSection(this.context, 120567);

                    if (sectionRollOver != null) {
                        selectedCode = getVehicleCode(ch.getLabel());
                        if (selectedCode == 37 || selectedCode == 45) {

                            sectionRollOver.fieldViews.get(174838).reset(View.GONE);
                            FieldSection targetChoice = sectionRollOver.fieldViews.get(162730);

                            targetChoice.reset(View.VISIBLE);
                            // Recomputes the same category as the line above; the call also writes
                            // selectedCode again.
                            int code = getVehicleCode(ch.getLabel());
                            ((VehicleSpinnerField) targetChoice).loadItemsByParent(code);
                            ((VehicleSpinnerField) targetChoice).refreshAdapter();
                            ((VehicleSpinnerField) targetChoice).valueView.setText("");
                        } else {
                            sectionRollOver.fieldViews.get(162730).reset(View.GONE);
                            FieldSection targetChoice = sectionRollOver.fieldViews.get(174838);

                            targetChoice.reset(View.VISIBLE);
                            ((VehicleSpinnerField) targetChoice).loadItemsByCode(selectedCode);
                            ((VehicleSpinnerField) targetChoice).refreshAdapter();
                            ((VehicleSpinnerField) targetChoice).valueView.setText("");
                        }

                    } else if (sectionNewBusiness != null) {
                        selectedCode = getVehicleCode(ch.getLabel());
                        if (selectedCode == 37 || selectedCode == 45) {

                            sectionNewBusiness.fieldViews.get(174837).reset(View.GONE);
                            FieldSection targetChoice = sectionNewBusiness.fieldViews.get(162730);

                            targetChoice.reset(View.VISIBLE);
                            int code = getVehicleCode(ch.getLabel());
                            ((VehicleSpinnerField) targetChoice).loadItemsByParent(code);
                            ((VehicleSpinnerField) targetChoice).refreshAdapter();
                            ((VehicleSpinnerField) targetChoice).valueView.setText("");
                        } else {
                            sectionNewBusiness.fieldViews.get(162730).reset(View.GONE);
                            FieldSection targetChoice = sectionNewBusiness.fieldViews.get(174837);

                            targetChoice.reset(View.VISIBLE);
                            ((VehicleSpinnerField) targetChoice).loadItemsByCode(selectedCode);
                            ((VehicleSpinnerField) targetChoice).refreshAdapter();
                            ((VehicleSpinnerField) targetChoice).valueView.setText("");
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A pick in sequence 174838 refills field 162730 of section 110219 by a range made from
        // 162725's category and this pick's sortOrder, then empties its text.
        if ((field.getSequence() == 174838)) {
            if (ch != null) {
                try {
                    BaseSection section = SectionLookup.resolveSection(this.context, 110219);
                    if (section != null) {
                        FieldSection targetChoice = section.fieldViews.get(162730);
                        targetChoice.reset(View.VISIBLE);

                        selectedCode = getVehicleCode(((VehicleSpinnerField) section.fieldViews.get(162725)).getSelectedItem().getLabel());

                        ((VehicleSpinnerField) targetChoice).loadItemsByRange(selectedCode, ch.getSortOrder());
                        ((VehicleSpinnerField) targetChoice).refreshAdapter();
                        ((VehicleSpinnerField) targetChoice).valueView.setText("");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Same as the block above for sequence 174837 in section 120567.
        if ((field.getSequence() == 174837)) {
            if (ch != null) {
                try {
                    BaseSection section = SectionLookup.resolveSection(this.context, 120567);
                    if (section != null) {
                        FieldSection targetChoice = section.fieldViews.get(162730);
                        targetChoice.reset(View.VISIBLE);

                        selectedCode = getVehicleCode(((VehicleSpinnerField) section.fieldViews.get(162725)).getSelectedItem().getLabel());

                        ((VehicleSpinnerField) targetChoice).loadItemsByRange(selectedCode, ch.getSortOrder());
                        ((VehicleSpinnerField) targetChoice).refreshAdapter();
                        ((VehicleSpinnerField) targetChoice).valueView.setText("");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // A pick in sequence 174757 sets the visibility of field 174836 in section 120564 through
        // applyRadioVisibility, passing the pick's sortOrder.
        if (field.getSequence() == 174757) {
            if (ch != null) {
                applyRadioVisibility(120564, 174836, ch.getSortOrder());
            }
        }

        // Runs for every field sequence with a choice, before the cascade below.
        DependencyToggle toggle = new DependencyToggle(context, field);
        // Applied for every sequence; a null pick skips both this and the cascade below.
        if (ch != null) toggle.applyVehicleTypeChange(ch.getSortOrder());
        // Sequence 162730 is excluded here because its dependants are handled by the dedicated
        // block above.
        if (ch != null && field.getSequence() != 162730) {
            List<MappingLink> mappingList = null;
            List<HeaderFieldSection> headerFieldSectionList = null;
            List<HeaderFieldSection> headerFieldSectionListwhenCascade = null;
            int groupid = 0, sequence = 0, smallsequence = 0;
            // Mode 0 reads active cascade mappings, which also depend on the field width, and mode
            // 1 reads header-section mappings; any other mode leaves both lists null, so nothing
            // cascades.
            if (mode == 0) mappingList = InspectionDao.getInstance().getActiveCascadeSurveys(field.getSequence(), ch.getSortOrder(), field.getWidth());
            else if (mode == 1) {
                headerFieldSectionList = InspectionDao.getInstance().getHeaderSectionMappings(field.getSequence(), ch.getSortOrder());
            }

            if (mappingList != null && mappingList.size() > 0) {
                // Only the first mapping is used; the loop exits after one pass.
                for (MappingLink mapping : mappingList) {
                    smallsequence = mapping.getSmallSequence();
                    sequence = mapping.getSequence();
                    groupid = mapping.getSectionId();
                    break;
                }
            } else if (headerFieldSectionList != null && headerFieldSectionList.size() > 0) {
                for (HeaderFieldSection c : headerFieldSectionList) {
                    smallsequence = c.getSmallSequence();
                    sequence = c.getSequence();
                    groupid = c.getSectionId();
                    break;
                }
            }

            // The fallback applies only in mode 1 when the header query returned an empty list,
            // and it is keyed on the field sequence alone, not on the pick.
            if (headerFieldSectionList != null && headerFieldSectionList.size() == 0) {
                headerFieldSectionListwhenCascade = InspectionDao.getInstance().getColumnMappingsForCascadeCase(field.getSequence());
                if (headerFieldSectionListwhenCascade != null && headerFieldSectionListwhenCascade.size() > 0) {
                    for (HeaderFieldSection c : headerFieldSectionListwhenCascade) {
                        smallsequence = c.getSmallSequence();
                        sequence = c.getSequence();
                        groupid = c.getSectionId();
                        break;
                    }
                }
            }

            // A direct mapping gives the next SpinnerField cascade values keyed by smallsequence,
            // reloads its options and empties its text. Unlike the blocks above there is no try
            // here, so a missing section or a failing query throws out of onResult.
            if ((mappingList != null && mappingList.size() > 0) || (headerFieldSectionList != null && headerFieldSectionList.size() > 0)) {
                BaseSection section = SectionLookup.resolveSection(this.context, groupid);
                FieldSection nextField = section.fieldViews.get(sequence);
                if (nextField instanceof SpinnerField) {
                    ((SpinnerField) nextField).cascadeValues = InspectionDao.getInstance().getCascadeFieldValues(smallsequence);
                    ((SpinnerField) nextField).loadTypeOptions();
                    ((SpinnerField) nextField).inputField.setText("");

                    // The next field is locked in the read-only case (position 3 outside mode 1)
                    // and unlocked otherwise, so it follows this field's editability.
                    if (position == 3 && mode != 1) {
                        nextField.setEnabled2(false);
                    } else {
                        nextField.setEnabled2(true);
                    }
                }
            } else if ((headerFieldSectionListwhenCascade != null && headerFieldSectionListwhenCascade.size() > 0) || (headerFieldSectionListwhenCascade != null && headerFieldSectionListwhenCascade.size() > 0)) {
                BaseSection section = SectionLookup.resolveSection(this.context, groupid);
                FieldSection nextField = section.fieldViews.get(sequence);
                if (nextField instanceof SpinnerField) {
                    ((SpinnerField) nextField).cascadeValues = null;
                    ((SpinnerField) nextField).loadTypeOptions();
                    ((SpinnerField) nextField).inputField.setText("");

                    if (position == 3 && mode != 1) {
                        nextField.setEnabled2(false);
                    } else {
                        nextField.setEnabled2(true);
                    }
                }
            }
        }

    }

    @Override
    public void bindItems(ArrayList<SurveyResponse> types, SurveyResponse val) {
        // The response object passed in is filled and appended, not copied; only a visible field
        // adds one.
        SurveyResponse response = val;
        try {
            if (container.getVisibility() == View.VISIBLE) {
                // Exports the selection's sortOrder under the fixed survey id 40070; without a
                // selection this throws before anything is changed, so nothing is added.
                response.setResponse(String.valueOf(selectedItem.getSortOrder()));
                response.setFieldId(field.getSequence());
                response.setFieldName(field.getPath());
                response.setSurveyId(40070);
                types.add(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView() {
        try {
            LayoutInflater layoutInflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh layout is inflated on each call, and container and valueView then point at
            // the new views.
            container = (LinearLayout) layoutInflater.inflate(R.layout.template_spinner_autocomplete, null);
            label2 = container.findViewById(R.id.spinnertv);
            valueView = container.findViewById(R.id.spinnerresponse);
            TextView mandatory = container.findViewById(R.id.mandatory);
            mandatory.setVisibility(View.INVISIBLE);
            label2.setText(field.getPath());
            valueView.setHint("Select " + field.getPath());

            // With renewal on, the mandatory flag is cleared before the checks below, so neither
            // the marker nor isValid treats the field as required.
            if (radioRenewal) {
                this.field.setUploaded(false);
            }
            items = new ArrayList<>();

            // The read-only case (position 3 outside mode 1, deleted flag set) loads the submitted
            // data; sequence 174771 loads the year list on both paths.
            if ((position == 3 && mode != 1) && this.field.isDeleted()) {
                if (field.getSequence() != 174771) {
                    loadSubmittedFieldData();
                } else {
                    loadYearItems();
                }
            } else {
                if (field.getSequence() != 174771) {
                    // Sequence 174826 is filled by the category of the saved 174757 answer;
                    // without such an answer nothing is loaded here and fieldItems keeps what it
                    // held.
                    if (field.getSequence() == 174826) {
                        List<FormField> fields = InspectionDao.getInstance().getCaseResponseByFieldId(174757, fieldKey);
                        if ((fields != null && fields.size() > 0 && fields.get(0).getHint() != null)) {
                            int code = getVehicleCode(fields.get(0).getHint());
                            selectedCode = code;
                            loadItemsByCode(selectedCode);
                        }
                    } else if (field.getSequence() == 162730) {
                        try {
                            BaseSection section = SectionLookup.resolveSection(this.context, 120565);
                            if (section != null) {
                                List<FormField> fields = InspectionDao.getInstance().getCaseResponseByFieldId(174757, fieldKey);
                                if ((fields.size() > 0)) {
                                    int code = getVehicleCode(fields.get(0).getHint());
                                    selectedCode = code;
                                }

                                if (selectedCode == 37 || selectedCode == 45) {
                                    loadItemsByParent(selectedCode);
                                }
                            } else {
                                this.reset(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        loadFieldData();
                    }
                } else {
                    loadYearItems();
                }
            }

            // Converts each loaded row into a ChoiceItem whose sortOrder is the row id, the value
            // later saved and exported.
            if (fieldItems != null) {
                for (FieldData data : fieldItems) {
                    ChoiceItem item = new ChoiceItem();
                    item.setLabel(data.getLabel());
                    item.setSortOrder(data.getId());
                    items.add(item);
                    // A "2019" label marks the list as a year list; storing it in lookupItems is
                    // what lets getIdByName search.
                    if (data.getLabel().equalsIgnoreCase("2019")) {
                        lookupItems = fieldItems;
                    }
                }
            } else {
                ErrorLogger.reportMessage(context.getString(R.string.null_or_empty), getClass().getSimpleName());
                EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty), getClass().getSimpleName() + " :getField", null, "Error");
            }

            adapter = new DataSpinnerAdapter(context, items);
            this.valueView.setOnClickListener(VehicleSpinnerField.this);
            if (field.isSelected()) {
                reset(View.GONE);
            }
            // Same enable rule as refreshAdapter: disabled only when the deleted flag is set
            // outside mode 1.
            if ((field.isDeleted() && mode == 1) || !field.isDeleted()) {
                setEnabled2(true);
            } else {
                setEnabled2(false);
            }

            // Width 2 makes sequence 162730 mandatory, and the check below then shows its marker.
            if (field.getSequence() == 162730) {
                if (field.getWidth() == 2) {
                    field.setUploaded(true);
                }
            }
            // The marker uses the same test as isValid: mandatory and not in renewal.
            if (this.field.isUploaded() && !radioRenewal) {
                mandatory.setVisibility(View.VISIBLE);
            }

            // The read-only case overrides the enable rule above.
            if (position == 3 && mode != 1) {
                setEnabled2(false);
            }

            // Sequences 174823 and 174824 are visible only when the approval type equals
            // NO_CLAIM_BONUS, ignoring case.
            if (field.getSequence() == 174823) {
                if (label.equalsIgnoreCase(ApprovalConstants.NO_CLAIM_BONUS)) {
                    reset(View.VISIBLE);
                } else {
                    reset(View.GONE);
                }
            }
            if (field.getSequence() == 174824) {
                if (label.equalsIgnoreCase(ApprovalConstants.NO_CLAIM_BONUS)) {
                    reset(View.VISIBLE);
                } else {
                    reset(View.GONE);
                }
            }
            if (field.getSequence() == 174826) { // Shown only for the vehicle types listed below
                List<FormField> fields = InspectionDao.getInstance().getCaseResponseByFieldId(174757, fieldKey);
                // When there is no saved 174757 answer or its hint is null, visibility is left as
                // set above.
                if (fields.size() > 0 && fields.get(0).getHint() != null) {
                    if (fields.get(0).getHint().equalsIgnoreCase(ApprovalConstants.GCCV) || fields.get(0).getHint().equalsIgnoreCase(ApprovalConstants.MISC_D) || fields.get(0).getHint().equalsIgnoreCase(ApprovalConstants.PCCV) || fields.get(0).getHint().equalsIgnoreCase(ApprovalConstants.PCCV_ABOVE_6) || fields.get(0).getHint().trim().equalsIgnoreCase("GCCV Liability") || fields.get(0).getHint().trim().equalsIgnoreCase("PCCV_Above_ 6 Liability")) {
                        reset(View.VISIBLE);
                    } else {
                        reset(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is only printed; the container is still returned, possibly partly set up
            // or null if inflation failed.
            e.printStackTrace();
        }

        return container;
    }

    @Override
    public void onClick(View v) {
        // Only the value view is registered for clicks, so only it opens the dialog.
        int id = v.getId();

        switch (id) {
            case R.id.spinnerresponse:
                showDialog();
                break;
        }
    }

    @Override
    public void initialize() {
        // loadResponses fills responses; only the first saved response is used.
        loadResponses();
        if (responses.size() > 0) {
            // For sequence 174771 the saved hint is shown as text directly; a current selection's
            // label, when there is one, replaces it.
            if (this.field.getSequence() == 174771) {
                valueView.setText(responses.get(0).getHint().trim());
                if (selectedItem != null) valueView.setText(selectedItem.getLabel());
                Log.d("WidgetNumeric", "Value of Spinner value set: " + responses.get(0).getHint());

                valueView.setOnClickListener(VehicleSpinnerField.this);
            } else {
                if (fieldItems != null) {
                    for (FieldData data : fieldItems) {
                        // Other sequences store an item id, so the trimmed hint is parsed as an
                        // int and matched against the loaded ids. Example: hint " 12 " matches the
                        // row with id 12. A non-numeric hint throws here, and with no match
                        // selectedItem keeps whatever it held.
                        if (data.getId() != Integer.parseInt(responses.get(0).getHint().trim())) continue;
                        if (selectedItem == null) {
                            selectedItem = new ChoiceItem();
                        }

                        selectedItem.setLabel(data.getLabel());
                        selectedItem.setSortOrder(data.getId());
                        break;
                    }
                    if (selectedItem != null) valueView.setText(selectedItem.getLabel());
                    valueView.setOnClickListener(VehicleSpinnerField.this);
                    // Replays the whole pick, so restoring a value also rewrites the preferences
                    // and reloads dependent fields, just as a user choice would.
                    onResult(selectedItem);

                    boolean rejectedRenewalCaseStatusResponse = this.context.getSharedPreferences(
                            this.context.getString(R.string.sharedpreferenceRenewalRadio),
                            Context.MODE_PRIVATE).getBoolean("RejectedRenewalCaseMAKE", false);

                    // A rejected renewal case locks the restored choice; any other case unlocks
                    // it.
                    if (rejectedRenewalCaseStatusResponse) {
                        setEnabled2(false);
                    } else {
                        setEnabled2(true);
                    }
                } else {
                    ErrorLogger
                            .reportMessage(context.getString(R.string.null_or_empty),
                                    VehicleSpinnerField.class.getSimpleName());
                    EvidensApplication.appConfig
                            .log(context.getString(R.string.null_or_empty),
                                    VehicleSpinnerField.class.getSimpleName() + " :getField", null, "Error");
                }
            }
        }
    }

    @Override
    public boolean isEditable() {
        // Despite the name this method persists the choice; it returns false only when a save
        // fails, and an empty value returns true without writing anything.
        boolean bRetVal = true;
        if (!valueView.getText().toString().contentEquals("")) {
            // Stays 0 when nothing is selected; for sequences other than 174771 a 0 blocks the
            // case-response save below.
            int resId = 0;

            if (selectedItem != null) {
                resId = selectedItem.getSortOrder();
            }

            List<ContentValues> contentValues = new ArrayList<ContentValues>();
            Calendar calendar = Calendar.getInstance();
            // Epoch milliseconds stored as the last-updated time of the case-response row.
            long timestamp = calendar.getTimeInMillis();

            ContentValues caseResponseMaster = new ContentValues();
            caseResponseMaster.put(DatabaseSchema.caseResponseSnakeFldId, field.getSequence());
            caseResponseMaster.put(DatabaseSchema.caseResponseCaseTabReferenceNo, this.fieldKey);
            if (this.field.getSequence() == 174771) {
                caseResponseMaster.put(DatabaseSchema.caseResponseSnakeFldValue, valueView.getText().toString().trim());
            } else {
                caseResponseMaster.put(DatabaseSchema.caseResponseSnakeFldValue, resId);
            }
            caseResponseMaster.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, timestamp);

            contentValues.add(caseResponseMaster);
            // The case-response row is saved only for marked fields; sequence 174771 stores the
            // text, the others need an id above 0.
            if (this.field.isMarked()) {
                if (field.getSequence() != 174771) {
                    if (resId > 0) {
                        if (contentValues.size() > 0) {
                            // This first save sets the result directly. Example: if it succeeds
                            // and the response save below fails, the method returns false.
                            bRetVal = saveCaseResponses(contentValues) ? true : false;
                        }
                    }
                } else {
                    if (contentValues.size() > 0) {
                        bRetVal = saveCaseResponses(contentValues) ? true : false;
                    }
                }
            }

            // Second row for the response table, keyed by the form id from getSize, the case key
            // and the field sequence, with list id 0.
            ContentValues responseMaster = new ContentValues();
            responseMaster.put(DatabaseSchema.responseMasterFormId, field.getSize());
            responseMaster.put(DatabaseSchema.responseMasterProposerId, this.fieldKey);
            responseMaster.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
            if (this.field.getSequence() == 174771) {
                responseMaster.put(DatabaseSchema.responseMasterResponse, valueView.getText().toString().trim());
            } else {
                responseMaster.put(DatabaseSchema.responseMasterResponse, resId);
            }
            responseMaster.put(DatabaseSchema.responseMasterListId, 0);
            // The list is reused, so the case-response row is removed before the response row is
            // added.
            contentValues.clear();
            contentValues.add(responseMaster);

            // A failed save here fails the result; a success keeps the earlier outcome
            if (field.getSequence() != 174771) {
                // Both branches call the same save, so the response row is written whether or not
                // an id was selected.
                if (resId > 0) {
                    if (contentValues.size() > 0) {
                        bRetVal = saveResponses(contentValues, 0) ? bRetVal : false;
                    }
                } else {
                    if (contentValues.size() > 0) {
                        bRetVal = saveResponses(contentValues, 0) ? bRetVal : false;
                    }
                }
            } else {
                if (contentValues.size() > 0) {
                    bRetVal = saveResponses(contentValues, 0) ? bRetVal : false;
                }
            }
        }

        return bRetVal;
    }

    @Override
    public void setEnabled2(boolean enabled) {
        // Disabling greys the text, and enabling does not restore the colour, so a field disabled
        // once stays grey after re-enabling.
        if (!enabled) {
            this.valueView.setTextColor(Color.parseColor("#AAAAAA"));
        }
        this.valueView.setEnabled(enabled);
        this.label2.setEnabled(enabled);
    }
}
