package com.jalrato.breakin.inspection.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.database.DatabaseHelper;
import app.columns.ColumnNames;
import app.db.mapper.AccountMapper;
import app.db.mapper.ApprovalConstants;
import app.db.mapper.DeviceMapper;
import app.db.mapper.EventMapper;
import app.db.mapper.ItemMapper;
import app.db.mapper.NoteMapper;
import app.db.mapper.PolicyCursorMapper;
import app.db.mapper.ReadingMapper;
import app.db.mapper.ResultRowMapper;
import app.db.mapper.StatMapper;
import app.db.mapper.TagMapper;
import app.db.mapper.TaxCursorMapper;
import app.model.CellRecord;
import app.model.Device;
import app.model.Event;
import app.model.FieldData;
import app.model.FieldDependency;
import app.data.db.model.FieldDependencyRow;
import app.model.FieldDetail;
import app.model.ImageInfo;
import app.model.Note;
import app.model.SectionRecord;
import app.model.SurveyRecord;
import app.data.db.model.VariantRecord;
import java.util.ArrayList;
import java.util.List;

// Survey, case, field, image and make/model queries and deletes.
public class InspectionDao {
    private String logTag = InspectionDao.class.getSimpleName();

    /**
     * Returns the first column of the first survey row flagged as selected (selected = 1). Returns
     * 0 when no row is flagged or the query throws, and both cases are logged as errors.
     * getFieldIdByName and getHeaderFieldByType call this while building their queries, so each of
     * those calls runs this query again.
     */
    public int getSurveyId() {
        List<CellRecord> result = null;
        try {
            result = ItemMapper.readItems(DatabaseHelper.rawQuery("SELECT" + " * FROM " + DatabaseSchema.surveyTable + " WHERE "
                    + DatabaseSchema.surveyIsSelected + " = 1"));

        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+": getSurveyID", null, "Error");
        }
        // An empty list and a null list (the mapper threw) both fall through to 0, so callers
        // cannot tell "nothing selected" from "query failed".
        if (result != null && result.size() > 0) {
            return result.get(0).getColumn();
        } else {
            ErrorLogger.reportMessage(": getSurveyID" + EvidensApplication.getContext().getString(R.string.null_or_empty), logTag);
            EvidensApplication.appConfig.logEvent(null, InspectionDao.class
                    .getSimpleName() + ": getSurveyID", EvidensApplication.getContext().getString(R.string.null_or_empty), "Error");
            return 0;
        }
    }

    /**
     * Matches only when the local version column equals the service version column in the same
     * row. Both sides are column names, not literals. Returns null if the query throws and an
     * empty list if no row matches.
     */
    public List<CellRecord> getAllSurveys3(int survey_id) {
        List<CellRecord> result = null;
        try {
            result = ItemMapper.readItems(DatabaseHelper.rawQuery("SELECT * FROM " + DatabaseSchema.surveyTable + " WHERE " + DatabaseSchema.surveyTableId + "" +
                    " = " + survey_id + " AND " + DatabaseSchema.surveyLocalVersion + " = " + DatabaseSchema.surveyServiceVersion));
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+" : getAllSurveys", null, "Error");
        }

        return result;
    }


    /**
     * imagedetail must be non-null because isMarked() and getSequence() are called before any try
     * block. Always returns a list, never null, and it is empty when nothing matches or the query
     * fails.
     */
    public List<FieldDependency> getDependencyDetailsForFields(ImageInfo imagedetail, int field_id) {
        List<FieldDependency> result = new ArrayList<FieldDependency>();
        List<FieldDependencyRow> data = null;
        String query;
        // Marked images join against the header field/section map. All others join against the
        // ordinary field/section map. The WHERE shapes are the same in both branches.
        if(imagedetail.isMarked()){
            // field_id == -1 means "any value". It drops the values-id filter and returns every
            // dependency of this field.
            if (field_id == -1) {
                query = "SELECT * FROM " + DatabaseSchema.tableFieldDependencyTable + " LEFT JOIN " +
                        DatabaseSchema.headerFieldSectionMapTable + " ON " +
                        DatabaseSchema.tableFieldDependencyFieldId + " = " + DatabaseSchema.headerFieldSectionFieldId
                        + " WHERE " + DatabaseSchema.tableFieldDependencyDependentFieldId
                        + " = " + imagedetail.getSequence();
            } else {
                query = "SELECT * FROM " + DatabaseSchema.tableFieldDependencyTable + " LEFT JOIN " +
                        DatabaseSchema.headerFieldSectionMapTable + " ON " +
                        DatabaseSchema.tableFieldDependencyFieldId + " = " + DatabaseSchema.headerFieldSectionFieldId
                        + " WHERE " + DatabaseSchema.tableFieldDependencyDependentFieldId
                        + " = " + imagedetail.getSequence() + " AND " + DatabaseSchema.tableFieldDependencyValuesId
                        + " = " + field_id;
            }
        }else{
            if (field_id == -1) {
                query = "SELECT * FROM " + DatabaseSchema.tableFieldDependencyTable +
                        " LEFT JOIN " + DatabaseSchema.fieldSectionMapTable + " ON " +
                        DatabaseSchema.tableFieldDependencyFieldId + " = " + DatabaseSchema.fieldSectionFieldId +
                        " WHERE " + DatabaseSchema.tableFieldDependencyDependentFieldId
                        + " = " + imagedetail.getSequence();

            } else {
                query = "SELECT * FROM " + DatabaseSchema.tableFieldDependencyTable +
                        " LEFT JOIN " + DatabaseSchema.fieldSectionMapTable + " ON " +
                        DatabaseSchema.tableFieldDependencyFieldId + " = " + DatabaseSchema.fieldSectionFieldId +
                        " WHERE " + DatabaseSchema.tableFieldDependencyDependentFieldId
                        + " = " + imagedetail.getSequence() + " AND " + DatabaseSchema.tableFieldDependencyValuesId
                        + " = " + field_id;

            }
        }
        try {
            // The mapper also receives imagedetail, so row mapping can depend on which section map
            // was joined.
            data = ResultRowMapper.fromCursor(DatabaseHelper.rawQuery(query), imagedetail);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex), InspectionDao.class.getSimpleName()
                    +": getDependencyDetailsForFields", null, "Error");
        }
        if (data != null && data.size() > 0) {
            // Only field id, section id and value are copied across. Other columns from the LEFT
            // JOIN are discarded here.
            for (FieldDependencyRow fieldDependencies_tableRecords : data) {
                FieldDependency fieldDependency = new FieldDependency();
                fieldDependency.setFieldId( fieldDependencies_tableRecords.getFieldId());
                fieldDependency.setSectionId( fieldDependencies_tableRecords.getSectionId());
                fieldDependency.setValue( fieldDependencies_tableRecords.getValue());
                result.add(fieldDependency);
            }

        }
        return result;

    }


    /**
     * Returns "" when the survey id has no row or the read throws. A SQL NULL in the name column
     * comes back as null from Cursor.getString.
     */
    public String getColumnValueById(int surveyID) {
        String columnValue = "";
        Cursor cursor = null;

        try {
            String purchaseClaimsQuery = "SELECT " + DatabaseSchema.surveyName + " FROM " + DatabaseSchema.surveyTable
                    + " WHERE " + DatabaseSchema.surveyTableId + " = " + surveyID;
            cursor = DatabaseHelper.rawQuery(purchaseClaimsQuery);
            if (cursor != null && cursor.moveToFirst()) {
                String columnName = DatabaseSchema.surveyName;
                // getColumnIndex returns -1 for a missing column. getString(-1) then throws, which
                // lands in the catch and leaves "".
                int index = cursor.getColumnIndex(columnName);
                columnValue = cursor.getString(index);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return columnValue;
    }

    /**
     * Returns true only when at least one row was deleted. An exception is treated as zero rows
     * deleted.
     */
    public boolean deleteCaseFromCaseMaster(String tabReferenceNo) {
        boolean isDeleted = false;
        int caseDeleted;
        String deleteCasequery = DatabaseSchema.caseMasterTabReferenceNo + " = " + quote(tabReferenceNo) + " ";
        try {
            caseDeleted = DatabaseHelper.deleteRows(DatabaseSchema.caseMasterTable, deleteCasequery);
        } catch (Exception ex) {
            caseDeleted = 0;
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex), InspectionDao.class.getSimpleName()
                    + " : deleteCaseFromCaseMaster", null, "Error");
        }
        if (caseDeleted > 0) {
            isDeleted = true;
        }

        return isDeleted;
    }

    /**
     * Returns null if the query throws and an empty list when no field has this id.
     */
    public List<ImageInfo> getFieldById(int fieldId) {
        String fieldQuery = "SELECT * FROM " + DatabaseSchema.fieldMasterTable + " WHERE "
                + DatabaseSchema.fieldMasterFldId + " = " + fieldId;
        List<ImageInfo> fields = null;
        try {
            fields = AccountMapper.readAccounts(DatabaseHelper.rawQuery(fieldQuery));
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+": getFieldById", null, "Error");
        }
        return fields;
    }


    public List<CellRecord> getSurveyOnSurveyId(int idsurvey) {
        List<CellRecord> result = null;
        try {
            result = ItemMapper.readItems(DatabaseHelper.rawQuery("SELECT" + " * FROM " + DatabaseSchema.surveyTable + " WHERE "
                    + DatabaseSchema.surveyTableId + " = " + idsurvey));
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+" : getSurveyOnSurveyID", null, "Error");
        }
        return result;

    }

    /**
     * Deletes from the snake-named case-response table, keyed by the case-response tab reference
     * column.
     */
    public boolean deleteCaseFromCaseResponse(String tabReferenceNo) {
        boolean isDeleted = false;
        int caseDeleted;

        String deleteCasequery = DatabaseSchema.caseResponseCaseTabReferenceNo + " = " + quote(tabReferenceNo) + " ";
        try {
            caseDeleted = DatabaseHelper.deleteRows(DatabaseSchema.caseResponseSnakeTable, deleteCasequery);
        } catch (Exception ex) {
            caseDeleted = 0;
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+" : deleteCaseFromCaseResponse", null, "Error");
        }
        if (caseDeleted > 0) {
            isDeleted = true;
        }

        return isDeleted;
    }

    public List<SectionRecord> getFieldFromFieldMasterUsingFieldId(int fieldId) {
        String query = "SELECT * FROM " + DatabaseSchema.tableFieldMasterTable + " WHERE "
                + DatabaseSchema.tableFieldMasterFieldId
                + " = " + fieldId;
        List<SectionRecord> fieldMasterTableRecords = null;
        try {
            fieldMasterTableRecords = StatMapper.readStats(DatabaseHelper.rawQuery(query));
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+
                    ": getFieldFromFieldMasterUsingFieldId", null, "Error");
        }
        return fieldMasterTableRecords;
    }


    public List<SurveyRecord> getCorrespondingTabRef(String webReferenceNo) {
        List<SurveyRecord> caseResponseTableRecords = null;
        String query;

        // DISTINCT collapses repeated tab references into one row each. IN with a single quoted
        // value behaves like "=".
        query = "SELECT  DISTINCT(" + DatabaseSchema.caseResponseTabReference + ")"
                + "  FROM " + DatabaseSchema.caseResponseTable
                + " WHERE " + DatabaseSchema.caseResponseWebReference
                + " IN (" + quote(webReferenceNo) + ") ";
        try {
            caseResponseTableRecords = PolicyCursorMapper.fromCursor(DatabaseHelper.rawQuery(query));
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName() + ": getCorrespondingTabRef", null, "Error");
        }
        return caseResponseTableRecords;
    }


    /**
     * Returns true only when at least one row was deleted. A failed delete counts as zero.
     */
    public boolean deleteCaseFromFieldImageNameMap(String proposerId) {
        boolean isDeleted = false;
        int caseDeleted;

        String deleteCasequery = DatabaseSchema.fieldImageProposerId + " = " + quote(proposerId) + " ";
        try {
            caseDeleted = DatabaseHelper.deleteRows(DatabaseSchema.fieldImageNameMapTable, deleteCasequery);
        } catch (Exception ex) {
            caseDeleted = 0;
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+" : deleteCaseFromFieldImageNameMap", null, "Error");
        }
        if (caseDeleted > 0) {
            isDeleted = true;
        }

        return isDeleted;
    }

    /**
     * Field ids are looked up by label within the currently selected survey only. If no survey is
     * selected, the form id in the query is 0.
     */
    public int getFieldIdByName(String fieldName) {
        int field_id = 0;
        String fieldQuery = "SELECT " + DatabaseSchema.fieldMasterFldId + " FROM " + DatabaseSchema.fieldMasterTable + " WHERE "
                + DatabaseSchema.fieldMasterLabel + " = " + quote(fieldName) + " " + " " + " AND "
                + DatabaseSchema.fieldMasterFormId + " = " + getSurveyId();
        try {
            Cursor cursor = DatabaseHelper.rawQuery(fieldQuery);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // ApprovalConstants.columnIndex is a static field, and this line overwrites it
                // with the index for this query.
                ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.masterFldId);
                // Returns DEFAULT_INT when the column is absent. Returns 0 when no row matches or
                // when the value does not parse as an int, because the NumberFormatException is
                // caught before field_id changes.
                field_id = ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN
                        ? Integer.parseInt(cursor.getString(ApprovalConstants.columnIndex)) : ApprovalConstants.DEFAULT_INT;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return field_id;
    }

    /**
     * Returns null when no case matches or the query throws.
     */
    public String getTabReferenceUsingWebReference(String webReferenceNo) {
        String caseResponseTabReference = null;
        List<FieldDetail> caseMasterTableRecords = null;

        String query = "SELECT * FROM " + DatabaseSchema.caseMasterTable
                + " WHERE " + DatabaseSchema.caseMasterWebReferenceNo + " = "
                + quote(webReferenceNo) + " ";
        try {
            caseMasterTableRecords
                    = TaxCursorMapper.fromCursor(DatabaseHelper.rawQuery(query));
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.logEvent(ex.getMessage(), InspectionDao.class
                    .getSimpleName()+": getTabReferenceUsingWebReference", null, "Error");
        }
        if (caseMasterTableRecords != null && caseMasterTableRecords.size() > 0) {
            // Every match overwrites the previous one, so with several cases for one web reference
            // the last record's code is returned.
            for (FieldDetail caseMasterTableRecords1 : caseMasterTableRecords) {
                caseResponseTabReference =
                        caseMasterTableRecords1.getCode();
            }
        }

        return caseResponseTabReference;
    }

    /**
     * Deletes response-master rows for the proposer, not field/image map rows. Returns true only
     * if at least one row went.
     */
    public boolean deleteCaseFromFieldImageNameMapByField(String proposerId) {
        boolean isDeleted = false;
        int caseDeleted;
        String deleteCasequery = DatabaseSchema.responseMasterProposerId + " = " + quote(proposerId) + " ";
        try {
            caseDeleted = DatabaseHelper.deleteRows(DatabaseSchema.responseMasterTable, deleteCasequery);
        } catch (Exception ex) {
            caseDeleted = 0;
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex), InspectionDao.class.getSimpleName()
                    +" : deleteCaseFromFieldImageNameMap", null, "Error");
        }
        if (caseDeleted > 0) {
            isDeleted = true;
        }

        return isDeleted;
    }

    /**
     * Returns the first matching row, or null when none match or the query throws.
     */
    public FieldData getFldDataById(int editTextId) {
        List<FieldData> result = null;
        FieldData fldData=null;
        String query = "SELECT * FROM " + DatabaseSchema.fieldDataMasterTable +
                " WHERE " + DatabaseSchema.fieldDataMasterId
                + "=" + editTextId;
        try {
            result = TagMapper.readTags(DatabaseHelper.rawQuery(query));
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex), InspectionDao.class.getSimpleName()
                    +": getFldDataById", null, "Error");
        }
        if ( result!= null && result.size() > 0) {
            fldData= result.get(0);
        }

        return fldData;
    }


    /**
     * Both conditions must hold: the field id, and the proposer id as a quoted, escaped string.
     * Returns null on failure.
     */
    public List<Event> getTableResponseByFieldId(int fld_id, String proposerId) {
        List<Event> tableResponsesByFldID = null;
        String query;

        query = "SELECT * FROM " + DatabaseSchema.tableResponseMasterTable + " WHERE " +
                DatabaseSchema.tableResponseMasterFieldId + " = " + fld_id + " AND " +
                DatabaseSchema.tableResponseMasterProposerId + " = " + quote(proposerId) + " ";

        try {
            tableResponsesByFldID = EventMapper.readEvents(DatabaseHelper.rawQuery(query));
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+": getTableResponseByfldID", null, "Error");
        }
        return tableResponsesByFldID;
    }

    /**
     * tablename is placed into the delete as given and is not escaped. The condition always uses
     * the case-history tab reference column, so the named table must have that column.
     */
    public boolean deleteCaseHistory(String tablename, String tabReferenceNo) {
        boolean isDeleted = false;
        int caseDeleted;
        String deleteCasequery = DatabaseSchema.caseHistoryTabReference + " = " + quote(tabReferenceNo) + " ";

        try {
            caseDeleted = DatabaseHelper.deleteRows(tablename, deleteCasequery);
        } catch (Exception ex) {
            caseDeleted = 0;
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+" : deleteCaseHistory", null, "Error");
        }
        // Deleting zero rows is logged at error level as well as returning false.
        if (caseDeleted > 0) {
            isDeleted = true;
        } else {
            ErrorLogger.reportMessage(" : deleteCaseHistoryNo Rows found to delete", logTag);
            EvidensApplication.appConfig.logEvent(null, InspectionDao.class
                    .getSimpleName() + " : deleteCaseHistory", "No Rows found to delete", "Error");
        }

        return isDeleted;
    }

    /**
     * The data id is written as a quoted literal (for example 42 becomes '42'), while the make and
     * class codes are written as bare numbers.
     */
    public List<Note> getAllSurveyRows(int makeThreshold, int make_code, int model_code) {
        List<Note> result = null;
        try {
            result = ReadingMapper.readReadings(DatabaseHelper.rawQuery("SELECT " + DatabaseSchema.makeModelDataId +
                    "," + DatabaseSchema.makeModelFuelType + " FROM " + DatabaseSchema.makeModelDataTable +
                    " WHERE " + DatabaseSchema.makeModelDataId + " = " +"'"+ makeThreshold +"'"+
                    " AND " + DatabaseSchema.makeModelMakeCode + " = " + make_code + " AND " + DatabaseSchema.makeModelClassCode + " = " + model_code));
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+" : getAllSurveys", null, "Error");
        }
        return result;

    }

    /**
     * Only rows whose is-active column holds the text 'true' are included. GROUP BY returns one
     * row per variant, and the id in that row is taken from one row of the group.
     */
    public List<VariantRecord> getGroupedSurveyRows(String noOfYear, int make_code, int model_code) {
        List<VariantRecord> result = null;
        try {
            result = NoteMapper.readNotes(DatabaseHelper.rawQuery("SELECT " + DatabaseSchema.makeModelDataId +
                    "," + DatabaseSchema.makeModelVariant + " FROM " + DatabaseSchema.makeModelDataTable +
                    " WHERE " + DatabaseSchema.makeModelModelName + " = " + quote(noOfYear) +
                    " AND " + DatabaseSchema.makeModelMakeCode + " = " + make_code + " AND " + DatabaseSchema.makeModelClassCode + " = " + model_code + " AND " + DatabaseSchema.makeModelIsActive + " = 'true' GROUP BY " + DatabaseSchema.makeModelVariant));
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+" : getAllSurveys", null, "Error");
        }

        return result;

    }

    /**
     * Despite the name, only case-master rows are deleted here.
     */
    public boolean deleteCaseRespAndRespMasterEntryUsingTabRefNo(String systemTabRefNo) {
        boolean isDeleted = false;
        int caseDeleted;

        try {
            String deleteCaseMasterQuery = DatabaseSchema.caseMasterTabReferenceNo + " = " + quote(systemTabRefNo) + " ";
            caseDeleted = DatabaseHelper.deleteRows(DatabaseSchema.caseMasterTable, deleteCaseMasterQuery);

            if (caseDeleted > 0) {
                ErrorLogger.reportMessage(": deleteCaseRespAndRespMasterEntryUsingTabRefNo" + EvidensApplication.getContext().getString(R.string.delete_successful), logTag);
                EvidensApplication.appConfig.logEvent(null, getClass().getSimpleName() + ": deleteCaseRespAndRespMasterEntryUsingTabRefNo", EvidensApplication.getContext().getString(R.string.delete_successful), "Debug");

            } else {
                ErrorLogger.reportMessage(": deleteCaseRespAndRespMasterEntryUsingTabRefNo" + EvidensApplication.getContext()
                        .getString(R.string.delete_unsuccessful), logTag);
                EvidensApplication.appConfig.logEvent(null, getClass()
                        .getSimpleName() + ": deleteCaseRespAndRespMasterEntryUsingTabRefNo", EvidensApplication.getContext().getString(R.string.delete_unsuccessful), "Error");
            }
            // Returns true whenever deleteRows runs without throwing, even when it removed no
            // rows. Only the log level ("Debug" versus "Error") tells the two outcomes apart.
            isDeleted = true;
        } catch (Exception ex) {
            isDeleted = false;
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName() + ": deleteCaseRespAndRespMasterEntryUsingTabRefNo", null, "Error");
        }

        return isDeleted;
    }

    /**
     * Reads the gvw column of the make/model row with this data id. Returns "" when there is no
     * row or the read throws.
     */
    public String getColumnValueBySurveyId(int surveyId) {
        String columnValue = "";
        Cursor cursor = null;

        try {
            String purchaseClaimsQuery = "SELECT " + DatabaseSchema.makeModelGvw + " FROM " + DatabaseSchema.makeModelDataTable
                    + " WHERE " + DatabaseSchema.makeModelDataId + " = " + surveyId;
            cursor = DatabaseHelper.rawQuery(purchaseClaimsQuery);
            if (cursor != null && cursor.moveToFirst()) {
                String columnName = DatabaseSchema.makeModelGvw;
                int index = cursor.getColumnIndex(columnName);
                columnValue = cursor.getString(index);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columnValue;
    }

    /**
     * The variant list is limited to rows in the same subclass as the row whose id is
     * typeSelectedSurveyID. If that id has no row, the subquery yields NULL, "= NULL" matches
     * nothing, and the list comes back empty.
     */
    public List<VariantRecord> getVariantSurveyRows(String family, int make_code, int model_code, int typeSelectedSurveyID) {
        List<VariantRecord> result = null;
        try {
            // Only active rows are included, with one row per variant, as in getGroupedSurveyRows.
            String query = "SELECT " + DatabaseSchema.makeModelDataId + "," + DatabaseSchema.makeModelVariant + " FROM " + DatabaseSchema.makeModelDataTable + " WHERE "
                    + DatabaseSchema.makeModelModelName + " = " + quote(family) + " AND "
                    + DatabaseSchema.makeModelMakeCode + " = " + make_code + " AND "
                    + DatabaseSchema.makeModelClassCode + " = " + model_code + " AND "
                    + DatabaseSchema.makeModelSubclassCode + " = (SELECT " + DatabaseSchema.makeModelSubclassCode
                    + " FROM " + DatabaseSchema.makeModelDataTable + " WHERE " + DatabaseSchema.makeModelDataId + " = "
                    + typeSelectedSurveyID + ") AND " + DatabaseSchema.makeModelIsActive + " = 'true' GROUP BY " + DatabaseSchema.makeModelVariant;

            result = NoteMapper.readNotes(DatabaseHelper.rawQuery(query));
            Log.d("TEST","Query: "+query);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+" : getAllSurveys", null, "Error");
        }
        Log.d("TEST","variantData: "+result.toString());

        return result;
    }

    /**
     * A row is removed only when survey, proposer and field all match. There is no return value,
     * so the outcome appears only in the log: "Debug" when rows were deleted, "Error" when none
     * were.
     */
    public void deleteFieldInResponseMaster(int survey_id, String proposerId, int fieldId) {

        int resHeadDelete;

        try {
            String deleteCaseDefQuery = DatabaseSchema.responseMasterFormId + " = " + survey_id
                    + " AND " + DatabaseSchema.responseMasterProposerId + " = " + quote(proposerId) + " "
                    + " AND " + DatabaseSchema.responseMasterFieldId + " = " + fieldId;
            resHeadDelete = DatabaseHelper.deleteRows(DatabaseSchema.responseMasterTable, deleteCaseDefQuery);
        } catch (Exception ex) {
            resHeadDelete = 0;
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+": deleteFieldInResponseMaster", null, "Error");
        }
        if (resHeadDelete > 0) {
            ErrorLogger.reportMessage(": deleteFieldInResponseMaster" + EvidensApplication.getContext().getString(R.string.delete_successful), logTag);
            EvidensApplication.appConfig.logEvent(null, InspectionDao.class
                    .getSimpleName() + ": deleteFieldInResponseMaster", EvidensApplication.getContext().getString(R.string.delete_successful), "Debug");
        } else {
            ErrorLogger.reportMessage(": deleteFieldInResponseMaster" + EvidensApplication.getContext().getString(R.string.delete_unsuccessful), logTag);
            EvidensApplication.appConfig.logEvent(null, InspectionDao.class
                    .getSimpleName() + ": deleteFieldInResponseMaster", EvidensApplication.getContext().getString(R.string.delete_unsuccessful), "Error");
        }
    }

    /**
     * Only header fields ('true' in the is-header column) of the given type in the currently
     * selected survey are returned. Returns null if the query throws.
     */
    public List<Device> getHeaderFieldByType(String type) {
        List<Device> headerField = null;
        String query = "SELECT * FROM " + DatabaseSchema.fieldMasterTable + " WHERE " +
                DatabaseSchema.fieldMasterType + " = " + quote(type) + " " + " AND " +
                DatabaseSchema.fieldMasterIsHeader + " = " + "'true' " + " AND " + DatabaseSchema.fieldMasterFormId + " = " + getSurveyId();

        try {
            headerField = DeviceMapper.readDevices(DatabaseHelper.rawQuery(query));
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+": getHeaderFieldByType", null, "Error");
        }

        return headerField;
    }

    /**
     * sqlEscapeString wraps the text in single quotes and doubles any quote inside it, so O'Neil
     * becomes 'O''Neil'. String.valueOf turns a null argument into the text "null", so null
     * matches the literal string 'null', not SQL NULL.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

}
