package com.jalrato.breakin.inspection.services;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;

import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.fragments.RejectedCasesTest;
import com.jalrato.breakin.inspection.helper.FileCacheHelper;

import app.database.DatabaseHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cleanup that every start runs: an uploaded case (status 4) whose media are older than 7 days
 * leaves the device, with its rows; a newer uploaded case and an old case not yet uploaded stay.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteCaseTest {
    private final String folder = FileCacheHelper.getCacheDirPath() + RuntimeEnvironment.getApplication().getString(R.string.appfolder);

    private File[] storedCase(String tab, int status, int daysOld) throws Exception {
        ContentValues c = new ContentValues();
        c.put(DatabaseSchema.caseMasterTabReferenceNo, tab);
        c.put(DatabaseSchema.caseMasterSurveyId, 40070);
        c.put(DatabaseSchema.caseMasterStatus, status);
        DatabaseHelper.insertRow(DatabaseSchema.caseMasterTable, c);
        ContentValues m = new ContentValues();
        m.put(DatabaseSchema.fieldImageProposerId, tab);
        m.put(DatabaseSchema.fieldImageFieldId, 162739);
        DatabaseHelper.insertRow(DatabaseSchema.fieldImageNameMapTable, m);
        File[] media = {new File(folder + tab + "/Images/front.jpg"), new File(folder + "Signatures/" + tab + "/sign.jpg")};
        long time = System.currentTimeMillis() - daysOld * 86_400_000L;
        for (File f : media) {
            f.getParentFile().mkdirs();
            f.createNewFile();
            f.setLastModified(time);
            f.getParentFile().setLastModified(time);
        }
        return media;
    }

    private static int rows(String table, String column, String tab) throws Exception {
        return RejectedCasesTest.count("SELECT * FROM " + table + " WHERE " + column + " = '" + tab + "'");
    }

    @Test
    public void removesOldUploadedCasesOnly() throws Exception {
        File[] old = storedCase("TAB-0401", 4, 10), recent = storedCase("TAB-0402", 4, 2), pending = storedCase("TAB-0403", 3, 10);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DeleteCaseService.class);
        Robolectric.buildIntentService(DeleteCaseService.class, start).create().get().onHandleIntent(start);
        assertEquals(0, rows(DatabaseSchema.caseMasterTable, DatabaseSchema.caseMasterTabReferenceNo, "TAB-0401"));
        assertEquals(0, rows(DatabaseSchema.fieldImageNameMapTable, DatabaseSchema.fieldImageProposerId, "TAB-0401"));
        assertEquals("false false", old[0].exists() + " " + old[1].exists());
        for (String tab : new String[]{"TAB-0402", "TAB-0403"}) {
            assertEquals(1, rows(DatabaseSchema.caseMasterTable, DatabaseSchema.caseMasterTabReferenceNo, tab));
            assertEquals(1, rows(DatabaseSchema.fieldImageNameMapTable, DatabaseSchema.fieldImageProposerId, tab));
        }
        assertEquals("true true true true", recent[0].exists() + " " + recent[1].exists() + " " + pending[0].exists() + " " + pending[1].exists());
    }
}
