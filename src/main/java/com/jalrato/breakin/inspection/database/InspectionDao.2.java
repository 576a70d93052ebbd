package com.jalrato.breakin.inspection.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.database.DatabaseHelper;
import app.db.mapper.FlagRowMapper;
import app.db.mapper.ItemReader;
import app.db.mapper.PremiumCursorMapper;
import app.db.mapper.RateCursorMapper;
import app.db.mapper.RecordMapper;
import app.db.mapper.ScoreRowMapper;
import app.db.mapper.SummaryCursorMapper;
import app.db.mapper.TagMapper;
import app.db.mapper.TaxCursorMapper;
import app.db.mapper.VehicleCursorMapper;
import app.model.CascadeFieldValue;
import app.model.CellPosition;
import app.model.FieldData;
import app.model.FieldDetail;
import app.model.FieldRecord;
import app.model.FormField;
import app.model.HeaderFieldSection;
import app.model.ImageData;
import app.model.ItemModel;
import app.model.MeasureValue;

import java.util.List;

// Database queries for cases, surveys, form fields and images.
public class InspectionDao {

    /**
     * Failures are logged and swallowed. List getters return null when the query throws, so
     * callers must handle null as well as an empty list.
     */
    private String TAG = InspectionDao.class.getSimpleName();



    /**
     * Upsert driven by the caller. The query decides whether rows exist, and whereClause picks
     * which rows get updated. The two are not checked against each other.
     */
    public void insertIntoTable(String tableName, ContentValues contentValues,
                                String whereClause, String query) {
        long result = 0;
        try {
            Boolean connected = DatabaseHelper.hasRows(query);
            if (connected) {
                int row = DatabaseHelper.updateRows(tableName, whereClause, contentValues);
                result = row;
            } else {
                result = DatabaseHelper.insertRow(tableName, contentValues);
            }

        } catch (Exception ex) {
            ErrorLogger.reportException(ex, TAG);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + ": insertIntoTable",
                    null, "Error");
        }
        // An update that matched no rows and an exception both leave result at 0. Both are logged
        // as unsuccessful.
        if (result > 0) {
            ErrorLogger.reportMessage(": insertIntoTable" + EvidensApplication.getContext().getString(R.string.insert_successful), TAG);
            EvidensApplication.appConfig.logEvent(null,
                    InspectionDao.class.getSimpleName() + ": insertIntoTable",
                    EvidensApplication.getContext().getString(R.string.insert_successful), "Debug");
        } else {
            ErrorLogger.reportMessage(": insertIntoTable" + EvidensApplication.getContext().getString(R.string.insert_unsuccessful), TAG);
            EvidensApplication.appConfig.logEvent(null,
                    InspectionDao.class.getSimpleName() + ": insertIntoTable",
                    EvidensApplication.getContext().getString(R.string.insert_unsuccessful), "Error");
        }
    }


    /**
     * Differs from getDistinctValues only by skipping rows whose action-taken value is 3.
     */
    public List<CellPosition> getActiveDistinctValues(int fieldId) {

        List<CellPosition> cascadedFldIdList = null;
        String query = " SELECT  DISTINCT(" + DatabaseSchema.cascadingFieldMapCascadedFieldId + ")  " +
                " FROM " + DatabaseSchema.cascadingFieldMapTable +
                " WHERE " + DatabaseSchema.cascadingFieldMapParentFieldId + " = " + fieldId + " " +
                " AND " + DatabaseSchema.responseActionTaken + "<>3 " +
                " ORDER BY " + DatabaseSchema.cascadingFieldMapParentValueId + " ASC ";

        try {
            Cursor opsNoCursor = DatabaseHelper.rawQuery(query);
            cascadedFldIdList = SummaryCursorMapper.fromCursor(opsNoCursor);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cascadedFldIdList;

    }


    /**
     * Returns the largest flags value among response master rows for the field, or 0 when none
     * qualify. For flags 2, 5 and 3 the result is 5. When there are no rows, or the query throws,
     * the result is 0.
     */
    public int getMaxListIdForSection(int fieldId) {

        // This is a sentinel below any expected flag. Values at or under -999 never replace it and
        // end up reported as 0. A value like -1 is returned unchanged.
        int listId = -999;

        List<FormField> formFieldList = null;
        String query = "SELECT * FROM " + DatabaseSchema.responseMasterTable + " WHERE " + DatabaseSchema.responseMasterFieldId + " = " + fieldId;
        try {
            Cursor cursor = DatabaseHelper.rawQuery(query);
            formFieldList = PremiumCursorMapper.fromCursor(cursor);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, TAG);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + ": getMaxListIdforSection",
                    null, "Error");
        }

        if (formFieldList != null && formFieldList.size() > 0) {
            for (FormField item : formFieldList) {
                if (item.getFlags() > listId) {
                    listId = item.getFlags();
                }
            }
        }

        return (listId == -999) ? 0 : listId;
    }

    /**
     * Inserts the mapping only when no row matches the proposer, field and count. The lookup uses
     * the parameters, but the row is inserted from contentValues as given, so the two must
     * describe the same mapping. Returns true if a row already existed or the insert produced a
     * positive id.
     */
    public boolean ensureFieldImageMapping(String proposerId, int fieldId, int listId, ContentValues contentValues) {
        boolean result = true;
        List<ImageData> imageDataList = null;
        String query = "SELECT * FROM " + DatabaseSchema.fieldImageNameMapTable +
                " WHERE " + DatabaseSchema.fieldImageProposerId + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(proposerId)) + "  AND " +
                DatabaseSchema.fieldImageFieldId + " = " + fieldId + " AND " +
                DatabaseSchema.fieldImageCount + " = " + listId;

        long dataPkId = 0;
        try {
            Cursor cursor = DatabaseHelper.rawQuery(query);
            imageDataList = RecordMapper.readRecords(cursor);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, TAG);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + " : isCaseDetailsExistInFieldImageNameMapTable",
                    null, "Error");
        }

        // A failed lookup leaves the list null and is handled like "not found". In that case an
        // insert is attempted.
        if (imageDataList == null || imageDataList.size() <= 0) {
            try {
                dataPkId = DatabaseHelper.insertRow(DatabaseSchema.fieldImageNameMapTable, contentValues);
            } catch (Exception ex) {
                ErrorLogger.reportException(ex, TAG);
                EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex),
                        InspectionDao.class.getSimpleName() + " : isCaseDetailsExistInFieldImageNameMapTable",
                        null, "Error");
            }
            if (dataPkId > 0) {
                result = true;
            } else {
                result = false;
                ErrorLogger.reportMessage(": isCaseDetailsExistInFieldImageNameMapTable" + "No Data Inserted", TAG);
                EvidensApplication.appConfig.logEvent(null,
                        InspectionDao.class.getSimpleName() + " : isCaseDetailsExistInFieldImageNameMapTable",
                        "No Data Inserted", "Error");
            }
        }
        return result;
    }


    /**
     * Includes rows of every action-taken value. Use getActiveDistinctValues to skip value 3.
     */
    public List<CellPosition> getDistinctValues(int fieldId) {

        List<CellPosition> cascadedFldIdList = null;
        String query = " SELECT  DISTINCT(" + DatabaseSchema.cascadingFieldMapCascadedFieldId + ")  " +
                " FROM " + DatabaseSchema.cascadingFieldMapTable +
                " WHERE " + DatabaseSchema.cascadingFieldMapParentFieldId + " = " + fieldId + " " +
                " ORDER BY " + DatabaseSchema.cascadingFieldMapParentValueId + " ASC ";

        try {
            Cursor opsNoCursor = DatabaseHelper.rawQuery(query);
            cascadedFldIdList = SummaryCursorMapper.fromCursor(opsNoCursor);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cascadedFldIdList;

    }


    /**
     * A null proposer id is matched as the text "null", not as SQL NULL.
     */
    public List<ImageData> getMediaAssociatedToField(int fieldId, String proposerId) {
        List<ImageData> imageDataList = null;
        String query = "SELECT * FROM " + DatabaseSchema.fieldImageNameMapTable + " WHERE " +
                DatabaseSchema.fieldImageFieldId + " = " + fieldId + " AND " + DatabaseSchema.fieldImageProposerId + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(proposerId)) + " ";
        try {
            Cursor cursor = DatabaseHelper.rawQuery(query);
            imageDataList = RecordMapper.readRecords(cursor);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, TAG);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + ": getMediaAssociatedToFieldId",
                    null, "Error");
        }
        return imageDataList;

    }

    /**
     * A null proposer id returns false without querying.
     */
    public boolean responseMasterExists(String proposerId) {
        List<FormField> caseMasterList = null;
        if (proposerId != null) {
            String query = "SELECT * FROM " + DatabaseSchema.responseMasterTable + " WHERE " +
                    DatabaseSchema.responseMasterProposerId + " = " + DatabaseUtils.sqlEscapeString(proposerId) + " ";
            try {
                Cursor cursor = DatabaseHelper.rawQuery(query);
                caseMasterList = PremiumCursorMapper.fromCursor(cursor);
            } catch (Exception ex) {
                ErrorLogger.reportException(ex, TAG);
                EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex),
                        InspectionDao.class.getSimpleName() + " : isCaseDetailsExistInResponseMaster",
                        null, "Error");
            }
        }
        // Both a failed query and an empty result give false.
        return caseMasterList != null && caseMasterList.size() > 0;

    }

    public List<CascadeFieldValue> getCascadeFieldValues(int fieldId) {
        List<CascadeFieldValue> valueMappingList = null;

        try {
            String query = "SELECT * FROM " + DatabaseSchema.cascadingFieldValueMapTable + " tblCascadFldValue  " +
                    "LEFT JOIN " + DatabaseSchema.fieldDataMasterTable + " tblFldData " +
                    " ON tblCascadFldValue." + DatabaseSchema.cascadingFieldValueMapCascadedValueId +
                    " = tblFldData." + DatabaseSchema.fieldDataMasterId +
                    " WHERE tblCascadFldValue." + DatabaseSchema.cascadingFieldValueMapCascadedFieldMapId + " = " + fieldId +
                    " AND tblCascadFldValue." + DatabaseSchema.masterActionTaken + "<>3 " +
                    " ORDER BY tblFldData." + DatabaseSchema.fieldDataOptionValues + " ASC ";
            Cursor acceptedCursor = DatabaseHelper.rawQuery(query);
            valueMappingList = ScoreRowMapper.fromCursor(acceptedCursor);

            // This field's list leaves out its first value
            if (fieldId == 23898) {
                // An empty result makes this throw. The exception is caught and logged, and the
                // empty list is still returned.
                valueMappingList.remove(0);
            }

        } catch (Exception ex) {
            ErrorLogger.reportException(ex, TAG);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + " : getAllSurveys",
                    null, "Error");
        }
        return valueMappingList;
    }

    /**
     * fieldIds is placed into the IN list as raw text, so it must be a comma-separated list of
     * numbers such as "12,15".
     */
    public List<ImageData> getMediaAssociatedToFieldIds(String fieldIds, String proposerId) {
        List<ImageData> imageDataList = null;
        String query = "SELECT * FROM " + DatabaseSchema.fieldImageNameMapTable + " WHERE " +
                DatabaseSchema.fieldImageFieldId + " IN (" + fieldIds + ")  " +
                " AND " + DatabaseSchema.fieldImageProposerId + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(proposerId)) + " ";
        try {
            Cursor cursor = DatabaseHelper.rawQuery(query);
            imageDataList = RecordMapper.readRecords(cursor);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, TAG);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + ": getMediaAssociatedToFieldId",
                    null, "Error");
        }
        return imageDataList;

    }

    /**
     * Sorts a case, looked up by web reference, into one of five states. "NotExist" means no case
     * row, or the first lookup threw. "UnderInvestigation" means a case row exists but none has
     * status 4, 5 or 6. "Inappropriate" means such a row exists but has no code or no matching
     * field record. "PartiallyExist" means field records exist but no response master rows.
     * "Exist" means both exist.
     */
    public String getCaseExistStatus(String proposalNumber) {
        String result = "NotExist";
        List<FieldDetail> caseMasterList = null;
        String query = "SELECT * FROM " + DatabaseSchema.caseMasterTable + " WHERE " +
                DatabaseSchema.caseMasterWebReferenceNo + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(proposalNumber)) + " ";
        try {
            Cursor cursor = DatabaseHelper.rawQuery(query);
            caseMasterList = TaxCursorMapper.fromCursor(cursor);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, TAG);
            EvidensApplication.appConfig.logEvent(ex.getMessage(),
                    InspectionDao.class.getSimpleName() + ": isCaseExistInDatabase",
                    null, "Error");
        }
        if (caseMasterList != null && caseMasterList.size() > 0) {
            List<FieldDetail> caseMasterList1 = null;
            String query1 = "SELECT * FROM " + DatabaseSchema.caseMasterTable + " WHERE " +
                    DatabaseSchema.caseMasterWebReferenceNo + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(proposalNumber)) + "  AND " +
                    DatabaseSchema.caseMasterStatus + " IN (4, 5, 6) ";
            try {
                Cursor cursor1 = DatabaseHelper.rawQuery(query1);
                caseMasterList1 = TaxCursorMapper.fromCursor(cursor1);
            } catch (Exception ex) {
                ErrorLogger.reportException(ex, TAG);
                EvidensApplication.appConfig.logEvent(ex.getMessage(),
                        InspectionDao.class.getSimpleName() + ": isCaseExistInDatabase",
                        null, "Error");
            }

            // This is the default once a case row is found. It holds if the code is empty or no
            // field record matches.
            result = "Inappropriate";
            // If this second query throws, the list stays null. The case then reports
            // "UnderInvestigation", not an error.
            if (caseMasterList1 != null && caseMasterList1.size() > 0) {
                String tabRefId = null;
                // Only the last row's code is kept. With several matching rows, the final one in
                // cursor order decides the lookups below.
                for (FieldDetail item : caseMasterList1) {
                    tabRefId = item.getCode();
                }
                if (tabRefId != null && tabRefId.length() > 0) {
                    List<FieldRecord> fieldRecordList = null;
                    String query2 = "SELECT * FROM " + DatabaseSchema.fieldRecordTable +
                            " WHERE " + DatabaseSchema.fieldRecordReference + " = " + DatabaseUtils.sqlEscapeString(tabRefId) + " ";

                    try {
                        Cursor cursor2 = DatabaseHelper.rawQuery(query2);
                        fieldRecordList = VehicleCursorMapper.fromCursor(cursor2);
                    } catch (Exception ex) {
                        ErrorLogger.reportException(ex, TAG);
                        EvidensApplication.appConfig.logEvent(ex.getMessage(),
                                InspectionDao.class.getSimpleName() + ": isCaseExistInDatabase",
                                null, "Error");
                    }
                    if (fieldRecordList != null && fieldRecordList.size() > 0) {
                        List<FormField> formFieldList = null;
                        // The response master is keyed by the case code, which is passed here as
                        // its proposer id.
                        String query3 = "SELECT * FROM " + DatabaseSchema.responseMasterTable +
                                " WHERE " + DatabaseSchema.responseMasterProposerId + " = " + DatabaseUtils.sqlEscapeString(tabRefId) + " ";
                        try {
                            Cursor cursor3 = DatabaseHelper.rawQuery(query3);
                            formFieldList = PremiumCursorMapper.fromCursor(cursor3);
                        } catch (Exception ex) {
                            ErrorLogger.reportException(ex, TAG);
                            EvidensApplication.appConfig.logEvent(ex.getMessage(),
                                    InspectionDao.class.getSimpleName() + ": isCaseExistInDatabase",
                                    null, "Error");
                        }
                        if (formFieldList != null && formFieldList.size() > 0) {
                            result = "Exist";
                        } else {
                            result = "PartiallyExist";
                        }
                    }
                }
            } else {
                result = "UnderInvestigation";
            }
        }
        return result;
    }

    /**
     * Same query as getCascadeFieldValues without the action-taken filter or the per-field
     * removal.
     */
    public List<CascadeFieldValue> getAllCascadeFieldValues(int fieldId) {
        List<CascadeFieldValue> valueMappingList = null;

        try {
            String query = "SELECT * FROM " + DatabaseSchema.cascadingFieldValueMapTable + " tblCascadFldValue  " +
                    "LEFT JOIN " + DatabaseSchema.fieldDataMasterTable + " tblFldData " +
                    " ON tblCascadFldValue." + DatabaseSchema.cascadingFieldValueMapCascadedValueId +
                    " = tblFldData." + DatabaseSchema.fieldDataMasterId +
                    " WHERE tblCascadFldValue." + DatabaseSchema.cascadingFieldValueMapCascadedFieldMapId + " = " + fieldId +
                    " ORDER BY tblFldData." + DatabaseSchema.fieldDataOptionValues + " ASC ";

            Cursor acceptedCursor = DatabaseHelper.rawQuery(query);
            valueMappingList = ScoreRowMapper.fromCursor(acceptedCursor);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, TAG);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + " : getAllSurveys",
                    null, "Error");
        }
        return valueMappingList;
    }

    /**
     * The inner query removes duplicate id and name pairs. The outer GROUP BY then keeps one row
     * per model name. Which id is kept for a repeated name is left to SQLite, because the id is a
     * bare column in the aggregate.
     */
    public List<ItemModel> getSurveyGroups(int makeCode) {
        List<ItemModel> valueMappingList = null;
        try {
            String query = "SELECT * FROM (SELECT " + DatabaseSchema.makeModelDataId + "," + DatabaseSchema.makeModelModelName +
                    " FROM " + DatabaseSchema.makeModelDataTable + " WHERE " +
                    DatabaseSchema.makeModelMakeCode + " = " + makeCode + " AND " +
                    DatabaseSchema.makeModelIsActive + " = 'true' GROUP BY " +
                    DatabaseSchema.makeModelDataId + "," + DatabaseSchema.makeModelModelName +
                    ") GROUP BY " + DatabaseSchema.makeModelModelName;

            Cursor acceptedCursor = DatabaseHelper.rawQuery(query);
            valueMappingList = ItemReader.readItems(acceptedCursor);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, TAG);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + " : getAllSurveys",
                    null, "Error");
        }
        return valueMappingList;
    }


    /**
     * True when the current investigator has a case in status 6 or 40 for the current survey. Any
     * exception yields false.
     */
    public boolean hasActiveInvestigatorCase() {
        boolean isOpened = false;
        Cursor caseMsterCursor = null;
        try {
            String query = "SELECT * FROM " + DatabaseSchema.caseMasterTable + " WHERE " +
                    DatabaseSchema.caseMasterInvCode + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(getInvestigatorName())) + "  AND " +
                    DatabaseSchema.caseMasterStatus + " IN (6,40)  AND " +
                    DatabaseSchema.caseMasterSurveyId + " = " + getSurveyId();

            caseMsterCursor = DatabaseHelper.rawQuery(query);
            if (caseMsterCursor != null && caseMsterCursor.getCount() > 0) {
                isOpened = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in every path, including when rawQuery or getCount throws.
            if (caseMsterCursor != null) {
                caseMsterCursor.close();
            }
        }
        return isOpened;
    }

    /**
     * Joins header sections on the parent field id. getHeaderSectionMappingsForCascade joins on
     * the cascaded field id instead.
     */
    public List<HeaderFieldSection> getHeaderSectionMappings(int parentFieldId, int parentValueId) {
        List<HeaderFieldSection> sectionList = null;
        try {
            String query = "SELECT * FROM " + DatabaseSchema.cascadingFieldMapTable + " tblCascasdeMap  " +
                    "LEFT JOIN " + DatabaseSchema.headerFieldSectionMapTable + " tblHeaderFldSecMap " +
                    " ON tblCascasdeMap." + DatabaseSchema.cascadingFieldMapParentFieldId +
                    " =  tblHeaderFldSecMap." + DatabaseSchema.headerFieldSectionFieldId +
                    " WHERE tblCascasdeMap." + DatabaseSchema.cascadingFieldMapParentFieldId + " = " + parentFieldId +
                    " AND tblCascasdeMap." + DatabaseSchema.cascadingFieldMapParentValueId + " = " + parentValueId +
                    " AND tblCascasdeMap." + DatabaseSchema.responseActionTaken + "<>3";

            Cursor cursor = DatabaseHelper.rawQuery(query);
            sectionList = FlagRowMapper.fromCursor(cursor);

        } catch (Exception ex) {
            ErrorLogger.reportException(ex, TAG);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + " : getAllSurveys",
                    null, "Error");
        }
        return sectionList;
    }

    /**
     * Limited to models sharing the subclass of the model with id modelGrpCode. If that id has no
     * row, the subquery yields NULL, the comparison matches nothing, and the list is empty.
     */
    public List<ItemModel> getSurveyGroupsBySibling(int makeCode, int modelGrpCode) {
        List<ItemModel> valueMappingList = null;
        try {
            String query = "SELECT * FROM (SELECT " + DatabaseSchema.makeModelDataId + "," + DatabaseSchema.makeModelModelName +
                    " FROM " + DatabaseSchema.makeModelDataTable + " WHERE " +
                    DatabaseSchema.makeModelMakeCode + " = " + makeCode + " AND " +
                    DatabaseSchema.makeModelSubclassCode + " = (SELECT " + DatabaseSchema.makeModelSubclassCode + " FROM " +
                    DatabaseSchema.makeModelDataTable + " WHERE " +
                    DatabaseSchema.makeModelDataId + " = " + modelGrpCode + ") AND " +
                    DatabaseSchema.makeModelIsActive + " = 'true' GROUP BY " +
                    DatabaseSchema.makeModelDataId + "," + DatabaseSchema.makeModelModelName +
                    ") GROUP BY " + DatabaseSchema.makeModelModelName;

            Cursor acceptedCursor = DatabaseHelper.rawQuery(query);
            valueMappingList = ItemReader.readItems(acceptedCursor);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, TAG);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + " : getAllSurveys",
                    null, "Error");
        }
        return valueMappingList;
    }


    /**
     * Updates every pdf attribute row with the same web reference, or inserts when none exists.
     * The reference is read from contentValues, so it must be present there.
     */
    public boolean persistPdfAttribute(ContentValues contentValues) {
        String tabReferenceNo = contentValues.getAsString(DatabaseSchema.pdfAttributeWebReference);
        boolean result = false;

        List<MeasureValue> payloadAttributeList = null;

        String query = "SELECT * FROM " + DatabaseSchema.pdfAttributeTable + " WHERE " +
                DatabaseSchema.pdfAttributeWebReference + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(tabReferenceNo)) + " ";
        try {
            Cursor cursor = DatabaseHelper.rawQuery(query);
            payloadAttributeList = RateCursorMapper.fromCursor(cursor);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, TAG);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + ": persistPDFAttribute",
                    null, "Error");
        }

        if (payloadAttributeList != null && payloadAttributeList.size() > 0) {

            int count = 0;
            try {
                count = DatabaseHelper.updateRows(DatabaseSchema.pdfAttributeTable,
                        DatabaseSchema.pdfAttributeWebReference + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(tabReferenceNo)) + " ", contentValues);
            } catch (Exception ex) {
                ErrorLogger.reportException(ex, TAG);
                EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex),
                        InspectionDao.class.getSimpleName() + ": persistPDFAttribute",
                        null, "Error");
            }

            // Update success requires at least one changed row.
            if (count > 0) {
                result = true;
            } else {
                result = false;
            }
        } else {
            long row = 0;
            try {
                row = DatabaseHelper.insertRow(DatabaseSchema.pdfAttributeTable, contentValues);
            } catch (Exception ex) {
                ErrorLogger.reportException(ex, TAG);
                EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex),
                        InspectionDao.class.getSimpleName() + ": persistPDFAttribute",
                        null, "Error");
            }

            // Insert success is judged differently: any result other than -1 counts.
            if (row != -1) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Same as getHeaderSectionMappings but without the parent value filter, and joined on the
     * cascaded field id.
     */
    public List<HeaderFieldSection> getHeaderSectionMappingsForCascade(int parentFieldId) {
        List<HeaderFieldSection> sectionList = null;
        try {
            String query = "SELECT * FROM " + DatabaseSchema.cascadingFieldMapTable + " tblCascasdeMap  " +
                    "LEFT JOIN " + DatabaseSchema.headerFieldSectionMapTable + " tblHeaderFldSecMap " +
                    " ON tblCascasdeMap." + DatabaseSchema.cascadingFieldMapCascadedFieldId +
                    " =  tblHeaderFldSecMap." + DatabaseSchema.headerFieldSectionFieldId +
                    " WHERE tblCascasdeMap." + DatabaseSchema.cascadingFieldMapParentFieldId + " = " + parentFieldId +
                    " AND tblCascasdeMap." + DatabaseSchema.responseActionTaken + "<>3";

            Cursor cursor = DatabaseHelper.rawQuery(query);
            sectionList = FlagRowMapper.fromCursor(cursor);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, TAG);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + " : getAllSurveys",
                    null, "Error");
        }
        return sectionList;
    }

    /**
     * Returns the option at a zero-based position among the field's rows, in the order the query
     * returns them; there is no ORDER BY. Position 2 gives the third row. A negative or too-large
     * position, or a failed query, gives "".
     */
    public String getOptionValue(int fieldId, int position) {
        String value = "";
        List<FieldData> optionsList = null;
        String query = "SELECT * FROM " + DatabaseSchema.fieldDataMasterTable + " WHERE " +
                DatabaseSchema.fieldDataFieldId + " = " + fieldId;
        try {
            Cursor cursor = DatabaseHelper.rawQuery(query);
            optionsList = TagMapper.readTags(cursor);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, TAG);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + ": getOptionValue",
                    null, "Error");
        }

        if (optionsList != null && optionsList.size() > 0) {

            int loop = 0;
            for (FieldData item : optionsList) {
                if (loop == position) {
                    value = item.getValue();
                    break;
                }

                loop++;
            }
        }

        return value;
    }

    /**
     * Moves cases from status 40 to 6, but only those marked rejected whose media is not
     * downloaded. Failures go to the app event log only, not to ErrorLogger.
     */
    public void addInvestigator() {
        int status = 6;
        int response = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DatabaseSchema.caseMasterStatus, status);
            response = DatabaseHelper.updateRows(DatabaseSchema.caseMasterTable, DatabaseSchema.caseMasterStatus + " = 40 AND " + DatabaseSchema.caseMasterIsRejected + " = 1 AND " + DatabaseSchema.caseMasterIsMediaDownloaded + " = 0", contentValues);
        } catch (Exception ex) {
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + ": addInvestigator",
                    null, "Error");
        }
    }

    /**
     * caseStatus is placed into the IN list as raw text, so it must be a comma-separated list such
     * as "6,40".
     */
    public List<FieldDetail> getInvestigatorCases(String caseStatus) {
        List<FieldDetail> caseMasterList = null;
        String query = "SELECT * FROM " + DatabaseSchema.caseMasterTable + " WHERE " +
                DatabaseSchema.caseMasterInvCode + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(getInvestigatorName())) + "  AND " +
                DatabaseSchema.caseMasterStatus + " IN (" + caseStatus + ") ";

        try {
            Cursor cursor = DatabaseHelper.rawQuery(query);
            caseMasterList = TaxCursorMapper.fromCursor(cursor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return caseMasterList;
    }

    public List<MeasureValue> getPdfAttributeByTabReference(String tabReferenceNo) {
        List<MeasureValue> payloadAttributeList = null;
        String query = "SELECT * FROM " + DatabaseSchema.pdfAttributeTable + " WHERE " +
                DatabaseSchema.pdfAttributeWebReference + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(tabReferenceNo)) + " ";
        try {
            Cursor cursor = DatabaseHelper.rawQuery(query);
            payloadAttributeList = RateCursorMapper.fromCursor(cursor);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, TAG);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + ": getPdfAttributeByTabReference",
                    null, "Error");
        }
        return payloadAttributeList;
    }

    public void updateSurvey(ContentValues contentValues) {
        try {
            DatabaseHelper.updateRows(DatabaseSchema.surveyTable, null, contentValues);

        } catch (Exception ex) {
            ErrorLogger.reportException(ex, TAG);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + " : updateSurvey",
                    null, "Error");
        }
    }


    public List<FieldDetail> getCaseMasterDetails(int caseStatus) {
        List<FieldDetail> caseMasterList = null;

        String query = "SELECT * FROM " + DatabaseSchema.caseMasterTable + " WHERE " +
                DatabaseSchema.caseMasterStatus + " = '" + caseStatus + "'  " +
                " ORDER BY " + DatabaseSchema.caseMasterTabReferenceNo + " ASC ";

        try {
            Cursor cursor = DatabaseHelper.rawQuery(query);
            caseMasterList = TaxCursorMapper.fromCursor(cursor);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, TAG);
            EvidensApplication.appConfig.logEvent(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + ": getCaseMasterDetails",
                    null, "Error");
        }

        return caseMasterList;
    }



}
