/*
 * Runs a screen that shows the "Approval" section headers as pages in a ViewPager, with left and
 * right chevrons to move between them. onCreate builds the toolbar labels, registers a
 * connectivity receiver, shows a loading dialog and starts LoadFormsTask. The task reads the
 * section headers, maps them to ChoiceRecords and builds a SectionPagerAdapter. onPostExecute
 * attaches that adapter, wires the chevrons and dismisses the dialog. The header image carousel
 * runs between onResume and onPause, and the back and up actions both go through a discard
 * confirmation that returns to NavigationDrawer.
 */
package com.example.casecreation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.activity.NavigationDrawer;
import com.jalrato.breakin.inspection.animation.PageTransformer;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.fragments.ProgressDialogFragment;
import com.jalrato.breakin.inspection.helper.HeaderImageCarousel;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.receivers.OfflineMessageReceiver;

import app.model.ChoiceRecord;
import app.model.SectionHeader;
import app.model.Investigator;
import app.section2.BaseSection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CreateCase extends AppCompatActivity implements View.OnClickListener {

    public int pageIndex;
    public androidx.viewpager.widget.ViewPager pager;
    public SectionPagerAdapter pagerAdapter;   // SectionPagerAdapter handles all the sections.
    public LinkedHashMap<Integer, BaseSection> pageFragments = new LinkedHashMap<Integer, BaseSection>();
    TextView offlineMessageView;
    HeaderImageCarousel formHelper;
    private ImageView previousButton;
    private ImageView nextButton;
    /**
     * Holds the formatted text of the most recent exception caught in LoadFormsTask, and is
     * overwritten on each failure.
     */
    private String errorMessage = "";
    /**
     * Filled from the last investigator returned by the DAO; while it stays empty, onCreate adds
     * no second toolbar label.
     */
    private String caseName = "";
    private long caseDate;
    private ProgressDialogFragment loadingDialog;
    private ImageView headerImage;

    OfflineMessageReceiver offlineReceiver;

    /**
     * OfflineMessageReceiver is handed the offline message view and receives CONNECTIVITY_ACTION
     * broadcasts; onDestroy unregisters this same instance, so this must run once per onCreate.
     */
    private void registerOfflineReceiver() {
        offlineReceiver = new OfflineMessageReceiver(this, offlineMessageView);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(offlineReceiver, intentFilter);
    }

    /**
     * Shared by onBackPressed and the toolbar up button. OK stops the carousel timer, opens
     * NavigationDrawer with CLEAR_TOP and navDrawerStatus 0, then finishes this activity. Cancel
     * only closes the dialog and keeps the case open.
     */
    private void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CreateCase.this);
        builder.setTitle(CreateCase.this.getString(R.string.discard_case_title));
        builder.setMessage(CreateCase.this.getString(R.string.discard_case_message));
        builder.setPositiveButton(CreateCase.this.getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                formHelper.stopTimer();
                Intent listIntent = new Intent(CreateCase.this, NavigationDrawer.class);
                listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                listIntent.putExtra("navDrawerStatus", 0);
                CreateCase.this.startActivity(listIntent);
                CreateCase.this.finish();
            }
        });
        builder.setNegativeButton(CreateCase.this.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }


    /**
     * Creates a fresh carousel on every call, so each onResume replaces the formHelper that
     * onPause or the discard dialog stopped.
     */
    public void startFormHelper() {
        formHelper = new HeaderImageCarousel(headerImage, CreateCase.this);
        formHelper.startSlideshow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {

        showDiscardDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Moving to index -1 or past the last page is clamped by ViewPager, and onPageSelected
            // then updates the chevron visibility.
            case R.id.imageViewcreatejob_chevronLeft:
                pager.setCurrentItem(pager.getCurrentItem() - 1);
                break;

            case R.id.imageViewcreatejob_chevronRight:
                // With no break, a tap on the right chevron also runs the offline message case
                // below and hides that message, while the left chevron does not.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                // falls through: also hides the offline message
            case R.id.offline_msg:
                offlineMessageView.setVisibility(View.GONE);
            default:
                break;


        }

    }


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_case);
        Toolbar toolbar;
        LinearLayout linearLayout;
        TextView navigationdrawerLabelInvstigatorName;

        headerImage = (ImageView) findViewById(R.id.headerImage);
        offlineMessageView = (TextView) findViewById(R.id.offline_msg);
        registerOfflineReceiver();
        offlineMessageView.setOnClickListener(this);
        // When the list has several entries, each one overwrites the previous, so the last
        // investigator supplies both caseName and caseDate.
        List<Investigator> investigatorList = InspectionDao.getInstance().getInvestigatorDetails();
        if (investigatorList != null && investigatorList.size() > 0) {
            for (Investigator currentInverstigator : investigatorList) {
                caseName = currentInverstigator.getName();
                caseDate = currentInverstigator.getId();
            }
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar_main);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {

                // The action bar title and the first label added below both use the same literal
                // text rather than a string resource.
                getSupportActionBar().setTitle("Approval Case");
                linearLayout = (LinearLayout) findViewById(R.id.toolbarContainer);

                navigationdrawerLabelInvstigatorName = new TextView(this);
                navigationdrawerLabelInvstigatorName.setText("Approval Case");
                navigationdrawerLabelInvstigatorName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.buttontextsize));
                navigationdrawerLabelInvstigatorName.setPadding(0, 0, 5, 10);
                navigationdrawerLabelInvstigatorName.setTextColor(Color.WHITE);
                linearLayout.addView(navigationdrawerLabelInvstigatorName);

                if (caseName != null && caseName.length() > 0) {

                    navigationdrawerLabelInvstigatorName = new TextView(this);
                    // Shows the name and the numeric id side by side; for example, name "Lee" and
                    // id 42 give "Lee, 42".
                    navigationdrawerLabelInvstigatorName.setText((String) (caseName + ", " + caseDate));
                    navigationdrawerLabelInvstigatorName.setPadding(0, 0, 5, 10);
                    navigationdrawerLabelInvstigatorName.setTextColor(Color.WHITE);
                    linearLayout.addView(navigationdrawerLabelInvstigatorName);
                }

                // The up arrow shown here is handled in onOptionsItemSelected, which opens the
                // discard dialog.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            }
        }

        pager = (androidx.viewpager.widget.ViewPager) this.findViewById(R.id.pager);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only onPageSelected does anything. It hides the previous chevron on page 0 and the next
        // chevron on the adapter's last page. With 3 pages, for example, index 2 hides the next
        // chevron.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int arg0) {
                if (pager.getCurrentItem() == 0) {
                    previousButton.setVisibility(View.INVISIBLE);
                } else {
                    previousButton.setVisibility(View.VISIBLE);
                }

                if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1) {
                    nextButton.setVisibility(View.INVISIBLE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Shown before the task starts and dismissed in onPostExecute. Non-cancelable, so the user
        // cannot reach the pager before the adapter is set. One restored after a rotation has no
        // task to dismiss it, so it is closed first.
        ProgressDialogFragment restored = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("Progress");
        if (restored != null) restored.dismissAllowingStateLoss();
        loadingDialog = ProgressDialogFragment.newInstance(this.getResources().getString(R.string.loading_forms));
        loadingDialog.show(this.getSupportFragmentManager(), "Progress");
        loadingDialog.setCancelable(false);
        new LoadFormsTask().execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Context context;
        context = getApplicationContext();
        // Resets the "RadioSelected" flag in the named preferences file to false whenever the
        // activity is destroyed, so a later screen does not see a stale selection. apply writes it
        // asynchronously.
        SharedPreferences sharedPreferences = context.getSharedPreferences(getApplicationContext().getString(R.string.sharedpreferenceRenewalRadio), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("RadioSelected", false);
        editor.apply();
        // Pairs with registerOfflineReceiver in onCreate.
        unregisterReceiver(offlineReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            showDiscardDialog();
        }
        // Returns false even after opening the dialog, so the item is reported as not consumed.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // formHelper is created in onResume, which always comes before onPause in the activity
        // lifecycle.
        formHelper.stopTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startFormHelper();
    }

    private class LoadFormsTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Reads the section headers for the "Approval" type on the background thread,
                // keeping the database query off the UI thread.
                List<SectionHeader> sections = InspectionDao.getInstance().getSectionHeader("Approval");

                List<ChoiceRecord> listItems = convertToFormItems(sections);

                pagerAdapter = new SectionPagerAdapter(CreateCase.this.getSupportFragmentManager(), listItems);
                // Sets the offscreen limit to the number of sections, so every section page stays
                // alive once created, and switching pages keeps their fragment state.
                pager.setOffscreenPageLimit(listItems.size());
                try {
                    // Keeps the non-cancelable loading dialog up for at least two more seconds
                    // after the adapter is built. An interrupt is logged and loading continues.
                    Thread.sleep(2000);
                } catch (InterruptedException ex) {
                    ErrorLogger.reportException(ex, "CreateCase");
                    errorMessage = ExceptionFormatter.format(ex);
                    EvidensApplication.appConfig.log(errorMessage, "CreateCase : UILoader-doInBackground", null, "Error");
                }
            } catch (Exception ex) {
                // Any failure during loading is reported, formatted into errorMessage and logged,
                // and onPostExecute still runs with whatever pagerAdapter holds.
                ErrorLogger.reportException(ex, "CreateCase");
                errorMessage = ExceptionFormatter.format(ex);
                EvidensApplication.appConfig.log(errorMessage, "CreateCase : UILoader-doInBackground", null, "Error");
            }

            return null;
        }

        /**
         * Copies each header into a ChoiceRecord in list order (the names DiscountCursorMapper
         * fills from the same sectionmaster columns), always as a header section. Null or empty
         * input returns null, not an empty list.
         */
        private List<ChoiceRecord> convertToFormItems(List<SectionHeader> sections) {
            ChoiceRecord item;
            List<ChoiceRecord> listItems = null;
            if (sections != null && sections.size() > 0) {
                listItems = new ArrayList<ChoiceRecord>();


                for (SectionHeader section : sections) {
                    item = new ChoiceRecord();
                    // Each SectionHeader getter is copied into a ChoiceRecord setter one for one,
                    // in list order, so page order follows the order the DAO returns.
                    item.setPosition(section.getId());
                    item.setLabel(section.getName());
                    item.setValue(section.getType());
                    item.setHint(section.getLabel());
                    item.setCount(section.getOrder());
                    item.setMaxLength(section.getVersion());
                    item.setIndex(section.getStatus());
                    // Marked selected for every header, as the method comment's "always as a
                    // header section" describes.
                    item.setSelected(true);
                    listItems.add(item);

                }
            }
            return listItems;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after doInBackground, so this is where the adapter built in
            // the background is attached to the pager.
            pager.setAdapter(pagerAdapter);
            pager.setPageTransformer(true, new PageTransformer());
            // The chevrons are looked up and given listeners only here, after loading, so they
            // cannot be tapped while the forms load.
            previousButton = (ImageView) CreateCase.this.findViewById(R.id.imageViewcreatejob_chevronLeft);
            previousButton.setOnClickListener(CreateCase.this);
            // hide this button when the user can not go back any further
            if (pager.getCurrentItem() == 0) {
                previousButton.setVisibility(View.INVISIBLE);
            }
            nextButton = (ImageView) CreateCase.this.findViewById(R.id.imageViewcreatejob_chevronRight);
            nextButton.setOnClickListener(CreateCase.this);
            // hide this button when there is no additional navigation to the
            // right
            if (pager.getCurrentItem() == pageFragments.size() - 1) {
                nextButton.setVisibility(View.INVISIBLE);
            }
            // Dismisses only a dialog that is still visible. The allowing-state-loss variant
            // avoids an exception if the activity has already saved its state.
            if (loadingDialog != null) {
                if (loadingDialog.isVisible()) {
                    loadingDialog.dismissAllowingStateLoss();
                }
            }

        }


    }

}
