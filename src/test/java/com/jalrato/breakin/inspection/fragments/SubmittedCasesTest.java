/*
 * Reaches a logged-in drawer with its survey through RejectedCasesTest's helpers, taps Submitted,
 * and waits until the window's visible text contains TAB-0102; because runUntil never fails on its
 * own, the final assertion checks the text again and prints it on failure.
 */
package com.jalrato.breakin.inspection.fragments;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.jalrato.breakin.inspection.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "Submitted" in the drawer lists the investigator's submitted cases, a page at a time, from SOAP SendSubmittedCases. */
@RunWith(RobolectricTestRunner.class)
public class SubmittedCasesTest {

    @Test
    public void listsTheSubmittedCasesFromTheServer() throws Exception {
        Activity drawer = RejectedCasesTest.loggedInWithSurvey();
        View root = RejectedCasesTest.openDrawer(drawer);
        RejectedCasesTest.find(root, "Submitted").performClick();
        RejectedCasesTest.runUntil(() -> Screens.text(root).contains("TAB-0102"));
        assertTrue(Screens.text(root), Screens.text(root).contains("TAB-0102"));
    }
}
