package com.jalrato.breakin.inspection.customerDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.Screens;
import com.jalrato.breakin.inspection.fragments.RejectedCasesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubserver.RestServer;

/** The custom case tile's form sends the customer's details to the REST service (InsertCustomerDetails). */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailsTest {

    @Test
    public void sendsTheCustomerDetails() throws Exception {
        int port = RejectedCasesTest.port(R.string.survey_service_url);
        RestServer.start(port);
        EvidensApplication.prefs.put("loggedInInvCode", "INV7001", 3);
        CustomerDetailsActivity form = (CustomerDetailsActivity) Screens.start(new Intent(RuntimeEnvironment.getApplication(), CustomerDetailsActivity.class));
        String[][] typed = {{"et_customer_name", "Ravi Kumar"}, {"et_customer_mobile_number", "9876543210"}, {"et_customer_email_id", "ravi@example.com"},
                {"et_registration_no_state", "KA"}, {"et_registration_no_area", "01"}, {"et_registration_no_unique_id", "AB"}, {"et_registration_no_unique_number", "1234"}};
        for (String[] t : typed)
            ((EditText) form.findViewById(form.getResources().getIdentifier(t[0], "id", form.getPackageName()))).setText(t[1]);
        String[] picked = {"Private Car", "Maruti", "Swift", "VXI"};
        for (int i = 0; i < picked.length; i++) form.onItemSelected(picked[i], i);
        form.findViewById(R.id.btn_submit_customer_details).performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        String sent = new String(new URL("http://127.0.0.1:" + port + RestServer.BASE + "GetCustomerInspectionData?Username=INV7001").openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("\"RegistrationNumber\":\"KA01AB1234\"") && sent.contains("\"Make\":\"Maruti\""));
    }
}
