package com.calsator.investigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.example.casecreation.ApprovalCaseTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A case shows the sections of the served form as pages; its pages save their answers, and a complete case is submitted. */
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
    static InvestigationActivity newBreakinCase() throws Exception {
        NavigationDrawer drawer = ApprovalCaseTest.drawerWithServedForm();
        drawer.findViewById(R.id.breakinLayout).performClick();
        InvestigationActivity investigation = (InvestigationActivity) Screens.next(drawer, 5000);
        RejectedCasesTest.runUntil(() -> investigation.pagerAdapter != null);
        return investigation;
    }

    static String tab() throws Exception {
        return (String) EvidensApplication.prefs.getValue(RuntimeEnvironment.getApplication().getString(R.string.uniqueIdentifier), PreferenceStore.STRING);
    }

    static String lastCase(int status) {
        java.util.List<app.model.FieldDetail> cases = InspectionDao.getInstance().getCaseMasterDetails(status);
        return cases.isEmpty() ? null : cases.get(cases.size() - 1).getCode();
    }

    /** Types an answer into the page's field with this hint and taps a toolbar item; returns the toast shown. */
    static String answerAndTap(InvestigationFragment page, String field, String answer, int item) throws Exception {
        ShadowToast.reset();
        ApprovalCaseTest.input(page.getView(), field).setText(answer);
        ((Toolbar) page.getView().findViewById(R.id.card_toolbar)).getMenu().performIdentifierAction(item, 0);
        RejectedCasesTest.runUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Make, model and variant chosen in the pickers of the vehicle page, as the make/model data offers them. */
    static View vehicle(InvestigationActivity investigation) throws Exception {
        View page = investigation.pagerAdapter.getFragment(0).getView();
        ApprovalCaseTest.pick(page, "Make", "MARUTI SUZUKI");
        ApprovalCaseTest.pick(page, "Model", "SWIFT");
        ApprovalCaseTest.pick(page, "Variant", "VXI");
        return page;
    }

    static String answer(int field) throws Exception {
        return InspectionDao.getInstance().getCaseResponseByFieldId(field, tab()).get(0).getHint();
    }

    @Test
    public void createInspectionInTheDrawerOpensTheSurveysSections() throws Exception {
        NavigationDrawer drawer = ApprovalCaseTest.drawerWithServedForm();
        RejectedCasesTest.find(RejectedCasesTest.openDrawer(drawer), "Create Inspection").performClick();
        InvestigationActivity investigation = (InvestigationActivity) Screens.next(drawer, 5000);
        RejectedCasesTest.runUntil(() -> investigation.pagerAdapter != null);
        assertEquals(tab(), lastCase(1));
        assertEquals(2, investigation.pagerAdapter.getCount());
        assertTrue(Screens.text(investigation.getWindow().getDecorView()).contains("Vehicle Details"));
        assertTrue(investigation.sectionsByKey.keySet().containsAll(java.util.Arrays.asList(120565, 120566)));
    }

    @Test
    public void vehiclePageSavesItsNumbersAndDropdowns() throws Exception {
        InvestigationActivity investigation = ApprovalCaseTest.newCase("Private car", "DTD");
        View page = vehicle(investigation);
        assertEquals("1197", ApprovalCaseTest.input(page, "Cubic Capacity").getText().toString());
        ApprovalCaseTest.pick(page, "Fuel Type", "CNG");
        ApprovalCaseTest.pick(page, "CNG Kit", "Retrofitted");
        assertEquals("Save Successful", answerAndTap(investigation.pagerAdapter.getFragment(0), "Odometer", "42000", R.id.action_section_save));
        assertEquals("42000", answer(174780));
        assertEquals("CNG", answer(175001));
        assertEquals("Retrofitted", answer(175002));
    }

    @Test
    public void serverComputesTheIdvPercentage() throws Exception {
        View page = vehicle(ApprovalCaseTest.newCase("Private car", "IDV Deviation"));
        EditText idv = ApprovalCaseTest.input(page, "Declared IDV");
        idv.requestFocus();
        idv.setText("504000");
        ApprovalCaseTest.input(page, "Odometer").requestFocus();
        EditText percent = ApprovalCaseTest.input(page, "IDV %");
        RejectedCasesTest.runUntil(() -> percent.length() > 0);
        // the server's showroom price of a MARUTI SUZUKI SWIFT VXI is 560000
        assertEquals("90.00", percent.getText().toString());
    }

    @Test
    public void submittedCaseIsCompletedForTheUpload() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        InvestigationActivity investigation = ApprovalCaseTest.newCase("Private car", "DTD");
        ApprovalCaseTest.pick(vehicle(investigation), "Fuel Type", "Petrol");
        investigation.viewPager.setCurrentItem(1);
        InvestigationFragment photos = investigation.pagerAdapter.getFragment(1);
        ((EditText) photos.getView().findViewWithTag("TableET_175022_1_1").findViewById(R.id.table_editresponse)).setText("4");
        assertEquals("Please save every page with all mandatory fields before submitting",
                answerAndTap(photos, "Damage Remarks", "Scratch!", R.id.action_section_submit));
        assertEquals("Case Submitted", answerAndTap(photos, "Damage Remarks", "Scratch", R.id.action_section_submit));
        assertEquals(tab(), lastCase(3));
        assertEquals("Scratch", answer(175004));
        // the front tyre's tread, typed into the table's cell: stored once under the table's field, however often the page is saved
        answerAndTap(photos, "Damage Remarks", "Scratch", R.id.action_section_save);
        assertEquals(1, RejectedCasesTest.count("SELECT * FROM " + DatabaseSchema.tableResponseMasterTable + " WHERE "
                + DatabaseSchema.tableResponseMasterProposerId + " = '" + tab() + "'"));
        assertEquals(1, RejectedCasesTest.count("SELECT * FROM " + DatabaseSchema.tableResponseMasterTable + " WHERE " + DatabaseSchema.tableResponseMasterFieldId
                + " = 175007 AND " + DatabaseSchema.tableResponseMasterResponse + " = '4' AND " + DatabaseSchema.tableResponseMasterProposerId + " = '" + tab() + "'"));
        assertTrue(shadowOf(investigation).getNextStartedActivity().getComponent().getClassName().endsWith("NavigationDrawer"));
    }
}
