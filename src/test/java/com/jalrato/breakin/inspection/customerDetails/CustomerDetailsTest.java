/*
 * Fills in the customer details form as a user would and checks the round trip through the REST
 * stub. ApprovalCaseTest.drawerWithServedForm supplies a drawer whose form data the stub served,
 * and a click on the custom tile opens the form. The text fields are filled by resource name and
 * the four pickers are chosen through Screens.pick. After submit, the test waits for a toast, then
 * reads back the stub's stored data for the logged-in inspector.
 */
package com.jalrato.breakin.inspection.customerDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.Screens;
import com.jalrato.breakin.inspection.activity.NavigationDrawer;
import com.example.casecreation.ApprovalCaseTest;
import com.jalrato.breakin.inspection.fragments.RejectedCasesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubserver.RestServer;

/** The custom case tile's form, with make, model and variant picked from the served form, sends the customer's details to the REST service (InsertCustomerDetails). */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailsTest {

    @Test
    public void sendsTheCustomerDetails() throws Exception {
        NavigationDrawer drawer = ApprovalCaseTest.drawerWithServedForm();
        drawer.findViewById(R.id.custom_type_Layout).performClick();
        // The cast holds only if the click started CustomerDetailsActivity within five seconds.
        CustomerDetailsActivity form = (CustomerDetailsActivity) Screens.next(drawer, 5000);
        String[][] typed = {{"et_customer_name", "Ravi Kumar"}, {"et_customer_mobile_number", "9876543210"}, {"et_customer_email_id", "ravi@example.com"},
                {"et_registration_no_state", "KA"}, {"et_registration_no_area", "01"}, {"et_registration_no_unique_id", "AB"}, {"et_registration_no_unique_number", "1234"}};
        for (String[] t : typed)
            ((EditText) form.findViewById(form.getResources().getIdentifier(t[0], "id", form.getPackageName()))).setText(t[1]);
        // the make, model and variant pickers offer what the served form holds
        int[] pickers = {R.id.et_vehicle_type, R.id.et_make, R.id.et_model, R.id.et_variant};
        String[] picked = {"Private Car", "MARUTI SUZUKI", "SWIFT", "VXI"};
        // Each click opens a dialog, and pick searches the latest dialog, so every pick must
        // follow its own click before the next picker is opened.
        for (int i = 0; i < pickers.length; i++) {
            form.findViewById(pickers[i]).performClick();
            Screens.pick(picked[i]);
        }
        // Clearing earlier toasts means the wait below ends only on a toast raised after submit.
        ShadowToast.reset();
        form.findViewById(R.id.btn_submit_customer_details).performClick();
        RejectedCasesTest.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // The inspector code the app stored at login is URL-encoded so that it stays intact in the
        // query string.
        String inspector = URLEncoder.encode((String) EvidensApplication.prefs.getValue("loggedInInvCode", 3), "UTF-8");
        // The port comes from the app's survey service URL, so the request reaches the same stub
        // the app posted to.
        String sent = new String(new URL("http://127.0.0.1:" + RejectedCasesTest.port(R.string.survey_service_url) + RestServer.BASE
                + "GetCustomerInspectionData?Username=" + inspector).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The registration number is the four typed parts joined with no separator: KA, 01, AB and
        // 1234 give KA01AB1234. The whole response is the failure message, so a mismatch shows
        // what was stored.
        assertTrue(sent, sent.contains("\"RegistrationNumber\":\"KA01AB1234\"") && sent.contains("\"Make\":\"MARUTI SUZUKI\"")
                && sent.contains("\"Model\":\"SWIFT\"") && sent.contains("\"Variant\":\"VXI\""));
    }
}
