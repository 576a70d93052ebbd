/*
 * Drives MediaDownloader directly for one rejected case per storage kind. rejectedCase writes the
 * case row and two field image rows that point at FOLDER. Each test then puts zips built in memory
 * where its storage kind is read from, the blob container or MediaStores' FTP folder. download
 * starts the download and waits for the adapter callback. Both tests check the same result: the
 * unzipped files sit under the app folder in the cache, and the case row is marked as having media
 * and moved to status 6.
 */
package com.jalrato.breakin.inspection.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalrato.breakin.inspection.MediaStores;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.adapter.CaseListAdapter;
import com.jalrato.breakin.inspection.database.DatabaseSchema;

import app.database.DatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Download of a rejected case's media, as a tap on the card starts it: the zips come from Azurite
 * (a "Cloud" case) or from the FTP server (any other), are unzipped into the case's folders and
 * the case is marked as having its media.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaDownloadTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The remote folder that both field rows name and both tests upload into; the blob and file
     * paths below are built from it.
     */
    private static final String FOLDER = "03_05_2024/WEB5001";

    /** a rejected case whose photo and signature fields name their remote folder */
    private void rejectedCase(String tab, String storage) throws Exception {
        ContentValues c = new ContentValues();
        c.put(DatabaseSchema.caseMasterTabReferenceNo, tab);
        c.put(DatabaseSchema.caseMasterSurveyId, 40070);
        c.put(DatabaseSchema.caseMasterWebReferenceNo, "WEB5001");
        // The case starts at status 40 with the rejected flag set; download expects status 6
        // afterwards, so the change must come from the downloader.
        c.put(DatabaseSchema.caseMasterStatus, 40);
        c.put(DatabaseSchema.caseMasterIsRejected, 1);
        // The two tests pass "Cloud" and "FTP" here to choose where the media is fetched from.
        c.put(DatabaseSchema.caseMasterIsFtpCloud, storage);
        DatabaseHelper.insertRow(DatabaseSchema.caseMasterTable, c);
        // One image-map row per field id, each tied to the case by its tab reference and naming
        // FOLDER as its remote path.
        for (int field : new int[]{162739, 162757}) {
            ContentValues m = new ContentValues();
            m.put(DatabaseSchema.fieldImageProposerId, tab);
            m.put(DatabaseSchema.fieldImageFieldId, field);
            m.put(DatabaseSchema.fieldImageRemoteFilePath, FOLDER);
            DatabaseHelper.insertRow(DatabaseSchema.fieldImageNameMapTable, m);
        }
    }

    /**
     * Each entry holds "photo " followed by its own name, so the unzipped files are small but not
     * empty; closing the stream at the end of the try writes the zip's central directory before
     * the bytes are taken.
     */
    private static byte[] zip(String... names) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(("photo " + name).getBytes());
            }
        }
        return bytes.toByteArray();
    }

    /** downloads as CaseListAdapter.downloadMedia does, until the adapter is told */
    private void download(String tab) throws Exception {
        // delegateItem is the call that reports completion to the adapter, and the override turns
        // it into a latch release the test can wait on.
        CountDownLatch told = new CountDownLatch(1);
        CaseListAdapter adapter = new CaseListAdapter(app, new LinkedHashMap<>(), "rejected", null) {
            @Override
            public void delegateItem(String caseId) {
                told.countDown();
            }
        };
        new MediaDownloader().startDownload(app, "BreakIn", tab, tab, "Retail", adapter);
        // await returns false after 60 real seconds, which turns a download that never reports
        // into a test failure.
        assertTrue("download did not finish", told.await(60, TimeUnit.SECONDS));
        // Paths are joined by plain concatenation, so the cache path and appfolder must supply
        // their own separators.
        String local = FileCacheHelper.getCacheDirPath() + app.getString(R.string.appfolder);
        // Expected layout: both images under the case's Images folder, split into MarkedImages and
        // UnMarkedImages, and the signature under Signatures then the case.
        for (String file : new String[]{tab + "/Images/MarkedImages/markedImage_1.jpg",
                tab + "/Images/UnMarkedImages/unmarkedImage_1.jpg", "Signatures/" + tab + "/sign.jpg"})
            assertTrue(file, new File(local + file).isFile());
        try (Cursor c = DatabaseHelper.rawQuery("SELECT " + DatabaseSchema.caseMasterIsMediaDownloaded + ", "
                + DatabaseSchema.caseMasterStatus + " FROM " + DatabaseSchema.caseMasterTable + " WHERE "
                + DatabaseSchema.caseMasterTabReferenceNo + " = '" + tab + "'")) {
            assertTrue(c.moveToFirst());
            // Both columns are compared as one string so that a failure shows the pair; "1 6"
            // means the media flag is set and the status is 6.
            assertEquals("1 6", c.getInt(0) + " " + c.getInt(1));
        }
    }

    @Test
    public void downloadsFromCloudStorage() throws Exception {
        rejectedCase("TAB-0501", "Cloud");
        // The container is the one named by the app's containerReference string, the same one the
        // downloader reads from.
        com.microsoft.azure.storage.blob.CloudBlobContainer media = MediaStores.container(app, R.string.containerReference);
        byte[] images = zip("markedImage_1.jpg", "unmarkedImage_1.jpg"), signatures = zip("sign.jpg");
        // In blob storage the zips are named images.zip and Signatures.zip under FOLDER.
        media.getBlockBlobReference(FOLDER + "/images.zip").uploadFromByteArray(images, 0, images.length);
        media.getBlockBlobReference(FOLDER + "/Signatures.zip").uploadFromByteArray(signatures, 0, signatures.length);
        download("TAB-0501");
    }

    @Test
    public void downloadsFromTheFtpServer() throws Exception {
        rejectedCase("TAB-0502", "FTP");
        File folder = new File(MediaStores.ftpFolder(app), FOLDER);
        folder.mkdirs();
        // On the FTP side the same zips go under the names evidens_images.zip and
        // evidens_Signatures.zip, so each source has its own file names.
        Files.write(new File(folder, "evidens_images.zip").toPath(), zip("markedImage_1.jpg", "unmarkedImage_1.jpg"));
        Files.write(new File(folder, "evidens_Signatures.zip").toPath(), zip("sign.jpg"));
        download("TAB-0502");
    }
}
