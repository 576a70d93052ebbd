/*
 * Opens one case and walks the investigator through its sections. onCreate sets up the toolbar,
 * the chevrons and a blocking progress dialog, then LoadFormsTask reads the sections and binds
 * InvestigationPagerAdapter, which records each live page by position. Capture results from field
 * widgets reach the page on screen through onActivityResult. submitCases checks every page through
 * the same position map before it writes the case status. Back, home and a finished submit all
 * leave through openDrawer.
 */
package com.calsator.investigation;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrato.breakin.inspection.BaseActionBarActivity;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.activity.NavigationDrawer;
import com.jalrato.breakin.inspection.connection.NetworkChecker;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.fragments.ProgressDialogFragment;
import com.jalrato.breakin.inspection.helper.ToastHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.services.UploadScheduler;

import app.db.mapper.ApprovalConstants;
import app.model.ChoiceRecord;
import app.section2.BaseSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Shows the sections of the opened case's type ("caseType" extra, e.g. "Simple") as pages, one
 * InvestigationFragment each. Field widgets store the id of the field that starts a capture in
 * currentPage; the result is handed to the page shown. The last page offers Submit.
 */
public class InvestigationActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Set in onCreate, then driven by the chevrons, the load task, submitCases and
     * onActivityResult.
     */
    public static ViewPager viewPager;
    /**
     * Null until LoadFormsTask finishes, so code that can run earlier, such as onActivityResult,
     * checks it first.
     */
    public InvestigationPagerAdapter pagerAdapter;
    public int currentPage;
    // Filled by each page under its section id, read by SectionLookup.
    public LinkedHashMap<Integer, BaseSection> sectionsByKey = new LinkedHashMap<>();
    /**
     * caseType falls back to "Simple" when the extra is missing. uniqueId is read from the
     * preferences and is the reference whose status submitCases updates.
     */
    String caseType, intentFrom, uniqueId;
    /**
     * Handed back to NavigationDrawer unchanged by openDrawer; it is 0 when the extra is absent.
     */
    int navDrawerStatus;
    DialogFragment progressDialog;
    private ImageView leftChevron, rightChevron;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabfragment_holder);
        // Assigned early so that BaseActionBarActivity.offlineBanner finds it when BaseActivity
        // registers the offline receiver in onResume.
        offlineTextView = (TextView) findViewById(R.id.offline_msg);
        Intent intent = getIntent();
        caseType = intent.getStringExtra(ApprovalConstants.CASE_TYPE_KEY);
        if (caseType == null) {
            caseType = "Simple";
        }
        intentFrom = intent.getStringExtra("intentFrom");
        navDrawerStatus = intent.getIntExtra("navDrawerStatus", 0);
        // If the preference read throws, the failure is reported and logged, and uniqueId stays
        // null.
        try {
            uniqueId = (String) EvidensApplication.prefs.getValue(getString(R.string.uniqueIdentifier), 3);
        } catch (Exception e) {
            ErrorLogger.reportException(e, InvestigationActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InvestigationActivity.class.getSimpleName() + ": onCreate", null, "Error");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The title is the case type plus " Case", e.g. "Simple Case" when no type was passed.
            getSupportActionBar().setTitle(caseType + " Case");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        viewPager = (ViewPager) findViewById(R.id.pager);
        leftChevron = (ImageView) findViewById(R.id.imageView_chevronLeft);
        rightChevron = (ImageView) findViewById(R.id.imageView_chevronRight);
        leftChevron.setOnClickListener(this);
        rightChevron.setOnClickListener(this);
        // Only page selection is handled: it refreshes the chevrons for the new position.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateChevrons();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
        // dismisses it after the pages are bound.
        progressDialog = ProgressDialogFragment.newInstance(getResources().getString(R.string.loading_forms));
        progressDialog.show(getSupportFragmentManager(), "Progress");
        progressDialog.setCancelable(false);
        new LoadFormsTask().execute();
    }

    /**
     * Hides the left chevron on the first page and the right one on the last. For example, with 4
     * pages, page 0 hides left and page 3 hides right (3 >= 4 - 1); with no pages both are hidden.
     * It reads pagerAdapter, so it only runs once the pager is bound.
     */
    private void updateChevrons() {
        int page = viewPager.getCurrentItem();
        leftChevron.setVisibility(page == 0 ? View.INVISIBLE : View.VISIBLE);
        rightChevron.setVisibility(page >= pagerAdapter.getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    // Reads the sections of the case type off the main thread; the pager is bound on the main thread.
    private class LoadFormsTask extends AsyncTask<Void, Void, List<ChoiceRecord>> {
        @Override
        protected List<ChoiceRecord> doInBackground(Void... params) {
            // If the first read throws, this stays null and the return falls back to an empty
            // list, so onPostExecute always gets a list.
            List<ChoiceRecord> sections = null;
            try {
                int surveyId = InspectionDao.getInstance().getSurveyId();
                // A "Both" case is a break-in with an approval: its Simple pages, then its Approvalone pages.
                boolean both = ApprovalConstants.BOTH.equals(caseType);
                // For example, a "Both" case with 3 Simple and 2 Approvalone sections gives 5
                // pages, and the positions follow that order. If the Approvalone read throws, the
                // Simple sections alone are returned.
                sections = InspectionDao.getInstance().getSectionsForFormIdAndType(surveyId, both ? "Simple" : caseType);
                if (both) {
                    sections.addAll(InspectionDao.getInstance().getSectionsForFormIdAndType(surveyId, ApprovalConstants.APPROVAL_ONE));
                }
            } catch (Exception e) {
                ErrorLogger.reportException(e, InvestigationActivity.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), InvestigationActivity.class.getSimpleName() + ": doInBackground", null, "Error");
            }
            // An empty list gives an adapter with no pages instead of handing null to
            // onPostExecute.
            return sections != null ? sections : new ArrayList<ChoiceRecord>();
        }

        @Override
        protected void onPostExecute(List<ChoiceRecord> sections) {
            pagerAdapter = new InvestigationPagerAdapter(getSupportFragmentManager(), sections);
            // Every page stays alive, so a capture result or a save can reach any of them.
            viewPager.setOffscreenPageLimit(Math.max(1, sections.size()));
            viewPager.setAdapter(pagerAdapter);
            updateChevrons();
            // Allows state loss because the task can finish after the activity state has been
            // saved, when a plain dismiss would throw.
            progressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Marks the case completed (status 3) once every page validates, and hands it to the upload
     * when online; the case then shows in the completed list.
     */
    public void submitCases() {
        // Stops at the first page that is missing, has no section, or fails isValidFor for the
        // case type, and then writes nothing. For example, if page 2 of 5 fails, the pager moves
        // to page 2 and the status is unchanged. A missing page gets the toast but no move.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            InvestigationFragment page = pagerAdapter.getFragment(i);
            if (page == null || page.section == null || !page.section.isValidFor(caseType)) {
                ToastHelper.showToast(this, "Please save every page with all mandatory fields before submitting");
                if (page != null) {
                    viewPager.setCurrentItem(i);
                }
                return;
            }
        }
        // The same timestamp is used for both status writes.
        long now = Calendar.getInstance().getTimeInMillis();
        InspectionDao.getInstance().updateStatusForTabReference(3, uniqueId, now, null, null);
        if (new NetworkChecker().isOnline()) {
            // Online only: status 3 written above is replaced by 30 with the same time, and the
            // upload is scheduled. Offline, the case stays at 3.
            InspectionDao.getInstance().updateStatusForTabReference(30, uniqueId, now, null, null);
            // Recreated when it is absent or shut down, so a single-thread pool exists before the
            // upload is scheduled.
            if (EvidensApplication.executor == null || EvidensApplication.executor.isShutdown()) {
                EvidensApplication.executor = Executors.newFixedThreadPool(1);
            }
            new UploadScheduler().schedule(null, this, uniqueId);
        }
        ToastHelper.showToast(this, "Case Submitted");
        openDrawer();
    }

    /**
     * CLEAR_TOP returns to an existing NavigationDrawer instead of stacking a new one, and finish
     * removes this screen in either case.
     */
    private void openDrawer() {
        Intent drawer = new Intent(this, NavigationDrawer.class);
        drawer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        drawer.putExtra("navDrawerStatus", navDrawerStatus);
        startActivity(drawer);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The widgets start captures from this activity; the page shown owns the field.
        InvestigationFragment page = pagerAdapter == null ? null : pagerAdapter.getFragment(viewPager.getCurrentItem());
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and back both go through openDrawer instead of plain navigation, so the drawer
        // always receives navDrawerStatus.
        if (item.getItemId() == android.R.id.home) {
            openDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        openDrawer();
    }

    @Override
    public void onClick(View v) {
        // updateChevrons hides each chevron at its end, so a click only moves to a neighbouring
        // page that exists.
        if (v.getId() == R.id.imageView_chevronLeft) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else if (v.getId() == R.id.imageView_chevronRight) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    /**
     * One InvestigationFragment per section, kept by position so getFragment finds the page.
     */
    public class InvestigationPagerAdapter extends FragmentStatePagerAdapter {
        private final List<ChoiceRecord> sections;
        /**
         * Filled by instantiateItem and cleared by destroyItem, so it holds only the attached
         * pages; getFragment returns null for any other position.
         */
        private final HashMap<Integer, InvestigationFragment> fragments = new HashMap<>();

        InvestigationPagerAdapter(FragmentManager fm, List<ChoiceRecord> sections) {
            super(fm);
            this.sections = sections;
        }

        public InvestigationFragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return sections.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when no fragment exists yet for the position. The position is passed so
            // the page knows its own index.
            return InvestigationFragment.newInstance(sections.get(position), caseType, position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns either a restored fragment or one from getItem; recording it here
            // covers both cases.
            InvestigationFragment fragment = (InvestigationFragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragments.remove(position);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            // Runs after every pager update, so the Submit button appears on the last page once
            // that page's view exists. With no pages, getCount() - 1 is -1 and the lookup finds
            // nothing.
            InvestigationFragment last = fragments.get(getCount() - 1);
            if (last != null && last.getView() != null) {
                last.showSubmitButton();
            }
        }
    }
}
