/*
 * Shows one section of an inspection case as a page of the investigation pager. onCreateView
 * builds the section's field views through ElementFactory, registers the section with the host
 * InvestigationActivity, renders it, and wires the card toolbar's Save and Submit items. Capture
 * results arrive through onActivityResult or sendImageToPage. Both find the target field view by
 * id, first in this section and then in the section the database maps that field to, and hand it
 * the result extras according to its field type. Save runs SaveTask off the main thread: it
 * validates the page, writes a case history row and the session's values as responses, then
 * reports the outcome through toasts.
 */
package com.calsator.investigation;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.drawing.SessionData;
import com.jalrato.breakin.inspection.elements.ElementFactory;
import com.jalrato.breakin.inspection.fragments.ProgressDialogFragment;
import com.jalrato.breakin.inspection.helper.DeviceInfo;
import com.jalrato.breakin.inspection.helper.FieldTypes;
import com.jalrato.breakin.inspection.helper.ToastHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.db.mapper.ApprovalConstants;
import app.model.ChoiceRecord;
import app.model.SectionMapping;
import app.section.FieldSection;
import app.section.SectionLookup;
import app.form.field.AudioControl;
import app.form.field.ImageControlView;
import app.form.field.ImageRotatorWidget;
import app.form.field.InfoImageMarkingView;
import app.form.field.MapImageField;
import app.form.field.MediaSwitchView;
import app.form.field.VideoControlView;
import app.section2.BaseSection;
import app.section2.RenewalSection;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * Inspection Page is the main card container which shows different parts of the
 * investigation
 */
public class InvestigationFragment extends Fragment {

    /**
     * Static, so every instance shares it: constructing any fragment clears it, and any successful
     * SaveTask sets it.
     */
    public static boolean saved;

    /**
     * Built in onCreateView from the "section" argument; the result handlers, the menu listener
     * and SaveTask all read its fieldViews or caseItem, so onCreateView must have run first.
     */
    public BaseSection section;
    /**
     * Shared by all instances; it holds the formatted text of the latest caught exception, used
     * only for the app log.
     */
    private static String errorMessage = "";
    /**
     * Pager index from the arguments; it decides which pages SaveTask validates, becomes the
     * section id of the case history row, and is the value of the Save analytics event.
     */
    private int position;
    private Tracker tracker;
    /**
     * Session singleton. The sub class values that SaveTask writes are read from it at save time,
     * under the names the renewal policy lookup stores them with (policy number in remarks, make
     * in serialNumber, model in location, variant in title, sub class in address, vehicle type in
     * city, GVW in password).
     */
    private SessionData userInfo = SessionData.getInstance();
    private ChoiceRecord sectionType;
    /**
     * Case type from the arguments; it is passed to section creation and validation, and
     * "Customer" hides Save.
     */
    private String userType;
    private Toolbar toolbar;
    private int submitValue;
    /**
     * Read from preferences in onCreateView; while it is null, Submit does nothing.
     */
    private String status;

    /**
     * When this equals 3, onCreateView hides both Save and Submit; if the preference read throws,
     * it keeps its default of 0.
     */
    private int selectedNavItem;

    public InvestigationFragment() {
        saved = false;
    }

    /**
     * The values travel in the arguments Bundle so the framework can hand them back if it
     * recreates the fragment; onCreateView reads them under the same three keys.
     */
    public static InvestigationFragment newInstance(ChoiceRecord sectionType, String userType, int position) {
        InvestigationFragment fragment = new InvestigationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);

        bundle.putSerializable("section", sectionType);
        bundle.putString(ApprovalConstants.CASE_TYPE_KEY, userType);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Hands the result extras to the field view according to its field type
    private void dispatchResult(
            FieldSection fieldSection, Intent data) {

        // The type index comes from the field's thumbnail, and the view is cast to the class that
        // index stands for; any index without a case is ignored.
        switch (FieldTypes.indexOfType(fieldSection.field.getThumbnail())) {

            case 28:
                ((InfoImageMarkingView) fieldSection).populateFromBundle(data
                        .getExtras());
                break;
            case 14:
            case 15:
                MediaSwitchView mediaSwitchView = (MediaSwitchView) fieldSection;
                // Passes 0 as the second argument, where sendImageToPage passes 1 for the same
                // view classes.
                mediaSwitchView.addMediaPreview(data.getExtras(), 0);
                break;
            case 32:
                ((MapImageField) fieldSection).restoreFromBundle(
                        data.getExtras());
                break;
            case 18:
                VideoControlView cameraControlView = (VideoControlView) fieldSection;
                cameraControlView.handleCaptureResult(data.getExtras());
                break;
            case 31:
                ImageRotatorWidget imageRotatorWidget = (ImageRotatorWidget) fieldSection;
                imageRotatorWidget.restoreState(data.getExtras());
                break;
            case 16:
                ImageControlView imageControlView = (ImageControlView) fieldSection;
                imageControlView.restoreState(data.getExtras());
                break;

        }
    }

    /**
     * Puts the photo's absolute path under "ImagePath" and the location under "LatLon" in a
     * bundle, then gives it to the field view with this id; only MediaSwitchView types and
     * AudioControl accept it, and other types ignore it.
     */
    public void sendImageToPage(File photoFile, int fieldId, String location) {
        Bundle args = new Bundle();
        args.putString("ImagePath", photoFile.getAbsolutePath());
        args.putString("LatLon", location);
        // fieldViews is keyed by field id, so a null here means the field belongs to another
        // section.
        FieldSection fieldSection = section.fieldViews.get(fieldId);
        if (fieldSection != null) {
            switch (FieldTypes.indexOfType(section.fieldViews.get(fieldId).field.getThumbnail())
            ) {
                case 14:
                case 15:
                    MediaSwitchView mediaSwitchViewCamera = (MediaSwitchView) fieldSection;
                    mediaSwitchViewCamera.addMediaPreview(args, 1);
                    break;
                case 29:
                    AudioControl audioControl = (AudioControl) fieldSection;
                    audioControl.restoreState(args);
                    break;
            }
        } else {
            // When several mappings exist, the loop keeps the last one's section id; with no
            // mapping the id stays 0 and the image is dropped without notice.
            int sectionId = 0;
            List<SectionMapping> fieldSections = InspectionDao.getInstance().getSectionIdUsingFieldId(fieldId);
            if (fieldSections != null && fieldSections.size() > 0) {
                for (SectionMapping fs : fieldSections) {
                    sectionId = fs.getSectionId();
                }
            }
            if (sectionId <= 0) {
                return;
            }
            // The image goes only to a field view found in the section that SectionLookup returns
            // for that id.
            BaseSection baseSection = SectionLookup.resolveSection(getActivity(), sectionId);
            if (baseSection.fieldViews.get(fieldId) == null) {
                return;
            }
            switch (FieldTypes.indexOfType(baseSection.fieldViews.get(fieldId).field.getThumbnail())) {
                case 14:
                case 15:
                    MediaSwitchView mediaSwitchViewCamera = (MediaSwitchView) baseSection.fieldViews.get(fieldId);
                    mediaSwitchViewCamera.addMediaPreview(args, 1);
                    break;
                case 29:
                    AudioControl audioControl = (AudioControl) baseSection.fieldViews.get(fieldId);
                    audioControl.restoreState(args);
                    break;
            }
        }

    }

    /**
     * Uses the toolbar that onCreateView set, so it must not be called before the view exists.
     */
    public void showSubmitButton() {
        Menu menu = toolbar.getMenu();
        MenuItem submitItem = menu.findItem(R.id.action_section_submit);
        submitItem.setVisible(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled or failed captures are ignored.
        if (resultCode == -1) {
            // The activity's currentPage is used as the field id of the view that launched the
            // capture; the fallback below uses the same lookup as sendImageToPage.
            FieldSection fieldSection = section.fieldViews.get(((InvestigationActivity) getActivity()).currentPage);
            if (fieldSection == null) {
                int sectionId = 0;
                List<SectionMapping> fieldSections = InspectionDao.getInstance().getSectionIdUsingFieldId(((InvestigationActivity) getActivity()).currentPage);
                if (fieldSections != null && fieldSections.size() > 0) {
                    for (SectionMapping fs : fieldSections) {
                        sectionId = fs.getSectionId();
                    }
                }
                if (sectionId <= 0) {
                    return;
                }
                BaseSection baseSection = SectionLookup.resolveSection(getActivity(), sectionId);
                if (baseSection.fieldViews.get(((InvestigationActivity) getActivity()).currentPage) == null) {
                    return;
                }
                fieldSection = baseSection.fieldViews.get(((InvestigationActivity) getActivity()).currentPage);
            }
            dispatchResult(fieldSection, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Turns on options menu callbacks; the card's Save and Submit items come from the toolbar
        // menu inflated in onCreateView.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The whole body sits in one try, so any uncaught failure is printed and the method
        // returns whatever view exists, which is null if inflation itself failed.
        View returnView = null;
        try {

            EvidensApplication application = (EvidensApplication) getActivity()
                    .getApplicationContext();
            // Obtain the shared Tracker instance.
            tracker = application
                    .getTracker(EvidensApplication.TrackerId.APP_TRACKER);

            // The tracker is tagged with the device id and screen name here, before the menu
            // listener sends any events through it.
            tracker.setAppInstallerId(DeviceInfo.deviceId);
            tracker.setScreenName(getActivity().getString(R.string.ga_investigation_fragment));
            // Inflated without a parent, so attaching it is left to the fragment manager.
            returnView = inflater.inflate(R.layout.fragment_section, null);
            final LinearLayout linearLayout = (LinearLayout) returnView
                    .findViewById(R.id.tabcontainer);
            toolbar = (Toolbar) returnView.findViewById(R.id.card_toolbar);
            if (getArguments() != null) {

                position = getArguments().getInt("position");

                sectionType = (ChoiceRecord) getArguments().getSerializable("section");
                userType = getArguments().getString(ApprovalConstants.CASE_TYPE_KEY);
            }
            // The section that contains the tabs
            if (sectionType != null) {
                final ElementFactory sectionFactory = new ElementFactory(
                        getActivity());
                // Stores the section in the activity's sectionsByKey map under the record's own
                // position, so the activity can reach it.
                section = sectionFactory.create(sectionType, userType);
                ((InvestigationActivity) getActivity()).sectionsByKey.put(sectionType.getPosition(), section);
            }

            // A failure while setting the title, for example when section is null, is only logged
            // and setup continues.
            try {
                toolbar.setTitle(section.caseItem.getLabel());
                toolbar.setTitleTextColor(Color.BLACK);
            } catch (Exception e) {
                errorMessage = ExceptionFormatter.format(e);
                ErrorLogger.reportException(e, this.getClass().getSimpleName());
                EvidensApplication.appConfig.log(errorMessage, "InvestigationFragment : onCreateView", null, "Error");
            }
            ViewPager pager = InvestigationActivity.viewPager;

            SharedPreferences.Editor editor = getContext().getSharedPreferences(
                    getContext().getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE).edit();

            // Only a RenewalSection carries a case id; other section types skip this write. The
            // case id goes under "CaseType" in the renewal radio preferences file, and apply()
            // writes it asynchronously.
            if (section instanceof RenewalSection) {
                editor.putString("CaseType", ((RenewalSection) section).caseId);
                editor.apply();
            }

            // If no section argument was given, section is still null here and this call throws;
            // the outer catch absorbs it, so the view is returned without its menu.
            section.initWithToolbar(toolbar);
            try {
                section.initWithToolbar(toolbar);
                // Reads the case status with 3 as the second argument and keeps it for the Submit
                // handler.
                status = (String) EvidensApplication.prefs.getValue(getString(R.string.caseStatus), 3);
                // A render failure is logged and the menu setup below still runs.
                section.render(linearLayout);
            } catch (Exception e) {
                errorMessage = ExceptionFormatter.format(e);
                ErrorLogger.reportException(e, this.getClass().getSimpleName());
                EvidensApplication.appConfig.log(errorMessage, "InvestigationFragment : onCreateView", null, "Error");
            }
            // The menu has to be inflated first, because every findItem call below depends on it.
            toolbar.inflateMenu(R.menu.menu_section_card);

            // Customers get no Save item. A missing userType is treated as not a customer.
            if ("Customer".equalsIgnoreCase(userType)) {

                Menu menu = toolbar.getMenu();
                MenuItem saveItem = menu.findItem(R.id.action_section_save);
                saveItem.setVisible(false);
            } else {
                Menu menu = toolbar.getMenu();
                MenuItem saveItem = menu.findItem(R.id.action_section_save);
                saveItem.setVisible(true);
            }
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {

                        // Save sends an analytics event labelled with the section's label and this
                        // page's position, then starts a new SaveTask.
                        case R.id.action_section_save:

                            tracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getActivity().getString(R.string.ga_investigation_category))
                                    .setAction(getActivity().getString(R.string.ga_investigation_action_save))
                                    .setLabel(section.caseItem.getLabel())
                                    .setValue(position)
                                    .build());
                            new SaveTask().execute();
                            break;
                        case R.id.action_section_submit:

                            tracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getActivity().getString(R.string.ga_investigation_category))
                                    .setAction(getActivity().getString(R.string.ga_investigation_action_submit))
                                    .setLabel(section.caseItem.getLabel())
                                    .setValue(submitValue)
                                    .build());

                            // Submit goes to the activity's submitCases only if reading the status
                            // succeeded; the item is then re-enabled, and returning true marks the
                            // click as handled.
                            if (status != null) {
                                status.equalsIgnoreCase("inbox");
                                ((InvestigationActivity) getActivity()).submitCases();
                            }
                            item.setEnabled(true);
                            break;
                    }

                    return true;
                }
            });
            try {
                // Cast to Integer; a stored value of another type throws, the error is logged, and
                // selectedNavItem stays 0.
                selectedNavItem = (Integer) EvidensApplication.prefs.getValue(getActivity().getString(R.string.nav_drawer_selected_item), 1);
            } catch (Exception e) {
                ErrorLogger.reportException(e, this.getClass().getSimpleName());
                EvidensApplication.appConfig.log(e.getMessage(), "InvestigationFragment", e.getMessage(), "error");
            }

            // This runs after the Customer check, so it overrides whatever that check set.
            if (selectedNavItem == 3) {
                Menu menu = toolbar.getMenu();
                MenuItem submitItem = menu.findItem(R.id.action_section_submit);
                submitItem.setVisible(false);
                menu = toolbar.getMenu();
                MenuItem saveItem = menu.findItem(R.id.action_section_save);
                saveItem.setVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * onPreExecute shows a blocking dialog on the main thread, doInBackground validates and writes
     * to the database, and onPostExecute dismisses the dialog and reports. As an inner class, it
     * reads the fragment's position, userType, userInfo and getActivity() while it runs.
     */
    private class SaveTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Set to false only when saving page 1 finds pages 0 and 1 invalid together; it triggers
         * the extra toast in onPostExecute.
         */
        private boolean firstPageSaved;

        DialogFragment progressDialog = null;
        /**
         * The tab reference read from preferences keys the database writes here and the status
         * update in onPostExecute; if the read throws, the field keeps its initial value.
         */
        String uniqueIdentifier = "";

        public SaveTask() {
            firstPageSaved = true;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Iterate through the fragments and check if they are valid
            Boolean isAllValid = true;
            try {
                int currentPosition = position;
                // Any page other than 1 validates only itself, through the fragment the pager
                // adapter holds at that position.
                if (currentPosition != 1) {
                    InvestigationFragment investigationFragment = ((InvestigationActivity) getActivity()).pagerAdapter.getFragment(position);
                    isAllValid = investigationFragment.section.isValidFor(userType);
                } else {
                    InvestigationFragment investigationFragment;
                    boolean gccv = true, fccv = true;
                    isAllValid = true;
                    // Both flags start true, so pass 0 sets the result from page 0 alone and pass
                    // 1 combines both. For example, page 0 invalid and page 1 valid gives false on
                    // both passes, so firstPageSaved ends false.
                    for (int pos = 0; pos <= 1; pos++) {
                        investigationFragment = ((InvestigationActivity) getActivity()).pagerAdapter.getFragment(pos);
                        if (pos == 0) {
                            gccv = investigationFragment.section.isValidFor(userType);
                        } else {
                            fccv = investigationFragment.section.isValidFor(userType);
                        }

                        if (gccv && fccv) {
                            isAllValid = true;
                        } else {
                            isAllValid = false;
                        }
                        firstPageSaved = isAllValid;
                    }
                }
                // Saving data to case history table
                try {
                    SharedPreferences preferences = getActivity().getSharedPreferences(getString(R.string.sharedpreference),
                            Context.MODE_PRIVATE);
                    uniqueIdentifier = preferences.getString(getString(R.string.uniqueIdentifier), "");


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The case history row is written whatever validation returned; only the result
                // reported to the user depends on validation.
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                ContentValues values = new ContentValues();
                values.put(DatabaseSchema.caseHistorySectionId, currentPosition);
                values.put(DatabaseSchema.caseHistoryLastUpdatedOn, currentTimeMillis);
                values.put(DatabaseSchema.caseHistoryTabReference, uniqueIdentifier);
                // The row is inserted or updated against the tab reference, so repeated saves of
                // one case touch the same entry.
                InspectionDao.getInstance().insertOrUpdateData(DatabaseSchema.caseHistoryTable, values, uniqueIdentifier);
                // Store the session's sub class responses
                if (userInfo.getRemarks() != null && !userInfo.getRemarks().isEmpty()) {
                    // Five passes, each building a fresh row with a fixed form id and the proposer
                    // id read from app preferences.
                    for (int k = 0; k < 5; k++) {
                        String proposerId = (String) EvidensApplication.prefs.getValue(getContext().getString(R.string.uniqueIdentifier), 3);
                        ContentValues responseValues = new ContentValues();
                        responseValues.put(DatabaseSchema.tableResponseMasterFormId, 40070);
                        responseValues.put(DatabaseSchema.tableResponseMasterProposerId, proposerId);
                        Log.d("SAVE", "Propersid" + proposerId);
                        if (k == 0) {
                            responseValues.put(DatabaseSchema.tableResponseMasterFieldId, 174826);
                            responseValues.put(DatabaseSchema.tableResponseMasterResponse, userInfo.getAddress());
                            Log.d("SAVE", "Sub Class" + userInfo.getAddress());
                        }
                        if (k == 1) {
                            responseValues.put(DatabaseSchema.tableResponseMasterFieldId, 162730);
                            responseValues.put(DatabaseSchema.tableResponseMasterResponse, userInfo.getSerialNumber());
                            Log.d("SAVE", "Sub Class" + userInfo.getSerialNumber());
                        }
                        if (k == 2) {
                            responseValues.put(DatabaseSchema.tableResponseMasterFieldId, 162731);
                            responseValues.put(DatabaseSchema.tableResponseMasterResponse, userInfo.getLocation());
                            Log.d("SAVE", "Sub Class" + userInfo.getLocation());
                        }
                        // Pass 3 writes its row at once, and only when the city equals "GCCV",
                        // ignoring case. A null city throws here, so the whole save is reported as
                        // failed.
                        if (k == 3 && userInfo.getCity().equalsIgnoreCase("GCCV")) {
                            responseValues.put(DatabaseSchema.tableResponseMasterFieldId, 174769);
                            responseValues.put(DatabaseSchema.tableResponseMasterResponse, userInfo.getPassword());
                            Log.d("SAVE", "Sub Class" + userInfo.getPassword());
                            InspectionDao.getInstance().insertOrUpdateData(DatabaseSchema.responseMasterTable, responseValues, uniqueIdentifier);
                        }
                        if(k==4)
                        {
                            responseValues.put(DatabaseSchema.tableResponseMasterFieldId, 173072);
                            responseValues.put(DatabaseSchema.tableResponseMasterResponse, userInfo.getTitle());
                            Log.d("SAVE", "Sub Class" + userInfo.getTitle());
                        }
                        // This is added after the pass-3 insert, so that row goes without it;
                        // every other row gets the literal "Remarks".
                        responseValues.put(DatabaseSchema.tableResponseMasterRemarks, "Remarks");
                        // Pass 3 is skipped here because it either wrote its row above or had no
                        // field id set.
                        if (k != 3) {
                            InspectionDao.getInstance().insertOrUpdateData(DatabaseSchema.responseMasterTable, responseValues, uniqueIdentifier);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including a page fragment missing from the adapter during
                // validation, ends the task and reports the save as failed.
                errorMessage = ExceptionFormatter.format(e);
                ErrorLogger.reportException(e, this.getClass().getSimpleName());
                EvidensApplication.appConfig.log(errorMessage, "InvestigationFragment : doInBackground", null, "Error");
                Log.d("SAVE", "Exception " + e.toString());
                isAllValid = false;
            }

            return isAllValid;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // On success the shared saved flag is set, and the tab reference's status is updated
            // with code 2 and the current time.
            if (result) {
                saved = true;
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                ToastHelper.showToast(getActivity(), "Save Successful");
                InspectionDao.getInstance().updateStatusForTabReference(2, uniqueIdentifier, currentTimeMillis, null, null);
            } else {
                ToastHelper.showToast(getActivity(), "Save Failed");
                // Shown after "Save Failed" when the combined check of the first two pages is what
                // failed.
                if (!firstPageSaved) {
                    ToastHelper.showToast(getActivity(), "Please Check 1st Page also for the Save");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled by the user and stays up until onPostExecute
            // dismisses it.
            FragmentTransaction ft = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            progressDialog = ProgressDialogFragment
                    .newInstance(getActivity().getResources().getString(
                            R.string.save_in_progress));
            progressDialog.setCancelable(false);
            progressDialog.show(ft, "Dialog");
        }
    }
}
