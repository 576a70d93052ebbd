/*
 * Persists survey state in two places: InspectionDao for survey rows and EvidensApplication.prefs
 * for the current-survey preferences. hasFieldValues checks whether stored records exist for a
 * survey. saveSurveyPrefs writes the selected survey id, its reference number, a spreadsheet name
 * and several flags. resetSurveyState and saveSurveyStatus update the survey's downloaded,
 * selected and local-version columns. The class has no fields of its own.
 */
package com.jalrato.breakin.inspection.survey.flow;

import android.content.ContentValues;
import android.util.Log;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.model.CellRecord;

import java.util.List;

/**
 * Database and preference persistence for survey workflows.
 */
public class SurveyStore {

    /**
     * Returns true only when getAllSurveys2 yields a non-null, non-empty list for the survey; a
     * null result counts as no values.
     */
    public boolean hasFieldValues(int surveyId) {
        InspectionDao.getInstance().getAllSurveys(surveyId);
        List<CellRecord> cell = InspectionDao.getInstance().getAllSurveys2(surveyId);
        return cell != null && cell.size() > 0;
    }

    /**
     * Looks up the survey's reference number, then writes each preference in its own try block, so
     * one failing write does not stop the ones after it.
     */
    public void saveSurveyPrefs(int surveyId) {
        // refNo feeds both the app-name key and the spreadsheet name below. If it is null, string
        // concatenation produces "null.xls".
        String refNo = InspectionDao.getInstance().getColumnValueById(surveyId);
        Log.d("TAG", "updateSharedPref: test" + refNo + " and " + surveyId);

        try {
            EvidensApplication.prefs.put("mSurveyId", surveyId, 1);
        } catch (Exception e) {
            // Failures are logged with a formatted exception under the label proceedWithSurvey and
            // are otherwise swallowed, so the caller is not told of a failed write.
            EvidensApplication.appConfig.log(
                    ExceptionFormatter.format(e),
                    SurveyStore.class.getSimpleName() + ": proceedWithSurvey",
                    null,
                    "Error");
        }

        try {
            EvidensApplication.prefs.put(EvidensApplication.getContext().getString(R.string.app_name), refNo, 3);
        } catch (Exception e) {
            EvidensApplication.appConfig.log(
                    ExceptionFormatter.format(e),
                    SurveyStore.class.getSimpleName() + ": proceedWithSurvey",
                    null,
                    "Error");
        }

        // For example, a reference number of R100 gives the file name R100.xls.
        String excelName = refNo + ".xls";
        try {
            EvidensApplication.prefs.put(EvidensApplication.getContext().getString(R.string.excelname), excelName, 3);
        } catch (Exception e) {
            EvidensApplication.appConfig.log(
                    ExceptionFormatter.format(e),
                    SurveyStore.class.getSimpleName() + ": proceedWithSurvey",
                    null,
                    "Error");
        }

        // This write and the next one set the download-case and refresh-case flags to true for the
        // chosen survey.
        try {
            EvidensApplication.prefs.put(EvidensApplication.getContext().getString(R.string.isdownloadcase), true, 2);
        } catch (Exception e) {
            EvidensApplication.appConfig.log(
                    ExceptionFormatter.format(e),
                    SurveyStore.class.getSimpleName() + ": proceedWithSurvey",
                    null,
                    "Error");
        }

        try {
            EvidensApplication.prefs.put(EvidensApplication.getContext().getString(R.string.isRefreshCase), true, 2);
        } catch (Exception e) {
            EvidensApplication.appConfig.log(
                    ExceptionFormatter.format(e),
                    SurveyStore.class.getSimpleName() + ": proceedWithSurvey",
                    null,
                    "Error");
        }

        try {
            // Resets the selection to the first navigation item. Unlike the other writes, a
            // failure here is only printed, not passed to appConfig.log.
            int navListSelectedItem = 0;
            EvidensApplication.prefs.put(EvidensApplication.getContext().getString(R.string.nav_drawer_selected_item), navListSelectedItem, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The approval-field-refreshed flag is also set to true, with failures logged like the
            // earlier writes.
            EvidensApplication.prefs.put(EvidensApplication.getContext().getString(R.string.isApprovalFieldRefreshed), true, 2);
        } catch (Exception e) {
            EvidensApplication.appConfig.log(
                    ExceptionFormatter.format(e),
                    SurveyStore.class.getSimpleName() + ": proceedWithSurvey",
                    null,
                    "Error");
        }
    }

    /**
     * Builds values holding the survey id and downloaded set to false, and writes them through
     * updateSurvey. The selected flag and local version are not included.
     */
    public void resetSurveyState(int surveyId) {
        ContentValues values = new ContentValues();
        values.put(DatabaseSchema.surveyTableId, surveyId);
        values.put(DatabaseSchema.surveyIsDownloaded, false);
        InspectionDao.getInstance().updateSurvey(values);
    }

    /**
     * With isSelectedOnly true, only the selected flag is set. Otherwise the survey is marked
     * downloaded and selected and may get a local version, all written in one updateSurvey2 call.
     */
    public void saveSurveyStatus(int surveyId, boolean isSelectedOnly) {
        ContentValues values = new ContentValues();
        values.put(DatabaseSchema.surveyTableId, surveyId);
        if (isSelectedOnly) {
            values.put(DatabaseSchema.surveyIsSelected, true);
        } else {
            values.put(DatabaseSchema.surveyIsDownloaded, true);
            values.put(DatabaseSchema.surveyIsSelected, true);

            // The local version is copied only when getAllSurveys3 returns null or nothing for
            // this survey. In that case the first record from getSurveyOnSurveyId supplies it via
            // getRow. For example, an empty first list and a first record whose getRow gives 3 add
            // surveyLocalVersion 3, while a non-empty first list leaves the version out.
            List<CellRecord> list = InspectionDao.getInstance().getAllSurveys3(surveyId);
            if (list == null || list.size() <= 0) {
                List<CellRecord> recordList = InspectionDao.getInstance().getSurveyOnSurveyId(surveyId);
                // If both lookups come back empty, the update still runs, just without a version.
                if (recordList != null && recordList.size() > 0) {
                    values.put(DatabaseSchema.surveyLocalVersion, recordList.get(0).getRow());
                }
            }
        }
        // This uses updateSurvey2, whereas resetSurveyState uses updateSurvey.
        InspectionDao.getInstance().updateSurvey2(values);
    }
}
