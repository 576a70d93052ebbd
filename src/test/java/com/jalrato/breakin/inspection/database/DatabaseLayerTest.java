package com.jalrato.breakin.inspection.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.drawing.SyncResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    public void firstStartCreatesEveryTableWithTheUpgradeColumns() {
        SQLiteDatabase db = DatabaseHelper.openDatabase(EvidensApplication.getContext());
        List<String> tables = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        while (c.moveToNext()) tables.add(c.getString(0));
        c.close();
        for (String sql : DatabaseSchema.createTableStatements) {
            String name = sql.substring(sql.toLowerCase().indexOf("table") + 6, sql.indexOf("(")).trim();
            assertTrue(name, tables.contains(name));
        }
        assertEquals(25, DatabaseSchema.createTableStatements.length);
        String[][] added = {{DatabaseSchema.responseMasterTable, DatabaseSchema.sectionLastUpdatedOnRef},
                {DatabaseSchema.fieldImageNameMapTable, DatabaseSchema.sectionLastUpdatedOnAlias},
                {DatabaseSchema.fieldImageNameMapTable, DatabaseSchema.fieldImageRemoteFilePath},
                {DatabaseSchema.sectionMasterTable, DatabaseSchema.fieldIsHidden},
                {DatabaseSchema.fieldDataMasterTable, DatabaseSchema.isActive},
                {DatabaseSchema.fieldMasterTable, DatabaseSchema.fieldMasterIsHidden},
                {DatabaseSchema.caseMasterTable, DatabaseSchema.caseMasterIsRenewalTransaction}};
        for (String[] column : added) assertTrue(column[1], DatabaseHelper.columnExists(column[0], column[1]));
    }

    @Test
    public void caseCreatedAsHomeFragmentDoesIsListedByStatus() {
        ContentValues survey = new ContentValues();
        survey.put(DatabaseSchema.SURVEY_MASTER_COL_0, 7001);
        survey.put(DatabaseSchema.SURVEY_MASTER_COL_1, "Break-In");
        dao.saveAllRecords(DatabaseSchema.SURVEY_MASTER_TABLE, Collections.singletonList(survey));
        ContentValues selected = new ContentValues();
        selected.put(DatabaseSchema.surveyTableId, 7001);
        selected.put(DatabaseSchema.surveyIsSelected, true);
        assertEquals(1, dao.updateSurvey2(selected));
        ContentValues investigator = new ContentValues();
        investigator.put(DatabaseSchema.investigatorCode, "INV7");
        investigator.put(DatabaseSchema.investigatorName, "Asha");
        investigator.put(DatabaseSchema.investigatorIsActive, 1);
        assertTrue(dao.addInvestigator(investigator));

        ContentValues cv = new ContentValues();
        cv.put(DatabaseSchema.caseMasterTabReferenceNo, "INV7202401020304050007");
        cv.put(DatabaseSchema.caseMasterStatus, 1);
        cv.put(DatabaseSchema.caseMasterTatStatus, 0);
        cv.put(DatabaseSchema.caseMasterIsRejected, 0);
        cv.put(DatabaseSchema.caseMasterSurveyId, dao.getSurveyId());
        cv.put(DatabaseSchema.caseMasterSecLastUpdatedOn, 1700000000000L);
        cv.put(DatabaseSchema.caseMasterInvCode, dao.getInvestigatorName());
        cv.put(DatabaseSchema.caseMasterCaseType, "Simple");
        assertTrue(dao.insertAllRecords(Collections.singletonList(cv)) != -1);

        CaseItem found = null;
        for (CaseItem item : dao.getCasesByStatus("1", 0))
            if (item.getCaseId().equals("INV7202401020304050007")) found = item;
        assertEquals(1, found.getStatus());
        assertEquals("Simple", found.getType());
        assertEquals("7001", found.getSurveyCode());
    }

    @Test
    public void responseSavedAsFieldSectionDoesIsReadBackByField() {
        ContentValues cv = new ContentValues();
        cv.put(DatabaseSchema.responseMasterFormId, 7001);
        cv.put(DatabaseSchema.responseMasterProposerId, "CASE-42");
        cv.put(DatabaseSchema.responseMasterFieldId, 162718);
        cv.put(DatabaseSchema.responseMasterResponse, "Ravi Kumar");
        assertTrue(dao.updateRecordsByMode(DatabaseSchema.responseMasterTable, Arrays.asList(cv), 0));
        cv.put(DatabaseSchema.responseMasterResponse, "Ravi K");
        assertTrue(dao.updateRecordsByMode(DatabaseSchema.responseMasterTable, Arrays.asList(cv), 0));

        List<FormField> responses = dao.getResponseByFieldId(162718, "CASE-42");
        assertEquals(1, responses.size());
        assertEquals("Ravi K", responses.get(0).getHint());
        assertEquals(162718, responses.get(0).getSortOrder());
    }

    @Test
    public void markerSavedThroughMarkerDaoIsReadBackByImage() {
        MarkerDao markers = MarkerDao.getInstance(EvidensApplication.getContext());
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
        assertEquals("10,20;30,40", read.get(0).getDeviceId());
        assertEquals(1, read.get(0).getRetryCount());
        assertEquals(2, read.get(0).getPageCount());
    }
}
