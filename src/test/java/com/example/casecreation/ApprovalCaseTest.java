package com.example.casecreation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.calsator.investigation.InvestigationTest;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.Screens;
import com.jalrato.breakin.inspection.activity.NavigationDrawer;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.fragments.RejectedCasesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import app.model.FieldDetail;

/** The drawer's "Approve" case type opens the header pages; submitting them stores the new case with its answers. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalCaseTest {

    static void runUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void submittedHeaderPagesCreateTheCase() throws Exception {
        RejectedCasesTest.loggedInWithSurvey();
        InspectionDao dao = InspectionDao.getInstance();
        dao.insertRecord(DatabaseSchema.sectionMasterTable, InvestigationTest.row(DatabaseSchema.sectionMasterId, 8100, DatabaseSchema.sectionHead, "Case Details",
                DatabaseSchema.sectionMasterType, "Approval", DatabaseSchema.sectionIsHeader, "true", DatabaseSchema.sectionMasterFormId, 40070,
                DatabaseSchema.sectionMasterIsSub, 0, DatabaseSchema.sectionSort, 1));
        dao.insertRecord(DatabaseSchema.fieldMasterTable, InvestigationTest.row(DatabaseSchema.fieldMasterFldId, 98001, DatabaseSchema.fieldMasterLabel, "Proposer name",
                DatabaseSchema.fieldMasterType, "TextBox", DatabaseSchema.fieldMasterIsActive, "true", DatabaseSchema.fieldMasterFormId, 40070, DatabaseSchema.fieldMasterIsHeader, "true"));
        dao.insertRecord(DatabaseSchema.headerFieldSectionMapTable, InvestigationTest.row(DatabaseSchema.headerFieldSectionMapId, 1, DatabaseSchema.headerFieldSectionSecId, 8100,
                DatabaseSchema.headerFieldSectionFieldId, 98001, DatabaseSchema.headerFieldSectionSort, 0));
        NavigationDrawer drawer = (NavigationDrawer) Screens.start(new Intent(RuntimeEnvironment.getApplication(), NavigationDrawer.class));
        drawer.onCaseTypeSelected("Approve");
        CreateCase create = (CreateCase) Screens.next(drawer, 5000);
        runUntil(() -> create.pager.getChildCount() > 0);
        SectionFragment page = create.pagerAdapter.getFragment(0);
        ((EditText) page.getView().findViewById(R.id.editresponse)).setText("RaviKumar");
        ((Toolbar) page.getView().findViewById(R.id.card_toolbar)).getMenu().performIdentifierAction(R.id.action_section_submit, 0);
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runUntil(create::isFinishing);
        String tab = shadowOf(create).getResultIntent().getStringExtra("tabReference");
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        List<FieldDetail> drafts = dao.getCaseMasterDetails(2);
        assertEquals(tab, drafts.get(drafts.size() - 1).getCode());
        assertEquals("RaviKumar", dao.getResponseByFieldId(98001, tab).get(0).getHint());
    }
}
