package com.calsator.investigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.PreferenceStore;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.Screens;
import com.jalrato.breakin.inspection.activity.NavigationDrawer;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.fragments.RejectedCasesTest;
import com.jalrato.breakin.inspection.helper.FileCacheHelper;
import com.example.casecreation.ApprovalCaseTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** A case shows the served sections of its type as pages; its pages save their answers, and a saved case reopens from Draft with them. */
@RunWith(RobolectricTestRunner.class)
public class InvestigationTest {
    private static long caseNumber = 7000;

    /**
     * The app's preference store and database live once per process, while Robolectric starts a
     * new application for each test in one process: the store is opened again on this test's
     * application, and the case number goes on from the cases that earlier tests left.
     */
    public static void freshProcess() throws Exception {
        java.lang.reflect.Field store = PreferenceStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        android.app.Application app = RuntimeEnvironment.getApplication();
        EvidensApplication.prefs = PreferenceStore.open(app.getString(R.string.sharedpreference), 0);
        app.getSharedPreferences(app.getString(R.string.sharedpreference), 0).edit().putLong(app.getString(R.string.autoNumber), ++caseNumber).commit();
    }

    /** A new break-in case of the served form, from the Home tile, opened on its first page. */
    public static InvestigationActivity newBreakinCase() throws Exception {
        NavigationDrawer drawer = ApprovalCaseTest.drawerWithServedForm();
        drawer.findViewById(R.id.breakinLayout).performClick();
        return opened(drawer);
    }

    /** The case screen that this screen opened, once its pages are loaded. */
    public static InvestigationActivity opened(Activity from) throws Exception {
        InvestigationActivity investigation = (InvestigationActivity) Screens.next(from, 5000);
        RejectedCasesTest.runUntil(() -> investigation.pagerAdapter != null);
        return investigation;
    }

    public static String tab() throws Exception {
        return (String) EvidensApplication.prefs.getValue(RuntimeEnvironment.getApplication().getString(R.string.uniqueIdentifier), PreferenceStore.STRING);
    }

    static String lastCase(int status) {
        java.util.List<app.model.FieldDetail> cases = InspectionDao.getInstance().getCaseMasterDetails(status);
        return cases.isEmpty() ? null : cases.get(cases.size() - 1).getCode();
    }

    /** Types an answer into the page's field with this hint and taps a toolbar item; returns the toast shown. */
    static String answerAndTap(InvestigationFragment page, String field, String answer, int item) throws Exception {
        ApprovalCaseTest.input(page.getView(), field).setText(answer);
        return tap(page.getView(), item);
    }

    /** Taps an item (Save, Submit) of the page's toolbar; returns the toast shown. */
    public static String tap(View page, int item) throws Exception {
        ShadowToast.reset();
        ((Toolbar) page.findViewById(R.id.card_toolbar)).getMenu().performIdentifierAction(item, 0);
        RejectedCasesTest.runUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Hands the result that a screen opened for a result set back to the screen that opened it, as Android does when it closes. */
    public static void returnResult(Activity opener, Activity opened) {
        shadowOf(opener).receiveResult(shadowOf(opener).getNextStartedActivityForResult().intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    /** Make, model and variant chosen in the pickers of the vehicle page, the last page of an approval case, as the make/model data offers them. */
    public static View vehicle(InvestigationActivity investigation) throws Exception {
        int last = investigation.pagerAdapter.getCount() - 1;
        investigation.viewPager.setCurrentItem(last);
        View page = investigation.pagerAdapter.getFragment(last).getView();
        ApprovalCaseTest.pick(page, "Make", "MARUTI SUZUKI");
        ApprovalCaseTest.pick(page, "Model", "SWIFT");
        ApprovalCaseTest.pick(page, "Variant", "VXI");
        return page;
    }

    /** Back to the drawer, "Draft" in its menu, then the case's card: the saved case opens again, routed by its answers. */
    public static InvestigationActivity reopenFromDraft(InvestigationActivity investigation) throws Exception {
        String tab = tab();
        investigation.onBackPressed();
        Activity drawer = Screens.next(investigation, 5000);
        RejectedCasesTest.find(RejectedCasesTest.openDrawer(drawer), "Draft").performClick();
        View list = drawer.getWindow().getDecorView();
        RejectedCasesTest.runUntil(() -> RejectedCasesTest.find(list, tab) != null);
        View card = RejectedCasesTest.find(list, tab);
        while (card.getId() != R.id.card_view) card = (View) card.getParent();
        card.performClick();
        return opened(drawer);
    }

    /** The four parts of the break-in page's registration number. */
    public static EditText[] registration(View page) {
        return new EditText[]{page.findViewById(R.id.registration_no_state), page.findViewById(R.id.registration_no_area),
                page.findViewById(R.id.registration_no_unique_id), page.findViewById(R.id.registration_no_unique_number)};
    }

    /** The break-in page with its mandatory fields filled, registration and fuel type, saved unsigned. */
    public static void savedWithItsMandatoryFields(View page) throws Exception {
        register(page);
        ApprovalCaseTest.pick(page, "Fuel Type", "Petrol");
        assertEquals("Save Successful", tap(page, R.id.action_section_save));
    }

    /** Types KA 01 AB 1234 into the break-in page's registration number. */
    public static void register(View page) {
        String[] typed = {"KA", "01", "AB", "1234"};
        for (int i = 0; i < 4; i++) registration(page)[i].setText(typed[i]);
    }

    public static String title(Activity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar_main)).getTitle().toString();
    }

    @Test
    public void createInspectionAndTheFabsBreakinOpenTheBreakinPages() throws Exception {
        NavigationDrawer drawer = ApprovalCaseTest.drawerWithServedForm();
        RejectedCasesTest.find(RejectedCasesTest.openDrawer(drawer), "Create Inspection").performClick();
        InvestigationActivity investigation = opened(drawer);
        assertEquals(tab(), lastCase(1));
        assertEquals(Arrays.asList(120569, 120566), new ArrayList<>(investigation.sectionsByKey.keySet()));
        assertTrue(Screens.text(investigation.getWindow().getDecorView()).contains("Registration Number"));
        // saved without signing: no signature file, picture row or answer for the owner's signature
        savedWithItsMandatoryFields(investigation.pagerAdapter.getFragment(0).getView());
        String unsigned = " WHERE fieldid = 175015 AND proposerid = '" + tab() + "'";
        assertEquals(0, RejectedCasesTest.count("SELECT * FROM " + DatabaseSchema.responseMasterTable + unsigned)
                + RejectedCasesTest.count("SELECT * FROM " + DatabaseSchema.fieldImageNameMapTable + unsigned));
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertFalse(new File(FileCacheHelper.getCacheDirPath() + app.getString(R.string.appfolder) + app.getString(R.string.signaturefolder) + tab()).exists());
        // the same pages from the "Breakin" type of the drawer's + button
        investigation.onBackPressed();
        NavigationDrawer again = (NavigationDrawer) Screens.next(investigation, 5000);
        again.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.create_case_type_button).performClick();
        InvestigationActivity breakin = opened(again);
        assertEquals(tab(), lastCase(1));
        assertEquals("Simple Case", title(breakin));
        assertEquals(Arrays.asList(120569, 120566), new ArrayList<>(breakin.sectionsByKey.keySet()));
    }

    @Test
    public void approvalCaseReopensFromDraftWithItsVehiclePage() throws Exception {
        InvestigationActivity investigation = reopenFromDraft(ApprovalCaseTest.newCase("Private car", "High Values Vehicles"));
        assertEquals("Approvalone Case", title(investigation));
        assertEquals(1, investigation.pagerAdapter.getCount());
        View page = vehicle(investigation);
        assertEquals("1197", ApprovalCaseTest.input(page, "Cubic Capacity").getText().toString());
        // the server's showroom IDV of a MARUTI SUZUKI SWIFT
        assertEquals("550000", ApprovalCaseTest.input(page, "Showroom IDV").getText().toString());
        assertEquals("Save Successful", answerAndTap(investigation.pagerAdapter.getFragment(0), "Odometer", "42000", R.id.action_section_save));
        View reopened = reopenFromDraft(investigation).pagerAdapter.getFragment(0).getView();
        assertEquals("MARUTI SUZUKI", ApprovalCaseTest.choice(reopened, "Make").getText().toString());
        assertEquals("VXI", ApprovalCaseTest.choice(reopened, "Variant").getText().toString());
        assertEquals("42000", ApprovalCaseTest.input(reopened, "Odometer").getText().toString());
    }

    @Test
    public void serverComputesTheIdvPercentage() throws Exception {
        InvestigationActivity investigation = reopenFromDraft(ApprovalCaseTest.newCase("Private car", "IDV Deviation"));
        // a break-in with an approval: the break-in pages, then the vehicle page
        assertEquals("Both Case", title(investigation));
        assertEquals(Arrays.asList(120569, 120566, 120565), new ArrayList<>(investigation.sectionsByKey.keySet()));
        View page = vehicle(investigation);
        EditText idv = ApprovalCaseTest.input(page, "Declared IDV");
        idv.requestFocus();
        idv.setText("504000");
        ApprovalCaseTest.input(page, "Odometer").requestFocus();
        EditText percent = ApprovalCaseTest.input(page, "IDV %");
        RejectedCasesTest.runUntil(() -> percent.length() > 0);
        // the server's showroom price of a MARUTI SUZUKI SWIFT VXI is 560000
        assertEquals("90.00", percent.getText().toString());
    }
}
