/*
 * Keeps one shared SQLite connection for the app and wraps the statements the rest of the code
 * runs on it. initialize or openDatabase builds the single helper and opens the writable
 * connection held in the static db field; most static helpers reopen it through DbSetup before
 * running. The helper's onCreate runs the create statements gathered in the static block.
 * onUpgrade adds columns and tables one ALTER or CREATE at a time, then rewrites case master rows
 * depending on the old version. ensureSchemaVersion repeats that create, upgrade or downgrade
 * choice by hand on the shared connection, and finishSetup swaps in the database file shipped in
 * assets.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.model.Investigator;
import app.db.mapper.DetailRowMapper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.jalrato.breakin.inspection.database.DatabaseSchema.*;

/**
 * Only one instance is meant to exist: the constructor is private and instances come from
 * initialize, openDatabase or the temporary helper built in copyDatabaseFromAssets.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Set once by initialize or openDatabase; openWritableDatabase reads it to open the
     * connection.
     */
    private static DatabaseHelper instance = null;

    /**
     * The connection shared by every static method; it is replaced only when it is null or closed.
     */
    private static SQLiteDatabase db = null;

    /**
     * Filled by the static block below, which runs after this field and tableNames are set up
     * because it comes later in the class; onCreate executes these statements in list order.
     */
    private static ArrayList<String> tableCreateSql = new ArrayList<String>();

    /**
     * Filled by extractTableNames, which only appends, so each call adds the names again;
     * onDowngrade drops them with "if exists", so a repeated name does no harm there.
     */
    private static ArrayList<String> tableNames = new ArrayList<String>();

    static {
        // Copies every schema create statement into tableCreateSql when the class loads, before
        // any helper can run onCreate.
        for (String sql : createTableStatements) {
            addCreateStatement(sql);
        }
    }

    private static String logTag = DatabaseHelper.class.getSimpleName();

    /**
     * Held until notifyCallback runs it; setCallback triggers it right away only when there are no
     * create statements.
     */
    private static Callback2 cb = null;

    /**
     * Passed to SQLiteOpenHelper and compared in ensureSchemaVersion, so raising it makes the next
     * open run onUpgrade with the stored version as oldVersion.
     */
    public static int databaseVersion = 11;


    private DatabaseHelper(Context context) {
        // The file name comes from the dbname string resource, the same name
        // copyDatabaseFromAssets opens in assets; null keeps the default cursor factory.
        super(context, context.getString(R.string.dbname), null, databaseVersion);
    }

    /**
     * Setting the investigator code to the case master
     */
    private void addInvCodeValueForCaseMaster(SQLiteDatabase db) {
        // Null when no investigator row exists, and in that case null is written into every case
        // master row.
        String invCode = getInvestigatorCode(db);
        Cursor temp = null;
        // Rows are first collected into resultList and updated only after the loop, so the cursor
        // is never read while the table changes under it.
        try {
            String sq = "SELECT * FROM " + caseMasterTable + ";";
            List<ContentValues> resultList = new ArrayList<>();
            temp = db.rawQuery(sq, null);
            if (temp != null && temp.moveToFirst()) {
                while (!temp.isAfterLast()) {
                    String tabRefId = temp.getString(temp.getColumnIndexOrThrow(caseMasterTabReferenceNo));
                    ContentValues values = new ContentValues();
                    values.put(caseMasterInvCode, invCode);
                    // Each row keeps its tab reference number so the update below can find it
                    // again by that key.
                    values.put(caseMasterTabReferenceNo, temp.getString(temp.getColumnIndexOrThrow(caseMasterTabReferenceNo)));
                    resultList.add(values);
                    temp.moveToNext();
                }
            }
            Log.d(" Table CAse Master", " :" + resultList.size() + " values :" + resultList + " InvCode: " + invCode);
            for (ContentValues values : resultList) {
                String whereClause = caseMasterTabReferenceNo + " = ?";
                // Every case master row gets the same code; onUpgrade calls this only after its
                // ALTER step has tried to add the caseMasterInvCode column.
                int updated = db.update(caseMasterTable, values, whereClause, new String[]{values.getAsString(caseMasterTabReferenceNo)});
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), this.getClass().getSimpleName() + ": " + "addInvCodeValueForCaseMaster", null, "Error");
        } finally {
            if (temp != null) temp.close();
        }
    }

    /**
     * Sets the case type "Simple" on every case master row, with the same collect-then-update
     * steps as addInvCodeValueForCaseMaster.
     */
    private void addCaseTypeInCaseMaster(SQLiteDatabase db) {
        Cursor temp = null;
        try {
            String sq = "SELECT * FROM " + caseMasterTable + ";";
            List<ContentValues> resultList = new ArrayList<>();
            temp = db.rawQuery(sq, null);
            if (temp != null && temp.moveToFirst()) {
                while (!temp.isAfterLast()) {
                    String tabRefId = temp.getString(temp.getColumnIndexOrThrow(caseMasterTabReferenceNo));
                    ContentValues values = new ContentValues();
                    values.put(caseMasterCaseType, "Simple");
                    values.put(caseMasterTabReferenceNo, temp.getString(temp.getColumnIndexOrThrow(caseMasterTabReferenceNo)));
                    resultList.add(values);
                    temp.moveToNext();
                }
            }
            for (ContentValues values : resultList) {
                String whereClause = caseMasterTabReferenceNo + " = ?";
                int updated = db.update(caseMasterTable, values, whereClause, new String[]{values.getAsString(caseMasterTabReferenceNo)});
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), this.getClass().getSimpleName() + ": " + "addCaseTypeInCaseMaster", null, "Error");
        } finally {
            if (temp != null) temp.close();
        }
    }

    /**
     * Get the investigator code
     */
    public String getInvestigatorCode(SQLiteDatabase db) {
        // Takes the code from the first investigator row only; it returns null when there are no
        // rows, when the query failed and gave null, or when reading the code throws.
        List<Investigator> details = getInvestigatorDetails(db);
        String code = null;
        if (details != null && details.size() > 0) {
            try {
                code = details.get(0).getInvCode();
            } catch (Exception e) {
                ErrorLogger.reportException(e, logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DatabaseHelper.class.getSimpleName() + ": " + "onCreate", null, "Error");
            }
        }
        return code;
    }

    /**
     * Maps every investigatorAttribute row through DetailRowMapper; a failing query or mapping is
     * logged and gives null, not an empty list.
     */
    public List<Investigator> getInvestigatorDetails(SQLiteDatabase db) {
        List<Investigator> investigatorDetails = null;
        String sqlquery = "SELECT * FROM " + investigatorAttribute;
        try {
            Cursor c = db.rawQuery(sqlquery, null);
            investigatorDetails = DetailRowMapper.fromCursor(c);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DatabaseHelper.class.getSimpleName() + " : getInvestigatorDetails", null, "Error");
        }
        return investigatorDetails;
    }

    /**
     * Has an effect on the schema only before onCreate or onDowngrade runs, since those read
     * tableCreateSql when they run.
     */
    public static void addCreateStatement(String sql) {
        tableCreateSql.add(sql);
    }

    /**
     * The first start's last setup step: the database that the app ships (assets/dbname: this
     * version's tables and the survey that the back office serves) is copied over the one just
     * created, which is then opened again.
     */
    public static void finishSetup() throws IOException {
        // Closes the shared connection before the file under it is overwritten;
        // openWritableDatabase then sees a closed handle and opens the copied file.
        db.close();
        copyDatabaseFromAssets();
        openWritableDatabase();
    }

    /**
     * Alter table
     */
    public static void alterTable(String tableName, String newColumnName) {
        // A failure, such as adding a column that already exists, is logged and swallowed, so
        // callers cannot tell whether the column was added.
        try {
            DbSetup.ensureSetup(EvidensApplication.getContext());
            if (db != null) {
                // Every column added this way gets the TEXT type.
                String sql = "ALTER TABLE " + tableName + " ADD " + newColumnName + " TEXT;";
                db.execSQL(sql);
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), "alterTable", null, "Error");
        }
        return;
    }

    public static SQLiteDatabase getDatabase() {
        // Opens lazily on first use; later calls return the cached connection without checking
        // that it is still open.
        if (db == null) {
            return db = openDatabase(EvidensApplication.getContext());
        } else {
            return DatabaseHelper.db;
        }
    }

    public static boolean recordExists(String tableName, String whereCondition, String whereValue) throws Exception {

        // Only the value is bound to the placeholder; the table and column names are joined into
        // the SQL as given.
        String sql = " SELECT * FROM " + tableName
                + " WHERE " + whereCondition + " = ?";

        DbSetup.ensureSetup(EvidensApplication.getContext());

        Cursor c = null;

        if (db != null) {
            c = db.rawQuery(sql, new String[]{whereValue});
        }

        // A null cursor means no connection could be opened, and that case is reported as an
        // AppException.
        if (c == null) {
            throw new AppException("Query has some error in it..");
        }

        int resultCount = c.getCount();

        c.close();

        // True when at least one row matches, for example a count of 3 returns true and 0 returns
        // false.
        return (resultCount > 0);
    }

    public static void copyDatabaseFromAssets() throws IOException {
        AssetManager manager = EvidensApplication.getContext().getAssets();
        InputStream in = manager.open(EvidensApplication.getContext().getString(R.string.dbname));
        String outs = "";
        // On API 27 and later the target path is asked from a fresh helper, whose
        // getReadableDatabase also creates the file if it is missing; on older versions the path
        // is built from "/data" plus the dbpath and dbname resources.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            //API level 27. Android 8.1
            DatabaseHelper databaseHelper = new DatabaseHelper(EvidensApplication.getContext());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            outs = db.getPath();
            db.close();
        } else {
            outs = "/data"
                    + EvidensApplication.getContext().getString(R.string.dbpath)
                    + EvidensApplication.getContext().getString(R.string.dbname);
        }
        OutputStream out = new FileOutputStream(outs);
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks until read returns -1 at the end of the asset stream, so the
        // whole file replaces the target.
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        out.flush();
        out.close();
        in.close();
    }

    public static boolean hasRows(String sql) throws Exception {
        // Any row makes this true, but the cursor from rawQuery is left open here.
        return DatabaseHelper.rawQuery(sql).getCount() != 0;
    }


    public static boolean columnExists(String tableName, String columnName) {
        Cursor cursor = null;
        try {
            DbSetup.ensureSetup(EvidensApplication.getContext());
            if (db != null) {
                // LIMIT 0 returns no rows but still gives the column names, so the check costs no
                // data read.
                cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            }
            // When no connection exists the cursor is still null, this call throws, and the catch
            // below returns false.
            if (cursor.getColumnIndex(columnName) != -1)
                return true;
            else
                return false;
        } catch (Exception Exp) {
            Log.d("..- existsColumnInTable", "When checking whether a column exists in the table, an error occurred: " + Exp.getMessage());
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public static DatabaseHelper getInstance() {
        return instance;
    }

    /**
     * The callback is stored before the database opens, so notifyCallback can reach it once
     * setCallback decides to fire it.
     */
    public static SQLiteDatabase initialize(Context context, Callback2 cb) {
        DatabaseHelper.setCallback(cb);
        if (instance == null) {
            DatabaseHelper.instance = new DatabaseHelper(context);
        }
        // Opening through the helper may run onCreate or onUpgrade on the first open of a new or
        // older file.
        DatabaseHelper.openWritableDatabase();
        return DatabaseHelper.db;
    }

    private void extractTableNames() {
        for (int i = 0; i < tableCreateSql.size(); i++) {
            // Finds "table" without regard to case and cuts from six characters after it to the
            // first "(": for "CREATE TABLE foo (id INTEGER)" start is 7 and end is 17, giving "foo
            // " with a trailing space that the drop statement accepts.
            int start = tableCreateSql.get(i).toLowerCase().indexOf("table");
            int end = tableCreateSql.get(i).indexOf("(");
            //start+6 is for "table"
            tableNames.add(tableCreateSql.get(i).substring(start + 6, end));
        }
    }

    private static void openWritableDatabase() {
        try {
            // Reuses an open connection; it opens again only when there is none or it was closed,
            // as after finishSetup.
            if (DatabaseHelper.db == null || !DatabaseHelper.db.isOpen()) {
                DatabaseHelper.db = DatabaseHelper.instance.getWritableDatabase();
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            // Retries once after a failed open; a second failure leaves this method as an
            // exception.
            DatabaseHelper.db = DatabaseHelper.instance.getWritableDatabase();
        }
    }

    private static void setCallback(Callback2 cb) {
        DatabaseHelper.cb = cb;
        // With no create statements there is no table setup to wait for, so the callback runs at
        // once.
        if (DatabaseHelper.tableCreateSql.size() <= 0)
            DatabaseHelper.notifyCallback();
    }

    public static int insertOrUpdate(String table, List<ContentValues> values) {
        try {
            db.beginTransaction();
            for (int i = 0; i < values.size(); i++) {
                // Existence is always checked in makeModelDataTable by makeModelDataId, whatever
                // table is passed; if a row has no id, getAsInteger gives null, "= null" matches
                // nothing, and the row is inserted.
                String sql = "SELECT * FROM " +
                        makeModelDataTable + " WHERE "
                        + makeModelDataId + " = "
                        + values.get(i).getAsInteger(makeModelDataId)
                        + ";";
                Cursor temp = db.rawQuery(sql, null);
                try {
                    if (temp != null) {
                        if (temp.getCount() == 0) {
                            // A missing id is inserted, and an id already present is updated in
                            // place, so running the same list twice leaves one row per id.
                            db.insertOrThrow(table, null, values.get(i));
                        } else {
                            db.update(table, values.get(i), makeModelDataId + " = "
                                    + values.get(i).getAsInteger(makeModelDataId), null);
                        }
                    }
                } catch (Exception e) {
                    // a row that fails is skipped, the others go on
                } finally {
                    if (temp != null)
                        temp.close();
                }
            }
            // Rows that threw inside the loop were skipped, so this commits every row that did
            // succeed; the result is 1 then, and 0 only when the outer block fails and rolls
            // everything back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), "insertQuery", null, "Error");
            return 0;
        } finally {
            db.endTransaction();
        }
        return 1;
    }


    /**
     * All or nothing: the first insert that throws skips setTransactionSuccessful, so
     * endTransaction rolls back every row from this call, and the error is only logged.
     */
    public static void insertAll(String table, List<ContentValues> values) {
        try {
            db.beginTransaction();
            for (ContentValues contentValues : values) {
                db.insertOrThrow(table, null, contentValues);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), "insertQuery", null, "Error");
        } finally {
            db.endTransaction();
        }
    }

    public static boolean insertInTransaction(String table, List<ContentValues> values) {
        boolean isSuccess = false;
        // Returns false without writing when the shared connection is missing or closed.
        if (db == null || !db.isOpen()) {
            return false;
        }
        try {
            db.beginTransaction();
            isSuccess = true;
            for (ContentValues contentValues : values) {
                // On a -1 result the loop stops, but setTransactionSuccessful still runs, so rows
                // inserted before it stay while the result is false; a thrown error rolls back all
                // of them.
                if (db.insertOrThrow(table, null, contentValues) == -1) {
                    isSuccess = false;
                    break;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            isSuccess = false;
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), "insertQuery", null, "Error");
            Log.e("Error Inserting Query", "" + ExceptionFormatter.format(e));
        } finally {
            db.endTransaction();
        }
        return isSuccess;
    }


    public static boolean insertIfMissing(String table, List<ContentValues> values) {
        boolean isSuccess = false;
        if (db == null || !db.isOpen()) {
            return false;
        }
        try {
            db.beginTransaction();
            isSuccess = true;
            for (int i = 0; i < values.size(); i++) {
                // The pair of cascaded field map id and cascaded value id is looked up in the
                // cascading map table, with both values joined into the SQL text as they are.
                String queryofDropdown = "SELECT * " +
                        "FROM " + DatabaseSchema.cascadingFieldValueMapTable
                        + " WHERE " + DatabaseSchema.cascadingFieldValueMapCascadedFieldMapId + " = " + values.get(i).get(DatabaseSchema.cascadingFieldValueMapCascadedFieldMapId) + " AND "
                        + DatabaseSchema.cascadingFieldValueMapCascadedValueId + " = " + values.get(i).get(DatabaseSchema.cascadingFieldValueMapCascadedValueId) + ";";
                Cursor cur = db.rawQuery(queryofDropdown, null);
                int count = cur.getCount();
                cur.close();
                // Only absent pairs are inserted; when table is the cascading map table, a pair
                // repeated later in the same list is found by this query because the transaction
                // sees its own inserts, so it is inserted once.
                if (count == 0) {
                    if (db.insertOrThrow(table, null, values.get(i)) == -1) {
                        isSuccess = false;
                        break;
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            isSuccess = false;
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), "insertQuery", null, "Error");
            Log.e("Error Inserting Query", "" + ExceptionFormatter.format(e));
        } finally {
            db.endTransaction();
        }
        return isSuccess;
    }


    /**
     * Does nothing when no callback was set.
     */
    private static void notifyCallback() {
        if (DatabaseHelper.cb != null)
            DatabaseHelper.cb.execute();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // All statements share one try, so the first one that fails stops the rest, and the
            // error is only logged, leaving later tables uncreated.
            for (int i = 0; i < tableCreateSql.size(); i++) {
                db.execSQL(tableCreateSql.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("DBCREATE", e.toString());
        }
        // Fills tableNames so a later onDowngrade knows which tables to drop.
        extractTableNames();
    }

    /**
     * Returns the isRenewalTransaction column of the first row, or an empty string when there is
     * no connection or no row; the query must select that column, since getColumnIndex gives -1
     * otherwise.
     */
    public static String getStringResult(String query) {
        String returnString = "";
        Cursor cursor;
        if (db != null) {
            cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                returnString = cursor.getString(cursor.getColumnIndex("isRenewalTransaction"));
            }
        }
        return returnString;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /*
          extract table names
         */
        extractTableNames();

        // Every ALTER and CREATE has its own try, so one that fails because its column or table
        // already exists does not stop the others; inside a block with several statements, a
        // failure skips the rest of that block.
        if (newVersion > oldVersion) {

            try {
                String SECTION_LAST_UPDATED_ON_REF = "ALTER TABLE " + responseMasterTable + " ADD " + sectionLastUpdatedOnRef + " LONG;";
                db.execSQL(SECTION_LAST_UPDATED_ON_REF);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // alter table responses master for webRefId
            try {
                String WEB_REF_ID = "ALTER TABLE " + responseMasterTable + " ADD " + responseMasterWebRefId + " TEXT;";
                db.execSQL(WEB_REF_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String SECTION_LAST_UPDATED_ON_ALIAS = "ALTER TABLE " + fieldImageNameMapTable + " ADD " + sectionLastUpdatedOnAlias + " LONG;";
                db.execSQL(SECTION_LAST_UPDATED_ON_ALIAS);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // If this first ALTER fails, the caseMasterInvCode ALTER below it in the same
                // block is skipped too.
                String IS_ACTIVE = "ALTER TABLE " + investigatorAttribute + " ADD " + investigatorIsActive + " int;";
                db.execSQL(IS_ACTIVE);

                String INV_CODE = "ALTER TABLE " + caseMasterTable + " ADD " + caseMasterInvCode + " TEXT;";
                db.execSQL(INV_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // caseType is in the created table, so remoteFilePath is added on its own.
            try {
                String CASE_TYPE = "ALTER TABLE " + caseMasterTable + " ADD " + caseMasterCaseType + " TEXT;";
                db.execSQL(CASE_TYPE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String REMOTE_FILE_PATH = "ALTER TABLE " + fieldImageNameMapTable + " ADD " + fieldImageRemoteFilePath + " TEXT;";
                db.execSQL(REMOTE_FILE_PATH);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String CASE_CATEGORY = "ALTER TABLE " + sectionMasterTable + " ADD " + fieldIsHidden + " boolean;";
                db.execSQL(CASE_CATEGORY);
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                String DATA_CAPTURE_BY = "ALTER TABLE " + fieldDataMasterTable + " ADD " + isActive + " TEXT;";
                db.execSQL(DATA_CAPTURE_BY);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String NUMBER_BY = "ALTER TABLE " + fieldMasterTable + " ADD " + fieldMasterIsParentDependent + " TEXT;";
                db.execSQL(NUMBER_BY);
                String IMAGE_COLLECTION = "ALTER TABLE " + fieldMasterTable + " ADD " + fieldMasterModelPropertyName + " TEXT;";
                db.execSQL(IMAGE_COLLECTION);
                String APPEND_IMAGE = "ALTER TABLE " + fieldMasterTable + " ADD " + fieldMasterIsHidden + " TEXT;";
                db.execSQL(APPEND_IMAGE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String CASE_CATEGORY = "ALTER TABLE " + caseMasterTable + " ADD " + caseMasterIsFtpCloud + " TEXT;";
                db.execSQL(CASE_CATEGORY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String CASE_CATEGORY = "ALTER TABLE " + caseMasterTable + " ADD " + caseMasterIsRenewalTransaction + " TEXT;";
                db.execSQL(CASE_CATEGORY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The make model and vehicle category tables are created here for installs that
                // started before they existed; a table that is already there makes the statement
                // fail on its own.
                db.execSQL(makeModelDataTableSql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                db.execSQL(vehicleCategoryTableSql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The steps from here run in order after the column changes above, so the columns they
        // write already exist: an upgrade from 2 to 11 logs out, fills the investigator code,
        // resets statuses, sets case type, resets, then resets once more.
        if (oldVersion < 3) {
            logout();
            addInvCodeValueForCaseMaster(db);
        }
        if (oldVersion < 4) {
            // Repeated resets change nothing further, since the status they write, 2, is not one
            // of the statuses they select.
            resetStatusCaseMasterOnUpgrade(db);
        }
        if (oldVersion < 5) {
            addCaseTypeInCaseMaster(db);
            resetStatusCaseMasterOnUpgrade(db);
        }

        // Every upgrade, whatever the old version, ends with a status reset.
        if (newVersion > oldVersion) {
            resetStatusCaseMasterOnUpgrade(db);
        }
    }

    private void logout() {
        try {
            // Turns off the stored logged-in flag; failures are logged and the upgrade continues.
            EvidensApplication.prefs.put(EvidensApplication.getContext().getString(R.string.isLoggedIn), false, 2);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), DatabaseHelper.class.getSimpleName() + ": " + "onClick-Logout", null, "Error");
        }
    }

    private void resetStatusCaseMasterOnUpgrade(SQLiteDatabase db) {
        Cursor temp = null;
        try {
            // Only rows with one of these listed statuses are changed, and each of them is set to
            // status 2.
            String checkPoints = caseMasterStatus + " IN (3,0,30,310,311,320,321,331,330,340,350,341,351,360,3200)";
            String sq = "SELECT * FROM " + caseMasterTable + " WHERE " + checkPoints + " ;";
            List<ContentValues> resultList = new ArrayList<>();
            temp = db.rawQuery(sq, null);
            if (temp != null && temp.moveToFirst()) {
                while (!temp.isAfterLast()) {
                    ContentValues values = new ContentValues();
                    values.put(caseMasterStatus, 2);
                    // The tab reference number is kept to target the same row in the update loop,
                    // after the cursor has been fully read.
                    values.put(caseMasterTabReferenceNo, temp.getString(temp.getColumnIndexOrThrow(caseMasterTabReferenceNo)));
                    resultList.add(values);
                    temp.moveToNext();
                }
            }
            for (ContentValues values : resultList) {
                String whereClause = caseMasterTabReferenceNo + " = ?";
                int updated = db.update(caseMasterTable, values, whereClause, new String[]{values.getAsString(caseMasterTabReferenceNo)});
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), this.getClass().getSimpleName() + ": " + "resetStatusCaseMasterOnUpgrade", null, "Error");
        } finally {
            if (temp != null) temp.close();
        }
    }

    /**
     * Method to insert rows
     */
    public static Long insertRow(String table, ContentValues values) throws Exception {

        // Returns 0 when no connection could be opened, and throws when SQLite reports a failed
        // insert with -1.
        DbSetup.ensureSetup(EvidensApplication.getContext());

        Long insertReturnValue = 0L;

        if (db != null) {
            insertReturnValue = db.insert(table, null, values);
        }

        if (insertReturnValue == -1L) {
            throw new AppException("Query has some error in it..");
        }
        return insertReturnValue;
    }


    /**
     * Method to update rows
     */
    public static Integer updateRows(String table, String whereCondition, ContentValues values) throws Exception {

        DbSetup.ensureSetup(EvidensApplication.getContext());

        // Stays null only when there is no connection, since update returns a row count otherwise;
        // the where condition is raw SQL with no bound arguments.
        Integer updateReturnValue = null;

        if (db != null) {
            updateReturnValue = db.update(table, values, whereCondition, null);
        }
        if (updateReturnValue == null) {
            throw new AppException("Query has some error in it..");
        }
        return updateReturnValue;
    }

    /**
     * Method to delete rows
     */
    public static Integer deleteRows(String table, String whereCondition) throws Exception {
        DbSetup.ensureSetup(EvidensApplication.getContext());

        // As in updateRows, null here means no connection; a null where condition lets SQLite
        // delete every row of the table.
        Integer deleteReturnValue = null;

        if (db != null) {
            deleteReturnValue = db.delete(table, whereCondition, null);
        }

        if (deleteReturnValue == null) {
            throw new AppException("Query has some error in it..");
        }
        return deleteReturnValue;
    }

    public static Cursor rawQuery(String sql) throws Exception {

        DbSetup.ensureSetup(EvidensApplication.getContext());

        Cursor cursor = null;

        // The caller owns the returned cursor and must close it.
        if (db != null) {
            cursor = db.rawQuery(sql, null);
        }

        if (cursor == null) {
            throw new AppException("Query has some error in it..");
        }
        return cursor;
    }

    public static boolean deleteById(String tableName, String colName) {

        // Each listed id runs as its own delete with the id bound to the placeholder, and the
        // counts are summed, so the result is true when any row was removed.
        final String[] idsArray = {
                "21163", "21164", "21165", "21166", "21167",
                "21168", "21169", "21170", "21171", "21172",
                "21173", "21174", "21175", "21176", "21177",
                "21178", "21179", "21180", "21181", "21182", "21182",
                "21183", "21184", "21185", "21186", "21187",
                "21188", "21189", "21190",
                "21191", "21192", "21193", "21194", "21195", "21196",
                "21197", "21198", "21199", "21200", "21201", "21202",
                "21203", "21204", "21205", "21206", "21207", "21208",
                "21209", "21210", "21211", "21212", "21213", "21214",
                "21215", "21216", "21217", "21218", "21219", "21220",
                "21221", "21222", "21223", "21224", "21225", "21226",
                "21227", "21228", "21229", "21230", "21231", "21232",
                "21233", "21234", "21235", "21236", "21237", "21238",
                "21239",
        };
        int affected = 0;
        for (String id : idsArray) {
            affected += db.delete(tableName,
                    colName + " = ?", new String[]{id});
        }

        return (affected > 0);
    }

    /**
     * Method to delete the rows whose column holds the fixed id
     */
    public static boolean deleteRecordsWithIds(String tableName, String colName) {

        // A single id matches the single placeholder in the where clause below.
        final String[] idsArray = {
                "21163",
        };
        int affected = db.delete(tableName,
                colName + " = ?", idsArray);

        return (affected > 0);
    }

    public static SQLiteDatabase openDatabase(Context ctx) {
        DatabaseHelper helper;
        // Creates the helper only once; later calls reuse it and only reopen the connection if
        // needed.
        if (DatabaseHelper.instance == null) {
            helper = new DatabaseHelper(ctx);
            DatabaseHelper.instance = helper;
        }
        DatabaseHelper.openWritableDatabase();
        return DatabaseHelper.db;
    }

    /**
     * Opens the app database, creating the helper's instance when no start has done so yet, before
     * a statement runs on it.
     */
    private static class DbSetup {
        /**
         * recordExists, columnExists, alterTable, insertRow, updateRows, deleteRows and rawQuery
         * call this before running, so they work even if initialize has not run.
         */
        static void ensureSetup(Context context) {
            openDatabase(context);
        }
    }

    /**
     * Implemented by the caller of initialize; notifyCallback runs execute.
     */
    public interface Callback2 {
        public void execute();
    }

    public void ensureSchemaVersion() {

        // Reads the version stored in the file on the shared connection, so db must already be
        // open, as after finishSetup replaces the file.
        int dbVersion = db.getVersion();

        // Mirrors the helper's own open logic: 0 means a new file and runs onCreate, a higher
        // stored version runs onDowngrade, a lower one onUpgrade, and all of it commits in one
        // transaction with the new version.
        if (dbVersion != databaseVersion) {
            db.beginTransaction();

            try {
                if (dbVersion == 0) {
                    onCreate(db);
                } else {
                    if (dbVersion > databaseVersion) {
                        onDowngrade(db, dbVersion, databaseVersion);
                    } else {
                        onUpgrade(db, dbVersion, databaseVersion);
                    }
                }

                // onCreate, onUpgrade and onDowngrade catch their own errors, so the version is
                // normally written even when some statements failed.
                db.setVersion(databaseVersion);

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        // Runs even when the version already matches, so the open-time setting below still
        // applies.
        onOpen(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Rebuilds tableNames from the create statements so the drops below cover every table
        // onCreate will make again.
        extractTableNames();

        try {
            for (int i = 0; i < tableNames.size(); i++) {
                // Dropping every table loses all stored data before onCreate recreates the current
                // schema.
                db.execSQL("drop table if exists " + tableNames.get(i));
            }
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // On API 27 and later the connection leaves write-ahead logging, so writes go to the
            // main database file rather than a separate log beside it.
            db.disableWriteAheadLogging();
        }
    }
}
