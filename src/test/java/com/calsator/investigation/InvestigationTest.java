package com.calsator.investigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.PreferenceStore;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.Screens;
import com.jalrato.breakin.inspection.activity.NavigationDrawer;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A break-in case opened from the drawer shows its sections as pages; a saved page stores its answers. */
@RunWith(RobolectricTestRunner.class)
public class InvestigationTest {
    private final InspectionDao dao = InspectionDao.getInstance();

    public static ContentValues row(Object... kv) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) cv.put((String) kv[i], String.valueOf(kv[i + 1]));
        return cv;
    }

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

    /** The chosen survey with two "Simple" sections of one text field each. */
    @Before
    public void survey() throws Exception {
        freshProcess();
        dao.insertRecord(DatabaseSchema.surveyTable, row(DatabaseSchema.surveyTableId, 40070, DatabaseSchema.surveyName, "Breakin", DatabaseSchema.surveyIsSelected, 1));
        String[] sections = {"Vehicle", "Owner"};
        for (int s = 0; s < sections.length; s++) {
            dao.insertRecord(DatabaseSchema.sectionMasterTable, row(DatabaseSchema.sectionMasterId, 7100 + s, DatabaseSchema.sectionHead, sections[s],
                    DatabaseSchema.sectionMasterFormId, 40070, DatabaseSchema.sectionMasterIsSub, 0, DatabaseSchema.sectionSort, s,
                    DatabaseSchema.sectionMasterType, "Simple", DatabaseSchema.sectionIsHeader, "false"));
            dao.insertRecord(DatabaseSchema.fieldMasterTable, row(DatabaseSchema.fieldMasterFldId, 97001 + s, DatabaseSchema.fieldMasterLabel, sections[s] + " remarks",
                    DatabaseSchema.fieldMasterType, "TextBox", DatabaseSchema.fieldMasterIsActive, "true", DatabaseSchema.fieldMasterFormId, 40070));
            dao.insertRecord(DatabaseSchema.fieldSectionMapTable, row(DatabaseSchema.fieldSectionMapId, 97001 + s, DatabaseSchema.fieldSectionSecId, 7100 + s,
                    DatabaseSchema.fieldSectionFieldId, 97001 + s, DatabaseSchema.fieldSectionSort, 0));
        }
    }

    /** A new break-in case, as the drawer's case type dialog creates it, opened on its first page. */
    static InvestigationActivity newBreakinCase() throws Exception {
        NavigationDrawer drawer = (NavigationDrawer) Screens.start(new Intent(RuntimeEnvironment.getApplication(), NavigationDrawer.class));
        drawer.onCaseTypeSelected("Breakin");
        Activity screen = Screens.next(drawer, 5000);
        for (int i = 0; i < 50 && ((InvestigationActivity) screen).pagerAdapter == null; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (InvestigationActivity) screen;
    }

    static String tab() throws Exception {
        return (String) EvidensApplication.prefs.getValue(RuntimeEnvironment.getApplication().getString(R.string.uniqueIdentifier), PreferenceStore.STRING);
    }

    static String lastCase(int status) {
        java.util.List<app.model.FieldDetail> cases = InspectionDao.getInstance().getCaseMasterDetails(status);
        return cases.isEmpty() ? null : cases.get(cases.size() - 1).getCode();
    }

    /** Types an answer into the page's field and taps a toolbar item; returns the toast shown. */
    static String answerAndTap(InvestigationFragment page, String answer, int item) {
        ShadowToast.reset();
        ((EditText) page.getView().findViewById(R.id.editresponse)).setText(answer);
        ((Toolbar) page.getView().findViewById(R.id.card_toolbar)).getMenu().performIdentifierAction(item, 0);
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void breakinCaseFromTheDrawerOpensItsSections() throws Exception {
        InvestigationActivity investigation = newBreakinCase();
        assertEquals(tab(), lastCase(1));
        assertEquals(2, investigation.pagerAdapter.getCount());
        assertTrue(Screens.text(investigation.getWindow().getDecorView()).contains("Vehicle"));
        assertTrue(investigation.sectionsByKey.containsKey(7100));
    }

    @Test
    public void savedPageStoresItsAnswersAndDraftStatus() throws Exception {
        InvestigationActivity investigation = newBreakinCase();
        assertEquals("Save Failed", answerAndTap(investigation.pagerAdapter.getFragment(0), "Dented!", R.id.action_section_save));
        assertEquals(tab(), lastCase(1));
        assertEquals("Save Successful", answerAndTap(investigation.pagerAdapter.getFragment(0), "Dented", R.id.action_section_save));
        assertEquals("Dented", dao.getResponseByFieldId(97001, tab()).get(0).getHint());
        assertEquals(tab(), lastCase(2));
    }

    @Test
    public void submittedCaseIsCompletedForTheUpload() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        InvestigationActivity investigation = newBreakinCase();
        investigation.viewPager.setCurrentItem(1);
        assertEquals("Please save every page with all mandatory fields before submitting",
                answerAndTap(investigation.pagerAdapter.getFragment(1), "Scratch!", R.id.action_section_submit));
        ((EditText) investigation.pagerAdapter.getFragment(0).getView().findViewById(R.id.editresponse)).setText("Dented");
        assertEquals("Case Submitted", answerAndTap(investigation.pagerAdapter.getFragment(1), "Scratch", R.id.action_section_submit));
        assertEquals(tab(), lastCase(3));
        assertTrue(shadowOf(investigation).getNextStartedActivity().getComponent().getClassName().endsWith("NavigationDrawer"));
    }
}
