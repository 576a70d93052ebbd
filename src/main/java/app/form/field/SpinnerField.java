package app.form.field;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.adapter.DataSpinnerAdapter;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.drawing.Calculation;
import com.jalrato.breakin.inspection.drawing.ChoiceItem;
import com.jalrato.breakin.inspection.drawing.SessionData;
import com.jalrato.breakin.inspection.fragments.AutocompleteDialog;
import com.jalrato.breakin.inspection.helper.ResultListener;
import com.jalrato.breakin.inspection.helper.ToastHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.evidence.dto.RetailServiceClient;
import app.evidence.dto.SurveyResponse;
import app.section.FieldSection;
import app.section.SectionLookup;
import app.section2.BaseSection;
import app.model.Answer;
import app.model.BodyTypeItem;
import app.model.CascadeFieldValue;
import app.model.CatalogItem;
import app.model.CellPosition;
import app.model.Code;
import app.model.FieldData;
import app.model.FormField;
import app.model.ImageInfo;
import app.model.ItemModel;
import app.model.MappingLink;
import app.model.Note;
import app.model.SectionMapping;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Represents a dropdown-style input field with optional autocomplete support.
 * Each field is associated with a unique identifier and may be part of a section.
 */
public class SpinnerField extends FieldSection implements View.OnClickListener, ResultListener {

    /**
     * Singleton session state, fetched once in the constructor. loadModels and loadVariants read
     * its location and remarks to decide whether the field stays visible when no list was
     * supplied.
     */
    private SessionData sessionData;
    /**
     * Shows the label of the current choice. It is public because other SpinnerField instances
     * clear its text directly. It stays null until getView inflates the layout, so any method that
     * writes to it requires getView to have run.
     */
    public TextView inputField;
    /**
     * mandatoryMark starts invisible and is shown by getView only when field.isUploaded() is true.
     * loadVariants can hide it again when it drops the mandatory flag.
     */
    private TextView label3, mandatoryMark;
    /**
     * Root container returned by getView. Its visibility, set through reset, decides whether
     * isValid checks the field, whether bindItems emits a response and which value isEditable
     * stores.
     */
    private LinearLayout spinnerLayout;
    /**
     * Current choice. It is set by onResult or initialize and cleared by clearSelection, and its
     * sort order is the value that gets saved. getCascadedField reads this field directly from
     * another SpinnerField instance.
     */
    private ChoiceItem selectedItem;
    /**
     * Source lists, one per loader: variantList for loadVariants, modelList for loadModels,
     * cascadeValues for loadTypeOptions, bodyTypeList for loadBodyTypes, catalogList for
     * loadCatalog and typeList for loadVehicleTypes. Another field's onResult assigns the list
     * before calling the matching loader. A null list makes that loader hide the field and log an
     * error.
     */
    public List<Note> variantList;
    public List<ItemModel> modelList;
    public List<CascadeFieldValue> cascadeValues;
    public List<BodyTypeItem> bodyTypeList;
    public List<CatalogItem> catalogList;
    public List<Code> typeList;
    /**
     * Rebuilt by every loader. A first empty adapter may be created while the dependent field is
     * cleared, and it is always replaced by one built from the final choice list.
     */
    public DataSpinnerAdapter adapter;
    /**
     * Working values computed in onResult and passed as query arguments. They persist between
     * calls, so a lookup that finds nothing leaves the previous value in place.
     */
    String vehicleType;
    int vehicleTypeCode;
    int carrierTypeId;
    int modelId;

    /**
     * Only stores its arguments and reads two shared-preference values. The views are created
     * later by getView.
     */
    public SpinnerField(ImageInfo field, Context context,int mode) {
        this.field=field;
        this.context=context;
        this.mode=mode;
        sessionData = SessionData.getInstance();
        // Each preference read has its own try block, so a failure reading the case reference
        // still lets position load. A failed read leaves the field at its default and logs the
        // exception.
        try {
            // fieldKey is the case reference used for the response lookups in this class.
            // isEditable stores it in both saved rows.
            fieldKey = (String) getSharedPreference(this.context.getString(R.string.uniqueIdentifier), 3);
        } catch (Exception e1) {
            // Logs any unexpected error.
            ErrorLogger.reportException(e1, SpinnerField.class.getSimpleName());
            String subTag = SpinnerField.class.getSimpleName() + ": Constructor";
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e1), subTag, null, "Error");
        }
        try {
            // Several methods compare position with 3. When it is 3 and mode is not 1, the
            // all-records queries are used and the field is disabled.
            position = (Integer) getSharedPreference(context.getString(R.string.nav_drawer_selected_item), 1);
        } catch (Exception e1) {
            // Logs any unexpected error.
            ErrorLogger.reportException(e1, SpinnerField.class.getSimpleName());
            String subTag = SpinnerField.class.getSimpleName() + ": Constructor";
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e1), subTag, null, "Error");
        }

    }

    /**
     * Builds the calculation request from the selected names of fields 162730 and 162731 in
     * section 120565. It starts CalculateTask only when the stored response for field 174806 has
     * the hint "High Values Vehicles" and both names are non-null. The section must resolve,
     * because its fieldViews map is read without a check.
     */
    private void triggerCalculation() {
        // Initialize request object
        Calculation calculation = new Calculation();
        BaseSection n = SectionLookup.resolveSection(context, 120565);

        String makeValue2W = null, makeValue = null;

        // --- Get selected carrier from Section 120565 ---
        FieldSection n120565_162730 = n.fieldViews.get(162730);

        if (n120565_162730 instanceof VehicleSpinnerField) {
            // The make is set only when field 162730 is a VehicleSpinnerField. Otherwise makeValue
            // stays null and the task is never started.
            makeValue = ((VehicleSpinnerField) n120565_162730).getSelectedName();
            if(makeValue!=null) {
                calculation.setMake(makeValue);
            }
        }

        // --- Get selected make value from Section120565 (162731) ---
        FieldSection n120565_162731 = n.fieldViews.get(162731);
        if (n120565_162731 instanceof SpinnerField) {
            // A SpinnerField returns "" rather than null when nothing is selected. An unselected
            // model therefore still passes the null check and is sent as an empty string.
            makeValue2W = ((SpinnerField) n120565_162731).getSelectedName();
            if(makeValue2W!=null) {
                calculation.setModel(makeValue2W);
            }
        }

        // Only the first stored response is examined, and its hint is compared case-insensitively.
        // An empty or null list skips the calculation.
        List<FormField> formField = InspectionDao.getInstance().getCaseResponseByFieldId(174806, fieldKey);
        if(formField!=null && formField.size()>0){
            if(formField.get(0).getHint()!=null && formField.get(0).getHint().equalsIgnoreCase("High Values Vehicles") ){
                if( makeValue!=null && makeValue2W!=null ){
                    Log.d("HighValue",formField.get(0).toString());
                    // The target numeric field is made visible before the task starts, so the
                    // value written in onPostExecute lands in a shown field.
                    updateFieldVisibility();
                    CalculateTask t = new CalculateTask(calculation);
                    t.execute();
                }
            }
        }
    }

    /**
     * Shows field 174835 of section 120565 when it is a NumericWidget and hides any other field
     * type stored under that id. Any exception, such as an unresolved section, is swallowed and
     * leaves visibility unchanged.
     */
    private void updateFieldVisibility() {
        try {
            BaseSection n = SectionLookup.resolveSection(context, 120565);
            FieldSection targetContainer = n.fieldViews.get(174835);
            if (targetContainer instanceof NumericWidget) {
                ((NumericWidget) targetContainer).reset(View.VISIBLE);
            } else if (targetContainer != null) {
                targetContainer.reset(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Fetches cascading dropdown items based on the selected value of a parent field.
     * Cascaded options are fetched either from active or all surveys depending on the mode.
     */
    private void getCascadedField() {

        try {
            List<MappingLink> surveys;

            // Decides between the all-records and active-only queries. Example: position 3 with
            // mode 0 uses getAllSurveys; position 3 with mode 1 on a non-deleted field uses
            // getActiveSurveys; a deleted field always uses the all-records query. The same test
            // is repeated before each query so that all three lookups read the same record set.
            if((position==3 && mode!=1) || field.isDeleted()) {
                surveys = InspectionDao.getInstance().getAllSurveys(field.getSequence());
            }
            else {
                surveys = InspectionDao.getInstance().getActiveSurveys(field.getSequence());
            }

            // Finds the parent field through the first mapping link and reads that field's current
            // choice. It then uses the choice's sort order to find the first matching row and
            // loads that row's cascade values. When any step finds nothing, cascadeValues keeps
            // its earlier value, null at first, and loadTypeOptions then hides the field.
            if (surveys != null && !surveys.isEmpty()) {
                int sec_id = 0, willowId = 0;
                //Loop is used only to capture the first element from the List
                for (MappingLink m : surveys) {
                    willowId = m.getFieldId();
                    sec_id = m.getSectionId();
                    break;
                }

                BaseSection view = SectionLookup.resolveSection(context, sec_id);
                FieldSection fieldView = view.fieldViews.get(willowId);
                ChoiceItem selectedItem = null;
                // The parent may be either a VehicleSpinnerField or a SpinnerField. For any other
                // type selectedItem stays null and no values are loaded.
                if(fieldView instanceof VehicleSpinnerField){
                    selectedItem = ((VehicleSpinnerField)fieldView).selectedItem;}
                else if(fieldView instanceof SpinnerField){
                    selectedItem = ((SpinnerField)fieldView).selectedItem;
                }

                if (selectedItem != null) {
                    List<CellPosition> activeSurveys;

                    if((position==3 && mode!=1) || field.isDeleted()) {
                        activeSurveys = InspectionDao.getInstance()
                                .getAllSurveysForParent(willowId, selectedItem.getSortOrder());
                    }
                    else {
                        activeSurveys = InspectionDao.getInstance()
                                .getActiveSurveysForParent(willowId, selectedItem.getSortOrder());
                    }

                    if (activeSurveys != null && !activeSurveys.isEmpty()) {
                        int rowNo = 0;
                        //Loop is used only to capture the first element from the List
                        for (CellPosition cp : activeSurveys) {
                            rowNo = cp.getRow();
                            break;
                        }

                        // The row number comes from the first matching cell only. With rowNo still
                        // 0 the query runs for row 0.
                        if((position==3 && mode!=1) || field.isDeleted()) {
                            cascadeValues = InspectionDao.getInstance().getAllCascadeFieldValues(rowNo);
                        }  else {
                            cascadeValues = InspectionDao.getInstance().getCascadeFieldValues(rowNo);
                        }
                    }
                }
            }
        }
        catch (Exception ne2) {
            // Logs any unexpected error.
            ErrorLogger.reportException(ne2, SpinnerField.class.getSimpleName());
            String subTag = SpinnerField.class.getSimpleName() +": getCascadedField";
            String message = ExceptionFormatter.format(ne2);
            EvidensApplication.appConfig.log(message,subTag,null,"Error");
        }
    }

    /**
     * Runs from CalculateTask.onPostExecute on the UI thread. It writes the returned IDV value as
     * the initial value of field 174835, but only when that field is a NumericWidget.
     */
    private void applyCalculation(Calculation c) {
        BaseSection n = SectionLookup.resolveSection(context, 120565);
        FieldSection targetContainer = n.fieldViews.get(174835);
        if (targetContainer instanceof NumericWidget) {
                ((NumericWidget)targetContainer).setInitialValue(c.getIdvValue());
        }
    }

    /**
     * Launches the autocomplete dialog to present field options to the user.
     */
    private void showPicker() {

        // Passes this field as the ResultListener, so the dialog's choice comes back through
        // onResult. The context must be a FragmentActivity, or the cast fails.
        AutocompleteDialog dialog = AutocompleteDialog.newInstance(this);
        FragmentActivity activity = (FragmentActivity) context;
        dialog.show(activity.getSupportFragmentManager(), "dialog");

    }

    /**
     * Resets the visibility of the spinner container.
     *
     * @param visibility the visibility constant
     */
    @Override
    public void reset(int visibility) {
        // Hides or shows the whole container. Validation, binding and saving all test this
        // container, so a hidden field is skipped by all three.
        spinnerLayout.setVisibility(visibility);
    }

    /**
     * Validates the input field based on visibility and required state.
     *
     * @return {@code true} if valid, {@code false} otherwise
     */
    @Override
    public boolean isValid() {
        // A hidden field is always valid. A visible field with blank text fails only when
        // field.isUploaded() is true, and shows field.getUrl() as its error. Example: visible,
        // blank and not uploaded returns true with no error shown. The setError calls are posted
        // to the UI thread, so the method can run off it.
        boolean var=true;
        if (spinnerLayout.getVisibility() == View.VISIBLE) {
            if (inputField.getText().toString().trim().contentEquals("")) {
                if (field.isUploaded()) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inputField.setError(field.getUrl());
                        }
                    });
                    var= false;
                }
            }
            else {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inputField.setError(null);
                    }
                });
            }
        }
        return var;
    }

    /**
     * Clears the selected value in specific field types.
     */
    public void clearSelection() {
        // Only field 174806 is cleared, together with its stored selectedItem.
        if (field.getSequence() == 174806) {
            selectedItem = null;
            inputField.setText("");
            inputField.setSelected(false);
        }
    }

    /**
     * Maps a user-friendly vehicle type name to an internal vehicle type code.
     *
     * @param name the readable vehicle type name
     * @return internal integer code corresponding to the vehicle type
     */
    public int mapVehicleType(String name) {

        // Maps in two steps: the exact name becomes an intermediate code, and that code becomes
        // vehicleTypeCode. Example: "Private Car" gives 3, which gives 45. Matching is
        // case-sensitive. An unknown name leaves code at -1, so vehicleTypeCode keeps its previous
        // value, and that value is returned. A null name throws a NullPointerException from the
        // switch.
        int code = -1;
        switch (name) {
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

        // Groups the intermediate codes: 0 and 1 give 37; 2 and 3 give 45; 4, 9 and 10 give 24; 5
        // gives 35; 6 gives 41; 7 and 8 give 52. onResult branches on these result values.
        switch (code)
        {
            case 0:
            case 1:
                vehicleTypeCode=37;
                break;
            case 2:
            case 3:
                vehicleTypeCode=45;
                break;
            case 4:
            case 9:
            case 10:
                vehicleTypeCode=24;
                break;
            case 5:
                vehicleTypeCode=35;
                break;
            case 6:
                vehicleTypeCode=41;
                break;
            case 7:
            case 8:
                vehicleTypeCode=52;
                break;
        }
        return vehicleTypeCode;
    }

    /**
     * Returns the ID of the selected item from the spinner.
     *
     * @return the selected item's ID, or 0 if not selected
     */
    public int getSelectedId() {

        // With no choice, getSortOrder throws a NullPointerException, which is caught and printed,
        // so the method returns 0.
        int selectedId = 0;
        try {
            selectedId = selectedItem.getSortOrder();

            if (selectedId != selectedId) {
                selectedId = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return selectedId;
    }

    /**
     * Returns the display name of the selected item.
     *
     * @return the name of the selected item
     */
    public String getSelectedName() {
        // Returns "" rather than null when nothing is selected, because the NullPointerException
        // is caught. Callers that test for null therefore treat "no choice" as a present value.
        String typeName = "";
        try {
            typeName = selectedItem.getLabel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeName;
    }

    /**
     * Returns the label text of the currently selected item.
     *
     * @return the selected item's label
     */
    public String getSelectedLabel() {
        // Same result as getSelectedName: the label, or "" when nothing is selected.
        String typeLabel = "";
        try {
            typeLabel = selectedItem.getLabel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeLabel;
    }

    /**
     * Loads vehicle type data into the dropdown from a list of available options.
     * Fields are visibility-tuned for renewal cases or skipped entirely if empty.
     */
    public void loadVehicleTypes(){
        // First clears and enables field 174827 of section 120565. When onResult calls this method
        // on that field, the field cleared is the one being loaded. Failures in this step are
        // printed and do not stop the loading that follows.
        try {
            FieldSection subSection = null;
            {
                final BaseSection n = SectionLookup.resolveSection(context, 120565);
                subSection = n.fieldViews.get(174827);
            }

            if(subSection instanceof SpinnerField) {
                adapter = new DataSpinnerAdapter(context, new ArrayList<ChoiceItem>());
                inputField.setOnClickListener(this);
                if (((SpinnerField) subSection).inputField != null) {
                    ((SpinnerField) subSection).inputField.setText("");
                    subSection.setEnabled2(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<ChoiceItem> choiceItemList = new ArrayList<ChoiceItem>();

        if (typeList != null) {
            // The renewal preference "VehicleTypeShow" decides visibility here. loadCatalog and
            // onResult check the same flag.
            SharedPreferences renewalCheckPref = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalShow), Context.MODE_PRIVATE);
            boolean show = renewalCheckPref.getBoolean("VehicleTypeShow", false);
            if(show)
                reset(View.VISIBLE);
            else
                reset(View.GONE);

            // Each Code becomes a ChoiceItem with the code id as sort order and the code label as
            // display text.
            for (Code code : typeList) {
                ChoiceItem choiceItem = new ChoiceItem();
                choiceItem.setSortOrder(code.getId());
                choiceItem.setLabel(code.getLabel());
                choiceItemList.add(choiceItem);
            }
        } else {
            reset(View.GONE);
            ErrorLogger.reportMessage(context.getString(R.string.null_or_empty), SpinnerField.class.getSimpleName());
            String subTag = SpinnerField.class.getSimpleName() + ":getField";
            EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty), subTag, null, "Error");
        }

        adapter = new DataSpinnerAdapter(context, choiceItemList);

        // Only the text is preset to the first label, and selectedItem stays unset. isEditable
        // then saves typeList.get(0).getId() as the fallback value for a visible field.
        if (typeList != null && typeList.size() > 0) {
            inputField.setText(choiceItemList.get(0).getLabel());
            inputField.setOnClickListener(this);
        }

        // A list that is present but empty is hidden as well, and this overrides the preference.
        if (typeList == null || typeList.size() <= 0)
            reset(View.GONE);

        // Enabled when the field is not deleted, or when it is deleted and mode is 1. Position 3
        // then disables it regardless. Example: deleted with mode 0 is disabled; not deleted with
        // position 3 is disabled.
        if ((field.isDeleted() && mode == 1) || (!field.isDeleted())) {
            setEnabled2(true);
        } else {
            setEnabled2(false);
        }

        if (position == 3) {
            setEnabled2(false);
        }
    }

    /**
     * Loads body type data into the dropdown from a list of available options.
     * Handles visibility and enabling/disabling based on case context and state.
     */
    public void loadBodyTypes() {
        // Clears and enables field 162732 of section 120565 before loading bodyTypeList. Unlike
        // loadVehicleTypes, a non-null list always makes the field visible.
        try {
            FieldSection subSection = null;
            {
                final BaseSection n = SectionLookup.resolveSection(context, 120565);
                subSection = n.fieldViews.get(162732);
            }

            if(subSection instanceof SpinnerField) {
                adapter = new DataSpinnerAdapter(context, new ArrayList<ChoiceItem>());
                inputField.setOnClickListener(this);
                if (((SpinnerField) subSection).inputField != null) {
                    ((SpinnerField) subSection).inputField.setText("");
                    subSection.setEnabled2(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<ChoiceItem> choiceItemList = new ArrayList<ChoiceItem>();

        if (bodyTypeList != null) {
            reset(View.VISIBLE);

            for (BodyTypeItem item : bodyTypeList) {
                ChoiceItem choiceItem = new ChoiceItem();
                choiceItem.setSortOrder(item.getId());
                choiceItem.setLabel(item.getLabel());
                choiceItemList.add(choiceItem);
            }
        } else {
            reset(View.GONE);
            ErrorLogger.reportMessage(context.getString(R.string.null_or_empty), SpinnerField.class.getSimpleName());
            String subTag = SpinnerField.class.getSimpleName() + ":getField";
            EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty), subTag, null, "Error");
        }

        adapter = new DataSpinnerAdapter(context, choiceItemList);
        inputField.setOnClickListener(this);

        // Checked after every other visibility decision, so a selected field ends up hidden
        // whatever list was loaded.
        if (field.isSelected())
            reset(View.GONE);

        if ((field.isDeleted() && mode == 1) || (!field.isDeleted())) {
            setEnabled2(true);
        } else {
            setEnabled2(false);
        }

        if (position == 3) {
            setEnabled2(false);
        }
    }

    /**
     * Loads a list of vehicle models based on the current context.
     * Prepares and sets the data in the appropriate nested section.
     * Adjusts field visibility depending on selection state and navigation source.
     */
    public void loadModels() {

        // All three sections are resolved first, but the else-if chain clears field 162731 only in
        // the first one that resolves, in the order 120565, 110219, 120567.
        try {
            FieldSection subSection = null;
            BaseSection n; BaseSection n1; BaseSection n2;

            n = SectionLookup.resolveSection(context, 120565);
            n1 = SectionLookup.resolveSection(context, 110219);
            n2=SectionLookup.resolveSection(context, 120567);
            if (n != null) {
                subSection = n.fieldViews.get(162731);
                if(subSection instanceof SpinnerField) {
                    adapter = new DataSpinnerAdapter(context, new ArrayList<ChoiceItem>());
                    inputField.setOnClickListener(this);
                    if (((SpinnerField) subSection).inputField != null) {
                        ((SpinnerField) subSection).inputField.setText("");
                        subSection.setEnabled2(true);
                    }
                }
            }

            else if (n1 != null) {
                subSection = n1.fieldViews.get(162731);
                if(subSection instanceof SpinnerField) {
                    adapter = new DataSpinnerAdapter(context, new ArrayList<ChoiceItem>());
                    inputField.setOnClickListener(this);
                    if (((SpinnerField) subSection).inputField != null) {
                        ((SpinnerField) subSection).inputField.setText("");
                        subSection.setEnabled2(true);
                    }
                }
            }
            else if (n2 != null) {
                subSection = n2.fieldViews.get(162731);
                if(subSection instanceof SpinnerField) {
                    adapter = new DataSpinnerAdapter(context, new ArrayList<ChoiceItem>());
                    inputField.setOnClickListener(this);
                    if (((SpinnerField) subSection).inputField != null) {
                        ((SpinnerField) subSection).inputField.setText("");
                        subSection.setEnabled2(true);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<ChoiceItem> choiceItemList = new ArrayList<ChoiceItem>();
        // A non-null modelList shows the field even when the list is empty.
        if (modelList != null) {
            reset(View.VISIBLE);
            for (ItemModel model : modelList) {
                ChoiceItem choiceItem = new ChoiceItem();
                choiceItem.setSortOrder(model.getId());
                choiceItem.setLabel(model.getLabel());
                choiceItemList.add(choiceItem);
            }
        }
        else {
            // With no list, field 162731 stays visible when the session has a non-empty location.
            // Otherwise the field is hidden and the missing data is logged.
            if (field.getSequence() == 162731 && sessionData != null && sessionData.getLocation() != null
         && !sessionData.getLocation().isEmpty() ) {
                reset(View.VISIBLE);
            } else {
                reset(View.GONE);
                ErrorLogger.reportMessage(context.getString(R.string.null_or_empty), SpinnerField.class.getSimpleName());
                String subTag = SpinnerField.class.getSimpleName() + ":getField";
                EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty), subTag, null, "Error");
            }

            if (field.getPath().equalsIgnoreCase("Model") || field.getPath().equalsIgnoreCase("Variant")) {
                reset(View.VISIBLE);
                SharedPreferences renewalCheckPref = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalShow), Context.MODE_PRIVATE);
                boolean show = renewalCheckPref.getBoolean("VehicleTypeShow", false);

                if (field.getPath().equalsIgnoreCase("Vehicle Category") ||
                        (field.getPath().equalsIgnoreCase("Body Type") && show))
                    reset(View.VISIBLE);
                 else
                    reset(View.GONE);

            }
        }

        // Replaces any adapter created while clearing, so the final adapter always holds this
        // call's choices, possibly none.
        adapter = new DataSpinnerAdapter(context, choiceItemList);
        inputField.setOnClickListener(this);

        if (field.isSelected())
            reset(View.GONE);

        if ((field.isDeleted() && mode == 1) || (!field.isDeleted())) {
            setEnabled2(true);
        } else {
            setEnabled2(false);
        }

        if (position == 3) {
            setEnabled2(false);
        }
    }

    /**
     * Fetches and loads the set of cascaded distinct dropdown options derived from active or all surveys,
     * depending on the current mode.
     *
     * Iterates through all applicable field sections and binds the resolved options to the spinner field.
     * If no such options are found, hides the input field and logs an error message.
     */
    public void loadTypeOptions(){
        // Reads the distinct cells recorded for this field, from all records or active ones under
        // the same rule as getCascadedField.
        List<CellPosition> activeSurveys;

        if ((position == 3 && mode!=1) || field.isDeleted()) {
            activeSurveys = InspectionDao.getInstance().getDistinctValues(field.getSequence());
        }
        else {
            activeSurveys = InspectionDao.getInstance().getActiveDistinctValues(field.getSequence());
        }

        if (activeSurveys != null && !activeSurveys.isEmpty())
        {
            int secId = 0;
            // For each cell, the section of the cell's column field is looked up through
            // getSectionIdUsingFieldId in mode 0 or getSectionsByFieldId in mode 1. That column
            // field is then cleared and enabled. secId carries over between iterations, so a cell
            // with no section reuses the previous cell's section, and any other mode clears
            // nothing.
            for (CellPosition cp : activeSurveys )
            {   if(mode==0) {
                List<SectionMapping> sections = InspectionDao.getInstance().getSectionIdUsingFieldId(cp.getColumn());
                if(sections!=null && sections.size() > 0) {
                    secId = sections.get(0).getSectionId();
                }
            }
            else if(mode==1){
                List<Answer> sections = InspectionDao.getInstance().getSectionsByFieldId(cp.getColumn());
                if(sections!=null && sections.size() > 0) {
                    secId = sections.get(0).getSectionId();}
                }

                if (secId != 0) {
                    try {
                        final BaseSection n = SectionLookup.resolveSection(context, secId);
                        FieldSection subSection = n.fieldViews.get(cp.getColumn());

                        if(subSection instanceof SpinnerField) {
                            adapter = new DataSpinnerAdapter(context, new ArrayList<ChoiceItem>());
                            inputField.setOnClickListener(this);
                            if (((SpinnerField) subSection).inputField != null) {
                                ((SpinnerField) subSection).inputField.setText("");
                                subSection.setEnabled2(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        ArrayList<ChoiceItem> choiceItemList = new ArrayList<ChoiceItem>();
        // cascadeValues comes from getCascadedField, so that method must run first, as getView
        // does. Null hides the field.
        if (cascadeValues != null) {
            reset(View.VISIBLE);
            for (CascadeFieldValue eachField : cascadeValues) {
                ChoiceItem choiceItem = new ChoiceItem();
                choiceItem.setLabel(eachField.getLabel());
                choiceItem.setSortOrder(eachField.getId());
                choiceItemList.add(choiceItem);
            }
        } else {
            reset(View.GONE);
            ErrorLogger.reportMessage(context.getString(R.string.null_or_empty), SpinnerField.class.getSimpleName());
            String subTag = SpinnerField.class.getSimpleName() + ":getField";
            EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty), subTag, null, "Error");
        }

        adapter = new DataSpinnerAdapter(context, choiceItemList);
        inputField.setOnClickListener(this);

        if (field.isSelected()) {
            reset(View.GONE);
        }

        if ((field.isDeleted() && mode == 1) || (!field.isDeleted())) {
            setEnabled2(true);
        } else {
            setEnabled2(false);
        }

        if (position == 3) {
            setEnabled2(false);
        }
    }
    /**
     * Clears the variant field of the first available section and binds the loaded variants to this field.
     *
     * Without variants, the visibility depends on the field path and the session data.
     */
    public void loadVariants() {
        // Clears and enables field 173072 in the first resolvable section among 120565, 110219 and
        // 120567, then binds variantList.
        try {
            FieldSection subSection = null;
            BaseSection n, n1, n2;;

            n = SectionLookup.resolveSection(context, 120565);
            n1 = SectionLookup.resolveSection(context, 110219);
            n2=SectionLookup.resolveSection(context, 120567);
            if (n != null) {
                subSection = n.fieldViews.get(173072);
                if (subSection instanceof SpinnerField) {
                    adapter = new DataSpinnerAdapter(context, new ArrayList<ChoiceItem>());
                    inputField.setOnClickListener(this);
                    if (((SpinnerField) subSection).inputField != null) {
                        ((SpinnerField) subSection).inputField.setText("");
                        subSection.setEnabled2(true);
                    }
                }
            } else if (n1 != null) {
                subSection = n1.fieldViews.get(173072);
                if (subSection instanceof SpinnerField) {
                    adapter = new DataSpinnerAdapter(context, new ArrayList<ChoiceItem>());
                    inputField.setOnClickListener(this);
                    if (((SpinnerField) subSection).inputField != null) {
                        ((SpinnerField) subSection).inputField.setText("");
                        subSection.setEnabled2(true);
                    }
                }
            } else if (n2 != null) {
                subSection = n2.fieldViews.get(173072);
                if (subSection instanceof SpinnerField) {
                    adapter = new DataSpinnerAdapter(context, new ArrayList<ChoiceItem>());
                    inputField.setOnClickListener(this);
                    if (((SpinnerField) subSection).inputField != null) {
                        ((SpinnerField) subSection).inputField.setText("");
                        subSection.setEnabled2(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<ChoiceItem> choiceItemList = new ArrayList<ChoiceItem>();
        if (variantList != null) {
            reset(View.VISIBLE);
            for (Note note : variantList) {
                ChoiceItem choiceItem = new ChoiceItem();
                choiceItem.setSortOrder(note.getId());
                choiceItem.setLabel(note.getLabel());
                choiceItemList.add(choiceItem);
            }
        } else {
            // With no variants, a "Model" field stays visible when the session has a location.
            // Otherwise, when the session has remarks, it stays visible but is no longer required.
            if (field.getPath().equalsIgnoreCase("Model") && sessionData != null && sessionData.getLocation() != null
                    && !sessionData.getLocation().isEmpty()) {
                reset(View.VISIBLE);
            } else if (field.getPath().equalsIgnoreCase("Model") && sessionData.getRemarks() != null) {
                reset(View.VISIBLE);
                // Clearing the uploaded flag means isValid accepts a blank value, and the
                // mandatory mark is hidden to match.
                field.setUploaded(false);
                mandatoryMark.setVisibility(View.GONE);
            } else {
                reset(View.GONE);
                ErrorLogger.reportMessage(context.getString(R.string.null_or_empty), SpinnerField.class.getSimpleName());
                String subTag = SpinnerField.class.getSimpleName() + ":getField";
                EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty), subTag, null, "Error");
            }

            // A "Model" or "Variant" field is shown again even if the branch above hid it. Only
            // the isSelected check below can still hide it.
            if (field.getPath().equalsIgnoreCase("Model") || field.getPath().equalsIgnoreCase("Variant")) {
                reset(View.VISIBLE);
            }

        }

        adapter = new DataSpinnerAdapter(context, choiceItemList);
        inputField.setOnClickListener(this);

        if (field.isSelected())
            reset(View.GONE);

        if ((field.isDeleted() && mode == 1) || (!field.isDeleted())) {
            setEnabled2(true);
        } else {
            setEnabled2(false);
        }

        if (position == 3) {
            setEnabled2(false);
        }
    }
    /**
     * Clears the catalog field of the section, binds the loaded catalog items to this field
     * and preselects the first one. Visibility follows the renewal preference.
     */
    public void loadCatalog(){
        // Clears and enables field 174770 of section 120565, then binds catalogList. The
        // visibility and first-label preset follow the same rules as loadVehicleTypes.
        try {

            FieldSection subSection = null;
            final BaseSection n = SectionLookup.resolveSection(context,120565);
            subSection = n.fieldViews.get(174770);


            if(subSection instanceof SpinnerField) {
                adapter = new DataSpinnerAdapter(context, new ArrayList<ChoiceItem>());
                inputField.setOnClickListener(this);
                if (((SpinnerField) subSection).inputField != null) {
                    ((SpinnerField) subSection).inputField.setText("");
                    subSection.setEnabled2(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<ChoiceItem> choiceItemList = new ArrayList<ChoiceItem>();

        if (catalogList != null) {
            SharedPreferences renewalCheckPref = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalShow), Context.MODE_PRIVATE);
            boolean show = renewalCheckPref.getBoolean("VehicleTypeShow", false);
            if(show)
                reset(View.VISIBLE);
            else
                reset(View.GONE);

            for (CatalogItem catalog : catalogList) {
                ChoiceItem choiceItem = new ChoiceItem();
                choiceItem.setSortOrder(catalog.getId());
                choiceItem.setLabel(catalog.getLabel());
                choiceItemList.add(choiceItem);
            }
        } else {
            reset(View.GONE);
            ErrorLogger.reportMessage(context.getString(R.string.null_or_empty), SpinnerField.class.getSimpleName());
            String subTag = SpinnerField.class.getSimpleName() + ":getField";
            EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty), subTag, null, "Error");
        }

        adapter = new DataSpinnerAdapter(context, choiceItemList);

        // As in loadVehicleTypes, only the text is preset. isEditable falls back to
        // catalogList.get(0).getId() when no choice was made.
        if (catalogList != null && catalogList.size() > 0) {
            inputField.setText(choiceItemList.get(0).getLabel());
            inputField.setOnClickListener(this);
        }

        if (catalogList == null || catalogList.size() <= 0)
            reset(View.GONE);

        if ((field.isDeleted() && mode == 1) || (!field.isDeleted())) {
            setEnabled2(true);
        } else {
            setEnabled2(false);
        }

        if (position == 3) {
            setEnabled2(false);
        }
    }


    /**
     * Sets the displayed text of the input field.
     *
     * @param text the text to display
     */
    public void setDisplayText(String text) {
        // Changes only the text. selectedItem is untouched, so a later save still uses the stored
        // choice, or 0 when there is none.
        inputField.setText(text);
    }

    /**
     * Called when a selectedData is made from the autocomplete dialog.
     * Updates local state and triggers any dependencies.
     *
     * @param item the selected choice item
     */
    @Override
    public void onResult(ChoiceItem item) {

        try {

            // The choice is stored before anything else, so the dependent lookups and
            // triggerCalculation see it. A null item clears the choice but leaves the displayed
            // text.
            this.selectedItem = item;

            if (selectedItem != null) {
                this.inputField.setText(selectedItem.getLabel());
                this.inputField.setError(null);
            }

            // A choice in field 162731 refreshes field 173072 in the first resolvable section. It
            // computes the vehicle type code, carrier id and model id, loads the variant list into
            // 173072 and clears its text. The section found decides where each input comes from.
            if (field.getSequence() == 162731 && selectedItem != null) {
                BaseSection n = null, n1 = null, n2 = null;
                {
                    n = SectionLookup.resolveSection(context,120565);

                    n1 = SectionLookup.resolveSection(context,110219);

                    n2 = SectionLookup.resolveSection(context,120567);
                }

                if (n != null) {
                    //find the selectedData to be displayed

                    FieldSection subSection = n.fieldViews.get(173072);

                    subSection.reset(View.VISIBLE);

                    // In section 120565 the vehicle type name comes from the hint of the stored
                    // response for field 174757. An empty result list skips the mapping and keeps
                    // the earlier code.
                    List<FormField> makeDetails = InspectionDao.getInstance().getCaseResponseByFieldId(174757, fieldKey);
                    if (makeDetails.size() > 0) {
                        vehicleTypeCode = mapVehicleType(makeDetails.get(0).getHint());
                    }

                    FieldSection p = n.fieldViews.get(162730);

                    if (p instanceof VehicleSpinnerField) {
                        // A carrier field of any other type leaves carrierTypeId at its previous
                        // value. The same holds for modelId below.
                        carrierTypeId = ((VehicleSpinnerField) p).getSelectedId();
                    }

                    FieldSection model = n.fieldViews.get(174826);

                    if (model instanceof VehicleSpinnerField) {
                        modelId = ((VehicleSpinnerField) model).getSelectedCode();
                    }

                    // A model id of 0 selects the grouped query without a model. Any other id adds
                    // the model to the variant query.
                    if (modelId == 0) {
                        ((SpinnerField) subSection).variantList = InspectionDao.getInstance().
                                getGroupedSurveyRows(item.getLabel(), carrierTypeId, vehicleTypeCode);
                        ((SpinnerField) subSection).loadVariants();
                        ((SpinnerField) subSection).inputField.setText("");
                    } else {
                        ((SpinnerField) subSection).variantList = InspectionDao.getInstance().
                                getVariantSurveyRows(item.getLabel(), carrierTypeId, vehicleTypeCode,modelId);
                        ((SpinnerField) subSection).loadVariants();
                        ((SpinnerField) subSection).inputField.setText("");
                    }
                } else if (n1 != null) {
                    //find the selectedData to be displayed

                    FieldSection subSection = n1.fieldViews.get(173072);

                    subSection.reset(View.VISIBLE);

                    // In sections 110219 and 120567 the vehicle type comes from the current choice
                    // in field 162725, which is cast without a type check.
                    VehicleSpinnerField makeDetails = ((VehicleSpinnerField)
                            n1.fieldViews.get(162725));

                    vehicleTypeCode = mapVehicleType(makeDetails.getSelectedItem().getLabel());


                    FieldSection p = n1.fieldViews.get(162730);

                    if (p instanceof VehicleSpinnerField) {
                        carrierTypeId = ((VehicleSpinnerField) p).getSelectedId();
                    }

                    FieldSection model = n1.fieldViews.get(174838);

                    if (model instanceof VehicleSpinnerField) {
                        modelId = ((VehicleSpinnerField) model).getSelectedCode();
                    }

                    // In this section codes 37 and 45 also use the grouped query even when a model
                    // id is present. Example: "Private car" maps to 45, so the grouped rows are
                    // loaded even when modelId is 7.
                    if (modelId == 0) {
                        ((SpinnerField) subSection).variantList = InspectionDao.getInstance().
                                getGroupedSurveyRows(item.getLabel(), carrierTypeId, vehicleTypeCode);
                        ((SpinnerField) subSection).loadVariants();
                        ((SpinnerField) subSection).inputField.setText("");
                    }
                    else  if (vehicleTypeCode == 37 || vehicleTypeCode == 45) {
                        ((SpinnerField) subSection).variantList = InspectionDao.getInstance().
                                getGroupedSurveyRows(item.getLabel(), carrierTypeId, vehicleTypeCode);
                        ((SpinnerField) subSection).loadVariants();
                        ((SpinnerField) subSection).inputField.setText("");
                    } else {
                        ((SpinnerField) subSection).variantList = InspectionDao.getInstance().
                                getVariantSurveyRows(item.getLabel(), carrierTypeId, vehicleTypeCode,modelId);
                        ((SpinnerField) subSection).loadVariants();
                        ((SpinnerField) subSection).inputField.setText("");
                    }
                } else if (n2 != null) {
                    //find the selectedData to be displayed

                    FieldSection subSection = n2.fieldViews.get(173072);

                    subSection.reset(View.VISIBLE);

                    VehicleSpinnerField makeDetails = ((VehicleSpinnerField)
                            n2.fieldViews.get(162725));

                    vehicleTypeCode = mapVehicleType(makeDetails.getSelectedItem().getLabel());


                    FieldSection p = n2.fieldViews.get(162730);

                    if (p instanceof VehicleSpinnerField) {
                        carrierTypeId = ((VehicleSpinnerField) p).getSelectedId();
                    }

                    FieldSection model = n2.fieldViews.get(174837);

                    if (model instanceof VehicleSpinnerField) {
                        modelId = ((VehicleSpinnerField) model).getSelectedCode();
                    }
                    if (modelId == 0) {
                        ((SpinnerField) subSection).variantList = InspectionDao.getInstance().
                                getGroupedSurveyRows(item.getLabel(), carrierTypeId, vehicleTypeCode);
                        ((SpinnerField) subSection).loadVariants();
                        ((SpinnerField) subSection).inputField.setText("");
                    }
                    else  if (vehicleTypeCode == 37 || vehicleTypeCode == 45) {
                        ((SpinnerField) subSection).variantList = InspectionDao.getInstance().
                                getGroupedSurveyRows(item.getLabel(), carrierTypeId, vehicleTypeCode);
                        ((SpinnerField) subSection).loadVariants();
                        ((SpinnerField) subSection).inputField.setText("");
                    } else {
                        ((SpinnerField) subSection).variantList = InspectionDao.getInstance().
                                getVariantSurveyRows(item.getLabel(), carrierTypeId, vehicleTypeCode,modelId);
                        ((SpinnerField) subSection).loadVariants();
                        ((SpinnerField) subSection).inputField.setText("");
                    }
                }
            }

            // A choice in field 173072 reloads the fields that depend on it. In section 120565
            // these are the type field 174827 and the catalog field 174770. In section 110219 it
            // is the body type field 162732.
            if (field.getSequence() == 173072 && selectedItem != null) {

                BaseSection n = null, n1 = null;
                {
                    n = SectionLookup.resolveSection(context,120565);
                    n1 = SectionLookup.resolveSection(context,110219);
                }

                if (n != null) {

                    List<FormField> makeDetails = InspectionDao.getInstance().getCaseResponseByFieldId(174757, fieldKey);
                    if (makeDetails.size() > 0) {
                        vehicleTypeCode = mapVehicleType(makeDetails.get(0).getHint());
                    }

                    FieldSection p = n.fieldViews.get(162730);

                    if (p instanceof VehicleSpinnerField) {
                        carrierTypeId = ((VehicleSpinnerField) p).getSelectedId();
                    }

                    FieldSection bodyType = n.fieldViews.get(162731);

                    if (bodyType instanceof SpinnerField) {
                        // Body type is read from field 162731's selected name, which is "" when
                        // nothing is chosen, and passed to both queries below.
                        vehicleType = ((SpinnerField) bodyType).getSelectedName();
                    }

                    FieldSection catalog = n.fieldViews.get(174827);

                    // Types are loaded only for codes 24 and 35, otherwise the field is hidden.
                    // Example: hint "GCCV" maps to 4, then 24, so both the type and catalog fields
                    // load. "PCCV" maps to 41, so only the catalog loads. "Two-Wheeler" maps to
                    // 37, so both are hidden.
                    if (vehicleTypeCode == 24 || vehicleTypeCode == 35) {

                        SharedPreferences renewalCheckPref = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalShow), Context.MODE_PRIVATE);
                        boolean show = renewalCheckPref.getBoolean("VehicleTypeShow", false);

                        if (show)
                            catalog.reset(View.VISIBLE);
                        else
                            catalog.reset(View.GONE);

                        ((SpinnerField) catalog).typeList = InspectionDao.getInstance().getAllSurveys2(carrierTypeId, vehicleType, item.getLabel());
                        ((SpinnerField) catalog).loadVehicleTypes();


                    } else
                        catalog.reset(View.GONE);

                    FieldSection catalogList = n.fieldViews.get(174770);

                    // The catalog is loaded for codes 24, 35, 41 and 52. The visibility set here
                    // from the preference is applied again inside loadCatalog, which also hides an
                    // empty list.
                    if (vehicleTypeCode == 24 || vehicleTypeCode == 35 || vehicleTypeCode == 41 || vehicleTypeCode == 52) {

                        SharedPreferences renewalCheckPref = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalShow), Context.MODE_PRIVATE);
                        boolean show = renewalCheckPref.getBoolean("VehicleTypeShow", false);

                        if (show)
                            catalogList.reset(View.VISIBLE);
                        else
                            catalogList.reset(View.GONE);

                        ((SpinnerField) catalogList).catalogList = InspectionDao.getInstance().getCatalogItems(carrierTypeId, vehicleType, item.getLabel());
                        ((SpinnerField) catalogList).loadCatalog();


                    } else
                        catalogList.reset(View.GONE);

                } else if (n1 != null) {
                    //find the selectedData to be displayed

                    FieldSection subSection = n1.fieldViews.get(162732);

                    subSection.reset(View.VISIBLE);

                    VehicleSpinnerField makeDetails = ((VehicleSpinnerField)
                            n1.fieldViews.get(162725));

                    vehicleTypeCode = mapVehicleType(makeDetails.getSelectedItem().getLabel());


                    FieldSection p = n1.fieldViews.get(162730);

                    if (p instanceof VehicleSpinnerField) {
                        carrierTypeId = ((VehicleSpinnerField) p).getSelectedId();
                    }
                    ((SpinnerField) subSection).bodyTypeList = InspectionDao.getInstance().getAllSurveyRows(item.getSortOrder(), carrierTypeId, vehicleTypeCode);
                    ((SpinnerField) subSection).loadBodyTypes();
                    ((SpinnerField) subSection).inputField.setText("");

                   }
            }

            // The calculation runs after the dependent fields are refreshed, and only for choices
            // in field 173072.
            if (field.getSequence() == 173072)
                triggerCalculation();

            if (field.getSequence() == 173072 || field.getSequence() == 174770 && selectedItem != null) {
                // Fills a numeric field from the choice's sort order, based on the trimmed,
                // case-insensitive hint of field 174757. "GCCV" writes getColumnValueBySurveyId
                // into field 174769. "Two-Wheeler" or "Private car" writes getColumnValueById2
                // into field 174768. Any other hint writes nothing.
                List<FormField> makeDetails = InspectionDao.getInstance().getCaseResponseByFieldId(174757, fieldKey);
                if (makeDetails.get(0).getHint() != null && makeDetails.get(0).getHint().trim().equalsIgnoreCase("GCCV")) {
                    final BaseSection n = SectionLookup.resolveSection(context,120565);
                    FieldSection targetContainer = n.fieldViews.get(174769);
                    String displayValue = InspectionDao.getInstance().getColumnValueBySurveyId(selectedItem.getSortOrder());
                    if (targetContainer instanceof NumericWidget) {
                        ((NumericWidget)targetContainer).setInitialValue(displayValue);
                    }
                } else if (makeDetails.get(0).getHint() != null &&
                        (makeDetails.get(0).getHint().trim().equalsIgnoreCase("Two-Wheeler") ||
                                makeDetails.get(0).getHint().trim().equalsIgnoreCase("Private car"))) {
                    final BaseSection n = SectionLookup.resolveSection(context,120565);
                    FieldSection targetContainer = n.fieldViews.get(174768);
                    String displayValue = InspectionDao.getInstance().getColumnValueById2(selectedItem.getSortOrder());
                    if (targetContainer instanceof NumericWidget) {
                        ((NumericWidget)targetContainer).setInitialValue(displayValue);
                    }
                }
            }

        }  catch (Exception ne) {
            // Any exception stops the remaining steps, but updates already applied to other fields
            // stay in place.
            ne.printStackTrace();
        }
    }

    /**
     * Binds the selected choice item to the provided `SurveyResponse` object and adds it to the response list.
     * The method ensures that the spinner layout is visible before attempting to bind the data.
     * It also prints any exceptions encountered during processing.
     *
     * @param responseList the list where the `SurveyResponse` object will be added after processing
     * @param surveyResponse the `SurveyResponse` object to be populated with the selected choice item data
     */
    @Override
    public void bindItems(ArrayList<SurveyResponse> responseList, SurveyResponse surveyResponse) {
        try {
            // Only a visible field adds a response. With no choice, getSortOrder throws before the
            // add, so nothing is appended and the exception is printed.
            if (spinnerLayout.getVisibility() == View.VISIBLE) {
                // The response is the choice's sort order as a string. The field id and path come
                // from the field definition, and the survey id is a fixed constant.
                surveyResponse.setResponse(String.valueOf(selectedItem.getSortOrder()));
                surveyResponse.setFieldId(field.getSequence());
                surveyResponse.setFieldName(field.getPath());
                surveyResponse.setSurveyId(40070.0);
                responseList.add(surveyResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates and initializes the view for this spinner field.
     *
     * @return the root view
     */
    @Override
    public View getView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a fresh layout with no parent, so every call replaces the views this object
        // holds. The caller attaches the returned root.
        spinnerLayout = (LinearLayout) inflater.inflate(R.layout.template_spinner_autocomplete, null);
        label3 = spinnerLayout.findViewById(R.id.spinnertv);
        inputField = spinnerLayout.findViewById(R.id.spinnerresponse);

        mandatoryMark = spinnerLayout.findViewById(R.id.mandatory);
        // INVISIBLE keeps the mark's space in the layout, so showing it later does not shift the
        // label.
        mandatoryMark.setVisibility(View.INVISIBLE);

        label3.setText(field.getPath());
        inputField.setHint("Select "+field.getPath());

        // Field 162731 with width 3 is forced mandatory, which affects both the mark and isValid.
        if(field.getSequence()==162731 && field.getWidth()==3) {
            field.setUploaded(true);
        }


        if (field.isUploaded()) {
            mandatoryMark.setVisibility(View.VISIBLE);
        }

        // These four paths run both loadModels and loadVariants. Because loadVariants runs last,
        // its adapter, visibility and enabled state replace those set by loadModels.
        if(field.getPath().equalsIgnoreCase("Model") || field.getPath().equalsIgnoreCase("Variant") ||
            field.getPath().equalsIgnoreCase("Body Type") || field.getPath().equalsIgnoreCase("Vehicle Category")){
            loadModels();
            loadVariants();
        }
        else {
            // Other fields resolve cascadeValues first, because loadTypeOptions binds whatever
            // that call produced.
            getCascadedField();
            loadTypeOptions();
        }
        return spinnerLayout;
    }

    /**
     * Handles click on the spinner input field; shows dialog if enabled,
     * otherwise shows a "Disabled" toast.
     *
     * @param view the clicked view
     */
    @Override
    public void onClick(View view) {
        int selectedId = view.getId();
        // Only clicks on the response view open the picker. A disabled field shows a toast
        // instead.
        if (selectedId == R.id.spinnerresponse) {
            if (inputField.isEnabled())
                showPicker();
            else
                ToastHelper.showToast(context, "Disabled");
        }
    }

    /**
     * Initializes the spinner field by loading stored responses and binding the corresponding item.
     * Handles different scenarios based on the sequence identifier of the field.
     *
     * Errors encountered during initialization are logged if the available data is null or empty.
     */
    @Override
    public void initialize() {
        // Restores a saved answer. The first response's trimmed hint is parsed as an integer id,
        // and a non-numeric hint throws a NumberFormatException that is not caught here. The five
        // listed field ids call the same item loader in both branches, so the all/active test only
        // chooses between loadSubmittedFieldData and loadFieldData for other fields.
        loadResponses();
        if (responses.size() > 0) {
            if ((position == 3 && mode!=1) || field.isDeleted()) {
                if (field.getSequence() == 162731 && responses.size() > 0) {
                    loadItemsByGroup(Integer.parseInt(responses.get(0).getHint().trim()));
                }else if (field.getSequence()==173072  && responses.size()>0) {
                    loadItemsByIndex(Integer.parseInt(responses.get(0).getHint().trim()));
                }
                else if (field.getSequence()==162732  && responses.size()>0) {
                    loadItemsByType(Integer.parseInt(responses.get(0).getHint().trim()));
                }
                else if (field.getSequence()==174827  && responses.size()>0) {
                    loadItemsForSection(Integer.parseInt(responses.get(0).getHint().trim()));
                }
                else if (field.getSequence()==174770  && responses.size()>0) {
                    loadItemsByKey(Integer.parseInt(responses.get(0).getHint().trim()));
                }
                else {
                    loadSubmittedFieldData();
                }
            } else {
                if (field.getSequence() == 162731  && responses.size()>0) {
                    loadItemsByGroup(Integer.parseInt(responses.get(0).getHint().trim()));
                }else if (field.getSequence()==173072  && responses.size()>0) {
                    loadItemsByIndex(Integer.parseInt(responses.get(0).getHint().trim()));
                }
                else if (field.getSequence()==162732  && responses.size()>0) {
                    loadItemsByType(Integer.parseInt(responses.get(0).getHint().trim()));
                }
                else if (field.getSequence()==174827  && responses.size()>0) {
                    loadItemsForSection(Integer.parseInt(responses.get(0).getHint().trim()));
                }
                else if (field.getSequence()==174770  && responses.size()>0) {
                    loadItemsByKey(Integer.parseInt(responses.get(0).getHint().trim()));
                }else {
                    loadFieldData();}
            }

            // Takes the first loaded item whose id equals the stored id. An existing selectedItem
            // object is reused and overwritten rather than replaced.
            if (fieldItems != null) {
                for (FieldData fieldData : fieldItems) {
                    if (fieldData.getId() == Integer.parseInt(responses.get(0).getHint().trim())) {
                        if(selectedItem==null)
                            selectedItem = new ChoiceItem();
                        selectedItem.setLabel(fieldData.getLabel());
                        selectedItem.setSortOrder(fieldData.getId());
                        break;
                    }
                }
                if (selectedItem != null)
                    inputField.setText(selectedItem.getLabel());
                inputField.setOnClickListener(this);
                // Replays the restored choice through onResult, so dependent fields reload as if
                // the user had picked it. Their views must already exist.
                if (selectedItem != null)
                    onResult(selectedItem);

                SharedPreferences settings = context.getSharedPreferences(
                        context.getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE
                );
                // When the rejected-renewal flag is set, "Model" and "Variant" fields are
                // disabled. This overrides whatever enabled state the loaders chose.
                boolean rejectCheck = settings.getBoolean("RejectedRenewalCaseMAKE", false);

                if (field.getPath().equalsIgnoreCase("Model") || field.getPath().equalsIgnoreCase("Variant")) {
                    if (rejectCheck)
                        setEnabled2(false);
                    else
                        setEnabled2(true);
                }
            } else {
                // Loaded responses with no field items only log the problem. The field keeps its
                // empty text.
                ErrorLogger.reportMessage(context.getString(R.string.null_or_empty), SpinnerField.class.getSimpleName());
                String subTag = SpinnerField.class.getSimpleName() + " :getField";
                EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty), subTag, null, "Error");
            }
        }

    }

    /**
     * Saves the selected value of this field as a case response and as a response master entry.
     *
     * @return true if the field is empty or the values were saved
     */
    @Override
    public boolean isEditable() {
        // A blank field saves nothing and returns true. Otherwise one case-response row and one
        // response-master row are built from the choice. The method returns false if any write
        // fails.
        boolean isValid = true;
        if (!inputField.getText().toString().contentEquals("")) {
            int sortOrder = 0;
            if (selectedItem != null)
                sortOrder = selectedItem.getSortOrder();
            List<ContentValues> caseResponse = new ArrayList<ContentValues>();
            List<ContentValues> responses = new ArrayList<ContentValues>();
            Calendar c = Calendar.getInstance();
            long siniMillis = c.getTimeInMillis() ;
            ContentValues cv;

            cv = new ContentValues();
            cv.put(DatabaseSchema.caseResponseSnakeFldId, field.getSequence());
            cv.put(DatabaseSchema.caseResponseCaseTabReferenceNo, fieldKey);

            // For fields 174770 and 174827 the saved value depends on state. A choice whose label
            // still matches the text on a visible field saves its sort order. A visible field
            // without such a choice saves the first list item's id, which covers a preset label
            // the user never changed. A hidden field saves 0. Example: catalog label preset,
            // picker never opened: sort order 0, so catalogList.get(0).getId() is saved.
            if (field.getSequence() == 174770) {
                if (sortOrder!= 0 &&
                        inputField.getText().toString().equalsIgnoreCase(selectedItem.getLabel()) && spinnerLayout.getVisibility() == View.VISIBLE) {
                    cv.put(DatabaseSchema.caseResponseSnakeFldValue, sortOrder);
                } else if (spinnerLayout.getVisibility() == View.VISIBLE) {
                    // When the list is empty, no value key is put into the row.
                    if(catalogList.size()>0)
                        cv.put(DatabaseSchema.caseResponseSnakeFldValue, catalogList.get(0).getId());}
                else
                {
                    cv.put(DatabaseSchema.caseResponseSnakeFldValue, 0);}
            }else if (field.getSequence() == 174827) {
                if (sortOrder!= 0 &&
                        inputField.getText().toString().equalsIgnoreCase(selectedItem.getLabel()) && spinnerLayout.getVisibility() == View.VISIBLE) {
                    cv.put(DatabaseSchema.caseResponseSnakeFldValue, sortOrder);
                } else if (spinnerLayout.getVisibility() == View.VISIBLE) {
                    if(typeList.size()>0)
                    cv.put(DatabaseSchema.caseResponseSnakeFldValue, typeList.get(0).getId());}
                else
                {
                    cv.put(DatabaseSchema.caseResponseSnakeFldValue, 0);}
            }
            else {
                cv.put(DatabaseSchema.caseResponseSnakeFldValue, sortOrder);}
            cv.put(DatabaseSchema.caseResponseSnakeLastUpdatedOn, siniMillis);
            caseResponse.add(cv);

            // The case response is written only when the field is marked. The response-master row
            // below is written either way.
            if (field.isMarked()) {
                if (sortOrder > 0) {
                    if (!(caseResponse.size() > 0 && saveCaseResponses(caseResponse))) {
                        isValid = false;
                    }
                } else {
                    if (!(caseResponse.size() > 0 && saveCaseResponses(caseResponse))) {
                        isValid = false;
                    }
                }
            }

            cv = new ContentValues();
            // The form id comes from field.getSize() and the list id is fixed at 0.
            cv.put(DatabaseSchema.responseMasterFormId, field.getSize());
            cv.put(DatabaseSchema.responseMasterProposerId, fieldKey);
            cv.put(DatabaseSchema.responseMasterFieldId, field.getSequence());

            if (field.getSequence() == 174770) {
                if (sortOrder!= 0 &&
                        inputField.getText().toString().equalsIgnoreCase(selectedItem.getLabel()) && spinnerLayout.getVisibility() == View.VISIBLE) {
                    cv.put(DatabaseSchema.responseMasterResponse, sortOrder);
                } else if (spinnerLayout.getVisibility() == View.VISIBLE) {
                    if(catalogList.size()>0)
                        cv.put(DatabaseSchema.responseMasterResponse, catalogList.get(0).getId());}
                else
                {
                    cv.put(DatabaseSchema.responseMasterResponse, 0);}
            }else if (field.getSequence() == 174827) {
                if (sortOrder!= 0 &&
                        inputField.getText().toString().equalsIgnoreCase(selectedItem.getLabel()) && spinnerLayout.getVisibility() == View.VISIBLE) {
                    cv.put(DatabaseSchema.responseMasterResponse, sortOrder);
                } else if (spinnerLayout.getVisibility() == View.VISIBLE) {
                    if(typeList.size()>0)
                        cv.put(DatabaseSchema.responseMasterResponse, typeList.get(0).getId());}
                else
                {
                    cv.put(DatabaseSchema.responseMasterResponse, 0);}
            }
            else {
                cv.put(DatabaseSchema.responseMasterResponse, sortOrder);}
            cv.put(DatabaseSchema.responseMasterListId, 0);
            responses.clear();
            responses.add(cv);
            if (sortOrder > 0) {
                if (!(responses.size() > 0 && saveResponses(responses, 0))) {
                    isValid = false;
                }
            } else {
                if (!(responses.size() > 0 && saveResponses(responses, 0))) {
                    isValid = false;
                }
            }
        }

        return isValid;
    }

    /**
     * Sets the enabled state of the input field and label based on the given flag.
     * Updates the text color to indicate whether the field is disabled or enabled.
     *
     * @param flag {@code true} to enable the fields, {@code false} to disable
     */
    @Override
    public void setEnabled2(boolean flag) {
           // Enables or disables the input and label together. Disabled text is drawn in grey and
           // enabled text in black. onClick checks the input's enabled state before opening the
           // picker.
           inputField.setEnabled(flag);
           label3.setEnabled(flag);
           inputField.setTextColor(!flag ? Color.parseColor("#AAAAAA") : Color.parseColor("#000000"));
    }

    /**
     * AsyncTask to fetch High Values Vehicle calculation
     */
    public class CalculateTask extends AsyncTask<Void, Void, Calculation>
    {
        private Dialog progressDialog = null;

        private Calculation request;

        public CalculateTask(Calculation calculation)
        {
            try {
                request=calculation;

            }
            catch (Exception ne)
            {
                ne.printStackTrace();
            }
        }
        @Override
        protected Calculation doInBackground(Void... params) {
            Calculation response = null;
            try
            {
                RetailServiceClient client=new RetailServiceClient(context);
                client.setServiceUrl(context.getString(R.string.serviceurl));
                // Blocking network call, run off the UI thread. Any exception is printed and
                // yields null, which onPostExecute ignores.
                response=client.getIdvShowroom(request);

            }
            catch (Exception ne)
            {
                ne.printStackTrace();
            }
            return (response);
        }

        @Override
        protected void onPostExecute(Calculation response) {
            super.onPostExecute(response);
            // The dialog may be null if onPreExecute failed, so it is checked before dismissing.
            if(progressDialog!=null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (response != null) {
                applyCalculation(response);
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                //show the progress bar at this point
                progressDialog = new ProgressDialog(context);
                progressDialog.show();
                // The custom layout is set after show(), once the dialog's own setup has run, so
                // that setup cannot replace the layout. The title and message views are then
                // looked up inside it.
                progressDialog.setCancelable(false);
                progressDialog.setContentView(R.layout.custom_progress_dialog);
                TextView textView = progressDialog.findViewById(R.id.textView_Title);
                textView.setText(context.getString(R.string.app_name));
                TextView text = progressDialog.findViewById(R.id.textView_Text);
                text.setText(context.getString(R.string.calculatig_exshowroom));
            }
            catch (Exception ne)
            {
                ne.printStackTrace();
            }
        }
    }
}
