/*
 * Hosts the main screen: a drawer menu that swaps list fragments into one frame, starts new or
 * draft inspections, and drives the master data reload. Drawer clicks and back presses write a
 * menu position into EvidensApplication.prefs, and selectNavigationItem later reads that position
 * back to rebuild the same screen, so both sides must agree on what each position means. Worker
 * threads (the master availability check and case creation from the drawer) report to the UI
 * thread through messageHandler using the codes 0, 1 and 2. Master data loading goes through
 * MasterDataLoader, whose progress and completion come back through onItemChanged, onItemNamed and
 * onSectionSelected.
 */
package com.jalrato.breakin.inspection.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.casecreation.CreateCase;
import com.calsator.investigation.InvestigationActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.jalrato.breakin.inspection.BaseActionBarActivity;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseBackup;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.MarkerDao;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.fragments.CaseTypeDialogFragment;
import com.jalrato.breakin.inspection.fragments.CompletedFragment;
import com.jalrato.breakin.inspection.fragments.DraftFragment;
import com.jalrato.breakin.inspection.fragments.HealthCheckDialog;
import com.jalrato.breakin.inspection.fragments.HomeFragment;
import com.jalrato.breakin.inspection.fragments.InvestigatorInfoDialog;
import com.jalrato.breakin.inspection.fragments.RejectedFragment;
import com.jalrato.breakin.inspection.fragments.SubmittedFragment;
import com.jalrato.breakin.inspection.helper.AppUpdateTask;
import com.jalrato.breakin.inspection.helper.DeviceInfo;
import com.jalrato.breakin.inspection.helper.FileCacheHelper;
import com.jalrato.breakin.inspection.helper.ToastHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.survey.flow.SurveyStore;
import com.jalrato.breakin.inspection.listener.SectionActionListener;
import com.jalrato.breakin.inspection.masterdata.MasterDataLoader;
import com.jalrato.breakin.inspection.sync.MasterAvailabilitySync;
import com.jalrato.breakin.inspection.utils.NetworkMonitor;

import app.db.mapper.ApprovalConstants;
import app.model.CaseItem;
import app.model.FormField;
import app.model.Investigator;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as the click listener of the floating button, as the NavigationView item
 * listener, and as the callback target of the case type dialog, the section actions and the home
 * fragment update request, so every user path on this screen ends in a method of this class.
 */
public class NavigationDrawer extends BaseActionBarActivity implements View.OnClickListener,
        NavigationView.OnNavigationItemSelectedListener, CaseTypeDialogFragment.Listener, SectionActionListener,
        HomeFragment.UpdateListener {
    /**
     * Static, so these are reachable without an activity reference; each onCreate overwrites them
     * with the newest instance's views, and the subtitle changes in selectNavigationItem and
     * onNavigationItemSelected go through actionBar.
     */
    public static ActionBar actionBar;
    public static Toolbar toolbar;
    /**
     * Selected optionMenu item for drawer
     */
    private int selectedNavItem;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private FloatingActionButton fab;
    /**
     * Obtained in onCreate before any click can arrive; openDraftCase and the logout branch send
     * events through it, so it must be set before either runs.
     */
    private Tracker tracker;
    private CoordinatorLayout rootLayout;
    /**
     * Gate flags read from prefs in onCreate and re-read at the start of every drawer click;
     * submitted, rejected and create inspection go ahead only when both are true, otherwise
     * showUpdateAlert offers a master data reload.
     */
    private boolean appUpdated;
    private boolean approvalRefreshed;
    /**
     * Created once in onCreate and reused: onItemChanged shows it with a custom layout while
     * master data loads, and onSectionSelected or onItemNamed dismiss it.
     */
    ProgressDialog progressDialog = null;
    /**
     * Built in onCreate with this activity as its callback target; startSurvey releases it and
     * loads again for the current survey id.
     */
    private MasterDataLoader surveyController;
    /**
     * Reassigned in onCreate and onResume and closed in their finally blocks, so no open session
     * is kept between those calls.
     */
    MarkerDao dbSession = null;
    TextView offlineMessageView;
    /**
     * Written from the MasterAvailabilitySync callback and read by handler case 2; it is set
     * before the message is posted so the dialog sees the new text.
     */
    public String alertMessage = null;
    /**
     * Date last stored under "IsAlertShown"; onCreate compares it with the current date, so the
     * update check repeats on each launch of a day until one check finds a change and stores that
     * day.
     */
    public String alertShownDate = null;
    /**
     * Read from prefs under the app_name key in onCreate and shown as the action bar title.
     */
    String appTitle;

    /**
     * Built without a Looper argument, so it binds to the thread that constructs the activity, the
     * main thread; handleMessage therefore runs on the UI thread even when messages are posted
     * from worker threads.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Codes: 0 means createTabReference inserted a blank case row, 1 means it failed, 2
            // means an alert text waits in alertMessage.
            switch (msg.what) {
                case 0: {
                    //open Case Detail Activity
                    Intent openBreakinCase = new Intent(NavigationDrawer.this, InvestigationActivity.class);
                    // No extra carries the new tab reference; createTabReference stored it in
                    // prefs under uniqueIdentifier before this message was sent, and the case type
                    // is fixed to Simple to match the inserted row.
                    openBreakinCase.putExtra(ApprovalConstants.CASE_TYPE_KEY, "Simple");
                    // CLEAR_TOP removes any activities above an existing investigation screen in
                    // the task, and finish below takes this screen off the back stack.
                    openBreakinCase.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(openBreakinCase);
                    finish();
                    break;
                }

                case 1: {
                    ToastHelper.showToast(NavigationDrawer.this, "Failed to Initialize");
                    break;
                }

                case 2: {
                    showAlert(alertMessage);
                    break;
                }

            }
            // Returning false lets the Handler go on to its own handleMessage, which the plain
            // Handler built here leaves empty.
            return false;
        }
    });

    /**
     * Not cancelable, so only the Ok button closes it; used for the master availability message
     * posted as code 2.
     */
    private void showAlert(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(NavigationDrawer.this)
                .setTitle("Alert")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                })
                .show();
    }


    /**
     * Runs the master availability check on a new thread so the network work stays off the UI
     * thread; any exception while reading the pref or starting the thread is printed and the check
     * is skipped for this launch.
     */
    private void checkForUpdates() {
        try {

            // Read on the calling thread and captured as final so the worker thread gets the value
            // as it was when the check started.
            final String lastUpdatedDate = (String) EvidensApplication.prefs.getValue("lastUpdatedDate", 3);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    MasterAvailabilitySync sync = new MasterAvailabilitySync(new MasterAvailabilitySync.MasterAvailabilityCallback() {
                        @Override
                        public void onResult(boolean isChangeDetected, String alertMessage) {
                            // When no change is detected nothing is stored and no alert is shown,
                            // so the next launch of the same day checks again.
                            if (isChangeDetected) {
                                try {
                                    // Storing today's date under IsAlertShown makes the onCreate
                                    // date test fail for the rest of that day; a failed write is
                                    // only printed and the alert still shows.
                                    EvidensApplication.prefs.put("IsAlertShown", NetworkMonitor.getCurrentDate(), 3);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The callback parameter shadows the field of the same name, hence
                                // the qualified assignment.
                                NavigationDrawer.this.alertMessage = alertMessage;
                                // The callback may run on any thread, so the dialog is reached
                                // through the handler instead of being built here.
                                messageHandler.sendMessage(Message.obtain(messageHandler, 2));
                            }
                        }
                    });
                    sync.checkNewMasterAvailable(lastUpdatedDate);
                }
            });
            thread.start();
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open Case from Draft
     *
     * @param uniqueIdentifier tab reference of the case to open
     */
    private void openDraftCase(String uniqueIdentifier) {

        // Builds the investigation intent, stores the case context in prefs, chooses the case type
        // from two response rows of this case and then launches; prefs are written before
        // startActivity so the next screen finds them.
        Intent openDraftCase = new Intent(this, InvestigationActivity.class);

        openDraftCase.putExtra("intentFrom", "draft");
        // The same query is run again below as status; the first row's hint is stored as the
        // approval type only when it is non-null and non-empty, otherwise the previously stored
        // value stays in prefs.
        List<FormField> forFieldApprovalList = InspectionDao.getInstance().getCaseResponseByFieldId(174806, uniqueIdentifier);
        String approvalType = forFieldApprovalList.size() > 0 ? forFieldApprovalList.get(0).getHint() : null;
        try {
            if (approvalType != null && !approvalType.equalsIgnoreCase("")) {
                EvidensApplication.prefs.put(EvidensApplication.getContext().getString(R.string.approval_type), approvalType, 3);
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        List<CaseItem> tempItems = null;
        try {
            // The case reference goes in under both uniqueIdentifier and caseid, and the status as
            // draft; each write has its own try so one failure neither stops the others nor the
            // launch.
            EvidensApplication.prefs.put(getString(R.string.uniqueIdentifier), uniqueIdentifier, 3);
        } catch (Exception e) {
            ErrorLogger.reportException(e, NavigationDrawer.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), NavigationDrawer.class.getSimpleName() + ": onClick CardView",
                    null, "Error");
        }
        try {
            EvidensApplication.prefs.put(getString(R.string.caseid), uniqueIdentifier, 5);
        } catch (Exception e) {
            ErrorLogger.reportException(e, NavigationDrawer.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), NavigationDrawer.class.getSimpleName() + ": onClick CardView",
                    null, "Error");
        }
        try {
            EvidensApplication.prefs.put(getString(R.string.caseStatus), "draft", 3);
        } catch (
                Exception e) {
            ErrorLogger.reportException(e, NavigationDrawer.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), NavigationDrawer.class.getSimpleName() + ": onClick CardView",
                    null, "Error");
        }
        // A folder named after the case is created under the app folder; a failure is logged and
        // the case still opens.
        String appDirectory = getResources().getString(R.string.appfolder);
        try {
            EvidensApplication.folderHelper.createFolder(uniqueIdentifier, appDirectory);
        } catch (
                Exception e) {
            ErrorLogger.reportException(e, NavigationDrawer.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), NavigationDrawer.class.getSimpleName() + ": onClick CardView",
                    null, "Error");
        }
        int NavItem = 0;
        try {
            // Stays 0 if the read fails; the value is forwarded to the next screen as
            // navDrawerStatus.
            NavItem = (int) EvidensApplication.prefs.getValue("NavItem", 1);
        } catch (Exception e) {
            ErrorLogger.reportException(e, NavigationDrawer.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), NavigationDrawer.class.getSimpleName() + ": onClick CardView",
                    null, "Error");
        }
        //Logic for case type, chosen from the sub branch and approval type responses
        List<FormField> subbranch = InspectionDao.getInstance().getCaseResponseByFieldId(174757, uniqueIdentifier);
        // Only the first row of each list is compared, trimmed and ignoring case; an empty list or
        // a null hint fails every test below, so such a case opens as Simple.
        List<FormField> status = InspectionDao.getInstance().getCaseResponseByFieldId(174806, uniqueIdentifier);
        // Tests run in order and the first one that matches decides the extra. Example: subbranch
        // APPROVAL_FOUR with status DRAFT_CASE matches here and gets APPROVAL_CASE_TYPE, even
        // though later tests also list APPROVAL_FOUR.
        if (subbranch.size() > 0 && subbranch.get(0).getHint() != null
                && (subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_TWO)
                || subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_FOUR)
                || subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_FIVE))
                && status.size() > 0 && status.get(0).getHint() != null
                && status.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DRAFT_CASE)
                ) {
            openDraftCase.putExtra(ApprovalConstants.CASE_TYPE_KEY, ApprovalConstants.APPROVAL_CASE_TYPE);
        } else if (subbranch.size() > 0 && status.size() > 0 && subbranch.get(0).getHint() != null && status.get(0).getHint() != null
                && (subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_ONE)
                || subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_THREE)
                || subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MAGNUM_CASE_TYPE)
                || subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_FOUR)
                || subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_FIVE)
                || subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_SIX)
                || subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_TWO))
                && (status.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.VALUE_APP_ONEYDAY_SPMC)
                || status.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.BREAKIN_TYPE)
                || status.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.CONFLICT)
                || status.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.VALUE_APP_TCR)
                || status.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DMD))
                ) {
            // Second test: any of seven subbranch values combined with one of five status values
            // gives VALUE_APP_ONEYDAY_SPMC; for example subbranch APPROVAL_SIX with status DMD
            // ends here.
            openDraftCase.putExtra(ApprovalConstants.CASE_TYPE_KEY, ApprovalConstants.VALUE_APP_ONEYDAY_SPMC);
        } else if (subbranch.size() > 0 && status.size() > 0 && subbranch.get(0).getHint() != null && status.get(0).getHint() != null
                && (subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_ONE)
                || subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_THREE))
                && (status.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DRAFT_CASE)
                || status.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.VALUE_APP_ONEYDAY_SPMC))
                ) {
            // Third test: subbranch APPROVAL_ONE or APPROVAL_THREE with a draft status, reached
            // only when the two tests above did not match.
            openDraftCase.putExtra(ApprovalConstants.CASE_TYPE_KEY, ApprovalConstants.APPROVAL_CASE_TYPE);
        } else if (subbranch.size() > 0 && status.size() > 0 && subbranch.get(0).getHint() != null && status.get(0).getHint() != null
                && subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_ONE)
                && (status.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.VALUE_APP_ONEYDAY)
                || status.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.VALUE_APP_INTANGIBAL))
                || status.size() > 0 && status.get(0).getHint() != null && subbranch.size() > 0 && subbranch.get(0).getHint() != null
                && !subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MAGNUM_CASE_TYPE)
                && (status.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_TYPE_CRM)
                || status.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_TYPE_RE)
                || status.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.VALUE_APP_ONEYDAY)
                || status.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.VALUE_APP_ONEYDAY_SPMC))
                || subbranch.size() > 0 && status.size() > 0 && subbranch.get(0).getHint() != null && status.get(0).getHint() != null
                && (subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MAGNUM_CASE_TYPE)
                || subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_THREE))
                && (status.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_TYPE_CRM)
                || status.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_TYPE_RE))
                ) {
            // Because && binds tighter than ||, the condition above is three alternatives:
            // APPROVAL_ONE with a one day or intangible status; any subbranch except
            // MAGNUM_CASE_TYPE with a CRM, RE, one day or SPMC status; MAGNUM_CASE_TYPE or
            // APPROVAL_THREE with CRM or RE. Any one of them gives ONE_DAY_CASE_TYPE.
            openDraftCase.putExtra(ApprovalConstants.CASE_TYPE_KEY, ApprovalConstants.ONE_DAY_CASE_TYPE);
        } else if (subbranch.size() > 0 && status.size() > 0 && subbranch.get(0).getHint() != null && status.get(0).getHint() != null
                && subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MAGNUM_CASE_TYPE)
                && status.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.VALUE_APP_ONEYDAY_SPMC)
                ) {
            // MAGNUM_CASE_TYPE paired with the SPMC status lands here when no test above matched.
            openDraftCase.putExtra(ApprovalConstants.CASE_TYPE_KEY, ApprovalConstants.VALUE_APP_ONEYDAY_SPMC);
        } else if (subbranch.size() > 0 && status.size() > 0 && subbranch.get(0).getHint() != null && status.get(0).getHint() != null
                && subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MAGNUM_CASE_TYPE)
                && status.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.DRAFT_CASE)
                || subbranch.size() > 0 && status.size() > 0 && subbranch.get(0).getHint() != null && status.get(0).getHint() != null
                && (subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_THREE)
                || subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MAGNUM_CASE_TYPE)
                && status.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.CAPACITY_BUILDING))
                || subbranch.size() > 0 && status.size() > 0 && subbranch.get(0).getHint() != null && status.get(0).getHint() != null
                && subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_FOUR)
                && (status.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.VALUE_CRM_TYPE)
                || status.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.CRM_TYPE))
                || subbranch.size() > 0 && status.size() > 0 && subbranch.get(0).getHint() != null && status.get(0).getHint() != null
                && (subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_FOUR)
                || subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_TWO)
                || subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_ONE)
                || subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_FIVE)
                || subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.MAGNUM_CASE_TYPE)
                || subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_THREE)
                || subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_SEVEN)
                || subbranch.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.APPROVAL_SIX))
                && status.get(0).getHint().trim().equalsIgnoreCase(ApprovalConstants.COMMON_APPROVAL_TYPE)
                ) {
            // Four alternatives joined by ||. In the second, precedence reads the parenthesis as
            // APPROVAL_THREE, or MAGNUM_CASE_TYPE together with CAPACITY_BUILDING, so subbranch
            // APPROVAL_THREE matches here with any status that the tests above let through.
            openDraftCase.putExtra(ApprovalConstants.CASE_TYPE_KEY, ApprovalConstants.APPROVAL_CASE_TYPE);
        } else {
            // Reached when no test matched, including every case where either response list is
            // empty or its first hint is null.
            openDraftCase.putExtra(ApprovalConstants.CASE_TYPE_KEY, "Simple");
        }
        // Passes on the drawer position read from the "NavItem" pref, 0 if that read failed.
        openDraftCase.putExtra("navDrawerStatus", NavItem);
        try {
            // A failed read is logged and leaves tempItems null, which the check below allows.
            tempItems = InspectionDao.getInstance().getCaseResponses(DatabaseSchema.caseResponseTable, uniqueIdentifier);
        } catch (
                Exception e)

        {
            ErrorLogger.reportException(e, NavigationDrawer.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    NavigationDrawer.class.getSimpleName() + ": onBindViewHolder", null, "Error");

        }

        // The status rows are let go here: a CaseItem holds no cursor or other resource to close,
        // and the list is not used for anything else.
        if (tempItems != null && tempItems.size() > 0) {
            tempItems.clear();
        }
        // Started before the tracker event, so a failing event send does not stop the case from
        // opening.
        startActivity(openDraftCase);
        // The event label is the case reference, so each open is reported per case.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.ga_recycler_adapter_case_category))
                .setAction(getString(R.string.ga_recycler_adapter_case_onclick_action))
                .setLabel(uniqueIdentifier)
                .build());
    }

    /**
     * Method used to set the selected optionMenu item in the NavigationView
     */
    private void selectNavigationItem() {
        try {
            // This separate preference file gets the RejectedClicked flag: true when the draft or
            // rejected list is shown, false for the other lists.
            SharedPreferences radio = getApplicationContext().getSharedPreferences(getApplicationContext().getString(R.string.sharedpreferenceRenewalRadio), MODE_PRIVATE);
            SharedPreferences.Editor radio1 = radio.edit();
            // The stored value is used as a menu position, not an item id, so it must match the
            // order of items in the drawer menu; a position with no item throws and is only
            // logged.
            selectedNavItem = (int) EvidensApplication.prefs.getValue(getString(R.string.nav_drawer_selected_item), 1);
            // The same stored priority is passed to whichever list fragment is created.
            int priority = (int) EvidensApplication.prefs.getValue(getString(R.string.priority_selected), 1);
            MenuItem menuItem = navigationView.getMenu().getItem(selectedNavItem);
            menuItem.setChecked(true);

            // Replacing the frame content means only one list fragment is attached at a time.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            switch (menuItem.getItemId()) {
                case R.id.inbox:
                    radio1.putBoolean("RejectedClicked", false);
                    radio1.apply();
                    fragmentTransaction.replace(R.id.frame, HomeFragment.newInstance(priority));
                    fragmentTransaction.commit();
                    actionBar.setSubtitle(getString(R.string.home));
                    break;
                case R.id.draft:
                    radio1.putBoolean("RejectedClicked", true);
                    radio1.apply();
                    fragmentTransaction.replace(R.id.frame, DraftFragment.newInstance(priority));
                    fragmentTransaction.commit();
                    fab.setVisibility(View.GONE);
                    actionBar.setSubtitle(getString(R.string.draft));
                    break;
                case R.id.submitted:
                    radio1.putBoolean("RejectedClicked", false);
                    radio1.apply();
                    // Uses the gate flags as they are at this call; when either is false no
                    // fragment is committed and the update alert is shown instead.
                    if (appUpdated && approvalRefreshed) {
                        fragmentTransaction.replace(R.id.frame, SubmittedFragment.newInstance(priority));
                        fragmentTransaction.commit();
                        fab.setVisibility(View.GONE);
                        actionBar.setSubtitle(getString(R.string.submitted));
                    } else {
                        showUpdateAlert();
                    }
                    break;
                case R.id.rejected:
                    // Unlike the drawer click path, the rejected list opens here without the gate
                    // check.
                    fragmentTransaction.replace(R.id.frame, RejectedFragment.newInstance(priority));
                    fragmentTransaction.commit();
                    actionBar.setSubtitle(getString(R.string.rejected));
                    radio1.putBoolean("RejectedClicked", true);
                    radio1.apply();
                    break;
                case R.id.completed:
                    radio1.putBoolean("RejectedClicked", false);
                    radio1.apply();
                    fragmentTransaction.replace(R.id.frame, CompletedFragment.newInstance(priority));
                    fragmentTransaction.commit();
                    fab.setVisibility(View.GONE);
                    actionBar.setSubtitle(getString(R.string.completed));
                    break;
            }
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, NavigationDrawer.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception),
                    NavigationDrawer.class.getSimpleName() + ": setNavigationViewItemSelected", null, "Error");
        }
    }

    /**
     * Shows the optional icons of the menu items that have one.
     */
    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        // The check by simple class name keeps the reflective call to MenuBuilder only, since
        // other Menu types may lack the method.
        if (menu != null && menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                // setOptionalIconsVisible is not public, so it is reached by reflection; if it is
                // missing or blocked the error is logged and the menu still opens without icons.
                Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                m.setAccessible(true);
                m.invoke(menu, true);
            } catch (Exception e) {
                Log.e(NavigationDrawer.class.getSimpleName(), "onMenuOpened, but unable to set icons", e);
            }
        }
        // Passes on to the default handling so the panel still opens after the icon change.
        return super.onPrepareOptionsPanel(view, menu);
    }

    /**
     * Handles drawer taps: swaps the fragment, launches screens or dialogs, and finally stores a
     * menu position that selectNavigationItem reads on the next rebuild.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        // Same preference file and RejectedClicked flag as selectNavigationItem, set per branch
        // below.
        SharedPreferences radio = getApplicationContext().getSharedPreferences(getApplicationContext().getString(R.string.sharedpreferenceRenewalRadio), MODE_PRIVATE);
        SharedPreferences.Editor radio1 = radio.edit();

        // The checked state is flipped by hand because this method returns false, which tells
        // NavigationView not to show the item as selected itself.
        if (menuItem.isChecked()) {
            menuItem.setChecked(false);
        } else {
            menuItem.setChecked(true);
        }
        //closing drawer
        drawerLayout.closeDrawers();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Stays 0 if the read fails.
        int priority = 0;
        try {
            priority = (int) EvidensApplication.prefs.getValue(getString(R.string.priority_selected), 1);
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, NavigationDrawer.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), NavigationDrawer.class.getSimpleName() + ": onNavigationItemSelected",
                    null, "Error");
        }
        // drawer item index stored for the next launch
        int navItem = 2;
        // Both gate flags are re-read on each tap, so a master data reload finished while this
        // screen stayed open takes effect without recreating it.
        try {
            appUpdated = (boolean) EvidensApplication.prefs.getValue("AppUpdated", 2);
            approvalRefreshed = (boolean) EvidensApplication.prefs.getValue(EvidensApplication.getContext().getString(R.string.isApprovalFieldRefreshed), 2);
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, NavigationDrawer.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), NavigationDrawer.class.getSimpleName() + ": onCreate",
                    null, "Error");
        }
        // navItem starts at 2 and the draft branch leaves it there; the others set it, for example
        // completed stores 3 and submitted 4, and the default stores 0.
        switch (menuItem.getItemId()) {


            // Inbox is the only branch that stores position 0 as a list screen choice; back press
            // also returns here.
            case R.id.inbox:
                radio1.putBoolean("RejectedClicked", false);
                radio1.apply();
                fab.setVisibility(View.GONE);
                fragmentTransaction.replace(R.id.frame, HomeFragment.newInstance(priority));
                fragmentTransaction.commit();
                actionBar.setSubtitle(getString(R.string.inbox));
                navItem = 0;
                break;


            case R.id.draft:
                // Draft opens without the update gate, and RejectedClicked is true for it as for
                // the rejected list.
                radio1.putBoolean("RejectedClicked", true);
                radio1.apply();
                fab.setVisibility(View.GONE);
                fragmentTransaction.replace(R.id.frame, DraftFragment.newInstance(priority));
                fragmentTransaction.commit();
                actionBar.setSubtitle(getString(R.string.draft));
                break;


            case R.id.submitted:
                radio1.putBoolean("RejectedClicked", false);
                radio1.apply();
                // Both outcomes store position 4, so the next rebuild tries the submitted list
                // again whether or not it opened now.
                if (appUpdated && approvalRefreshed) {
                    fab.setVisibility(View.GONE);
                    fragmentTransaction.replace(R.id.frame, SubmittedFragment.newInstance(priority));
                    fragmentTransaction.commit();
                    actionBar.setSubtitle(getString(R.string.submitted));
                    navItem = 4;
                } else {
                    fab.setVisibility(View.GONE);
                    showUpdateAlert();
                    navItem = 4;
                }
                break;


            case R.id.completed:
                radio1.putBoolean("RejectedClicked", false);
                radio1.apply();
                fab.setVisibility(View.GONE);
                fragmentTransaction.replace(R.id.frame, CompletedFragment.newInstance(priority));
                fragmentTransaction.commit();
                actionBar.setSubtitle(getString(R.string.completed));
                navItem = 3;
                break;


            case R.id.rejected:
                radio1.putBoolean("RejectedClicked", true);
                radio1.apply();
                // The rejected list is created with priority 0 here instead of the stored
                // priority, and position 5 is stored only when it opens; otherwise 4 is stored.
                if (appUpdated && approvalRefreshed) {
                    navItem = 5;
                    fab.setVisibility(View.GONE);
                    fragmentTransaction.replace(R.id.frame, RejectedFragment.newInstance(0));
                    fragmentTransaction.commit();
                    actionBar.setSubtitle(getString(R.string.rejected));
                } else {
                    fab.setVisibility(View.GONE);
                    showUpdateAlert();
                    navItem = 4;
                }
                break;


            case R.id.createInspection:
                radio1.putBoolean("RejectedClicked", false);
                radio1.apply();
                // Creating the case row runs on a new thread; its result comes back through
                // messageHandler, where code 0 opens the case and code 1 shows a failure toast.
                if (appUpdated && approvalRefreshed) {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            messageHandler.sendMessage(Message.obtain(messageHandler, createTabReference() ? 0 : 1));
                        }
                    });
                    thread.start();
                    navItem = 0;
                } else {
                    showUpdateAlert();
                    navItem = 0;
                }
                break;


            case R.id.logout:
                //update db to remove stored user's details
                try {
                    // Logout steps run in order: clear the logged-in flag, blank the IMD code,
                    // update the database, then open the login screen.
                    EvidensApplication.prefs.put(getString(R.string.isLoggedIn), false, 2);
                } catch (Exception e) {
                    ErrorLogger.reportException(e, NavigationDrawer.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), NavigationDrawer.class.getSimpleName() + ": onClick-Logout",
                            null, "Error");
                }
                //Delete IMD code
                try {
                    // An empty string is stored in place of the code; a failed write is only
                    // logged, without the ErrorLogger report used elsewhere.
                    EvidensApplication.prefs.put(EvidensApplication.getContext().getString(R.string.imdCode), "", 3);
                } catch (Exception e) {
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), NavigationDrawer.class.getSimpleName() + ": proceedWithSurvey",
                            null, "Error");
                }
                //update database while logout
                InspectionDao.getInstance().updateOnLogOut(0);
                //start activity
                Intent login = new Intent(this, LoginActivity.class);
                // finish only schedules the close, so the toast and tracker event below still run.
                startActivity(login);
                finish();

                menuItem.setChecked(false);
                ToastHelper.showToast(this, getString(R.string.logout_successful));
                //------------------------------------GA CODE---------------------------------------------

                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_login_category))
                        .setAction(getString(R.string.ga_logout_action))
                        .setLabel(getString(R.string.ga_logout_label_successful))
                        .build());

                //------------------------------------GA CODE---------------------------------------------
                navItem = 0;
                break;


            case R.id.settings:
                Intent loadSettings = new Intent(this, SettingsActivity.class);
                // selectedNavItem holds the position last applied by selectNavigationItem, not the
                // item tapped now.
                loadSettings.putExtra("navDrawerStatus", selectedNavItem);
                startActivity(loadSettings);
                finish();
                menuItem.setChecked(false);
                navItem = 0;
                break;


            case R.id.health_check:
                // The health check opens as a dialog over the current list, so the frame content
                // is not replaced.
                FragmentManager fm = getSupportFragmentManager();
                HealthCheckDialog healthCheckDialog = new HealthCheckDialog();
                healthCheckDialog.show(fm, "fragment_healthcheck");
                menuItem.setChecked(false);
                navItem = 0;
                break;


            case R.id.update_app:
                // The stored survey state is reset before startSurvey reloads master data for the
                // same survey id.
                new SurveyStore().resetSurveyState(InspectionDao.getInstance().getSurveyId());
                startSurvey();
                menuItem.setChecked(false);
                navItem = 0;
                break;
            default:
                navItem = 0;
                break;
        }
        try {
            // The store runs after every branch, including logout and settings, so the next
            // rebuild starts from this position.
            EvidensApplication.prefs.put(getString(R.string.nav_drawer_selected_item), navItem, 1);
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, NavigationDrawer.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), NavigationDrawer.class.getSimpleName() + ": onClick",
                    null, "Error");
        }
        // False keeps NavigationView from marking the item; the checked state set above is what
        // shows.
        return false;
    }

    /**
     * Called by the case type dialog; the work is moved to the UI thread because creating the case
     * row and launching need it.
     */
    @Override
    public void onCaseTypeSelected(final String caseType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only "Breakin", ignoring case, creates a blank row here, synchronously on the UI
                // thread; the result still goes through messageHandler so both creation paths open
                // the case in one place.
                if (caseType.equalsIgnoreCase("Breakin")) {
                    messageHandler.sendMessage(Message.obtain(messageHandler, createTabReference() ? 0 : 1));
                } else {
                    Intent createCase = new Intent(NavigationDrawer.this, CreateCase.class);
                    // Request code 3 is matched in onActivityResult, which opens the case that
                    // CreateCase returns.
                    startActivityForResult(createCase, 3);
                }
            }
        });
    }


    /**
     * Creates a unique tab reference number and inserts a blank case master row for it
     */
    @SuppressLint("WrongConstant")
    public boolean createTabReference() {
        // Builds the reference as the logged-in code with all whitespace removed, then the 14
        // digit date and time, then a four digit counter; for example counter 7 gives the suffix
        // 0007 and stores 8 as the next value.
        String tabRef = null;
        String loggedInCode = "";
        boolean isSuccess = false;
        SharedPreferences prefs = getSharedPreferences(getString(R.string.sharedpreference), MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        long autoIncrementValue;
        try {
            // The counter starts at 1 when never stored.
            autoIncrementValue = prefs.getLong(getString(R.string.autoNumber), 1);
            //Formatting tabReference for 4 digits ex:0001
            String tabRefNumber = String.format("%04d", autoIncrementValue);
            // The incremented value is saved before the row is inserted, so a failed insert still
            // uses up that number.
            editor.putLong(getString(R.string.autoNumber), ++autoIncrementValue);
            editor.apply();
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddhhmmss", Locale.ENGLISH);
            // "00" stands in when no logged-in code is stored.
            loggedInCode = getSharedPreferences(getString(R.string.sharedpreference), MODE_PRIVATE).getString(getString(R.string.loggedInInvCode), "00");
            loggedInCode = loggedInCode.replaceAll("\\s+", "");
            tabRef = loggedInCode + simpleDateFormat.format(date) + tabRefNumber;
            System.out.println("Tab Ref Number : " + tabRef);
        } catch (Exception e) {
            ErrorLogger.reportException(e, NavigationDrawer.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    NavigationDrawer.class.getSimpleName() + ": createTabReferenceNumber", null, "Error");
        }
        // tabRef stays null only when building it threw; then nothing is inserted or stored and
        // false is returned.
        if (tabRef != null) {
            try {

                Calendar calendar = Calendar.getInstance();
                long UTCTime = calendar.getTimeInMillis();
                List<ContentValues> valueList = new ArrayList<>();
                ContentValues contentValues = new ContentValues();
                contentValues.put(DatabaseSchema.caseMasterTabReferenceNo, tabRef);
                // The new case master row starts with status 1, no TAT status, not rejected, tied
                // to the current survey and the logged-in code, with case type Simple.
                contentValues.put(DatabaseSchema.caseMasterStatus, 1);
                contentValues.put(DatabaseSchema.caseMasterTatStatus, 0);
                contentValues.put(DatabaseSchema.caseMasterIsRejected, 0);
                contentValues.put(DatabaseSchema.caseMasterSurveyId, InspectionDao.getInstance().getSurveyId());
                contentValues.put(DatabaseSchema.caseMasterInvCode, loggedInCode);
                contentValues.put(DatabaseSchema.caseMasterSecLastUpdatedOn, UTCTime);
                contentValues.put(DatabaseSchema.caseMasterCaseType, "Simple");
                valueList.add(contentValues);


                // insertAllRecords is given a one row list; a result of -1 counts as failure.
                long isCaseMasterReference = InspectionDao.getInstance().insertAllRecords(valueList);
                isSuccess = (isCaseMasterReference != -1);
            } catch (Exception e) {
                ErrorLogger.reportException(e, NavigationDrawer.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), NavigationDrawer.class.getSimpleName() + ": onCreate",
                        null, "Error");
            }
            try {
                // The reference and the status are stored even when the insert failed, so prefs
                // can point at a row that was not written.
                EvidensApplication.prefs.put(getString(R.string.uniqueIdentifier), tabRef, 3);
            } catch (Exception exception) {
                ErrorLogger.reportException(exception, NavigationDrawer.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), NavigationDrawer.class.getSimpleName() + ": createTabReferenceNo",
                        null, "Error");
            }
            try {
                EvidensApplication.prefs.put(getString(R.string.caseStatus), "NavigationActivity", 3);
            } catch (Exception exception) {
                ErrorLogger.reportException(exception, NavigationDrawer.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), NavigationDrawer.class.getSimpleName() + ": createTabReferenceNo",
                        null, "Error");
            }

        }
        // True only when the insert ran and did not return -1.
        return isSuccess;
    }


    /**
     * Open about screen
     */
    public void openAbout() {
        // Started on top of this screen, which stays in the back stack.
        Intent intentAbout = new Intent(this, AboutActivity.class);
        startActivity(intentAbout);

    }

    /**
     * Completion callback of the master data load: hides the progress dialog, confirms with a
     * snackbar and starts AppUpdateTask with this activity.
     */
    @Override
    public void onSectionSelected(int sectionId) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Snackbar.make(rootLayout, "Master Data Fetch Successfully...!!!", Snackbar.LENGTH_SHORT).show();
        new AppUpdateTask(NavigationDrawer.this).execute();
    }

    /**
     * Method to show create case dialog
     */
    public void showCreateCaseDialog() {
        // Posted to the UI thread because fragment transactions must run there and callers may be
        // on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ftConfirm = fragmentManager.beginTransaction();
                // Any dialog already attached under the same tag is removed first, so repeated fab
                // taps leave one dialog.
                Fragment fragmentTag = fragmentManager.findFragmentByTag("CreateCaseDialog");
                if (fragmentTag != null) {
                    fragmentManager.beginTransaction().remove(fragmentTag).commitAllowingStateLoss();
                }
                //Show dialog
                CaseTypeDialogFragment caseTypeDialogFragment = CaseTypeDialogFragment.newInstance();

                // The dialog fragment is added by tag without a container, so it shows as a
                // dialog.
                ftConfirm.add(caseTypeDialogFragment,"CreateCaseDialog");
                // commitAllowingStateLoss lets the commit go through even after the activity state
                // was saved, at the cost of the change being lost if the activity is then
                // restored.
                ftConfirm.commitAllowingStateLoss();

            }
        });
    }

    @Override
    public void onUpdate() {
        // Called from the home fragment's update request and runs the same master data reload as
        // the update alert.
        startSurvey();
    }

    /**
     * Shown when a gated drawer item is tapped while either gate flag is false; only the positive
     * button starts the reload.
     */
    public void showUpdateAlert() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.update_alert));
        builder.setMessage(getString(R.string.update_alert_message));
        builder.setPositiveButton(getString(R.string.update_button), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                startSurvey();
            }
        });

        builder.setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Reloads master data for the survey id currently stored in the database; progress and
     * completion come back through onItemChanged, onItemNamed and onSectionSelected.
     */
    public void startSurvey() {
        String surveyIdStr = String.valueOf(InspectionDao.getInstance().getSurveyId());

        // if survey ID is valid, open it
        if (surveyIdStr != null) {
            // The loader is released before each load so a new load starts from a released state.
            surveyController.release();
            surveyController.loadMasterData(Integer.valueOf(surveyIdStr));
        } else {
            Toast.makeText(this, "Unable to Get SurveyID from Database..!!!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Progress callback from the loader: the dialog is shown before setContentView because that
     * call swaps the dialog's layout, and the two text views exist only in the custom layout.
     */
    @Override
    public void onItemChanged(int id, int total) {
        if (progressDialog != null) {
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            TextView title = progressDialog.findViewById(R.id.textView_Title);
            title.setText(EvidensApplication.getContext().getString(R.string.app_name));
            TextView text = progressDialog.findViewById(R.id.textView_Text);
            text.setText("Fetching Master Data Please wait...\n" + id + String.valueOf(total));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 3 from CreateCase is handled; a missing intent or missing tabReference
        // extra does nothing.
        if (requestCode == 3) {
            if (data != null && data.getStringExtra("tabReference") != null) {
                final String uniqueIdentifier = data.getStringExtra("tabReference");
                // The list is rebuilt before the case opens, so returning from the case shows the
                // stored drawer position.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectNavigationItem();
                        openDraftCase(uniqueIdentifier);
                    }
                });
            }
        }
    }

    /**
     * The default back behavior is not called, so back never leaves this screen; from any other
     * stored position it resets to position 0 and rebuilds the list, and at position 0 nothing
     * happens.
     */
    @Override
    public void onBackPressed() {
        try {
            // A failed read or write is printed and the back press is ignored.
            int NavigationDrawerItemId = (int) EvidensApplication.prefs.getValue(getString(R.string.nav_drawer_selected_item), 1);
            if(NavigationDrawerItemId!=0){
                EvidensApplication.prefs.put(getString(R.string.nav_drawer_selected_item), 0, 1);
                selectNavigationItem();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the floating button is handled; other views registered with this listener do nothing.
     */
    @Override
    public void onClick(View view) {
        // Creating new tab reference
        if (view.getId() == R.id.fab) {
            showCreateCaseDialog();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The alert date is read first so the update check can start before the rest of the
            // screen is built.
            alertShownDate = (String) EvidensApplication.prefs.getValue("IsAlertShown", 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The check starts only when the stored date differs from the current date and the device
        // is online.
        if (!alertShownDate.equalsIgnoreCase(NetworkMonitor.getCurrentDate()) && NetworkMonitor.getInstance().isConnected()) {
            checkForUpdates();
        }
        //obtain the tracker
        tracker = ((EvidensApplication) getApplicationContext()).getTracker(EvidensApplication.TrackerId.APP_TRACKER);
        // The tracker is tagged with the device id and this screen's name before any event is
        // sent.
        tracker.setAppInstallerId(DeviceInfo.deviceId);
        tracker.setScreenName(getString(R.string.ga_navigation_drawer_activity));

        // Created here so it exists before the master data callbacks can run.
        progressDialog = new ProgressDialog(NavigationDrawer.this);
        try {
            ((Boolean) EvidensApplication.prefs.getValue("AppUpdated", 2)).booleanValue();
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, NavigationDrawer.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), NavigationDrawer.class.getSimpleName() + ": onCreate",
                    null, "Error");
        }
        try {
            // Marker images left without a mark are removed, files first and then their records;
            // the session is closed in finally even when the cleanup throws.
            dbSession = MarkerDao.getInstance(this);
            dbSession.openDatabase();

            dbSession.deleteUnmarkedImageFiles();
            dbSession.deleteUnmarkedImages();
        } catch (Exception e) {
            ErrorLogger.reportException(e, getClass().getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": onCreate",
                    null, "Error");
        } finally {
            if (dbSession != null)
                dbSession.close();
        }
        // Set before any findViewById below, which would return null without this layout.
        setContentView(R.layout.activity_navigation_drawer);
        try {
            // The title stays null if the read fails.
            appTitle = (String) EvidensApplication.prefs.getValue(getString(R.string.app_name), 3);
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, NavigationDrawer.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), NavigationDrawer.class.getSimpleName() + ": onCreate",
                    null, "Error");
        }
        // The action bar is set up only when the layout has a toolbar; the up button acts as the
        // drawer toggle in onOptionsItemSelected.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeButtonEnabled(true);
                actionBar.setTitle(appTitle);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
            }
        }
        fab = (FloatingActionButton) findViewById(R.id.fab);
        rootLayout = (CoordinatorLayout) findViewById(R.id.rootLayout);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The fab listener is this activity, so fab taps reach onClick and open the case type
        // dialog.
        fab.setOnClickListener(this);
        surveyController = new MasterDataLoader(NavigationDrawer.this);
        // The offline text view is also handed to the offlineView field inherited from
        // BaseActionBarActivity.
        offlineView = offlineMessageView = (TextView) findViewById(R.id.offline_msg);
        //Navigation Drawer Items

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        //Setting the action bar item of navigation drawer and the options menu
        final androidx.appcompat.app.ActionBarDrawerToggle actionBarDrawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawerLayout, R.string.open_drawer, R.string.close_drawer) {
            // Fades the fab as the drawer opens: offset 0 (closed) gives alpha 1, 0.5 gives 0.5,
            // fully open gives 0.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                fab.setAlpha(1 - slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        // syncState aligns the toggle indicator with the drawer's current open or closed state.
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The header is inflated in code here, and a tap anywhere on its layout opens the
        // investigator info dialog and closes the drawer.
        View headerView = navigationView.inflateHeaderView(R.layout.nav_drawer_header);
        final TextView textView = (TextView) headerView.findViewById(R.id.navHeaderInvestigatorCode);
        RelativeLayout relativeLayout = (RelativeLayout) headerView.findViewById(R.id.headerRelativeLayout);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                InvestigatorInfoDialog dialogFragment = new InvestigatorInfoDialog();
                dialogFragment.show(fm, "InvestigatorDialogFragment");
                drawerLayout.closeDrawers();

            }

        });
        //Load investigator data from database to display in the header section of navigation view
        List<Investigator> investigatorData = InspectionDao.getInstance().getInvestigatorDetails();

        // Only the first investigator row is shown; with no rows the header text keeps its layout
        // default.
        if (investigatorData != null && investigatorData.size() > 0) {
            try {
                textView.setText(investigatorData.get(0).getName());   //set investigator code from db
            } catch (Exception e) {
                ErrorLogger.reportException(e, NavigationDrawer.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), NavigationDrawer.class.getSimpleName() + ": onCreate",
                        null, "Error");
            }
        }

        // The first list fragment is chosen from the stored drawer position.
        selectNavigationItem();
        try {
            appUpdated = (boolean) EvidensApplication.prefs.getValue("AppUpdated", 2);
            approvalRefreshed = (boolean) EvidensApplication.prefs.getValue(EvidensApplication.getContext().getString(R.string.isApprovalFieldRefreshed), 2);
        } catch (Exception exception) {
            ErrorLogger.reportException(exception, NavigationDrawer.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception), NavigationDrawer.class.getSimpleName() + ": onCreate",
                    null, "Error");
        }
        try {
            // Creates the app folder with an empty second argument; a failure is logged and the
            // screen still opens.
            FileCacheHelper.instance.createFolder(getString(R.string.appfolder), "");
        } catch (Exception e) {
            ErrorLogger.reportException(e, NavigationDrawer.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), NavigationDrawer.class.getSimpleName() + ": onCreate",
                    null, "Error");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // True makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_about:
                openAbout();
                break;
            // Both backups run in sequence on the UI thread.
            case R.id.backup_database:
                DatabaseBackup databaseBackup = new DatabaseBackup();
                databaseBackup.backupDatabases();
                databaseBackup.backupMarkInfoDatabase();
                break;
            // The home icon toggles the drawer: it closes when open and opens when closed.
            case android.R.id.home:
                //Opening navigation drawer onclick of home icon in optionMenu bar
                if (drawerLayout.isDrawerOpen(navigationView)) {
                    drawerLayout.closeDrawer(navigationView);
                } else {
                    drawerLayout.openDrawer(navigationView);
                }
                break;
            default:
                break;
        }
        // False leaves every item open to further handling by the framework, including the ones
        // handled above.
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // True keeps the options menu shown every time it is prepared.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // The same unmarked image cleanup as onCreate runs on every resume, so on first launch
            // it runs twice.
            dbSession = MarkerDao.getInstance(this);
            dbSession.openDatabase();
            dbSession.deleteUnmarkedImageFiles();
            dbSession.deleteUnmarkedImages();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbSession != null)
                dbSession.close();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Completion callback carrying a message: hides the progress dialog and shows the message in a
     * snackbar on the root layout.
     */
    @Override
    public void onItemNamed(int id, String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Snackbar.make(rootLayout, message, Snackbar.LENGTH_SHORT).show();
    }
}
