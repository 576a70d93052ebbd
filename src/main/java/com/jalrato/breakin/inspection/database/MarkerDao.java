/*
 * Stores drawing markers for images in one SQLite table and reads them back. A shared instance
 * comes from getInstance, and openDatabase must run before any query method, because each of them
 * calls isOpen on the database field, which stays null until then. close releases both the
 * database and its helper. Rows are found by image path plus path number, and an image status of 0
 * marks rows that the two delete-unmarked methods remove, while markImageAsDone and
 * updateTempImagePath set it to 1. Most methods catch every exception, report and log it, and
 * return a default value instead of throwing.
 */
package com.jalrato.breakin.inspection.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.drawing.SyncResult;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Class Name: Marker Dao
 * Description: Handles Database query
 */
public class MarkerDao
{
    /**
     * Shared instance created lazily by getInstance; the database handle and helper below belong
     * to it, so every caller works through the same connection.
     */
    private static MarkerDao marker;
    /**
     * Null until openDatabase runs; a method that calls isOpen on it before then throws a
     * NullPointerException, which that method's catch block reports and logs.
     */
    private SQLiteDatabase database;
    private MarkerDbHelper dbHelper;



    public MarkerDao()
    {
        database = null;
        dbHelper = null;
    }

    /**
     * Creates the instance on the first call only; the context argument is not read, since
     * openDatabase builds the helper from the application context.
     */
    public static MarkerDao getInstance(Context paramContext)
    {
        if (marker == null)
            marker = new MarkerDao();
        return marker;
    }


    /**
     * Sets image status to 1 on every row whose image path equals the argument, so these rows no
     * longer match the status 0 deletes; nothing happens while the database is closed.
     */
    public void markImageAsDone(String paramString)
    {
        ContentValues localContentValues = new ContentValues();
        try{
            localContentValues.put(MarkerDbHelper.columnImageStatus, 1);
            if(database.isOpen())
                database.update(MarkerDbHelper.tableName, localContentValues, MarkerDbHelper.columnImagePath + "=? ", new String[] { String.valueOf(paramString) });
        }catch(Exception ex){
            ErrorLogger.reportException(ex, getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": UpdateStatus", null, "Error");
        }
    }

    /**
     * Closes the database and then the helper; before openDatabase both fields are null, so this
     * throws the declared NullPointerException, which is not caught here.
     */
    public void close()
    throws NullPointerException, SQLException
    {
        database.close();
        dbHelper.close();
    }

     /**
      * Deletes all rows whose image path equals the imagePath entry of the given values; returns
      * true only when at least one row was removed, and false when none matched, the database is
      * closed or an error was logged.
      */
     public boolean deleteImage(ContentValues paramContentValues)
    {
        boolean bool = false;
        try{
             if(!database.isOpen()){
                 return bool;
             }
            if(database.delete(MarkerDbHelper.tableName, MarkerDbHelper.columnImagePath + "=?", new String[] { String.valueOf(paramContentValues.getAsString(MarkerDbHelper.columnImagePath)) }) > 0)
                bool = true;
        }catch(Exception e){
            ErrorLogger.reportException(e, MarkerDao.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), MarkerDao.class.getSimpleName() + ": deleteImage", null, "Error");
        }
        return bool;
    }


    /**
     * Removes every row with image status 0 and reports whether any were deleted. Call
     * deleteUnmarkedImageFiles first, because it finds the files through these same rows.
     */
    public boolean deleteUnmarkedImages()
    {
        boolean bool = false;
        try{
            if(!database.isOpen()){
                return bool;
            }
            if(database.delete(MarkerDbHelper.tableName, MarkerDbHelper.columnImageStatus + "=0", null) > 0)
                bool = true;
        }catch(Exception e){
            ErrorLogger.reportException(e, MarkerDao.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), MarkerDao.class.getSimpleName() + ": deleteImageOnStatus", null, "Error");
        }
        return bool;
    }


    /**
     * Deletes from disk each file whose path is stored in a row with image status 0, leaving the
     * rows in place; missing files are skipped, and an exception stops the loop with the earlier
     * files already gone.
     */
    public void deleteUnmarkedImageFiles()
    {
        Cursor localCursor = null;
        try
        {
            if (database.isOpen())
            {
                localCursor = database.query(MarkerDbHelper.tableName, null, MarkerDbHelper.columnImageStatus + "=0", null, null, null, null);
                if (localCursor.getCount() > 0)
                    while (localCursor.moveToNext())
                    {
                        File localFile = new File(localCursor.getString(localCursor.getColumnIndex(MarkerDbHelper.columnImagePath)));
                        if (localFile.exists())
                            localFile.delete();
                    }
            }
        }
        catch (Exception localException)
        {
            ErrorLogger.reportException(localException, getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(localException), getClass().getSimpleName() + ": deleteImagePathForStatus", null, "Error");
        }
        finally
        {
            if (localCursor != null)
                localCursor.close();
        }
    }

    /**
     * Returns the highest path number stored for the image path in the given values, or 0 when the
     * database is closed or an error is logged; for one image with rows numbered 1, 2 and 3 the
     * result is 3.
     */
    public int getMaxPathNumber(ContentValues paramContentValues)
    {
        int number = 0;
        Cursor localCursor = null;
        try
        {
            if (database.isOpen())
            {
                // An aggregate without grouping makes the query return exactly one row even when
                // no row matches, so the count check below passes in that case too.
                String localSting [] = { "MAX(" + MarkerDbHelper.columnPathNumber + ")" };
                localCursor = database.query(MarkerDbHelper.tableName, localSting, MarkerDbHelper.columnImagePath + "=?", new String[] { String.valueOf(paramContentValues.getAsString(MarkerDbHelper.columnImagePath)) }, null, null, null);
                if (localCursor.getCount() > 0)
                {
                    localCursor.moveToNext();
                    number = localCursor.getInt(0);
                }
            }
            return number;
        }
        catch (Exception localException)
        {
            ErrorLogger.reportException(localException, getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(localException), getClass().getSimpleName() + ": getMaxPathForImage", null, "Error");
        }
        finally
        {
            if (localCursor != null)
                localCursor.close();
        }
        return number;
    }

    /**
     * This method query on the given key and value return the result in the model SyncResult .
     * @param key column to match
     * @param value value the column must have
     * @return List of SyncResult, or null when nothing matches
     */
    public List<SyncResult> getModelsByKeyValue(String key, String value)
    {
        Cursor cursor = null;
        SyncResult model = null;
        List<SyncResult> entities = null;
        try{
             if(!database.isOpen()){
                 return entities;
             }
            // The key is joined into the selection as a column name, while the value is bound as
            // an argument.
            cursor = database.query(MarkerDbHelper.tableName, null,key+"=?", new String[] {value}, null, null, null);
            // With no matching rows the list is never created, so callers get null rather than an
            // empty list.
            if(cursor.getCount()> 0){
                    entities = new ArrayList<SyncResult>();
                while (cursor.moveToNext())
                {
                    // Copies each column into SyncResult: row id through handleCode, image path
                    // through handleMessage, path points as device id, comments as note, path
                    // number as retry count and drawing mode as page count; getModelByPathAndImage
                    // uses the same mapping.
                    model = new SyncResult();
                    model.handleCode(cursor.getInt(cursor.getColumnIndex(MarkerDbHelper.columnRowId)));
                    model.handleMessage(cursor.getString(cursor.getColumnIndex(MarkerDbHelper.columnImagePath)));
                    model.setDeviceId(cursor.getString(cursor.getColumnIndex(MarkerDbHelper.columnPathPoints)));
                    model.setNote(cursor.getString(cursor.getColumnIndex(MarkerDbHelper.columnPathComments)));
                    model.setRetryCount(cursor.getInt(cursor.getColumnIndex(MarkerDbHelper.columnPathNumber)));
                    model.setPageCount(cursor.getInt(cursor.getColumnIndex(MarkerDbHelper.columnDrawingMode)));
                    entities.add(model);
                    model = null;
                }
            }
        }catch(Exception e){
            ErrorLogger.reportException(e, getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName()+": getModelForKeyValues", null, "Error");
        }
        finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return entities;
    }

    /**
     * Looks up rows for one image path and path number and maps them as getModelsByKeyValue does;
     * when several rows match, each overwrites the previous model, so the last one read is
     * returned, and null comes back when none match or the database is closed.
     */
    public SyncResult getModelByPathAndImage(String paramString, int paramInt)
    {
        Cursor localCursor = null;
        SyncResult model = null;
        try
        {
            if (!database.isOpen())
                return model;
            localCursor = database.query(MarkerDbHelper.tableName, null, MarkerDbHelper.columnImagePath + "=? AND " + MarkerDbHelper.columnPathNumber + "=?", new String[] { String.valueOf(paramString), String.valueOf(paramInt) }, null, null, null);
            if (localCursor.getCount() > 0)
            {
                model = null;
                while (localCursor.moveToNext())
                {
                    model = new SyncResult();
                    model.handleCode(localCursor.getInt(localCursor.getColumnIndex(MarkerDbHelper.columnRowId)));
                    model.handleMessage(localCursor.getString(localCursor.getColumnIndex(MarkerDbHelper.columnImagePath)));
                    model.setDeviceId(localCursor.getString(localCursor.getColumnIndex(MarkerDbHelper.columnPathPoints)));
                    model.setNote(localCursor.getString(localCursor.getColumnIndex(MarkerDbHelper.columnPathComments)));
                    model.setRetryCount(localCursor.getInt(localCursor.getColumnIndex(MarkerDbHelper.columnPathNumber)));
                    model.setPageCount(localCursor.getInt(localCursor.getColumnIndex(MarkerDbHelper.columnDrawingMode)));
                }
            }
            return model;
        }
        catch (Exception localException)
        {
            ErrorLogger.reportException(localException, getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(localException), getClass().getSimpleName() + ": getModelForPathAndImage", null, "Error");
        }
        finally
        {
            if (localCursor != null)
                localCursor.close();
        }
        return model;
    }

    /**
     * Inserts each ContentValues as its own row without a transaction; insert signals failure by
     * returning -1, which is ignored here, and an exception ends the loop with earlier rows
     * already stored.
     */
    public void insertMarkers(List<ContentValues> paramList)
    {
        try{
            if(!database.isOpen()){
                return;
            }
            else{
                for(ContentValues localContentValues : paramList){
                    database.insert(MarkerDbHelper.tableName, null, localContentValues);
                }
            }
        }catch(Exception e){
            ErrorLogger.reportException(e, getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName()+": insertIntoMarker", null, "Error");
        }
    }


    /**
     * Builds a new helper on each call and keeps its writable database in the fields; opening may
     * create the table through MarkerDbHelper.onCreate or rebuild it through onUpgrade.
     */
    public SQLiteDatabase openDatabase()
    throws NullPointerException, SQLException
    {
        dbHelper = new MarkerDbHelper(EvidensApplication.getContext());
        database = dbHelper.getWritableDatabase();
        return database;
    }

    /**
     * Updates the rows matching both the image path and path number in the given values, writing
     * every entry of those values, and runs the update only when the count query found at least
     * one such row.
     */
    public void updateComment(ContentValues paramContentValues)
    {
        try{
            if(database.isOpen()){
                String localWhere = MarkerDbHelper.columnImagePath + "=? AND " + MarkerDbHelper.columnPathNumber + "=?";
                // getAsString turns an integer path number such as 2 into the string "2" so both
                // values can be bound as selection arguments.
                String[] localArgs = { String.valueOf(paramContentValues.getAsString(MarkerDbHelper.columnImagePath)), String.valueOf(paramContentValues.getAsString(MarkerDbHelper.columnPathNumber)) };
               Cursor localCursor = database.query(MarkerDbHelper.tableName, null, localWhere, localArgs, null, null, null);
                int count = localCursor.getCount();
                localCursor.close();
                if(count > 0){
                    database.update(MarkerDbHelper.tableName, paramContentValues, localWhere, localArgs);
                }
            }
        }catch(Exception e){
            ErrorLogger.reportException(e, MarkerDao.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), MarkerDao.class.getSimpleName() + ": updateComment", null, "Error");
        }

    }

    /**
     * Rewrites the stored image path: every row whose path equals the second argument gets the
     * first argument as its path and status 1, so rows under a.jpg become rows under b.jpg, no
     * longer matched by the status 0 deletes.
     */
    public void updateTempImagePath(String paramString1, String paramString2){

        ContentValues localContentValues = new ContentValues();
        try{
            localContentValues.put(MarkerDbHelper.columnImageStatus, 1);
            localContentValues.put(MarkerDbHelper.columnImagePath, paramString1);
             if(database.isOpen())
                database.update(MarkerDbHelper.tableName, localContentValues, MarkerDbHelper.columnImagePath + "=? ", new String[] { String.valueOf(paramString2) });
        }catch(Exception ex){
            ErrorLogger.reportException(ex, getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": updateTempToMarkedImage", null, "Error");
        }
    }
}
