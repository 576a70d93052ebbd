/*
 * Drives whole cases through InvestigationActivity, or straight through CaseMediaUploader, and
 * checks three results: what the SOAP stub then lists as the case's answers, which zips sit in the
 * Azurite media container under today's folder, and the case status left in the database. Shared
 * helpers fill fields (signature pad, map screenshot, camera, tyre table), submit from the last
 * page and wait for the background executor to finish. finishedCase seeds a case directly at a
 * chosen status for resume tests and for other test classes, and it first empties today's media
 * folder so only the new uploads get listed.
 */
package com.jalrato.breakin.inspection.services;

import static com.calsator.investigation.InvestigationTest.returnResult;
import static com.calsator.investigation.InvestigationTest.tap;
import static com.example.casecreation.ApprovalCaseTest.choice;
import static com.example.casecreation.ApprovalCaseTest.pick;
import static com.jalrato.breakin.inspection.fragments.RejectedCasesTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsator.investigation.CameraFieldsTest;
import com.calsator.investigation.InvestigationActivity;
import com.calsator.investigation.InvestigationTest;
import com.example.casecreation.ApprovalCaseTest;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.MediaStores;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.Screens;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.fragments.RejectedCasesTest;
import com.jalrato.breakin.inspection.helper.FileCacheHelper;
import com.jalrato.breakin.inspection.remote.CaseMediaUploader;
import com.microsoft.azure.storage.blob.CloudBlobContainer;

import app.database.DatabaseHelper;
import app.evidence.dto.CaseCreationList;
import app.model.SurveyRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Upload of a finished case, submitted online from its last page: its answers to the replacement SOAP
 * server, its photos and signatures zipped and block-uploaded to Azurite, each zip confirmed to the SOAP server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraFieldsTest.JpegCamera.class)
public class UploadCaseTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Today's date as dd_MM_yyyy plus a slash, the prefix under which uploads are listed. It is
     * computed once per class load.
     */
    private static final String DAY = new SimpleDateFormat("dd_MM_yyyy", Locale.getDefault()).format(new Date()) + "/";

    /** the media container, with nothing uploaded today */
    CloudBlobContainer emptyMediaStore() throws Exception {
        // A flat listing (true) returns the blobs themselves, which can be cast to CloudBlob and
        // deleted.
        CloudBlobContainer media = MediaStores.container(app, R.string.containerReference);
        for (com.microsoft.azure.storage.blob.ListBlobItem b : media.listBlobs(DAY, true))
            ((com.microsoft.azure.storage.blob.CloudBlob) b).delete();
        return media;
    }

    /** a finished case with a photo and a signature on the device */
    CloudBlobContainer finishedCase(String tab, int status, String webReference) throws Exception {
        // a device with 1 GiB free
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 524288, 262144, 262144);
        // Logs in first so the database and the session exist before rows are inserted.
        RejectedCasesTest.loggedIn();
        ContentValues c = new ContentValues();
        c.put(DatabaseSchema.caseMasterTabReferenceNo, tab);
        c.put(DatabaseSchema.caseMasterSurveyId, 40070);
        c.put(DatabaseSchema.caseMasterWebReferenceNo, webReference);
        // The caller picks the status; webReference may be null for a case that has never reached
        // the server.
        c.put(DatabaseSchema.caseMasterStatus, status);
        c.put(DatabaseSchema.caseMasterIsRejected, 0);
        c.put(DatabaseSchema.caseMasterCaseType, "BreakIn");
        DatabaseHelper.insertRow(DatabaseSchema.caseMasterTable, c);
        ContentValues r = new ContentValues();
        // One answer, for field 162734, so the case has data to send.
        r.put(DatabaseSchema.responseMasterFormId, 40070);
        r.put(DatabaseSchema.responseMasterProposerId, tab);
        r.put(DatabaseSchema.responseMasterFieldId, 162734);
        r.put(DatabaseSchema.responseMasterResponse, "KA01AB1234");
        r.put(DatabaseSchema.responseMasterListId, 0);
        DatabaseHelper.insertRow(DatabaseSchema.responseMasterTable, r);
        // The photo goes under "<tab>/Images" and the signature under "Signatures/<tab>", both
        // inside the app folder.
        String folder = FileCacheHelper.getCacheDirPath() + app.getString(R.string.appfolder);
        photo(new File(folder + tab + "/Images/front.jpg"));
        photo(new File(folder + "Signatures/" + tab + "/sign.jpg"));
        return emptyMediaStore();
    }

    /**
     * Writes a 64x48 JPEG at quality 90, creating the folders first.
     */
    private static void photo(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Returns the first matching row's column as a string, or null when no case has that tab
     * reference.
     */
    private static String caseColumn(String tab, String column) throws Exception {
        try (Cursor c = DatabaseHelper.rawQuery("SELECT " + column + " FROM " + DatabaseSchema.caseMasterTable
                + " WHERE " + DatabaseSchema.caseMasterTabReferenceNo + " = '" + tab + "'")) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** "blob name: entry names" of each zip uploaded today, entries in name order */
    private static List<String> uploaded(CloudBlobContainer media) throws Exception {
        // Produces one string per blob, e.g. "<DAY>WEB5002/Signatures.zip: sign.jpg". The TreeSet
        // sorts the entry names so the order is fixed.
        List<String> found = new ArrayList<>();
        for (com.microsoft.azure.storage.blob.ListBlobItem item : media.listBlobs(DAY, true)) {
            com.microsoft.azure.storage.blob.CloudBlob blob = (com.microsoft.azure.storage.blob.CloudBlob) item;
            java.util.TreeSet<String> entries = new java.util.TreeSet<>();
            try (ZipInputStream zip = new ZipInputStream(blob.openInputStream())) {
                for (java.util.zip.ZipEntry e; (e = zip.getNextEntry()) != null; ) entries.add(e.getName());
            }
            found.add(blob.getName() + ": " + String.join(" ", entries));
        }
        return found;
    }

    /** Submit on the case's last page, online: the upload that it starts runs to its end; returns the case's tab reference. */
    static String submitted(InvestigationActivity investigation) throws Exception {
        // Read before submitting, while InvestigationTest can still report the open case's tab
        // reference.
        String tab = InvestigationTest.tab();
        int last = investigation.pagerAdapter.getCount() - 1;
        investigation.viewPager.setCurrentItem(last);
        assertEquals("Case Submitted", tap(investigation.pagerAdapter.getFragment(last).getView(), R.id.action_section_submit));
        // awaitTermination returns true only once the executor has been shut down and its tasks
        // are done. Otherwise it gives false after 120 s and the test fails.
        assertTrue("upload did not finish", EvidensApplication.executor.awaitTermination(120, TimeUnit.SECONDS));
        // Lets the main thread run whatever the upload posted back, such as dialogs and status
        // updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return tab;
    }

    /** field id = answers of the case, as the server lists it among INSPECTOR1's submitted cases to the app's own client */
    TreeMap<Integer, List<String>> served(String tab) {
        // Uses the app's own SOAP client against the configured service URL, so this checks what
        // the server stored, not the local tables.
        app.evidence.dto.RetailServiceClient client = new app.evidence.dto.RetailServiceClient(app);
        client.setServiceUrl(app.getString(R.string.serviceurl));
        TreeMap<Integer, List<String>> answers = new TreeMap<>();
        for (SurveyRecord row : client.sendSubmittedCases("", 40070, 0, "INSPECTOR1"))
            if (tab.equals(row.getCode())) answers.computeIfAbsent(row.getSequence(), k -> new ArrayList<>()).add(row.getName());
        return answers;
    }

    /** Draws a stroke on the signature pad that the field opens, then saves it. */
    static void sign(View page) {
        page.findViewById(R.id.Signatureimageview).performClick();
        // Runs the click's posted work so the pad dialog exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog pad = ShadowDialog.getLatestDialog();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            pad.findViewById(R.id.customDrawableView1).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 10 : 120, action == MotionEvent.ACTION_DOWN ? 10 : 60, 0));
        pad.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The map field: the map at the device's location, its screenshot saved, then the marking screen left with Back. */
    static void mapShot(InvestigationActivity investigation, View page) throws Exception {
        page.findViewById(R.id.tagname_map_imgview).performClick();
        Activity map = Screens.next(investigation, 5000);
        // online: no banner; the search field empty, with its hint
        assertEquals(View.GONE, map.findViewById(R.id.offline_msg).getVisibility());
        TextView search = map.findViewById(R.id.searchLocation);
        // The text and hint are joined. With the text empty, only the hint "Search Location"
        // remains.
        assertEquals("Search Location", search.getText() + "" + search.getHint());
        map.findViewById(R.id.take_map_screenshot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        map.findViewById(R.id.map_save).performClick();
        Activity mark = Screens.next(map, 5000);
        // the marking screen takes a second to load the image
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Back on the marking screen, then each result is handed back one level: marking screen to
        // map, then map to the case.
        mark.onBackPressed();
        returnResult(map, mark);
        returnResult(investigation, map);
    }

    /** The photo field: the camera shoots, and the shot is saved to the field. */
    static void shoot(InvestigationActivity investigation, View page) throws Exception {
        page.findViewById(R.id.tagname_camer_imgview).performClick();
        Activity camera = Screens.next(investigation, 5000);
        camera.findViewById(R.id.button_Capture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        camera.findViewById(R.id.button_Save).performClick();
        // the camera's 1600x1300 picture, decoded at half size to keep both sides at least 620
        assertEquals("800x650", CameraFieldsTest.size(shadowOf(camera).getResultIntent().getStringExtra("ImagePath")));
        returnResult(investigation, camera);
    }

    /** The tyre table's cell for the front tyre's tread. */
    static EditText tread(View photos) {
        // The cell in row 1, column 1 of table field 175022.
        return photos.findViewWithTag("TableET_175022_1_1").findViewById(R.id.table_editresponse);
    }

    @Test
    public void uploadsABreakinCaseFilledFromTheHomeTile() throws Exception {
        CameraFieldsTest.device();
        CloudBlobContainer media = emptyMediaStore();
        InvestigationActivity investigation = InvestigationTest.newBreakinCase();
        View vehicle = investigation.pagerAdapter.getFragment(0).getView();
        // Saving before the registration number is entered fails and puts the error below on the
        // registration box.
        assertEquals("Save Failed", tap(vehicle, R.id.action_section_save));
        assertEquals("Please enter Registration number", String.valueOf(InvestigationTest.registration(vehicle)[1].getError()));
        InvestigationTest.register(vehicle);
        pick(vehicle, "Fuel Type", "CNG");
        pick(vehicle, "CNG Kit", "Retrofitted");
        vehicle.findViewById(R.id.pickerimage).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (String option : new String[]{"Yes", "RC Book", "PUC"}) find(vehicle, option).performClick();
        sign(vehicle);
        mapShot(investigation, vehicle);
        assertEquals("Save Successful", tap(vehicle, R.id.action_section_save));
        investigation.viewPager.setCurrentItem(1);
        View photos = investigation.pagerAdapter.getFragment(1).getView();
        shoot(investigation, photos);
        tread(photos).setText("4");
        ApprovalCaseTest.input(photos, "Damage Remarks").setText("Scratch");
        // every cell of the table is checked: without the rear tyre's tread the page isn't saved
        assertNotEquals("Save Successful", tap(photos, R.id.action_section_save));
        ((EditText) photos.findViewWithTag("TableET_175022_2_1").findViewById(R.id.table_editresponse)).setText("5");
        assertEquals("Save Successful", tap(photos, R.id.action_section_save));
        // Captured now so it can be compared after reopening and against the served answer.
        String date = ((EditText) vehicle.findViewById(R.id.datepickeredit)).getText().toString();

        // saved, the case reopens from Draft with its pages and answers
        InvestigationActivity reopened = InvestigationTest.reopenFromDraft(investigation);
        View again = reopened.pagerAdapter.getFragment(0).getView();
        assertEquals("1234", ((EditText) again.findViewById(R.id.registration_no_unique_number)).getText().toString());
        assertEquals("Retrofitted", choice(again, "CNG Kit").getText().toString());
        assertEquals(date, ((EditText) again.findViewById(R.id.datepickeredit)).getText().toString());
        assertTrue(((CompoundButton) find(again, "Yes")).isChecked() && ((CompoundButton) find(again, "PUC")).isChecked());
        assertNotNull(((ImageView) again.findViewById(R.id.Signatureimageview)).getDrawable());
        assertTrue(again.findViewById(R.id.mapcontrol_preview_imgview).isShown());
        assertEquals("4", tread(reopened.pagerAdapter.getFragment(1).getView()).getText().toString());

        // Submitting saves each page again and then uploads.
        String tab = submitted(reopened);
        // 4 is the status for an uploaded case.
        assertEquals("4", caseColumn(tab, DatabaseSchema.caseMasterStatus));
        String web = caseColumn(tab, DatabaseSchema.caseMasterWebReferenceNo);
        // Blobs list in name order, and "S" sorts before "i", so Signatures.zip comes before
        // images.zip. The map screenshot ships inside images.zip as unmarkedImage_Inspection
        // Location.jpg.
        assertEquals("[" + DAY + web + "/Signatures.zip: Owner Signature.jpg, " + DAY + web + "/images.zip: Front View.jpg unmarkedImage_Inspection Location.jpg]", uploaded(media).toString());
        TreeMap<Integer, List<String>> answers = served(tab);
        // registration, fuel CNG and its kit, date, "Yes", RC Book and PUC, signature, map, photo, remarks
        assertEquals("[KA/01/AB/1234]", answers.get(175011).toString());
        // Choice answers are served as option ids, and the date as typed.
        assertEquals("[175103] [175105] [" + date + "] [175121] [175123, 175125]", answers.get(175001) + " " + answers.get(175002) + " " + answers.get(175012) + " " + answers.get(175013) + " " + answers.get(175014));
        assertEquals("[Owner Signature.jpg] [Inspection Location] [Front View.jpg] [Scratch]", answers.get(175015) + " " + answers.get(175016) + " " + answers.get(175003) + " " + answers.get(175004));
        // the tyres' treads, typed into the table's cells: one row each under the table's field, though each page was saved again on submit
        assertEquals(2, RejectedCasesTest.count("SELECT * FROM " + DatabaseSchema.tableResponseMasterTable + " WHERE "
                + DatabaseSchema.tableResponseMasterProposerId + " = '" + tab + "'"));
        assertEquals(1, RejectedCasesTest.count("SELECT * FROM " + DatabaseSchema.tableResponseMasterTable + " WHERE " + DatabaseSchema.tableResponseMasterFieldId
                + " = 175007 AND " + DatabaseSchema.tableResponseMasterResponse + " = '4' AND " + DatabaseSchema.tableResponseMasterProposerId + " = '" + tab + "'"));
    }

    @Test
    public void uploadsAnApprovalCaseReopenedFromDraft() throws Exception {
        CameraFieldsTest.device();
        emptyMediaStore();
        InvestigationActivity investigation = InvestigationTest.reopenFromDraft(ApprovalCaseTest.newCase("Private car", "DTD"));
        View page = investigation.pagerAdapter.getFragment(0).getView();
        // Submit is refused while any page is unsaved.
        assertEquals("Please save every page with all mandatory fields before submitting", tap(page, R.id.action_section_submit));
        InvestigationTest.vehicle(investigation);
        ApprovalCaseTest.input(page, "Odometer").setText("42000");
        assertEquals("Save Successful", tap(page, R.id.action_section_save));
        String tab = submitted(investigation);
        assertEquals("4", caseColumn(tab, DatabaseSchema.caseMasterStatus));
        // the case's header (Private car, DTD) and its vehicle page: make code, odometer
        TreeMap<Integer, List<String>> answers = served(tab);
        // Header choices (vehicle class, type) and the make come back as codes; the odometer comes
        // back as typed.
        assertEquals("[162521] [302801] [12] [42000]", answers.get(174757) + " " + answers.get(174806) + " " + answers.get(162730) + " " + answers.get(174780));
    }

    @Test
    public void resumesFromTheStoredStatus() throws Exception {
        // status 351: data, photos and videos are already up; only the signatures remain
        String tab = "TAB-0102";
        // WEB5002 acts as the case's web reference for both the zip path and the confirmation.
        CloudBlobContainer media = finishedCase(tab, 351, "WEB5002");
        // The pdf attribute row links the web reference to the tab and an identification id. The
        // second half shows that without it the confirmation fails.
        ContentValues pdf = new ContentValues();
        pdf.put(DatabaseSchema.pdfAttributeWebReference, "WEB5002");
        pdf.put(DatabaseSchema.pdfAttributeTabReference, tab);
        pdf.put(DatabaseSchema.pdfAttributeIdentificationId, 5002);
        pdf.put(DatabaseSchema.pdfAttributeSurveyId, 40070);
        DatabaseHelper.insertRow(DatabaseSchema.pdfAttributeTable, pdf);
        assertTrue(new CaseMediaUploader(app, 40070, tab, "NA", new CaseCreationList()).uploadCase());
        // Only the signatures zip is uploaded; front.jpg is skipped because status 351 marks
        // photos as already sent.
        assertEquals("[" + DAY + "WEB5002/Signatures.zip: sign.jpg]", uploaded(media).toString());
        // 381 is the status after a confirmed signature upload.
        assertEquals("381", caseColumn(tab, DatabaseSchema.caseMasterStatus));
        // and a failed confirmation keeps the case at the signatures step for the next try
        DatabaseHelper.deleteRows(DatabaseSchema.pdfAttributeTable, DatabaseSchema.pdfAttributeWebReference + " = 'WEB5002'");
        // Lets the first run's posted work finish before the status is reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ContentValues back = new ContentValues();
        back.put(DatabaseSchema.caseMasterStatus, 351);
        // Rewinds to 351 so the second run repeats the signature step.
        DatabaseHelper.updateRows(DatabaseSchema.caseMasterTable, DatabaseSchema.caseMasterTabReferenceNo + " = '" + tab + "'", back);
        // This time uploadCase returns false and the status stops at 360 rather than 381.
        assertFalse(new CaseMediaUploader(app, 40070, tab, "NA", new CaseCreationList()).uploadCase());
        assertEquals("360", caseColumn(tab, DatabaseSchema.caseMasterStatus));
    }
}
