/*
 * Shows the "Approval" section headers as swipeable pages in a ViewPager, with left and right
 * chevron images that step through the pages and hide at either end. onCreate reads the
 * investigator for the toolbar subtitle and wires the page-change listener. onResume loads the
 * headers into the static jobList once, builds a PreviewPagerAdapter over them and then finds the
 * chevrons. The pager, list and adapter are static, so they outlive this instance and are shared
 * with any code that reads them. Back and the home arrow both return to NavigationDrawer with
 * CLEAR_TOP.
 */
package com.jalrato.breakin.inspection.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.jalrato.breakin.inspection.BaseActionBarActivity;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.adapter.PreviewPagerAdapter;
import com.jalrato.breakin.inspection.animation.PageTransformer;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.model.Investigator;
import app.model.SectionHeader;

import java.util.ArrayList;
import java.util.List;

public class CreateJob extends BaseActionBarActivity implements View.OnClickListener {

    private String userName = "";
    /**
     * Static so other classes can reach the pager; set in onCreate and cleared in onDestroy only
     * if it still holds this activity's view.
     */
    public static ViewPager pager;
    private long userId;
    /**
     * Loaded from the DAO in onResume and kept across instances; while it is non-null, onResume
     * reuses it instead of querying again.
     */
    public static List<SectionHeader> jobList;
    /**
     * Header names in jobList order; recreated empty in each onCreate and filled only on the
     * onResume pass that loads jobList.
     */
    public static List<String> jobNames;
    TableRow.LayoutParams rowParams;
    /**
     * Rebuilt on every onResume; addView depends on it already being set.
     */
    public static PreviewPagerAdapter pagerAdapter;
    /**
     * Assigned in onResume, not onCreate, so the page listener relies on onResume having run
     * before the first page change.
     */
    private ImageView leftChevron, rightChevron;


    TextView offlineMessage;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // CLEAR_TOP removes activities above an existing NavigationDrawer instead of stacking
        // another copy on top.
        Intent homeScreen = new Intent(this, NavigationDrawer.class);
        homeScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeScreen);
        finish();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createjob);
        List<Investigator> investigatorDetailsList = InspectionDao.getInstance().getInvestigatorDetails();
        if (investigatorDetailsList != null && investigatorDetailsList.size() > 0) {
            // Each record overwrites the previous one, so the last investigator wins; with two
            // records, the second one's name and id are shown. A null or empty list leaves
            // userName empty and no subtitle is set.
            for (Investigator investigatorDetails : investigatorDetailsList) {
                userName = investigatorDetails.getName();
                userId = investigatorDetails.getId();
            }
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(getString(R.string.app_name));
            if (userName != null && userName.length() > 0) {
                // The subtitle reads as name, comma, id, for example "name, 42".
                getSupportActionBar().setSubtitle(userName + ", " + userId);
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        offlineMessage = offlineTextView = (TextView) findViewById(R.id.offline_msg);
        pager = (ViewPager) findViewById(R.id.pager);
        jobNames = new ArrayList<>();
        rowParams = new TableRow.LayoutParams(getResources().getInteger(R.integer.tablerowwidth),
                TableRow.LayoutParams.MATCH_PARENT);
        rowParams.setMargins(1, 1, 1, 1);

        new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT);
        List<TableRow> approvalRowlist = new ArrayList<>();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final List<View> pagerViewList = new ArrayList<>();

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                // Hide the chevrons at either end of the pager
                if (pager.getCurrentItem() == 0) {
                    leftChevron.setVisibility(View.INVISIBLE);
                } else {
                    leftChevron.setVisibility(View.VISIBLE);
                }

                if (pager.getCurrentItem() == (pager.getAdapter().getCount() - 1)) {
                    rightChevron.setVisibility(View.INVISIBLE);
                } else {
                    rightChevron.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow returns to NavigationDrawer with navDrawerStatus 0; the method returns
        // false for every item, including this one.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, NavigationDrawer.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("navDrawerStatus", 0);
            startActivity(intent);
            finish();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A jobList kept from an earlier instance is reused without a DAO query, and jobNames
            // is not refilled in this branch.
            if (jobList != null) {
                pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager(),
                        jobList);
                pager.setAdapter(pagerAdapter);
                // An offscreen limit equal to the page count keeps every page alive once created,
                // so swiping back does not rebuild them.
                pager.setOffscreenPageLimit(jobList.size());
                pager.setPageTransformer(true, new PageTransformer());
            } else {
                jobList = InspectionDao.getInstance().getSectionHeader("Approval");
                for (int i = 0; i < jobList.size(); i++) {
                    jobNames.add(jobList.get(i).getName());
                }
                pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager(),
                        jobList);
                pager.setAdapter(pagerAdapter);
                pager.setOffscreenPageLimit(jobList.size());
                pager.setPageTransformer(true, new PageTransformer());
            }

            leftChevron = (ImageView) findViewById(R.id.imageViewcreatejob_chevronLeft);
            leftChevron.setOnClickListener(this);
            // This only hides; the page listener restores visibility. With a single page both
            // chevrons are hidden, because index 0 is also count minus one.
            if (pager.getCurrentItem() == 0) {
                leftChevron.setVisibility(View.INVISIBLE);
            }
            rightChevron = (ImageView) findViewById(R.id.imageViewcreatejob_chevronRight);
            rightChevron.setOnClickListener(this);
            if (pager.getCurrentItem() == (pager.getAdapter().getCount() - 1)) {
                rightChevron.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, CreateJob.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CreateJob.class.getSimpleName() + ": onResume", null, "Error");
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points at this instance's view, so a newer
        // CreateJob that already replaced it keeps its pager.
        if (pager == findViewById(R.id.pager)) {
            pager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewcreatejob_chevronLeft:
                // Steps one page back or forward from the current item; the chevrons are hidden at
                // the ends, which keeps clicks from asking for a page past either end.
                pager.setCurrentItem(pager.getCurrentItem() - 1);
                break;
            case R.id.imageViewcreatejob_chevronRight:
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            default:
                break;
        }
    }

    public void addView(View view) {
        // Requires onResume to have created pagerAdapter; notifyDataSetChanged makes the pager
        // pick up the added page.
        pagerAdapter.addView(view);
        pagerAdapter.notifyDataSetChanged();
    }

}
