/*
 * Serves five SQLite tables of the app's database to other processes through the Android
 * content-provider interface, and serves one zip file per reference. Every call first maps the
 * incoming URI to an integer code through the shared static matcher. query, insert, update and
 * delete then switch on that code to pick a table, and sometimes to build an extra WHERE clause
 * from the last path segment. query checks the requested projection against the per-table column
 * lists before it does anything else. Every write ends by notifying observers of the URI it was
 * given, and finished query cursors are registered for notifications on that same URI.
 */
package com.jalrato.breakin.inspection.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import app.database.DatabaseHelper;

import com.jalrato.breakin.inspection.database.DatabaseSchema;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Holds no instance state of its own; each method opens the database afresh through
 * DatabaseHelper, and the routing table is static, so all instances route the same way.
 */
public class MyContentProviderCopy extends ContentProvider {

    /**
     * Maps URIs under one fixed authority to integer codes; every method switches on these codes,
     * so a code changed here must be changed in every switch below and in validateProjection.
     */
    static final UriMatcher uriMatcher;

    // The columns a caller may ask for, per table: those the app's own tables hold.
    public static final String[] caseResponseColumns = {DatabaseSchema.caseResponseId, DatabaseSchema.caseResponseFldId, DatabaseSchema.caseResponseFldValue, DatabaseSchema.caseResponseSurveyId,
            DatabaseSchema.caseResponseWebReference, DatabaseSchema.caseResponseTabReference, DatabaseSchema.caseResponseLastUpdatedBy, DatabaseSchema.caseResponseLastUpdatedOn,
            DatabaseSchema.caseResponseInvestigatedDate, DatabaseSchema.caseResponseInvestigatedPlace, DatabaseSchema.caseResponseStatus, DatabaseSchema.caseResponseTatStatus,
            DatabaseSchema.caseResponseIsRejected, DatabaseSchema.caseResponseRejectedVersionNo, DatabaseSchema.caseResponseIsMediaDownloaded, DatabaseSchema.caseResponseRejectionComment};

    /**
     * Used by validateProjection for codes 4 and 5.
     */
    public static final String[] responseMasterColumns = {DatabaseSchema.responseMasterId, DatabaseSchema.responseMasterFormId, DatabaseSchema.responseMasterProposerId,
            DatabaseSchema.responseMasterWebRefId, DatabaseSchema.responseMasterFieldId, DatabaseSchema.responseMasterResponse, DatabaseSchema.responseMasterRemarks,
            DatabaseSchema.responseMasterListId, DatabaseSchema.responseMasterIsMarked};

    /**
     * Used by validateProjection for codes 7 and 8.
     */
    public static final String[] investigatorAttributeColumns = {DatabaseSchema.investigatorId, DatabaseSchema.investigatorTurnAroundTime,
            DatabaseSchema.investigatorFromDate, DatabaseSchema.investigatorToDate, DatabaseSchema.investigatorMaxCase, DatabaseSchema.investigatorCode,
            DatabaseSchema.investigatorName, DatabaseSchema.investigatorContact, DatabaseSchema.investigatorIsActive};

    /**
     * Used by validateProjection for codes 10 and 11.
     */
    public static final String[] tableResponseColumns = {DatabaseSchema.tableResponseMasterId, DatabaseSchema.tableResponseMasterFormId,
            DatabaseSchema.tableResponseMasterProposerId, DatabaseSchema.tableResponseMasterFieldId, DatabaseSchema.tableResponseMasterResponse, DatabaseSchema.tableResponseMasterRemarks,
            DatabaseSchema.tableResponseMasterStatus, DatabaseSchema.tableResponseTableFieldAttributeId, DatabaseSchema.tableResponseMasterRowIndex, DatabaseSchema.tableResponseMasterColumnIndex};

    /**
     * Used by validateProjection for codes 13 and 14.
     */
    public static final String[] fieldMediaNameMapColumns = {DatabaseSchema.fieldImageNameMapId, DatabaseSchema.fieldImageProposerId,
            DatabaseSchema.fieldImageFieldId, DatabaseSchema.fieldImagePath, DatabaseSchema.fieldImageMarkedImagePath, DatabaseSchema.fieldImageTempMarkedImagePath,
            DatabaseSchema.fieldImageLatitude, DatabaseSchema.fieldImageLongitude, DatabaseSchema.fieldImageCount, DatabaseSchema.fieldImageRemoteFilePath,
            DatabaseSchema.fieldImageMediaExistsLocal, DatabaseSchema.fieldImageSecLastUpdatedOn};

    static {
        // With NO_MATCH as the root code, a URI that fits no pattern below yields -1, which lands
        // in the default branch of insert, delete and update and makes them throw
        // IllegalArgumentException.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Codes come in pairs per table: the plain path works on the whole table, and the longer
        // path adds a filter taken from the URI; 1, 2 and 3 all read the case-response table.
        uriMatcher.addURI("com.inube.evidensshell.provider.MyContentProvider","evidensshellcaseresponse",1);
        uriMatcher.addURI("com.inube.evidensshell.provider.MyContentProvider","evidensshellcaseresponsewhere/status",2);
        uriMatcher.addURI("com.inube.evidensshell.provider.MyContentProvider","evidensshellcaseresponsegroupby/webreference",3);
        // No method here has a branch for 16, so insert, update and delete reject it through their
        // default branches.
        uriMatcher.addURI("com.inube.evidensshell.provider.MyContentProvider","evidensshellcaseresponsefile",16);
        uriMatcher.addURI("com.inube.evidensshell.provider.MyContentProvider","evidensshellresponsemaster",4);
        uriMatcher.addURI("com.inube.evidensshell.provider.MyContentProvider","evidensshellresponsemaster/#",5);
        uriMatcher.addURI("com.inube.evidensshell.provider.MyContentProvider","evidensshellinvestigatorattribute",7);
        uriMatcher.addURI("com.inube.evidensshell.provider.MyContentProvider","evidensshellinvestigatorattribute/#",8);
        uriMatcher.addURI("com.inube.evidensshell.provider.MyContentProvider","evidensshelltableresponsemaster",10);
        uriMatcher.addURI("com.inube.evidensshell.provider.MyContentProvider","evidensshelltableresponsemaster/#",11);
        uriMatcher.addURI("com.inube.evidensshell.provider.MyContentProvider","evidensshellfieldmedianamemap",13);
        uriMatcher.addURI("com.inube.evidensshell.provider.MyContentProvider","evidensshellfieldmedianamemap/#",14);
    }

    public MyContentProviderCopy() {
    }

    /**
     * Does no setup and reports success; the database is opened lazily inside each data method
     * instead.
     */
    @Override
    public boolean onCreate() {

        return true;
    }


    /**
     * Works in fixed order: open the database, match the URI, validate the projection, then
     * configure the query builder for the matched table. A null projection skips validation and
     * requests every column.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteDatabase sqLiteDatabase = DatabaseHelper.openDatabase(getContext());
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        Cursor cursor = null;

        String columnValue = "";
        // The code computed here drives both the projection check and the switch below, so both
        // must agree on the same numbering.
        int uriType = uriMatcher.match(uri);

        // Throws IllegalArgumentException before any query runs if a requested column is not in
        // the table's allowed list.
        validateProjection(projection, uriType);

        switch (uriType) {

            case 1:
                sqLiteQueryBuilder.setTables(DatabaseSchema.caseResponseTable);
                // Plain table read: the caller's selection and selectionArgs pass straight to
                // SQLite, with no grouping or having clause.
                cursor = sqLiteQueryBuilder.query(sqLiteDatabase, projection, selection, selectionArgs,
                        null, null, sortOrder);
                // Registering the URI lets a ContentObserver on this URI be told when insert,
                // update or delete call notifyChange with it.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case 2:
                sqLiteQueryBuilder.setTables(DatabaseSchema.caseResponseTable);
                // Here the caller's selection becomes fixed WHERE text and selectionArgs are not
                // passed on, so the selection must carry literal values rather than ?
                // placeholders, or SQLite will find nothing bound to them.
                sqLiteQueryBuilder.appendWhere(selection);
                cursor = sqLiteQueryBuilder.query(sqLiteDatabase, projection, null, null, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case 3:
                sqLiteQueryBuilder.setTables(DatabaseSchema.caseResponseTable);
                // Groups on the web-reference column, so the cursor holds one row per distinct web
                // reference among the rows that match the selection.
                cursor = sqLiteQueryBuilder.query(sqLiteDatabase, projection, selection, selectionArgs,
                        DatabaseSchema.caseResponseWebReference, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;

            case 4:
                sqLiteQueryBuilder.setTables(DatabaseSchema.responseMasterTable);
                break;
            case 5:
                // The filter comes from the URI itself, not from selection: each comma-separated
                // item must be "column:value", and an item with no colon makes split(":")[1] throw
                // ArrayIndexOutOfBoundsException.
                sqLiteQueryBuilder.setTables(DatabaseSchema.responseMasterTable);
                // last path segment holds "name:value" pairs separated by commas
                String uriValues = uri.getLastPathSegment();
                // For a last segment of "a:1,b:2" this yields ["a:1", "b:2"], count 2.
                String[] stringArray = uriValues.split(",");
                int count = stringArray.length;
                int i = 1;
                // i runs from 1 to count and indexes with i - 1; only the last pair omits the
                // trailing " AND ", so "a:1,b:2" becomes "a = 1 AND b = 2".
                while (i <= count) {
                    String columnName = stringArray[i - 1].split(":")[0];
                    String value = stringArray[i - 1].split(":")[1];
                    if (i == count) {
                        // The value is placed in the SQL text verbatim, so a text value must
                        // arrive already quoted in the URI to compare as a string.
                        columnValue = columnValue + columnName + " = " + value;
                    } else {
                        columnValue = columnValue + columnName + " = " + value + " AND ";
                    }
                    i++;
                }
                // appendWhere adds this text to the builder's WHERE clause.
                sqLiteQueryBuilder.appendWhere(columnValue);
                break;

            case 7:
                sqLiteQueryBuilder.setTables(DatabaseSchema.investigatorAttribute);
                break;
            case 8:
                // Same pair-to-clause conversion as code 5, but against the investigator-attribute
                // table; columnValue starts empty, so only these pairs make up the clause.
                sqLiteQueryBuilder.setTables(DatabaseSchema.investigatorAttribute);
                String attributeUriValues = uri.getLastPathSegment();
                String[] attributeString = attributeUriValues.split(",");
                count = attributeString.length;
                i = 1;
                while (i <= count) {
                    String columnName = attributeString[i - 1].split(":")[0];
                    String value = attributeString[i - 1].split(":")[1];
                    if (i == count) {
                        columnValue = columnValue + columnName + " = " + value;
                    } else {
                        columnValue = columnValue + columnName + " = " + value + " AND ";
                    }
                    i++;
                }
                sqLiteQueryBuilder.appendWhere(columnValue);

                break;

            case 10:
                sqLiteQueryBuilder.setTables(DatabaseSchema.tableResponseMasterTable);
                break;
            case 11:
                // Same pair-to-clause conversion as code 5, against the table-response table.
                sqLiteQueryBuilder.setTables(DatabaseSchema.tableResponseMasterTable);
                String tableResponseUriValues = uri.getLastPathSegment();
                String[] responseString = tableResponseUriValues.split(",");
                count = responseString.length;
                i = 1;
                while (i <= count) {
                    String columnName = responseString[i - 1].split(":")[0];
                    String value = responseString[i - 1].split(":")[1];
                    if (i == count) {
                        columnValue = columnValue + columnName + " = " + value;
                    } else {
                        columnValue = columnValue + columnName + " = " + value + " AND ";
                    }
                    i++;
                }
                sqLiteQueryBuilder.appendWhere(columnValue);
                break;

            case 13:
                sqLiteQueryBuilder.setTables(DatabaseSchema.fieldImageNameMapTable);
                break;
            case 14:
                // Same pair-to-clause conversion as code 5, against the field media name map
                // table.
                sqLiteQueryBuilder.setTables(DatabaseSchema.fieldImageNameMapTable);
                String fieldMediaUriValues = uri.getLastPathSegment();
                String[] mediaString = fieldMediaUriValues.split(",");
                count = mediaString.length;
                i = 1;
                while (i <= count) {
                    String columnName = mediaString[i - 1].split(":")[0];
                    String value = mediaString[i - 1].split(":")[1];
                    if (i == count) {
                        columnValue = columnValue + columnName + " = " + value;
                    } else {
                        columnValue = columnValue + columnName + " = " + value + " AND ";
                    }
                    i++;
                }
                sqLiteQueryBuilder.appendWhere(columnValue);
                break;
        }

        return cursor;
    }


    /**
     * Rejects a projection that names any column outside the list for the matched table; a
     * duplicate column in the projection is harmless, because both sides become sets before
     * comparing.
     */
    private void validateProjection(String[] projection, int uriType) {

        HashSet<String> requestedColumns;
        HashSet<String> availableColumns;
        // A null projection means "all columns" and is never checked, so it passes even for a URI
        // that matched nothing.
        if (projection != null) {

            requestedColumns = new HashSet<String>(Arrays.asList(projection));

            switch (uriType){

                case 1:
                case 2:
                case 3:
                    availableColumns = new HashSet<String>(Arrays.asList(caseResponseColumns));
                    break;

                case 4:
                case 5:
                    availableColumns = new HashSet<String>(Arrays.asList(responseMasterColumns));
                    break;

                case 7:
                case 8:
                    availableColumns = new HashSet<String>(Arrays.asList(investigatorAttributeColumns));
                    break;

                case 10:
                case 11:
                    availableColumns = new HashSet<String>(Arrays.asList(tableResponseColumns));
                    break;

                case 13:
                case 14:
                    availableColumns = new HashSet<String>(Arrays.asList(fieldMediaNameMapColumns));
                    break;
                // A non-null projection with an unmatched URI code, such as -1, is reported as an
                // unknown column even though the URI is what failed to match.
                default:
                    throw new IllegalArgumentException("Unknown columns in projection");
            }

            // containsAll passes only if every requested name is in the allowed set; for example,
            // asking {id, name} against a list holding only id throws.
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

    /**
     * Returns no MIME type for any URI, so callers relying on getType get null.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }


    /**
     * Only the five whole-table codes 1, 4, 7, 10 and 13 accept inserts; any other code throws
     * before notification, so observers hear nothing on failure.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        String curPath = null;
        int uriType = uriMatcher.match(uri);

        SQLiteDatabase sqLiteDatabase = DatabaseHelper.openDatabase(getContext());
        // SQLiteDatabase.insert returns a long row id, or -1 when the insert fails; the cast to
        // int keeps -1 as -1, so a failed insert still returns a URI ending in "/-1".
        int id = 0;

        switch (uriType){

            case 1:
                id = (int) sqLiteDatabase.insert(DatabaseSchema.caseResponseTable, null, values);
                // curPath plus the "evidensshell" prefix added below rebuilds the registered table
                // path, so the returned URI points back at this same provider.
                curPath = "caseresponse" ;
                break;
            case 4:
                id = (int) sqLiteDatabase.insert(DatabaseSchema.responseMasterTable, null, values);
                curPath = "responsemaster";
                break;
            case 7:
                id = (int) sqLiteDatabase.insert(DatabaseSchema.investigatorAttribute, null, values);
                curPath = "investigatorattribute";
                break;
            case 10:
                id = (int) sqLiteDatabase.insert(DatabaseSchema.tableResponseMasterTable, null, values);
                curPath = "tableresponsemaster";
                break;
            case 13:
                id = (int) sqLiteDatabase.insert(DatabaseSchema.fieldImageNameMapTable, null, values);
                curPath = "fieldmedianamemap";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Observers are notified on the table URI they passed in, not on the returned row URI.
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.parse("content://" + uri.getAuthority() + "/evidensshell" + curPath + "/" + id);
    }


    /**
     * Pairs each whole-table code with a filtered code; the filtered form builds an equality
     * clause from the URI's last segment and combines it with any caller selection.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int uriType = uriMatcher.match(uri);

        SQLiteDatabase sqLiteDatabase = DatabaseHelper.openDatabase(getContext());
        int rowsDeleted;
        // Starts empty so the loop in each filtered branch builds the clause from nothing; each
        // call enters only one branch, so clauses never mix.
        String appendString = "";

        switch (uriType){

            case 1:
                // A null selection passed to SQLiteDatabase.delete removes every row in the table
                // and returns the count removed.
                rowsDeleted = sqLiteDatabase.delete(DatabaseSchema.caseResponseTable, selection, selectionArgs);
                break;

            case 2:
                // The segment must be "column:value" pairs joined by commas; "a:1,b:2" becomes "a
                // = 1 AND b = 2".
                String caseId = uri.getLastPathSegment();
                String[] stringArray = caseId.split(",");
                int count = stringArray.length;
                int i = 1;
                while (i <= count) {
                    String columnName = stringArray[i - 1].split(":")[0];
                    String value = stringArray[i - 1].split(":")[1];
                    if (i == count) {
                        appendString = appendString + columnName + " = " + value;
                    } else {
                        appendString = appendString + columnName + " = " + value + " AND ";
                    }
                    i++;
                }

                // With no caller selection, only the URI clause applies and no arguments are
                // bound.
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqLiteDatabase.delete(DatabaseSchema.caseResponseTable, appendString, null);
                } else {
                    // The URI clause comes first, so selectionArgs bind only to ? marks in the
                    // caller's selection, for example "a = 1 AND status = ?" with args ["done"].
                    rowsDeleted = sqLiteDatabase.delete(DatabaseSchema.caseResponseTable, appendString + " AND " + selection, selectionArgs);
                }
                break;

            case 4:
                rowsDeleted = sqLiteDatabase.delete(DatabaseSchema.responseMasterTable, selection, selectionArgs);
                break;

            case 5:
                // Same clause building as code 2, for the response-master table.
                String responseId = uri.getLastPathSegment();
                String[] responseString = responseId.split(",");
                count = responseString.length;
                i = 1;
                while (i <= count) {
                    String columnName = responseString[i - 1].split(":")[0];
                    String value = responseString[i - 1].split(":")[1];
                    if (i == count) {
                        appendString = appendString + columnName + " = " + value;
                    } else {
                        appendString = appendString + columnName + " = " + value + " AND ";
                    }
                    i++;
                }

                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqLiteDatabase.delete(DatabaseSchema.responseMasterTable, appendString, null);
                } else {
                    rowsDeleted = sqLiteDatabase.delete(DatabaseSchema.responseMasterTable, appendString + " AND " + selection, selectionArgs);
                }

                break;

            case 7:
                rowsDeleted = sqLiteDatabase.delete(DatabaseSchema.investigatorAttribute, selection, selectionArgs);
                break;

            case 8:
                // Same clause building as code 2, for the investigator-attribute table.
                String attributeId = uri.getLastPathSegment();
                String[] attributeString = attributeId.split(",");
                count = attributeString.length;
                i = 1;
                while (i <= count) {
                    String columnName = attributeString[i - 1].split(":")[0];
                    String value = attributeString[i - 1].split(":")[1];
                    if (i == count) {
                        appendString = appendString + columnName + " = " + value;
                    } else {
                        appendString = appendString + columnName + " = " + value + " AND ";
                    }
                    i++;
                }

                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqLiteDatabase.delete(DatabaseSchema.investigatorAttribute, appendString, null);
                } else {
                    rowsDeleted = sqLiteDatabase.delete(DatabaseSchema.investigatorAttribute, appendString + " AND " + selection, selectionArgs);
                }
                break;

            case 10:
                rowsDeleted = sqLiteDatabase.delete(DatabaseSchema.tableResponseMasterTable, selection, selectionArgs);
                break;

            case 11:
                // Same clause building as code 2, for the table-response table.
                String tableResponseId = uri.getLastPathSegment();
                String[] tableResponseString = tableResponseId.split(",");
                count = tableResponseString.length;
                i = 1;
                while (i <= count) {
                    String columnName = tableResponseString[i - 1].split(":")[0];
                    String value = tableResponseString[i - 1].split(":")[1];
                    if (i == count) {
                        appendString = appendString + columnName + " = " + value;
                    } else {
                        appendString = appendString + columnName + " = " + value + " AND ";
                    }
                    i++;
                }

                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqLiteDatabase.delete(DatabaseSchema.tableResponseMasterTable, appendString, null);
                } else {
                    rowsDeleted = sqLiteDatabase.delete(DatabaseSchema.tableResponseMasterTable, appendString + " AND " + selection, selectionArgs);
                }
                break;

            case 13:
                rowsDeleted = sqLiteDatabase.delete(DatabaseSchema.fieldImageNameMapTable, selection, selectionArgs);
                break;

            case 14:
                // Same clause building as code 2, for the field media name map table.
                String fieldMediaId = uri.getLastPathSegment();
                String[] mediaString = fieldMediaId.split(",");
                count = mediaString.length;
                i = 1;
                while (i <= count) {
                    String columnName = mediaString[i - 1].split(":")[0];
                    String value = mediaString[i - 1].split(":")[1];
                    if (i == count) {
                        appendString = appendString + columnName + " = " + value;
                    } else {
                        appendString = appendString + columnName + " = " + value + " AND ";
                    }
                    i++;
                }

                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqLiteDatabase.delete(DatabaseSchema.fieldImageNameMapTable, appendString, null);
                } else {
                    rowsDeleted = sqLiteDatabase.delete(DatabaseSchema.fieldImageNameMapTable, appendString + " AND " + selection, selectionArgs);
                }
                break;

            default:
                // An unmatched URI throws here, before any database change or notification.
                throw new IllegalArgumentException("Unknown Uri : "+uri);
        }

        // Notifies even when zero rows were deleted, since the count is not checked.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }


    /**
     * Mirrors delete: whole-table codes pass the caller's selection straight through, and filtered
     * codes prefix a clause built from the URI; values holds the new column values for every
     * matched row.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int uriType = uriMatcher.match(uri);

        SQLiteDatabase sqLiteDatabase = DatabaseHelper.openDatabase(getContext());
        int rowsUpdated;
        // Holds the equality clause for the filtered codes; it starts empty and only one branch
        // runs per call.
        String updateString = "";

        switch (uriType){

            case 1:
                // A null selection updates every row of the table with values.
                rowsUpdated = sqLiteDatabase.update(DatabaseSchema.caseResponseTable, values, selection, selectionArgs);
                break;

            case 2:
                // "a:1,b:2" in the last segment becomes "a = 1 AND b = 2"; an item without a colon
                // throws ArrayIndexOutOfBoundsException.
                String caseId = uri.getLastPathSegment();
                String[] stringArray = caseId.split(",");
                int count = stringArray.length;
                int i = 1;
                while (i <= count) {
                    String columnName = stringArray[i - 1].split(":")[0];
                    String value = stringArray[i - 1].split(":")[1];
                    if (i == count) {
                        updateString = updateString + columnName + " = " + value;
                    } else {
                        updateString = updateString + columnName + " = " + value + " AND ";
                    }
                    i++;
                }

                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqLiteDatabase.update(DatabaseSchema.caseResponseTable, values, updateString, null);
                } else {
                    // Caller selectionArgs bind only to placeholders in selection, because the URI
                    // clause holds its values as literal text.
                    rowsUpdated = sqLiteDatabase.update(DatabaseSchema.caseResponseTable, values, updateString + " AND " + selection, selectionArgs);
                }
                break;

            case 4:
                rowsUpdated = sqLiteDatabase.update(DatabaseSchema.responseMasterTable, values, selection, selectionArgs);
                break;
            case 5:
                // Same clause building as code 2, for the response-master table.
                String responseId = uri.getLastPathSegment();
                String[] responseString = responseId.split(",");
                count = responseString.length;
                i = 1;
                while (i <= count){

                    String columnName = responseString[i - 1].split(":")[0];
                    String value = responseString[i - 1].split(":")[1];
                    if( i == count){
                        updateString = updateString + columnName + " = " + value;
                    }else {
                        updateString = updateString + columnName + " = " + value + " AND ";
                    }
                    i++;
                }
                if( TextUtils.isEmpty(selection)){
                    rowsUpdated = sqLiteDatabase.update(DatabaseSchema.responseMasterTable, values, updateString, null);
                } else{
                    rowsUpdated = sqLiteDatabase.update(DatabaseSchema.responseMasterTable, values, updateString + " AND " + selection, selectionArgs);
                }
                break;

            case 7:
                rowsUpdated = sqLiteDatabase.update(DatabaseSchema.investigatorAttribute, values, selection, selectionArgs);
                break;
            case 8:
                // Same clause building as code 2, for the investigator-attribute table.
                String attributeId = uri.getLastPathSegment();
                String[] attributeString = attributeId.split(",");
                count = attributeString.length;
                i = 1;
                while (i <= count){

                    String columnName = attributeString[i - 1].split(":")[0];
                    String value = attributeString[i - 1].split(":")[1];
                    if( i == count){
                        updateString = updateString + columnName + " = " + value;
                    }else {
                        updateString = updateString + columnName + " = " + value + " AND ";
                    }
                    i++;
                }
                if( TextUtils.isEmpty(selection)){
                    rowsUpdated = sqLiteDatabase.update(DatabaseSchema.investigatorAttribute, values, updateString, null);
                } else{
                    rowsUpdated = sqLiteDatabase.update(DatabaseSchema.investigatorAttribute, values, updateString + " AND " + selection, selectionArgs);
                }
                break;


            case 10:
                rowsUpdated = sqLiteDatabase.update(DatabaseSchema.tableResponseMasterTable, values, selection, selectionArgs);
                break;

            case 11:
                // Same clause building as code 2, for the table-response table.
                String tableResponseId = uri.getLastPathSegment();
                String[] tableResponseString = tableResponseId.split(",");
                count = tableResponseString.length;
                i = 1;
                while (i <= count){

                    String columnName = tableResponseString[i - 1].split(":")[0];
                    String value = tableResponseString[i - 1].split(":")[1];
                    if( i == count){
                        updateString = updateString + columnName + " = " + value;
                    }else {
                        updateString = updateString + columnName + " = " + value + " AND ";
                    }
                    i++;
                }
                if( TextUtils.isEmpty(selection)){
                    rowsUpdated = sqLiteDatabase.update(DatabaseSchema.tableResponseMasterTable, values, updateString, null);
                } else{
                    rowsUpdated = sqLiteDatabase.update(DatabaseSchema.tableResponseMasterTable, values, updateString + " AND " + selection, selectionArgs);
                }
                break;

            case 13:
                rowsUpdated = sqLiteDatabase.update(DatabaseSchema.fieldImageNameMapTable, values, selection, selectionArgs);
                break;

            case 14:
                // Same clause building as code 2, for the field media name map table.
                String fieldMediaId = uri.getLastPathSegment();
                String[] mediaString = fieldMediaId.split(",");
                count = mediaString.length;
                i = 1;
                while (i <= count){

                    String columnName = mediaString[i - 1].split(":")[0];
                    String value = mediaString[i - 1].split(":")[1];
                    if( i == count){
                        updateString = updateString + columnName + " = " + value;
                    }else {
                        updateString = updateString + columnName + " = " + value + " AND ";
                    }
                    i++;
                }
                if( TextUtils.isEmpty(selection)){
                    rowsUpdated = sqLiteDatabase.update(DatabaseSchema.fieldImageNameMapTable, values, updateString, null);
                } else{
                    rowsUpdated = sqLiteDatabase.update(DatabaseSchema.fieldImageNameMapTable, values, updateString + " AND " + selection, selectionArgs);
                }
                break;
            default:
                // Throws for an unmatched URI before any change, so no notification is sent.
                throw new IllegalArgumentException("Unknown URI: "+ uri);

        }
        // Notification happens only after a successful branch, on the same URI the caller used.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

    /**
     * Any URI reaches this method, since the matcher is never consulted; only the last path
     * segment is used, to pick a folder.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {

        File ParentDirectory = getContext().getFilesDir();
        String tabReferenceNo = uri.getLastPathSegment();
        // For a last segment of "T42", this resolves to the app's files directory, then a fixed
        // subfolder, then "T42", then "evidens_images.zip".
        File file = new File(ParentDirectory, "EvidensShell/" + tabReferenceNo + "/" + "evidens_images.zip");
        // Always opens read-only whatever mode was asked for; ParcelFileDescriptor.open throws
        // FileNotFoundException when the zip does not exist.
        ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        return parcelFileDescriptor;
    }
}
