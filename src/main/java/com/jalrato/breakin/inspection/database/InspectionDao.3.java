package com.jalrato.breakin.inspection.database;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.util.Log;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.database.DatabaseHelper;
import app.data.db.mapper.CaseHistoryMapper;
import app.data.db.mapper.CaseResponseMapper;
import app.data.db.mapper.CaseStatusMapper;
import app.data.db.mapper.CellValueMapper;
import app.data.db.mapper.SurveyMapper;
import app.data.db.mapper.TableFieldAttributeMapper;
import app.data.db.model.CaseHistory;
import app.data.db.model.CaseResponse;
import app.data.db.model.CaseStatus;
import app.data.db.model.CellValue;
import app.data.db.model.FieldAttribute;
import app.model.FieldData;
import app.data.db.model.Survey;
import app.data.db.model.TableFieldAttribute;
import app.evidence.form.dto.CaseResponseItem;
import app.evidence.form.dto.CaseResponseList;
import app.evidence.form.dto.FieldResponseItem;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The DAO class that handles database operations such as insertion, retrieval, update of records.
 *
 */
public class InspectionDao {
    /**
     * The tag passed to ErrorLogger with every report from this class.
     */
    private String logTag = InspectionDao.class.getSimpleName();

    public List<CellValue> getResponseForSelectedList(int fieldId, int listId) {
        String query = "SELECT * FROM " + DatabaseSchema.cellValueTable + " WHERE " + DatabaseSchema.cellValueFieldId
                + " = " + fieldId + " AND " + DatabaseSchema.cellValueListId + " = " + listId;
        // Stays null when the query throws, so callers must handle null as well as an empty list.
        // The same applies to the other readers that start from a null list.
        List<CellValue> list = null;
        try {
            list = CellValueMapper.listOfEntities(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + ": getReponseForSelectedList", null, "Error");
        }
        return list;
    }

    /**
     * Saves the given records: mode 0 saves them in bulk, modes 1 and 2 save them one by one.
     * Any other mode saves nothing.
     *
     * @param tableName
     * @param contentValuesList
     * @param saveMode
     * @return result of the last save
     */
    public boolean saveRecords(String tableName, List<ContentValues> contentValuesList, int saveMode) {
        // Mode 0 passes the whole list on in one call. Modes 1 and 2 take the same per-record
        // path.
        if (saveMode != 0) {
            boolean isSaved = false;
            if (saveMode != 1 && saveMode != 2) {
                return false;
            }
            // Only the last record's result survives the loop, so an earlier failure followed by a
            // success reports true. An empty list reports false.
            for (ContentValues contentValues : contentValuesList) {
                isSaved = saveCheckListRecord(tableName, contentValues);
            }
            return isSaved;
        }
        return saveFieldRecords(tableName, contentValuesList);
    }

    public List<CaseStatus> getCasePriorityStatus() {
        // The LEFT JOIN keeps cases that have no response row. Only cases whose master status is
        // 1, 2 or 6 are returned, and GROUP BY reduces the joined rows to one per response
        // reference.
        String query = "SELECT * FROM " + DatabaseSchema.caseMasterTable + " tblCaseMaster  LEFT JOIN "
                + DatabaseSchema.caseResponseTable + " tblCaseResp  ON tblCaseMaster."
                + DatabaseSchema.caseMasterTabReferenceNo + " = tblCaseResp." + DatabaseSchema.caseResponseTabReferenceNo
                + " WHERE tblCaseMaster." + DatabaseSchema.caseMasterStatus + " IN (1, 2, 6)  GROUP BY tblCaseResp."
                + DatabaseSchema.caseResponseTabReferenceNo + " ORDER BY tblCaseResp."
                + DatabaseSchema.caseResponseUpdatedOn + " DESC ";
        List<CaseStatus> list = null;
        try {
            list = CaseStatusMapper.listOfEntities(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + " : getCasePriorityStatus", null, "Error");
        }
        return list;
    }

    public List<CellValue> getResponseByFldId(int fieldId, String tabReferenceNo) {
        String query = "SELECT * FROM " + DatabaseSchema.cellValueTable + " WHERE " + DatabaseSchema.cellValueFieldId
                + " = " + fieldId + " AND " + DatabaseSchema.cellValueTabReferenceNo + " = " + toSqlLiteral(tabReferenceNo) + " ";
        Log.d("QUERY", "SQL_QUERY: " + query);
        List<CellValue> list = null;
        try {
            list = CellValueMapper.listOfEntities(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + ": getResponseByfldID", null, "Error");
        }
        return list;
    }

    public void updateCaseMaster(String tabReferenceNo, ContentValues contentValues) {
        String whereClause = DatabaseSchema.caseMasterTabReferenceNo + " = " + toSqlLiteral(tabReferenceNo) + " ";
        try {
            String simpleName;
            String message;
            // A count of 0 means no case master has this reference. It is only logged, so callers
            // cannot tell an update that matched nothing from one that succeeded.
            if (DatabaseHelper.updateRecords(DatabaseSchema.caseMasterTable, whereClause, contentValues).intValue() != 0) {
                simpleName = getClass().getSimpleName();
                message = "Update Successful";
            } else {
                simpleName = getClass().getSimpleName();
                message = "Update Failed";
            }
            Log.d(simpleName, message);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(e.getMessage(),
                    InspectionDao.class.getSimpleName() + ": updateCaseMaster", null, "Error");
        }
    }

    public CaseResponseList getCaseResponseByCaseId(String tabReferenceNo, double scale, float offsetX, float offsetY) {
        CaseResponseList caseResponseList = new CaseResponseList();
        String query = "SELECT * FROM " + DatabaseSchema.caseResponseTable + " WHERE "
                + DatabaseSchema.caseResponseTabReferenceNo + " = " + toSqlLiteral(tabReferenceNo) + " ";
        List<CaseResponse> list = null;
        try {
            list = CaseResponseMapper.listOfEntities(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + ": getCaseResponseByCaseID", null, "Error");
        }
        // On failure or no rows, an empty CaseResponseList is returned rather than null. Every
        // item carries the same scale and offsets passed in.
        if (list != null && list.size() > 0) {
            for (CaseResponse caseResponse : list) {
                CaseResponseItem item = new CaseResponseItem();
                item.responseId = caseResponse.getResponseId();
                item.tabReferenceNo = caseResponse.getTabReferenceNo();
                item.responseData = caseResponse.getResponseData();
                item.offsetX = offsetX;
                item.offsetY = offsetY;
                item.scale = scale;
                caseResponseList.add(item);
            }
        }
        return caseResponseList;
    }

    public ArrayList<FieldResponseItem> getResponseForId(String tabReferenceNo, int sectionId) {
        ArrayList<FieldResponseItem> list = new ArrayList<>();
        String query = "SELECT * FROM " + DatabaseSchema.cellValueTable + " WHERE " + DatabaseSchema.cellValueSectionId
                + " = " + sectionId + " AND " + DatabaseSchema.cellValueTabReferenceNo + " = " + toSqlLiteral(tabReferenceNo) + " ";
        List<CellValue> cellValues = null;
        try {
            cellValues = CellValueMapper.listOfEntities(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + ": getResponseForID", null, "Error");
        }
        if (cellValues != null && cellValues.size() > 0) {
            for (CellValue cellValue : cellValues) {
                FieldResponseItem item = new FieldResponseItem();
                item.responseId = cellValue.getResponseId();
                item.fieldId = cellValue.getFieldId();
                // Every item gets the same weight of 10.0, whatever is stored in the row.
                item.weight = 10.0;
                item.rowNo = cellValue.getRowNo();
                item.value = cellValue.getValue();
                item.listId = cellValue.getListId();
                // Each cell value triggers two more lookups, for its images and its marked image
                // comments. The cost grows with the number of rows in the section.
                item.images = getImageList(cellValue.getFieldId(), cellValue.getTabReferenceNo());
                item.markedImages = getMarkedImageComments(cellValue.getFieldId(), cellValue.getTabReferenceNo());
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Updates the image name of a field, or its location when no image name is given.
     */
    public void updateFieldImgByFieldId(int fieldId, String tabReferenceNo, String imageName, Double latitude,
                                        Double longitude) {
        // If the update throws, the count stays 0, so an exception is reported the same way as a
        // row that matched nothing.
        int rowsUpdated = 0;
        if (imageName != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DatabaseSchema.fieldImageName, imageName);
            try {
                rowsUpdated = DatabaseHelper.updateRecords(DatabaseSchema.fieldImageMapTable,
                        DatabaseSchema.fieldImageFieldId + " = " + fieldId + " AND "
                                + DatabaseSchema.fieldImageTabReferenceNo + " = " + toSqlLiteral(tabReferenceNo) + " ",
                        contentValues);
            } catch (Exception e) {
                ErrorLogger.reportException(e, logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                        InspectionDao.class.getSimpleName() + ": updateFieldImgByFielID", null, "Error");
            }
        } else {
            ContentValues contentValues = new ContentValues();
            // With no image name, only the location columns are written and the stored image name
            // is kept. A null latitude or longitude is written as NULL. When an image name is
            // given, the location columns are not touched.
            contentValues.put(DatabaseSchema.fieldImageLatitude, latitude);
            contentValues.put(DatabaseSchema.fieldImageLongitude, longitude);
            String whereClause = DatabaseSchema.fieldImageFieldId + " = " + fieldId + " AND "
                    + DatabaseSchema.fieldImageTabReferenceNo + " = " + toSqlLiteral(tabReferenceNo) + " ";
            try {
                rowsUpdated = DatabaseHelper.updateRecords(DatabaseSchema.fieldImageMapTable, whereClause, contentValues);
            } catch (Exception e) {
                ErrorLogger.reportException(e, logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                        InspectionDao.class.getSimpleName() + " : updateFieldImgByFielID", null, "Error");
            }
        }
        // Zero rows means no image map row exists for this field and reference. This method only
        // updates rows and never inserts one.
        if (rowsUpdated > 0) {
            ErrorLogger.logMessage(": updateFieldImgByFielID"
                    + EvidensApplication.getContext().getString(R.string.update_successful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": updateFieldImgByFielID",
                    EvidensApplication.getContext().getString(R.string.update_successful), "Debug");
        } else {
            ErrorLogger.logMessage(": updateFieldImgByFielID"
                    + EvidensApplication.getContext().getString(R.string.update_unsuccessful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": updateFieldImgByFielID",
                    EvidensApplication.getContext().getString(R.string.update_unsuccessful), "Error");
        }
    }

    /**
     * Retrieves the responses of a field; for choice fields the stored option id is
     * replaced by the option's value.
     */
    public List<CellValue> getCaseResponseByFldId(int fieldId, String tabReferenceNo) {
        List<CellValue> list = new ArrayList<>();
        String query = "SELECT * FROM " + DatabaseSchema.cellValueTable + " WHERE "
                + DatabaseSchema.cellValueTabReferenceNo + " = " + toSqlLiteral(tabReferenceNo) + "  AND "
                + DatabaseSchema.cellValueFieldId + " = " + fieldId;
        List<CellValue> cellValues;
        try {
            cellValues = CellValueMapper.listOfEntities(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + ": getCaseResponseByfldID", null, "Error");
            cellValues = null;
        }
        if (cellValues != null && cellValues.size() > 0) {
            for (CellValue cellValue : cellValues) {
                // Only the field id and the value are copied into the new object. Other stored
                // columns of the cell value are not carried over.
                CellValue response = new CellValue();
                int responseFieldId = cellValue.getFieldId();
                response.setFieldId(responseFieldId);
                List<FieldAttribute> fieldAttributes = getFieldAttributes(responseFieldId);
                FieldAttribute fieldAttribute;
                if (fieldAttributes != null && fieldAttributes.size() > 0) {
                    fieldAttribute = fieldAttributes.get(0);
                } else {
                    fieldAttribute = null;
                }
                // Without an attribute row the response is still added, but it carries only the
                // field id. When several attribute rows exist, only the first is used.
                if (fieldAttribute != null) {
                    if (!fieldAttribute.getFieldType().contentEquals("RadioGroup")
                            && !fieldAttribute.getFieldType().contentEquals("Spinner")
                            && !fieldAttribute.getFieldType().contentEquals("CascadingDropDown")
                            && !fieldAttribute.getFieldType().contentEquals("CheckBox")) {
                        response.setValue(cellValue.getValue());
                    } else {
                        try {
                            // Choice fields store an option id. It is trimmed and parsed as an
                            // int, so " 12 " reads as 12. If parsing or the lookup fails, the
                            // error is logged and the response is added without a value. If no
                            // option is found, the value is likewise left unset.
                            FieldData fieldData = getFldDataById(Integer.parseInt(cellValue.getValue().trim()));
                            if (fieldData != null) {
                                response.setValue(fieldData.getDisplayValue());
                            }
                        } catch (Exception e) {
                            ErrorLogger.reportException(e, logTag);
                            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                                    InspectionDao.class.getSimpleName() + ": getCaseResponseByfldID", null, "Error");
                        }
                    }
                }
                list.add(response);
            }
        }
        return list;
    }

    public List<CellValue> getResponseList(String tableName, int fieldId, int listId, String tabReferenceNo) {
        // The table name is inserted as given, so that table must have the cell value columns used
        // in this clause.
        String query = "SELECT * FROM " + tableName + " WHERE " + DatabaseSchema.cellValueFieldId + " = " + fieldId
                + " AND " + DatabaseSchema.cellValueListId + " = " + listId + " AND "
                + DatabaseSchema.cellValueTabReferenceNo + " = " + toSqlLiteral(tabReferenceNo) + " ";
        List<CellValue> list = null;
        try {
            list = CellValueMapper.listOfEntities(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + ": getResponseList", null, "Error");
        }
        return list;
    }

    public void updateOnLogOut(int isActive) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseSchema.investigatorIsActive, Integer.valueOf(isActive));
        try {
            // Only rows that are active now (1) are changed. Passing 1 therefore leaves the table
            // as it was, and passing 0 deactivates every active investigator.
            String whereClause = DatabaseSchema.investigatorIsActive + " = 1";
            DatabaseHelper.updateRecords(DatabaseSchema.investigatorAttribute, whereClause, contentValues);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + " : updateOnLogOut", null, "Error");
        }
    }

    public List<CaseStatus> getCaseStatusByTabReferenceNumber(String statusFilter, String tabReferenceNo) {
        String query = "SELECT * FROM " + DatabaseSchema.caseMasterTable + " tblCaseMaster  LEFT JOIN "
                + DatabaseSchema.caseResponseTable + " tblCaseResp  ON tblCaseMaster."
                + DatabaseSchema.caseMasterTabReferenceNo + " = tblCaseResp." + DatabaseSchema.caseResponseTabReferenceNo
                + " WHERE tblCaseMaster." + DatabaseSchema.caseMasterTabReferenceNo + " = " + toSqlLiteral(tabReferenceNo)
                + "  AND tblCaseMaster." + DatabaseSchema.caseMasterSurveyId + " = " + getSurveyId()
                + " GROUP BY tblCaseResp." + DatabaseSchema.caseResponseTabReferenceNo;
        List<CaseStatus> list = null;
        try {
            list = CaseStatusMapper.listOfEntities(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(e.getMessage(),
                    InspectionDao.class.getSimpleName() + ": getCaseStatusByTabReferenceNumber", null, "Error");
        }
        return list;
    }

    public List<CellValue> getMaxCountFieldImgMap(String tableName, int fieldId, int listId, String tabReferenceNo) {
        String query = "SELECT * FROM " + DatabaseSchema.cellValueTable + " WHERE " + DatabaseSchema.cellValueFieldId
                + " = " + fieldId + " AND " + DatabaseSchema.cellValueListId + " = " + listId + " AND "
                + DatabaseSchema.cellValueTabReferenceNo + " = " + toSqlLiteral(tabReferenceNo) + " ";
        List<CellValue> list = null;
        try {
            list = CellValueMapper.listOfEntities(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + ": getMaxCountFieldmgMap", null, "Error");
        }
        return list;
    }

    public void updateStatusForTabReference(int status, String tabReferenceNo, long statusTime, String statusRemark,
                                            String statusReason) {
        // The updated-on stamp is the device clock in milliseconds at the time of the call.
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseSchema.caseMasterStatus, Integer.valueOf(status));
        contentValues.put(DatabaseSchema.caseMasterUpdatedOn, Long.valueOf(timeInMillis));
        int rowsUpdated;
        try {
            rowsUpdated = DatabaseHelper.updateRecords(DatabaseSchema.caseMasterTable,
                    DatabaseSchema.caseMasterTabReferenceNo + " = " + toSqlLiteral(tabReferenceNo) + " ", contentValues);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + ": updateStatusForTabReference", null, "Error");
            rowsUpdated = 0;
        }
        if (rowsUpdated > 0) {
            ErrorLogger.logMessage(": updateStatusForTabReference"
                    + EvidensApplication.getContext().getString(R.string.update_successful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": updateStatusForTabReference",
                    EvidensApplication.getContext().getString(R.string.update_successful), "Debug");
        } else {
            ErrorLogger.logMessage(": updateStatusForTabReference"
                    + EvidensApplication.getContext().getString(R.string.update_unsuccessful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": updateStatusForTabReference",
                    EvidensApplication.getContext().getString(R.string.update_unsuccessful), "Error");
        }
    }

    public List<CaseHistory> getCaseStatusFromCaseHistoryUsingTabRefNo(String tableName, String tabReferenceNo) {
        String query = "SELECT * FROM " + tableName + " WHERE " + DatabaseSchema.caseHistoryTabReferenceNo + " = "
                + toSqlLiteral(tabReferenceNo) + " ";
        List<CaseHistory> list = null;
        try {
            list = CaseHistoryMapper.listOfEntities(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + " : getCaseStatusFromCaseHistoryUsingTabRefNo", null, "Error");
        }
        return list;
    }

    public String getRowHeaderFromTableFieldAttribute(int fieldId, int rowNo, int columnNo) {
        // Only the row header column is selected, so the mapper receives a cursor with that single
        // column.
        String query = "SELECT " + DatabaseSchema.tableFieldRowHeader + " FROM " + DatabaseSchema.tableFieldAttributeTable
                + " WHERE " + DatabaseSchema.tableFieldFieldId + " = " + fieldId + " AND "
                + DatabaseSchema.tableFieldRowNo + " = " + rowNo + " AND " + DatabaseSchema.tableFieldColumnNo + " = "
                + columnNo;
        List<TableFieldAttribute> list;
        try {
            list = TableFieldAttributeMapper.listOfEntities(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + ": getRowHeaderFromTableFieldAttribute", null, "Error");
            list = null;
        }
        String rowHeader;
        if (list != null && list.size() > 0) {
            rowHeader = list.get(0).getRowHeader();
        } else {
            ErrorLogger.logMessage(": getRowHeaderFromTableFieldAttribute"
                    + EvidensApplication.getContext().getString(R.string.null_or_empty), logTag);
            EvidensApplication.appConfig.log(null,
                    InspectionDao.class.getSimpleName() + ": getRowHeaderFromTableFieldAttribute",
                    EvidensApplication.getContext().getString(R.string.null_or_empty), "Error");
            // Returns an empty string, not null, when no row matches or the query fails. When
            // several rows match, the first one wins.
            rowHeader = "";
        }
        return rowHeader;
    }

    /**
     * Unselects all surveys, then updates the given survey if it exists.
     *
     * @param contentValues
     * @return number of updated rows
     */
    public int updateSurvey(ContentValues contentValues) {
        Integer rowsUpdated = 0;
        ContentValues unselectValues = new ContentValues();
        // A null where clause on the next call updates every row of the survey table, so all
        // surveys are unselected first. ContentValues stores Boolean.FALSE, which SQLite keeps as
        // 0.
        unselectValues.put(DatabaseSchema.surveyIsSelected, Boolean.FALSE);
        try {
            DatabaseHelper.updateRecords(DatabaseSchema.surveyTable, null, unselectValues);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + " : updateSurvey", null, "Error");
        }
        // If contentValues has no survey id, getAsInteger returns null and the clause reads "=
        // null". In SQL that is never true, so nothing is updated and 0 is returned.
        String whereClause = DatabaseSchema.surveyTableId + " = " + contentValues.getAsInteger(DatabaseSchema.surveyTableId);
        String query = "SELECT * FROM " + DatabaseSchema.surveyTable + " WHERE " + whereClause;
        List<Survey> list;
        try {
            list = SurveyMapper.listOfEntities(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + ": updateSurvey", null, "Error");
            list = null;
        }
        // The unselect above is not undone when the survey is missing or its update fails. In that
        // case every survey stays unselected and 0 is returned.
        if (list != null && list.size() > 0) {
            try {
                rowsUpdated = DatabaseHelper.updateRecords(DatabaseSchema.surveyTable, whereClause, contentValues);
            } catch (Exception e) {
                ErrorLogger.reportException(e, logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                        InspectionDao.class.getSimpleName() + " :updateSurvey", null, "Error");
            }
        }
        return rowsUpdated;
    }

    /**
     * Retrieves the cases with the given statuses for the selected survey and investigator,
     * also filtered by case type when it is greater than 0.
     *
     * @param statuses comma separated status list
     * @param caseType
     * @return
     */
    public List<CaseStatus> getCasesByStatus(String statuses, int caseType) {
        List<CaseStatus> list = new ArrayList<>();
        StringBuilder builder;
        if (caseType > 0) {
            builder = new StringBuilder();
            builder.append("SELECT * FROM ").append(DatabaseSchema.caseMasterTable).append(" tblCaseMaster ");
            builder.append(" LEFT JOIN ").append(DatabaseSchema.caseResponseTable).append(" tblCaseResp  ON tblCaseMaster.");
            builder.append(DatabaseSchema.caseMasterTabReferenceNo).append(" = ").append("tblCaseResp.");
            builder.append(DatabaseSchema.caseResponseTabReferenceNo);
            builder.append(" WHERE ").append("tblCaseMaster.").append(DatabaseSchema.caseMasterStatus);
            // The statuses string is inserted into IN (...) as written, so it must already be a
            // comma-separated list in SQL form, such as "1,2,6". Unlike the reference and
            // investigator values, it is not quoted here.
            builder.append(" IN (").append(statuses).append(") ");
            builder.append(" AND ").append("tblCaseMaster.").append(DatabaseSchema.caseMasterCaseType);
            builder.append(" = ").append(caseType);
            builder.append(" AND ").append("tblCaseMaster.").append(DatabaseSchema.caseMasterSurveyId);
            builder.append(" = ").append(getSurveyId());
            builder.append(" AND ").append("tblCaseMaster.").append(DatabaseSchema.caseMasterInvestigatorName);
            builder.append(" = ").append(toSqlLiteral(getInvestigatorName())).append(" ");
            // Grouping on the response reference gives one row per case even when the case has
            // several response rows.
            builder.append(" GROUP BY ").append("tblCaseResp.").append(DatabaseSchema.caseResponseTabReferenceNo);
        } else {
            builder = new StringBuilder();
            builder.append("SELECT * FROM ").append(DatabaseSchema.caseMasterTable).append(" tblCaseMaster ");
            builder.append(" LEFT JOIN ").append(DatabaseSchema.caseResponseTable).append(" tblCaseResp  ON tblCaseMaster.");
            builder.append(DatabaseSchema.caseMasterTabReferenceNo).append(" = ").append("tblCaseResp.");
            builder.append(DatabaseSchema.caseResponseTabReferenceNo);
            builder.append(" WHERE ").append("tblCaseMaster.").append(DatabaseSchema.caseMasterStatus);
            builder.append(" IN (").append(statuses).append(") ");
            builder.append(" AND ").append("tblCaseMaster.").append(DatabaseSchema.caseMasterSurveyId);
            builder.append(" = ").append(getSurveyId());
            builder.append(" AND ").append("tblCaseMaster.").append(DatabaseSchema.caseMasterInvestigatorName);
            // This branch has no GROUP BY, so the LEFT JOIN returns one row per matching response.
            // A case with three responses comes back three times.
            builder.append(" = ").append(toSqlLiteral(getInvestigatorName())).append(" ");
        }
        // Both branches end with this ORDER BY, so the most recently updated responses come first.
        // SQLite sorts NULL below every value, so cases with no response row come last in DESC
        // order.
        String query = builder.append(" ORDER BY ").append("tblCaseResp.").append(DatabaseSchema.caseResponseUpdatedOn)
                .append(" DESC ").toString();
        List<CaseStatus> caseStatuses = null;
        try {
            caseStatuses = CaseStatusMapper.listOfEntities(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + ": getCasesByStatus", null, "Error");
        }
        // If the query throws, the result is an empty list rather than null, unlike most readers
        // in this class.
        if (caseStatuses != null) {
            list.addAll(caseStatuses);
        }
        return list;
    }

    /**
     * Wraps a value in single quotes as an SQL string literal and doubles any single quote inside
     * it, so it's becomes 'it''s'. A null reference first goes through String.valueOf and so
     * becomes the text 'null', not SQL NULL. It then matches only rows that store that exact text.
     */
    private static String toSqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
