package com.jalrato.breakin.inspection.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.MediaStores;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.fragments.RejectedCasesTest;
import com.jalrato.breakin.inspection.helper.FileCacheHelper;
import com.jalrato.breakin.inspection.remote.CaseMediaUploader;
import com.microsoft.azure.storage.blob.CloudBlobContainer;

import app.database.DatabaseHelper;
import app.evidence.dto.CaseCreationList;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Upload of a finished case: its data to the replacement SOAP server, its photos and signatures
 * zipped and block-uploaded to Azurite, each zip confirmed to the SOAP server.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadCaseTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private static final String DAY = new SimpleDateFormat("dd_MM_yyyy", Locale.getDefault()).format(new Date()) + "/";

    /** a finished case with a photo and a signature on the device */
    CloudBlobContainer finishedCase(String tab, int status, String webReference) throws Exception {
        // a device with 1 GiB free
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 524288, 262144, 262144);
        RejectedCasesTest.loggedIn();
        ContentValues c = new ContentValues();
        c.put(DatabaseSchema.caseMasterTabReferenceNo, tab);
        c.put(DatabaseSchema.caseMasterSurveyId, 40070);
        c.put(DatabaseSchema.caseMasterWebReferenceNo, webReference);
        c.put(DatabaseSchema.caseMasterStatus, status);
        c.put(DatabaseSchema.caseMasterIsRejected, 0);
        c.put(DatabaseSchema.caseMasterCaseType, "BreakIn");
        DatabaseHelper.insertRow(DatabaseSchema.caseMasterTable, c);
        ContentValues r = new ContentValues();
        r.put(DatabaseSchema.responseMasterFormId, 40070);
        r.put(DatabaseSchema.responseMasterProposerId, tab);
        r.put(DatabaseSchema.responseMasterFieldId, 162734);
        r.put(DatabaseSchema.responseMasterResponse, "KA01AB1234");
        r.put(DatabaseSchema.responseMasterListId, 0);
        DatabaseHelper.insertRow(DatabaseSchema.responseMasterTable, r);
        String folder = FileCacheHelper.getCacheDirPath() + app.getString(R.string.appfolder);
        photo(new File(folder + tab + "/Images/front.jpg"));
        photo(new File(folder + "Signatures/" + tab + "/sign.jpg"));
        CloudBlobContainer media = MediaStores.container(app, R.string.containerReference);
        for (com.microsoft.azure.storage.blob.ListBlobItem b : media.listBlobs(DAY, true))
            ((com.microsoft.azure.storage.blob.CloudBlob) b).delete();
        return media;
    }

    private static void photo(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static String caseColumn(String tab, String column) throws Exception {
        try (Cursor c = DatabaseHelper.rawQuery("SELECT " + column + " FROM " + DatabaseSchema.caseMasterTable
                + " WHERE " + DatabaseSchema.caseMasterTabReferenceNo + " = '" + tab + "'")) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** "blob name: entry names" of each zip uploaded today */
    private static List<String> uploaded(CloudBlobContainer media) throws Exception {
        List<String> found = new ArrayList<>();
        for (com.microsoft.azure.storage.blob.ListBlobItem item : media.listBlobs(DAY, true)) {
            com.microsoft.azure.storage.blob.CloudBlob blob = (com.microsoft.azure.storage.blob.CloudBlob) item;
            StringBuilder entries = new StringBuilder(blob.getName() + ":");
            try (ZipInputStream zip = new ZipInputStream(blob.openInputStream())) {
                for (java.util.zip.ZipEntry e; (e = zip.getNextEntry()) != null; ) entries.append(" ").append(e.getName());
            }
            found.add(entries.toString());
        }
        return found;
    }

    @Test
    public void uploadsAFinishedCaseWithItsMedia() throws Exception {
        String tab = "INV1001202405060001";
        CloudBlobContainer media = finishedCase(tab, 3, null);
        // as the case list starts it
        if (EvidensApplication.executor.isShutdown()) EvidensApplication.executor = Executors.newFixedThreadPool(1);
        new UploadScheduler().schedule(null, app, tab);
        assertTrue("upload did not finish", EvidensApplication.executor.awaitTermination(120, TimeUnit.SECONDS));
        assertEquals("381", caseColumn(tab, DatabaseSchema.caseMasterStatus));
        String web = caseColumn(tab, DatabaseSchema.caseMasterWebReferenceNo);
        assertEquals("[" + DAY + web + "/Signatures.zip: sign.jpg, " + DAY + web + "/images.zip: front.jpg]", uploaded(media).toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("4", caseColumn(tab, DatabaseSchema.caseMasterStatus));
        // recorded under the user who logged in: the server lists it among INSPECTOR1's submitted cases
        app.evidence.dto.RetailServiceClient client = new app.evidence.dto.RetailServiceClient(app);
        client.setServiceUrl(app.getString(R.string.serviceurl));
        assertTrue(client.sendSubmittedCases("", 40070, 0, "INSPECTOR1").stream().anyMatch(r -> tab.equals(r.getCode())));
    }

    @Test
    public void resumesFromTheStoredStatus() throws Exception {
        // status 351: data, photos and videos are already up; only the signatures remain
        String tab = "TAB-0102";
        CloudBlobContainer media = finishedCase(tab, 351, "WEB5002");
        ContentValues pdf = new ContentValues();
        pdf.put(DatabaseSchema.pdfAttributeWebReference, "WEB5002");
        pdf.put(DatabaseSchema.pdfAttributeTabReference, tab);
        pdf.put(DatabaseSchema.pdfAttributeIdentificationId, 5002);
        pdf.put(DatabaseSchema.pdfAttributeSurveyId, 40070);
        DatabaseHelper.insertRow(DatabaseSchema.pdfAttributeTable, pdf);
        assertTrue(new CaseMediaUploader(app, 40070, tab, "NA", new CaseCreationList()).uploadCase());
        assertEquals("[" + DAY + "WEB5002/Signatures.zip: sign.jpg]", uploaded(media).toString());
        assertEquals("381", caseColumn(tab, DatabaseSchema.caseMasterStatus));
        // and a failed confirmation keeps the case at the signatures step for the next try
        DatabaseHelper.deleteRows(DatabaseSchema.pdfAttributeTable, DatabaseSchema.pdfAttributeWebReference + " = 'WEB5002'");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ContentValues back = new ContentValues();
        back.put(DatabaseSchema.caseMasterStatus, 351);
        DatabaseHelper.updateRows(DatabaseSchema.caseMasterTable, DatabaseSchema.caseMasterTabReferenceNo + " = '" + tab + "'", back);
        assertFalse(new CaseMediaUploader(app, 40070, tab, "NA", new CaseCreationList()).uploadCase());
        assertEquals("360", caseColumn(tab, DatabaseSchema.caseMasterStatus));
    }
}
