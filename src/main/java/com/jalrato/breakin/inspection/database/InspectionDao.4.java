package com.jalrato.breakin.inspection.database;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import app.database.DatabaseHelper;
import app.db.mapper.AddonCursorMapper;
import app.db.mapper.AddonSecondaryCursorMapper;
import app.db.mapper.AltKeyReader;
import app.db.mapper.DeviceTagMapper;
import app.db.mapper.DetailRowMapper;
import app.db.mapper.DiscountCursorMapper;
import app.db.mapper.FactorCursorMapper;
import app.db.mapper.ItemListMapper;
import app.db.mapper.LinkMapper;
import app.db.mapper.NoteTagMapper;
import app.db.mapper.ProfileMapper;
import app.db.mapper.SampleMapper;
import app.db.mapper.SettingsRowMapper;
import app.core.db.mapper.SurveyMapper;
import app.db.mapper.TagMapper;
import app.model.CaseItem;
import app.model.Cell;
import app.model.ChoiceRecord;
import app.model.FieldData;
import app.model.FieldSection;
import app.core.db.model.HeaderRecordPlaceholder;
import app.model.Investigator;
import app.model.SectionHeader;
import app.core.db.model.Survey;
import java.util.List;

/**
 * Data access for the inspection tables. Every method builds its SQL, runs it through
 * DatabaseHelper, and catches any exception. The exception is sent to ErrorLogger and the app log,
 * and the method then returns null or false instead of throwing. Callers must therefore treat null
 * as "query failed".
 */
public class InspectionDao {

    private String logTag = InspectionDao.class.getSimpleName();

    /*
     *   Field-section map table operations
     */

    public List<FieldSection> getSectionIdUsingFieldId(int fieldId) {

        List<FieldSection> fieldSections = null;

        // The integer id is placed directly into the SQL. Only the typed int is used, so no
        // quoting is needed.
        String query = "SELECT * FROM " + DatabaseSchema.fieldSectionMapTable + " WHERE " + DatabaseSchema.fieldSectionFieldId + " = " + fieldId;

        try {

            fieldSections = SampleMapper.readSamples(DatabaseHelper.rawQuery(query));

        } catch (Exception exception) {

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + " : getSectionIdUsingFieldId", null, "Error");
        }


        return fieldSections;
    }


    /*
     *   Make model table operations
     */

    public List<FieldData> getDataForRelatedFieldPlaceholder(int fieldId) {

        List<FieldData> fieldData = null;

        // Only the id and category description columns are selected, so the mapper can read no
        // other field.
        String query = "SELECT " + DatabaseSchema.makeModelDataId + "," + DatabaseSchema.makeModelCategoryDescription + " FROM " + DatabaseSchema.makeModelDataTable + " WHERE " + DatabaseSchema.makeModelDataId + " = " + fieldId;

        try {

            fieldData = DeviceTagMapper.readDeviceTags(DatabaseHelper.rawQuery(query));

        } catch (Exception exception) {

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": getDataForFieldID", null, "Error");
        }


        return fieldData;


    }


    /*
     *   Fetches the field data of a field only where it is active
     */

    public List<FieldData> getTrueFieldsForFieldId(int fieldId) {

        List<FieldData> fieldData = null;

        // The active flag in this table is compared as the text 'true'. The survey table uses 1
        // instead, so each literal must follow how its own table stores the flag.
        String query = "SELECT " + DatabaseSchema.makeModelDataId + "," + DatabaseSchema.makeModelModelName + " FROM " + DatabaseSchema.makeModelDataTable + " WHERE " + DatabaseSchema.makeModelDataId + " = " + fieldId + " AND " + DatabaseSchema.makeModelIsActive + " = 'true'";

        try {

            fieldData = AltKeyReader.readAltKeys(DatabaseHelper.rawQuery(query));

        } catch (Exception exception) {

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": getDataForFieldID", null, "Error");
        }


        return fieldData;

    }


    public List<FieldData> getFieldIdsWithR3Values(int fieldId) {

        List<FieldData> fieldData = null;

        // Unlike the two methods above, this one does not filter on the active flag, so inactive
        // rows are included.
        String query = "SELECT " + DatabaseSchema.makeModelDataId + "," + DatabaseSchema.makeModelFuelType + " FROM " + DatabaseSchema.makeModelDataTable + " WHERE " + DatabaseSchema.makeModelDataId + " = " + fieldId;

        try {

            fieldData = LinkMapper.readLinks(DatabaseHelper.rawQuery(query));

        } catch (Exception exception) {

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": getDataForFieldID", null, "Error");

        }



        return fieldData;

    }


    public List<FieldData> getMarkedFieldsForFieldId(int fieldId) {

        List<FieldData> fieldData = null;

        String query = "SELECT " + DatabaseSchema.makeModelDataId + "," + DatabaseSchema.makeModelVariant + " FROM " + DatabaseSchema.makeModelDataTable + " WHERE " + DatabaseSchema.makeModelDataId + " = " + fieldId + " AND " + DatabaseSchema.makeModelIsActive + " = 'true'";

        try {

            fieldData = NoteTagMapper.readNoteTags(DatabaseHelper.rawQuery(query));

        } catch (Exception exception) {

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": getDataForFieldID", null, "Error");

        }


        return fieldData;

    }


    /*
     *   Fetches the active entries of a class, one per distinct sub class
     */

    public List<FieldData> getGroupedFieldData(int category) {

        List<FieldData> fieldData = null;

        // Grouping by subclass code and description gives one row per distinct pair. In SQLite the
        // data id shown is taken from one arbitrary row of each group, so it is not stable across
        // inserts.
        String query = "SELECT " + DatabaseSchema.makeModelDataId + "," + DatabaseSchema.makeModelSubclassDescription + " FROM " + DatabaseSchema.makeModelDataTable + " WHERE " + DatabaseSchema.makeModelClassCode + " = " + category + " AND " + DatabaseSchema.makeModelIsActive + " = 'true' GROUP BY " + DatabaseSchema.makeModelSubclassCode + "," + DatabaseSchema.makeModelSubclassDescription;

        try {

            fieldData = AddonSecondaryCursorMapper.fromCursor(DatabaseHelper.rawQuery(query));

        } catch (Exception exception) {

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": getDataForFieldID", null, "Error");

        }
        return fieldData;

    }


    /*
     *   Case response table operations
     */

    public List<CaseItem> getCaseResponseDetails(String caseTabIdRefNo) {

        List<CaseItem> caseResponseData = null;

        // The LEFT JOIN keeps the case master row even when it has no responses. GROUP BY on the
        // response reference then collapses everything to one row per case. With no responses the
        // group key is NULL, and a single row still comes back.
        String query = "SELECT * FROM " + DatabaseSchema.caseMasterTable + " tblCaseMaster " +
                " LEFT JOIN " + DatabaseSchema.caseResponseSnakeTable + " tblCaseResp  " +
                "ON tblCaseMaster." + DatabaseSchema.caseMasterTabIdReferenceNo + " = tblCaseResp." + DatabaseSchema.caseResponseCaseTabIdReferenceNo +
                " WHERE tblCaseMaster." + DatabaseSchema.caseMasterTabIdReferenceNo + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(caseTabIdRefNo)) + " " +
                " GROUP BY tblCaseResp." + DatabaseSchema.caseResponseCaseTabIdReferenceNo;


        try {
            caseResponseData = SettingsRowMapper.fromCursor(DatabaseHelper.rawQuery(query));

        } catch (Exception exception) {

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": getCasesResponseDetails", null, "Error");
        }


        return caseResponseData;
    }


    /**
     * Sets the web reference number of the case with the given tab reference number.
     *
     * @param tabIdRefNo
     * @param webRefNo
     * @return true if a row was updated
     */

    public boolean updateWebReferenceByCaseId(String tabIdRefNo, String webRefNo) {



        ContentValues updateValue = new ContentValues();

        updateValue.put(DatabaseSchema.caseMasterWebReferenceNo, webRefNo);

        // sqlEscapeString quotes the value and doubles inner quotes, for example O'Neil becomes
        // 'O''Neil'. A null tabIdRefNo matches the text 'null'.
        String selection = DatabaseSchema.caseMasterTabIdReferenceNo + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(tabIdRefNo)) + " ";

        int flag = 0;

        try {
            flag = DatabaseHelper.updateRows(DatabaseSchema.caseMasterTable, selection, updateValue);
        } catch (Exception exception) {

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": updateWebReferenceByCaseID", null, "Error");
        }

        // flag stays 0 when updateRows throws, so an exception and "no row matched" both return
        // false.
        if (flag > 0) {

            ErrorLogger.reportMessage(": updateWebReferenceByCaseID" + EvidensApplication.getContext().getString(R.string.update_successful)
                    , logTag);

            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": updateWebReferenceByCaseID", EvidensApplication.getContext().getString(R.string.update_successful), "Debug");

            return true;
        } else {

            ErrorLogger.reportMessage(": updateWebReferenceByCaseID" + EvidensApplication.getContext().getString(R.string.update_unsuccessful)
                    , logTag);

            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": updateWebReferenceByCaseID", EvidensApplication.getContext().getString(R.string.update_unsuccessful), "Error");

            return false;
        }
    }

    /**
     * Sets the web reference number of the rows of the given table with the given tab reference number.
     *
     * @param tableName
     * @param tabReferenceNo
     * @param webReferenceNo
     * @return true if the update ran without an exception, whether or not a row was changed
     */

    public boolean updateWebRefNoUsingTabRefNo(String tableName, String tabReferenceNo, String webReferenceNo) {

        ContentValues updateValue = new ContentValues();

        int flag = 0;

        boolean updated = false;

        updateValue.put(DatabaseSchema.caseMasterWebReferenceNo, webReferenceNo);

        String selection;

        // The column names come from the case master schema even though tableName is chosen by the
        // caller. Any table passed in must have columns with those exact names.
        selection = DatabaseSchema.caseMasterTabIdReferenceNo + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(tabReferenceNo)) + " ";

        try {
            // Success here means only that updateRows returned without throwing. Zero matching
            // rows still leads to updated = true, so callers cannot tell "no such row" from
            // "updated".
            flag = DatabaseHelper.updateRows(tableName, selection, updateValue);

            if (flag > 0) {

                ErrorLogger.reportMessage(": updateWebRefNoUsingTabRefNo" + EvidensApplication.getContext().getString(R.string.delete_successful)
                        , logTag);

                EvidensApplication.appConfig.log(null, getClass().getSimpleName() + ": updateWebRefNoUsingTabRefNo", EvidensApplication.getContext().getString(R.string.delete_successful), "Debug");

            } else {

                ErrorLogger.reportMessage(": updateWebRefNoUsingTabRefNo" + EvidensApplication.getContext().getString(R.string.delete_unsuccessful)
                        , logTag);

                EvidensApplication.appConfig.log(null, getClass().getSimpleName() + ": updateWebRefNoUsingTabRefNo", EvidensApplication.getContext().getString(R.string.delete_unsuccessful), "Error");
            }

            updated = true;
        } catch (Exception exception) {

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": updateWebRefNoUsingTabRefNo", null, "Error");
        }

        if (flag > 0) {

            ErrorLogger.reportMessage(": updateWebRefNoUsingTabRefNo" + EvidensApplication.getContext().getString(R.string.delete_successful)
                    , logTag);

            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": updateWebRefNoUsingTabRefNo", EvidensApplication.getContext().getString(R.string.delete_successful), "Debug");

        } else {

            ErrorLogger.reportMessage(": updateWebRefNoUsingTabRefNo" + EvidensApplication.getContext().getString(R.string.delete_unsuccessful)
                    , logTag);

            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": updateWebRefNoUsingTabRefNo", EvidensApplication.getContext().getString(R.string.delete_unsuccessful), "Error");
        }

        return updated;

    }

    /*
     *   Table-field attribute table operations
     */

    public List<Cell> getRowIndexFromTableFieldAttribute(int tableFieldId, int rowIndex) {

        List<Cell> tableFieldAttribute = null;

        // Both the table field id and the row index must match exactly. An index with no rows
        // gives whatever the mapper returns for an empty cursor.
        String query = "SELECT * FROM " + DatabaseSchema.tableFieldAttributeTable + " WHERE " + DatabaseSchema.tableFieldAttributeTableFieldId + " = " + tableFieldId + " AND " + DatabaseSchema.tableFieldAttributeRowIndex + " = " + rowIndex;


        try {

            tableFieldAttribute = ProfileMapper.readProfiles(DatabaseHelper.rawQuery(query));

        } catch (Exception exception) {

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": getRowIndexFromTableFieldAttribute", null, "Error");
        }

        return tableFieldAttribute;
    }

    public List<Cell> getColumnIndexFromTableFieldAttribute(int tableFieldId, int columnIndex) {

        List<Cell> tableFieldAttribute = null;

        // Both the table field id and the column index must match exactly.
        String query = "SELECT * FROM " + DatabaseSchema.tableFieldAttributeTable + " WHERE " + DatabaseSchema.tableFieldAttributeTableFieldId + " = " + tableFieldId + " AND " + DatabaseSchema.tableFieldAttributeColumnIndex + " = " + columnIndex;

        try {
            tableFieldAttribute = ProfileMapper.readProfiles(DatabaseHelper.rawQuery(query));

        } catch (Exception exception) {

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": getColumnIndexFromTableFieldAttribute", null, "Error");
        }

        return tableFieldAttribute;
    }


    /*
     *   Survey table operations
     */

    public List<Survey> getAllSurveys(int typeId) {

        List<Survey> surveys = null;

        try {

            // Only surveys of this type whose active column equals 1 are returned.
            surveys = SurveyMapper.readSurveys(DatabaseHelper.rawQuery("SELECT * FROM " + DatabaseSchema.surveyMasterTable + " WHERE " + DatabaseSchema.surveyTypeId + " = " + typeId + " AND " + DatabaseSchema.surveyIsActive + " = 1"));

        } catch (Exception exception) {

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + " : getAllSurveys", null, "Error");
        }

        return surveys;
    }


    /*
     *   Section master table operations
     */

    public List<ChoiceRecord> getSectionsForFormIdAndType(int fielID, String type) {

        List<ChoiceRecord> sectionList = null;

        // Only top-level sections are returned: the sub flag must be 0 and the header flag
        // 'false'. The type is matched exactly as a quoted string, and results are in ascending
        // sort order.
        String query = "SELECT * FROM " + DatabaseSchema.sectionMasterTable + " WHERE " + DatabaseSchema.sectionMasterFormId + " = " + fielID + " AND " + DatabaseSchema.sectionMasterIsSub + " = 0 AND " + DatabaseSchema.sectionIsHeader + " = 'false' " + " AND " + DatabaseSchema.sectionMasterType + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(type)) + " " + " ORDER BY " + DatabaseSchema.sectionSort + " ASC ";

        try {

            sectionList = DiscountCursorMapper.fromCursor(DatabaseHelper.rawQuery(query));

        } catch (Exception exception) {

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": getSectionForFormId", null, "Error");
        }


        return sectionList;
    }

    public List<ChoiceRecord> getSimpleSectionsForFormId(int fielID) {

        List<ChoiceRecord> sectionList = null;

        // Same filter as getSectionsForFormIdAndType with the type fixed to 'Simple'.
        String query = "SELECT * FROM " + DatabaseSchema.sectionMasterTable + " WHERE " + DatabaseSchema.sectionMasterFormId + " = " + fielID + " AND " + DatabaseSchema.sectionMasterIsSub + " = 0 AND " + DatabaseSchema.sectionIsHeader + " = 'false' " + " AND " + DatabaseSchema.sectionMasterType + " = 'Simple' " + " ORDER BY " + DatabaseSchema.sectionSort + " ASC ";

        try {

            sectionList = DiscountCursorMapper.fromCursor(DatabaseHelper.rawQuery(query));

        } catch (Exception exception) {

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": getSectionForFormId", null, "Error");
        }


        return sectionList;
    }


    /*
     *   Investigator table operations: updates the investigator if the code exists, inserts it otherwise
     */

    public boolean addInvestigator(ContentValues contentValues) {

        boolean returnBool = false;

        long flag;

        // The investigator code is the key for the upsert below. A null code becomes the text
        // "null" through String.valueOf, so it matches only rows whose code is literally 'null'.
        String agentUrID = contentValues.getAsString(DatabaseSchema.investigatorCode);

        String query = "SELECT * FROM " + DatabaseSchema.investigatorAttribute + " WHERE " + DatabaseSchema.investigatorCode + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(agentUrID)) + " ";

        List<Investigator> investigators = null;

        try {

            investigators = DetailRowMapper.fromCursor(DatabaseHelper.rawQuery(query));

        } catch (Exception exception) {

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": addInvestigator", null, "Error");

        }


        // If the lookup threw, investigators stays null, nothing is written, and false is
        // returned. A non-null empty list means the code is absent, so the values are inserted.
        if (null != investigators) {

            if (investigators.size() > 0) {

                int update_flag = 0;

                try {

                    String whereClause = DatabaseSchema.investigatorCode + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(agentUrID)) + " ";

                    // The same full ContentValues, code included, overwrites every row with this
                    // code. True is returned only when at least one row changed.
                    update_flag = DatabaseHelper.updateRows(DatabaseSchema.investigatorAttribute, whereClause, contentValues);

                } catch (Exception exception) {

                    ErrorLogger.reportException(exception, logTag);

                    EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": addInvestigator", null, "Error");

                }

                if (update_flag > 0) {

                    returnBool = true;

                    ErrorLogger.reportMessage(": addInvestigator" + EvidensApplication.getContext().getString(R.string.update_successful)
                            , logTag);

                    EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": addInvestigator", EvidensApplication.getContext().getString(R.string.update_successful), "Debug");

                } else {

                    ErrorLogger.reportMessage(": addInvestigator" + EvidensApplication.getContext().getString(R.string.update_unsuccessful)
                            , logTag);

                    EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": addInvestigator", EvidensApplication.getContext().getString(R.string.update_unsuccessful), "Error");

                }


            } else {

                try {

                    // insertRow's result is treated as a row id: a value above 0 is success. A
                    // thrown exception is forced to 0, so it reports failure.
                    flag = DatabaseHelper.insertRow(DatabaseSchema.investigatorAttribute, contentValues);

                } catch (Exception exception) {

                    flag = 0;

                    ErrorLogger.reportException(exception, logTag);

                    EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": addInvestigator", null, "Error");
                }

                if (flag > 0) {

                    returnBool = true;

                    ErrorLogger.reportMessage(": addInvestigator" + EvidensApplication.getContext().getString(R.string.insert_successful)
                            , logTag);

                    EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": addInvestigator", EvidensApplication.getContext().getString(R.string.insert_successful), "Debug");

                } else {

                    ErrorLogger.reportMessage(": addInvestigator" + EvidensApplication.getContext().getString(R.string.insert_unsuccessful)
                            , logTag);

                    EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": addInvestigator", EvidensApplication.getContext().getString(R.string.insert_unsuccessful), "Error");

                }
            }
        }

        return returnBool;
    }


    /*
     *   Sub section table operations
     */

    public List<HeaderRecordPlaceholder> getSubSectionMappingBySectionId(int sectionId) {


        // Subsections come back in ascending sort id order, so the list order is the display
        // order.
        String query = "SELECT * FROM " + DatabaseSchema.sectionSubsectionMapTable + " WHERE " + DatabaseSchema.sectionSubsectionMapParentSecId + " = " + sectionId + " ORDER BY " + DatabaseSchema.sectionSubsectionMapSortId + " ASC ";

        List<HeaderRecordPlaceholder> subSection = null;

        try {

            subSection = FactorCursorMapper.fromCursor(DatabaseHelper.rawQuery(query));

        } catch (Exception exception) {

            // Keeps the result null on failure so callers can tell it apart from a list with no
            // rows.
            subSection = null;

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": getSubSectionMappingBySectionId", null, "Error");
        }

        return subSection;

    }

    public List<HeaderRecordPlaceholder> getSubSectionData(String tableCaseParameter, int sectionId) {

        List<HeaderRecordPlaceholder> subSection = null;

        String parentSectionIdString = DatabaseSchema.sectionSubsectionMapParentSecId + " = " + sectionId;

        // tableCaseParameter goes into the SQL as-is, unquoted. The table must have the
        // parent-section column named as in the section-subsection map.
        String query = "SELECT * FROM " + tableCaseParameter + " WHERE " + parentSectionIdString;

        try {

            subSection = FactorCursorMapper.fromCursor(DatabaseHelper.rawQuery(query));

        } catch (Exception exception) {

            subSection = null;

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": getSubSectionData", null, "Error");
        }

        return subSection;

    }


    /*
     *   Section table operations
     */

    public List<ChoiceRecord> getSectionUsingSectionId(int sectionId) {

        // Selects by section id regardless of its sub or header flags.
        String query = "SELECT * FROM " + DatabaseSchema.sectionMasterTable + " WHERE " + DatabaseSchema.sectionMasterId + " = " + sectionId + " ORDER BY " + DatabaseSchema.sectionSort + " ASC ";

        List<ChoiceRecord> section = null;

        try {

            section = DiscountCursorMapper.fromCursor(DatabaseHelper.rawQuery(query));

        } catch (Exception exception) {

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": getSectionUsingSectionId", null, "Error");
        }

        return section;
    }

    public List<SectionHeader> getSectionHeader(String rowSection) {


        List<SectionHeader> headers = null;

        // The form id comes from getSurveyId() at call time, so headers follow whatever survey
        // that returns. Only rows flagged 'true' as headers are included, ordered by sort.
        String query = "SELECT * FROM " + DatabaseSchema.sectionMasterTable + " WHERE " + DatabaseSchema.sectionIsHeader + " = 'true' " + " AND " + DatabaseSchema.sectionMasterFormId + " = " + getSurveyId() + " AND " + DatabaseSchema.sectionMasterType + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(rowSection)) + " " + " ORDER BY " + DatabaseSchema.sectionSort + " ASC ";

        try {

            headers = ItemListMapper.fromCursor(DatabaseHelper.rawQuery(query));

        } catch (Exception exception) {

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": getSectionHeader", null, "Error");
        }

        return headers;
    }

    public List<FieldData> getFieldValuePairs(int dataId) {

        List<FieldData> field = null;

        // Selects only the id and body type description for this data id, with no active filter.
        String query = "SELECT " + DatabaseSchema.makeModelDataId + "," + DatabaseSchema.makeModelBodyTypeDesc + " FROM " + DatabaseSchema.makeModelDataTable + " WHERE " + DatabaseSchema.makeModelDataId + " = " + dataId;

        try {

            field = AddonCursorMapper.fromCursor(DatabaseHelper.rawQuery(query));

        } catch (Exception exception) {

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": getDataForFieldID", null, "Error");
        }

        return field;

    }


    public List<FieldData> getFieldsForSectionOrdered(int fieldId) {


        List<FieldData> fieldData = null;

        // Rows whose action-taken column is 3 are left out, and results are ordered by codes
        // ascending.
        String query = "SELECT * FROM " + DatabaseSchema.fieldDataMasterTable + " WHERE " + DatabaseSchema.fieldDataFieldId + " = " + fieldId + " AND " + DatabaseSchema.caseActionTaken + "<>3 ORDER BY " + DatabaseSchema.fieldDataCodes + " ASC ";

        try {

            fieldData = TagMapper.readTags(DatabaseHelper.rawQuery(query));


        } catch (Exception exception) {

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": getDataForFieldID", null, "Error");
        }


        return fieldData;


    }

    public List<FieldData> getActiveFieldsForSection(int fieldId) {


        List<FieldData> fieldData = null;

        // Runs the same query as getFieldsForSectionOrdered: rows with action-taken 3 are excluded
        // and results are ordered by codes.
        String query = "SELECT * FROM " + DatabaseSchema.fieldDataMasterTable + " WHERE " + DatabaseSchema.fieldDataFieldId + " = " + fieldId + " AND " + DatabaseSchema.caseActionTaken + "<>3 ORDER BY " + DatabaseSchema.fieldDataCodes + " ASC ";

        try {

            fieldData = TagMapper.readTags(DatabaseHelper.rawQuery(query));


        } catch (Exception exception) {

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": getDataForFieldID", null, "Error");
        }


        return fieldData;


    }

}
