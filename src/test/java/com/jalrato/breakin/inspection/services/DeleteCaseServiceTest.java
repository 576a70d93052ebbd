/*
 * Inserts two status-4 cases, each with a photo file and a signature file backdated by its age (10
 * days and 1 day). The test then runs DeleteCaseService's intent handler once, synchronously. Only
 * the 10-day-old case must lose both its row and its photo.
 */
package com.jalrato.breakin.inspection.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.helper.FileCacheHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.FieldDetail;

import java.io.File;

/** On each start the app clears uploaded cases (status 4) whose files are more than 7 days old. */
@RunWith(RobolectricTestRunner.class)
public class DeleteCaseServiceTest {

    /**
     * Creates <cache dir><appfolder><folder>/photo.jpg and sets the same time on the file and on
     * its folder. ageDays is a long, so the product stays long: 10 days gives 864,000,000 ms.
     */
    static File file(Application app, String folder, long ageDays) throws Exception {
        File f = new File(FileCacheHelper.getCacheDirPath() + app.getString(R.string.appfolder) + folder, "photo.jpg");
        f.getParentFile().mkdirs();
        f.createNewFile();
        long time = System.currentTimeMillis() - ageDays * 24 * 3600 * 1000;
        f.setLastModified(time);
        f.getParentFile().setLastModified(time);
        return f;
    }

    /**
     * Looks for the tab reference among the codes of the cases the DAO lists for status 4.
     */
    static boolean stored(String tab) {
        for (FieldDetail c : InspectionDao.getInstance().getCaseMasterDetails(4))
            if (c.getCode().equals(tab)) return true;
        return false;
    }

    @Test
    public void deletesUploadedCasesOlderThanAWeek() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] tabs = {"OLD4001", "NEW4002"};
        File[] photos = new File[2];
        for (int i = 0; i < 2; i++) {
            ContentValues cv = new ContentValues();
            cv.put(DatabaseSchema.caseMasterTabReferenceNo, tabs[i]);
            cv.put(DatabaseSchema.caseMasterStatus, 4);
            InspectionDao.getInstance().insertRecord(DatabaseSchema.caseMasterTable, cv);
            // Index 0 gets files aged 10 days and index 1 files aged 1 day. Photos go under
            // "<tab>/Images" and signatures under the signature folder followed by the tab.
            photos[i] = file(app, tabs[i] + "/Images", i == 0 ? 10 : 1);
            file(app, app.getString(R.string.signaturefolder) + tabs[i], i == 0 ? 10 : 1);
        }
        // handleIntent runs the handler on the test thread, so its deletions are done before the
        // assertions.
        Robolectric.buildIntentService(DeleteCaseService.class, new Intent(app, DeleteCaseService.class)).create().handleIntent();
        assertFalse(stored("OLD4001"));
        assertFalse(photos[0].exists());
        assertTrue(stored("NEW4002"));
        assertTrue(photos[1].exists());
    }
}
