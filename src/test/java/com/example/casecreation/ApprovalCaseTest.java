package com.example.casecreation;

import static com.jalrato.breakin.inspection.fragments.RejectedCasesTest.find;
import static com.jalrato.breakin.inspection.fragments.RejectedCasesTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.calsator.investigation.InvestigationActivity;
import com.calsator.investigation.InvestigationTest;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.Screens;
import com.jalrato.breakin.inspection.activity.NavigationDrawer;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.fragments.RejectedCasesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;


/** The Home tile "Approval Case" opens the header pages of the served form; a submitted case opens from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalCaseTest {

    private static boolean formStored;

    /**
     * Logged in, then "Update Master Data" in the drawer has stored the form that the servers of stubs/ serve. The
     * database outlives a test in this process while the preferences do not: a later test logs in again and finds
     * the form stored, with the flags that the update left.
     */
    public static NavigationDrawer drawerWithServedForm() throws Exception {
        InvestigationTest.freshProcess();
        if (!formStored) {
            formStored = true;
            return (NavigationDrawer) RejectedCasesTest.loggedInWithSurvey();
        }
        for (String flag : new String[]{"AppUpdated", RuntimeEnvironment.getApplication().getString(R.string.isApprovalFieldRefreshed),
                RuntimeEnvironment.getApplication().getString(R.string.mandatory_masyter_update)})
            EvidensApplication.prefs.put(flag, true, 2);
        return (NavigationDrawer) RejectedCasesTest.loggedIn();
    }

    /** The answer of the picker field with this label on the screen. */
    public static TextView choice(View screen, String label) {
        return ((View) find(screen, label).getParent().getParent()).findViewById(R.id.spinnerresponse);
    }

    /** Taps the picker of the field with this label on the screen, then the option with this text in the list it shows. */
    public static void pick(View screen, String label, String option) throws Exception {
        choice(screen, label).performClick();
        Screens.pick(option);
    }

    /** The shown text box of the screen that hints at this label. */
    public static EditText input(View view, String hint) {
        if (view instanceof EditText && view.isShown() && hint.contentEquals(String.valueOf(((EditText) view).getHint()))) return (EditText) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((android.view.ViewGroup) view).getChildAt(i), hint);
            if (found != null) return found;
        }
        return null;
    }

    static CreateCase openCreateCase(NavigationDrawer drawer) throws Exception {
        drawer.findViewById(R.id.approvalLayout).performClick();
        CreateCase create = (CreateCase) Screens.next(drawer, 5000);
        runUntil(() -> create.pager.getChildCount() > 0);
        return create;
    }

    /** A case made on CreateCase with a customer, vehicle and approval type, opened from the drawer as the app opens it. */
    public static InvestigationActivity newCase(String vehicle, String approval) throws Exception {
        NavigationDrawer drawer = drawerWithServedForm();
        CreateCase create = openCreateCase(drawer);
        View page = create.pagerAdapter.getFragment(0).getView();
        ((EditText) page.findViewById(R.id.nameResponse)).setText("Ravi Kumar");
        pick(page, "Vehicle Type", vehicle);
        pick(page, "Approval Type", approval);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        ((Toolbar) page.findViewById(R.id.card_toolbar)).getMenu().performIdentifierAction(R.id.action_section_submit, 0);
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != shown);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runUntil(create::isFinishing);
        shadowOf(drawer).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        return InvestigationTest.opened(drawer);
    }

    @Test
    public void createdCaseOpensFromTheDrawer() throws Exception {
        InvestigationActivity investigation = newCase("Private car", "IDV Deviation");
        String tab = InvestigationTest.tab();
        assertEquals("IDV", tab.substring(tab.length() - 3));
        assertEquals("IDV Deviation", InspectionDao.getInstance().getCaseResponseByFieldId(174806, tab).get(0).getHint());
        assertEquals("Private car", InspectionDao.getInstance().getCaseResponseByFieldId(174757, tab).get(0).getHint());
        assertEquals("Simple Case", InvestigationTest.title(investigation));
        assertEquals(2, investigation.pagerAdapter.getCount());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void caseScreenLabelsItselfAndStopsListeningWhenClosed() throws Exception {
        NavigationDrawer drawer = drawerWithServedForm();
        drawer.findViewById(R.id.approvalLayout).performClick();
        ActivityController<CreateCase> screen = Robolectric.buildActivity(CreateCase.class, shadowOf(drawer).getNextStartedActivity()).setup();
        // the toolbar's label is 16sp: 32 pixels at this density
        assertEquals(32f, ((TextView) ((ViewGroup) screen.get().findViewById(R.id.toolbarContainer)).getChildAt(0)).getTextSize(), 0);
        Object listening = screen.get().offlineReceiver;
        screen.pause().stop().destroy();
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            assertNotSame(listening, receiver.broadcastReceiver);
    }

    @Test
    public void renewalPolicyLookupFillsTheCase() throws Exception {
        View page = openCreateCase(drawerWithServedForm()).pagerAdapter.getFragment(0).getView();
        find(page, "Renewal").performClick();
        EditText policy = page.findViewById(R.id.editresponse);
        assertTrue(policy.isShown());
        policy.setText("2024/00012345/001/00");
        policy.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TextView name = page.findViewById(R.id.nameResponse);
        runUntil(() -> "Meena Iyer".contentEquals(name.getText()));
        assertEquals("Meena Iyer", name.getText().toString());
        assertEquals("Private car", choice(page, "Vehicle Type").getText().toString());
        pick(page, "Approval Type", "High Values Vehicles");
    }
}
