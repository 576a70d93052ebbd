/*
 * Shows the home screen: two cards with counts of pending and completed cases from the inspection
 * database, and three tappable layouts that start the case flows. onCreateView inflates the cards,
 * wires the layouts to onClick and builds a Handler that turns a case-creation outcome into either
 * launching InvestigationActivity or a failure toast. onClick reads two update flags from app
 * preferences first and falls back to an update dialog when they are not set, whose confirm button
 * calls back into the host activity through UpdateListener. createCase builds a reference number
 * from a counter kept in shared preferences and inserts a new case row.
 */
package com.jalrato.breakin.inspection.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.example.casecreation.CreateCase;
import com.calsator.investigation.InvestigationActivity;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.customerDetails.CustomerDetailsActivity;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.helper.ToastHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.model.FieldDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Created in onCreateView; onClick posts createCase outcomes to it, what 0 for success and 1
     * for failure.
     */
    private Handler messageHandler;
    private View rootView;
    private LinearLayout breakinLayout;
    private LinearLayout approvalLayout;
    private LinearLayout customTypeLayout;
    /**
     * Both flags are reloaded from preferences on every click; if that read throws, they keep
     * their last values, which start as false and so lead to the update dialog.
     */
    private boolean appUpdated;
    /**
     * Set in onAttach from the host activity; the update dialog's confirm button calls it.
     */
    private UpdateListener updateListener;
    private boolean approvalFieldRefreshed;

    public static HomeFragment newInstance(int sectionName) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("section_name", sectionName);
        args.putInt("actionmode", 1);
        return fragment;
    }


    /**
     * Confirm delegates the update to the host activity; cancel only closes the dialog.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(getString(R.string.update_alert));
        dialog.setMessage(getString(R.string.update_alert_message));

        dialog.setPositiveButton(getString(R.string.update_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        updateListener.onUpdate();
                    }
                });

        dialog.setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    public HomeFragment() {
    }


    /**
     * Returns true only when the case row was inserted; the later preference writes are attempted
     * even if the insert failed, and their failures are logged without changing the result.
     */
    public boolean createCase() {
        String tabRefNo = null;
        String invCode = "";
        SharedPreferences prefReference = getActivity().getSharedPreferences(getString(R.string.sharedpreference), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefReference.edit();
        try {
            // The counter defaults to 1 when absent and is stored already incremented before the
            // reference is built, so a later failure still consumes the number.
            long autonumber = prefReference.getLong(getString(R.string.autoNumber), 1);
            // Zero-padded to at least four digits, e.g. 7 becomes "0007" and 8 is stored; 12345
            // stays "12345", so the length can grow.
            String cn = String.format("%04d", autonumber);
            prefEditor.putLong(getString(R.string.autoNumber), ++autonumber);
            prefEditor.apply();
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmss", Locale.ENGLISH);
            invCode = getActivity().getSharedPreferences(getString(R.string.sharedpreference), Context.MODE_PRIVATE)
                    .getString(getString(R.string.loggedInInvCode), "00");
            // Whitespace is stripped so the code can be prefixed directly, e.g. "AB 12" becomes
            // "AB12" and the reference becomes "AB12" + 14 timestamp digits + "0007".
            invCode = invCode.replaceAll("\\s+", "");
            tabRefNo = invCode + dateFormat.format(date) + cn;
            System.out.println("Tab Ref Number : " + tabRefNo);
        } catch (Exception e) {
            ErrorLogger.reportException(e, HomeFragment.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), HomeFragment.class.getSimpleName()
                    + ": createTabReferenceNumber", null, "Error");
        }
        boolean result = false;
        // A null reference means building it failed, so no row is written and false is returned.
        if (tabRefNo != null) {
            try {
                long LastUpdatedBySecondaryTime = Calendar.getInstance().getTimeInMillis();
                List<ContentValues> caseValues = new ArrayList<>();
                ContentValues cv = new ContentValues();
                cv.put(DatabaseSchema.caseMasterTabReferenceNo, tabRefNo);
                cv.put(DatabaseSchema.caseMasterStatus, 1);
                cv.put(DatabaseSchema.caseMasterTatStatus, 0);
                cv.put(DatabaseSchema.caseMasterIsRejected, 0);
                cv.put(DatabaseSchema.caseMasterSurveyId, InspectionDao.getInstance().getSurveyId());
                cv.put(DatabaseSchema.caseMasterSecLastUpdatedOn, LastUpdatedBySecondaryTime);
                cv.put(DatabaseSchema.caseMasterInvCode, invCode);
                cv.put(DatabaseSchema.caseMasterCaseType, "Simple");
                caseValues.add(cv);
                // A return of -1 is treated as an insert failure; any other value counts as
                // success.
                long caseID = InspectionDao.getInstance().insertAllRecords(caseValues);
                if (caseID != -1) result = true;
            } catch (Exception e) {
                ErrorLogger.reportException(e, HomeFragment.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), HomeFragment.class.getSimpleName()
                        + ": onCreate", null, "Error");
            }
            try {
                // Stores the new reference so other screens can pick up the case just created.
                EvidensApplication.prefs.put(getString(R.string.uniqueIdentifier), tabRefNo, 3);
            } catch (Exception e) {
                ErrorLogger.reportException(e, HomeFragment.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), HomeFragment.class.getSimpleName()
                        + ": createTabReferenceNo", null, "Error");
            }
            try {
                EvidensApplication.prefs.put(getString(R.string.caseStatus), "NavigationActivity", 3);
            } catch (Exception e) {
                ErrorLogger.reportException(e, HomeFragment.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), HomeFragment.class.getSimpleName()
                        + ": createTabReferenceNo", null, "Error");
            }
        }
        return result;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        super.onAttach(activity);
        try {
            // The host must implement UpdateListener; otherwise attaching fails at once with a
            // ClassCastException naming the activity.
            this.updateListener = (UpdateListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement Update Interface");

        }
    }

    @Override
    public void onClick(View view) {

        try {
            //check if app is latest
            appUpdated = (boolean) EvidensApplication.prefs.getValue("AppUpdated", 2);

            approvalFieldRefreshed = (boolean) EvidensApplication.prefs.getValue(EvidensApplication.getContext().getString(R.string.isApprovalFieldRefreshed), 2);

        } catch (Exception e) {
            ErrorLogger.reportException(e, HomeFragment.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), HomeFragment.class.getSimpleName()
                    + ": onCreate", null, "Error");
        }
        // The breakin branch needs only the approval-field flag, while the other two need both
        // flags.
        switch (view.getId()) {
            case R.id.breakinLayout: {


                if (approvalFieldRefreshed) {
                    // createCase runs synchronously here; the message only defers the follow-up to
                    // the handler's looper.
                    messageHandler.sendMessage(createCase() ? Message.obtain(messageHandler, 0)
                            : Message.obtain(messageHandler, 1));
                } else {
                    showUpdateDialog();
                }

                //set flag in preference to false for clicked on breakin
                SharedPreferences prefsReference = getActivity().getSharedPreferences(
                        getActivity().getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = prefsReference.edit();
                prefsEditor.putBoolean("RadioRenewalSelected", false);
                prefsEditor.apply();
                break;
            }
            case R.id.approvalLayout: {

                if (appUpdated && approvalFieldRefreshed) {
                    Intent intent = new Intent(getActivity(), CreateCase.class);
                    // Started through the host activity with request code 3, so the result arrives
                    // in the activity's onActivityResult rather than the fragment's.
                    getActivity().startActivityForResult(intent, 3);
                } else {
                    showUpdateDialog();
                }

                break;
            }

            case R.id.custom_type_Layout: {
                if (appUpdated && approvalFieldRefreshed) {
                    Intent startCustomActivity = new Intent(getActivity(), CustomerDetailsActivity.class);
                    startActivity(startCustomActivity);
                } else {
                    showUpdateDialog();
                }
                break;


            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        CardView pendingCardContainer = (CardView) rootView.findViewById(R.id.pendingCard);

        CardView caseTypeCardContainer = (CardView) rootView.findViewById(R.id.caseTypeCardView);
        CardView caseRenewalCardContainer = (CardView) rootView.findViewById(R.id.caseTypeApprovals);
        CardView caseCustomCardContainer = (CardView) rootView.findViewById(R.id.caseTypeCustom);
        TextView textViewCount = (TextView) pendingCardContainer.findViewById(R.id.textViewCount);
        TextView textViewDescription = (TextView) pendingCardContainer.findViewById(R.id.textViewDescription);
        ImageView imageIcon = (ImageView) pendingCardContainer.findViewById(R.id.imageIcon);

        breakinLayout = (LinearLayout) caseTypeCardContainer.findViewById(R.id.breakinLayout);
        approvalLayout = (LinearLayout) caseRenewalCardContainer.findViewById(R.id.approvalLayout);
        customTypeLayout = (LinearLayout) caseCustomCardContainer.findViewById(R.id.custom_type_Layout);
        breakinLayout.setOnClickListener(this);
        approvalLayout.setOnClickListener(this);
        customTypeLayout.setOnClickListener(this);

        // Built without an explicit Looper, so it dispatches on the thread running onCreateView.
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        Intent intent = new Intent(getActivity(), InvestigationActivity.class);
                        intent.putExtra("caseType", "Simple");

                        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing InvestigationActivity in the
                        // task and closes the activities above it instead of stacking another
                        // copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    }

                    case 1: {
                        ToastHelper.showToast(getActivity(), "Failed to Initialize");
                        break;
                    }
                }
                // Returning false also lets the Handler's own handleMessage run after this
                // callback.
                return false;
            }
        });
        textViewDescription.setText(getActivity().getString(R.string.home_card_view_pending_title));
        imageIcon.setImageResource(R.drawable.ic_refresh_white_48dp);
        // The count text is left as laid out when the DAO returns null.
        List<FieldDetail> pendingCases = InspectionDao.getInstance().getInvestigatorCases("2");

        if (pendingCases != null) {
            textViewCount.setText(String.valueOf(pendingCases.size()));
        }
        CardView completedCardContainer = (CardView) rootView.findViewById(R.id.completedCard);
        TextView textComplatedCount = (TextView) completedCardContainer.findViewById(R.id.textViewCount);
        TextView textCompletedDescription = (TextView) completedCardContainer.findViewById(R.id.textViewDescription);
        ImageView imageCompletedIcon = (ImageView) completedCardContainer.findViewById(R.id.imageIcon);
        textCompletedDescription.setText(getActivity().getString(R.string.home_card_view_completed_title));
        imageCompletedIcon.setImageResource(R.drawable.ic_done_white_48dp);


        if (pendingCases != null)
            pendingCases.clear();
        // A list of status codes is passed as a single comma-separated string; a null result
        // leaves the completed count unchanged.
        List<FieldDetail> completedCases = InspectionDao.getInstance().
                getInvestigatorCases("3,0,30,310,311,320,321,331,330,340,350,341,351,360,3200");

        if (completedCases != null)
            textComplatedCount.setText(String.valueOf(completedCases.size()));


        return rootView;
    }

    /**
     * Implemented by the host activity to perform an app update when the user confirms the update
     * dialog.
     */
    public interface UpdateListener {
        public void onUpdate();
    }
}
