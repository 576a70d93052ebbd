package com.jalrato.breakin.inspection.database;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.util.Log;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.database.DatabaseHelper;
import app.db.mapper.FieldReader;
import app.db.mapper.RecordMapper;
import app.db.mapper.SampleMapper;
import app.db.mapper.PolicyCursorMapper;
import app.db.mapper.FactorCursorMapper;
import app.db.mapper.VehicleCursorMapper;
import app.db.mapper.CountRowMapper;
import app.model.Answer;
import app.model.Answer2;
import app.model.FieldRecord;
import app.model.FieldSection;
import app.model.GridPosition;
import app.model.ImageData;
import app.model.SurveyRecord;
import java.util.ArrayList;
import java.util.List;

public class InspectionDao {
    private String logTag = InspectionDao.class.getSimpleName();

    /**
     * Quotes a value for inline SQL and doubles embedded quotes. For example, O'Neil becomes
     * 'O''Neil'. String.valueOf turns a null value into the text 'null', not SQL NULL, so a null
     * key matches only rows holding that text.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public void insertOrUpdateData(String tableName, ContentValues contentValues, String primaryKey) {
        boolean inspectionValuePresent = false;
        long result = 0;
        Boolean resultRowCount;
        int updateResult = 0;
        // A null primaryKey makes this method do nothing: no query, no write, no log.
        if (primaryKey != null) {
            //Query to check if data for primaryKey exists
            String updateQuery = "SELECT * FROM " + tableName + " WHERE " + DatabaseSchema.caseHistoryTabReference + " = " + sqlLiteral(primaryKey) + " ";

            try {
                resultRowCount = DatabaseHelper.hasRows(updateQuery);
            } catch (Exception exception) {
                ErrorLogger.reportException(exception, logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + " : insertDataIfNotExistElseUpdateData", null, "Error");
                resultRowCount = null;
            }

            // A null result means the existence check threw. That case is treated as "row
            // present", so the code runs an UPDATE rather than risk a duplicate INSERT. If no row
            // matches, the update changes nothing and only the failure is logged.
            if (resultRowCount == null || resultRowCount.booleanValue()) {
                //update
                inspectionValuePresent = true;
            } else {
                //insert
                inspectionValuePresent = false;
            }
            if (inspectionValuePresent) {
                String dataSelection = DatabaseSchema.caseHistoryTabReference + " = " + sqlLiteral(primaryKey) + " ";
                try {
                    updateResult = DatabaseHelper.update(tableName,dataSelection,contentValues);
                } catch (Exception exception) {
                    ErrorLogger.reportException(exception, logTag);
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + " : insertDataIfNotExistElseUpdateData", null, "Error");
                }

                // The update does not fall back to an insert when zero rows change. That outcome
                // is only logged as unsuccessful.
                if (updateResult > 0) {
                    ErrorLogger.reportMessage(": insertDataIfNotExistElseUpdateData" + EvidensApplication.getContext().getString(R.string.update_successful), logTag);
                    EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": insertDataIfNotExistElseUpdateData", EvidensApplication.getContext().getString(R.string.update_successful), "Debug");
                } else {
                    ErrorLogger.reportMessage(": insertDataIfNotExistElseUpdateData" + EvidensApplication.getContext().getString(R.string.update_unsuccessful), logTag);
                    EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": insertDataIfNotExistElseUpdateData", EvidensApplication.getContext().getString(R.string.update_unsuccessful), "Error");
                }
            } else {

                try {
                    result = DatabaseHelper.insert(tableName, contentValues);
                } catch (Exception exception) {
                    ErrorLogger.reportException(exception, logTag);
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + " : insertDataIfNotExistElseUpdateData", null, "Error");
                }
                if (result > 0) {
                    ErrorLogger.reportMessage(": insertDataIfNotExistElseUpdateData" + EvidensApplication.getContext().getString(R.string.insert_successful), logTag);
                    EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": insertDataIfNotExistElseUpdateData", EvidensApplication.getContext().getString(R.string.insert_successful), "Debug");
                } else {
                    ErrorLogger.reportMessage(": insertDataIfNotExistElseUpdateData" + EvidensApplication.getContext().getString(R.string.insert_unsuccessful), logTag);
                    EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": insertDataIfNotExistElseUpdateData", EvidensApplication.getContext().getString(R.string.insert_unsuccessful), "Error");
                }
            }
        }

    }


    public void deleteRows(String tableName) {
        int defaultCount = 1;
        long result = 0;
        try {
            // The where clause is the literal 1, which SQLite evaluates as true for every row.
            // This call is meant to empty the whole table, not to remove one row.
            String WHERE = String.valueOf(defaultCount);
            result = DatabaseHelper.delete(tableName, WHERE);

        } catch (Exception exception) {
            ErrorLogger.reportException(exception, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": deleteRows", null, "Error");
        }
        if (result > 0) {
            ErrorLogger.reportMessage(": deleteRows" + EvidensApplication.getContext().getString(R.string.delete_successful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": deleteRows", EvidensApplication.getContext().getString(R.string.delete_successful), "Debug");
        } else {
            ErrorLogger.reportMessage(": deleteRows" + EvidensApplication.getContext().getString(R.string.delete_unsuccessful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": deleteRows", EvidensApplication.getContext().getString(R.string.delete_unsuccessful), "Error");
        }
    }



    public List<Answer> getSectionsByFieldId(int fieldId) {
        String fieldSelectionQuery = "SELECT * FROM " + DatabaseSchema.headerFieldSectionMapTable + " WHERE " + DatabaseSchema.headerFieldSectionFieldId + " = " + fieldId;
        // The method returns null, not an empty list, when the query or mapping throws. Callers
        // must check for null.
        List<Answer> answerList = null;
        try {
            answerList = CountRowMapper.fromCursor(DatabaseHelper.rawQuery(fieldSelectionQuery));
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + " : getSectionIdUsingFieldId", null, "Error");
        }
        return answerList;
    }

    public boolean insertDynamicGridRows(String tableName, List<ContentValues> contentValuesList) {
        Boolean updateSuccess = false;
        for (ContentValues contentValues : contentValuesList) {
            boolean insertDynamicGridRowsPresent = false;
            // The presence check always reads responseMasterTable, whatever tableName is passed. A
            // row counts as the same grid row only when field id, proposer id, form id and list id
            // all match.
            String dynamicGridSelectionQuery = "SELECT * FROM " + DatabaseSchema.responseMasterTable +
                    " WHERE " + DatabaseSchema.responseMasterFieldId + " = " + contentValues.getAsInteger(DatabaseSchema.responseMasterFieldId) +
                    " AND " + DatabaseSchema.responseMasterProposerId + " = " + sqlLiteral(contentValues.getAsString(DatabaseSchema.responseMasterProposerId)) + " " +
                    " AND " + DatabaseSchema.responseMasterFormId + " = " + contentValues.getAsInteger(DatabaseSchema.responseMasterFormId) +
                    " AND " + DatabaseSchema.responseMasterListId + " = " + contentValues.getAsInteger(DatabaseSchema.responseMasterListId);
            Boolean queryValueCount;
            try {
                queryValueCount = DatabaseHelper.hasRows(dynamicGridSelectionQuery);
            } catch (Exception exception) {
                ErrorLogger.reportException(exception, logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": insertDynamicGridIntoDataBase", null, "Error");
                queryValueCount = null;
            }

            // As in insertOrUpdateData, a failed existence check (null) counts as "present" and
            // leads to an update. Only a confirmed empty result leads to an insert.
            if (queryValueCount != null && !queryValueCount.booleanValue()) {
                insertDynamicGridRowsPresent = false;
            } else {
                insertDynamicGridRowsPresent = true;
            }

            if (!insertDynamicGridRowsPresent) {
                long insert = 0;
                try {
                    insert = DatabaseHelper.insert(tableName, contentValues);
                    if (insert > 0) {
                        ErrorLogger.reportMessage(": insertDynamicGridIntoDataBase" + EvidensApplication.getContext().getString(R.string.insert_successful), logTag);
                        EvidensApplication.appConfig.log(null, getClass().getSimpleName() + ": insertDynamicGridIntoDataBase", EvidensApplication.getContext().getString(R.string.insert_successful), "Debug");
                    } else {
                        ErrorLogger.reportMessage(": insertDynamicGridIntoDataBase" + EvidensApplication.getContext().getString(R.string.insert_unsuccessful), logTag);
                        EvidensApplication.appConfig.log(null, getClass().getSimpleName() + ": insertDynamicGridIntoDataBase", EvidensApplication.getContext().getString(R.string.insert_unsuccessful), "Error");
                    }
                } catch (Exception exception) {
                    ErrorLogger.reportException(exception, logTag);
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": insertDynamicGridIntoDataBase", null, "Error");
                }


            } else {
                String editDynamicGridSelectionQuery =
                        DatabaseSchema.responseMasterProposerId + " = " + sqlLiteral(contentValues.getAsString(DatabaseSchema.responseMasterProposerId)) + " " +
                                " AND " + DatabaseSchema.responseMasterFieldId + " = " + contentValues.getAsInteger(DatabaseSchema.responseMasterFieldId) +
                                " AND " + DatabaseSchema.responseMasterListId + " = " + contentValues.getAsInteger(DatabaseSchema.responseMasterListId) +
                                " AND " + DatabaseSchema.responseMasterFormId + " = " + contentValues.getAsInteger(DatabaseSchema.responseMasterFormId);

                int querySuccess = 0;
                try {
                    querySuccess = DatabaseHelper.update(tableName,editDynamicGridSelectionQuery,contentValues);
                    if (querySuccess > 0) {
                        ErrorLogger.reportMessage(": insertDynamicGridIntoDataBase" + EvidensApplication.getContext().getString(R.string.update_successful), logTag);
                        EvidensApplication.appConfig.log(null, getClass().getSimpleName() + ": insertDynamicGridIntoDataBase", EvidensApplication.getContext().getString(R.string.update_successful), "Debug");
                        updateSuccess = true;
                    } else {
                        ErrorLogger.reportMessage(": insertDynamicGridIntoDataBase" + EvidensApplication.getContext().getString(R.string.insert_unsuccessful), logTag);
                        EvidensApplication.appConfig.log(null, getClass().getSimpleName() + ": insertDynamicGridIntoDataBase", EvidensApplication.getContext().getString(R.string.insert_unsuccessful), "Error");
                    }
                } catch (Exception exception) {
                    ErrorLogger.reportException(exception, logTag);
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": insertDynamicGridIntoDataBase", null, "Error");
                }
            }
        }
        // This is true if at least one row in the list took the update path and changed a row.
        // Inserts never set it, so a list of only new rows returns false, and so does an empty
        // list.
        return updateSuccess;
    }

    public boolean clearSwitchRemarks(int fieldId,String cseRef, boolean switchState){
        boolean updateResponseMasterRemarksStatus = false;
        String selection = DatabaseSchema.responseMasterProposerId + " = " + sqlLiteral(cseRef) + " " +
                " AND " + DatabaseSchema.responseMasterFieldId + " = " + fieldId +
                " AND " + DatabaseSchema.responseMasterResponse + " = '" + switchState + "' ";
        String queryCount = "SELECT * FROM " + DatabaseSchema.responseMasterTable + " WHERE " + selection;
        boolean resultCount;
        int querySuccess =0;
        try {
            resultCount = DatabaseHelper.hasRows(queryCount);
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": deleteSwitchRemarksInResponseMaster", null, "Error");
            // Unlike the insert-or-update methods, a failed check here counts as "no record".
            // Nothing is updated and the method returns false.
            resultCount = false;
        }
        if(resultCount){
            ContentValues contentValues = new ContentValues();
            // Remarks are set to an empty string, not to NULL.
            contentValues.put(DatabaseSchema.responseMasterRemarks,"");
            try {
                querySuccess = DatabaseHelper.update(DatabaseSchema.responseMasterTable,selection,contentValues);
                if(querySuccess > 0){
                    updateResponseMasterRemarksStatus = true;
                }
            } catch (Exception exception) {
                ErrorLogger.reportException(exception, logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": deleteSwitchRemarksInResponseMaster", null, "Error");
            }
        }
        else{
            ErrorLogger.reportMessage("Record doesn't exist", logTag);
            EvidensApplication.appConfig.log("Record doesn't exist", InspectionDao.class.getSimpleName() + ": deleteSwitchRemarksInResponseMaster", null, "Debug");
        }
        return updateResponseMasterRemarksStatus;
    }

    public List<Answer> getSectionsByParentId(int parentSecId) {
        String fieldSelectionQuery = "SELECT * FROM " + DatabaseSchema.headerFieldSectionMapTable + " WHERE " + DatabaseSchema.headerFieldSectionSecId + " = " + parentSecId;
        // The method returns null when the query or mapping throws. It filters by the parent
        // section id column, not by field id.
        List<Answer> answerList = null;
        try {
            answerList = CountRowMapper.fromCursor(DatabaseHelper.rawQuery(fieldSelectionQuery));
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + " : getSectionIdUsingFieldId", null, "Error");
        }
        return answerList;
    }

    public long insertAllRecords(List<ContentValues> contentValuesList) {
        // Stays -1 when the list is null or empty. Otherwise the method returns the result of the
        // last insert only, so earlier failures are not visible to the caller.
        long result = -1;
        if (contentValuesList != null && contentValuesList.size() >0){
            for (ContentValues contentValues: contentValuesList){
                try {
                    // result is not reset for each row. After an exception it still holds the
                    // previous row's value, and the log line that follows reflects that value.
                    result = DatabaseHelper.insert(DatabaseSchema.caseMasterTable, contentValues);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (result != -1){
                    Log.d(InspectionDao.class.getSimpleName(), "Inserted Successfully");
                } else  {
                    Log.e(InspectionDao.class.getSimpleName(), "Failed to Insert");
                }
            }
        }
        return result;

    }
    public List<Answer2> getMappedFields(int sectionId) {
        // The WHERE condition is on a column of the joined table b. Fields with no section mapping
        // therefore have NULL there and are dropped, so the LEFT JOIN returns the same rows an
        // inner join would.
        String selection ="SELECT * FROM " + DatabaseSchema.fieldMasterTable + " a  LEFT JOIN " + DatabaseSchema.fieldSectionMapTable + " b on b." + DatabaseSchema.fieldSectionFieldId + " = a." + DatabaseSchema.fieldMasterFldId + " WHERE " + DatabaseSchema.fieldSectionSecId + " = " + sectionId +
                " ORDER BY " + DatabaseSchema.fieldSectionSort + " ASC ;";
        // The method returns null when the query or mapping throws. Rows come back in the
        // mapping's sort order, ascending.
        List<Answer2> answer2List = null;
        try {
            answer2List = FieldReader.readFields(DatabaseHelper.rawQuery(selection));
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": getAllMappedField", null, "Error");
        }
        return answer2List;
    }

    public List<ImageData> getImagesByPath(String imageFieldId, String path) {
        String imageSelectionQuery = "SELECT * FROM " + DatabaseSchema.fieldImageNameMapTable + " WHERE " + DatabaseSchema.fieldImageProposerId + " = " + sqlLiteral(imageFieldId) + " " +
                " AND " + DatabaseSchema.fieldImagePath + " = " + sqlLiteral(path) + " ";
        // The method returns null when the query or mapping throws. Both conditions must match, on
        // proposer id and on image path.
        ArrayList<ImageData> imageDataArrayList = null;
        try {
            imageDataArrayList = RecordMapper.readRecords(DatabaseHelper.rawQuery(imageSelectionQuery));
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": getImageDataByPath", null, "Error");
        }
        return imageDataArrayList;
    }


    public boolean insertCaseResponse(String caseResponseTable, int sectionId, String policyId, ContentValues contentValues) {
        String query = "SELECT * FROM " + caseResponseTable + " WHERE " +  DatabaseSchema.caseResponseTabReference + " = " + sqlLiteral(policyId) + " ";
        List<SurveyRecord> privateUseResponseCursorList = null;
        boolean success = false;
        try{
            privateUseResponseCursorList = PolicyCursorMapper.fromCursor(DatabaseHelper.rawQuery(query));
        }catch (Exception e){
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": insertIntoCaseResponse", null, "Error");
        }
        // Existence is checked by policyId alone, but the update is narrowed to sectionId as well.
        // If no row has this policyId, nothing is written and false is returned. This method never
        // inserts.
        if(privateUseResponseCursorList != null && privateUseResponseCursorList.size()>0){

            try {
                if(DatabaseHelper.update(caseResponseTable,DatabaseSchema.caseResponseFldId + " = " + sectionId + " AND " + DatabaseSchema.caseResponseTabReference + " = " + sqlLiteral(policyId) + " ", contentValues) > 0){
                    success = true;
                }
            }catch (Exception e){
                ErrorLogger.reportException(e, logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": insertIntoCaseResponse", null, "Error");
            }

        }
        return success;
    }

    public List<FieldSection> getImageData(int sectionId) {
        String selection = "SELECT * FROM " + DatabaseSchema.fieldSectionMapTable + " WHERE " + DatabaseSchema.fieldSectionSecId + " = " + sectionId + " ORDER BY " + DatabaseSchema.fieldSectionSort + " ASC ";
        // The method returns null when the query or mapping throws. Rows are ordered by the
        // section sort column, ascending.
        List<FieldSection> data = null;
        try {
            data = SampleMapper.readSamples(DatabaseHelper.rawQuery(selection));
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": getImageDataByPath", null, "Error");
        }
        return data;
    }


    public ArrayList<ImageData> getImagesByFieldIdAndPath(int fieldId, String path) {
        String imageSelectionQuery = "SELECT * FROM " + DatabaseSchema.fieldImageNameMapTable + " WHERE " + DatabaseSchema.fieldImageFieldId + " = " + fieldId +
                " AND " + DatabaseSchema.fieldImageProposerId + " = " + sqlLiteral(path) + " ";
        // The method returns null when the query or mapping throws.
        ArrayList<ImageData> imageDataArrayList = null;
        try {
            imageDataArrayList = RecordMapper.readRecords(DatabaseHelper.rawQuery(imageSelectionQuery));
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": getImageDataFromFieldID", null, "Error");
        }
        return imageDataArrayList;
    }


    public boolean insertCaseResponseIfAbsent(String caseResponseTable, int sectionId, String policyId, ContentValues contentValues) {
        String caseResponseQuery = "SELECT * FROM " + caseResponseTable + " WHERE " + DatabaseSchema.caseResponseCaseTabReferenceNo + " = " + sqlLiteral(policyId) + " " +
                " AND " + DatabaseSchema.caseResponseSnakeFldId + " = " + sectionId;
        List<FieldRecord> privateUseResponseCursorList = null;
        boolean success = false;
        long resultId = 0;
        int resultValue = 0;
        try {
            privateUseResponseCursorList = VehicleCursorMapper.fromCursor(DatabaseHelper.rawQuery(caseResponseQuery));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": insertIntoCaseResponse", null, "Error");
        }
        // A failed lookup (null) is treated the same as "no row", so the method inserts. If the
        // lookup failed while a row already existed, this can add a second row for the same policy
        // and section.
        if (privateUseResponseCursorList == null || privateUseResponseCursorList.size() <= 0) {
            try {
                resultId = DatabaseHelper.insert(caseResponseTable,contentValues);
                if (resultId > 0) {
                    success = true;
                }
            } catch (Exception e) {
                ErrorLogger.reportException(e, logTag);
                EvidensApplication.appConfig.log(e.getStackTrace().toString(), InspectionDao.class.getSimpleName() + ": insertIntoCaseResponse", null, "Error");
            }
        } else {

            try {
                // The update uses the same two conditions as the lookup above, so it changes the
                // row or rows that lookup found.
                resultValue = DatabaseHelper.update(caseResponseTable,DatabaseSchema.caseResponseSnakeFldId + " = " + sectionId + " AND " + DatabaseSchema.caseResponseCaseTabReferenceNo + " = " + sqlLiteral(policyId) + " ", contentValues);
                if (resultValue > 0) {
                    success = true;
                }
            } catch (Exception e) {
                ErrorLogger.reportException(e, logTag);
                EvidensApplication.appConfig.log(e.getStackTrace().toString(), InspectionDao.class.getSimpleName() + ": insertIntoCaseResponse", null, "Error");
            }

        }
        return success;
    }


    // Walks up the section hierarchy, collecting each parent section id under the given section id
    public void collectSubSectionIds(int sectionId){
        String selection = "SELECT " + DatabaseSchema.sectionSubsectionMapParentSecId + " FROM " + DatabaseSchema.sectionSubsectionMapTable + " WHERE " + DatabaseSchema.sectionSubsectionMapSubSecId + " = " + sectionId;
        try {
            List<GridPosition> gridPositionList = FactorCursorMapper.fromCursor(DatabaseHelper.rawQuery(selection));
            // A top-level section with no parent gets the single-item list [sectionId]. This
            // replaces any earlier entry for it.
            if(gridPositionList.size() == 0){
                ArrayList<Integer> intList = new ArrayList<>();
                intList.add(sectionId);
                EvidensApplication.indexMap.put(sectionId,intList);
            }
            else {
                // Only the first parent row is followed at each level. The section mapping must
                // not contain a cycle, otherwise this loop never ends.
                while (gridPositionList != null && gridPositionList.size() != 0) {
                    if (EvidensApplication.indexMap != null) {
                        // The query selects only the parent section id column, so getRow here
                        // carries that parent id.
                        int parentSectionId = gridPositionList.get(0).getRow();
                        // An existing entry is appended to, not replaced. Calling this twice for 7
                        // in the example above gives [7, 3, 1, 3, 1].
                        ArrayList<Integer> intValues = EvidensApplication.indexMap.get(sectionId);
                        if(intValues == null){
                            intValues = new ArrayList<>();
                            intValues.add(sectionId);
                        }
                        intValues.add(parentSectionId);
                        EvidensApplication.indexMap.put(sectionId, intValues);
                        String subSectionSelection = "SELECT " + DatabaseSchema.sectionSubsectionMapParentSecId + " FROM " + DatabaseSchema.sectionSubsectionMapTable + " WHERE " + DatabaseSchema.sectionSubsectionMapSubSecId + " = " + parentSectionId;
                        gridPositionList = FactorCursorMapper.fromCursor(DatabaseHelper.rawQuery(subSectionSelection));
                    }
                }
            }
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + " : getAllSubSectionSectionIds", null, "Error");
        }
    }


}
