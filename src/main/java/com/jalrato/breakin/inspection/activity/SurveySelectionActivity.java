/*
 * Lets the user pick one survey from a radio list and then either opens the navigation screen or
 * fetches the survey's spreadsheet. In displaySurveys each survey record in its list becomes a
 * radio button tagged with the record's column. proceedWithSurvey, run from the confirm menu item,
 * recovers the survey id from the checked button's tag. It then stores the choice in preferences,
 * including the spreadsheet name that displaySurveys matches to pre-check a button, and branches
 * on whether the survey's two record lists are empty and whether the device is online.
 * Pull-to-refresh runs a SurveySelectionTask and is enabled only while the list is scrolled to the
 * top.
 */
package com.jalrato.breakin.inspection.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrato.breakin.inspection.BaseActionBarActivity;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.connection.NetworkChecker;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.helper.DownloadExcelTask;
import com.jalrato.breakin.inspection.helper.SurveySelectionTask;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.model.CellRecord;

import java.util.ArrayList;
import java.util.List;

public class SurveySelectionActivity extends BaseActionBarActivity {

    /**
     * Set by displaySurveys; onCreate builds the list only while this is false.
     */
    private boolean surveysLoaded = false;
    private LinearLayout surveyTextLayout;
    private ScrollView scrollView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Held in a field so the offline dialog's Yes callback can still write it after
     * proceedWithSurvey has returned.
     */
    private ContentValues surveyValues;

    RadioGroup surveyGroup;
    TextView offlineMessage;

    /**
     * Clears and rebuilds the radio list; with no records, the explanatory text layout is shown
     * instead. Any error, including a null stored name, is reported and logged rather than thrown.
     */
    private void displaySurveys(int index){
        surveyGroup.removeAllViews();
        surveysLoaded = true;
        List<CellRecord> listOfSurveys = new ArrayList<>();
        try {
            // ".xls" is removed so the stored name matches a button's text: proceedWithSurvey
            // stores "Fire Survey" as "Fire Survey.xls", and it is compared here as "Fire Survey".
            String excelName = ((String)EvidensApplication.prefs.getValue(getString(R.string.excelname),3)).replace(".xls","");
            if(listOfSurveys.size() > 0) {
                surveyTextLayout.setVisibility(View.GONE);
                for (int i = 0; i <listOfSurveys.size(); i++) {
                    RadioButton rb = new RadioButton(this);
                    // An empty StateListDrawable hides the default radio circle; the radio image
                    // is drawn at the right end instead through the compound drawable below.
                    rb.setButtonDrawable(new StateListDrawable());
                    // The view id and the tag suffix both carry the record's column, which
                    // proceedWithSurvey parses back as the survey id.
                    rb.setId(listOfSurveys.get(i).getColumn());
                    rb.setText(listOfSurveys.get(i).getValue());
                    rb.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.survey_selection_radio_button_text_size));
                    float textSize = rb.getTextSize();
                    float textSize2dp = getResources().getDimension(R.dimen.survey_selection_radio_button_text_size);
                    // Padding is 20 raw pixels on every side, not scaled for screen density.
                    rb.setPadding(20,20,20,20);
                    rb.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    rb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.abc_btn_radio_material, 0);
                    if (excelName != null && !excelName.equals(""))
                        if (excelName.contentEquals(listOfSurveys.get(i).getValue()))
                            rb.setChecked(true);
                    rb.setTag("SurveyRGB_" + listOfSurveys.get(i).getColumn());
                    surveyGroup.addView(rb);
                }
            }else {
                surveyTextLayout.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception exception){
            ErrorLogger.reportException(exception,SurveySelectionActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exception),
                    SurveySelectionActivity.class.getSimpleName() + ": displaySurveys",null,"Error");
        }
    }

    /**
     * Acts on the first checked button only and returns after it; with nothing checked the confirm
     * item does nothing. A tag "SurveyRGB_12" gives survey id 12.
     */
    private void proceedWithSurvey() {
        for(int i = 0;i<surveyGroup.getChildCount();i++){
            RadioButton button = (RadioButton)surveyGroup.getChildAt(i);
            if(button.isChecked()){
                String tag = (String)button.getTag();
                tag = tag.replace("SurveyRGB_","");
                NetworkChecker checker = new NetworkChecker();
                List<CellRecord> listOfSurveys = InspectionDao.getInstance().getAllSurveys2(Integer.parseInt(tag));
                String excelName = button.getText().toString();
                // Each preference write has its own try, so one failed write does not stop the
                // later writes or the navigation.
                try {
                    EvidensApplication.prefs.put("mSurveyId",Integer.parseInt(tag),1);
                }
                catch (Exception exception){
                    ErrorLogger.reportException(exception,SurveySelectionActivity.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(exception),
                            SurveySelectionActivity.class.getSimpleName() + ": proceedWithSurvey",null,"Error");;
                }
                try {
                    EvidensApplication.prefs.put(getString(R.string.app_name),excelName,3);
                }
                catch (Exception exception){
                    ErrorLogger.reportException(exception,SurveySelectionActivity.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(exception),
                            SurveySelectionActivity.class.getSimpleName() + ": proceedWithSurvey",null,"Error");
                }
                // Stored with ".xls" appended; displaySurveys strips it again to re-check this
                // button.
                String excelFileName = excelName+".xls";
                try {
                    EvidensApplication.prefs.put(getString(R.string.excelname), excelFileName,3);
                }
                catch (Exception exception){
                    ErrorLogger.reportException(exception,SurveySelectionActivity.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(exception),
                            SurveySelectionActivity.class.getSimpleName() + ": proceedWithSurvey",null,"Error");
                }
                try {
                    EvidensApplication.prefs.put(getString(R.string.isdownloadcase),true,2);
                }
                catch (Exception exception){
                    ErrorLogger.reportException(exception,SurveySelectionActivity.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(exception),
                            SurveySelectionActivity.class.getSimpleName() + ": proceedWithSurvey",null,"Error");
                }
                try {
                    EvidensApplication.prefs.put(getString(R.string.nav_drawer_selected_item), 0,1);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // Both lists are read for the same survey id; the navigation screen opens directly
                // only when both are non-empty.
                List<CellRecord> listOfEvents = InspectionDao.getInstance().getAllSurveys3(Integer.parseInt(tag));
                surveyValues = new ContentValues();
                surveyValues.put(DatabaseSchema.surveyTableId,Integer.parseInt(tag));
                // Otherwise an online device downloads the spreadsheet through DownloadExcelTask,
                // and an offline one is asked whether to go on.
                if(listOfSurveys != null && listOfSurveys.size() > 0) {
                    if (listOfEvents != null && listOfEvents.size() > 0) {
                        surveyValues.put(DatabaseSchema.surveyIsSelected, true);
                        InspectionDao.getInstance().updateSurvey2(surveyValues);
                        startActivity(new Intent(this, NavigationDrawer.class));
                        finish();
                    } else {
                        // Survey records exist but the second list is empty. Offline, Yes proceeds
                        // with what is stored, exactly as the direct path does.
                        if (checker.isOnline())
                            new DownloadExcelTask(this, excelFileName).execute();
                        else
                            new AlertDialog.Builder(this).setTitle("Internet Connectivity").setMessage("No Internet! Do you want to proceed older version of " + excelName).
                                    setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // surveyValues already holds the survey id put above.
                                            surveyValues.put(DatabaseSchema.surveyIsSelected, true);
                                            InspectionDao.getInstance().updateSurvey2(surveyValues);
                                            Intent intent = new Intent(SurveySelectionActivity.this, NavigationDrawer.class);
                                            startActivity(intent);
                                            finish();
                                            dialog.dismiss();
                                        }
                                    }).
                                    setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                    }
                }
                else {
                    // No records for this survey. Offline, Yes only rebuilds the radio list,
                    // passing 1 as the offline start-up path does.
                    if (checker.isOnline())
                        new DownloadExcelTask(this, excelFileName).execute();
                    else
                        new AlertDialog.Builder(this).setTitle("Internet Connectivity").setMessage("No Internet! Do you want to proceed with already present surveys?").
                                setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        displaySurveys(1);
                                        dialog.dismiss();
                                    }
                                }).
                                setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                }
                return;
            }
        }
    }

    /**
     * Left empty so the back key does not close this screen.
     */
    @Override
    public void onBackPressed(){}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_selection);
        scrollView = (ScrollView)findViewById(R.id.scroll_view);
        surveyTextLayout = (LinearLayout)findViewById(R.id.surveyTextLayout);
        offlineTextView = offlineMessage = (TextView)findViewById(R.id.offline_msg);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.survey_refreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.myPrimaryColor));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each swipe starts a new SurveySelectionTask, given this activity and the refresh
                // layout.
                SurveySelectionTask surveySelectionTask = new SurveySelectionTask(SurveySelectionActivity.this, refreshLayout);
                surveySelectionTask.execute();
            }
        });
        surveyGroup = (RadioGroup)findViewById(R.id.radioGroup_surveySelection);
        surveyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A cleared group reports -1, which is ignored; any real id is checked again
                // explicitly.
                if (checkedId > -1)
                {
                    group.check(checkedId);
                }
            }
        });
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Refresh is enabled only at scroll position 0, so dragging down inside a scrolled
                // list scrolls it instead of refreshing.
                refreshLayout.setEnabled(scrollView.getScrollY() == 0);
            }
        });
        // The survey_selection flag marks an earlier visit. On the first visit it is only set to
        // true and no list is built. On later visits the list is built, with 0 when online and 1
        // when offline.
        Boolean b = false;
        try {
            b = (Boolean)EvidensApplication.prefs.getValue(getString(R.string.survey_selection),2);
        }
        catch (Exception exception){
            // A failed read leaves b false, so the visit counts as a first one.
            exception.printStackTrace();
        }
        if(b == false) {
            try {
                EvidensApplication.prefs.put(getString(R.string.survey_selection),true,2);
            }
            catch (Exception exception){
                exception.printStackTrace();
            }
        }
        else{
            if(!surveysLoaded) {
                NetworkChecker checker = new NetworkChecker();
                if (checker.isOnline())
                    displaySurveys(0);
                else
                    displaySurveys(1);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_survey_selection, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        switch (item.getItemId()) {
            // Runs the selection; the event then still passes to the superclass.
            case R.id.action_confirm_forward:
                proceedWithSurvey();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
