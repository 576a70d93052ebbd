/*
 * Exercises the database as the running app leaves it, mostly through InspectionDao and MarkerDao
 * rather than raw SQL. One test checks the shipped database file against DatabaseSchema's create
 * statements and added columns, and another checks the menu's backup copy. The rest insert rows
 * the way the screens do and read them back by status, by field and by image path. Tests that need
 * an inspector log in first through RejectedCasesTest.loggedIn.
 */
package com.jalrato.breakin.inspection.database;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.drawing.SyncResult;
import com.jalrato.breakin.inspection.fragments.RejectedCasesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.database.DatabaseHelper;
import app.model.CaseItem;
import app.model.FormField;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The database as the app sets it up and uses it: Robolectric starts EvidensApplication, whose
 * onCreate creates the database; rows go in and come out through InspectionDao and MarkerDao.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseLayerTest {
    private final InspectionDao dao = InspectionDao.getInstance();

    @Test
    public void firstStartCopiesTheShippedDatabaseWithEveryTableAndTheSurvey() {
        SQLiteDatabase db = DatabaseHelper.openDatabase(EvidensApplication.getContext());
        List<String> tables = new ArrayList<>();
        // sqlite_master can also list tables that are not in the schema, such as Android's
        // android_metadata, so only inclusion is checked and not an exact match.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        while (c.moveToNext()) tables.add(c.getString(0));
        c.close();
        for (String sql : DatabaseSchema.createTableStatements) {
            // The name is the text between the first "table" and the first parenthesis. For CREATE
            // TABLE t1 (id INTEGER), "table" starts at 7, plus 6 gives 13, "(" is at 16, so the
            // substring "t1 " trims to t1.
            String name = sql.substring(sql.toLowerCase().indexOf("table") + 6, sql.indexOf("(")).trim();
            assertTrue(name, tables.contains(name));
        }
        // Pins the schema at 25 tables, so adding or removing a create statement fails here until
        // this number changes with it.
        assertEquals(25, DatabaseSchema.createTableStatements.length);
        // Pairs of table and column that must exist in the opened database; each column name
        // doubles as the failure message.
        String[][] added = {{DatabaseSchema.responseMasterTable, DatabaseSchema.sectionLastUpdatedOnRef},
                {DatabaseSchema.fieldImageNameMapTable, DatabaseSchema.sectionLastUpdatedOnAlias},
                {DatabaseSchema.fieldImageNameMapTable, DatabaseSchema.fieldImageRemoteFilePath},
                {DatabaseSchema.sectionMasterTable, DatabaseSchema.fieldIsHidden},
                {DatabaseSchema.fieldDataMasterTable, DatabaseSchema.isActive},
                {DatabaseSchema.fieldMasterTable, DatabaseSchema.fieldMasterIsHidden},
                {DatabaseSchema.caseMasterTable, DatabaseSchema.caseMasterIsRenewalTransaction}};
        for (String[] column : added) assertTrue(column[1], DatabaseHelper.columnExists(column[0], column[1]));
        // the survey that the back office serves, chosen
        assertEquals(40070, dao.getSurveyId());
        assertEquals("Break-In Inspection", dao.getSurveyOnSurveyId(40070).get(0).getValue());
    }

    @Test
    public void backupDatabaseInTheMenuCopiesTheFile() throws Exception {
        // Logging in first gives a drawer whose options menu holds the backup entry.
        Activity drawer = RejectedCasesTest.loggedIn();
        // as on a device, the data directory (ANDROID_DATA, set by the pom) holds the app's own as data/<package>
        File own = new File(Environment.getDataDirectory(), "data/" + drawer.getPackageName());
        // deleteIfExists clears a link left by an earlier run, because createSymbolicLink fails
        // when the path already exists; a link rather than a copy lets the backup read the live
        // database.
        own.getParentFile().mkdirs();
        Files.deleteIfExists(own.toPath());
        Files.createSymbolicLink(own.toPath(), new File(drawer.getApplicationInfo().dataDir).toPath());
        // clickMenuItem runs the activity's options-item handling for this id, as a tap on the
        // menu entry would.
        shadowOf(drawer).clickMenuItem(R.id.backup_database);
        File copy = new File(drawer.getCacheDir(), drawer.getString(R.string.dbbackuppath) + "/" + drawer.getString(R.string.dbname));
        // Equal file lengths are taken as a full copy; the contents are not compared.
        assertEquals(drawer.getDatabasePath(drawer.getString(R.string.dbname)).length(), copy.length());
    }

    @Test
    public void caseCreatedAsHomeFragmentDoesIsListedByStatus() throws Exception {
        // Login supplies the investigator name and survey id that the case row is filled with.
        RejectedCasesTest.loggedIn();

        ContentValues cv = new ContentValues();
        cv.put(DatabaseSchema.caseMasterTabReferenceNo, "INV7202401020304050007");
        // Status 1 is the value the status query below asks for, passed there as the string "1".
        cv.put(DatabaseSchema.caseMasterStatus, 1);
        cv.put(DatabaseSchema.caseMasterTatStatus, 0);
        cv.put(DatabaseSchema.caseMasterIsRejected, 0);
        cv.put(DatabaseSchema.caseMasterSurveyId, dao.getSurveyId());
        cv.put(DatabaseSchema.caseMasterSecLastUpdatedOn, 1700000000000L);
        cv.put(DatabaseSchema.caseMasterInvCode, dao.getInvestigatorName());
        cv.put(DatabaseSchema.caseMasterCaseType, "Simple");
        // A return of -1 counts as a failed insert.
        assertTrue(dao.insertAllRecords(Collections.singletonList(cv)) != -1);

        CaseItem found = null;
        // Other cases with status 1 are passed over by matching on the tab reference number.
        for (CaseItem item : dao.getCasesByStatus("1", 0))
            if (item.getCaseId().equals("INV7202401020304050007")) found = item;
        assertEquals(1, found.getStatus());
        assertEquals("Simple", found.getType());
        // The survey code comes back as the survey id in text form.
        assertEquals("40070", found.getSurveyCode());
    }

    @Test
    public void responseSavedAsFieldSectionDoesIsReadBackByField() {
        ContentValues cv = new ContentValues();
        cv.put(DatabaseSchema.responseMasterFormId, 7001);
        cv.put(DatabaseSchema.responseMasterProposerId, "CASE-42");
        cv.put(DatabaseSchema.responseMasterFieldId, 162718);
        cv.put(DatabaseSchema.responseMasterResponse, "Ravi Kumar");
        // Both writes use mode 0 with the same form, case and field; the single row read below
        // shows the second write replaced the first instead of adding another.
        assertTrue(dao.updateRecordsByMode(DatabaseSchema.responseMasterTable, Arrays.asList(cv), 0));
        cv.put(DatabaseSchema.responseMasterResponse, "Ravi K");
        assertTrue(dao.updateRecordsByMode(DatabaseSchema.responseMasterTable, Arrays.asList(cv), 0));

        List<FormField> responses = dao.getResponseByFieldId(162718, "CASE-42");
        assertEquals(1, responses.size());
        // FormField carries the response text in its hint and the field id in its sort order, so
        // those getters are the ones checked.
        assertEquals("Ravi K", responses.get(0).getHint());
        assertEquals(162718, responses.get(0).getSortOrder());
    }

    @Test
    public void markerSavedThroughMarkerDaoIsReadBackByImage() {
        MarkerDao markers = MarkerDao.getInstance(EvidensApplication.getContext());
        // The DAO must be opened before inserting or querying, and it is closed once the rows have
        // been read.
        markers.openDatabase();
        ContentValues cv = new ContentValues();
        cv.put(MarkerDbHelper.columnImagePath, "/sdcard/evidens/img_1.jpg");
        cv.put(MarkerDbHelper.columnPathPoints, "10,20;30,40");
        cv.put(MarkerDbHelper.columnPathComments, "dent on door");
        cv.put(MarkerDbHelper.columnPathNumber, 1);
        cv.put(MarkerDbHelper.columnDrawingMode, 2);
        markers.insertMarkers(Collections.singletonList(cv));
        List<SyncResult> read = markers.getModelsByKeyValue(MarkerDbHelper.columnImagePath, "/sdcard/evidens/img_1.jpg");
        markers.close();
        assertEquals(1, read.size());
        assertEquals("dent on door", read.get(0).getNote());
        // SyncResult's getters carry the marker columns: the points come back through getDeviceId,
        // the path number through getRetryCount and the drawing mode through getPageCount.
        assertEquals("10,20;30,40", read.get(0).getDeviceId());
        assertEquals(1, read.get(0).getRetryCount());
        assertEquals(2, read.get(0).getPageCount());
    }
}
