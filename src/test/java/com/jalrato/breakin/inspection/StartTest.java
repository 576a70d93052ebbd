/*
 * Checks Android's start path. The SOAP stub is started once for the class, and then the test
 * checks four things: the application object and its prefs and context exist, the launcher is the
 * splash screen, the splash shows its version, and within 30 seconds it opens the login screen and
 * finishes itself.
 */
package com.jalrato.breakin.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.jalrato.breakin.inspection.activity.LoginActivity;
import com.jalrato.breakin.inspection.activity.SplashScreenActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.SoapServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        // BeforeClass runs once, before any test method, so the stub is listening before the
        // launcher starts.
        SoapServer.start(8089);
    }

    @Test
    public void startsWithTheSplashThenOpensTheLoginScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EvidensApplication);
        assertTrue(EvidensApplication.prefs != null && EvidensApplication.getContext() != null);
        Activity splash = Screens.launch();
        assertTrue(splash instanceof SplashScreenActivity);
        assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.textViewVersion)).getText().toString());
        assertTrue(Screens.next(splash, 30000) instanceof LoginActivity);
        // isFinishing is true once finish has been called on the splash, so the splash does not
        // stay behind the login screen.
        assertTrue(splash.isFinishing());
    }
}
