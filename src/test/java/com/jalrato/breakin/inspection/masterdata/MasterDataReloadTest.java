/*
 * Compares every master table's row count before and after the drawer's master-data update with
 * the rows the stub servers serve. The REST lists for survey 40070 and the make/model list are
 * read from rest-data.json in file order. The SOAP GetFieldsData additions are appended to the
 * lists of the tables they land in. Each table must grow by exactly its list's size. The test also
 * checks that the survey is flagged as downloaded and that the approval-field refresh preference
 * is set.
 */
package com.jalrato.breakin.inspection.masterdata;

import static com.jalrato.breakin.inspection.fragments.RejectedCasesTest.count;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.fragments.RejectedCasesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.SoapServer;

/**
 * Reload master data: "Update Master Data" in the drawer runs the 14 REST syncs of the survey against
 * the replacement REST server, each filling its table, then GetFieldsData over SOAP.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterDataReloadTest {

    @Test
    public void updateFillsTheMasterTables() throws Exception {
        // each REST sync's list in rest-data.json (survey 40070, then make/model) and the table it fills
        String[] tables = {DatabaseSchema.fieldMasterTable, DatabaseSchema.sectionMasterTable, DatabaseSchema.fieldDataMasterTable,
                DatabaseSchema.sectionSubsectionMapTable, DatabaseSchema.fieldSectionMapTable, DatabaseSchema.tableFieldDependencyTable,
                DatabaseSchema.masterFieldDataAttributeTable, DatabaseSchema.headerFieldSectionMapTable, DatabaseSchema.tableFieldMasterTable,
                DatabaseSchema.tableFieldAttributeTable, DatabaseSchema.fieldValidationTable, DatabaseSchema.cascadingFieldMapTable,
                DatabaseSchema.cascadingFieldValueMapTable, DatabaseSchema.makeModelDataTable};
        // The path is relative to the working directory the tests run in.
        JsonObject data = JsonParser.parseReader(new FileReader("stubs/server/rest-data.json")).getAsJsonObject();
        List<JsonArray> served = new ArrayList<>();
        // Gson's JsonObject keeps insertion order, so list i here pairs with tables[i]. Reordering
        // either the JSON or the array breaks the pairing.
        for (Map.Entry<String, JsonElement> list : data.getAsJsonObject("surveys").getAsJsonObject("40070").entrySet())
            served.add(list.getValue().getAsJsonArray());
        // Appended last, at index 13, to line up with makeModelDataTable.
        served.add(data.getAsJsonArray("makeModel"));
        // then the changes that SOAP GetFieldsData hands on (soap-data.json)
        JsonObject changes = JsonParser.parseReader(new FileReader(SoapServer.DATA)).getAsJsonObject().getAsJsonObject("fieldsData").getAsJsonObject("40070");
        // Indexes 2, 11 and 12 are fieldDataMasterTable, cascadingFieldMapTable and
        // cascadingFieldValueMapTable. Their expected growth is the REST rows plus the SOAP rows.
        served.get(2).addAll(changes.getAsJsonArray("objFieldData"));
        served.get(11).addAll(changes.getAsJsonArray("objCascadingFieldData"));
        served.get(12).addAll(changes.getAsJsonArray("objCascadingFieldValue"));
        Activity drawer = RejectedCasesTest.loggedIn();
        // the start leaves rows of its own in some of them
        int[] before = new int[tables.length];
        for (int i = 0; i < tables.length; i++)
            before[i] = count("SELECT * FROM " + tables[i]);
        RejectedCasesTest.updatedMasterData(drawer);
        for (int i = 0; i < tables.length; i++)
            assertEquals(tables[i], served.get(i).size(), count("SELECT * FROM " + tables[i]) - before[i]);
        assertEquals(1, count("SELECT * FROM " + DatabaseSchema.surveyTable + " WHERE id = 40070 AND " + DatabaseSchema.surveyIsDownloaded + " = 1"));
        // Read with the same trailing argument 2 that other tests pass when putting boolean
        // values.
        assertEquals(Boolean.TRUE, EvidensApplication.prefs.getValue(drawer.getString(R.string.isApprovalFieldRefreshed), 2));
    }
}
