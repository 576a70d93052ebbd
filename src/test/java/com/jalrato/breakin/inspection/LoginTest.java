/*
 * Runs the login flows against a SOAP stub started once on port 8089. Each test opens a screen,
 * types into it and clicks, then Screens.next waits for the screen that opens, up to 30 seconds,
 * since each step calls the stub. After every test the login flag is cleared and the database
 * marks the investigator logged out, so the next test starts from a logged-out app. The tests
 * cover a password login, a PIN login after logout, and a first login that goes through the
 * password change and phone registration.
 */
package com.jalrato.breakin.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jalrato.breakin.inspection.activity.LoginActivity;
import com.jalrato.breakin.inspection.activity.LoginPasswordChange;
import com.jalrato.breakin.inspection.activity.NavigationDrawer;
import com.jalrato.breakin.inspection.activity.PhoneNumberActivity;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.fragments.RejectedCasesTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.SoapServer;

/** The login jobs against the replacement SOAP server's users (stubs/server/soap-data.json). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() throws Exception {
        // One stub server serves every test of the class on port 8089.
        SoapServer.start(8089);
    }

    /** Logs out as the drawer's Logout does, so the next test starts with no active investigator. */
    @After
    public void logOut() throws Exception {
        // Type 2 is the code this file pairs with boolean values.
        EvidensApplication.prefs.put(RuntimeEnvironment.getApplication().getString(R.string.isLoggedIn), false, 2);
        // Clears the active investigator in the database, as the drawer's Logout does.
        InspectionDao.getInstance().updateOnLogOut(0);
    }

    static Activity open(Class<? extends Activity> screen, Intent extras) {
        // setClass keeps any extras already on the given intent.
        return Screens.start(extras.setClass(RuntimeEnvironment.getApplication(), screen));
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * The key is a string resource; type 2 reads a boolean and type 3 a string in this file.
     */
    static Object pref(int key, int type) throws Exception {
        return EvidensApplication.prefs.getValue(RuntimeEnvironment.getApplication().getString(key), type);
    }

    static Activity submit(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        // 30000 ms because each submit waits on the SOAP stub before the next screen opens.
        return Screens.next(screen, 30000);
    }

    static String activeInvestigator() {
        // The first investigator row holds the active one.
        return InspectionDao.getInstance().getInvestigatorDetails().get(0).getName();
    }

    @Test
    public void logsInWithUserNameAndPassword() throws Exception {
        Activity drawer = RejectedCasesTest.loggedIn();
        assertTrue(drawer instanceof NavigationDrawer);
        assertEquals(true, pref(R.string.isLoggedIn, 2));
        // The stored user name is encrypted, so it is decrypted with AesCipher before comparing.
        assertEquals("INSPECTOR1", com.jalrato.breakin.inspection.utils.AesCipher.decrypt("REPLACE_WITH_KEY", (String) pref(R.string.Username, 3)));
        // the investigator that the server named is the active one, under the name that cases are sent with
        assertEquals("INSPECTOR1", activeInvestigator());
        // the title names the chosen survey
        assertTrue(RejectedCasesTest.find(drawer.getWindow().getDecorView(), "Break-In Inspection") != null);
    }

    @Test
    public void logsInWithThePinAfterALogout() throws Exception {
        Activity drawer = RejectedCasesTest.loggedIn();
        // Logout leads back to the login screen, which is then used with the PIN.
        RejectedCasesTest.find(RejectedCasesTest.openDrawer(drawer), "Logout").performClick();
        Activity login = Screens.next(drawer, 5000);
        // phLogin switches to the PIN pad, then keys 1 to 4 type the PIN.
        for (int key : new int[]{R.id.phLogin, R.id.text1, R.id.text2, R.id.text3, R.id.text4})
            login.findViewById(key).performClick();
        drawer = submit(login, R.id.save_phone_number);
        assertTrue(drawer instanceof NavigationDrawer);
        assertEquals("INSPECTOR1", activeInvestigator());
        // the drawer's header names the investigator
        assertTrue(RejectedCasesTest.find(RejectedCasesTest.openDrawer(drawer), "INSPECTOR1") != null);
    }

    /** A first login asks for a new password, then for the phone number. */
    @Test
    public void firstLoginChangesThePasswordThenRegistersThePhoneNumber() throws Exception {
        Activity login = open(LoginActivity.class, new Intent());
        type(login, R.id.username, "inspector2");
        type(login, R.id.password, "welcome1");
        Activity change = submit(login, R.id.save_phone_number);
        assertTrue(change instanceof LoginPasswordChange);
        type(change, R.id.oldPassword, "welcome1");
        type(change, R.id.newPassword, "changed1");
        type(change, R.id.confirmPassword, "changed1");
        // a new password changed after its confirmation no longer matches it
        type(change, R.id.newPassword, "changed2");
        assertFalse(change.findViewById(R.id.changePassword).isEnabled());
        type(change, R.id.newPassword, "changed1");
        // Matching passwords again re-enable the button; the change returns to the login screen.
        login = submit(change, R.id.changePassword);
        assertTrue(login instanceof LoginActivity);
        assertEquals("Password Changed Successfully! Login with new password", ShadowToast.getTextOfLatestToast());
        type(login, R.id.username, "inspector2");
        type(login, R.id.password, "changed1");
        Activity phone = submit(login, R.id.save_phone_number);
        assertTrue(phone instanceof PhoneNumberActivity);
        // Five digits are rejected with a field error and the screen stays.
        type(phone, R.id.phone_number, "12345");
        phone.findViewById(R.id.save_phone_number).performClick();
        assertEquals("Please enter a valid phone number", ((EditText) phone.findViewById(R.id.phone_number)).getError().toString());
        type(phone, R.id.phone_number, "9876543210");
        // A ten-digit number is accepted and leads to the drawer.
        assertTrue(submit(phone, R.id.save_phone_number) instanceof NavigationDrawer);
        assertEquals(true, pref(R.string.isLoggedIn, 2));
    }
}
