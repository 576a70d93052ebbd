/*
 * Defines the one table of marker rows and creates or rebuilds it through SQLiteOpenHelper. The
 * framework calls onCreate when the database file is first created and onUpgrade when the stored
 * version is lower than the one passed to the constructor. MarkerDao builds its queries from the
 * column name fields, so they must match the create statement.
 */
package com.jalrato.breakin.inspection.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

/**
 * Class Name: MarkerDbHelper
 * Description: handles DB creation and version upgrade
 */
public class MarkerDbHelper extends SQLiteOpenHelper
{
    public static String tableName = "makerInfo";
    public static String columnDrawingMode = "drawingMode";
    public static String columnImagePath = "imagePath";
    public static String columnImageStatus = "imagestatus";
    public static String columnPathComments = "pathComments";
    public static String columnPathNumber = "pathNumber";
    public static String columnPathPoints = "pathPoints";
    public static String columnRowId = "rowId";
    /**
     * Row id autoincrements; image path, path points and comments are text, while path number,
     * drawing mode and image status are integers. No uniqueness is declared on image path and path
     * number, so several rows may share both.
     */
    private static final String createTableSql = "Create Table " + tableName + "( " + columnRowId + " integer primary key autoincrement , " + columnImagePath + " text, " + columnPathPoints + " text, " + columnPathComments + " text, " + columnPathNumber + " integer , " + columnDrawingMode + " integer ," + columnImageStatus + " integer); ";
    private static String databaseName = "markinfo.db";
    private static int databaseVersion = 1;

    public MarkerDbHelper(Context paramContext)
    {
        // Static getters supply the name and version because no instance member can be used before
        // the super call.
        super(paramContext, getDbFileName(), null, getDbVersion());
    }

    public static String getDbFileName()
    {
        return databaseName;
    }

    public static int getDbVersion()
    {
        return databaseVersion;
    }

    /**
     * Errors are reported and swallowed, so a failed create leaves the database without the table
     * and later MarkerDao queries fail into their own logging.
     */
    @Override
    public void onCreate(SQLiteDatabase paramSQLiteDatabase)
    {
        try
        {
            paramSQLiteDatabase.execSQL(createTableSql);
        }
        catch (Exception localException)
        {
            ErrorLogger.reportException(localException, MarkerDbHelper.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(localException), MarkerDbHelper.class.getSimpleName() + ": onCreate", null, "Error");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
    {
        try
        {
            // Both version numbers are ignored: any upgrade discards every stored row and
            // recreates an empty table.
            paramSQLiteDatabase.execSQL("drop table if exists " + tableName);
            onCreate(paramSQLiteDatabase);
        }
        catch (Exception localException)
        {
            ErrorLogger.reportException(localException, MarkerDbHelper.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(localException), MarkerDbHelper.class.getSimpleName() + ": onUpgrade", null, "Error");
        }
    }
}
