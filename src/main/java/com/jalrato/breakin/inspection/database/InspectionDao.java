package com.jalrato.breakin.inspection.database;

import android.content.ContentValues;
import android.database.Cursor;

import app.database.DatabaseHelper;
import app.db.mapper.ExtendedRowMapper;
import app.db.mapper.KeyReader;
import app.db.mapper.RecordMapper;
import app.db.mapper.SummaryCursorMapper;
import app.model.CellPosition;
import app.model.FieldData;
import app.model.ImageData;
import app.model.MappingLink;
import app.evidence.dto.ImageComments;
import app.evidence.dto.ImageCommentsList;
import app.evidence.dto.ImageDetails;
import app.evidence.dto.ImageDetailsList;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.drawing.SyncResult;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <b>Description :</b> This class provides an interface to handle different database operation<br>
 */
@SuppressWarnings("unchecked")

public class InspectionDao {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static InspectionDao instance = new InspectionDao();
    private String logTag = InspectionDao.class.getSimpleName();

    private InspectionDao() {
    }

    /**
     * 'Function to get the list of comments from database'
     *
     * @param fieldId
     * @param proposer
     */
    private ImageCommentsList getMarkedImageComments(int fieldId, String proposer) {
        ImageCommentsList listComments = new ImageCommentsList();
        List<ImageData> imageList;
        // Single quotes in proposer are doubled so the value stays inside the SQL string literal,
        // e.g. a'b becomes a''b; a null proposer is sent as the text null.
        String query = "SELECT * FROM " +
            DatabaseSchema.fieldImageNameMapTable + " WHERE " +
            DatabaseSchema.fieldImageFieldId + " = " + fieldId + " AND " +
            DatabaseSchema.fieldImageProposerId + " = '" + String.valueOf(proposer).replace("'", "''") + "' ";
        try {
            imageList = RecordMapper.readRecords(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            imageList = null;
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                InspectionDao.class.getSimpleName() + ": getMarkedImageComments", null, "Error");
        }
        // A failed query leaves imageList null, and null and empty results both give an empty
        // list, never null.
        if (imageList != null && imageList.size() > 0) {
            for (ImageData item : imageList) {
                String markerBasePath = item.getImagePath();
                if (markerBasePath != null) {
                    String[] splitMarker = markerBasePath.split("/");
                    String baseImageName = "";
                    if (splitMarker.length > 0) {
                        baseImageName = splitMarker[splitMarker.length - 1];
                    }
                    if (!markerBasePath.contentEquals("") && markerBasePath != null) {
                        // Each image opens and closes its own marker database connection; the
                        // finally block closes it even when the lookup throws, and after logging
                        // the loop moves on to the next image.
                        MarkerDao markerDAO = null;
                        try {
                            markerDAO = MarkerDao.getInstance(EvidensApplication.getContext());
                            markerDAO.openDatabase();
                            List<SyncResult> markerList = markerDAO.getModelsByKeyValue(
                                MarkerDbHelper.columnImagePath, markerBasePath);
                            // One comment entry is added per marker row, all carrying the last
                            // path segment of the same image path.
                            for (SyncResult marker : markerList) {
                                ImageComments imageComments = new ImageComments();
                                imageComments.imageName = baseImageName;
                                imageComments.note = marker.getNote();
                                imageComments.retryCount = marker.getRetryCount();
                                imageComments.totalCount = marker.getTotalCount();
                                imageComments.deviceId = marker.getDeviceId();
                                listComments.add(imageComments);
                            }
                        } catch (Exception e) {
                            ErrorLogger.reportException(e, logTag);
                            EvidensApplication.appConfig.log(ExceptionFormatter.format( e),
                                getClass().getSimpleName() + ": getMarkedImageComments", null, "Error");
                        } finally {
                            if (markerDAO != null) {
                                markerDAO.close();
                            }
                        }
                    }
                }
            }
        }
        return listComments;
    }

    /**
     * 'Function to get list of images from database'
     *
     * @param fieldId
     * @param proposer
     */
    private ImageDetailsList getImageList(int fieldId, String proposer) {
        ImageDetailsList imageDetailsList = new ImageDetailsList();
        List<ImageData> imageList;
        // Same filter and quoting as getMarkedImageComments, so both lists are built from the same
        // image rows.
        String query = "SELECT * FROM " +
            DatabaseSchema.fieldImageNameMapTable + " WHERE " +
            DatabaseSchema.fieldImageFieldId + " = " + fieldId + " AND " +
            DatabaseSchema.fieldImageProposerId + " = '" + String.valueOf(proposer).replace("'", "''") + "' ";
        try {
            imageList = RecordMapper.readRecords(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            imageList = null;
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                InspectionDao.class.getSimpleName() + ": getImageList", null, "Error");
        }
        if (imageList != null && imageList.size() > 0) {
            for (ImageData item : imageList) {
                ImageDetails imageDetails = new ImageDetails(null);
                String basePath = item.getFilePath();
                String markerBasePath = item.getImagePath();
                String[] splitBase = basePath.split("/");
                String[] splitMarker = null;
                try {
                    splitMarker = markerBasePath.split("/");
                } catch (Exception e) {
                    ErrorLogger.reportException(e, logTag);
                    EvidensApplication.appConfig.log(ExceptionFormatter.format( e),
                        InspectionDao.class.getSimpleName() + ": getDependencyDetailsForFields", null, "Error");
                }
                SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS", Locale.US);
                GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("US/Central"));
                String baseImageName = "";
                String imageActualName = "";
                // split drops trailing empty strings, so a path made only of slashes gives an
                // empty array and the name stays empty; dir/photo.jpg gives photo.jpg.
                if (splitBase.length > 0) {
                    baseImageName = splitBase[splitBase.length - 1];
                }
                if (splitMarker != null && splitMarker.length > 0) {
                    imageActualName = splitMarker[splitMarker.length - 1];
                }
                // The displayed name comes from the image path when that is non-empty, otherwise
                // from the file path.
                if (markerBasePath != null && markerBasePath.length() > 0) {
                    imageDetails.imageName = imageActualName;
                } else {
                    imageDetails.imageName = baseImageName;
                }
                // Every entry built here is marked as saved, since it is read from stored rows.
                imageDetails.saved = true;
                cal.setTimeInMillis(item.getTimestamp());
                imageDetails.dateTime = dt.format(cal.getTime());
                imageDetails.latitude = item.getLatitude();
                imageDetails.longitude = item.getLongitude();
                imageDetails.mediaCount = item.getMediaCount();
                imageDetailsList.add(imageDetails);
            }
        }
        return imageDetailsList;
    }

    /**
     * Get instance of Class InspectionDao
     *
     * @return static instance of InspectionDao
     */
    public static InspectionDao getInstance() {
        return instance;
    }

    /**
     * Get list of surveys for parentfield ID
     *
     * @param cascasdeFieldId
     * @return List<MappingLink>
     */
    public List<MappingLink> getActiveSurveys(int cascasdeFieldId) {
        // On a query or mapping failure this returns null rather than an empty list, so callers
        // must check for null; the other list getters below behave the same way.
        List<MappingLink> cursorTypes = null;
        // Rows whose action code is 3 are left out; otherwise this matches getAllSurveys.
        String query = "SELECT * FROM " + DatabaseSchema.cascadingFieldMapTable +
            " LEFT JOIN " + DatabaseSchema.fieldSectionMapTable + " ON " +
            DatabaseSchema.cascadingFieldMapParentFieldId + " = " + DatabaseSchema.fieldSectionFieldId +
            " WHERE " + DatabaseSchema.cascadingFieldMapCascadedFieldId + " = " + cascasdeFieldId +
            " AND " + DatabaseSchema.responseActionTaken + "<>3";
        try {
            Cursor cursor = DatabaseHelper.rawQuery(query);
            cursorTypes = ExtendedRowMapper.fromCursor(cursor);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format( e),
                InspectionDao.class.getSimpleName() + " : getAllSurveys", null, "Error");
        }
        return cursorTypes;
    }

    /**
     * Retrieve Data for FieldId from databases
     *
     * @param classCode
     * @return List<FieldData>
     */
    public List<FieldData> getDataForField(int classCode) {
        List<FieldData> getData = null;
        Cursor getDataCursor;
        // GROUP BY on code and name returns each active make once, ordered by name; the active
        // flag is compared with the text 'true', not a number.
        String query = "SELECT " +
            DatabaseSchema.makeModelMakeCode + "," +
            DatabaseSchema.makeModelMakeName + " FROM " +
            DatabaseSchema.makeModelDataTable + " WHERE " +
            DatabaseSchema.makeModelClassCode + " = " + classCode + " AND " +
            DatabaseSchema.makeModelIsActive + " = 'true' GROUP BY " +
            DatabaseSchema.makeModelMakeCode + "," +
            DatabaseSchema.makeModelMakeName + " ORDER BY " +
            DatabaseSchema.makeModelMakeName + " ASC ";

        try {
            getDataCursor = DatabaseHelper.rawQuery(query);
            getData = KeyReader.readKeys(getDataCursor);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                InspectionDao.class.getSimpleName() + ": getDataForFieldID", null, "Error");
        }
        return getData;
    }

    /**
     * 'Function to insert into database'
     *
     * @param tableName -  database tab name
     * @param insObj
     * @return true if rows were inserted
     */
    public boolean insertIntoTable(String tableName, List<ContentValues> insObj) {
        boolean isSucess = false;
        long resultCode = 0;

        try {
            resultCode = DatabaseHelper.insertOrUpdate(tableName, insObj);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                InspectionDao.class.getSimpleName() + ": insertIntoTable", null, "Error");
        }
        // An exception from insertOrUpdate leaves resultCode at 0, so the failure is logged both
        // as an exception and as an unsuccessful insert, and false is returned.
        if (resultCode > 0) {
            isSucess = true;
            ErrorLogger.reportMessage(": insertIntoTable" +
                EvidensApplication.getContext().getString(R.string.insert_successful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() +
                ": insertIntoTable", EvidensApplication.getContext()
                .getString(R.string.insert_successful), "Debug");
        } else {
            ErrorLogger.reportMessage(": insertIntoTable" +
                EvidensApplication.getContext().getString(R.string.insert_unsuccessful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() +
                ": insertIntoTable", EvidensApplication.getContext()
                .getString(R.string.insert_unsuccessful), "Error");
        }

        return isSucess;
    }

    /**
     * Get All surveys for parentfield ID
     *
     * @param cascasdeFieldId
     * @return List<MappingLink>
     */
    public List<MappingLink> getAllSurveys(int cascasdeFieldId) {
        List<MappingLink> cursorTypes = null;
        String query = "SELECT * FROM " + DatabaseSchema.cascadingFieldMapTable +
            " LEFT JOIN " + DatabaseSchema.fieldSectionMapTable +
            " ON " + DatabaseSchema.cascadingFieldMapParentFieldId + " = " +
            DatabaseSchema.fieldSectionFieldId +
            " WHERE " + DatabaseSchema.cascadingFieldMapCascadedFieldId + " = " + cascasdeFieldId;
        try {
            Cursor cursor = DatabaseHelper.rawQuery(query);
            cursorTypes = ExtendedRowMapper.fromCursor(cursor);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format( e),
                InspectionDao.class.getSimpleName() + " : getAllSurveys", null, "Error");
        }
        return cursorTypes;
    }

    /**
     * Retrieve Data for FieldId from databases for dependent field
     *
     * @param classCode
     * @param dataId
     * @return List<FieldData>
     */
    public List<FieldData> getDataForRelatedField(int classCode, int dataId) {
        List<FieldData> getData = null;
        Cursor getDataCursor;
        // If dataId matches no row, the subquery yields NULL, the subclass comparison is never
        // true and the list is empty; if it matches several rows, SQLite uses the subclass code of
        // the first row it reads.
        String query = "SELECT " +
            DatabaseSchema.makeModelMakeCode + "," +
            DatabaseSchema.makeModelMakeName + " FROM " +
            DatabaseSchema.makeModelDataTable + " WHERE " +
            DatabaseSchema.makeModelClassCode + " = " + classCode + " AND " +
            DatabaseSchema.makeModelSubclassCode + " = " +
            "(SELECT " + DatabaseSchema.makeModelSubclassCode + " FROM " +
            DatabaseSchema.makeModelDataTable + " WHERE " + DatabaseSchema.makeModelDataId + " = " + dataId + ") AND " +
            DatabaseSchema.makeModelIsActive + " = 'true' GROUP BY " +
            DatabaseSchema.makeModelMakeCode + "," +
            DatabaseSchema.makeModelMakeName + " ORDER BY " +
            DatabaseSchema.makeModelMakeName + " ASC ";

        try {
            getDataCursor = DatabaseHelper.rawQuery(query);
            getData = KeyReader.readKeys(getDataCursor);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format( e),
                InspectionDao.class.getSimpleName() + ": getDataForFieldID", null, "Error");
        }
        return getData;
    }

    /**
     * 'Function to insert or update a radio button response'
     *
     * @param tableName
     * @param insObj
     * @return true if the row was inserted or updated
     */

    public boolean insertOrUpdateRadio(String tableName, ContentValues insObj) {
        boolean isSucess = false;
        long resultCode = 0;
        int rowCount = 0;
        String query = "SELECT * FROM " +
            DatabaseSchema.responseMasterTable +
            " WHERE " + DatabaseSchema.responseMasterFieldId + " = " + insObj.getAsInteger(DatabaseSchema.tableResponseMasterFieldId) + " AND " +
            DatabaseSchema.responseMasterProposerId + " = '" + String.valueOf(insObj.getAsString(DatabaseSchema.tableResponseMasterProposerId)).replace("'", "''") + "' ";
        Boolean hasData = false;
        Boolean hasResponse = false;
        try {
            hasData = DatabaseHelper.hasRows(query);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format( e),
                InspectionDao.class.getSimpleName() + ": insertIntoDataBaseForRadio", null, "Error");
        }
        // The row and column lookup only runs when the first check finds rows for this field and
        // proposer; if either lookup throws, hasResponse stays false and the method goes on to
        // insert.
        if (hasData != null && hasData) {
            // Field, proposer, row and column are read from insObj; a missing key is concatenated
            // as the text null, the comparison then matches nothing, and the call ends in an
            // insert.
            String queryForResponse = "SELECT * FROM " + DatabaseSchema.tableResponseMasterTable +
                " WHERE " + DatabaseSchema.tableResponseMasterFieldId + " = " + insObj.getAsInteger(DatabaseSchema.tableResponseMasterFieldId) +
                " AND " + DatabaseSchema.tableResponseMasterProposerId + " = '" + String.valueOf(insObj.getAsString(DatabaseSchema.tableResponseMasterProposerId)).replace("'", "''") + "' " +
                " AND " + DatabaseSchema.tableResponseMasterRowIndex + " = " + insObj.getAsInteger(DatabaseSchema.tableResponseMasterRowIndex) +
                " AND " + DatabaseSchema.tableResponseMasterColumnIndex + " = " + insObj.getAsInteger(DatabaseSchema.tableResponseMasterColumnIndex);
            try {
                hasResponse = DatabaseHelper.hasRows(queryForResponse);
            } catch (Exception e) {
                ErrorLogger.reportException(e, logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + ": insertIntoDataBaseForRadio", null, "Error");
            }
        }

        // hasResponse decides between insert and update; a positive new row id or a positive
        // update count is the only result that returns true.
        if (!hasResponse) {
            try {
                resultCode = DatabaseHelper.insertRow(tableName, insObj);
                if (resultCode > 0) {
                    isSucess = true;
                    ErrorLogger.reportMessage(": insertIntoDataBaseForRadio" +
                        EvidensApplication.getContext().getString(R.string.insert_successful), logTag);
                    EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + ": insertIntoDataBaseForRadio",
                        EvidensApplication.getContext().getString(R.string.insert_successful), "Debug");
                } else {
                    ErrorLogger.reportMessage(": insertIntoDataBaseForRadio" +
                        EvidensApplication.getContext().getString(R.string.insert_unsuccessful), logTag);
                    EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + ": insertIntoDataBaseForRadio",
                        EvidensApplication.getContext().getString(R.string.insert_unsuccessful), "Error");
                }
            } catch (Exception e) {
                ErrorLogger.reportException(e, logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format( e),
                    InspectionDao.class.getSimpleName() + ": insertIntoDataBaseForRadio", null, "Error");
            }
        } else {
            // This filter repeats queryForResponse, so the update touches the same rows the
            // existence check found.
            String whereClause = DatabaseSchema.tableResponseMasterFieldId + " = " + insObj.getAsInteger(DatabaseSchema.tableResponseMasterFieldId) +
                " AND " + DatabaseSchema.tableResponseMasterProposerId + " = '" + String.valueOf(insObj.getAsString(DatabaseSchema.tableResponseMasterProposerId)).replace("'", "''") + "' " +
                " AND " + DatabaseSchema.tableResponseMasterRowIndex + " = " + insObj.getAsInteger(DatabaseSchema.tableResponseMasterRowIndex) +
                " AND " + DatabaseSchema.tableResponseMasterColumnIndex + " = " + insObj.getAsInteger(DatabaseSchema.tableResponseMasterColumnIndex);
            try {
                rowCount = DatabaseHelper.updateRows(tableName, whereClause, insObj);
                if (rowCount > 0) {
                    isSucess = true;
                    ErrorLogger.reportMessage(": insertIntoDataBaseForRadio" +
                        EvidensApplication.getContext().getString(R.string.update_successful), logTag);
                    EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + ": insertIntoDataBaseForRadio",
                        EvidensApplication.getContext().getString(R.string.update_successful), "Debug");
                } else {
                    ErrorLogger.reportMessage(": insertIntoDataBaseForRadio" +
                        EvidensApplication.getContext().getString(R.string.update_unsuccessful), logTag);
                    EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + ": insertIntoDataBaseForRadio",
                        EvidensApplication.getContext().getString(R.string.update_unsuccessful), "Error");
                }
            } catch (Exception e) {
                ErrorLogger.reportException(e, logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format( e),
                    InspectionDao.class.getSimpleName() + ": insertIntoDataBaseForRadio", null, "Error");
            }
        }
        return isSucess;
    }

    /**
     * Get list of active surveys for parentFieldId and parentvalueID for CascadeSection
     *
     * @param cascasdeFieldId -  Parent fiels ID
     * @param valueId         - parent field ID value
     * @return List<CellPosition>
     */
    public List<CellPosition> getActiveSurveysForParent(int cascasdeFieldId, int valueId) {
        List<CellPosition> cursorTypes = null;
        // Same as getAllSurveysForParent except that rows with action code 3 are left out; the
        // rows are mapped to CellPosition, not MappingLink.
        String query = "SELECT * FROM " +
            DatabaseSchema.cascadingFieldMapTable +
            " WHERE " +
            DatabaseSchema.cascadingFieldMapParentFieldId + " = " + cascasdeFieldId +
            " AND " + DatabaseSchema.cascadingFieldMapParentValueId + " = " + valueId +
            " AND " + DatabaseSchema.responseActionTaken + "<>3";

        try {
            Cursor cursor = DatabaseHelper.rawQuery(query);
            cursorTypes = SummaryCursorMapper.fromCursor(cursor);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                InspectionDao.class.getSimpleName() + " : getAllSurveys", null, "Error");
        }
        return cursorTypes;
    }

    /**
     * Batch insert records into table
     *
     * @param insObj
     * @return result of the last insert that did not throw; false if there was none
     */
    public boolean insertAllRows(List<ContentValues> insObj) {
        boolean isSucess = false;
        // Each row is inserted on its own, with no transaction, always into responseMasterTable;
        // an exception skips only that row and leaves isSucess as it was, and an empty list
        // returns false.
        for (ContentValues cv : insObj) {
            try {
                long resultCode = DatabaseHelper.insertRow(DatabaseSchema.responseMasterTable, cv);
                if (resultCode > 0) {
                    isSucess = true;
                    ErrorLogger.reportMessage(": insertIntoDataBaseForRadio" +
                        EvidensApplication.getContext().getString(R.string.insert_successful), logTag);
                    EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + ": insertIntoDataBaseForRadio",
                        EvidensApplication.getContext().getString(R.string.insert_successful), "Debug");
                } else {
                    isSucess = false;
                    ErrorLogger.reportMessage(": insertIntoDataBaseForRadio" +
                        EvidensApplication.getContext().getString(R.string.insert_unsuccessful), logTag);
                    EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + ": insertIntoDataBaseForRadio",
                        EvidensApplication.getContext().getString(R.string.insert_unsuccessful), "Error");
                }
            } catch (Exception e) {
                ErrorLogger.reportException(e, logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + ": insertIntoDataBaseForRadio", null, "Error");
            }
        }
        return isSucess;
    }

    /**
     * Get All surveys for parent filed ID
     *
     * @param cascasdeFieldId
     * @param valueId
     * @return List<CellPosition>
     */

    public List<CellPosition> getAllSurveysForParent(int cascasdeFieldId, int valueId) {
        List<CellPosition> cursorTypes = null;
        String query = "SELECT * FROM " +
            DatabaseSchema.cascadingFieldMapTable +
            " WHERE " +
            DatabaseSchema.cascadingFieldMapParentFieldId + " = " + cascasdeFieldId +
            " AND " + DatabaseSchema.cascadingFieldMapParentValueId + " = " + valueId;
        try {
            Cursor cursor = DatabaseHelper.rawQuery(query);
            cursorTypes = SummaryCursorMapper.fromCursor(cursor);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format( e),
                InspectionDao.class.getSimpleName() + " : getAllSurveys", null, "Error");
        }
        return cursorTypes;
    }

    /**
     * 'Function to get maximum field count'
     *
     * @param fieldId
     * @return maximum image count for the field plus one
     */
    public int getMaxFieldCount(int fieldId) {

        String countQuery = "SELECT MAX("
            + DatabaseSchema.fieldImageCount + ") FROM " + DatabaseSchema.fieldImageNameMapTable
            + " WHERE " + DatabaseSchema.fieldImageFieldId + "= " + fieldId;
        Cursor cursor = null;
        int maxFieldCount = 0;
        try {
            cursor = DatabaseHelper.rawQuery(countQuery);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format( e),
                InspectionDao.class.getSimpleName() + ": getMaxCountFieldmgMap", null, "Error");
        }
        // MAX without GROUP BY always returns exactly one row, holding NULL when the field has no
        // images, so this branch runs whenever the query succeeds. With a stored maximum of 3 the
        // method returns 4; with no images, or when the query throws and cursor stays null, it
        // returns 1.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            maxFieldCount = cursor.getInt(0);
        }
        return maxFieldCount + 1;
    }

    /**
     * 'Function to insert or update'
     *
     * @param tableName
     * @param insObj
     * @param updateQuery
     * @param checkQuery
     */
    public void insertOrUpdateTable(String tableName, ContentValues insObj, String updateQuery, String checkQuery) {
        long resultCode = 0;
        // checkQuery and updateQuery are spliced into SQL as given, so the caller must quote and
        // escape any values in them; both should select the same rows, or the update can miss the
        // row the check found.
        String query = "SELECT * FROM " + tableName + " WHERE " + checkQuery;
        try {
            // Update when a matching row exists, insert otherwise
            if (DatabaseHelper.hasRows(query)) {
                resultCode = DatabaseHelper.updateRows(tableName, updateQuery, insObj);
            } else {
                resultCode = DatabaseHelper.insertRow(tableName, insObj);
            }

        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format( e),
                InspectionDao.class.getSimpleName() + ": insertIntoTable", null, "Error");
        }
        // resultCode is a row count after an update and a row id after an insert; either way only
        // a positive value counts as success, and an exception leaves it at 0. The outcome is only
        // logged, since the method returns nothing.
        if (resultCode > 0) {
            ErrorLogger.reportMessage(": insertIntoTable" +
                EvidensApplication.getContext().getString(R.string.insert_successful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() +
                ": insertIntoTable", EvidensApplication.getContext()
                .getString(R.string.insert_successful), "Debug");
        } else {
            ErrorLogger.reportMessage(": insertIntoTable" +
                EvidensApplication.getContext().getString(R.string.insert_unsuccessful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() +
                ": insertIntoTable", EvidensApplication.getContext()
                .getString(R.string.insert_unsuccessful), "Error");
        }


    }

    /**
     * Get list of active surveys for parentfield ID and parentfield value ID and Sort ID
     *
     * @param cascasdeFieldId
     * @param valueId
     * @param sectionId
     * @return List<MappingLink>
     */
    public List<MappingLink> getActiveCascadeSurveys(int cascasdeFieldId, int valueId, int sectionId) {
        List<MappingLink> cursorTypes = null;
        // The sort-order test on the section table sits in WHERE, so a parent field with no
        // section mapping has a NULL sort value and is dropped, even though the join is a LEFT
        // JOIN.
        String query = "SELECT * FROM " +
            DatabaseSchema.cascadingFieldMapTable + " tblCascasdeMap " +
            " LEFT JOIN " + DatabaseSchema.fieldSectionMapTable + " tblFldSecMap " +
            " ON tblCascasdeMap." + DatabaseSchema.cascadingFieldMapParentFieldId + " =  tblFldSecMap." + DatabaseSchema.fieldSectionFieldId +
            " WHERE tblCascasdeMap." + DatabaseSchema.cascadingFieldMapParentFieldId + " = " + cascasdeFieldId +
            " AND tblCascasdeMap." + DatabaseSchema.cascadingFieldMapParentValueId + " = " + valueId +
            " AND  tblFldSecMap." + DatabaseSchema.fieldSectionSort + " = " + sectionId +
            " AND tblCascasdeMap." + DatabaseSchema.responseActionTaken + "<>3";
        try {
            Cursor cursor = DatabaseHelper.rawQuery(query);
            cursorTypes = ExtendedRowMapper.fromCursor(cursor);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format( e),
                InspectionDao.class.getSimpleName() + " : getAllSurveys", null, "Error");
        }
        return cursorTypes;
    }

    /**
     * Get Max Field Count for ImageName Mapping
     *
     * @param fieldId
     * @param propser
     * @return int
     */
    public int getMaxFieldCountForName(int fieldId, String propser) {

        String countQuery = "SELECT MAX("
            + DatabaseSchema.fieldImageCount + ") FROM " + DatabaseSchema.fieldImageNameMapTable
            + " WHERE " + DatabaseSchema.fieldImageFieldId + "= " + fieldId + " AND " +
            DatabaseSchema.fieldImageProposerId + " = '" + String.valueOf(propser).replace("'", "''") + "' ";
        Cursor cursor = null;
        int maxFieldCount = 0;
        try {
            cursor = DatabaseHelper.rawQuery(countQuery);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format( e),
                InspectionDao.class.getSimpleName() + ": getMaxCountFieldmgMap", null, "Error");
        }
        // Same counting as getMaxFieldCount, limited to one proposer; a stored maximum of 3 gives
        // 4, no rows or a failed query give 1.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            maxFieldCount = cursor.getInt(0);
        }
        return maxFieldCount + 1;

    }
}
