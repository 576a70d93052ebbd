/*
 * Seeds one finished, unsent case owned by the logged-in investigator, switches auto-sync on and
 * starts the AutoSyncCases service. It then polls the notification manager until notification 0
 * carries the title "Sync Completed". The notification text must report one success and no
 * failures.
 */
package com.jalrato.breakin.inspection.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import app.database.DatabaseHelper;

/** With auto-sync on, the service uploads the pending cases once a minute and sums up in its notification. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoSyncCasesTest {

    @Test
    public void uploadsPendingCasesAndReportsTheCount() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String tab = "INV1001202405070001";
        // Status 3 with no web reference. The returned media container is not needed here.
        new UploadCaseTest().finishedCase(tab, 3, null);
        // a case of the investigator logged in on this device
        ContentValues mine = new ContentValues();
        // Stamps the investigator code that the DAO reports for this device onto the case, matched
        // by its tab reference.
        mine.put(DatabaseSchema.caseMasterInvCode, InspectionDao.getInstance().getInvestigatorName());
        DatabaseHelper.updateRows(DatabaseSchema.caseMasterTable, DatabaseSchema.caseMasterTabReferenceNo + " = '" + tab + "'", mine);
        EvidensApplication.prefs.put("isAutoSyncEnabled", true, 2);
        // Runs onCreate, then onStartCommand with flags 0 and start id 1.
        ServiceController<AutoSyncCases> sync = Robolectric.buildService(AutoSyncCases.class).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        // Polls every 100 ms for up to 1200 rounds (120 s). Intermediate notifications with other
        // titles keep the loop going, so the assertion below sees whatever was last shown.
        for (int i = 0; i < 1200 && (shown == null || !"Sync Completed".equals(shown.extras.getString(Notification.EXTRA_TITLE))); i++) {
            Thread.sleep(100);
            shown = shadowOf(notifications).getNotification(0);
        }
        // Destroyed before the check so the service's repeating work stops with the test.
        sync.destroy();
        assertEquals("Successful 1, Failed 0", shown.extras.getString(Notification.EXTRA_TEXT));
    }
}
