/*
 * Shows one page of a multi-page case-creation form in a ViewPager, building its section from a
 * ChoiceRecord passed in the fragment arguments. The page toolbar offers Save, which checks this
 * page on a worker thread and moves to the next page. On the last page it offers Submit instead,
 * which checks every page the shared adapter holds and then asks for confirmation. Confirming runs
 * saveHeaderData, which builds a tab reference number, inserts a case row, stamps the fields with
 * that number and, when all pages pass, starts SendTabCaseTask. The adapter and pager come from
 * the hosting CreateCase activity in onActivityCreated, and sibling pages are reached through
 * them.
 */
package com.example.casecreation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.elements.ElementFactory;
import com.jalrato.breakin.inspection.fragments.ProgressDialogFragment;
import com.jalrato.breakin.inspection.helper.SendTabCaseTask;
import com.jalrato.breakin.inspection.helper.ToastHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.section.FieldSection;
import app.form.field.SpinnerField;
import app.section2.BaseSection;
import app.model.ChoiceRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint({"ValidFragment", "DefaultLocale", "InflateParams"})
public class SectionFragment extends Fragment implements View.OnClickListener {

    // Built from the ChoiceRecord in onCreateView; other page fragments read its fieldViews and
    // validity through the adapter.
    BaseSection section;
    LinearLayout tabContainer;
    View rootView;
    ViewPager viewPager;
    SectionPagerAdapter pagerAdapter;
    Toolbar toolbar;
    // Zero-based page index read from the arguments; compared with pageCount to decide whether
    // this page's toolbar shows Submit.
    int position = 0;
    int pageCount = 0;
    // Holds the formatted text of the last exception caught while saving, which is also written to
    // the application log.
    private  String errorMessage = "";
    // Set by saveHeaderData and then handed to SendTabCaseTask, so it must be built before the
    // task starts; empty until a save has run.
    private String tabRefNumber = "";

    // Scans every field of every page fragment and keeps the selected label of the case type
    // field, with a later match overwriting an earlier one. The first switch maps that label to an
    // index and the second maps the index to a short code, e.g. "School Bus Approval" gives 2 and
    // then "SBA". An unknown or empty label gives -1, which matches no case of the second switch,
    // so the trimmed label itself is returned, or an empty string if no field matched.
    private String getTypeCode() {
        String selArr = "";
        int tabRefCode = 0;
        for (int k = 0; k < pagerAdapter.getCount(); k++) {
            SectionFragment fragment = pagerAdapter.getFragment(k);
            // Keys are copied into a list so fields can be read by index; the loop bound is the
            // map size, which equals the key count.
            List<Integer> keys = new ArrayList<>(fragment.section.fieldViews.keySet());

            for (int l = 0; l < fragment.section.fieldViews.size(); l++) {
                FieldSection fieldSection = fragment.section.fieldViews.get(keys.get(l));
                if (fieldSection != null) {
                    // 174806 is the id of the case type field
                    if (fieldSection.field.getSequence() == 174806) {
                        // The case type field is read as a SpinnerField so its selected label, not
                        // a stored value, is compared.
                        selArr = ((SpinnerField) fieldSection).getSelectedLabel();
                    }
                }
            }

        }

        // Trimming lets a label with stray surrounding spaces still match a case below.
        String stringType = selArr.toString().trim();

        // Map the selected case type label to its short code
        switch (stringType) {
            case "DTD":
                tabRefCode = 0;
                break;
            case "Private Carrier approval":
                tabRefCode = 1;
                break;
            case "School Bus Approval":
                tabRefCode = 2;

                break;
            case "GCCV Private Carrier":
                tabRefCode = 3;
                break;
            case "School Bus Approval with DTD":
                tabRefCode = 4;
                break;
            case "Staff Bus Approval with DTD":
                tabRefCode = 5;
                break;
            case "Quadricycle":
                tabRefCode = 6;
                break;
            case "Quadricycle with DTD":
                tabRefCode = 7;
                break;
            case "High Values Vehicles":
                tabRefCode = 8;
                break;
            case "Staff Bus Approval":
                tabRefCode = 9;
                break;
            case "Both":
                tabRefCode = 10;
                break;
            case "IDV Deviation":
                tabRefCode = 11;
                break;
            case "No Claim Bonus \u2013 NCB":
                tabRefCode = 12;
                break;
            case "E- Rickshaw":
                tabRefCode = 13;
                break;
            default:
                tabRefCode = -1;
        }

        switch (tabRefCode) {
            case 0:
                stringType = "DTD";
                break;
            case 1:
                stringType = "PCA";
                break;
            case 2:
                stringType = "SBA";
                break;
            case 3:
                stringType = "GPC";
                break;
            case 4:
                stringType = "SBAWD";
                break;
            case 5:
                stringType = "STBAWD";
                break;
            case 6:
                stringType = "QUAD";
                break;
            case 7:
                stringType = "QWDTD";
                break;
            case 8:
                stringType = "HVV";
                break;
            case 9:
                stringType = "STBA";
                break;
            case 10:
                stringType = "BOTH";
                break;
            case 11:
                stringType = "IDV";
                break;
            case 12:
                stringType = "NCB";
                break;
            case 13:
                stringType = "ERK";
        }
        return stringType;
    }

    // Position and record go into the arguments so the framework can recreate the fragment with
    // them; onCreateView reads them back.
    public static SectionFragment newInstance(ChoiceRecord section, int position) {
        SectionFragment fragment = new SectionFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putSerializable("section", section);
        fragment.setArguments(args);
        return fragment;
    }


    // Guards the positive button so one dialog saves at most once; showSubmitDialog resets it to
    // false each time a dialog opens.
    public boolean submitted = false;

    private void showSubmitDialog() {

        submitted = false;

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.submit_case_title));
        builder.setMessage(getString(R.string.submit_case_creation_message));

        builder.setPositiveButton(getString(R.string.submit_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The check and the set of submitted sit in one block, so a second click on the
                // same dialog finds submitted true and does nothing.
                synchronized (this) {
                    if (!submitted) {

                        dialog.dismiss();
                        // saveHeaderData runs here on the main thread; the send task starts only
                        // when it reports the case ready, using the tabRefNumber that same call
                        // set.
                        if (saveHeaderData()) {
                            new SendTabCaseTask(getActivity(), tabRefNumber).execute();
                        } else {
                            ToastHelper.showToast(getActivity(), getString(R.string.header_validate_error));
                        }

                        // Set whether or not the save succeeded, so a failed attempt needs a fresh
                        // Submit to open a new dialog.
                        submitted = true;

                    }
                }

            }
        });

        builder.setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();


    }

    // Shows a non-cancelable progress dialog, checks on a worker thread and posts all UI work back
    // through the activity captured below. Mode 1 checks this page only, mode 2 checks every page
    // before offering submission, and any other mode just shows the validation error toast.
    private void runSaveTask(final int mode, String message) {
        final DialogFragment dialog = ProgressDialogFragment.newInstance(message);
        dialog.show(getFragmentManager(), "Async task");
        dialog.setCancelable(false);
        // Taken before the thread starts: once the user leaves, getActivity() returns null.
        final Activity activity = getActivity();
        Thread thread = new Thread() {
            @Override
            public void run() {

                if (mode == 1) {
                    if (section.isValid()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showToast(activity, "Save Successful");
                                // A valid page is saved in place and the pager advances one page.
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showToast(activity, activity.getString(R.string.header_validate_error));
                            }
                        });
                    }
                } else if (mode == 2) {
                    // Pages are checked in order. The first invalid one is shown and the walk
                    // stops, and the submit dialog is posted only after the last index passes,
                    // e.g. with three pages and page 1 invalid the pager moves to page 1 and no
                    // dialog opens.
                    for (int i = 0; i < pagerAdapter.getCount(); i++) {

                        SectionFragment fragment1 = pagerAdapter.getFragment(i);
                        if (!fragment1.section.isValid()) {
                            final int pageIndex = i;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    viewPager.setCurrentItem(pageIndex);
                                }
                            });
                            break;
                        } else {
                            if (i == pagerAdapter.getCount() - 1) {
                                try {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The fragment may have been detached before this
                                            // runnable runs; showSubmitDialog needs getActivity
                                            // and getString.
                                            if (isAdded()) showSubmitDialog();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showToast(activity, activity.getString(R.string.header_validate_error));
                        }
                    });
                }

                // This is posted last, so the dismissal runs after any toast, page change or
                // dialog queued above. A dialog that closed with the screen is left alone.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isAdded()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        };
        thread.start();
    }

    @SuppressLint("WrongConstant")
    public boolean saveHeaderData() {
        boolean tabCaseReady = true;

        synchronized (this) {



            try {
                SharedPreferences sp = getActivity().getSharedPreferences(getString(R.string.sharedpreference), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // The counter starts at 1 and is incremented and written before the insert, so
                // each call uses up one number even if the save then fails.
                long autoNumber = sp.getLong(getString(R.string.autoNumber), 1);
                // Pads to at least four digits: 7 becomes "0007", while 12345 prints all five
                // digits.
                String formattedNumber = String.format("%04d", autoNumber);
                editor.putLong(getString(R.string.autoNumber), autoNumber + 1);
                editor.apply();
                Date date = new Date();
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddhhmmss", Locale.ENGLISH);

                // Investigator code (default "00" when none is stored) plus a fourteen-character
                // timestamp plus the padded counter; the type code is then appended, e.g. code
                // "AB", counter 7 and type "SBA" give "AB", fourteen digits, "0007", "SBA".
                tabRefNumber = getActivity().getSharedPreferences(getString(R.string.sharedpreference), Context.MODE_PRIVATE).getString(getString(R.string.loggedInInvCode), "00") + sdf1.format(date) + formattedNumber;
                tabRefNumber = tabRefNumber + getTypeCode();

                System.out.println("Tab Ref Number : " + tabRefNumber);

                try {

                    InspectionDao inspectionDao = InspectionDao.getInstance();
                    ContentValues contentValues = new ContentValues();
                    ArrayList<ContentValues> contentValues1 = new ArrayList<>();

                    contentValues.put(DatabaseSchema.caseMasterTabReferenceNo, tabRefNumber);
                    contentValues.put(DatabaseSchema.caseMasterStatus, 2);
                    contentValues.put(DatabaseSchema.caseMasterTatStatus, 0);
                    contentValues.put(DatabaseSchema.caseMasterIsRejected, 0);
                    contentValues.put(DatabaseSchema.caseMasterRejectedVersion, "V1");
                    contentValues.put(DatabaseSchema.caseMasterSurveyId, inspectionDao.getSurveyId());
                    contentValues.put(DatabaseSchema.caseMasterInvCode, inspectionDao.getInvestigatorName());
                    contentValues.put(DatabaseSchema.caseMasterCaseType, "Approval");
                    // The renewal choice comes from a separate preference file, defaults to false,
                    // and is stored as the text "true" or "false".
                    contentValues.put(DatabaseSchema.caseMasterIsRenewalTransaction,
                            getActivity().getSharedPreferences(getActivity().getString(R.string.sharedpreferenceRenewalRadio),
                            Context.MODE_PRIVATE).getBoolean("RadioRenewalSelected", false) ? "true" : "false");

                    contentValues1.add(contentValues);

                    // A result of -1 is treated as a failed insert, and then no field is stamped.
                    long id1 = inspectionDao.insertAllRecords(contentValues1);

                    if (id1 != -1) {

                        // Fields are stamped page by page, and the loop stops at the first invalid
                        // page, so pages after it keep their previous fieldKey.
                        for (int k = 0; k < pagerAdapter.getCount(); k++) {
                            SectionFragment fragment = pagerAdapter.getFragment(k);
                            List<Integer> keys = new ArrayList<>(fragment.section.fieldViews.keySet());
                            for (int l = 0; l < fragment.section.fieldViews.size(); l++) {
                                FieldSection fieldSection = fragment.section.fieldViews.get(keys.get(l));
                                if (fieldSection != null) {
                                    fieldSection.fieldKey = tabRefNumber;
                                }
                            }


                            // Checked after stamping; a failing page removes the case row just
                            // inserted and is brought into view. The counter value stays used, but
                            // no case row is left behind.
                            if (!fragment.section.isValidFor("")) {
                                tabCaseReady = false;
                                inspectionDao.deleteCase(tabRefNumber);
                                viewPager.setCurrentItem(k);
                                break;
                            }

                        }


                    } else {
                        tabCaseReady = false;
                    }


                } catch (Exception e) {
                    // Any exception from the data layer or the stamping is reported, formatted
                    // into errorMessage, logged and marks the case not ready.
                    ErrorLogger.reportException(e, "CaseFragment");
                    errorMessage = ExceptionFormatter.format(e);
                    EvidensApplication.appConfig.log(errorMessage, "CaseFragment : saveHeaderData", null, "Error");
                    tabCaseReady = false;
                }


            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.reportException(e, "CaseFragment");
            }


        }

        return tabCaseReady;

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The host must be CreateCase; this page shares that activity's adapter and pager rather
        // than owning its own.
        pagerAdapter=((CreateCase)getActivity()).pagerAdapter;
        viewPager=((CreateCase)getActivity()).pager;
        int currentPage = viewPager.getCurrentItem();
        if (currentPage == pagerAdapter.getCount() - 1)
        {
            // A lastSavedId of 0 is treated as no saved field; otherwise that field view is reset
            // with View.GONE when the pager shows the last page.
            if (section.lastSavedId != 0)
                section.fieldViews.get(section.lastSavedId).reset(View.GONE);
        }
        // Read here, after onCreateView set position, so the check below compares a zero-based
        // index with the count: with five pages, position 4 shows Submit and hides Save.
        pageCount = pagerAdapter.getCount();
        if (toolbar != null) {
            toolbar.inflateMenu(R.menu.menu_section_card);
            if (position + 1 == pageCount) {
                toolbar.getMenu().findItem(R.id.action_section_submit)
                        .setVisible(true);
                toolbar.getMenu().findItem(R.id.action_section_save)
                        .setVisible(false);
            }
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()) {
                        case R.id.action_section_save:
                            runSaveTask(1, getResources().getString(R.string.save_in_progress));
                            break;
                        case R.id.action_section_submit:
                            // runSaveTask returns as soon as its thread starts, so the item is
                            // enabled again straight away; the non-cancelable progress dialog is
                            // what is shown while the check runs.
                            item.setEnabled(false);
                            runSaveTask(2, getResources().getString(R.string.save_in_progress));
                            item.setEnabled(true);
                            break;
                    }

                    // Every item click is reported as handled, including ids not matched above.
                    return true;
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, which the class-level InflateParams suppression covers, so
        // layout parameters on the XML root are not applied against a container.
        rootView = inflater.inflate(R.layout.fragment_section, null);
        tabContainer = rootView.findViewById(R.id.tabcontainer);
        toolbar = rootView.findViewById(R.id.card_toolbar);

        ChoiceRecord record = null;

        if (getArguments() != null) {
            position = getArguments().getInt("position");
            record = (ChoiceRecord) getArguments().getSerializable("section");
        }

        if (record != null) {
            // The section is registered in the activity's pageFragments under the record's own
            // position, not under the pager index from the arguments.
            section = new ElementFactory(getActivity()).create(record, "");
            ((CreateCase) getActivity()).pageFragments.put(record.getPosition(), section);
        }
        toolbar.setTitle(section.caseItem.getLabel());
        toolbar.setTitleTextColor(Color.BLACK);

        // The section gets the toolbar before it renders its fields into tabContainer.
        section.initWithToolbar(toolbar);
        section.render(tabContainer);

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
