/*
 * Base for one form field's view. Subclasses supply the view, validation, enabling and binding,
 * while this class loads the field's lookup items, stored responses and media rows through the
 * InspectionDao singleton into shared public lists, and writes responses back. Each load method
 * replaces fieldItems, responses or mediaItems wholesale, so whichever runs last decides what a
 * subclass sees. applyRenewalData walks a set of mapped fields across sections, found through
 * SectionLookup, and pre-fills each from the SessionData singleton or from stored responses, then
 * disables most of them. The save methods catch exceptions and report them through ErrorLogger and
 * the application log.
 */
package app.section;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.PreferenceStore;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.drawing.ChoiceItem;
import com.jalrato.breakin.inspection.drawing.SessionData;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.evidence.dto.SurveyResponse;
import app.model.FieldData;
import app.model.FormField;
import app.model.ImageData;
import app.model.ImageInfo;
import app.model.SectionMapping;
import app.form.field.DatePickerField;
import app.form.field.NumericWidget;
import app.form.field.SpinnerField;
import app.form.field.VehicleSpinnerField;
import app.section2.BaseSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Subclasses must set field, context and fieldKey before calling the load and save helpers, which
 * dereference them.
 */
public abstract class FieldSection {


    public ImageInfo field;
    public Context context;
    public int position;
    public String fieldKey;
    public List<FieldData> lookupItems;
    public List<FieldData> fieldItems;
    public List<FormField> responses;
    public ArrayList<ImageData> mediaItems;
    public String label;
    public int mode = 0;
    /**
     * Captured once from the SessionData singleton when the object is built; applyRenewalData
     * reads every renewal value from it.
     */
    SessionData caseData= SessionData.getInstance();
    /**
     * Index into fieldItems of the last Sub Class match; it is -1 until findSubClassIndex finds
     * one, and nothing here sets it back to -1.
     */
    private int selectedSubClassIndex = -1;

    abstract public void reset(int m);

    public abstract void bindItems(ArrayList<SurveyResponse> r, SurveyResponse response);

    /**
     * Pre-fills the renewal fields from the session data, or from the stored responses when no session value is present.
     */
    public void applyRenewalData() {

        // Runs only when the renewal-radio preferences file holds RadioRenewalSelected as true;
        // otherwise the method does nothing.
        boolean RadioRenewalSelected = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), 0).getBoolean("RadioRenewalSelected", false);

        if (RadioRenewalSelected){
            Log.d("Approval", "RadioRenewalSelected" + " " + RadioRenewalSelected);
            // The first mapping returned for field 174769 supplies the section id whose field list
            // drives the rest; a null or empty result, or an id of 0, ends the method.
            List<SectionMapping> list=InspectionDao.getInstance().getSectionIdUsingFieldId(174769);

            if (list!=null && list.size()>0){
                if (list.get(0).getId() != 0){
                    Log.d("Approval", "section list not 0");

                    // Each entry pairs a section id with a field id; entries with section id 0 are
                    // skipped.
                    List<SectionMapping> sectionList=InspectionDao.getInstance().getImageData(list.get(0).getSectionId());
                    if (sectionList!=null && sectionList.size()>0){
                        for (SectionMapping section:sectionList){

                            int sectionId = section.getSectionId();
                            if (sectionId!=0){
                                // Resolved afresh for each entry, which also clears and refills
                                // EvidensApplication.indexMap; the field view is then looked up in
                                // that section by the entry's field id.
                                BaseSection fieldSection = SectionLookup.resolveSection(context, sectionId);
                                FieldSection field = fieldSection.fieldViews.get(section.getFieldId());
                                String uniqueIdentifier=null;
                                boolean DraftRenewal = false;
                                try {

                                    // If either preference read throws, DraftRenewal stays false
                                    // and uniqueIdentifier stays null, so the response queries
                                    // below run with a null key.
                                    DraftRenewal = context.getSharedPreferences(context.getString(R.string.sharedpreferenceDraft), 0).getBoolean("DraftRenewal", false);
                                    Log.d("Draft", "Draft Value" + " " + DraftRenewal);
                                    uniqueIdentifier = (String) EvidensApplication.prefs.getValue(context.getString(R.string.uniqueIdentifier), 3);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Log.d("Approval", "section id not 0");
                                // Fields are matched by type and by path, ignoring case. Branches
                                // that end in continue leave the field enabled; the rest fall
                                // through to setEnabled2(false) at the end of the loop body.
                                if (field instanceof NumericWidget && field.field.getPath().equalsIgnoreCase("GVW")){
                                    List<FormField> responses=InspectionDao.getInstance().getResponseByFieldId(field.field.getSequence(),uniqueIdentifier);
                                    // The session password wins only outside a draft renewal and
                                    // only when non-empty, and the value "anyType{}" is ignored
                                    // without falling back. In a draft, or with no session value,
                                    // the first stored response's hint is used.
                                    if (!DraftRenewal && caseData!=null && caseData.getPassword()!=null && !caseData.getPassword().isEmpty()){
                                        if (!caseData.getPassword().equalsIgnoreCase("anyType{}"))
                                            ((NumericWidget) field).setInitialValue("" + caseData.getPassword());


                                        Log.d("Approval", "Inside getGVW " + caseData.getPassword() + "");
                                    }else{
                                        ((NumericWidget) field).setInitialValue(responses.get(0).getHint());
                                        Log.d("Approval", "Inside Response " + responses.get(0).getHint());
                                    }
                                    // GVW stays enabled
                                    continue;
                                }
                                // With no session serial number, the stored hint is shown and the
                                // items are reloaded under parent 37. Otherwise a ChoiceItem
                                // labelled with the serial number and sorted by survey count is
                                // passed to onResult, unless the serial equals "anyType{}".
                                if (field instanceof VehicleSpinnerField && field.field.getPath().equalsIgnoreCase("Make")){
                                    List<FormField> responses=InspectionDao.getInstance().getResponseByFieldId(field.field.getSequence(),uniqueIdentifier);
                                    if (caseData==null || caseData.getSerialNumber()==null || caseData.getSerialNumber().isEmpty()){
                                        ((VehicleSpinnerField) field).setDisplayText(responses.get(0).getHint());
                                        ((VehicleSpinnerField) field).loadItemsByParent(37);
                                        ((VehicleSpinnerField) field).refreshAdapter();
                                        // This log reads the same stored response that is shown
                                        // above.
                                        Log.d("Approval", "Inside getResponse" + responses.get(0).getHint());
                                    }else {
                                        if (!caseData.getSerialNumber().equalsIgnoreCase("anyType{}")){
                                            ChoiceItem makeItem = new ChoiceItem();
                                            makeItem.onSelect(0);
                                            makeItem.setSortOrder(caseData.getSurveyCount());
                                            makeItem.setLabel(caseData.getSerialNumber());
                                            Log.d("Approval", "Inside getMake " + caseData.getSerialNumber());
                                            ((VehicleSpinnerField) field).onResult(makeItem);
                                            ((VehicleSpinnerField) field).loadItemsByParent(37);
                                            ((VehicleSpinnerField) field).refreshAdapter();
                                        }
                                    }
                                }else if (field instanceof VehicleSpinnerField && field.field.getPath().equalsIgnoreCase("Sub Class")) {
                                    List<FormField> responses=InspectionDao.getInstance().getResponseByFieldId(field.field.getSequence(),uniqueIdentifier);
                                    if (caseData==null || caseData.getAddress()==null || caseData.getAddress().isEmpty()){
                                        ((VehicleSpinnerField) field).setDisplayText(responses.get(0).getHint());
                                    }else {

                                        ChoiceItem makeItem = new ChoiceItem();
                                        makeItem.onSelect(0);
                                        Log.d("LOAD", "Sub Class " + caseData.getAddress() + " " + caseData.getStepIndex());
                                        // Searches this instance's fieldItems, not the target
                                        // field's, for the session address; when no index has been
                                        // found, the choice is not applied.
                                        findSubClassIndex(caseData.getAddress());
                                        if (selectedSubClassIndex!=-1){
                                            makeItem.setLabel(fieldItems.get(selectedSubClassIndex).getLabel());
                                            makeItem.setSortOrder(fieldItems.get(selectedSubClassIndex).getId());
                                            ((VehicleSpinnerField) field).onResult(makeItem);
                                            if (!caseData.getAddress().equalsIgnoreCase("anyType{}")){
                                                Log.d("Approval", "Inside getVehicleSubClass " + caseData.getAddress());

                                            }
                                            ((VehicleSpinnerField) field).onResult(makeItem);
                                        }

                                    }

                                }else if (field instanceof SpinnerField && field.field.getPath().equalsIgnoreCase("Model")){
                                    List<FormField> responses=InspectionDao.getInstance().getResponseByFieldId(field.field.getSequence(),uniqueIdentifier);
                                    // Model and Variant fall back to the second stored response's
                                    // hint (index 1), unlike GVW and Make, which use index 0. With
                                    // a session value, the field is reset before the new choice is
                                    // applied.
                                    if (caseData==null || caseData.getLocation()==null || caseData.getLocation().isEmpty()){
                                        ((SpinnerField) field).setDisplayText(responses.get(1).getHint());
                                    }else {
                                        if (!caseData.getLocation().equalsIgnoreCase("anyType{}")){
                                            ((SpinnerField) field).reset(0);
                                            ChoiceItem modelChoice = new ChoiceItem();
                                            modelChoice.onSelect(0);
                                            modelChoice.setSortOrder(caseData.getPageNumber());
                                            String location=caseData.getLocation();
                                            Log.d("Approval", "Inside getModel " + caseData.getLocation());
                                            modelChoice.setLabel(location);
                                            ((SpinnerField) field).onResult(modelChoice);
                                        }

                                    }

                                }else if (field instanceof SpinnerField && field.field.getPath().equalsIgnoreCase("Variant")){
                                    List<FormField> responses=InspectionDao.getInstance().getResponseByFieldId(field.field.getSequence(),uniqueIdentifier);
                                    if (caseData==null || caseData.getTitle()==null || caseData.getTitle().isEmpty()){
                                        ((SpinnerField) field).setDisplayText(responses.get(1).getHint());
                                    }else {
                                        if (!caseData.getTitle().equalsIgnoreCase("anyType{}")){
                                            ((SpinnerField) field).reset(0);
                                            ChoiceItem modelChoice = new ChoiceItem();
                                            modelChoice.onSelect(0);
                                            modelChoice.setSortOrder(caseData.getPriority());
                                            String location=caseData.getTitle();
                                            Log.d("Approval", "Inside getModel " + caseData.getTitle());
                                            modelChoice.setLabel(location);
                                            ((SpinnerField) field).onResult(modelChoice);
                                        }
                                    }

                                }else if (field instanceof SpinnerField && field.field.getPath().equalsIgnoreCase("Vehicle Category")){
                                    // Category options are re-queried from survey count, trimmed
                                    // location and title, so these session values must be set when
                                    // this branch runs.
                                    field.reset(0);
                                    ((SpinnerField) field).catalogList =InspectionDao.getInstance().getCatalogItems(caseData.getSurveyCount(),caseData.getLocation().trim(),caseData.getTitle());
                                    ((SpinnerField) field).loadCatalog();
                                    continue;
                                }else if (field instanceof SpinnerField && field.field.getPath().equalsIgnoreCase("Body Type")){
                                    //Body Type
                                    field.reset(0);



                                    ((SpinnerField) field).typeList=InspectionDao.getInstance().getAllSurveys2(caseData.getSurveyCount(),caseData.getLocation().trim(),caseData.getTitle());
                                    ((SpinnerField) field).loadVehicleTypes();
                                    // Body Type uses the same three session values but fills
                                    // typeList, and like Vehicle Category it stays enabled.
                                    continue;
                                }else if (field instanceof VehicleSpinnerField && field.field.getPath().equalsIgnoreCase("State")){
                                    // State and Business Location both take their label and sort
                                    // order straight from session data; only Business Location
                                    // stays enabled.
                                    ChoiceItem stateItem=new ChoiceItem();
                                    stateItem.onSelect(0);
                                    stateItem.setLabel(caseData.getComments());
                                    stateItem.setSortOrder(caseData.getStatus());

                                    ((VehicleSpinnerField) field).onResult(stateItem);
                                }else if (field instanceof VehicleSpinnerField && field.field.getPath().equalsIgnoreCase("Business Location")){
                                    ChoiceItem locationItem=new ChoiceItem();
                                    locationItem.onSelect(0);
                                    locationItem.setLabel(caseData.getCaption());
                                    locationItem.setSortOrder(caseData.getTotalCount());

                                    ((VehicleSpinnerField) field).onResult(locationItem);
                                    continue;
                                }else if (field instanceof VehicleSpinnerField && field.field.getPath().equalsIgnoreCase("Year of Manufacture")){
                                    ChoiceItem yearItem=new ChoiceItem();
                                    yearItem.onSelect(0);
                                    yearItem.setLabel(caseData.getRegion());
                                    // getIdByName returns -1 when the session region has no
                                    // matching item; the sort order is then left unset, but the
                                    // label is still applied.
                                    int yearId=((VehicleSpinnerField) field).getIdByName(caseData.getRegion());
                                    if (yearId!=-1){
                                        yearItem.setSortOrder(yearId);
                                    }

                                    ((VehicleSpinnerField) field).onResult(yearItem);
                                }else {
                                    // Risk start and end dates are set and stay enabled.
                                    // Registration Date is disabled here directly, because the
                                    // continue below skips the shared disable step.
                                    if (field instanceof DatePickerField){
                                        if (field.field.getPath().equalsIgnoreCase("Risk Start Date")){
                                            ((DatePickerField) field).setDate(caseData.getSessionToken());

                                        }
                                        if (field.field.getPath().equalsIgnoreCase("Risk End Date")){
                                            ((DatePickerField) field).setDate(caseData.getCounty());

                                        }
                                        if (field.field.getPath().equalsIgnoreCase("Registration Date")) {
                                            ((DatePickerField) field).setDate(caseData.getDistrict());
                                            ((DatePickerField) field).setEnabled2(false);
                                        }
                                    }
                                    // Any field type or path not matched above ends up here and is
                                    // left enabled.
                                    continue;
                                }
                                // Reached by Make, Sub Class, Model, Variant, State and Year of
                                // Manufacture, which are locked after pre-filling.
                                field.setEnabled2(false);
                            }
                        }
                    }

                }
            }

        }


    }



    @TargetApi(18)
    @SuppressWarnings("deprecation")
    public long getAvailableBytes() {
        // Measures free space on the volume holding the internal data directory.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // The long-returning StatFs methods exist from API 18; older releases only have the int
        // ones.
        if (Build.VERSION.SDK_INT >= 18) {
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        }
        // Both values are widened before multiplying so the product cannot overflow int. For
        // example, 2,000,000 free blocks of 4096 bytes give 8,192,000,000, well past the int
        // maximum of 2,147,483,647.
        return ((long) stat.getAvailableBlocks()) * ((long) stat.getBlockSize());
    }

    abstract public boolean isValid();

    public void loadItemsForSection(int parentId) {
        fieldItems = InspectionDao.getInstance().getFieldValuePairs(parentId);
    }

    abstract public View getView();

    public void loadFieldData() {
        try {
            // Two field sequences, 174809 and 174824, take their items from the fixed sections
            // 174778 and 162736; every other field uses its own sequence. On failure, fieldItems
            // keeps its previous value.
            if (field.getSequence() == 174809) fieldItems = InspectionDao.getInstance().getActiveFieldsForSection(174778);
            else if (field.getSequence() == 174824) fieldItems = InspectionDao.getInstance().getActiveFieldsForSection(162736);
            else fieldItems = InspectionDao.getInstance().getActiveFieldsForSection(field.getSequence());
        } catch (Exception e) {
            ErrorLogger.reportException(e, this.getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), this.getClass().getSimpleName() + " : getFieldData", null,"Error" );
        }
    }

    public void loadSubmittedFieldData() {
        try {
            // Same as loadFieldData but with the ordered query and no sequence remapping.
            fieldItems = InspectionDao.getInstance().getFieldsForSectionOrdered(field.getSequence());
        } catch (Exception e) {
            ErrorLogger.reportException(e, this.getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), this.getClass().getSimpleName() + " : getFieldDataForSubmitted", null,"Error" );
        }
    }

    public void loadItemsByType(int typeCode) {
        fieldItems = InspectionDao.getInstance().getFieldIdsWithR3Values(typeCode);
    }

    public void findSubClassIndex(String val) {
        // The loop does not stop at a match, so with duplicates the last matching index wins; with
        // no match, selectedSubClassIndex keeps its prior value.
        for(int i = 0; i< fieldItems.size(); i++) {
            if(fieldItems.get(i).matches(val)){
                selectedSubClassIndex = i;
            }

        }
    }

    public void loadItemsByParent(int parentId) {
        fieldItems = InspectionDao.getInstance().getDataForField(parentId);
    }
    public void loadItemsByRange(int rangeStart, int rangeEnd){
        fieldItems = InspectionDao.getInstance().getDataForRelatedField(rangeStart, rangeEnd);
    }

    public void loadMediaResponses() {
        try {
            // Media rows are keyed by both the field's sequence and fieldKey; on error, mediaItems
            // keeps its previous value.
            mediaItems = InspectionDao.getInstance().getImagesByFieldIdAndPath(field.getSequence(), fieldKey);
        } catch (Exception e) {
            ErrorLogger.reportException(e, this.getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), this.getClass().getSimpleName() + " : getMediaResponseForField", null,"Error" );
        }
    }

    public void loadItemsByGroup(int codeGroupId) {
        fieldItems = InspectionDao.getInstance().getTrueFieldsForFieldId(codeGroupId);
    }
    public void loadResponses() {
        try {
            // Uses the same key pair as loadMediaResponses; applyRenewalData calls this query
            // directly with the stored unique identifier in place of fieldKey.
            responses = InspectionDao.getInstance().getResponseByFieldId(field.getSequence(), fieldKey);
        } catch (Exception e) {
            ErrorLogger.reportException(e, this.getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), this.getClass().getSimpleName() + " : getResponseForField", null,"Error" );
        }
    }

    public void loadItemsByCode(int codeId) {
        fieldItems = InspectionDao.getInstance().getGroupedFieldData(codeId);
    }

    public Object getSharedPreference(String key, int type) throws Exception {
        // Reads from the preferences file named by the sharedpreference resource. The type code is
        // passed straight to PreferenceStore.getValue, and any exception propagates to the caller.
        return PreferenceStore.open(EvidensApplication.getContext().getString(R.string.sharedpreference), 0).getValue(key, type);
    }

    public void loadItemsByIndex(int codeId) {
        fieldItems = InspectionDao.getInstance().getMarkedFieldsForFieldId(codeId);
    }

    public void loadItemsByKey(int parentId) {
        fieldItems = InspectionDao.getInstance().getFieldDataWithB3(parentId);
    }
    public void loadYearItems() {
        try {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            List<FieldData> cityLookups = new ArrayList<>();
            FieldData fieldData;
            // Builds 26 entries, i from 0 to 25, whose position and id equal i and whose label
            // counts down from the current year, so id 0 is this year and id 25 is 25 years
            // earlier.
            for(int i = 0; i <= 25; i++) {
                fieldData = new FieldData();
                fieldData.setPosition(i);
                fieldData.setId(i);
                fieldData.setLabel(year+"");
                cityLookups.add(fieldData);
                year--;
            }
            // Replaces fieldItems only after the whole list is built.
            fieldItems = cityLookups;
        } catch (Exception e) {
            ErrorLogger.reportException(e, this.getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), this.getClass().getSimpleName() + " : getFieldData", null,"Error" );
        }
    }

    public abstract void initialize();

    public boolean saveCaseResponses(List<ContentValues> cvList) {
        boolean success = false;
        // Nothing is written without a field and a non-empty key; that case is logged and returns
        // false.
        if(field != null && fieldKey != null && fieldKey.length() > 0) {
            for (int i = 0; i<cvList.size(); i++) {
                try {
                    // Each row is attempted even if an earlier one throws. success ends as the
                    // result of the last call that returned normally, so an empty list gives false
                    // and an earlier false result is overwritten.
                    success = InspectionDao.getInstance().insertCaseResponseIfAbsent(DatabaseSchema.caseResponseSnakeTable, field.getSequence(), fieldKey, cvList.get(i));
                } catch (Exception e) {
                    ErrorLogger.reportException(e, this.getClass().getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), this.getClass().getSimpleName() + " : SaveCaseResponse", null, "Error");
                }
            }
        } else {
            ErrorLogger.reportMessage(EvidensApplication.getContext().getString(R.string.null_or_empty), this.getClass().getSimpleName());
            EvidensApplication.appConfig.log(EvidensApplication.getContext().getString(R.string.null_or_empty), this.getClass().getSimpleName() + " : SaveCaseResponse", null,"Error" );
        }
        return success;
    }

    public abstract boolean isEditable();

    public boolean saveMediaResponses(List<ContentValues> cvList) {
        boolean success = false;
        for (int i = 0; i<cvList.size(); i++) {
            try {
                // Each row's own fieldImageCount value goes into the mapping call along with the
                // key and field sequence; the same last-result rule as saveCaseResponses decides
                // the return value.
                success = InspectionDao.getInstance().ensureFieldImageMapping(fieldKey, field.getSequence(), cvList.get(i).getAsInteger(DatabaseSchema.fieldImageCount), cvList.get(i));
            } catch (Exception e) {
                ErrorLogger.reportException(e, this.getClass().getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), this.getClass().getSimpleName() + " : SaveMediaResponse", null,"Error" );
            }
        }
        return success;
    }

    public boolean saveResponses(List<ContentValues> cvList, int mode) {
        boolean success = false;
        if(field != null) {
            try{
                // Unlike the per-row saves, the whole list goes to one update against the response
                // master table, using the caller's mode rather than the mode field.
                success = InspectionDao.getInstance().updateRecordsByMode(DatabaseSchema.responseMasterTable,cvList, mode);
            }
            catch (Exception e) {
                ErrorLogger.reportException(e, this.getClass().getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), this.getClass().getSimpleName() + " : SaveResponse", null, "Error");
            }
        } else {
            // A null field is logged at Debug level and returns false.
            ErrorLogger.reportMessage(context.getString(R.string.null_or_empty), this.getClass().getSimpleName());
            EvidensApplication.appConfig.log(context.getString(R.string.null_or_empty),this.getClass().getSimpleName() + " : SaveResponse", null,"Debug" );
        }
        return success;
    }
    public abstract void setEnabled2(boolean isEnabled);
}
