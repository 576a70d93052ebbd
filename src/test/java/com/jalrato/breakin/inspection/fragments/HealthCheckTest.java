/*
 * Opens the drawer's Health Check dialog and runs its background checks by hand. AsyncTask work is
 * captured in a list instead of running on its own, so each check runs only when the test drains
 * that list. The first round shows the status text; then the dialog is closed, reopened and closed
 * again, and the queued checks finish after it is gone.
 */
package com.jalrato.breakin.inspection.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;

import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** "Health Check" in the drawer checks the connection and the location providers, and may be closed before it is done. */
@RunWith(RobolectricTestRunner.class)
public class HealthCheckTest {

    /** Taps "Health Check" in the drawer; returns the dialog it shows. */
    private static View opened(Activity drawer) {
        RejectedCasesTest.find(RejectedCasesTest.openDrawer(drawer), "Health Check").performClick();
        // Idling the main looper lets the fragment transaction commit, so the tagged dialog
        // fragment can be found.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) drawer.getFragmentManager().findFragmentByTag("fragment_healthcheck")).getDialog().getWindow().getDecorView();
    }

    @Test
    public void showsTheConnectionAndMayBeClosedBeforeItIsDone() throws Exception {
        Activity drawer = RejectedCasesTest.loggedIn();
        List<Runnable> checks = new ArrayList<>();
        // The executor adds each task to checks instead of running it.
        ShadowPausedAsyncTask.overrideExecutor(checks::add);
        View dialog = opened(drawer);
        while (!checks.isEmpty()) checks.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's whole text is the failure message, so a mismatch shows what it showed.
        assertTrue(Screens.text(dialog), Screens.text(dialog).contains("Connected over mobile data\nNetwork: Not Found\nLocation: GPS on"));

        dialog.findViewById(R.id.imageView_healthClose).performClick();
        // The second dialog is closed before its queued checks run.
        opened(drawer).findViewById(R.id.imageView_healthClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        while (!checks.isEmpty()) checks.remove(0).run();
        // Idling again delivers the late checks' results to the main thread after both dialogs are
        // closed.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
