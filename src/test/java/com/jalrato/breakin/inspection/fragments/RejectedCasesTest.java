/*
 * Holds the steps other tests share for reaching a logged-in drawer, plus the rejected-cases test.
 * loggedIn starts the SOAP stub on the port of the app's serviceurl, follows the start to the
 * login screen and signs in unless the app went straight to the drawer. loggedInWithSurvey adds
 * the master data update from the REST stub. find, runUntil and count look up a shown view by its
 * text, wait on a condition while the looper runs, and count query rows. The test pulls rejected
 * cases, checks the stored row and its card, then refreshes by swipe and checks the row was not
 * duplicated.
 */
package com.jalrato.breakin.inspection.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.Screens;
import com.jalrato.breakin.inspection.database.DatabaseSchema;

import app.database.DatabaseHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.RestServer;
import stubserver.SoapServer;

/**
 * Download rejected cases: the inspector opens "Rejected" in the drawer; the list refreshes from the
 * SOAP SendRejectedCases of the replacement server, the case lands in caseMaster and shows as a card.
 */
@RunWith(RobolectricTestRunner.class)
public class RejectedCasesTest {

    /** The app's way in: the start, then a password login as INSPECTOR1 (stubs/server/soap-data.json) unless an earlier test left one; returns the drawer. */
    public static Activity loggedIn() throws Exception {
        // The port is read from the app's own URL resource, so the stub listens exactly where the
        // app will call.
        SoapServer.start(port(R.string.serviceurl));
        Activity login = Screens.next(Screens.launch(), 30000);
        if (login instanceof com.jalrato.breakin.inspection.activity.NavigationDrawer)
            return login;
        ((EditText) login.findViewById(R.id.username)).setText("inspector1");
        ((EditText) login.findViewById(R.id.password)).setText("inspect123");
        // The button with id save_phone_number submits the credentials; the screen that follows is
        // awaited for up to 30 seconds.
        login.findViewById(R.id.save_phone_number).performClick();
        return Screens.next(login, 30000);
    }

    /** Logged in, then the survey's form loaded; returns the drawer. */
    public static Activity loggedInWithSurvey() throws Exception {
        return updatedMasterData(loggedIn());
    }

    /** "Update Master Data" in the drawer loads the survey's form from the REST server. */
    public static Activity updatedMasterData(Activity drawer) throws Exception {
        RestServer.start(port(R.string.survey_service_url));
        find(openDrawer(drawer), "Update Master Data").performClick();
        // Boolean.TRUE.equals treats a pref not yet set as false; runUntil gives up after about 15
        // seconds without failing, so the drawer is returned either way.
        runUntil(() -> Boolean.TRUE.equals(EvidensApplication.prefs.getValue("AppUpdated", 2)));
        return drawer;
    }

    /** Opens the drawer's menu; returns the screen's root view. */
    public static View openDrawer(Activity drawer) {
        ((androidx.drawerlayout.widget.DrawerLayout) drawer.findViewById(R.id.drawer)).openDrawer(drawer.findViewById(R.id.navigation_view));
        // Returning the decor view lets find search the whole window, the drawer menu included.
        return drawer.getWindow().getDecorView();
    }

    /** the port of the replacement server that a service url string of the app names */
    public static int port(int url) {
        // Uri.getPort returns -1 when the URL names no port.
        return android.net.Uri.parse(RuntimeEnvironment.getApplication().getString(url)).getPort();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly and which
     * is shown, meaning it and all its ancestors are visible; null when none matches.
     */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Runs the main looper in 100 ms steps, with a real 100 ms sleep for worker threads, until
     * done returns true. After 150 rounds, about 15 seconds on each clock, it returns without
     * failing, so callers assert the condition themselves.
     */
    public static void runUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /**
     * The cursor is closed by the try block once its row count has been read.
     */
    public static int count(String sql) throws Exception {
        try (Cursor c = DatabaseHelper.rawQuery(sql)) {
            return c.getCount();
        }
    }

    @Test
    public void pullsRejectedCasesIntoTheList() throws Exception {
        Activity drawer = loggedInWithSurvey();
        View root = openDrawer(drawer);
        find(root, "Rejected").performClick();
        // The LIKE pattern with % allows any text, a line break for example, between the rejection
        // comment and the remarks after it.
        String caseRow = "SELECT * FROM " + DatabaseSchema.caseMasterTable + " WHERE " + DatabaseSchema.caseMasterWebReferenceNo
                + " = 'WEB5001' AND " + DatabaseSchema.caseMasterTabReferenceNo + " = 'TAB-0101' AND " + DatabaseSchema.caseMasterStatus + " = 6 AND " + DatabaseSchema.caseMasterRejectedVersion + " = 'V1' AND "
                + DatabaseSchema.caseMasterRejectedComment + " LIKE 'Front photo is blurred%Remarks: Retake the front view'";
        // Waits for both the stored row and the card on screen, since the database write and the
        // list refresh can finish at different times.
        runUntil(() -> count(caseRow) == 1 && find(root, "TAB-0101") != null);
        assertEquals(1, count(caseRow));
        assertTrue(Screens.text(root), find(root, "TAB-0101") != null);
        // pulling the list down again finds the case on the device and updates it instead of adding it again
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = drawer.findViewById(R.id.rejected_swiperefreshlayout);
        // A drag at x 100 from y 10 down to y 600, with one move and then up; the assertion that
        // follows shows this distance is enough to start a refresh.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, action == MotionEvent.ACTION_DOWN ? 10 : 600, 0));
        assertTrue(swipe.isRefreshing());
        runUntil(() -> !swipe.isRefreshing());
        // Only the web reference is matched here, so a second row with a different tab number
        // would also be counted and fail the test.
        assertEquals(1, count("SELECT * FROM " + DatabaseSchema.caseMasterTable + " WHERE " + DatabaseSchema.caseMasterWebReferenceNo + " = 'WEB5001'"));
    }
}
