/*
 * Renders a table-type form field from a layout and a table builder, then validates, saves and
 * refills its cells by walking a grid derived from the field's master record. isValid and
 * isEditable look that record up by field sequence and choose one of three walks from its visible
 * and expanded flags. For each cell they resolve an attribute and its referenced field, then hand
 * the cell to QuestionWidgetHelper. initialize reads the stored cell responses for the form key
 * and fills them back into the table. getView must run before the other methods, because it
 * assigns container and table, which reset and every walk use.
 */
package app.form.field;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import app.evidence.dto.SurveyResponse;
import app.model.Cell;
import app.model.Event;
import app.model.ImageInfo;
import app.model.SectionRecord;
import app.section.FieldSection;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.helper.QuestionWidgetHelper;
import com.jalrato.breakin.inspection.helper.TableFormBuilder;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import java.util.ArrayList;
import java.util.List;

public class TableField extends FieldSection{
    private LinearLayout container;
    /**
     * Assigned in getView, then passed to every validate, save and fill call as the layout holding
     * the cells.
     */
    private TableLayout table;
    /**
     * Stored cell responses loaded by initialize; the field stays null until initialize runs.
     */
    List<Event> items;

    public TableField(ImageInfo field, Context context,int mode) {
        this.field = field;
        this.context=context;
        this.mode=mode;

        try {
            // Only the form key is read here; a failure is logged and leaves fieldKey as it was.
            fieldKey = (String) getSharedPreference(context.getString(R.string.uniqueIdentifier),3);
        } catch (Exception e) {
            ErrorLogger.reportException(e, TableField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), TableField.class.getSimpleName() + ": Constructor", null, "Error");
        }

    }

    @Override
    public void bindItems(ArrayList<SurveyResponse> subList, SurveyResponse o) {

    }
    @Override
    public void reset(int visibility){

        // Hides or shows the whole table row; this throws if getView has not yet assigned
        // container.
        container.setVisibility(visibility);
    }

    @Override
    public boolean isValid() {
        try {
            // Only the first matching master record is used. If there is none, no cell is checked
            // and the table is reported valid.
            List<SectionRecord> items = InspectionDao.getInstance().getFieldFromFieldMasterUsingFieldId(field.getSequence());
            if (items != null && items.size() > 0) {
                SectionRecord fieldMasterModel = items.get(0);

                // Visible and expanded: rows run from 1 to startColumn and columns from 0 to
                // endColumn-1, and each column resolves its own attribute. For startColumn 2 and
                // endColumn 3 that is p 1..2 by c 0..2, six cells.
                if (fieldMasterModel.isVisible() && fieldMasterModel.isExpanded()) {

                    int ColumncountLimit = fieldMasterModel.getEndColumn();
                    int rowCountlimit = fieldMasterModel.getStartColumn();

                    for (int p = 1; p <= rowCountlimit; p++) {
                        for (int c = 0; c < ColumncountLimit; c++) {


                            // The attribute depends only on the column, so each row repeats the
                            // same per-column lookups.
                            List<Cell> attributeModels = InspectionDao.getInstance().getColumnIndexFromTableFieldAttribute(fieldMasterModel.getStartRow(), c);
                            if (attributeModels != null && attributeModels.size() > 0) {
                                Cell tableFieldAttributeModel = attributeModels.get(0);

                                // Left null when no field matches the attribute's field id, and
                                // then passed to the helper as null.
                                ImageInfo fieldReference = null;
                                List<ImageInfo> fieldRefList = InspectionDao.getInstance().getFieldById(tableFieldAttributeModel.getFieldId());
                                if (fieldRefList != null && fieldRefList.size() > 0) {
                                    fieldReference = fieldRefList.get(0);
                                }

                                // A new helper is built for each cell with its row p, column c and
                                // position; endRow from the record is passed through to validation
                                // unchanged.
                                QuestionWidgetHelper qWidgetHelper = new QuestionWidgetHelper(context, fieldReference, p, c,position);
                                // Returns false at the first cell with an attribute that fails
                                // validation; otherwise the loops go on to later cells.
                                if (!qWidgetHelper.validateResponse(fieldReference, table, tableFieldAttributeModel.getAttribute(), fieldMasterModel.getEndRow())) {
                                    return false;
                                }
                            }
                        }
                    }
                }
                else if(fieldMasterModel.isExpanded()){

                    int countLimit = fieldMasterModel.getEndColumn();
                    int rowCountlimit = fieldMasterModel.getIndex();
                    for (int p = 1; p <= rowCountlimit; p++) {
                        for (int c = 0; c < countLimit;c++) {

                            List<Cell> attributeModels = InspectionDao.getInstance().getColumnIndexFromTableFieldAttribute(fieldMasterModel.getStartRow(), c);
                            if (attributeModels != null && attributeModels.size() > 0) {
                                Cell tableFieldAttributeModel = attributeModels.get(0);

                                ImageInfo fieldReference = null;
                                List<ImageInfo> fieldRefList = InspectionDao.getInstance().getFieldById(tableFieldAttributeModel.getFieldId());
                                if (fieldRefList != null && fieldRefList.size() > 0) {
                                    fieldReference = fieldRefList.get(0);
                                }

                                QuestionWidgetHelper qWidgetHelper = new QuestionWidgetHelper(context, fieldReference, p, c,position);
                                if (!qWidgetHelper.validateResponse(fieldReference, table, tableFieldAttributeModel.getAttribute(), fieldMasterModel.getEndRow())) {
                                    return false;
                                }
                            }
                        }
                    }
                }
                else if (fieldMasterModel.isVisible()) {
                    int countLimit = fieldMasterModel.getCount();
                    int rowCountlimit = fieldMasterModel.getStartColumn();
                    for (int p = 1; p <= rowCountlimit; p++) {
                        for (int c = 1; c <= countLimit; c++) {

                            List<Cell> attributeModels = InspectionDao.getInstance().getRowIndexFromTableFieldAttribute(fieldMasterModel.getStartRow(), p);
                            if (attributeModels != null && attributeModels.size() > 0) {
                                Cell tableFieldAttributeModel = attributeModels.get(0);

                                ImageInfo fieldReference = null;
                                List<ImageInfo> fieldRefList = InspectionDao.getInstance().getFieldById(tableFieldAttributeModel.getFieldId());
                                if (fieldRefList != null && fieldRefList.size() > 0) {
                                    fieldReference = fieldRefList.get(0);
                                }

                                QuestionWidgetHelper qWidgetHelper = new QuestionWidgetHelper(context, fieldReference, p, c,position);
                                if (!qWidgetHelper.validateResponse(fieldReference, table, tableFieldAttributeModel.getAttribute(), fieldMasterModel.getEndRow())) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        } catch(Exception e){
                ErrorLogger.reportException(e, TableField.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), TableField.class.getSimpleName() + ": validateField", null, "Error");
            }
            // Reached when every checked cell passed, when neither flag is set, or after a logged
            // exception, so an error during lookup still reports the table as valid.
            return true;

    }

    @Override
    public View getView() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Assigns container here; reset and the visibility change below rely on it.
        container =(LinearLayout) inflater.inflate(R.layout.template_table, null);
        TextView title=container.findViewById(R.id.table_text);
        table =container.findViewById(R.id.table_layout);
        title.setText(field.getPath());
        // A selected field starts hidden.
        if (field.isSelected()){
            reset(View.GONE);
        }
        // Builds the table's rows and cells into container for this field's sequence; table is
        // later passed to the helpers that validate, save and fill those cells.
        TableFormBuilder tableFormBuilder = new TableFormBuilder(context,position);
        tableFormBuilder.createTableStructure(container, field.getSequence());
        return container;
    }

    @Override
    public boolean isEditable() {
        // Each cell save is combined into responseSaved, so it stays false once any cell save
        // fails. After the loops it is then combined with the summary row's result.
        boolean responseSaved = true;
        try {
            // Same master record lookup and the same three walks as isValid, but each cell is
            // saved instead of checked, and a failure does not stop the loops.
            List<SectionRecord> items = InspectionDao.getInstance().getFieldFromFieldMasterUsingFieldId(field.getSequence());
            if (items != null && items.size() > 0) {
                SectionRecord fieldMasterModel = items.get(0);

                if (fieldMasterModel.isVisible() && fieldMasterModel.isExpanded()) {

                    int ColumncountLimit = fieldMasterModel.getEndColumn();
                    int rowCountlimit = fieldMasterModel.getStartColumn();

                    for (int p = 1; p <= rowCountlimit; p++) {
                        for (int c = 0; c < ColumncountLimit; c++) {


                            List<Cell> attributeModels = InspectionDao.getInstance().getColumnIndexFromTableFieldAttribute(fieldMasterModel.getStartRow(), c);
                            if (attributeModels != null && attributeModels.size() > 0) {
                                Cell tableFieldAttributeModel = attributeModels.get(0);

                                ImageInfo fieldReference = null;
                                List<ImageInfo> fieldRefList = InspectionDao.getInstance().getFieldById(tableFieldAttributeModel.getFieldId());
                                if (fieldRefList != null && fieldRefList.size() > 0) {
                                    fieldReference = fieldRefList.get(0);
                                }

                                QuestionWidgetHelper qWidgetHelper = new QuestionWidgetHelper(context, fieldReference, p, c,position);
                                // saveResponse sits to the left of && so every cell is still saved
                                // after an earlier failure.
                                responseSaved = qWidgetHelper.saveResponse(fieldReference, table, tableFieldAttributeModel.getAttribute(), fieldMasterModel.getEndRow()) && responseSaved;
                            }
                        }
                    }
                } else if (fieldMasterModel.isExpanded()) {
                    // The row count comes from getIndex, matching the expanded-only walk in
                    // isValid.
                    int countLimit = fieldMasterModel.getEndColumn();
                    int rowCountlimit = fieldMasterModel.getIndex();

                    for (int p = 1; p <= rowCountlimit; p++) {
                        for (int c = 0; c < countLimit;c++) {
                            List<Cell> attributeModels = InspectionDao.getInstance().getColumnIndexFromTableFieldAttribute(fieldMasterModel.getStartRow(), c);
                            if (attributeModels != null && attributeModels.size() > 0) {
                                Cell tableFieldAttributeModel = attributeModels.get(0);

                                ImageInfo fieldReference = null;
                                List<ImageInfo> fieldRefList = InspectionDao.getInstance().getFieldById(tableFieldAttributeModel.getFieldId());
                                if (fieldRefList != null && fieldRefList.size() > 0) {
                                    fieldReference = fieldRefList.get(0);
                                }

                                QuestionWidgetHelper qWidgetHelper = new QuestionWidgetHelper(context, fieldReference, p, c,position);
                                responseSaved = qWidgetHelper.saveResponse(fieldReference, table, tableFieldAttributeModel.getAttribute(), fieldMasterModel.getEndRow()) && responseSaved;
                            }
                        }
                    }
                } else if (fieldMasterModel.isVisible()) {
                    int countLimit = fieldMasterModel.getCount();
                    int rowCountlimit = fieldMasterModel.getStartColumn();

                    for (int p = 1; p <= rowCountlimit; p++) {
                        for (int c = 1; c <= countLimit; c++) {
                            // Keyed by row p as in isValid, so a row's attribute is reused for
                            // each of its count columns.
                            List<Cell> attributeModels = InspectionDao.getInstance().getRowIndexFromTableFieldAttribute(fieldMasterModel.getStartRow(), p);
                            if (attributeModels != null && attributeModels.size() > 0) {
                                Cell tableFieldAttributeModel = attributeModels.get(0);

                                ImageInfo fieldReference = null;
                                List<ImageInfo> fieldRefList = InspectionDao.getInstance().getFieldById(tableFieldAttributeModel.getFieldId());
                                if (fieldRefList != null && fieldRefList.size() > 0) {
                                    fieldReference = fieldRefList.get(0);
                                }

                                QuestionWidgetHelper qWidgetHelper = new QuestionWidgetHelper(context, fieldReference, p, c,position);
                                responseSaved = qWidgetHelper.saveResponse(fieldReference, table, tableFieldAttributeModel.getAttribute(), fieldMasterModel.getEndRow()) && responseSaved;
                            }
                        }
                    }
                }
            }
            // After the cells, one summary response row holding the field's path is written,
            // whether or not a master record was found.
            List<ContentValues> listContentValues = new ArrayList<>();
            ContentValues valuesContent = new ContentValues();

            valuesContent.put(DatabaseSchema.responseMasterFieldId, field.getSequence());
            valuesContent.put(DatabaseSchema.responseMasterProposerId, fieldKey);
            valuesContent.put(DatabaseSchema.responseMasterResponse, field.getPath());
            valuesContent.put(DatabaseSchema.responseMasterFormId, InspectionDao.getInstance().getSurveyId());

            listContentValues.add(valuesContent);

            if (listContentValues.size() > 0) {
                // The call sits to the left of && again, so the summary row is written even when a
                // cell save has already failed.
                responseSaved = saveResponses(listContentValues,0) && responseSaved;
            }

            return responseSaved;
        } catch (Exception e) {
            ErrorLogger.reportException(e, TableField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), TableField.class.getSimpleName() + ": saveFieldData", null, "Error");
        }
            // After an exception this returns the flag as it stood, so the result is true unless a
            // save had already failed before the error.
            return responseSaved;

    }

    @Override
    public void setEnabled2(boolean enabled) {
    }

    @Override
    public void initialize() {
       // Loads the stored cell responses for this field and form key; each carries the row and
       // column index used below to find its attribute.
       this.items =InspectionDao.getInstance().getTableResponseByFieldId(field.getSequence(),fieldKey);
        TableFormBuilder tableFormBuilder = new TableFormBuilder(context,position);
        try {

            List<SectionRecord> fieldMaster = InspectionDao.getInstance().getFieldFromFieldMasterUsingFieldId(field.getSequence());
            if (fieldMaster != null && fieldMaster.size() > 0) {
                SectionRecord fieldMasterModel = fieldMaster.get(0);
                // With no stored responses, the table keeps the state that getView built.
                if (items.size() > 0) {
                    // kept across rows: a row without a matching attribute reuses the previous one
                    Cell tableFieldAttributeModel = null;
                    for (int p = 0; p < items.size(); p++) {

                        try {
                            // The lookup matches the walks in isValid: a table that is visible but
                            // not expanded keys attributes by row index, and every other case keys
                            // them by column index.
                            if (fieldMasterModel.isVisible() && !fieldMasterModel.isExpanded()) {
                                List<Cell> tableFieldModel = InspectionDao.getInstance().getRowIndexFromTableFieldAttribute(fieldMasterModel.getStartRow(), items.get(p).getRowIndex());
                                if (tableFieldModel != null && tableFieldModel.size() > 0) {
                                    tableFieldAttributeModel = tableFieldModel.get(0);

                                }
                            } else {
                                List<Cell> tableFieldModel = InspectionDao.getInstance().getColumnIndexFromTableFieldAttribute(fieldMasterModel.getStartRow(), items.get(p).getColumnIndex());
                                if (tableFieldModel != null && tableFieldModel.size() > 0) {
                                    tableFieldAttributeModel = tableFieldModel.get(0);

                                }
                            }
                            ImageInfo fieldReference = null;
                            // If no attribute has been found yet, this call throws; the inner
                            // catch logs it and moves on to the next item.
                            List<ImageInfo> fieldList = InspectionDao.getInstance().getFieldById(tableFieldAttributeModel.getFieldId());
                            if (fieldList != null && fieldList.size() > 0) {
                                fieldReference = fieldList.get(0);

                            }
                            // Fills this stored response into the table; fieldReference is null
                            // when no field matches the attribute.
                            tableFormBuilder.fillTableResponse(fieldReference, table, items.get(p));


                        } catch (Exception e) {
                            // The per-item catch keeps one failing response from stopping the rest
                            // from being filled.
                            ErrorLogger.reportException(e, getClass().getSimpleName());
                            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": populateField", null, "Error");

                        }
                    }
                }
            }
        }catch(Exception e){
            // Catches failures outside the per-item loop, such as the master record lookup, and
            // leaves the table partly or not at all filled.
            ErrorLogger.reportException(e, TableField.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), TableField.class.getSimpleName() + ": populateField", null, "Error");

        }
    }
}
