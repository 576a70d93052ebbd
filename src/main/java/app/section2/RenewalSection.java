/*
 * Builds one form section from database field and subsection records, setting each field's flags
 * from renewal shared preferences and fixed sequence ids, and lays the views into a container.
 * initWithToolbar runs loadFields, which reads preferences, turns each record into an ImageInfo
 * through createFieldModel and a view through an ItemFactory, then loadSubsections, which builds
 * nested sections through ElementFactory. render then runs addFields and addSubsections, which
 * index fieldViews and subsections through the fieldIds and subsectionIds key snapshots taken at
 * the end of loading, so loading must come first. collectItems, isSaved and isValid query the same
 * views, and isValid also rewrites the uploaded flag of two fields.
 */
package app.section2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.drawing.SessionData;
import com.jalrato.breakin.inspection.elements.ElementFactory;
import com.jalrato.breakin.inspection.elements.ItemFactory;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.evidence.dto.SurveyResponse;
import app.model.Answer2;
import app.model.ChoiceRecord;
import app.model.GridPosition;
import app.model.ImageInfo;
import app.section.FieldSection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RenewalSection extends BaseSection {

    /**
     * Stored as the name of every field model, passed to ElementFactory for each subsection, and
     * given to each subsection's isValidFor.
     */
    public String caseId;
    /**
     * Used only by loadSubsections to build nested sections; loadFields declares a local
     * ItemFactory with the same name that hides this one.
     */
    private ElementFactory fieldFactory;
    /**
     * Keys of fieldViews in insertion order, taken at the end of loadFields; the index loops use
     * fieldViews.size() as the bound and this list to look up each view, so both must stay in
     * step.
     */
    List<Integer> fieldIds;
    List<Integer> subsectionIds;
    /**
     * Read from preferences in loadFields; rejectedRenewalCaseMake is set before the field loop so
     * createFieldModel sees the current value.
     */
    private boolean rejectedRenewalCase, rejectedRenewalCaseMake;
    private boolean specialApprovalShown;


    /**
     * Only stores state and empty maps; nothing is loaded until initWithToolbar.
     */
    public RenewalSection(Context context, ChoiceRecord mainForm, String caseId) {
        this.context = context;
        this.caseItem = mainForm;
        this.fieldFactory = new ElementFactory(context);
        this.fieldViews = new LinkedHashMap<>();
        this.subsections = new LinkedHashMap<>();
        SessionData.getInstance();
        this.caseId = caseId;

    }

    /**
     * Copies the record into an ImageInfo, then rewrites the uploaded flag through ordered steps
     * in which a later step overrides an earlier one. Example: sequence 162730 with
     * isRadioCaseList and RadioRenewalSelected false becomes uploaded; if rejectedRenewalCaseMake
     * and RejectedClicked are both true, it is cleared again.
     */
    private ImageInfo createFieldModel(Answer2 question) {
        final ImageInfo fieldModel = new ImageInfo();
        fieldModel.setSequence(question.getId());
        fieldModel.setPath(question.getPath());
        fieldModel.setThumbnail(question.getAction());
        fieldModel.setVisible(question.isVisible());
        fieldModel.setLocalPath(question.getLocalPath());
        fieldModel.setSelected(question.isSelected());
        fieldModel.setMarked(question.isMarked());
        fieldModel.setReadOnly(question.isReadOnly());
        fieldModel.setEnabled(question.isEnabled());
        fieldModel.setUploaded(question.isUploaded());
        // Every flag comes from the same private (mode 0) preferences file named by
        // sharedpreferenceRenewalRadio, missing keys reading as false.
        boolean isRadioCase = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), 0)
                .getBoolean("isRadioCase", false);

        boolean isRadioCaseList = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), 0)
                .getBoolean("isRadioCaseList", false);
        // A radio case list clears uploaded here and also skips the fixed-id step below, so those
        // ids stay cleared.
        if (isRadioCaseList) {
            fieldModel.setUploaded(false);
        }
        boolean radioRenewalSelected = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), 0)
                .getBoolean("RadioRenewalSelected", false);
        boolean rejectedSelected = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), 0)
                .getBoolean("RejectedClicked", false);

        if (!isRadioCaseList) {

            if (!radioRenewalSelected) {
                if ((fieldModel.getSequence() == 162730) || (fieldModel.getSequence() == 162731) || (fieldModel.getSequence() == 173072)) {
                    fieldModel.setUploaded(true);
                }
            }
        }
        // Runs after the fixed-id step, so it can clear uploaded even for 162730, 162731 and
        // 173072.
        if (rejectedRenewalCaseMake && rejectedSelected) {
            fieldModel.setUploaded(false);
        }

        // Comes after the clearing step, so a Special Approval field ends up uploaded whenever
        // RejectedClicked is true.
        if (fieldModel.getPath().equalsIgnoreCase("Special Approval")) {

            if (rejectedSelected) {
                fieldModel.setUploaded(true);
            }

        }

        // Last override: Vehicle Type and Approval Type are always marked uploaded, whatever the
        // preferences.
        if (fieldModel.getPath().equalsIgnoreCase("Vehicle Type") || fieldModel.getPath().equalsIgnoreCase("Approval Type")) {
            fieldModel.setUploaded(true);
        }
        fieldModel.setDeleted(question.isDeleted());
        fieldModel.setWidth(question.getWidth());
        fieldModel.setSize(question.getSize());
        fieldModel.setUrl(question.getUrl());
        fieldModel.setName(caseId);

        // Records in load order, so lastSavedId ends as the id of the last record whose action is
        // ActionSave; a null action throws here.
        if (question.getAction().contentEquals("ActionSave")) {
            lastSavedId = question.getId();
        }

        return fieldModel;
    }

    /**
     * Attaches every non-null view to the container in fieldIds order; a failure on one field is
     * reported and logged and the loop goes on to the next.
     */
    @Override
    protected void addFields() {
        for (int i = 0; i < fieldViews.size(); i++) {
            try {
                if (fieldViews.get(fieldIds.get(i)) != null) {
                    container.addView(fieldViews.get(fieldIds.get(i)).getView());
                }
            } catch (Exception e) {
                ErrorLogger.reportException(e, RenewalSection.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), RenewalSection.class.getSimpleName() + " : addFields", null, "Error");
            }
        }


        // The second pass runs only for an unselected case item, which loadFields paired with
        // ItemFactory mode 0; it initializes each view and then sets its enabled state from the
        // radio flags.
        if (!caseItem.isSelected()) {
            for (int i = 0; i < fieldViews.size(); i++) {
                try {
                    boolean isRadioCase = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), 0)
                            .getBoolean("isRadioCase", false);
                    boolean radioRenewal = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), 0)
                            .getBoolean("RadioRenewal", false);
                    boolean isRadioCaseList = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), 0)
                            .getBoolean("isRadioCaseList", false);
                    if (fieldViews.get(fieldIds.get(i)) != null) {
                        fieldViews.get(fieldIds.get(i)).initialize();
                        // With isRadioCaseList true, the six listed ids are disabled, 174778 is
                        // enabled, 174814 is disabled and 174768 keeps its state. The single &
                        // evaluates both operands but gives the same result as &&.
                        if ((fieldViews.get(fieldIds.get(i)).field.getSequence() == 174826 || fieldViews.get(fieldIds.get(i)).field.getSequence() == 162730 || fieldViews.get(fieldIds.get(i)).field.getSequence() == 162731 || fieldViews.get(fieldIds.get(i)).field.getSequence() == 173072 || fieldViews.get(fieldIds.get(i)).field.getSequence() == 174771 || fieldViews.get(fieldIds.get(i)).field.getSequence() == 174774) & isRadioCaseList)
                            fieldViews.get(fieldIds.get(i)).setEnabled2(false);
                        else if (isRadioCaseList && fieldViews.get(fieldIds.get(i)).field.getSequence() == 174768) {
                            // this field keeps its current state
                        }
                        else if (isRadioCaseList && fieldViews.get(fieldIds.get(i)).field.getSequence() == 174778)
                            fieldViews.get(fieldIds.get(i)).setEnabled2(true);
                        else if (isRadioCaseList && fieldViews.get(fieldIds.get(i)).field.getSequence() == 174814)
                            fieldViews.get(fieldIds.get(i)).setEnabled2(false);

                        // Independent of the chain above: with RadioRenewal and isRadioCaseList
                        // both false the same six ids are enabled, for example 162730 becomes
                        // enabled here.
                        if (!radioRenewal & !isRadioCaseList & (fieldViews.get(fieldIds.get(i)).field.getSequence() == 174826 || fieldViews.get(fieldIds.get(i)).field.getSequence() == 162730 || fieldViews.get(fieldIds.get(i)).field.getSequence() == 162731 || fieldViews.get(fieldIds.get(i)).field.getSequence() == 173072 || fieldViews.get(fieldIds.get(i)).field.getSequence() == 174771 || fieldViews.get(fieldIds.get(i)).field.getSequence() == 174774)) {
                            fieldViews.get(fieldIds.get(i)).setEnabled2(true);
                        }


                        // DraftRenewal is read for each field; while it is false every view gets
                        // applyRenewalData after its enabled state is set.
                        boolean draft = false;
                        draft = context.getSharedPreferences(context.getString(R.string.sharedpreferenceDraft), 0)
                                .getBoolean("DraftRenewal", false);
                        Log.d("Draft", "Draft Value " + draft);
                        if (!draft) {
                            fieldViews.get(fieldIds.get(i)).applyRenewalData();

                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.reportException(e, getClass().getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + " : addFields", null, "Error");
                }


            }

        }


    }

    /**
     * For each subsection, inflates a fresh template_subsection layout, appends it to this
     * container, then runs the subsection's own initWithToolbar and render into it, so nested
     * sections build recursively with the same toolbar.
     */
    @Override
    protected void addSubsections() {

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < subsections.size(); i++) {
            LinearLayout child = (LinearLayout)
                    vi.inflate(R.layout.template_subsection, null);
            container.addView(child);

            subsections.get(subsectionIds.get(i)).initWithToolbar(toolbar);
            subsections.get(subsectionIds.get(i)).render(child);

        }
    }

    /**
     * Picks the record list and the ItemFactory mode from caseItem: selected with value Approval
     * gives the visible header fields and mode 1, selected with Customer gives the hidden header
     * fields and mode 1, anything else the mapped fields and mode 0. The toolbar passed to the
     * factory is already set, because initWithToolbar stores it before calling this.
     */
    @Override
    protected void loadFields() {

        ItemFactory fieldFactory = null;
        List<Answer2> fields;
        if (caseItem.isSelected() && caseItem.getValue().equalsIgnoreCase("Approval")) {
            fields = InspectionDao.getInstance().getVisibleHeaderSectionFieldMapByHeader(caseItem.getPosition());
            fieldFactory = new ItemFactory(this.context, 1, toolbar);
        } else if (caseItem.isSelected() && caseItem.getValue().equalsIgnoreCase("Customer")) {
            fields = InspectionDao.getInstance().getHiddenHeaderSectionFieldMap(caseItem.getPosition());
            fieldFactory = new ItemFactory(this.context, 1, toolbar);
        } else {
            fields = InspectionDao.getInstance()
                    .getMappedFields(caseItem.getPosition());
            fieldFactory = new ItemFactory(this.context, 0, toolbar);
        }

        String label = caseItem.getLabel();
        // CaseType defaults to a single space, which matches neither Both nor Approvalone.
        String caseType = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), 0)
                .getString("CaseType", " ");
        rejectedRenewalCase = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), 0)
                .getBoolean("RejectedRenewalCase", false);
        specialApprovalShown = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), 0)
                .getBoolean("isSpecialApprovalShow", false);
        boolean rejectedSelected = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), 0)
                .getBoolean("RejectedClicked", false);
        rejectedRenewalCaseMake = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), 0)
                .getBoolean("RejectedRenewalCaseMAKE", false);

        // A null or empty list leaves fieldViews unchanged, and fieldIds is still rebuilt from its
        // keys.
        if (fields != null) {
            if (fields.size() > 0) {

                for (Answer2 question : fields) {

                    ImageInfo field = createFieldModel(question);
                    // Every field except Special Approval and YOM is added here; the branches
                    // below may then put the same sequence again, which replaces the view with a
                    // newly created one while LinkedHashMap keeps the key's original position. A
                    // duplicate sequence from the database likewise replaces the earlier view.
                    if (!field.getPath().equalsIgnoreCase("Special Approval") && !(field.getPath().equalsIgnoreCase("YOM")))
                        fieldViews.put(field.getSequence(), fieldFactory.create(field));

                    // Branches one and two both keep a Special Approval field when
                    // RejectedRenewalCase and RejectedClicked are true and CaseType is not Both;
                    // isSpecialApprovalShow only selects which log lines run.
                    if (specialApprovalShown && field.getPath().equalsIgnoreCase("Special Approval") && !caseType.equals("Both") && rejectedSelected && rejectedRenewalCase) {
                        fieldViews.put(field.getSequence(), fieldFactory.create(field));
                        Log.d("Raftaar", "Inside 1 rejectedRenewalSpecialApprovalShow: " + specialApprovalShown);
                        Log.d("Raftaar", "Inside 1 rejectedSelected: " + rejectedSelected);
                        Log.d("Raftaar", "Inside 1 rejectedRenewalCase: " + rejectedRenewalCase);
                        Log.d("Raftaar", "Inside 1 caseType: " + caseType);

                    } else if (rejectedRenewalCase && field.getPath().equalsIgnoreCase("Special Approval") && !caseType.equals("Both") && rejectedSelected) {
                        fieldViews.put(field.getSequence(), fieldFactory.create(field));
                        Log.d("Raftaar", "Inside 2 rejectedRenewalSpecialApprovalShow: " + specialApprovalShown);
                        Log.d("Raftaar", "Inside 2 rejectedSelected: " + rejectedSelected);
                        Log.d("Raftaar", "Inside 2 rejectedRenewalCase: " + rejectedRenewalCase);
                        Log.d("Raftaar", "Inside 2 caseType: " + caseType);

                    } else if (rejectedRenewalCase && label.equalsIgnoreCase("Vehicle Photos section") && rejectedSelected) {
                        fieldViews.put(field.getSequence(), fieldFactory.create(field));
                        Log.d("Raftaar", "Inside 3 rejectedRenewalSpecialApprovalShow: " + specialApprovalShown);
                        Log.d("Raftaar", "Inside 3 rejectedSelected: " + rejectedSelected);
                        Log.d("Raftaar", "Inside 3 rejectedRenewalCase: " + rejectedRenewalCase);
                        Log.d("Raftaar", "Inside 3 caseType: " + caseType);

                    } else if (label.equalsIgnoreCase("DTD DETAILS") && caseType.equals("Approvalone") && rejectedSelected && specialApprovalShown && rejectedRenewalCase) {
                        fieldViews.put(field.getSequence(), fieldFactory.create(field));
                        Log.d("Raftaar", "Inside 4 rejectedRenewalSpecialApprovalShow: " + specialApprovalShown);
                        Log.d("Raftaar", "Inside 4 rejectedSelected: " + rejectedSelected);
                        Log.d("Raftaar", "Inside 4 rejectedRenewalCase: " + rejectedRenewalCase);
                        Log.d("Raftaar", "Inside 4 caseType: " + caseType);

                    }


                }


            }
        }
        // Snapshot read by addFields, collectItems, isSaved and isValid.
        fieldIds = new ArrayList<>(fieldViews.keySet());
    }

    /**
     * For each mapping, looks up the section by the mapping's column and builds a subsection from
     * the first record only, keyed by that record's position; a repeated position replaces the
     * earlier subsection, and the mapping list must not be null.
     */
    @Override
    protected void loadSubsections() {

        List<GridPosition> models = InspectionDao.getInstance().getSubSectionMappingBySectionId(caseItem.getPosition());

        for (GridPosition model : models) {

            List<ChoiceRecord> data = InspectionDao.getInstance().getSectionUsingSectionId(model.getColumn());
            if (data != null) {
                if (data.size() > 0) {
                    BaseSection subsection = fieldFactory.create(data.get(0), caseId);
                    subsections.put(data.get(0).getPosition(), subsection);
                }
            }

        }
        subsectionIds = new ArrayList<>(subsections.keySet());
    }

    /**
     * Hands a fresh SurveyResponse and the shared list to each non-null view with a non-null
     * field, and bindItems decides what is added. An exception stops the loop but the list built
     * so far is still returned; null comes back only if fieldViews is null.
     */
    @Override
    public ArrayList<SurveyResponse> collectItems() {
        ArrayList<SurveyResponse> collectedItems = null;

        try {
            if (fieldViews != null) {
                collectedItems = new ArrayList<>();
                for (int i = 0; i < fieldViews.size(); i++) {
                    SurveyResponse item = new SurveyResponse();
                    if (fieldViews.get(fieldIds.get(i)) != null) {
                        if (fieldViews.get(fieldIds.get(i)).field != null) {
                            fieldViews.get(fieldIds.get(i)).bindItems(collectedItems, item);

                        }
                    }


                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return collectedItems;
    }

    /**
     * Starts true and clears it for each non-null view whose field is set and whose isEditable is
     * false, logging each one instead of stopping early. With no fields and no subsections the
     * result stays true.
     */
    @SuppressLint("LongLogTag")
    @Override
    protected boolean isSaved() {
        boolean saved = true;
        for (int i = 0; i < fieldViews.size(); i++) {
            if (fieldViews.get(fieldIds.get(i)) == null)
                continue;
            if (fieldViews.get(fieldIds.get(i)).field == null) {
                continue;
            }
            if (!fieldViews.get(fieldIds.get(i)).isEditable()) {
                Log.e("Field Lable=>  ", "" + fieldViews.get(fieldIds.get(i)).field.getPath());

                saved = false;
            } else {
                Log.i("SAVE!!", "Field " + fieldViews.get(fieldIds.get(i)).field.getPath() + "Saved!!");
            }

        }

        // Each subsection's isValidFor runs its own isValid and, unless caseId is Customer, its
        // own isSaved, so the check descends through the whole subsection tree.
        for (int i = 0; i < subsections.size(); i++) {
            if (!subsections.get(subsectionIds.get(i)).isValidFor(caseId)) {
                saved = false;

            }

        }

        return saved;
    }

    /**
     * Before checking each field, forces uploaded on 174836 and 174757 when RadioRenewalSelected
     * is true and clears it on 174836 when false, so validity can depend on that preference. A
     * field that throws, such as one with a null view, is printed and leaves validation unchanged.
     */
    @SuppressLint("LongLogTag")
    @Override
    public boolean isValid() {
        boolean validation = true;

        boolean radioRenewal = false;
        for (int i = 0; i < fieldViews.size(); i++) {
            try {
                radioRenewal = context.getSharedPreferences(context.getString(R.string.sharedpreferenceRenewalRadio), 0)
                        .getBoolean("RadioRenewalSelected", false);
                if ((radioRenewal && (fieldViews.get(fieldIds.get(i)).field.getSequence() == 174836 || fieldViews.get(fieldIds.get(i)).field.getSequence() == 174757))) {
                    fieldViews.get(fieldIds.get(i)).field.setUploaded(true);
                } else if (radioRenewal == false) {
                    if (fieldViews.get(fieldIds.get(i)).field.getSequence() == 174836)
                        fieldViews.get(fieldIds.get(i)).field.setUploaded(false);
                }

                if (!fieldViews.get(fieldIds.get(i)).isValid()) {
                    Log.e("Field Lable Valida=>  ", "" + fieldViews.get(fieldIds.get(i)).field.getPath());
                    validation = false;
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return validation;
    }
}
