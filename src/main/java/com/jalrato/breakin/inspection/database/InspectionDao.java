/*
 * Reads and writes the inspection app's local SQLite tables through one shared instance. Each
 * method builds a SQL string from DatabaseSchema names and its own arguments, runs it through
 * DatabaseHelper, and hands the cursor to a mapper that turns rows into model objects. Writes call
 * DatabaseHelper's insert, update and delete helpers directly. Most methods catch their own
 * exceptions, report them through ErrorLogger and the app config log, and return null, an empty
 * list, 0, "" or false instead of throwing. Many queries are scoped to the selected survey and the
 * active investigator, which getSurveyId and getInvestigatorName look up again on every call.
 */
package com.jalrato.breakin.inspection.database;

import android.content.ContentValues;
import android.database.Cursor;
import app.database.DatabaseHelper;
import app.db.mapper.LimitCursorMapper;
import app.model.Identifier;
import app.model.SectionMapping;
import app.evidence.dto.CaseCreationList;
import app.evidence.dto.SurveyFieldValue;
import app.evidence.dto.SurveyResponse;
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
import android.database.DatabaseUtils;
import app.db.mapper.FlagRowMapper;
import app.db.mapper.ItemReader;
import app.db.mapper.PremiumCursorMapper;
import app.db.mapper.RateCursorMapper;
import app.db.mapper.ScoreRowMapper;
import app.db.mapper.TagMapper;
import app.db.mapper.TaxCursorMapper;
import app.db.mapper.VehicleCursorMapper;
import app.model.CascadeFieldValue;
import app.model.FieldDetail;
import app.model.FieldRecord;
import app.model.FormField;
import app.model.HeaderFieldSection;
import app.model.ItemModel;
import app.model.MeasureValue;
import android.util.Log;
import java.util.ArrayList;
import java.util.Calendar;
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
import app.model.BodyTypeItem;
import app.model.CaseItem;
import app.model.Cell;
import app.model.ChoiceRecord;
import app.model.Investigator;
import app.model.SectionHeader;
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
import app.model.CellRecord;
import app.model.Device;
import app.model.Event;
import app.model.FieldDependency;
import app.model.ImageInfo;
import app.model.Note;
import app.model.SectionRecord;
import app.model.SurveyRecord;
import app.db.mapper.FieldReader;
import app.db.mapper.SimpleRowMapper;
import app.model.Answer2;
import app.model.CatalogItem;
import app.model.DependencyRow;
import app.db.mapper.CountRowMapper;
import app.model.Answer;
import app.model.GridPosition;
import app.model.Code;
import app.model.HeaderRecord;
import app.db.mapper.CodeCursorMapper;
import app.db.mapper.CoverCursorMapper;

/**
 * <b>Description :</b> This class provides an interface to handle different database operation<br>
 */
@SuppressWarnings("unchecked")

public class InspectionDao {

    /**
     * Created when the class loads. With the private constructor below, getInstance hands this one
     * object to every caller. Its only other field is the log tag, so callers share no query state
     * through the instance; all state lives in the database.
     */
    private static InspectionDao instance = new InspectionDao();
    /**
     * Tag passed with every ErrorLogger report from this class. It holds the simple class name,
     * the same text the app config log entries build from InspectionDao.class.
     */
    private String logTag = InspectionDao.class.getSimpleName();

    /**
     * Private so that no second instance can be made; every caller goes through getInstance and
     * receives the eagerly created object above.
     */
    private InspectionDao() {
    }

    /**
     * 'Function to get the list of comments from database'
     *
     * @param fieldId
     * @param proposer
     */
    private ImageCommentsList getMarkedImageComments(int fieldId, String proposer) {
        // Returned even when nothing is found or a lookup fails, so callers such as
        // getResponseListForId always receive a list and never null.
        ImageCommentsList listComments = new ImageCommentsList();
        List<ImageData> imageList;
        // Selects every image row stored for this field and proposer. Single quotes inside the
        // proposer id are doubled so the value stays one SQL literal; for example O'Neil becomes
        // 'O''Neil'. String.valueOf turns a null proposer into the text null, which matches only
        // rows that literally hold that word.
        String query = "SELECT * FROM " +
            DatabaseSchema.fieldImageNameMapTable + " WHERE " +
            DatabaseSchema.fieldImageFieldId + " = " + fieldId + " AND " +
            DatabaseSchema.fieldImageProposerId + " = '" + String.valueOf(proposer).replace("'", "''") + "' ";
        try {
            // RecordMapper turns each row into an ImageData that carries the stored image path,
            // timestamp, coordinates and count.
            imageList = RecordMapper.readRecords(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            // A failed lookup leaves the list null. The loop below is then skipped and the empty
            // comment list is returned.
            imageList = null;
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                InspectionDao.class.getSimpleName() + ": getMarkedImageComments", null, "Error");
        }
        if (imageList != null && imageList.size() > 0) {
            for (ImageData item : imageList) {
                // The stored path serves two purposes: it is the key into the marker database and
                // the source of the short name shown with each comment.
                String markerBasePath = item.getImagePath();
                if (markerBasePath != null) {
                    // The short name is the text after the last slash; "/files/case7/img_3.jpg"
                    // gives "img_3.jpg". A path with no slash is kept whole, because split then
                    // returns a one-element array.
                    String[] splitMarker = markerBasePath.split("/");
                    String baseImageName = "";
                    if (splitMarker.length > 0) {
                        baseImageName = splitMarker[splitMarker.length - 1];
                    }
                    // Empty paths are skipped here, so they never reach the marker database. The
                    // null case was already excluded by the outer check.
                    if (!markerBasePath.contentEquals("") && markerBasePath != null) {
                        MarkerDao markerDAO = null;
                        try {
                            // Each image opens its own marker database connection. The finally
                            // block below closes it even when the lookup throws, so one failing
                            // image does not leave the connection open for the next.
                            markerDAO = MarkerDao.getInstance(EvidensApplication.getContext());
                            markerDAO.openDatabase();
                            // Every marker row whose image path column equals this image's full
                            // path becomes one ImageComments entry. An image with three marker
                            // rows adds three entries, all sharing the same short name.
                            List<SyncResult> markerList = markerDAO.getModelsByKeyValue(
                                MarkerDbHelper.columnImagePath, markerBasePath);
                            for (SyncResult marker : markerList) {
                                ImageComments imageComments = new ImageComments();
                                imageComments.imageName = baseImageName;
                                // The marker's note, retry count, page count and device id are
                                // copied, in that order, into comments, pathNumber, drawingMode
                                // and imageMarkingPaths.
                                imageComments.comments = marker.getNote();
                                imageComments.pathNumber = marker.getRetryCount();
                                imageComments.drawingMode = marker.getPageCount();
                                imageComments.imageMarkingPaths = marker.getDeviceId();
                                listComments.add(imageComments);
                            }
                        } catch (Exception e) {
                            ErrorLogger.reportException(e, logTag);
                            EvidensApplication.appConfig.log(ExceptionFormatter.format( e),
                                getClass().getSimpleName() + ": getMarkedImageComments", null, "Error");
                        } finally {
                            // Null only when getInstance itself threw, in which case there is no
                            // connection to close.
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
        // Runs the same field-and-proposer query as getMarkedImageComments, but builds one
        // ImageDetails per image row instead of reading the marker database.
        ImageDetailsList imageDetailsList = new ImageDetailsList();
        List<ImageData> imageList;
        String query = "SELECT * FROM " +
            DatabaseSchema.fieldImageNameMapTable + " WHERE " +
            DatabaseSchema.fieldImageFieldId + " = " + fieldId + " AND " +
            DatabaseSchema.fieldImageProposerId + " = '" + String.valueOf(proposer).replace("'", "''") + "' ";
        try {
            imageList = RecordMapper.readRecords(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            // A failed query leaves the list null, so an empty ImageDetailsList is returned rather
            // than null.
            imageList = null;
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                InspectionDao.class.getSimpleName() + ": getImageList", null, "Error");
        }
        if (imageList != null && imageList.size() > 0) {
            for (ImageData item : imageList) {
                ImageDetails imageDetails = new ImageDetails(null);
                // Both path variables read the same getter. For any non-null path, the two short
                // names derived below are therefore equal.
                String basePath = item.getImagePath();
                String markerBasePath = item.getImagePath();
                // Rows with no stored path add nothing to the result, so the list can be shorter
                // than the number of rows found.
                if (basePath == null) {
                    continue;
                }
                String[] splitBase = basePath.split("/");
                String[] splitMarker = null;
                try {
                    splitMarker = markerBasePath.split("/");
                } catch (Exception e) {
                    ErrorLogger.reportException(e, logTag);
                    EvidensApplication.appConfig.log(ExceptionFormatter.format( e),
                        InspectionDao.class.getSimpleName() + ": getDependencyDetailsForFields", null, "Error");
                }
                // The formatter has no time zone of its own, so its text uses the device's default
                // zone. The US/Central calendar only turns the stored millisecond timestamp into a
                // Date. On a device set to UTC, a timestamp of 1500 formats as "1970-01-01
                // 00:00:01,500".
                SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS", Locale.US);
                GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("US/Central"));
                String baseImageName = "";
                String imageActualName = "";
                if (splitBase.length > 0) {
                    baseImageName = splitBase[splitBase.length - 1];
                }
                if (splitMarker != null && splitMarker.length > 0) {
                    imageActualName = splitMarker[splitMarker.length - 1];
                }
                // A non-empty path takes the name from markerBasePath. The else branch covers an
                // empty path, where splitting "" yields a single empty piece and the name is "".
                if (markerBasePath != null && markerBasePath.length() > 0) {
                    imageDetails.imageName = imageActualName;
                } else {
                    imageDetails.imageName = baseImageName;
                }
                // Every entry built here is flagged as marked, whether or not the marker database
                // holds anything for that image.
                imageDetails.isMarked = true;
                cal.setTimeInMillis(item.getTimestamp());
                imageDetails.lastUpdatedDate = dt.format(cal.getTime());
                // Coordinates and count are copied straight from the stored row without
                // conversion.
                imageDetails.latitude = item.getLatitude();
                imageDetails.longitude = item.getLongitude();
                imageDetails.mediaCount = item.getCount();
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
        // Returns the same object on every call. The instance is built when the class loads, so no
        // lazy creation happens here.
        return instance;
    }

    /**
     * Get list of surveys for parentfield ID
     *
     * @param cascasdeFieldId
     * @return List<MappingLink>
     */
    public List<MappingLink> getActiveSurveys(int cascasdeFieldId) {
        // Stays null when the query or mapping throws, so callers must test for null and not only
        // for an empty list.
        List<MappingLink> cursorTypes = null;
        // Cascade rows for this child field are left-joined to the section mapping of their parent
        // field, so a cascade row with no mapping still appears with empty section columns. Rows
        // whose responseActionTaken is 3 are dropped. getAllSurveys runs the same join without
        // that filter.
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
        // Null when the query fails. An empty list means no active row carries this class code.
        List<FieldData> getData = null;
        Cursor getDataCursor;
        // Lists the makes of one class. Only rows whose active flag holds the text 'true' count.
        // Grouping on code and name returns each pair once however many rows share it, sorted by
        // make name in ascending order.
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
        // False is the default answer, both when the helper throws and when it reports nothing
        // written.
        boolean isSucess = false;
        long resultCode = 0;

        try {
            // A positive return from the helper counts as success. An exception leaves resultCode
            // at 0, so the failure message below is also logged on top of the exception report.
            resultCode = DatabaseHelper.insertOrUpdate(tableName, insObj);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                InspectionDao.class.getSimpleName() + ": insertIntoTable", null, "Error");
        }
        // Both outcomes are written to ErrorLogger and to the app config log: success at Debug
        // level, failure at Error level.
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
        // The same join as getActiveSurveys, but rows are kept whatever their responseActionTaken
        // value, including 3.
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
        // Null on failure, as in getDataForField; empty when nothing matches.
        List<FieldData> getData = null;
        Cursor getDataCursor;
        // Limits the makes to this class code and to the subclass of the row whose id is dataId.
        // If no row has that id, the subquery yields NULL and "= NULL" matches nothing, so the
        // list is empty. If several rows have it, SQLite uses the first value the subquery
        // returns.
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
        // Saves one radio-button cell. It inserts unless a row already exists for the same field,
        // proposer, row index and column index; in that case the existing row is updated.
        boolean isSucess = false;
        long resultCode = 0;
        int rowCount = 0;
        // First check: does this field and proposer have any answer at all in the response master
        // table? The keys are read from insObj under the table-response column names. A missing
        // key makes getAsInteger return null, which concatenation turns into "= null", a test no
        // row passes.
        String query = "SELECT * FROM " +
            DatabaseSchema.responseMasterTable +
            " WHERE " + DatabaseSchema.responseMasterFieldId + " = " + insObj.getAsInteger(DatabaseSchema.tableResponseMasterFieldId) + " AND " +
            DatabaseSchema.responseMasterProposerId + " = '" + String.valueOf(insObj.getAsString(DatabaseSchema.tableResponseMasterProposerId)).replace("'", "''") + "' ";
        // Boxed so that a null from hasRows can be told apart from false. Both flags stay false if
        // a check throws.
        Boolean hasData = false;
        Boolean hasResponse = false;
        try {
            hasData = DatabaseHelper.hasRows(query);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format( e),
                InspectionDao.class.getSimpleName() + ": insertIntoDataBaseForRadio", null, "Error");
        }
        // The cell-level check runs only when the first check found rows. A field with no answers
        // yet therefore goes straight to insert.
        if (hasData != null && hasData) {
            // Matches the exact cell: field, proposer, row index and column index must all agree,
            // all read from insObj.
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

        // hasResponse is false when either check found nothing or threw, and each of those cases
        // inserts. Only a confirmed existing cell is updated.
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
            // The where clause repeats the cell-level check, so the update touches exactly the
            // rows that check found.
            String whereClause = DatabaseSchema.tableResponseMasterFieldId + " = " + insObj.getAsInteger(DatabaseSchema.tableResponseMasterFieldId) +
                " AND " + DatabaseSchema.tableResponseMasterProposerId + " = '" + String.valueOf(insObj.getAsString(DatabaseSchema.tableResponseMasterProposerId)).replace("'", "''") + "' " +
                " AND " + DatabaseSchema.tableResponseMasterRowIndex + " = " + insObj.getAsInteger(DatabaseSchema.tableResponseMasterRowIndex) +
                " AND " + DatabaseSchema.tableResponseMasterColumnIndex + " = " + insObj.getAsInteger(DatabaseSchema.tableResponseMasterColumnIndex);
            try {
                rowCount = DatabaseHelper.updateRows(tableName, whereClause, insObj);
                // True only when at least one row changed. A cell that disappears between the
                // check and the update is reported as an unsuccessful update.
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
        // True after a positive insert row id or an update that changed at least one row; false in
        // every other case, including exceptions.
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
        // Null on failure; empty when the parent value has no cascade rows.
        List<CellPosition> cursorTypes = null;
        // No join here. These are the cascade rows of one parent field that apply to one chosen
        // parent value, without those whose responseActionTaken is 3.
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
        // Every row goes to the response master table; the method takes no table argument.
        boolean isSucess = false;
        for (ContentValues cv : insObj) {
            try {
                // Each row is inserted on its own and no transaction is opened here, so rows
                // written before a failure stay written.
                long resultCode = DatabaseHelper.insertRow(DatabaseSchema.responseMasterTable, cv);
                if (resultCode > 0) {
                    isSucess = true;
                    ErrorLogger.reportMessage(": insertIntoDataBaseForRadio" +
                        EvidensApplication.getContext().getString(R.string.insert_successful), logTag);
                    EvidensApplication.appConfig.log(null, this.getClass().getSimpleName() + ": insertIntoDataBaseForRadio",
                        EvidensApplication.getContext().getString(R.string.insert_successful), "Debug");
                } else {
                    // The flag follows the latest outcome. For rows [accepted, rejected] the
                    // answer is false; for [rejected, accepted] it is true. A row that throws
                    // leaves the previous value, and an empty list returns false.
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
        // Null on failure.
        List<CellPosition> cursorTypes = null;
        // Same filter as getActiveSurveysForParent, but rows whose responseActionTaken is 3 are
        // kept.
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

        // Takes the largest stored image count for the field across every proposer, so the next
        // slot number is one past it. getMaxFieldCountForName narrows this to one proposer.
        String countQuery = "SELECT MAX("
            + DatabaseSchema.fieldImageCount + ") FROM " + DatabaseSchema.fieldImageNameMapTable
            + " WHERE " + DatabaseSchema.fieldImageFieldId + "= " + fieldId;
        Cursor cursor = null;
        int maxFieldCount = 0;
        // An aggregate query returns one row even when no image matches, and that row then holds
        // NULL.
        try {
            cursor = DatabaseHelper.rawQuery(countQuery);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format( e),
                InspectionDao.class.getSimpleName() + ": getMaxCountFieldmgMap", null, "Error");
        }
        // The cursor stays null only when the query threw; the count then stays 0.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            maxFieldCount = cursor.getInt(0);
        }
        // Next free slot number: stored counts 1, 2 and 4 give MAX 4 and a result of 5. A failed
        // query gives 1.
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
        // Upsert driven entirely by the caller. checkQuery decides whether a row exists and
        // updateQuery is the update's where clause, so both must describe the same rows.
        long resultCode = 0;
        // checkQuery is a bare condition appended after WHERE, for example "fieldId = 7", not a
        // full statement.
        String query = "SELECT * FROM " + tableName + " WHERE " + checkQuery;
        try {
            // Update when a matching row exists, insert otherwise
            if (DatabaseHelper.hasRows(query)) {
                // The update count and the insert row id share resultCode. Either outcome is
                // logged with the same insert messages below.
                resultCode = DatabaseHelper.updateRows(tableName, updateQuery, insObj);
            } else {
                resultCode = DatabaseHelper.insertRow(tableName, insObj);
            }

        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format( e),
                InspectionDao.class.getSimpleName() + ": insertIntoTable", null, "Error");
        }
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
        // Null on failure.
        List<MappingLink> cursorTypes = null;
        // Aliases qualify the parent field id on both sides of the join. The sectionId argument is
        // compared with the mapping's sort column, not with a section id column. Because that test
        // sits in WHERE on the right-hand table, cascade rows without a section mapping hold NULL
        // there and drop out, so only mapped rows return.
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

        // Like getMaxFieldCount, but counts only this proposer's images, so each case numbers its
        // own image slots. A null proposer becomes the text null.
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
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            maxFieldCount = cursor.getInt(0);
        }
        // A proposer whose stored counts are 1 and 3 gets 4. A failed query gives 1.
        return maxFieldCount + 1;

    }






    /**
     * Upsert where query is a full SELECT used only to test for rows, and whereClause narrows the
     * update. The caller must keep the two consistent.
     */
    public void insertIntoTable(String tableName, ContentValues contentValues,
                                String whereClause, String query) {
        long result = 0;
        try {
            // The Boolean is unboxed by the if. If hasRows returned null, the unboxing would
            // throw, and the catch would log it with nothing written.
            Boolean connected = DatabaseHelper.hasRows(query);
            if (connected) {
                int row = DatabaseHelper.updateRows(tableName, whereClause, contentValues);
                result = row;
            } else {
                result = DatabaseHelper.insertRow(tableName, contentValues);
            }

        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + ": insertIntoTable",
                    null, "Error");
        }
        // Update counts and insert row ids both land in result, and both are logged with the
        // insert messages.
        if (result > 0) {
            ErrorLogger.reportMessage(": insertIntoTable" + EvidensApplication.getContext().getString(R.string.insert_successful), logTag);
            EvidensApplication.appConfig.log(null,
                    InspectionDao.class.getSimpleName() + ": insertIntoTable",
                    EvidensApplication.getContext().getString(R.string.insert_successful), "Debug");
        } else {
            ErrorLogger.reportMessage(": insertIntoTable" + EvidensApplication.getContext().getString(R.string.insert_unsuccessful), logTag);
            EvidensApplication.appConfig.log(null,
                    InspectionDao.class.getSimpleName() + ": insertIntoTable",
                    EvidensApplication.getContext().getString(R.string.insert_unsuccessful), "Error");
        }
    }


    public List<CellPosition> getActiveDistinctValues(int fieldId) {

        // Null when the query fails. Errors here are only printed to the stack trace, not reported
        // through ErrorLogger.
        List<CellPosition> cascadedFldIdList = null;
        // One row per cascaded child field of this parent, skipping rows whose responseActionTaken
        // is 3. The list is ordered by the parent value id column, which is not itself selected.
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
     * Finds the highest list id a field has used in the response master table, over every
     * proposer.
     */
    public int getMaxListIdForSection(int fieldId) {

        // -999 is a sentinel meaning "no row seen yet"; any real value above it replaces it.
        int listId = -999;

        List<FormField> formFieldList = null;
        // The list id of each row is read through getFlags.
        String query = "SELECT * FROM " + DatabaseSchema.responseMasterTable + " WHERE " + DatabaseSchema.responseMasterFieldId + " = " + fieldId;
        try {
            Cursor cursor = DatabaseHelper.rawQuery(query);
            formFieldList = PremiumCursorMapper.fromCursor(cursor);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + ": getMaxListIdforSection",
                    null, "Error");
        }

        if (formFieldList != null && formFieldList.size() > 0) {
            for (FormField item : formFieldList) {
                // Flags 2, 5 and 3 give 5. All-negative flags such as -5 and -8 give -5, because
                // only the sentinel value itself is mapped to 0.
                if (item.getFlags() > listId) {
                    listId = item.getFlags();
                }
            }
        }

        // No rows, a failed query, or a maximum exactly equal to -999 all return 0.
        return (listId == -999) ? 0 : listId;
    }

    /**
     * Makes sure an image slot row exists. Returns true when a row for this proposer, field and
     * slot number was already there or has just been inserted.
     */
    public boolean ensureFieldImageMapping(String proposerId, int fieldId, int listId, ContentValues contentValues) {
        // Starts true so that the "row already there" case needs no further assignment.
        boolean result = true;
        List<ImageData> imageDataList = null;
        // The slot is matched on the image count column, which is compared with listId.
        // sqlEscapeString adds the surrounding quotes itself.
        String query = "SELECT * FROM " + DatabaseSchema.fieldImageNameMapTable +
                " WHERE " + DatabaseSchema.fieldImageProposerId + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(proposerId)) + "  AND " +
                DatabaseSchema.fieldImageFieldId + " = " + fieldId + " AND " +
                DatabaseSchema.fieldImageCount + " = " + listId;

        long dataPkId = 0;
        try {
            Cursor cursor = DatabaseHelper.rawQuery(query);
            imageDataList = RecordMapper.readRecords(cursor);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + " : isCaseDetailsExistInFieldImageNameMapTable",
                    null, "Error");
        }

        // A failed lookup also leads to an insert attempt. contentValues is inserted unchanged, so
        // the caller must put the same proposer, field and count into it, or the next call will
        // not find the row.
        if (imageDataList == null || imageDataList.size() <= 0) {
            try {
                dataPkId = DatabaseHelper.insertRow(DatabaseSchema.fieldImageNameMapTable, contentValues);
            } catch (Exception ex) {
                ErrorLogger.reportException(ex, logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                        InspectionDao.class.getSimpleName() + " : isCaseDetailsExistInFieldImageNameMapTable",
                        null, "Error");
            }
            // Only a positive row id counts as inserted. Anything else returns false and logs "No
            // Data Inserted".
            if (dataPkId > 0) {
                result = true;
            } else {
                result = false;
                ErrorLogger.reportMessage(": isCaseDetailsExistInFieldImageNameMapTable" + "No Data Inserted", logTag);
                EvidensApplication.appConfig.log(null,
                        InspectionDao.class.getSimpleName() + " : isCaseDetailsExistInFieldImageNameMapTable",
                        "No Data Inserted", "Error");
            }
        }
        return result;
    }


    public List<CellPosition> getDistinctValues(int fieldId) {

        // Null when the query fails; errors are only printed.
        List<CellPosition> cascadedFldIdList = null;
        // Same as getActiveDistinctValues, but rows whose responseActionTaken is 3 are kept.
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


    public List<ImageData> getMediaAssociatedToField(int fieldId, String proposerId) {
        // Null when the query fails; empty when the case has no images for the field.
        List<ImageData> imageDataList = null;
        String query = "SELECT * FROM " + DatabaseSchema.fieldImageNameMapTable + " WHERE " +
                DatabaseSchema.fieldImageFieldId + " = " + fieldId + " AND " + DatabaseSchema.fieldImageProposerId + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(proposerId)) + " ";
        try {
            Cursor cursor = DatabaseHelper.rawQuery(query);
            imageDataList = RecordMapper.readRecords(cursor);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + ": getMediaAssociatedToFieldId",
                    null, "Error");
        }
        return imageDataList;

    }

    /**
     * Answers whether this case has any row at all in the response master table.
     */
    public boolean responseMasterExists(String proposerId) {
        List<FormField> caseMasterList = null;
        // A null id runs no query and answers false.
        if (proposerId != null) {
            String query = "SELECT * FROM " + DatabaseSchema.responseMasterTable + " WHERE " +
                    DatabaseSchema.responseMasterProposerId + " = " + DatabaseUtils.sqlEscapeString(proposerId) + " ";
            try {
                Cursor cursor = DatabaseHelper.rawQuery(query);
                caseMasterList = PremiumCursorMapper.fromCursor(cursor);
            } catch (Exception ex) {
                ErrorLogger.reportException(ex, logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                        InspectionDao.class.getSimpleName() + " : isCaseDetailsExistInResponseMaster",
                        null, "Error");
            }
        }
        // A failed query also answers false, the same as a case with no responses.
        return caseMasterList != null && caseMasterList.size() > 0;

    }

    public List<CascadeFieldValue> getCascadeFieldValues(int fieldId) {
        // Null when the query fails.
        List<CascadeFieldValue> valueMappingList = null;

        try {
            // Each value mapping of the cascaded field map is joined to its option row in the
            // field data master. Mappings whose masterActionTaken is 3 are skipped, and the rest
            // are sorted by the option values column in ascending order.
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
                // The entry removed is the one that sorts first. On an empty list remove(0)
                // throws; the catch logs it and the empty list is still returned.
                valueMappingList.remove(0);
            }

        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + " : getAllSurveys",
                    null, "Error");
        }
        return valueMappingList;
    }

    public List<ImageData> getMediaAssociatedToFieldIds(String fieldIds, String proposerId) {
        // Null when the query fails.
        List<ImageData> imageDataList = null;
        // fieldIds goes into IN (...) unquoted, so it must already be a comma-separated list of
        // numbers, for example "12,15,20".
        String query = "SELECT * FROM " + DatabaseSchema.fieldImageNameMapTable + " WHERE " +
                DatabaseSchema.fieldImageFieldId + " IN (" + fieldIds + ")  " +
                " AND " + DatabaseSchema.fieldImageProposerId + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(proposerId)) + " ";
        try {
            Cursor cursor = DatabaseHelper.rawQuery(query);
            imageDataList = RecordMapper.readRecords(cursor);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + ": getMediaAssociatedToFieldId",
                    null, "Error");
        }
        return imageDataList;

    }

    /**
     * Classifies a case by its web reference number into one of five strings. It checks the tables
     * in turn and stops at the first missing piece.
     */
    public String getCaseExistStatus(String proposalNumber) {
        // Returned when no case master row carries this web reference, or when that lookup throws.
        String result = "NotExist";
        List<FieldDetail> caseMasterList = null;
        String query = "SELECT * FROM " + DatabaseSchema.caseMasterTable + " WHERE " +
                DatabaseSchema.caseMasterWebReferenceNo + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(proposalNumber)) + " ";
        try {
            Cursor cursor = DatabaseHelper.rawQuery(query);
            caseMasterList = TaxCursorMapper.fromCursor(cursor);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ex.getMessage(),
                    InspectionDao.class.getSimpleName() + ": isCaseExistInDatabase",
                    null, "Error");
        }
        if (caseMasterList != null && caseMasterList.size() > 0) {
            List<FieldDetail> caseMasterList1 = null;
            // Second look: is one of the case's rows in status 4, 5 or 6?
            String query1 = "SELECT * FROM " + DatabaseSchema.caseMasterTable + " WHERE " +
                    DatabaseSchema.caseMasterWebReferenceNo + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(proposalNumber)) + "  AND " +
                    DatabaseSchema.caseMasterStatus + " IN (4, 5, 6) ";
            try {
                Cursor cursor1 = DatabaseHelper.rawQuery(query1);
                caseMasterList1 = TaxCursorMapper.fromCursor(cursor1);
            } catch (Exception ex) {
                ErrorLogger.reportException(ex, logTag);
                EvidensApplication.appConfig.log(ex.getMessage(),
                        InspectionDao.class.getSimpleName() + ": isCaseExistInDatabase",
                        null, "Error");
            }

            // The default once such a status row exists. It stays unless a tab reference leads on
            // to case-response rows.
            result = "Inappropriate";
            if (caseMasterList1 != null && caseMasterList1.size() > 0) {
                String tabRefId = null;
                // If several rows match, the loop leaves the last row's code as the tab reference.
                for (FieldDetail item : caseMasterList1) {
                    tabRefId = item.getCode();
                }
                if (tabRefId != null && tabRefId.length() > 0) {
                    List<FieldRecord> fieldRecordList = null;
                    // Third look: header responses stored in the case-response table under that
                    // tab reference. If there are none, the answer stays "Inappropriate".
                    String query2 = "SELECT * FROM " + DatabaseSchema.caseResponseSnakeTable +
                            " WHERE " + DatabaseSchema.caseResponseCaseTabReferenceNo + " = " + DatabaseUtils.sqlEscapeString(tabRefId) + " ";

                    try {
                        Cursor cursor2 = DatabaseHelper.rawQuery(query2);
                        fieldRecordList = VehicleCursorMapper.fromCursor(cursor2);
                    } catch (Exception ex) {
                        ErrorLogger.reportException(ex, logTag);
                        EvidensApplication.appConfig.log(ex.getMessage(),
                                InspectionDao.class.getSimpleName() + ": isCaseExistInDatabase",
                                null, "Error");
                    }
                    if (fieldRecordList != null && fieldRecordList.size() > 0) {
                        List<FormField> formFieldList = null;
                        // Fourth look: any field answers in the response master table under the
                        // same tab reference.
                        String query3 = "SELECT * FROM " + DatabaseSchema.responseMasterTable +
                                " WHERE " + DatabaseSchema.responseMasterProposerId + " = " + DatabaseUtils.sqlEscapeString(tabRefId) + " ";
                        try {
                            Cursor cursor3 = DatabaseHelper.rawQuery(query3);
                            formFieldList = PremiumCursorMapper.fromCursor(cursor3);
                        } catch (Exception ex) {
                            ErrorLogger.reportException(ex, logTag);
                            EvidensApplication.appConfig.log(ex.getMessage(),
                                    InspectionDao.class.getSimpleName() + ": isCaseExistInDatabase",
                                    null, "Error");
                        }
                        if (formFieldList != null && formFieldList.size() > 0) {
                            // Trace: a case in status 5 with case-response rows and response rows
                            // gives "Exist". The same case without response rows gives
                            // "PartiallyExist".
                            result = "Exist";
                        } else {
                            result = "PartiallyExist";
                        }
                    }
                }
            } else {
                // Reached when the case exists but no row is in status 4, 5 or 6, or when the
                // status lookup threw.
                result = "UnderInvestigation";
            }
        }
        return result;
    }

    public List<CascadeFieldValue> getAllCascadeFieldValues(int fieldId) {
        // Null on failure.
        List<CascadeFieldValue> valueMappingList = null;

        try {
            // Same join and order as getCascadeFieldValues, but mappings whose masterActionTaken
            // is 3 are kept and no entry is removed.
            String query = "SELECT * FROM " + DatabaseSchema.cascadingFieldValueMapTable + " tblCascadFldValue  " +
                    "LEFT JOIN " + DatabaseSchema.fieldDataMasterTable + " tblFldData " +
                    " ON tblCascadFldValue." + DatabaseSchema.cascadingFieldValueMapCascadedValueId +
                    " = tblFldData." + DatabaseSchema.fieldDataMasterId +
                    " WHERE tblCascadFldValue." + DatabaseSchema.cascadingFieldValueMapCascadedFieldMapId + " = " + fieldId +
                    " ORDER BY tblFldData." + DatabaseSchema.fieldDataOptionValues + " ASC ";

            Cursor acceptedCursor = DatabaseHelper.rawQuery(query);
            valueMappingList = ScoreRowMapper.fromCursor(acceptedCursor);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + " : getAllSurveys",
                    null, "Error");
        }
        return valueMappingList;
    }

    public List<ItemModel> getSurveyGroups(int makeCode) {
        // Null on failure.
        List<ItemModel> valueMappingList = null;
        try {
            // The inner query reduces the make's active rows to distinct id-and-model-name pairs.
            // The outer GROUP BY then keeps one row per model name. For a model name with several
            // ids, the id kept is whichever row SQLite picks for the bare column.
            String query = "SELECT * FROM (SELECT " + DatabaseSchema.makeModelDataId + "," + DatabaseSchema.makeModelModelName +
                    " FROM " + DatabaseSchema.makeModelDataTable + " WHERE " +
                    DatabaseSchema.makeModelMakeCode + " = " + makeCode + " AND " +
                    DatabaseSchema.makeModelIsActive + " = 'true' GROUP BY " +
                    DatabaseSchema.makeModelDataId + "," + DatabaseSchema.makeModelModelName +
                    ") GROUP BY " + DatabaseSchema.makeModelModelName;

            Cursor acceptedCursor = DatabaseHelper.rawQuery(query);
            valueMappingList = ItemReader.readItems(acceptedCursor);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + " : getAllSurveys",
                    null, "Error");
        }
        return valueMappingList;
    }


    public boolean hasActiveInvestigatorCase() {
        // True when the active investigator has at least one case in status 6 or 40 within the
        // selected survey.
        boolean isOpened = false;
        Cursor caseMsterCursor = null;
        try {
            // Builds in two further lookups, getInvestigatorName and getSurveyId. With no active
            // investigator the code compares against the text 'null'; with no selected survey it
            // compares against survey id 0.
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
            // Closed here because only the cursor's row count was needed.
            if (caseMsterCursor != null) {
                caseMsterCursor.close();
            }
        }
        return isOpened;
    }

    public List<HeaderFieldSection> getHeaderSectionMappings(int parentFieldId, int parentValueId) {
        // Null on failure.
        List<HeaderFieldSection> sectionList = null;
        try {
            // Header sections of the parent field, one row per cascade mapping for this parent
            // value. The LEFT JOIN matches the header map on the parent field id, so each cascade
            // row of the value is listed even without a header section. Rows whose
            // responseActionTaken is 3 are left out.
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
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + " : getAllSurveys",
                    null, "Error");
        }
        return sectionList;
    }

    public List<ItemModel> getSurveyGroupsBySibling(int makeCode, int modelGrpCode) {
        // Null on failure.
        List<ItemModel> valueMappingList = null;
        try {
            // Like getSurveyGroups, but only rows sharing the subclass of the row whose id is
            // modelGrpCode. An unknown modelGrpCode makes the subquery NULL and the list empty.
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
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + " : getAllSurveys",
                    null, "Error");
        }
        return valueMappingList;
    }


    public boolean persistPdfAttribute(ContentValues contentValues) {
        // Upserts the PDF attribute row for one web reference. The key is read from contentValues
        // itself, so it must be present there; a missing key gives null, which becomes the text
        // null in the queries below.
        String tabReferenceNo = contentValues.getAsString(DatabaseSchema.pdfAttributeWebReference);
        boolean result = false;

        List<MeasureValue> payloadAttributeList = null;

        String query = "SELECT * FROM " + DatabaseSchema.pdfAttributeTable + " WHERE " +
                DatabaseSchema.pdfAttributeWebReference + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(tabReferenceNo)) + " ";
        try {
            Cursor cursor = DatabaseHelper.rawQuery(query);
            payloadAttributeList = RateCursorMapper.fromCursor(cursor);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + ": persistPDFAttribute",
                    null, "Error");
        }

        // An existing row is updated in place. If several rows share the reference, all of them
        // are overwritten.
        if (payloadAttributeList != null && payloadAttributeList.size() > 0) {

            int count = 0;
            try {
                count = DatabaseHelper.updateRows(DatabaseSchema.pdfAttributeTable,
                        DatabaseSchema.pdfAttributeWebReference + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(tabReferenceNo)) + " ", contentValues);
            } catch (Exception ex) {
                ErrorLogger.reportException(ex, logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                        InspectionDao.class.getSimpleName() + ": persistPDFAttribute",
                        null, "Error");
            }

            // Update success means at least one row changed.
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
                ErrorLogger.reportException(ex, logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                        InspectionDao.class.getSimpleName() + ": persistPDFAttribute",
                        null, "Error");
            }

            // Insert success is tested as any value other than -1, unlike the greater-than-zero
            // test used for the update.
            if (row != -1) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    public List<HeaderFieldSection> getColumnMappingsForCascadeCase(int parentFieldId) {
        // Null on failure.
        List<HeaderFieldSection> sectionList = null;
        try {
            // Unlike getHeaderSectionMappings, the header map is joined on the cascaded child
            // field id, so each row pairs a child field with its own header sections. No parent
            // value filter is applied.
            String query = "SELECT * FROM " + DatabaseSchema.cascadingFieldMapTable + " tblCascasdeMap  " +
                    "LEFT JOIN " + DatabaseSchema.headerFieldSectionMapTable + " tblHeaderFldSecMap " +
                    " ON tblCascasdeMap." + DatabaseSchema.cascadingFieldMapCascadedFieldId +
                    " =  tblHeaderFldSecMap." + DatabaseSchema.headerFieldSectionFieldId +
                    " WHERE tblCascasdeMap." + DatabaseSchema.cascadingFieldMapParentFieldId + " = " + parentFieldId +
                    " AND tblCascasdeMap." + DatabaseSchema.responseActionTaken + "<>3";

            Cursor cursor = DatabaseHelper.rawQuery(query);
            sectionList = FlagRowMapper.fromCursor(cursor);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + " : getAllSurveys",
                    null, "Error");
        }
        return sectionList;
    }

    public String getOptionValue(int fieldId, int position) {
        // "" is returned when the field has no options, the position is out of range, or the query
        // fails.
        String value = "";
        List<FieldData> optionsList = null;
        // There is no ORDER BY, so position indexes the rows in whatever order SQLite returns
        // them.
        String query = "SELECT * FROM " + DatabaseSchema.fieldDataMasterTable + " WHERE " +
                DatabaseSchema.fieldDataFieldId + " = " + fieldId;
        try {
            Cursor cursor = DatabaseHelper.rawQuery(query);
            optionsList = TagMapper.readTags(cursor);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + ": getOptionValue",
                    null, "Error");
        }

        if (optionsList != null && optionsList.size() > 0) {

            // Zero-based walk: position 2 returns the third option's label. A negative position
            // never matches and leaves "".
            int loop = 0;
            for (FieldData item : optionsList) {
                if (loop == position) {
                    value = item.getLabel();
                    break;
                }

                loop++;
            }
        }

        return value;
    }

    public void addInvestigator() {
        // Despite the method name, nothing is added. Cases with status 40, rejected flag 1 and
        // media-downloaded flag 0 are moved to status 6.
        int status = 6;
        int response = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DatabaseSchema.caseMasterStatus, status);
            // The where clause is fixed, so every such case in the table moves at once, whatever
            // survey or investigator it belongs to.
            response = DatabaseHelper.updateRows(DatabaseSchema.caseMasterTable, DatabaseSchema.caseMasterStatus + " = 40 AND " + DatabaseSchema.caseMasterIsRejected + " = 1 AND " + DatabaseSchema.caseMasterIsMediaDownloaded + " = 0", contentValues);
        } catch (Exception ex) {
            // Errors here go only to the app config log, not to ErrorLogger.
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + ": addInvestigator",
                    null, "Error");
        }
    }

    public List<FieldDetail> getInvestigatorCases(String caseStatus) {
        // Null on failure; errors are only printed.
        List<FieldDetail> caseMasterList = null;
        // caseStatus goes into IN (...) as written, for example "1,2,6". The investigator filter
        // adds a lookup of the active investigator.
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
        // Null on failure.
        List<MeasureValue> payloadAttributeList = null;
        String query = "SELECT * FROM " + DatabaseSchema.pdfAttributeTable + " WHERE " +
                DatabaseSchema.pdfAttributeWebReference + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(tabReferenceNo)) + " ";
        try {
            Cursor cursor = DatabaseHelper.rawQuery(query);
            payloadAttributeList = RateCursorMapper.fromCursor(cursor);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + ": getPdfAttributeByTabReference",
                    null, "Error");
        }
        return payloadAttributeList;
    }

    public void updateSurvey(ContentValues contentValues) {
        try {
            // No where clause is passed, so the update is not limited to one survey row.
            // updateSurvey2 passes null the same way to clear the selected flag on every survey.
            DatabaseHelper.updateRows(DatabaseSchema.surveyTable, null, contentValues);

        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + " : updateSurvey",
                    null, "Error");
        }
    }


    public List<FieldDetail> getCaseMasterDetails(int caseStatus) {
        // Null on failure.
        List<FieldDetail> caseMasterList = null;

        // The status is written as a quoted literal, for example '6'. Results are ordered by tab
        // reference number.
        String query = "SELECT * FROM " + DatabaseSchema.caseMasterTable + " WHERE " +
                DatabaseSchema.caseMasterStatus + " = '" + caseStatus + "'  " +
                " ORDER BY " + DatabaseSchema.caseMasterTabReferenceNo + " ASC ";

        try {
            Cursor cursor = DatabaseHelper.rawQuery(query);
            caseMasterList = TaxCursorMapper.fromCursor(cursor);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex),
                    InspectionDao.class.getSimpleName() + ": getCaseMasterDetails",
                    null, "Error");
        }

        return caseMasterList;
    }



    public List<FormField> getSelectedResponses(int fieldId, int listId) {
        // Not limited to one proposer: returns every response row of the field that has this list
        // id.
        String query = "SELECT * FROM " + DatabaseSchema.responseMasterTable + " WHERE " + DatabaseSchema.responseMasterFieldId
                + " = " + fieldId + " AND " + DatabaseSchema.responseMasterListId + " = " + listId;
        List<FormField> list = null;
        try {
            list = PremiumCursorMapper.fromCursor(DatabaseHelper.rawQuery(query));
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
    public boolean updateRecordsByMode(String tableName, List<ContentValues> contentValuesList, int saveMode) {
        // Mode 0 goes to saveFieldRecords, which keys rows by field and proposer. Modes 1 and 2 go
        // row by row through saveCheckListRecord, which also keys by list id.
        if (saveMode != 0) {
            boolean isSaved = false;
            if (saveMode != 1 && saveMode != 2) {
                return false;
            }
            for (ContentValues contentValues : contentValuesList) {
                // Only the last row's result survives. In mode 1, rows [saved, failed] return
                // false; an empty list returns false.
                isSaved = saveCheckListRecord(tableName, contentValues);
            }
            return isSaved;
        }
        return saveFieldRecords(tableName, contentValuesList);
    }

    public List<CaseItem> getCasePriorityStatus() {
        // Cases in status 1, 2 or 6 with their case-response rows, one row per response tab
        // reference. Cases with no case-response row share a NULL tab reference and collapse into
        // a single group. The list is ordered by the response's last update, newest first.
        String query = "SELECT * FROM " + DatabaseSchema.caseMasterTable + " tblCaseMaster  LEFT JOIN "
                + DatabaseSchema.caseResponseSnakeTable + " tblCaseResp  ON tblCaseMaster."
                + DatabaseSchema.caseMasterTabReferenceNo + " = tblCaseResp." + DatabaseSchema.caseResponseCaseTabReferenceNo
                + " WHERE tblCaseMaster." + DatabaseSchema.caseMasterStatus + " IN (1, 2, 6)  GROUP BY tblCaseResp."
                + DatabaseSchema.caseResponseCaseTabReferenceNo + " ORDER BY tblCaseResp."
                + DatabaseSchema.caseResponseSnakeLastUpdatedOn + " DESC ";
        List<CaseItem> list = null;
        try {
            list = SettingsRowMapper.fromCursor(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + " : getCasePriorityStatus", null, "Error");
        }
        return list;
    }

    public List<FormField> getResponseByFieldId(int fieldId, String tabReferenceNo) {
        // Every response of one field for one case.
        String query = "SELECT * FROM " + DatabaseSchema.responseMasterTable + " WHERE " + DatabaseSchema.responseMasterFieldId
                + " = " + fieldId + " AND " + DatabaseSchema.responseMasterProposerId + " = " + toSqlLiteral(tabReferenceNo) + " ";
        // The finished SQL, including the case reference, is written to the debug log under the
        // tag QUERY.
        Log.d("QUERY", "SQL_QUERY: " + query);
        List<FormField> list = null;
        try {
            list = PremiumCursorMapper.fromCursor(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + ": getResponseByfldID", null, "Error");
        }
        return list;
    }

    public void updateCaseMaster(String tabReferenceNo, ContentValues contentValues) {
        // Targets every case master row with this tab reference.
        String whereClause = DatabaseSchema.caseMasterTabReferenceNo + " = " + toSqlLiteral(tabReferenceNo) + " ";
        try {
            String simpleName;
            String message;
            // The outcome is only logged, so callers cannot tell whether a row changed.
            if (DatabaseHelper.updateRows(DatabaseSchema.caseMasterTable, whereClause, contentValues).intValue() != 0) {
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

    public CaseCreationList getCaseResponses(String tabReferenceNo, double surveyId, float latitude, float longitude) {
        // Builds the upload list of one case's header responses from the case-response table.
        CaseCreationList caseResponseList = new CaseCreationList();
        String query = "SELECT * FROM " + DatabaseSchema.caseResponseTable + " WHERE "
                + DatabaseSchema.caseResponseTabReference + " = " + toSqlLiteral(tabReferenceNo) + " ";
        List<SurveyRecord> list = null;
        try {
            list = PolicyCursorMapper.fromCursor(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + ": getCaseResponseByCaseID", null, "Error");
        }
        // On failure or no rows, an empty CaseCreationList is returned rather than null. Every
        // item carries the same survey id and location passed in.
        if (list != null && list.size() > 0) {
            for (SurveyRecord caseResponse : list) {
                SurveyFieldValue item = new SurveyFieldValue();
                // The row's sequence becomes the field id, its code the tab reference and its name
                // the field value.
                item.fieldId = caseResponse.getSequence();
                item.tabReferenceNumber = caseResponse.getCode();
                item.fieldValue = caseResponse.getName();
                item.latitude = latitude;
                item.longitude = longitude;
                item.surveyId = surveyId;
                caseResponseList.add(item);
            }
        }
        return caseResponseList;
    }

    public ArrayList<SurveyResponse> getResponseListForId(String tabReferenceNo, int sectionId) {
        // Never null; a failed query leaves it empty.
        ArrayList<SurveyResponse> list = new ArrayList<>();
        // The sectionId argument is matched against the response master form id column.
        String query = "SELECT * FROM " + DatabaseSchema.responseMasterTable + " WHERE " + DatabaseSchema.responseMasterFormId
                + " = " + sectionId + " AND " + DatabaseSchema.responseMasterProposerId + " = " + toSqlLiteral(tabReferenceNo) + " ";
        List<FormField> cellValues = null;
        try {
            cellValues = PremiumCursorMapper.fromCursor(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + ": getResponseForID", null, "Error");
        }
        if (cellValues != null && cellValues.size() > 0) {
            for (FormField cellValue : cellValues) {
                SurveyResponse item = new SurveyResponse();
                // Mapping as read from each FormField: field id goes into surveyId, sort order
                // into fieldId, flags into listId, hint into response and validation message into
                // remarks. positionValue is fixed at 10.0 for every item.
                item.surveyId = cellValue.getFieldId();
                item.fieldId = cellValue.getSortOrder();
                item.positionValue = 10.0;
                item.remarks = cellValue.getValidationMessage();
                item.response = cellValue.getHint();
                item.listId = cellValue.getFlags();
                // The sort order and label serve as field id and proposer for the image lookups.
                // Each response therefore costs two more image queries, plus one marker database
                // open per stored image path.
                item.images = getImageList(cellValue.getSortOrder(), cellValue.getLabel());
                item.imageComments = getMarkedImageComments(cellValue.getSortOrder(), cellValue.getLabel());
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Updates the image name of a field, or its location when no image name is given.
     */
    public void updateFieldImage(int fieldId, String tabReferenceNo, String imageName, Double latitude,
                                        Double longitude) {
        // The update reaches every image row of this field and case, not a single slot.
        int rowsUpdated = 0;
        // With an image name, only the marked image path column changes, and the coordinates
        // passed in are not written.
        if (imageName != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DatabaseSchema.fieldImageMarkedImagePath, imageName);
            try {
                rowsUpdated = DatabaseHelper.updateRows(DatabaseSchema.fieldImageNameMapTable,
                        DatabaseSchema.fieldImageFieldId + " = " + fieldId + " AND "
                                + DatabaseSchema.fieldImageProposerId + " = " + toSqlLiteral(tabReferenceNo) + " ",
                        contentValues);
            } catch (Exception e) {
                ErrorLogger.reportException(e, logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                        InspectionDao.class.getSimpleName() + ": updateFieldImgByFielID", null, "Error");
            }
        } else {
            // Without a name, both coordinates are written; a null Double is stored as NULL.
            ContentValues contentValues = new ContentValues();
            contentValues.put(DatabaseSchema.fieldImageLatitude, latitude);
            contentValues.put(DatabaseSchema.fieldImageLongitude, longitude);
            String whereClause = DatabaseSchema.fieldImageFieldId + " = " + fieldId + " AND "
                    + DatabaseSchema.fieldImageProposerId + " = " + toSqlLiteral(tabReferenceNo) + " ";
            try {
                rowsUpdated = DatabaseHelper.updateRows(DatabaseSchema.fieldImageNameMapTable, whereClause, contentValues);
            } catch (Exception e) {
                ErrorLogger.reportException(e, logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                        InspectionDao.class.getSimpleName() + " : updateFieldImgByFielID", null, "Error");
            }
        }
        // Both branches share one log step. Zero rows is logged as an unsuccessful update.
        if (rowsUpdated > 0) {
            ErrorLogger.reportMessage(": updateFieldImgByFielID"
                    + EvidensApplication.getContext().getString(R.string.update_successful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": updateFieldImgByFielID",
                    EvidensApplication.getContext().getString(R.string.update_successful), "Debug");
        } else {
            ErrorLogger.reportMessage(": updateFieldImgByFielID"
                    + EvidensApplication.getContext().getString(R.string.update_unsuccessful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": updateFieldImgByFielID",
                    EvidensApplication.getContext().getString(R.string.update_unsuccessful), "Error");
        }
    }

    /**
     * Retrieves the responses of a field; for choice fields the stored option id is
     * replaced by the option's value.
     */
    public List<FormField> getCaseResponseByFieldId(int fieldId, String tabReferenceNo) {
        // Never null. Each response row adds one entry, even when its field definition cannot be
        // found.
        List<FormField> list = new ArrayList<>();
        String query = "SELECT * FROM " + DatabaseSchema.responseMasterTable + " WHERE "
                + DatabaseSchema.responseMasterProposerId + " = " + toSqlLiteral(tabReferenceNo) + "  AND "
                + DatabaseSchema.responseMasterFieldId + " = " + fieldId;
        List<FormField> cellValues;
        try {
            cellValues = PremiumCursorMapper.fromCursor(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + ": getCaseResponseByfldID", null, "Error");
            cellValues = null;
        }
        if (cellValues != null && cellValues.size() > 0) {
            for (FormField cellValue : cellValues) {
                FormField response = new FormField();
                // The stored field id lives in the row's sort order and is copied to the new
                // entry.
                int responseFieldId = cellValue.getSortOrder();
                response.setSortOrder(responseFieldId);
                // The field master row supplies the control type, read through getThumbnail; only
                // the first row is used.
                List<ImageInfo> fieldAttributes = getFieldById(responseFieldId);
                ImageInfo fieldAttribute;
                if (fieldAttributes != null && fieldAttributes.size() > 0) {
                    fieldAttribute = fieldAttributes.get(0);
                } else {
                    fieldAttribute = null;
                }
                if (fieldAttribute != null) {
                    // Text-like controls keep the stored answer unchanged.
                    if (!fieldAttribute.getThumbnail().contentEquals("RadioGroup")
                            && !fieldAttribute.getThumbnail().contentEquals("Spinner")
                            && !fieldAttribute.getThumbnail().contentEquals("CascadingDropDown")
                            && !fieldAttribute.getThumbnail().contentEquals("CheckBox")) {
                        response.setHint(cellValue.getHint());
                    } else {
                        try {
                            // Choice controls store an option id. For example, " 42 " is trimmed
                            // to 42 and replaced by that option's label. A non-numeric answer
                            // throws, is logged, and leaves the entry without a hint; an unknown
                            // id also leaves it unset.
                            FieldData fieldData = getFldDataById(Integer.parseInt(cellValue.getHint().trim()));
                            if (fieldData != null) {
                                response.setHint(fieldData.getLabel());
                            }
                        } catch (Exception e) {
                            ErrorLogger.reportException(e, logTag);
                            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                                    InspectionDao.class.getSimpleName() + ": getCaseResponseByfldID", null, "Error");
                        }
                    }
                }
                // Entries are added in query order, whether or not a hint was set.
                list.add(response);
            }
        }
        return list;
    }

    public List<FormField> getResponseList(String tableName, int fieldId, int listId, String tabReferenceNo) {
        // The caller chooses the table, but the column names are the response master ones, so the
        // table must have them.
        String query = "SELECT * FROM " + tableName + " WHERE " + DatabaseSchema.responseMasterFieldId + " = " + fieldId
                + " AND " + DatabaseSchema.responseMasterListId + " = " + listId + " AND "
                + DatabaseSchema.responseMasterProposerId + " = " + toSqlLiteral(tabReferenceNo) + " ";
        List<FormField> list = null;
        try {
            list = PremiumCursorMapper.fromCursor(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + ": getResponseList", null, "Error");
        }
        return list;
    }

    public void updateOnLogOut(int isActive) {
        ContentValues contentValues = new ContentValues();
        // Sets the active flag of every investigator that is active now. Passing 0 deactivates
        // them all, after which getInvestigatorDetails finds none and getInvestigatorName returns
        // null.
        contentValues.put(DatabaseSchema.investigatorIsActive, Integer.valueOf(isActive));
        try {
            String whereClause = DatabaseSchema.investigatorIsActive + " = 1";
            DatabaseHelper.updateRows(DatabaseSchema.investigatorAttribute, whereClause, contentValues);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + " : updateOnLogOut", null, "Error");
        }
    }

    public List<CaseItem> getCaseResponses(String statusFilter, String tabReferenceNo) {
        // One case of the selected survey with its case-response rows, grouped to a single row per
        // response tab reference.
        String query = "SELECT * FROM " + DatabaseSchema.caseMasterTable + " tblCaseMaster  LEFT JOIN "
                + DatabaseSchema.caseResponseSnakeTable + " tblCaseResp  ON tblCaseMaster."
                + DatabaseSchema.caseMasterTabReferenceNo + " = tblCaseResp." + DatabaseSchema.caseResponseCaseTabReferenceNo
                + " WHERE tblCaseMaster." + DatabaseSchema.caseMasterTabReferenceNo + " = " + toSqlLiteral(tabReferenceNo)
                + "  AND tblCaseMaster." + DatabaseSchema.caseMasterSurveyId + " = " + getSurveyId()
                + " GROUP BY tblCaseResp." + DatabaseSchema.caseResponseCaseTabReferenceNo;
        List<CaseItem> list = null;
        try {
            list = SettingsRowMapper.fromCursor(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(e.getMessage(),
                    InspectionDao.class.getSimpleName() + ": getCaseStatusByTabReferenceNumber", null, "Error");
        }
        return list;
    }

    public List<FormField> getMaxCountFieldMap(String tableName, int fieldId, int listId, String tabReferenceNo) {
        // Every response master row of one field, list id and case.
        String query = "SELECT * FROM " + DatabaseSchema.responseMasterTable + " WHERE " + DatabaseSchema.responseMasterFieldId
                + " = " + fieldId + " AND " + DatabaseSchema.responseMasterListId + " = " + listId + " AND "
                + DatabaseSchema.responseMasterProposerId + " = " + toSqlLiteral(tabReferenceNo) + " ";
        List<FormField> list = null;
        try {
            list = PremiumCursorMapper.fromCursor(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + ": getMaxCountFieldmgMap", null, "Error");
        }
        return list;
    }

    public void updateStatusForTabReference(int status, String tabReferenceNo, long statusTime, String statusRemark,
                                            String statusReason) {
        // The stored update time is the device clock at the moment of the call.
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        ContentValues contentValues = new ContentValues();
        // Only the status and the update time are written.
        contentValues.put(DatabaseSchema.caseMasterStatus, Integer.valueOf(status));
        contentValues.put(DatabaseSchema.caseMasterSecLastUpdatedOn, Long.valueOf(timeInMillis));
        int rowsUpdated;
        try {
            // Every case master row with this tab reference is updated. Zero rows is logged as
            // unsuccessful.
            rowsUpdated = DatabaseHelper.updateRows(DatabaseSchema.caseMasterTable,
                    DatabaseSchema.caseMasterTabReferenceNo + " = " + toSqlLiteral(tabReferenceNo) + " ", contentValues);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + ": updateStatusForTabReference", null, "Error");
            rowsUpdated = 0;
        }
        if (rowsUpdated > 0) {
            ErrorLogger.reportMessage(": updateStatusForTabReference"
                    + EvidensApplication.getContext().getString(R.string.update_successful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": updateStatusForTabReference",
                    EvidensApplication.getContext().getString(R.string.update_successful), "Debug");
        } else {
            ErrorLogger.reportMessage(": updateStatusForTabReference"
                    + EvidensApplication.getContext().getString(R.string.update_unsuccessful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": updateStatusForTabReference",
                    EvidensApplication.getContext().getString(R.string.update_unsuccessful), "Error");
        }
    }

    public List<Identifier> getCaseHistory(String tableName, String tabReferenceNo) {
        // The caller chooses the history table; rows are matched on its tab reference column.
        String query = "SELECT * FROM " + tableName + " WHERE " + DatabaseSchema.caseHistoryTabReference + " = "
                + toSqlLiteral(tabReferenceNo) + " ";
        List<Identifier> list = null;
        try {
            list = LimitCursorMapper.fromCursor(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + " : getCaseStatusFromCaseHistoryUsingTabRefNo", null, "Error");
        }
        return list;
    }

    public String getRowHeaderFromAttribute(int rowNo, int columnNo, int fieldId) {
        // Looks up the header text of one cell of a table field.
        String query = "SELECT " + DatabaseSchema.tableFieldHeaderName + " FROM " + DatabaseSchema.tableFieldAttributeTable
                + " WHERE " + DatabaseSchema.tableFieldAttributeTableFieldId + " = " + fieldId + " AND "
                + DatabaseSchema.tableFieldAttributeRowIndex + " = " + rowNo + " AND " + DatabaseSchema.tableFieldAttributeColumnIndex + " = "
                + columnNo;
        List<Cell> list;
        try {
            list = ProfileMapper.readProfiles(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + ": getRowHeaderFromTableFieldAttribute", null, "Error");
            list = null;
        }
        String rowHeader;
        if (list != null && list.size() > 0) {
            // Only the first matching cell is used. No match logs the empty result and returns "".
            rowHeader = list.get(0).getTitle();
        } else {
            ErrorLogger.reportMessage(": getRowHeaderFromTableFieldAttribute"
                    + EvidensApplication.getContext().getString(R.string.null_or_empty), logTag);
            EvidensApplication.appConfig.log(null,
                    InspectionDao.class.getSimpleName() + ": getRowHeaderFromTableFieldAttribute",
                    EvidensApplication.getContext().getString(R.string.null_or_empty), "Error");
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
    public int updateSurvey2(ContentValues contentValues) {
        // Boxed Integer that receives updateRows' result; stays 0 if no update runs.
        Integer rowsUpdated = 0;
        ContentValues unselectValues = new ContentValues();
        // Step one clears the selected flag on every survey. If contentValues then sets the flag
        // for this survey, it becomes the only selected one, which is the row getSurveyId reads.
        unselectValues.put(DatabaseSchema.surveyIsSelected, Boolean.FALSE);
        try {
            DatabaseHelper.updateRows(DatabaseSchema.surveyTable, null, unselectValues);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + " : updateSurvey", null, "Error");
        }
        // A contentValues without the survey id yields "= null", which matches nothing. Every
        // survey is then left unselected and 0 is returned.
        String whereClause = DatabaseSchema.surveyTableId + " = " + contentValues.getAsInteger(DatabaseSchema.surveyTableId);
        String query = "SELECT * FROM " + DatabaseSchema.surveyTable + " WHERE " + whereClause;
        List<CellRecord> list;
        try {
            list = ItemMapper.readItems(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + ": updateSurvey", null, "Error");
            list = null;
        }
        // The update runs only for a survey already in the table; a new survey is not inserted
        // here.
        if (list != null && list.size() > 0) {
            try {
                rowsUpdated = DatabaseHelper.updateRows(DatabaseSchema.surveyTable, whereClause, contentValues);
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
    public List<CaseItem> getCasesByStatus(String statuses, int caseType) {
        // Never null; a failed query returns an empty list.
        List<CaseItem> list = new ArrayList<>();
        StringBuilder builder;
        // Both branches share the joins and the status, survey and investigator filters. A
        // positive caseType adds a case-type test and a GROUP BY on the response tab reference, so
        // only that branch collapses each case to one row.
        if (caseType > 0) {
            builder = new StringBuilder();
            builder.append("SELECT * FROM ").append(DatabaseSchema.caseMasterTable).append(" tblCaseMaster ");
            builder.append(" LEFT JOIN ").append(DatabaseSchema.caseResponseSnakeTable).append(" tblCaseResp  ON tblCaseMaster.");
            builder.append(DatabaseSchema.caseMasterTabReferenceNo).append(" = ").append("tblCaseResp.");
            builder.append(DatabaseSchema.caseResponseCaseTabReferenceNo);
            builder.append(" WHERE ").append("tblCaseMaster.").append(DatabaseSchema.caseMasterStatus);
            // statuses goes into IN (...) as written, for example "1,2,6".
            builder.append(" IN (").append(statuses).append(") ");
            builder.append(" AND ").append("tblCaseMaster.").append(DatabaseSchema.caseMasterCaseType);
            builder.append(" = ").append(caseType);
            builder.append(" AND ").append("tblCaseMaster.").append(DatabaseSchema.caseMasterSurveyId);
            builder.append(" = ").append(getSurveyId());
            builder.append(" AND ").append("tblCaseMaster.").append(DatabaseSchema.caseMasterInvCode);
            builder.append(" = ").append(toSqlLiteral(getInvestigatorName())).append(" ");
            builder.append(" GROUP BY ").append("tblCaseResp.").append(DatabaseSchema.caseResponseCaseTabReferenceNo);
        } else {
            builder = new StringBuilder();
            builder.append("SELECT * FROM ").append(DatabaseSchema.caseMasterTable).append(" tblCaseMaster ");
            builder.append(" LEFT JOIN ").append(DatabaseSchema.caseResponseSnakeTable).append(" tblCaseResp  ON tblCaseMaster.");
            builder.append(DatabaseSchema.caseMasterTabReferenceNo).append(" = ").append("tblCaseResp.");
            builder.append(DatabaseSchema.caseResponseCaseTabReferenceNo);
            builder.append(" WHERE ").append("tblCaseMaster.").append(DatabaseSchema.caseMasterStatus);
            builder.append(" IN (").append(statuses).append(") ");
            builder.append(" AND ").append("tblCaseMaster.").append(DatabaseSchema.caseMasterSurveyId);
            builder.append(" = ").append(getSurveyId());
            builder.append(" AND ").append("tblCaseMaster.").append(DatabaseSchema.caseMasterInvCode);
            builder.append(" = ").append(toSqlLiteral(getInvestigatorName())).append(" ");
        }
        // Both forms end with the same ordering by the response's last update, newest first.
        String query = builder.append(" ORDER BY ").append("tblCaseResp.").append(DatabaseSchema.caseResponseSnakeLastUpdatedOn)
                .append(" DESC ").toString();
        List<CaseItem> caseStatuses = null;
        try {
            caseStatuses = SettingsRowMapper.fromCursor(DatabaseHelper.rawQuery(query));
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    InspectionDao.class.getSimpleName() + ": getCasesByStatus", null, "Error");
        }
        if (caseStatuses != null) {
            list.addAll(caseStatuses);
        }
        return list;
    }

    private static String toSqlLiteral(Object value) {
        // sqlEscapeString wraps the text in single quotes and doubles any quotes inside, so O'Neil
        // becomes 'O''Neil'. A null value becomes 'null'. quote and sqlLiteral below do the same.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }




    /*
     *   Field-section map table operations
     */

    public List<SectionMapping> getSectionIdUsingFieldId(int fieldId) {

        // Null on failure.
        List<SectionMapping> fieldSections = null;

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

    public List<FieldData> getFieldDataWithB3(int fieldId) {

        List<FieldData> fieldData = null;

        // Reads the category description of one make-model row by its id.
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

        // Reads the model name of one row by id.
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

        // Reads the fuel type of one make-model row by id, with no active filter.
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

        // Reads the variant of one row by id.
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

        // Grouping by subclass code and description yields one row per subclass. The id shown for
        // each subclass comes from whichever row SQLite picks.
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

        // One row per response tab reference for this case. A case with no case-response rows
        // still returns its case master row, with the response columns NULL.
        String query = "SELECT * FROM " + DatabaseSchema.caseMasterTable + " tblCaseMaster " +
                " LEFT JOIN " + DatabaseSchema.caseResponseSnakeTable + " tblCaseResp  " +
                "ON tblCaseMaster." + DatabaseSchema.caseMasterTabReferenceNo + " = tblCaseResp." + DatabaseSchema.caseResponseCaseTabReferenceNo +
                " WHERE tblCaseMaster." + DatabaseSchema.caseMasterTabReferenceNo + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(caseTabIdRefNo)) + " " +
                " GROUP BY tblCaseResp." + DatabaseSchema.caseResponseCaseTabReferenceNo;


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

        // Only the web reference column is written.
        updateValue.put(DatabaseSchema.caseMasterWebReferenceNo, webRefNo);

        // Every case master row with this tab reference receives the number.
        String selection = DatabaseSchema.caseMasterTabReferenceNo + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(tabIdRefNo)) + " ";

        int flag = 0;

        try {
            flag = DatabaseHelper.updateRows(DatabaseSchema.caseMasterTable, selection, updateValue);
        } catch (Exception exception) {

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": updateWebReferenceByCaseID", null, "Error");
        }

        // True only when at least one row changed; a missing case answers false.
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

        // Sets the web reference in any table that uses the case master column names, so the given
        // table must have both columns.
        ContentValues updateValue = new ContentValues();

        int flag = 0;

        boolean updated = false;

        updateValue.put(DatabaseSchema.caseMasterWebReferenceNo, webReferenceNo);

        String selection;

        // Quoted with sqlEscapeString, so a null tab reference becomes 'null'.
        selection = DatabaseSchema.caseMasterTabReferenceNo + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(tabReferenceNo)) + " ";

        try {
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

            // Reached whether or not a row changed, so true means only that updateRows returned
            // without throwing.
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

        // Every attribute cell in one row of a table field.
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

        // Every attribute cell in one column of a table field.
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

    public List<CellRecord> getAllSurveys2(int typeId) {

        // Null on failure.
        List<CellRecord> surveys = null;

        try {

            // Only surveys of this type whose downloaded flag equals 1 are returned.
            surveys = ItemMapper.readItems(DatabaseHelper.rawQuery("SELECT * FROM " + DatabaseSchema.surveyTable + " WHERE " + DatabaseSchema.surveyTableId + " = " + typeId + " AND " + DatabaseSchema.surveyIsDownloaded + " = 1"));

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

        // Top-level sections only: not sub-sections and not headers. They must have the given type
        // and a form id equal to fielID, and come back in sort order.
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

        // Same as getSectionsForFormIdAndType, with the type fixed to 'Simple'.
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

        // The investigator code in contentValues is the key. A missing code becomes the text null.
        String agentUrID = contentValues.getAsString(DatabaseSchema.investigatorCode);

        String query = "SELECT * FROM " + DatabaseSchema.investigatorAttribute + " WHERE " + DatabaseSchema.investigatorCode + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(agentUrID)) + " ";

        List<Investigator> investigators = null;

        try {

            investigators = DetailRowMapper.fromCursor(DatabaseHelper.rawQuery(query));

        } catch (Exception exception) {

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": addInvestigator", null, "Error");

        }


        // A failed lookup leaves the list null; then nothing is written and false is returned.
        if (null != investigators) {

            if (investigators.size() > 0) {

                int update_flag = 0;

                try {

                    String whereClause = DatabaseSchema.investigatorCode + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(agentUrID)) + " ";

                    // Updates the existing row or rows with this code.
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

                    // No row had the code, so one is inserted.
                    flag = DatabaseHelper.insertRow(DatabaseSchema.investigatorAttribute, contentValues);

                } catch (Exception exception) {

                    // Set so that flag has a value for the test below; a thrown insert counts as
                    // unsuccessful.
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

    public List<GridPosition> getSubSectionMappingBySectionId(int sectionId) {


        // Sub-section mappings of one parent section, in their sort order.
        String query = "SELECT * FROM " + DatabaseSchema.sectionSubsectionMapTable + " WHERE " + DatabaseSchema.sectionSubsectionMapParentSecId + " = " + sectionId + " ORDER BY " + DatabaseSchema.sectionSubsectionMapSortId + " ASC ";

        List<GridPosition> subSection = null;

        try {

            subSection = FactorCursorMapper.fromCursor(DatabaseHelper.rawQuery(query));

        } catch (Exception exception) {

            subSection = null;

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": getSubSectionMappingBySectionId", null, "Error");
        }

        return subSection;

    }

    public List<GridPosition> getSubSectionData(String tableCaseParameter, int sectionId) {

        List<GridPosition> subSection = null;

        // The parent-section column of the section map is used whatever table the caller passes.
        String parentSectionIdString = DatabaseSchema.sectionSubsectionMapParentSecId + " = " + sectionId;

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

        // All rows with this section id, in sort order.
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

        // Header sections of the selected survey for one section type, in sort order.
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

        // Body type description of one make-model row.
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

        // Options of a field whose caseActionTaken is not 3, sorted by the codes column.
        // getActiveFieldsForSection runs the same query.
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

        // Same query as getFieldsForSectionOrdered.
        String query = "SELECT * FROM " + DatabaseSchema.fieldDataMasterTable + " WHERE " + DatabaseSchema.fieldDataFieldId + " = " + fieldId + " AND " + DatabaseSchema.caseActionTaken + "<>3 ORDER BY " + DatabaseSchema.fieldDataCodes + " ASC ";

        try {

            fieldData = TagMapper.readTags(DatabaseHelper.rawQuery(query));


        } catch (Exception exception) {

            ErrorLogger.reportException(exception, logTag);

            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": getDataForFieldID", null, "Error");
        }


        return fieldData;


    }



    public int getSurveyId() {
        List<CellRecord> result = null;
        try {
            // Reads the selected survey on every call. Many queries in this class embed the
            // result, so each of them adds this lookup.
            result = ItemMapper.readItems(DatabaseHelper.rawQuery("SELECT" + " * FROM " + DatabaseSchema.surveyTable + " WHERE "
                    + DatabaseSchema.surveyIsSelected + " = 1"));

        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+": getSurveyID", null, "Error");
        }
        if (result != null && result.size() > 0) {
            // With several selected surveys, the first row returned wins.
            return result.get(0).getColumn();
        } else {
            ErrorLogger.reportMessage(": getSurveyID" + EvidensApplication.getContext().getString(R.string.null_or_empty), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class
                    .getSimpleName() + ": getSurveyID", EvidensApplication.getContext().getString(R.string.null_or_empty), "Error");
            // 0 means no survey is selected or the lookup failed; queries that filter on it then
            // match form id 0.
            return 0;
        }
    }

    public List<CellRecord> getAllSurveys3(int survey_id) {
        List<CellRecord> result = null;
        try {
            // Both version names are inserted as column names. The survey is returned only when
            // its local version column equals its service version column.
            result = ItemMapper.readItems(DatabaseHelper.rawQuery("SELECT * FROM " + DatabaseSchema.surveyTable + " WHERE " + DatabaseSchema.surveyTableId + "" +
                    " = " + survey_id + " AND " + DatabaseSchema.surveyLocalVersion + " = " + DatabaseSchema.surveyServiceVersion));
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+" : getAllSurveys", null, "Error");
        }

        return result;
    }


    public List<FieldDependency> getVehicleTypeDependencies(ImageInfo imagedetail, int field_id) {
        // Never null; empty when nothing matches or the query fails.
        List<FieldDependency> result = new ArrayList<FieldDependency>();
        List<DependencyRow> data = null;
        String query;
        // A marked field's dependents are joined to the header section map; others are joined to
        // the field section map.
        if(imagedetail.isMarked()){
            // -1 means no value filter, so every dependency of the field is returned.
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
            // The mapper also receives the source field, which the cursor alone does not carry.
            data = ResultRowMapper.fromCursor(DatabaseHelper.rawQuery(query), imagedetail);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), InspectionDao.class.getSimpleName()
                    +": getDependencyDetailsForFields", null, "Error");
        }
        if (data != null && data.size() > 0) {
            for (DependencyRow fieldDependencies_tableRecords : data) {
                FieldDependency fieldDependency = new FieldDependency();
                // Each dependency keeps field id, section id and value. getDependenciesToShow
                // copies the dependent field id instead of the value.
                fieldDependency.setFieldId( fieldDependencies_tableRecords.getFieldId());
                fieldDependency.setSectionId( fieldDependencies_tableRecords.getSectionId());
                fieldDependency.setValue( fieldDependencies_tableRecords.getValue());
                result.add(fieldDependency);
            }

        }
        return result;

    }


    public String getColumnValueById(int surveyID) {
        // "" when the survey id is unknown or the read fails.
        String columnValue = "";
        Cursor cursor = null;

        try {
            // Reads only the survey's name column.
            String purchaseClaimsQuery = "SELECT " + DatabaseSchema.surveyName + " FROM " + DatabaseSchema.surveyTable
                    + " WHERE " + DatabaseSchema.surveyTableId + " = " + surveyID;
            cursor = DatabaseHelper.rawQuery(purchaseClaimsQuery);
            if (cursor != null && cursor.moveToFirst()) {
                String columnName = DatabaseSchema.surveyName;
                int index = cursor.getColumnIndex(columnName);
                columnValue = cursor.getString(index);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                // Closed here because the value has already been read.
                cursor.close();
            }
        }
        return columnValue;
    }

    public boolean deleteCaseFromCaseMaster(String tabReferenceNo) {
        boolean isDeleted = false;
        int caseDeleted;
        // Deletes the case master rows of one tab reference; quote adds the quotes.
        String deleteCasequery = DatabaseSchema.caseMasterTabReferenceNo + " = " + quote(tabReferenceNo) + " ";
        try {
            caseDeleted = DatabaseHelper.deleteRows(DatabaseSchema.caseMasterTable, deleteCasequery);
        } catch (Exception ex) {
            caseDeleted = 0;
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), InspectionDao.class.getSimpleName()
                    + " : deleteCaseFromCaseMaster", null, "Error");
        }
        // True only when at least one row went; a missing case answers false.
        if (caseDeleted > 0) {
            isDeleted = true;
        }

        return isDeleted;
    }

    public List<ImageInfo> getFieldById(int fieldId) {
        // Field master rows for one field id. getCaseResponseByFieldId and getBreakInFields use
        // the first row as the field's definition.
        String fieldQuery = "SELECT * FROM " + DatabaseSchema.fieldMasterTable + " WHERE "
                + DatabaseSchema.fieldMasterFldId + " = " + fieldId;
        List<ImageInfo> fields = null;
        try {
            fields = AccountMapper.readAccounts(DatabaseHelper.rawQuery(fieldQuery));
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+": getFieldById", null, "Error");
        }
        return fields;
    }


    public List<CellRecord> getSurveyOnSurveyId(int idsurvey) {
        List<CellRecord> result = null;
        try {
            // Every survey row with this id, whatever its selected or downloaded flags.
            result = ItemMapper.readItems(DatabaseHelper.rawQuery("SELECT" + " * FROM " + DatabaseSchema.surveyTable + " WHERE "
                    + DatabaseSchema.surveyTableId + " = " + idsurvey));
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+" : getSurveyOnSurveyID", null, "Error");
        }
        return result;

    }

    public boolean deleteCaseFromCaseResponse(String tabReferenceNo) {
        boolean isDeleted = false;
        int caseDeleted;

        // Deletes the case's rows from the case-response table.
        String deleteCasequery = DatabaseSchema.caseResponseCaseTabReferenceNo + " = " + quote(tabReferenceNo) + " ";
        try {
            caseDeleted = DatabaseHelper.deleteRows(DatabaseSchema.caseResponseSnakeTable, deleteCasequery);
        } catch (Exception ex) {
            caseDeleted = 0;
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+" : deleteCaseFromCaseResponse", null, "Error");
        }
        if (caseDeleted > 0) {
            isDeleted = true;
        }

        return isDeleted;
    }

    public List<SectionRecord> getFieldFromFieldMasterUsingFieldId(int fieldId) {
        // Field master rows of the table-field kind for one field id.
        String query = "SELECT * FROM " + DatabaseSchema.tableFieldMasterTable + " WHERE "
                + DatabaseSchema.tableFieldMasterFieldId
                + " = " + fieldId;
        List<SectionRecord> fieldMasterTableRecords = null;
        try {
            fieldMasterTableRecords = StatMapper.readStats(DatabaseHelper.rawQuery(query));
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+
                    ": getFieldFromFieldMasterUsingFieldId", null, "Error");
        }
        return fieldMasterTableRecords;
    }


    public List<SurveyRecord> getCorrespondingTabRef(String webReferenceNo) {
        List<SurveyRecord> caseResponseTableRecords = null;
        String query;

        // quote makes the argument one literal, so IN (...) holds a single value; "A,B" matches
        // only a reference that is literally A,B. DISTINCT returns each tab reference once.
        query = "SELECT  DISTINCT(" + DatabaseSchema.caseResponseTabReference + ")"
                + "  FROM " + DatabaseSchema.caseResponseTable
                + " WHERE " + DatabaseSchema.caseResponseWebReference
                + " IN (" + quote(webReferenceNo) + ") ";
        try {
            caseResponseTableRecords = PolicyCursorMapper.fromCursor(DatabaseHelper.rawQuery(query));
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName() + ": getCorrespondingTabRef", null, "Error");
        }
        return caseResponseTableRecords;
    }


    public boolean deleteCaseFromFieldImageNameMap(String proposerId) {
        boolean isDeleted = false;
        int caseDeleted;

        // Deletes every image slot row the case holds.
        String deleteCasequery = DatabaseSchema.fieldImageProposerId + " = " + quote(proposerId) + " ";
        try {
            caseDeleted = DatabaseHelper.deleteRows(DatabaseSchema.fieldImageNameMapTable, deleteCasequery);
        } catch (Exception ex) {
            caseDeleted = 0;
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+" : deleteCaseFromFieldImageNameMap", null, "Error");
        }
        if (caseDeleted > 0) {
            isDeleted = true;
        }

        return isDeleted;
    }

    public int getFieldIdByName(String fieldName) {
        // 0 when the label is unknown in the selected survey or the read fails.
        int field_id = 0;
        // Looks the label up within the selected survey only, so the same label in another survey
        // is not found.
        String fieldQuery = "SELECT " + DatabaseSchema.fieldMasterFldId + " FROM " + DatabaseSchema.fieldMasterTable + " WHERE "
                + DatabaseSchema.fieldMasterLabel + " = " + quote(fieldName) + " " + " " + " AND "
                + DatabaseSchema.fieldMasterFormId + " = " + getSurveyId();
        try {
            Cursor cursor = DatabaseHelper.rawQuery(fieldQuery);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The column index is written to the shared static ApprovalConstants.columnIndex
                // before use, so other code reading that field afterwards sees this value.
                ApprovalConstants.columnIndex = cursor.getColumnIndex(ColumnNames.masterFldId);
                // Read as text and parsed: a stored "1024" gives 1024. A non-numeric value throws,
                // is printed, and leaves 0. A missing column gives DEFAULT_INT.
                field_id = ApprovalConstants.columnIndex != ApprovalConstants.NO_COLUMN
                        ? Integer.parseInt(cursor.getString(ApprovalConstants.columnIndex)) : ApprovalConstants.DEFAULT_INT;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return field_id;
    }

    public String getTabReferenceUsingWebReference(String webReferenceNo) {
        // Null when no case carries this web reference.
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
            EvidensApplication.appConfig.log(ex.getMessage(), InspectionDao.class
                    .getSimpleName()+": getTabReferenceUsingWebReference", null, "Error");
        }
        if (caseMasterTableRecords != null && caseMasterTableRecords.size() > 0) {
            // With several matching cases, the last row's code is returned.
            for (FieldDetail caseMasterTableRecords1 : caseMasterTableRecords) {
                caseResponseTabReference =
                        caseMasterTableRecords1.getCode();
            }
        }

        return caseResponseTabReference;
    }

    public boolean deleteCaseFromFieldImageNameMapByField(String proposerId) {
        boolean isDeleted = false;
        int caseDeleted;
        // Despite the method name, this deletes the case's rows from the response master table,
        // not from the image map.
        String deleteCasequery = DatabaseSchema.responseMasterProposerId + " = " + quote(proposerId) + " ";
        try {
            caseDeleted = DatabaseHelper.deleteRows(DatabaseSchema.responseMasterTable, deleteCasequery);
        } catch (Exception ex) {
            caseDeleted = 0;
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), InspectionDao.class.getSimpleName()
                    +" : deleteCaseFromFieldImageNameMap", null, "Error");
        }
        if (caseDeleted > 0) {
            isDeleted = true;
        }

        return isDeleted;
    }

    public FieldData getFldDataById(int editTextId) {
        List<FieldData> result = null;
        FieldData fldData=null;
        // An option row looked up by its own id.
        String query = "SELECT * FROM " + DatabaseSchema.fieldDataMasterTable +
                " WHERE " + DatabaseSchema.fieldDataMasterId
                + "=" + editTextId;
        try {
            result = TagMapper.readTags(DatabaseHelper.rawQuery(query));
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), InspectionDao.class.getSimpleName()
                    +": getFldDataById", null, "Error");
        }
        if ( result!= null && result.size() > 0) {
            // Only the first match is returned; null when none matches or the query fails.
            fldData= result.get(0);
        }

        return fldData;
    }


    public List<Event> getTableResponseByFieldId(int fld_id, String proposerId) {
        List<Event> tableResponsesByFldID = null;
        String query;

        // Cell answers of one table field for one case.
        query = "SELECT * FROM " + DatabaseSchema.tableResponseMasterTable + " WHERE " +
                DatabaseSchema.tableResponseMasterFieldId + " = " + fld_id + " AND " +
                DatabaseSchema.tableResponseMasterProposerId + " = " + quote(proposerId) + " ";

        try {
            tableResponsesByFldID = EventMapper.readEvents(DatabaseHelper.rawQuery(query));
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+": getTableResponseByfldID", null, "Error");
        }
        return tableResponsesByFldID;
    }

    public boolean deleteCaseHistory(String tablename, String tabReferenceNo) {
        boolean isDeleted = false;
        int caseDeleted;
        // The caller chooses the table; rows are matched on its tab reference column.
        String deleteCasequery = DatabaseSchema.caseHistoryTabReference + " = " + quote(tabReferenceNo) + " ";

        try {
            caseDeleted = DatabaseHelper.deleteRows(tablename, deleteCasequery);
        } catch (Exception ex) {
            caseDeleted = 0;
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+" : deleteCaseHistory", null, "Error");
        }
        // Zero rows is logged as "No Rows found to delete" and answers false.
        if (caseDeleted > 0) {
            isDeleted = true;
        } else {
            ErrorLogger.reportMessage(" : deleteCaseHistoryNo Rows found to delete", logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class
                    .getSimpleName() + " : deleteCaseHistory", "No Rows found to delete", "Error");
        }

        return isDeleted;
    }

    public List<BodyTypeItem> getAllSurveyRows(int makeThreshold, int make_code, int model_code) {
        List<BodyTypeItem> result = null;
        try {
            // The threshold is compared with the data id as a quoted literal, for example '17'.
            result = ReadingMapper.readReadings(DatabaseHelper.rawQuery("SELECT " + DatabaseSchema.makeModelDataId +
                    "," + DatabaseSchema.makeModelFuelType + " FROM " + DatabaseSchema.makeModelDataTable +
                    " WHERE " + DatabaseSchema.makeModelDataId + " = " +"'"+ makeThreshold +"'"+
                    " AND " + DatabaseSchema.makeModelMakeCode + " = " + make_code + " AND " + DatabaseSchema.makeModelClassCode + " = " + model_code));
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+" : getAllSurveys", null, "Error");
        }
        return result;

    }

    public List<Note> getGroupedSurveyRows(String noOfYear, int make_code, int model_code) {
        List<Note> result = null;
        try {
            // noOfYear is matched against the model name column. The result has one row per
            // variant among the active rows.
            result = NoteMapper.readNotes(DatabaseHelper.rawQuery("SELECT " + DatabaseSchema.makeModelDataId +
                    "," + DatabaseSchema.makeModelVariant + " FROM " + DatabaseSchema.makeModelDataTable +
                    " WHERE " + DatabaseSchema.makeModelModelName + " = " + quote(noOfYear) +
                    " AND " + DatabaseSchema.makeModelMakeCode + " = " + make_code + " AND " + DatabaseSchema.makeModelClassCode + " = " + model_code + " AND " + DatabaseSchema.makeModelIsActive + " = 'true' GROUP BY " + DatabaseSchema.makeModelVariant));
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+" : getAllSurveys", null, "Error");
        }

        return result;

    }

    public boolean deleteCase(String systemTabRefNo) {
        boolean isDeleted = false;
        int caseDeleted;

        try {
            // Only the case master table is touched here.
            String deleteCaseMasterQuery = DatabaseSchema.caseMasterTabReferenceNo + " = " + quote(systemTabRefNo) + " ";
            caseDeleted = DatabaseHelper.deleteRows(DatabaseSchema.caseMasterTable, deleteCaseMasterQuery);

            if (caseDeleted > 0) {
                ErrorLogger.reportMessage(": deleteCaseRespAndRespMasterEntryUsingTabRefNo" + EvidensApplication.getContext().getString(R.string.delete_successful), logTag);
                EvidensApplication.appConfig.log(null, getClass().getSimpleName() + ": deleteCaseRespAndRespMasterEntryUsingTabRefNo", EvidensApplication.getContext().getString(R.string.delete_successful), "Debug");

            } else {
                ErrorLogger.reportMessage(": deleteCaseRespAndRespMasterEntryUsingTabRefNo" + EvidensApplication.getContext()
                        .getString(R.string.delete_unsuccessful), logTag);
                EvidensApplication.appConfig.log(null, getClass()
                        .getSimpleName() + ": deleteCaseRespAndRespMasterEntryUsingTabRefNo", EvidensApplication.getContext().getString(R.string.delete_unsuccessful), "Error");
            }
            // True whenever the delete ran, including when no row matched; false only when it
            // threw.
            isDeleted = true;
        } catch (Exception ex) {
            isDeleted = false;
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName() + ": deleteCaseRespAndRespMasterEntryUsingTabRefNo", null, "Error");
        }

        return isDeleted;
    }

    public String getColumnValueBySurveyId(int surveyId) {
        // "" when the id is unknown or the read fails.
        String columnValue = "";
        Cursor cursor = null;

        try {
            // Reads the makeModelGvw column of one make-model row by data id.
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

    public List<Note> getVariantSurveyRows(String family, int make_code, int model_code, int typeSelectedSurveyID) {
        List<Note> result = null;
        try {
            // Like getGroupedSurveyRows, but also limited to the subclass of the row whose id is
            // typeSelectedSurveyID.
            String query = "SELECT " + DatabaseSchema.makeModelDataId + "," + DatabaseSchema.makeModelVariant + " FROM " + DatabaseSchema.makeModelDataTable + " WHERE "
                    + DatabaseSchema.makeModelModelName + " = " + quote(family) + " AND "
                    + DatabaseSchema.makeModelMakeCode + " = " + make_code + " AND "
                    + DatabaseSchema.makeModelClassCode + " = " + model_code + " AND "
                    + DatabaseSchema.makeModelSubclassCode + " = (SELECT " + DatabaseSchema.makeModelSubclassCode
                    + " FROM " + DatabaseSchema.makeModelDataTable + " WHERE " + DatabaseSchema.makeModelDataId + " = "
                    + typeSelectedSurveyID + ") AND " + DatabaseSchema.makeModelIsActive + " = 'true' GROUP BY " + DatabaseSchema.makeModelVariant;

            result = NoteMapper.readNotes(DatabaseHelper.rawQuery(query));
            // The full SQL, and below it the result list, go to the debug log under the tag TEST.
            Log.d("TEST","Query: "+query);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+" : getAllSurveys", null, "Error");
        }
        Log.d("TEST","variantData: "+String.valueOf(result));

        return result;
    }

    public void deleteFieldInResponseMaster(int survey_id, String proposerId, int fieldId) {

        int resHeadDelete;

        try {
            // Narrow delete: one field's answers for one case within one form. The survey id is
            // matched against the form id column.
            String deleteCaseDefQuery = DatabaseSchema.responseMasterFormId + " = " + survey_id
                    + " AND " + DatabaseSchema.responseMasterProposerId + " = " + quote(proposerId) + " "
                    + " AND " + DatabaseSchema.responseMasterFieldId + " = " + fieldId;
            resHeadDelete = DatabaseHelper.deleteRows(DatabaseSchema.responseMasterTable, deleteCaseDefQuery);
        } catch (Exception ex) {
            resHeadDelete = 0;
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+": deleteFieldInResponseMaster", null, "Error");
        }
        // Zero rows logs as unsuccessful, but nothing is returned to the caller.
        if (resHeadDelete > 0) {
            ErrorLogger.reportMessage(": deleteFieldInResponseMaster" + EvidensApplication.getContext().getString(R.string.delete_successful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class
                    .getSimpleName() + ": deleteFieldInResponseMaster", EvidensApplication.getContext().getString(R.string.delete_successful), "Debug");
        } else {
            ErrorLogger.reportMessage(": deleteFieldInResponseMaster" + EvidensApplication.getContext().getString(R.string.delete_unsuccessful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class
                    .getSimpleName() + ": deleteFieldInResponseMaster", EvidensApplication.getContext().getString(R.string.delete_unsuccessful), "Error");
        }
    }

    public List<Device> getHeaderFieldByType(String type) {
        List<Device> headerField = null;
        // Header fields of one type in the selected survey.
        String query = "SELECT * FROM " + DatabaseSchema.fieldMasterTable + " WHERE " +
                DatabaseSchema.fieldMasterType + " = " + quote(type) + " " + " AND " +
                DatabaseSchema.fieldMasterIsHeader + " = " + "'true' " + " AND " + DatabaseSchema.fieldMasterFormId + " = " + getSurveyId();

        try {
            headerField = DeviceMapper.readDevices(DatabaseHelper.rawQuery(query));
        } catch (Exception ex) {
            ErrorLogger.reportException(ex, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), InspectionDao.class
                    .getSimpleName()+": getHeaderFieldByType", null, "Error");
        }

        return headerField;
    }

    private static String quote(String value) {
        // Same escaping as toSqlLiteral.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }



    public List<CatalogItem> getCatalogItems(int proposerMakeCode, String proposerModelName,
                                           String proposerVariant) {
        Cursor mCursor = null;
        List<CatalogItem> mList = null;
        try {
            // Categories available for one model and variant of a make, one row per category
            // description among the active rows. Quotes inside the names are doubled.
            String query = "SELECT " + DatabaseSchema.makeModelDataId + "," + DatabaseSchema.makeModelCategoryDescription + " FROM " + DatabaseSchema.makeModelDataTable + " WHERE " + DatabaseSchema.makeModelModelName + " = '" + String.valueOf(proposerModelName).replace("'", "''") + "' AND " + DatabaseSchema.makeModelMakeCode + " = " + proposerMakeCode + " AND " + DatabaseSchema.makeModelVariant + " = '" + String.valueOf(proposerVariant).replace("'", "''") + "' AND " + DatabaseSchema.makeModelIsActive + " = 'true' GROUP BY " + DatabaseSchema.makeModelCategoryDescription;
            mCursor = DatabaseHelper.rawQuery(query);
            mList = SimpleRowMapper.fromCursor(mCursor);
        } catch (Exception mException) {
            ErrorLogger.reportException(mException, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(mException), InspectionDao.class.getSimpleName() + " : getAllSurveys", null, "Error");

        }
        return mList;
    }

    public void deleteImageData(final String proposerId, final int fldId, final int count) {
        int result = 0;
        try {
            // Deletes a single image slot: the row for this field, slot count and case.
            result = DatabaseHelper.deleteRows(DatabaseSchema.fieldImageNameMapTable,
                    DatabaseSchema.fieldImageFieldId + " = " + fldId + " AND " +
                            DatabaseSchema.fieldImageCount + " = " + count + " AND " +
                            DatabaseSchema.fieldImageProposerId + " = '" + String.valueOf(proposerId).replace("'", "''") + "' ");
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": deleteImageData", null, "Error");

        }
        if (result > 0) {
            ErrorLogger.reportMessage(": deleteImageData" + EvidensApplication.getContext().getString(R.string.delete_successful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": deleteImageData", EvidensApplication.getContext().getString(R.string.delete_successful), "Debug");

        } else {
            ErrorLogger.reportMessage(": deleteImageData" + EvidensApplication.getContext().getString(R.string.delete_unsuccessful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": deleteImageData", EvidensApplication.getContext().getString(R.string.delete_unsuccessful), "Error");

        }


    }

    public List<ImageInfo> getHeaderFields() {
        // Fields flagged to show in the header of the selected survey, in sort order.
        String query = "SELECT * FROM " + DatabaseSchema.fieldMasterTable + " WHERE " + DatabaseSchema.fieldMasterShowHeader + " = 'true'  AND " +
                DatabaseSchema.fieldMasterFormId + " = " + getSurveyId() + " ORDER BY " + DatabaseSchema.fieldMasterSortOrder + " ASC ";
        List<ImageInfo> imageInfos = null;
        Cursor mCursor = null;
        try {
            mCursor = DatabaseHelper.rawQuery(query);
            imageInfos = AccountMapper.readAccounts(mCursor);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": getHeaderFields", null, "Error");

        }

        return imageInfos;
    }

    public List<FieldDetail> getWebReferenceByTabReference(String caseMasterTable, String caseCaseTabReferenceNo) {
        List<FieldDetail> objTaxList = null;
        Cursor mCursor = null;
        try {
            // Rows of the given table with this tab reference, grouped so that one row per tab
            // reference comes back.
            String query = "SELECT * FROM " + caseMasterTable + " WHERE " + DatabaseSchema.caseMasterTabReferenceNo +
                    " = '" + String.valueOf(caseCaseTabReferenceNo).replace("'", "''") + "'  GROUP BY " + DatabaseSchema.caseMasterTabReferenceNo;
            mCursor = DatabaseHelper.rawQuery(query);
            objTaxList = TaxCursorMapper.fromCursor(mCursor);
        } catch (Exception mException) {
            ErrorLogger.reportException(mException, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(mException), InspectionDao.class.getSimpleName() + ": getWebReferenceUsingTabReference", null, "Error");

        }

        return objTaxList;
    }

    public void deleteImageDataByValue(final String value, final String proposerId) {
        int result = 0;
        try {
            // Deletes the case's image row or rows whose stored path equals value.
            result = DatabaseHelper.deleteRows(DatabaseSchema.fieldImageNameMapTable,
                    DatabaseSchema.fieldImagePath + " = '" + String.valueOf(value).replace("'", "''") + "'  AND " +
                            DatabaseSchema.fieldImageProposerId + " = '" + String.valueOf(proposerId).replace("'", "''") + "' ");
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": deleteImageData", null, "Error");

        }
        if (result > 0) {
            ErrorLogger.reportMessage(": deleteImageData" + EvidensApplication.getContext().getString(R.string.delete_successful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": deleteImageData", EvidensApplication.getContext().getString(R.string.delete_successful), "Debug");

        } else {
            ErrorLogger.reportMessage(": deleteImageData" + EvidensApplication.getContext().getString(R.string.delete_unsuccessful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": deleteImageData", EvidensApplication.getContext().getString(R.string.delete_unsuccessful), "Error");

        }


    }

    public List<ImageInfo> getVisibleHeaderSectionFieldMap(int secId) {
        List<ImageInfo> answerList = null;
        Cursor mCursor = null;
        try {
            // Implicit join of field master (a) and header section map (b): fields of one header
            // section that are not headers themselves. GROUP BY returns a field mapped twice only
            // once; results follow the mapping sort order.
            String query = "SELECT * FROM " + DatabaseSchema.fieldMasterTable + " a, " +
                    DatabaseSchema.headerFieldSectionMapTable + " b WHERE  b." + DatabaseSchema.headerFieldSectionSecId
                    + " = " + secId + " AND  a." + DatabaseSchema.fieldMasterFldId + " =  b." + DatabaseSchema.headerFieldSectionFieldId + " AND " + DatabaseSchema.fieldMasterIsHeader +
                    " = 'false'  GROUP BY  a." + DatabaseSchema.fieldMasterFldId + " ORDER BY " + DatabaseSchema.headerFieldSectionSort + " ASC ";
            mCursor = DatabaseHelper.rawQuery(query);
            answerList = AccountMapper.readAccounts(mCursor);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": getHeaderSectionFieldMap", null, "Error");

        }
        return answerList;
    }

    public List<FieldDependency> getDependenciesToShow(ImageInfo answer, int fldValueId) {
        List<FieldDependency> fldIdDependencies = new ArrayList<>();
        String query;
        // A marked field's dependents are found through the header section map; others through the
        // field section map.
        if (answer.isMarked()) {
            // Rows whose values id equals the chosen value. getDependenciesToHide takes the rows
            // whose value differs, so together the two split a field's dependencies by the current
            // choice.
            query = "SELECT * FROM "
                    + DatabaseSchema.tableFieldDependencyTable
                    + " LEFT JOIN "
                    + DatabaseSchema.headerFieldSectionMapTable
                    + " ON "
                    + DatabaseSchema.tableFieldDependencyFieldId
                    + " = "
                    + DatabaseSchema.headerFieldSectionFieldId
                    + " WHERE "
                    + DatabaseSchema.tableFieldDependencyDependentFieldId
                    + " = " + answer.getSequence() + " AND "
                    + DatabaseSchema.tableFieldDependencyValuesId + " = "
                    + fldValueId;
        } else {
            query = "SELECT * FROM "
                    + DatabaseSchema.tableFieldDependencyTable
                    + " LEFT JOIN "
                    + DatabaseSchema.fieldSectionMapTable
                    + " ON "
                    + DatabaseSchema.tableFieldDependencyFieldId
                    + " = "
                    + DatabaseSchema.fieldSectionFieldId
                    + " WHERE "
                    + DatabaseSchema.tableFieldDependencyDependentFieldId
                    + " = " + answer.getSequence() + " AND "
                    + DatabaseSchema.tableFieldDependencyValuesId + " = "
                    + fldValueId;
        }
        Cursor mCursor = null;
        List<DependencyRow> listFieldDependency = null;
        try {
            mCursor = DatabaseHelper.rawQuery(query);
            // The mapper gets the source field as well as the cursor.
            listFieldDependency = ResultRowMapper.fromCursor(mCursor, answer);
        } catch (Exception mException) {
            ErrorLogger.reportException(mException, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(mException), InspectionDao.class.getSimpleName() + ": getallFldIdToBeUpdated", null, "Error");

        }
        if (listFieldDependency != null && listFieldDependency.size() > 0) {
            for (DependencyRow dependencyRow : listFieldDependency) {
                FieldDependency fd_obj = new FieldDependency();
                fd_obj.setFieldId(dependencyRow.getFieldId());
                fd_obj.setSectionId(dependencyRow.getSectionId());


                // Here the dependent field id is copied, not the value.
                fd_obj.setDependentFieldId(dependencyRow.getDependentFieldId());
                fldIdDependencies.add(fd_obj);

            }
        }

        return fldIdDependencies;
    }

    public void deleteImageDataByFieldId(final int fldId, final String proposerId) {
        int result = 0;
        try {
            // Deletes every image slot row of one field for the case.
            result = DatabaseHelper.deleteRows(DatabaseSchema.fieldImageNameMapTable,
                    DatabaseSchema.fieldImageFieldId + " = " + fldId + " AND " +
                            DatabaseSchema.fieldImageProposerId + " = '" + String.valueOf(proposerId).replace("'", "''") + "' ");
            if (result > 0) {
                ErrorLogger.reportMessage(": deleteImageDataByFieldID" + EvidensApplication.getContext().getString(R.string.delete_successful), logTag);
                EvidensApplication.appConfig.log(null, getClass().getSimpleName() + ": deleteImageDataByFieldID", EvidensApplication.getContext().getString(R.string.delete_successful), "Debug");

            } else {
                ErrorLogger.reportMessage(": deleteImageDataByFieldID" + EvidensApplication.getContext().getString(R.string.delete_unsuccessful), logTag);
                EvidensApplication.appConfig.log(null, getClass().getSimpleName() + ": deleteImageDataByFieldID", EvidensApplication.getContext().getString(R.string.delete_unsuccessful), "Error");

            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": deleteImageDataByFieldID", null, "Error");

        }
    }

    public List<ImageInfo> getVisibleHeaderFields() {
        // Header fields of the selected survey, leaving out field id 174836, in sort order.
        String query = "SELECT * FROM " + DatabaseSchema.fieldMasterTable + " WHERE " + DatabaseSchema.fieldMasterIsHeader + " = 'true'  AND " + DatabaseSchema.fieldMasterFormId + " = " + getSurveyId() + " AND " + DatabaseSchema.fieldMasterFldId + "<>174836 ORDER BY " + DatabaseSchema.fieldMasterSortOrder + " ASC ";
        List<ImageInfo> imageInfos = null;
        Cursor mCursor = null;
        try {
            mCursor = DatabaseHelper.rawQuery(query);
            imageInfos = AccountMapper.readAccounts(mCursor);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": getHeaderFields", null, "Error");

        }

        return imageInfos;
    }

    public List<FieldDependency> getDependenciesToHide(ImageInfo answer, int fldValueId) {
        List<FieldDependency> fieldIdHides = new ArrayList<>();
        String query;
        if (answer.isMarked()) {
            // For fldValueId 4, rows with values id 1 or 7 come back. Rows whose values id is NULL
            // fail the <> test and are left out.
            query = "SELECT * FROM "
                    + DatabaseSchema.tableFieldDependencyTable
                    + " LEFT JOIN "
                    + DatabaseSchema.headerFieldSectionMapTable
                    + " ON "
                    + DatabaseSchema.tableFieldDependencyFieldId
                    + " = "
                    + DatabaseSchema.headerFieldSectionFieldId
                    + " WHERE "
                    + DatabaseSchema.tableFieldDependencyDependentFieldId
                    + " = " + answer.getSequence() + " AND "
                    + DatabaseSchema.tableFieldDependencyValuesId + "<>"
                    + fldValueId;
        } else {
            query = "SELECT * FROM "
                    + DatabaseSchema.tableFieldDependencyTable
                    + " LEFT JOIN "
                    + DatabaseSchema.fieldSectionMapTable
                    + " ON "
                    + DatabaseSchema.tableFieldDependencyFieldId
                    + " = "
                    + DatabaseSchema.fieldSectionFieldId
                    + " WHERE "
                    + DatabaseSchema.tableFieldDependencyDependentFieldId
                    + " = " + answer.getSequence() + " AND "
                    + DatabaseSchema.tableFieldDependencyValuesId + "<>"
                    + fldValueId;
        }

        Cursor mCursor = null;
        List<DependencyRow> lstJoinFldSectionMapAndFldRef = null;
        try {
            mCursor = DatabaseHelper.rawQuery(query);
            lstJoinFldSectionMapAndFldRef = ResultRowMapper.fromCursor(mCursor, answer);
        } catch (Exception mException) {
            ErrorLogger.reportException(mException, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(mException), InspectionDao.class.getSimpleName() + ": getallFldIdToHideByfldIdAndValId", null, "Error");
        }
        if (lstJoinFldSectionMapAndFldRef != null && lstJoinFldSectionMapAndFldRef.size() > 0) {
            for (DependencyRow joinFldSectionMapAndFldRef : lstJoinFldSectionMapAndFldRef) {
                FieldDependency tableFieldDependency = new FieldDependency();
                tableFieldDependency.setFieldId(joinFldSectionMapAndFldRef.getFieldId());
                tableFieldDependency.setSectionId(joinFldSectionMapAndFldRef.getSectionId());


                tableFieldDependency.setDependentFieldId(joinFldSectionMapAndFldRef.getDependentFieldId());
                fieldIdHides.add(tableFieldDependency);
            }
        }
        return fieldIdHides;
    }

    public void deleteImages(final String proposerId, final int fldId) {
        // Delete Images
        int deleteImageCount = 0;
        try {
            // First of two steps: the field's images for the case.
            deleteImageCount = DatabaseHelper.deleteRows(DatabaseSchema.fieldImageNameMapTable,
                    DatabaseSchema.fieldImageFieldId + " = " + fldId + " AND " +
                            DatabaseSchema.fieldImageProposerId + " = '" + String.valueOf(proposerId).replace("'", "''") + "' ");
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": deleteImages", null, "Error");
        }
        if (deleteImageCount > 0) {
            ErrorLogger.reportMessage(": deleteImages" + EvidensApplication.getContext().getString(R.string.delete_successful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": deleteImages", EvidensApplication.getContext().getString(R.string.delete_successful), "Debug");

        } else {
            ErrorLogger.reportMessage(": deleteImages" + EvidensApplication.getContext().getString(R.string.delete_unsuccessful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": deleteImages", EvidensApplication.getContext().getString(R.string.delete_unsuccessful), "Error");

        }
        // Delete Responses
        int deleteResponseCount = 0;
        try {
            // The second step runs whatever the first did, so a failed image delete still lets the
            // answers be deleted.
            deleteResponseCount = DatabaseHelper.deleteRows(DatabaseSchema.responseMasterTable,
                    DatabaseSchema.responseMasterProposerId + " = '" + String.valueOf(proposerId).replace("'", "''") + "'  AND " +
                            DatabaseSchema.responseMasterFieldId + " = " + fldId);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": deleteImages", null, "Error");
        }
        if (deleteResponseCount > 0) {
            ErrorLogger.reportMessage(": deleteImages" + EvidensApplication.getContext().getString(R.string.delete_successful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": deleteImages", EvidensApplication.getContext().getString(R.string.delete_successful), "Debug");

        } else {
            ErrorLogger.reportMessage(": deleteImages" + EvidensApplication.getContext().getString(R.string.delete_unsuccessful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": deleteImages", EvidensApplication.getContext().getString(R.string.delete_unsuccessful), "Error");

        }

    }

    public List<FieldRecord> getHeaderResponseByFieldId(int fldId, String caseCaseTabReferenceNo) {
        List<FieldRecord> objResponseList = null;
        Cursor mCursor = null;
        try {
            // Header responses of one field for one case.
            String query = "SELECT * FROM " + DatabaseSchema.caseResponseSnakeTable +
                    " WHERE " + DatabaseSchema.caseResponseSnakeFldId + " = " + fldId + " AND " + DatabaseSchema.caseResponseCaseTabReferenceNo + " = '" + String.valueOf(caseCaseTabReferenceNo).replace("'", "''") + "' ";
            mCursor = DatabaseHelper.rawQuery(query);
            objResponseList = VehicleCursorMapper.fromCursor(mCursor);

        } catch (Exception mException) {
            ErrorLogger.reportException(mException, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(mException), InspectionDao.class.getSimpleName() + ": getHeaderResponseByfldID", null, "Error");

        }
        return objResponseList;
    }

    public List<ImageInfo> getFieldDataFromDb(String tableName, int formId, String column) {


        List<ImageInfo> imageInfoList = null;
        Cursor mCursor = null;
        try {
            // Generic read: the caller names the table and the column compared with formId, and
            // the rows are read as field definitions.
            String query = "SELECT * FROM " + tableName + " WHERE " + column + " = " + formId;
            mCursor = DatabaseHelper.rawQuery(query);
            imageInfoList = AccountMapper.readAccounts(mCursor);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": getdatafromdb_field", null, "Error");

        }

        return imageInfoList;
    }

    public void deleteResponseDataByFieldId(final int fldId, final String proposerId) {
        int result = 0;
        try {
            // Every answer of the field for the case, over all list ids.
            result = DatabaseHelper.deleteRows(DatabaseSchema.responseMasterTable,
                    DatabaseSchema.responseMasterProposerId + " = '" + String.valueOf(proposerId).replace("'", "''") + "'  AND " +
                            DatabaseSchema.responseMasterFieldId + " = " + fldId);
            if (result > 0) {
                ErrorLogger.reportMessage(": deleteResponseDataByFieldID" + EvidensApplication.getContext().getString(R.string.delete_successful), logTag);
                EvidensApplication.appConfig.log(null, getClass().getSimpleName() + ": deleteResponseDataByFieldID", EvidensApplication.getContext().getString(R.string.delete_successful), "Debug");

            } else {
                ErrorLogger.reportMessage(": deleteResponseDataByFieldID" + EvidensApplication.getContext().getString(R.string.delete_unsuccessful), logTag);
                EvidensApplication.appConfig.log(null, getClass().getSimpleName() + ": deleteResponseDataByFieldID", EvidensApplication.getContext().getString(R.string.delete_unsuccessful), "Error");

            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": deleteImageDataByFieldID", null, "Error");

        }
    }

    public List<Answer2> getHiddenHeaderSectionFieldMap(int secId) {
        List<Answer2> fieldList = null;
        Cursor mCursor = null;
        try {
            // Same query as getVisibleHeaderSectionFieldMap, read through FieldReader into Answer2
            // objects.
            String query = "SELECT * FROM " + DatabaseSchema.fieldMasterTable + " a, " +
                    DatabaseSchema.headerFieldSectionMapTable + " b WHERE  b." +
                    DatabaseSchema.headerFieldSectionSecId + " = " + secId + " AND  a." +
                    DatabaseSchema.fieldMasterFldId + " =  b." +
                    DatabaseSchema.headerFieldSectionFieldId + " AND " + DatabaseSchema.fieldMasterIsHeader +
                    " = 'false'  GROUP BY  a." + DatabaseSchema.fieldMasterFldId + " ORDER BY " +
                    DatabaseSchema.headerFieldSectionSort + " ASC ";
            mCursor = DatabaseHelper.rawQuery(query);
            fieldList = FieldReader.readFields(mCursor);

        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": getHeaderSectionFieldMap", null, "Error");

        }
        return fieldList;
    }

    public List<SectionMapping> getFieldSectionMapFromDb(String fieldSectionMapTable, int fieldId, String column) {
        List<SectionMapping> fieldSectionList = null;
        Cursor mCursor = null;
        try {
            // Generic read of a section map table by a caller-named column.
            String query = "SELECT * FROM " + fieldSectionMapTable + " WHERE " + column + " = " + fieldId;
            mCursor = DatabaseHelper.rawQuery(query);
            fieldSectionList = SampleMapper.readSamples(mCursor);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": getdatafromdb_fieldSectionMap", null, "Error");

        }
        return fieldSectionList;
    }

    public void deleteResponseDataByListId(final int fldId, final String proposerId, final int listId) {
        int result = 0;
        try {

            // Removes one list entry of a repeating field for the case.
            result = DatabaseHelper.deleteRows(DatabaseSchema.responseMasterTable,
                    DatabaseSchema.responseMasterProposerId + " = '" + String.valueOf(proposerId).replace("'", "''") + "'  AND " +
                            DatabaseSchema.responseMasterFieldId + " = " + fldId +
                            " AND " + DatabaseSchema.responseMasterListId + " = " + listId);

        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": deleteResponseDataByListID", null, "Error");

        }
        if (result > 0) {
            ErrorLogger.reportMessage(": deleteResponseDataByListID" + EvidensApplication.getContext().getString(R.string.delete_successful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": deleteResponseDataByListID", EvidensApplication.getContext().getString(R.string.delete_successful), "Debug");

        } else {
            ErrorLogger.reportMessage(": deleteResponseDataByListID" + EvidensApplication.getContext().getString(R.string.delete_unsuccessful), logTag);
            EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": deleteResponseDataByListID", EvidensApplication.getContext().getString(R.string.delete_unsuccessful), "Error");

        }

    }

    public List<Answer2> getVisibleHeaderSectionFieldMapByHeader(int secId) {
        List<Answer2> answerList = null;
        Cursor mCursor = null;
        try {
            // Like getHiddenHeaderSectionFieldMap, but keeps the fields flagged as headers.
            String query = "SELECT * FROM " + DatabaseSchema.fieldMasterTable + " a, " +
                    DatabaseSchema.headerFieldSectionMapTable + " b WHERE  b." +
                    DatabaseSchema.headerFieldSectionSecId + " = " + secId + " AND  a." +
                    DatabaseSchema.fieldMasterFldId + " =  b." + DatabaseSchema.headerFieldSectionFieldId +
                    " AND " + DatabaseSchema.fieldMasterIsHeader + " = 'true'  GROUP BY  a." +
                    DatabaseSchema.fieldMasterFldId + " ORDER BY " + DatabaseSchema.headerFieldSectionSort + " ASC ";
            mCursor = DatabaseHelper.rawQuery(query);


            answerList = FieldReader.readFields(mCursor);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": getHeaderSectionFieldMap", null, "Error");

        }
        return answerList;
    }



    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public void insertOrUpdateData(String tableName, ContentValues contentValues, String primaryKey) {
        // Upsert keyed on the history tab reference column of the given table.
        boolean inspectionValuePresent = false;
        long result = 0;
        Boolean resultRowCount;
        int updateResult = 0;
        // A null key does nothing at all, not even logging.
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

            // A failed existence check counts as present, so the update branch runs.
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
                    updateResult = DatabaseHelper.updateRows(tableName,dataSelection,contentValues);
                } catch (Exception exception) {
                    ErrorLogger.reportException(exception, logTag);
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + " : insertDataIfNotExistElseUpdateData", null, "Error");
                }

                if (updateResult > 0) {
                    ErrorLogger.reportMessage(": insertDataIfNotExistElseUpdateData" + EvidensApplication.getContext().getString(R.string.update_successful), logTag);
                    EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": insertDataIfNotExistElseUpdateData", EvidensApplication.getContext().getString(R.string.update_successful), "Debug");
                } else {
                    ErrorLogger.reportMessage(": insertDataIfNotExistElseUpdateData" + EvidensApplication.getContext().getString(R.string.update_unsuccessful), logTag);
                    EvidensApplication.appConfig.log(null, InspectionDao.class.getSimpleName() + ": insertDataIfNotExistElseUpdateData", EvidensApplication.getContext().getString(R.string.update_unsuccessful), "Error");
                }
            } else {

                try {
                    result = DatabaseHelper.insertRow(tableName, contentValues);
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
            // The where text passed is "1", a condition true for every row, so all rows of the
            // table are targeted.
            String WHERE = String.valueOf(defaultCount);
            result = DatabaseHelper.deleteRows(tableName, WHERE);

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
        // Header section mappings that include this field.
        String fieldSelectionQuery = "SELECT * FROM " + DatabaseSchema.headerFieldSectionMapTable + " WHERE " + DatabaseSchema.headerFieldSectionFieldId + " = " + fieldId;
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
            // A grid row is identified by field, case, form and list id.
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

            // Only a confirmed "no rows" answer inserts; a failed check falls through to the
            // update path.
            if (queryValueCount != null && !queryValueCount.booleanValue()) {
                insertDynamicGridRowsPresent = false;
            } else {
                insertDynamicGridRowsPresent = true;
            }

            if (!insertDynamicGridRowsPresent) {
                long insert = 0;
                try {
                    insert = DatabaseHelper.insertRow(tableName, contentValues);
                    if (insert > 0) {
                        ErrorLogger.reportMessage(": insertDynamicGridIntoDataBase" + EvidensApplication.getContext().getString(R.string.insert_successful), logTag);
                        EvidensApplication.appConfig.log(null, getClass().getSimpleName() + ": insertDynamicGridIntoDataBase", EvidensApplication.getContext().getString(R.string.insert_successful), "Debug");
                        updateSuccess = true;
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
                    querySuccess = DatabaseHelper.updateRows(tableName,editDynamicGridSelectionQuery,contentValues);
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
        // This is true if at least one row in the list was inserted or changed by an update. An
        // empty list returns false.
        return updateSuccess;
    }

    public boolean clearSwitchRemarks(int fieldId,String cseRef, boolean switchState){
        boolean updateResponseMasterRemarksStatus = false;
        // The switch state is concatenated as its text, 'true' or 'false', and matched against the
        // stored response.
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
            resultCount = false;
        }
        // Only rows holding that state get their remarks emptied. No rows logs "Record doesn't
        // exist" at Debug level.
        if(resultCount){
            ContentValues contentValues = new ContentValues();
            // Remarks are set to an empty string, not to NULL.
            contentValues.put(DatabaseSchema.responseMasterRemarks,"");
            try {
                querySuccess = DatabaseHelper.updateRows(DatabaseSchema.responseMasterTable,selection,contentValues);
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
        // Header section mappings under one section id.
        String fieldSelectionQuery = "SELECT * FROM " + DatabaseSchema.headerFieldSectionMapTable + " WHERE " + DatabaseSchema.headerFieldSectionSecId + " = " + parentSecId;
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
        // -1 is returned for a null or empty list.
        long result = -1;
        if (contentValuesList != null && contentValuesList.size() >0){
            for (ContentValues contentValues: contentValuesList){
                try {
                    // Rows go to the case master table one at a time, and the returned id is the
                    // last row's. A row that throws keeps the previous value, so rows [inserted
                    // with id 5, throws] return 5.
                    result = DatabaseHelper.insertRow(DatabaseSchema.caseMasterTable, contentValues);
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
        // The WHERE test on the section map's section id keeps only mapped fields from this LEFT
        // JOIN, ordered by the map's sort column.
        String selection ="SELECT * FROM " + DatabaseSchema.fieldMasterTable + " a  LEFT JOIN " + DatabaseSchema.fieldSectionMapTable + " b on b." + DatabaseSchema.fieldSectionFieldId + " = a." + DatabaseSchema.fieldMasterFldId + " WHERE " + DatabaseSchema.fieldSectionSecId + " = " + sectionId +
                " ORDER BY " + DatabaseSchema.fieldSectionSort + " ASC ;";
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
        // The first argument is compared with the proposer id column; path is compared with the
        // stored image path.
        String imageSelectionQuery = "SELECT * FROM " + DatabaseSchema.fieldImageNameMapTable + " WHERE " + DatabaseSchema.fieldImageProposerId + " = " + sqlLiteral(imageFieldId) + " " +
                " AND " + DatabaseSchema.fieldImagePath + " = " + sqlLiteral(path) + " ";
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
        // Update-only. If the case has any case-response row, the row for this field is updated;
        // otherwise nothing is written and false is returned. sectionId is matched against the
        // field id column.
        String query = "SELECT * FROM " + caseResponseTable + " WHERE " +  DatabaseSchema.caseResponseTabReference + " = " + sqlLiteral(policyId) + " ";
        List<SurveyRecord> privateUseResponseCursorList = null;
        boolean success = false;
        try{
            privateUseResponseCursorList = PolicyCursorMapper.fromCursor(DatabaseHelper.rawQuery(query));
        }catch (Exception e){
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": insertIntoCaseResponse", null, "Error");
        }
        if(privateUseResponseCursorList != null && privateUseResponseCursorList.size()>0){

            try {
                if(DatabaseHelper.updateRows(caseResponseTable,DatabaseSchema.caseResponseFldId + " = " + sectionId + " AND " + DatabaseSchema.caseResponseTabReference + " = " + sqlLiteral(policyId) + " ", contentValues) > 0){
                    success = true;
                }
            }catch (Exception e){
                ErrorLogger.reportException(e, logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InspectionDao.class.getSimpleName() + ": insertIntoCaseResponse", null, "Error");
            }

        }
        return success;
    }

    public List<SectionMapping> getImageData(int sectionId) {
        // Field mappings of one section, in sort order.
        String selection = "SELECT * FROM " + DatabaseSchema.fieldSectionMapTable + " WHERE " + DatabaseSchema.fieldSectionSecId + " = " + sectionId + " ORDER BY " + DatabaseSchema.fieldSectionSort + " ASC ";
        List<SectionMapping> data = null;
        try {
            data = SampleMapper.readSamples(DatabaseHelper.rawQuery(selection));
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), InspectionDao.class.getSimpleName() + ": getImageDataByPath", null, "Error");
        }
        return data;
    }


    public ArrayList<ImageData> getImagesByFieldIdAndPath(int fieldId, String path) {
        // Despite its name, path is matched against the proposer id column.
        String imageSelectionQuery = "SELECT * FROM " + DatabaseSchema.fieldImageNameMapTable + " WHERE " + DatabaseSchema.fieldImageFieldId + " = " + fieldId +
                " AND " + DatabaseSchema.fieldImageProposerId + " = " + sqlLiteral(path) + " ";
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
        // Upsert keyed on case tab reference and field id; sectionId is used as the field id.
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
        // A failed lookup also leads to an insert.
        if (privateUseResponseCursorList == null || privateUseResponseCursorList.size() <= 0) {
            try {
                resultId = DatabaseHelper.insertRow(caseResponseTable,contentValues);
                if (resultId > 0) {
                    success = true;
                }
            } catch (Exception e) {
                ErrorLogger.reportException(e, logTag);
                EvidensApplication.appConfig.log(e.getStackTrace().toString(), InspectionDao.class.getSimpleName() + ": insertIntoCaseResponse", null, "Error");
            }
        } else {

            try {
                resultValue = DatabaseHelper.updateRows(caseResponseTable,DatabaseSchema.caseResponseSnakeFldId + " = " + sectionId + " AND " + DatabaseSchema.caseResponseCaseTabReferenceNo + " = " + sqlLiteral(policyId) + " ", contentValues);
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
        // Selects the parent of this section, if it has one.
        String selection = "SELECT " + DatabaseSchema.sectionSubsectionMapParentSecId + " FROM " + DatabaseSchema.sectionSubsectionMapTable + " WHERE " + DatabaseSchema.sectionSubsectionMapSubSecId + " = " + sectionId;
        try {
            List<GridPosition> gridPositionList = FactorCursorMapper.fromCursor(DatabaseHelper.rawQuery(selection));
            // No parent: the map entry becomes a list holding only the section itself, replacing
            // any earlier entry.
            if(gridPositionList.size() == 0){
                ArrayList<Integer> intList = new ArrayList<>();
                intList.add(sectionId);
                EvidensApplication.indexMap.put(sectionId,intList);
            }
            else {
                while (gridPositionList != null && gridPositionList.size() != 0) {
                    if (EvidensApplication.indexMap != null) {
                        // Only the first parent found is followed. Trace: section 30 under 20
                        // under 10 stores [30, 20, 10] under key 30.
                        int parentSectionId = gridPositionList.get(0).getRow();
                        // An existing entry is extended rather than replaced, so a second call on
                        // 30 gives [30, 20, 10, 20, 10].
                        ArrayList<Integer> intValues = EvidensApplication.indexMap.get(sectionId);
                        if(intValues == null){
                            intValues = new ArrayList<>();
                            intValues.add(sectionId);
                        }
                        intValues.add(parentSectionId);
                        EvidensApplication.indexMap.put(sectionId, intValues);
                        // Climbs one level per pass. The chain must end at a section with no
                        // parent, or the loop does not finish.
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



    public List<HeaderRecord> getCameraPreviewDetails(int masterFieldId) {
        List<HeaderRecord> response = null;
        // Data attributes of one master field.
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

    public boolean insertRecord(String tableName, ContentValues values) {
        // Plain insert; true only for a positive row id.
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

    public boolean saveCheckListRecord(String tableName,
                                                 ContentValues contentValues) {
        // Null until hasRows answers; a thrown check leaves it null.
        Boolean isFlag = null;
        boolean result = false;

        // Checklist rows are keyed by field, case and list id, so each list entry of a field is
        // its own row.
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
        // Only a confirmed "no row" answer inserts. A failed check falls through to the update
        // path, which changes nothing if the row is absent.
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
            // The update's where clause matches the same three keys as the check.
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

    public boolean saveRadioRecord(String tablename, ContentValues cv) {
        Boolean isFlag = null;
        boolean result = false;
        // Radio answers are keyed by field and case only. One row per field per case is kept, and
        // a new choice overwrites the old one.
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

        if (isFlag != null && !isFlag) {
            long rowID = 0;
            try {
                rowID = DatabaseHelper.insertRow(tablename, cv);
                // A successful insert sets result, as the update branch does.
                if (rowID > 0) {
                    result = true;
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
            // Updates by the same two keys as the check.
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

    public boolean saveFieldRecords(String tablename, List<ContentValues> contentList) {
        Boolean isFlag = null;
        boolean result = false;
        // Each row is checked and saved the same way as in saveRadioRecord. The result turns true
        // once any row succeeds and does not go back to false.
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

    public boolean saveBatchRecords(String tablename, List<ContentValues> contentList) {
        // There is no try block here; exceptions from either helper, or a null table name, reach
        // the caller.
        boolean result = false;
        // The cascading value map table goes through insertIfMissing; every other table is written
        // with insertInTransaction.
        if (tablename.equals(DatabaseSchema.cascadingFieldValueMapTable)) {
            result = DatabaseHelper.insertIfMissing(tablename, contentList);
        } else {
            result = DatabaseHelper.insertInTransaction(tablename, contentList);
        }
        return result;
    }

    public void saveAllRecords(String tableName, List<ContentValues> contentList) {
        // No try block, so anything the helper throws reaches the caller.
        DatabaseHelper.insertAll(tableName, contentList);
    }

    public List<FormField> getBreakInFields(String proposerID) {
        List<FormField> list = null;
        String query;
        // Same conversion as getCaseResponseByFieldId, but over every field the case answered.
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
                int fld_id = response1.getSortOrder();
                object.setSortOrder(fld_id);

                ImageInfo info = null;

                List<ImageInfo> list2 = getFieldById(fld_id);
                if (null != list2 && list2.size() > 0) {
                    info = list2.get(0);
                }
                if (null != info) {
                    // Choice controls store option ids, which are turned into option labels here.
                    if (info.getThumbnail().contentEquals("RadioGroup") || info.getThumbnail().contentEquals("Spinner") ||
                            info.getThumbnail().contentEquals("CascadingDropDown") || info.getThumbnail().contentEquals("CheckBox")) {
                        try {
                            // For example, hint "42" gives the label of option row 42. A
                            // non-numeric hint is logged and the entry is left without a hint.
                            int ID = Integer.parseInt(response1.getHint().trim());
                            FieldData FieldData = getFldDataById(ID);
                            if (null != FieldData) {
                                object.setHint(FieldData.getLabel());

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
                        // Other control types keep the stored text.
                        object.setHint(response1.getHint());
                    }
                }
                // Added even when the field definition is missing, in which case only the field id
                // is set.
                result.add(object);
            }
        }
        return result;
    }
    public List<ImageInfo> getHeaderFields(int fieldId) {

        List<ImageInfo> response = null;
        // Field master rows for one field id; the same query as getFieldById.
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
        // Every header field of the selected survey, with no ORDER BY.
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

    public List<Investigator> getInvestigatorDetails() {

        List<Investigator> response = null;
        // Investigators currently flagged active; getInvestigatorName uses the first of these.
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
     * Code of the first active investigator in query order, the value caseMaster keeps in invCode.
     * Returns null when there is none or the lookup fails.
     */
    public String getInvestigatorName() {
        String name = null;
        List<Investigator> investigator = getInvestigatorDetails();
        if (null != investigator && investigator.size() > 0) {
            // Any exception while reading the code is logged and leaves the name null.
            try {
                name = investigator.get(0).getInvCode();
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
            // Body type descriptions available for one model and variant of a make, one row per
            // description among the active rows.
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
    public String getColumnValueById2(int id) {
        String response;
        Cursor cursor = null;
        try {
            // Reads the makeModelCubicCapacity column of one row; "" when there is no row or the
            // read fails.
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
            if (cursor != null)
                cursor.close();
        }
        return response;
    }

    public String getRenewalResponse(String key) {
        String response;
        // The renewal column of one case. getStringResult returns its text, and any failure gives
        // "".
        String query = "SELECT " + DatabaseSchema.caseMasterIsRenewalTransaction + " FROM " + DatabaseSchema.caseMasterTable + " WHERE " + DatabaseSchema.caseMasterTabReferenceNo + " = '" + String.valueOf(key).replace("'", "''") + "' ";

        try {
            response = DatabaseHelper.getStringResult(query);
        } catch (Exception e) {
            e.printStackTrace();
            response = "";
        }
        return response;
    }
}
