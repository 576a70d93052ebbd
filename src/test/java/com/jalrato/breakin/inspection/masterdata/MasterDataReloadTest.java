package com.jalrato.breakin.inspection.masterdata;

import static com.jalrato.breakin.inspection.fragments.RejectedCasesTest.count;
import static com.jalrato.breakin.inspection.fragments.RejectedCasesTest.find;
import static com.jalrato.breakin.inspection.fragments.RejectedCasesTest.port;
import static com.jalrato.breakin.inspection.fragments.RejectedCasesTest.runUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.Screens;
import com.jalrato.breakin.inspection.activity.NavigationDrawer;
import com.jalrato.breakin.inspection.database.DatabaseSchema;

import app.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.RestServer;
import stubserver.SoapServer;

/**
 * Reload master data: "Update Master Data" in the drawer runs the 14 REST syncs of the survey against
 * the replacement REST server, each filling its table, then GetFieldsData over SOAP.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterDataReloadTest {

    @Test
    public void updateFillsTheMasterTables() throws Exception {
        RestServer.start(port(R.string.survey_service_url));
        SoapServer.start(port(R.string.serviceurl));
        ContentValues survey = new ContentValues();
        survey.put(DatabaseSchema.surveyTableId, 40070);
        survey.put(DatabaseSchema.surveyIsSelected, 1);
        DatabaseHelper.insertRow(DatabaseSchema.surveyTable, survey);
        String[] tables = {DatabaseSchema.fieldMasterTable, DatabaseSchema.sectionMasterTable, DatabaseSchema.fieldDataMasterTable,
                DatabaseSchema.sectionSubsectionMapTable, DatabaseSchema.fieldSectionMapTable, DatabaseSchema.tableFieldDependencyTable,
                DatabaseSchema.masterFieldDataAttributeTable, DatabaseSchema.headerFieldSectionMapTable, DatabaseSchema.tableFieldMasterTable,
                DatabaseSchema.tableFieldAttributeTable, DatabaseSchema.fieldValidationTable, DatabaseSchema.cascadingFieldMapTable,
                DatabaseSchema.cascadingFieldValueMapTable, DatabaseSchema.makeModelDataTable};
        Activity drawer = Screens.start(new Intent(RuntimeEnvironment.getApplication(), NavigationDrawer.class));
        ((androidx.drawerlayout.widget.DrawerLayout) drawer.findViewById(R.id.drawer)).openDrawer(drawer.findViewById(R.id.navigation_view));
        find(drawer.getWindow().getDecorView(), "Update Master Data").performClick();
        runUntil(() -> Boolean.TRUE.equals(EvidensApplication.prefs.getValue("AppUpdated", 2)));
        // as many rows in each table as rest-data.json holds for survey 40070
        int[] rows = {23, 4, 22, 1, 16, 2, 1, 5, 1, 4, 1, 4, 7, 2};
        for (int i = 0; i < tables.length; i++)
            assertEquals(tables[i], rows[i], count("SELECT * FROM " + tables[i]));
        assertEquals(1, count("SELECT * FROM " + DatabaseSchema.surveyTable + " WHERE id = 40070 AND " + DatabaseSchema.surveyIsDownloaded + " = 1"));
        assertEquals(Boolean.TRUE, EvidensApplication.prefs.getValue(drawer.getString(R.string.isApprovalFieldRefreshed), 2));
    }
}
