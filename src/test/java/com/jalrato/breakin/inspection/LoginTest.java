package com.jalrato.breakin.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jalrato.breakin.inspection.activity.LoginActivity;
import com.jalrato.breakin.inspection.activity.LoginPasswordChange;
import com.jalrato.breakin.inspection.activity.NavigationDrawer;
import com.jalrato.breakin.inspection.activity.PhoneNumberActivity;
import com.jalrato.breakin.inspection.database.InspectionDao;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.evidence.dto.RetailServiceClient;
import stubserver.SoapServer;

/** The login jobs against the replacement SOAP server's users (stubs/server/soap-data.json). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() throws Exception {
        SoapServer.start(8089);
    }

    /** Logs out as the drawer's Logout does, so the next test starts with no active investigator. */
    @After
    public void logOut() throws Exception {
        EvidensApplication.prefs.put(RuntimeEnvironment.getApplication().getString(R.string.isLoggedIn), false, 2);
        InspectionDao.getInstance().updateOnLogOut(0);
    }

    static Activity open(Class<? extends Activity> screen, Intent extras) {
        return Screens.start(extras.setClass(RuntimeEnvironment.getApplication(), screen));
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static Object pref(int key, int type) throws Exception {
        return EvidensApplication.prefs.getValue(RuntimeEnvironment.getApplication().getString(key), type);
    }

    static Activity submit(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        return Screens.next(screen, 30000);
    }

    @Test
    public void logsInWithUserNameAndPassword() throws Exception {
        Activity login = open(LoginActivity.class, new Intent());
        type(login, R.id.username, "inspector1");
        type(login, R.id.password, "inspect123");
        assertTrue(submit(login, R.id.save_phone_number) instanceof NavigationDrawer);
        assertEquals(true, pref(R.string.isLoggedIn, 2));
        assertEquals("INSPECTOR1", com.jalrato.breakin.inspection.utils.AesCipher.decrypt("REPLACE_WITH_KEY", (String) pref(R.string.Username, 3)));
    }

    @Test
    public void registersThePhoneNumberOnAFirstLogin() throws Exception {
        Activity login = open(LoginActivity.class, new Intent());
        type(login, R.id.username, "inspector2");
        type(login, R.id.password, "welcome1");
        Activity phone = submit(login, R.id.save_phone_number);
        assertTrue(phone instanceof PhoneNumberActivity);
        type(phone, R.id.phone_number, "12345");
        phone.findViewById(R.id.save_phone_number).performClick();
        assertEquals("Please enter a valid phone number", ((EditText) phone.findViewById(R.id.phone_number)).getError().toString());
        type(phone, R.id.phone_number, "9876543210");
        assertTrue(submit(phone, R.id.save_phone_number) instanceof NavigationDrawer);
        assertEquals(true, pref(R.string.isLoggedIn, 2));
    }

    @Test
    public void changesThePassword() throws Exception {
        Activity change = open(LoginPasswordChange.class, new Intent().putExtra("userName", "INSPECTOR2"));
        type(change, R.id.oldPassword, "welcome1");
        type(change, R.id.newPassword, "changed1");
        type(change, R.id.confirmPassword, "changed1");
        try {
            assertTrue(submit(change, R.id.changePassword) instanceof LoginActivity);
            assertEquals("Password Changed Successfully! Login with new password", ShadowToast.getTextOfLatestToast());
        } finally {
            RetailServiceClient client = new RetailServiceClient(change);
            client.setServiceUrl(change.getString(R.string.serviceurl));
            client.changePassword("INSPECTOR2", "changed1", "welcome1");
        }
    }
}
