/*
 * Seeds two make/model rows, marks the first full download as done and stores a last-updated date,
 * then runs MakeModelSync against the REST stub. Only rows that rest-data.json changes after that
 * date may be overwritten. Afterwards the stored date must move to today.
 */
package com.jalrato.breakin.inspection.sync;

import static com.jalrato.breakin.inspection.fragments.RejectedCasesTest.port;
import static com.jalrato.breakin.inspection.fragments.RejectedCasesTest.runUntil;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.utils.NetworkMonitor;

import app.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.RestServer;

/** After the first full make/model download, a sync fetches only what changed since the stored date and overwrites those rows. */
@RunWith(RobolectricTestRunner.class)
public class MakeModelSyncTest {

    /**
     * Returns the model name of the row with that id. The result of moveToFirst is not checked, so
     * the row has to exist.
     */
    static String model(int id) throws Exception {
        try (Cursor c = DatabaseHelper.rawQuery("SELECT " + DatabaseSchema.makeModelModelName + " FROM " + DatabaseSchema.makeModelDataTable + " WHERE id = " + id)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void fetchesOnlyChangesSinceTheLastUpdate() throws Exception {
        // Starts the REST stub on the port taken from survey_service_url, the address the sync
        // calls.
        RestServer.start(port(R.string.survey_service_url));
        for (int id = 1; id <= 2; id++) {
            ContentValues row = new ContentValues();
            row.put(DatabaseSchema.makeModelDataId, id);
            row.put(DatabaseSchema.makeModelModelName, "as downloaded in March");
            // Both rows get the same old name, so any row the sync touches stands out.
            DatabaseHelper.insertRow(DatabaseSchema.makeModelDataTable, row);
        }
        // MakeUpdated true sends the sync down the changes-only path instead of a full download.
        // "01-Mar-24" is the date it asks for changes since.
        EvidensApplication.prefs.put("MakeUpdated", true, 2);
        EvidensApplication.prefs.put("lastUpdatedDate", "01-Mar-24", 3);
        List<Boolean> results = new ArrayList<>();
        // The callback's success flag is collected, and runUntil waits until the first one
        // arrives.
        new MakeModelSync((success, message) -> results.add(success)).loadMakeModels();
        runUntil(() -> results.size() > 0);
        assertEquals(Boolean.TRUE, results.get(0));
        // rest-data.json changed only row 2 (I20) after March 2024
        assertEquals("as downloaded in March", model(1));
        assertEquals("I20", model(2));
        // After the sync, the stored date is replaced with NetworkMonitor's current date, so the
        // next sync asks only for later changes.
        assertEquals(NetworkMonitor.getCurrentDate(), EvidensApplication.prefs.getValue("lastUpdatedDate", 3));
    }
}
