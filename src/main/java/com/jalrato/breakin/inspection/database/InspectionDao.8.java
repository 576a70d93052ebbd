package com.jalrato.breakin.inspection.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.database.DatabaseHelper;
import app.model.Code;
import app.model.FieldData;
import app.model.Investigator;
import app.model.ImageInfo;
import app.model.HeaderRecord;
import app.model.FormField;
import app.db.mapper.CodeCursorMapper;
import app.db.mapper.PremiumCursorMapper;
import app.db.mapper.CoverCursorMapper;
import app.db.mapper.AccountMapper;
import app.db.mapper.DetailRowMapper;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for inspection records. Every method catches its own exceptions, reports them
 * through ErrorLogger and appConfig.log, and returns a fallback value (null, false or "") instead
 * of throwing. Callers must check the return value rather than rely on an exception.
 */
public class InspectionDao {
    private String logTag = InspectionDao.class.getSimpleName();

    /**
     * Returns the attribute rows for one master field id. Returns null, not an empty list, when
     * the query or mapping throws.
     */
    public List<HeaderRecord> getCameraPreviewDetails(int masterFieldId) {
        List<HeaderRecord> response = null;
        String query = "SELECT * FROM " + DatabaseSchema.masterFieldDataAttributeTable + " WHERE "
                + DatabaseSchema.masterFieldDataAttributeFieldId + " = " + masterFieldId;

        try {
            response = CoverCursorMapper.fromCursor(DatabaseHelper.rawQuery(query));
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, logTag);
            EvidensApplication.appConfig.log(
                    ExceptionFormatter.format(exception),
                    InspectionDao.class.getSimpleName() + ": getCameraPreviewDetailsOnFieldID",
                    null,
                    "Error");
        }
        return response;
    }

    /**
     * Inserts one row. The result is true only when a positive row id comes back. An exception, or
     * any id of zero or below, gives false and logs insert_unsuccessful.
     */
    public boolean insertRecord(String tableName, ContentValues values) {
        long rowId = 0;
        boolean result = false;
        try {
            rowId = DatabaseHelper.insertRow(tableName, values);
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, logTag);
            EvidensApplication.appConfig.log(
                    ExceptionFormatter.format(exception),
                    InspectionDao.class.getSimpleName() + ": insertIntoTable",
                    null,
                    "Error");
        }
        // rowId starts at 0, so an exception in insertRow also falls into the failure branch.
        if (rowId > 0) {
            ErrorLogger.reportMessage(": insertIntoTable" + EvidensApplication.getContext().getString(R.string.insert_successful),
                    logTag);
            EvidensApplication.appConfig.log(
                    null,
                    InspectionDao.class.getSimpleName() + ": insertIntoTable",
                    EvidensApplication.getContext().getString(R.string.insert_successful),
                    "Debug");
            result = true;
        } else {
            ErrorLogger.reportMessage(": insertIntoTable" + EvidensApplication.getContext().getString(R.string.insert_unsuccessful),
                    logTag);
            EvidensApplication.appConfig.log(
                    null,
                    InspectionDao.class.getSimpleName() + ": insertIntoTable",
                    EvidensApplication.getContext().getString(R.string.insert_unsuccessful),
                    "Error");
        }
        return result;
    }

    /**
     * Insert-or-update keyed on field id, proposer id and list id. The existence check always
     * reads responseMasterTable, whatever tableName is passed. The insert or update then goes to
     * tableName. Returns true on a successful insert or update.
     */
    public boolean insertIntoDataBaseCheckListID(String tableName,
                                                 ContentValues contentValues) {
        Boolean isFlag = null;
        boolean result = false;

        // The proposer id goes through String.valueOf, so a null id is matched as the text "null".
        // Single quotes are doubled so the value stays inside the SQL string literal, e.g. O'Neil
        // becomes O''Neil. A missing integer key concatenates as null, and "= null" never matches
        // in SQL, so the check finds no row.
        String query = "SELECT * FROM " + DatabaseSchema.responseMasterTable + " WHERE " + DatabaseSchema.responseMasterFieldId
                + " = " + contentValues.getAsInteger(DatabaseSchema.responseMasterFieldId) + " AND "
                + DatabaseSchema.responseMasterProposerId + " = '" + String.valueOf(contentValues.getAsString(DatabaseSchema.responseMasterProposerId)).replace("'", "''") + "' " +
                " AND " + DatabaseSchema.responseMasterListId + " = " + contentValues.getAsInteger(DatabaseSchema.responseMasterListId);

        try {
            isFlag = DatabaseHelper.hasRows(query);
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, logTag);
            EvidensApplication.appConfig.log(
                    ExceptionFormatter.format(exception),
                    InspectionDao.class.getSimpleName() + ": insertIntoDataBaseCheckListID",
                    null,
                    "Error");
        }
        // isFlag stays null when hasRows throws. That case goes to the update branch, not the
        // insert branch. Only a definite "no rows" leads to an insert.
        if (isFlag != null && !isFlag) {
            long rowID = 0;
            try {
                rowID = DatabaseHelper.insertRow(tableName, contentValues);
                if (rowID > 0) {
                    result = true;
                    ErrorLogger.reportMessage(": insertIntoDataBaseCheckListID" + EvidensApplication.getContext().getString(R.string.insert_successful),
                            logTag);
                    EvidensApplication.appConfig.log(
                            null,
                            getClass().getSimpleName() + ": insertIntoDataBaseCheckListID",
                            EvidensApplication.getContext().getString(R.string.insert_successful),
                            "Debug");
                } else {
                    ErrorLogger.reportMessage(": insertIntoDataBaseCheckListID" + EvidensApplication.getContext().getString(R.string.insert_unsuccessful)
                            , logTag);
                    EvidensApplication.appConfig.log(
                            null,
                            getClass().getSimpleName() + ": insertIntoDataBaseCheckListID",
                            EvidensApplication.getContext().getString(R.string.insert_unsuccessful),
                            "Error");
                }
            } catch (Exception exception) {
                ErrorLogger.reportException(exception, logTag);
                EvidensApplication.appConfig.log(
                        ExceptionFormatter.format(exception),
                        InspectionDao.class.getSimpleName() + ": insertIntoDataBaseCheckListID",
                        null,
                        "Error");
            }
        } else {
            // The update filter uses the same three keys as the existence check. The same keys
            // must stay in both places, or the update can miss the row that was found.
            String selectionArgs = DatabaseSchema.responseMasterProposerId + " = '" + String.valueOf(contentValues.getAsString(DatabaseSchema.responseMasterProposerId)).replace("'", "''") + "' "
                    + " AND " + DatabaseSchema.responseMasterFieldId + " = "
                    + contentValues.getAsInteger(DatabaseSchema.responseMasterFieldId) +
                    " AND " + DatabaseSchema.responseMasterListId + " = " + contentValues.getAsInteger(DatabaseSchema.responseMasterListId);

            try {
                int updatedRow = DatabaseHelper.updateRows(tableName, selectionArgs, contentValues);
                if (updatedRow > 0) {
                    ErrorLogger.reportMessage(": insertIntoDataBaseCheckListID" + EvidensApplication.getContext().getString(R.string.update_successful),
                            logTag);
                    EvidensApplication.appConfig.log(
                            null,
                            getClass().getSimpleName() + ": insertIntoDataBaseCheckListID",
                            EvidensApplication.getContext().getString(R.string.update_successful),
                            "Debug");
                    result = true;
                } else {
                    ErrorLogger.reportMessage(": insertIntoDataBaseCheckListID" + EvidensApplication.getContext().getString(R.string.update_unsuccessful)
                            , logTag);
                    EvidensApplication.appConfig.log(
                            null,
                            getClass().getSimpleName() + ": insertIntoDataBaseCheckListID",
                            EvidensApplication.getContext().getString(R.string.update_unsuccessful),
                            "Error");
                }
            } catch (Exception exception) {
                ErrorLogger.reportException(exception, logTag);
                EvidensApplication.appConfig.log(
                        ExceptionFormatter.format(exception),
                        InspectionDao.class.getSimpleName() + ": insertIntoDataBaseCheckListID",
                        null,
                        "Error");
            }
        }
        return result;
    }

    /**
     * Insert-or-update keyed on field id and proposer id only, with no list id. The update can
     * therefore change every row of that field and proposer pair. The existence check reads
     * responseMasterTable regardless of tablename.
     */
    public boolean insertIntoDataBaseForRadio(String tablename, ContentValues cv) {
        Boolean isFlag = null;
        boolean result = false;
        String query = "SELECT * FROM " + DatabaseSchema.responseMasterTable + " WHERE " + DatabaseSchema.responseMasterFieldId
                + " = " + cv.getAsInteger(DatabaseSchema.responseMasterFieldId) + " AND "
                + DatabaseSchema.responseMasterProposerId + " = '" + String.valueOf(cv.getAsString(DatabaseSchema.responseMasterProposerId)).replace("'", "''") + "' ";
        try {
            isFlag = DatabaseHelper.hasRows(query);
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, logTag);
            EvidensApplication.appConfig.log(
                    ExceptionFormatter.format(exception),
                    InspectionDao.class.getSimpleName() + ": insertIntoDataBaseForRadio",
                    null,
                    "Error");
        }

        // As in insertIntoDataBaseCheckListID, a failed existence check (null isFlag) leads to an
        // update, not an insert.
        if (isFlag != null && !isFlag) {
            long rowID = 0;
            try {
                rowID = DatabaseHelper.insertRow(tablename, cv);
                // In this method result is set only in the update branch. A successful insert is
                // logged here but does not set result.
                if (rowID > 0) {
                    ErrorLogger.reportMessage(": insertIntoDataBaseForRadio" + EvidensApplication.getContext().getString(R.string.insert_successful), logTag);
                    EvidensApplication.appConfig.log(
                            null,
                            getClass().getSimpleName() + ": insertIntoDataBaseForRadio",
                            EvidensApplication.getContext().getString(R.string.insert_successful),
                            "Debug");
                } else {
                    ErrorLogger.reportMessage(": insertIntoDataBaseForRadio" + EvidensApplication.getContext().getString(R.string.insert_unsuccessful), logTag);
                    EvidensApplication.appConfig.log(
                            null,
                            getClass().getSimpleName() + ": insertIntoDataBaseForRadio",
                            EvidensApplication.getContext().getString(R.string.insert_unsuccessful),
                            "Error");
                }
            } catch (Exception exception) {
                ErrorLogger.reportException(exception, logTag);
                EvidensApplication.appConfig.log(
                        ExceptionFormatter.format(exception),
                        InspectionDao.class.getSimpleName() + ": insertIntoDataBaseForRadio",
                        null,
                        "Error");
            }
        } else {
            // The key columns match the existence query above. Any change to one must be made to
            // the other.
            String selectionArgs = DatabaseSchema.responseMasterProposerId + " = '" + String.valueOf(cv.getAsString(DatabaseSchema.responseMasterProposerId)).replace("'", "''") + "' "
                    + " AND " + DatabaseSchema.responseMasterFieldId + " = "
                    + cv.getAsInteger(DatabaseSchema.responseMasterFieldId);
            try {
                int updatedRow = DatabaseHelper.updateRows(tablename, selectionArgs, cv);
                if (updatedRow > 0) {
                    ErrorLogger.reportMessage(": insertIntoDataBaseForRadio" + EvidensApplication.getContext().getString(R.string.update_successful),
                            logTag);
                    EvidensApplication.appConfig.log(
                            null,
                            getClass().getSimpleName() + ": insertIntoDataBaseForRadio",
                            EvidensApplication.getContext().getString(R.string.update_successful),
                            "Debug");
                    result = true;
                } else {
                    ErrorLogger.reportMessage(": insertIntoDataBaseForRadio" + EvidensApplication.getContext().getString(R.string.update_unsuccessful),
                            logTag);
                    EvidensApplication.appConfig.log(
                            null,
                            getClass().getSimpleName() + ": insertIntoDataBaseForRadio",
                            EvidensApplication.getContext().getString(R.string.update_unsuccessful),
                            "Error");
                }
            } catch (Exception exception) {
                ErrorLogger.reportException(exception, logTag);
                EvidensApplication.appConfig.log(
                        ExceptionFormatter.format(exception),
                        InspectionDao.class.getSimpleName() + ": insertIntoDataBaseForRadio",
                        null,
                        "Error");
            }
        }
        return result;
    }

    /**
     * Applies the field and proposer insert-or-update to each entry in order. Returns true when at
     * least one entry was inserted or updated. An empty list returns false.
     */
    public boolean insertIntoFieldTable(String tablename, List<ContentValues> contentList) {
        // isFlag is declared outside the loop and is not reset for each entry. When hasRows
        // throws, the previous entry's value decides between insert and update. On the first entry
        // it stays null and leads to an update.
        Boolean isFlag = null;
        boolean result = false;
        for (ContentValues cv : contentList) {
            String query = "SELECT * FROM " + DatabaseSchema.responseMasterTable + " WHERE " + DatabaseSchema.responseMasterFieldId
                    + " = " + cv.getAsInteger(DatabaseSchema.responseMasterFieldId) + " AND "
                    + DatabaseSchema.responseMasterProposerId + " = '" + String.valueOf(cv.getAsString(DatabaseSchema.responseMasterProposerId)).replace("'", "''") + "' ";
            try {
                isFlag = DatabaseHelper.hasRows(query);
            } catch (Exception exception) {
                ErrorLogger.reportException(exception, logTag);
                EvidensApplication.appConfig.log(
                        ExceptionFormatter.format(exception),
                        InspectionDao.class.getSimpleName() + ": insertIntoFieldTable",
                        null,
                        "Error");
            }
            // Each entry is checked and written on its own, with no shared transaction. A failure
            // partway through leaves the earlier entries written.
            if (isFlag != null && !isFlag) {
                long rowID = 0;
                try {
                    rowID = DatabaseHelper.insertRow(tablename, cv);
                    if (rowID > 0) {
                        ErrorLogger.reportMessage(": insertIntoFieldTable" + EvidensApplication.getContext().getString(R.string.insert_successful),
                                logTag);
                        EvidensApplication.appConfig.log(
                                null,
                                getClass().getSimpleName() + ": insertIntoFieldTable",
                                EvidensApplication.getContext().getString(R.string.insert_successful),
                                "Debug");
                        result = true;
                    } else {
                        ErrorLogger.reportMessage(": insertIntoFieldTable" + EvidensApplication.getContext().getString(R.string.insert_unsuccessful),
                                logTag);
                        EvidensApplication.appConfig.log(
                                null,
                                getClass().getSimpleName() + ": insertIntoFieldTable",
                                EvidensApplication.getContext().getString(R.string.insert_unsuccessful),
                                "Error");
                    }
                } catch (Exception exception) {
                    ErrorLogger.reportException(exception, logTag);
                    EvidensApplication.appConfig.log(
                            ExceptionFormatter.format(exception),
                            InspectionDao.class.getSimpleName() + ": insertIntoFieldTable",
                            null,
                            "Error");
                }
            } else {
                // The update filter repeats the two keys of the existence query. Both must change
                // together.
                String selectionArgs = DatabaseSchema.responseMasterProposerId + " = '" + String.valueOf(cv.getAsString(DatabaseSchema.responseMasterProposerId)).replace("'", "''") + "' "
                        + " AND " + DatabaseSchema.responseMasterFieldId + " = "
                        + cv.getAsInteger(DatabaseSchema.responseMasterFieldId);
                try {
                    int updatedRow = DatabaseHelper.updateRows(tablename, selectionArgs, cv);
                    if (updatedRow > 0) {
                        ErrorLogger.reportMessage(": insertIntoFieldTable" + EvidensApplication.getContext().getString(R.string.update_successful),
                                logTag);
                        EvidensApplication.appConfig.log(
                                null,
                                getClass().getSimpleName() + ": insertIntoFieldTable",
                                EvidensApplication.getContext().getString(R.string.update_successful),
                                "Debug");
                        result = true;
                    } else {
                        ErrorLogger.reportMessage(": insertIntoFieldTable" + EvidensApplication.getContext().getString(R.string.update_unsuccessful),
                                logTag);
                        EvidensApplication.appConfig.log(
                                null,
                                getClass().getSimpleName() + ": insertIntoFieldTable",
                                EvidensApplication.getContext().getString(R.string.update_unsuccessful),
                                "Error");
                    }
                } catch (Exception exception) {
                    ErrorLogger.reportException(exception, logTag);
                    EvidensApplication.appConfig.log(
                            ExceptionFormatter.format(exception),
                            InspectionDao.class.getSimpleName() + ": insertIntoFieldTable",
                            null,
                            "Error");
                }
            }
        }
        return result;
    }

    /**
     * Only the cascading field value map table goes through insertIfMissing. Every other table
     * goes through insertInTransaction. tablename must not be null, because equals is called on
     * it.
     */
    public boolean insertBatchRecordsTable(String tablename, List<ContentValues> contentList) {
        boolean result = false;
        if (tablename.equals(DatabaseSchema.cascadingFieldValueMapTable)) {
            result = DatabaseHelper.insertIfMissing(tablename, contentList);
        } else {
            result = DatabaseHelper.insertInTransaction(tablename, contentList);
        }
        return result;
    }

    /**
     * Nothing is returned and nothing is caught here. Failures are left to
     * DatabaseHelper.insertAll.
     */
    public void insertAllRecords(String tableName, List<ContentValues> contentList) {
        DatabaseHelper.insertAll(tableName, contentList);
    }

    /**
     * Builds one FormField per stored response for the proposer. Each result carries the sort
     * order and, where possible, a resolved hint. The result is never null: a failed query or no
     * rows gives an empty list.
     */
    public List<FormField> getCaseResponseByfldID(String proposerID) {
        List<FormField> list = null;
        String query;
        // A null proposerID becomes the text "null" and matches only rows stored with that text.
        query = "SELECT * FROM " + DatabaseSchema.responseMasterTable +
                " WHERE " + DatabaseSchema.responseMasterProposerId + " = '" + String.valueOf(proposerID).replace("'", "''") + "' ";
        try {
            list = PremiumCursorMapper.fromCursor(DatabaseHelper.rawQuery(query));
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, logTag);
            EvidensApplication.appConfig.log(
                    ExceptionFormatter.format(exception),
                    InspectionDao.class.getSimpleName() + ": getCaseResponseByfldID",
                    null,
                    "Error");
        }

        List<FormField> result = new ArrayList<>();

        if (null != list && list.size() > 0) {
            for (FormField response : list) {
                FormField object = new FormField();
                FormField response1 = response;
                // The response's sort order is used as the field id for the field lookup. It is
                // also copied onto the result, so the result always keeps it.
                int fld_id = response1.getSortOrder();
                object.setSortOrder(fld_id);

                ImageInfo info = null;

                List<ImageInfo> list2 = getFieldById(fld_id);
                if (null != list2 && list2.size() > 0) {
                    // Only the first matching ImageInfo is used. If there is none, the object is
                    // added with only the sort order set.
                    info = list2.get(0);
                }
                if (null != info) {
                    // For these four control types the stored hint holds a numeric id, and that id
                    // is swapped for the value it points to. Any other type keeps the stored hint
                    // text as it is.
                    if (info.getThumbnail().contentEquals("RadioGroup") || info.getThumbnail().contentEquals("Spinner") ||
                            info.getThumbnail().contentEquals("CascadingDropDown") || info.getThumbnail().contentEquals("CheckBox")) {
                        try {
                            // trim allows surrounding spaces, e.g. " 42 " parses to 42. A
                            // non-numeric or empty hint throws here. The error is logged and the
                            // object is still added without a hint.
                            int ID = Integer.parseInt(response1.getHint().trim());
                            FieldData FieldData = getFldDataById(ID);
                            if (null != FieldData) {
                                // When no data row matches the id, the hint is left unset rather
                                // than falling back to the raw id.
                                object.setHint(FieldData.getValue());

                            }
                        } catch (Exception exception) {
                            ErrorLogger.reportException(exception, logTag);
                            EvidensApplication.appConfig.log(
                                    ExceptionFormatter.format(exception),
                                    InspectionDao.class.getSimpleName() + ": getCaseResponseByfldID",
                                    null,
                                    "Error");
                        }
                    } else {
                        object.setHint(response1.getHint());
                    }
                }
                result.add(object);
            }
        }
        return result;
    }
    /**
     * Returns the field rows with the given field id. Returns null on failure.
     */
    public List<ImageInfo> getHeaderFields(int fieldId) {

        List<ImageInfo> response = null;
        String query = "SELECT * FROM " + DatabaseSchema.fieldMasterTable + " WHERE " + DatabaseSchema.fieldMasterFldId + " = " + fieldId;
        try {
            response = AccountMapper.readAccounts(DatabaseHelper.rawQuery(query));
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, logTag);
            EvidensApplication.appConfig.log(
                    ExceptionFormatter.format(exception),
                    InspectionDao.class.getSimpleName() + ": getHeaderFields",
                    null,
                    "Error");
        }
        return response;
    }

    public List<ImageInfo> getIsHeaderFields() {

        List<ImageInfo> response = null;
        // isHeader is compared with the text 'true', not 1, so rows must store the flag in that
        // form.
        String query = "SELECT * FROM " + DatabaseSchema.fieldMasterTable + " WHERE " + DatabaseSchema.fieldMasterIsHeader + " = 'true'  AND " +
                DatabaseSchema.fieldMasterFormId + " = " + getSurveyId();
        try {
            response = AccountMapper.readAccounts(DatabaseHelper.rawQuery(query));
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, logTag);
            EvidensApplication.appConfig.log(
                    ExceptionFormatter.format(exception),
                    InspectionDao.class.getSimpleName() + ": getIsHeaderField",
                    null,
                    "Error");
        }
        return response;
    }

    /**
     * Only rows with isActive = 1 are returned. Returns null on failure.
     */
    public List<Investigator> getInvestigatorDetails() {

        List<Investigator> response = null;
        String query = "SELECT * FROM " + DatabaseSchema.investigatorAttribute + " WHERE " + DatabaseSchema.investigatorIsActive + " = 1";
        try {
            response = DetailRowMapper.fromCursor(DatabaseHelper.rawQuery(query));
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, logTag);
            EvidensApplication.appConfig.log(
                    ExceptionFormatter.format(exception),
                    InspectionDao.class.getSimpleName() + " : getInvestigatorDetails",
                    null,
                    "Error");
        }
        return response;
    }

    /**
     * Name of the first active investigator in query order. Returns null when there is none or the
     * lookup fails.
     */
    public String getInvestigatorName() {
        String name = null;
        List<Investigator> investigator = getInvestigatorDetails();
        if (null != investigator && investigator.size() > 0) {
            try {
                name = investigator.get(0).getName();
            } catch (Exception exception) {
                ErrorLogger.reportException(exception, logTag);
                EvidensApplication.appConfig.log(
                        ExceptionFormatter.format(exception),
                        InspectionDao.class.getSimpleName() + ": onCreate",
                        null,
                        "Error");
            }
        }
        return name;
    }
    public List<Code> getAllSurveys2(int makeCode, String modelName, String variant) {
        List<Code> response = null;
        try {
            // GROUP BY on the body type description gives one row per body type for the given
            // make, model and variant. The data id returned for each group is whichever row SQLite
            // picks. isActive is matched as the text 'true'. Null model or variant values are
            // matched as the text "null".
            response = CodeCursorMapper.fromCursor(DatabaseHelper.rawQuery("SELECT " + DatabaseSchema.makeModelDataId + "," + DatabaseSchema.makeModelBodyTypeDesc + " FROM " + DatabaseSchema.makeModelDataTable + " WHERE " +
                    DatabaseSchema.makeModelModelName + " = '" + String.valueOf(modelName).replace("'", "''") + "' AND " + DatabaseSchema.makeModelMakeCode + " = " + makeCode +
                    " AND " + DatabaseSchema.makeModelVariant + " = '" + String.valueOf(variant).replace("'", "''") + "' AND " +
                    DatabaseSchema.makeModelIsActive + " = 'true' GROUP BY " + DatabaseSchema.makeModelBodyTypeDesc));
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, logTag);
            EvidensApplication.appConfig.log(
                    ExceptionFormatter.format(exception),
                    InspectionDao.class.getSimpleName() + " : getAllSurveys",
                    null,
                    "Error");
        }
        return response;
    }
    /**
     * Returns the cubic capacity for one data id. Returns "" when there is no row or on error.
     * Returns null when the column itself is SQL NULL.
     */
    public String getColumnValueById2(int id) {
        String response;
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.rawQuery("SELECT " + DatabaseSchema.makeModelCubicCapacity +
                    " FROM " + DatabaseSchema.makeModelDataTable + " WHERE " + DatabaseSchema.makeModelDataId + " = " + id);
            response = "";
            if (cursor != null && cursor.moveToFirst()) {
                response = cursor.getString(cursor.getColumnIndex(DatabaseSchema.makeModelCubicCapacity));
            }
        }  catch (Exception exception){
            exception.printStackTrace();
            response = "";
        }
        finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null)
                cursor.close();
        }
        return response;
    }

    /**
     * Reads the renewal-transaction column for a tab reference number. Returns "" on error. A null
     * key is matched as the text "null".
     */
    public String getValueByKey(String key) {
        String response;
        String query = "SELECT " + DatabaseSchema.caseIsRenewalTransaction + " FROM " + DatabaseSchema.caseMasterTable + " WHERE " + DatabaseSchema.caseMasterTabReferenceNo + " = '" + String.valueOf(key).replace("'", "''") + "' ";

        try {
            response = DatabaseHelper.getStringResult(query);
        } catch (Exception e) {
            e.printStackTrace();
            response = "";
        }
        return response;
    }

}
