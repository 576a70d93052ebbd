/*
 * Downloads the field definitions of one survey from the master API, saves them as rows of the
 * field master table, and reports the outcome through one callback. loadFieldDetails starts an
 * asynchronous Retrofit call. Its response handler turns the returned SurveyField list into
 * ContentValues with toContentValues and hands them to insertRecords, which writes them in one
 * batch through the shared InspectionDao. The caller learns the result only through the
 * FieldDetailsCallback given to the constructor.
 */
package com.jalrato.breakin.inspection.sync;

import android.content.ContentValues;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.model.SurveyField;
import com.jalrato.breakin.inspection.upgradeApp.upgradeinterface.InterfaceMasterApi;
import com.jalrato.breakin.inspection.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FieldDetailsSync {
    /**
     * Receives one onResult per load request; it is read inside the network callback, after
     * loadFieldDetails has already returned.
     */
    FieldDetailsCallback listener = null;

    /**
     * Outcome contract: success is true with a null message when rows were saved or the server
     * sent nothing, and false with one of the fixed codes FAILED_INSERT_DB, SERVER_INTERNAL_ERROR
     * or RESPONSE_FAILURE otherwise.
     */
    public interface FieldDetailsCallback {
        public void onResult(boolean success, String message);
    }

    public FieldDetailsSync(FieldDetailsCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns at once; the database write and the callback happen later, when Retrofit delivers
     * the response for the given survey id.
     */
    public void loadFieldDetails(int surveyId) {
        InterfaceMasterApi interfaceMasterApi = (InterfaceMasterApi) ApiClient.getInstance().createService(InterfaceMasterApi.class);
        Call<List<SurveyField>> call = interfaceMasterApi.getFieldDetails(surveyId);
        call.enqueue(new Callback<List<SurveyField>>() {
            @Override
            public void onResponse(Call<List<SurveyField>> call, Response<List<SurveyField>> response) {
                // Retrofit counts only HTTP status 200 to 299 as successful, so a 500 reply, for
                // example, skips parsing and reports SERVER_INTERNAL_ERROR.
                if (response.isSuccessful()) {
                    List<SurveyField> list = response.body();
                    // A missing or empty body counts as success because there is nothing to store.
                    // The listener is told first and the event is logged after. The return keeps
                    // the batch insert from running on no rows.
                    if (list == null || list.size() <= 0) {
                        listener.onResult(true, null);
                        EvidensApplication.appConfig.log(null, getClass().getSimpleName(), "RESPONSE_LIST_NULL_OR_EMPTY", "Error");
                        return;
                    }
                    // For example, a body of three fields becomes three ContentValues rows. If the
                    // batch save returns false, the listener gets FAILED_INSERT_DB instead of
                    // success.
                    if (insertRecords(toContentValues(list))) {
                        listener.onResult(true, null);
                    } else {
                        listener.onResult(false, "FAILED_INSERT_DB");
                    }
                } else {
                    listener.onResult(false, "SERVER_INTERNAL_ERROR");
                }
            }

            // Runs instead of onResponse when no HTTP reply was obtained, such as on a network
            // error; the Throwable is neither logged nor passed on, only the fixed
            // RESPONSE_FAILURE code.
            @Override
            public void onFailure(Call<List<SurveyField>> call, Throwable th) {
                listener.onResult(false, "RESPONSE_FAILURE");
            }
        });
    }

    /**
     * Writes every row into the field master table through the DAO's batch save and passes its
     * boolean result straight back to the response handler.
     */
    boolean insertRecords(List<ContentValues> listOfCV) {
        return InspectionDao.getInstance().saveBatchRecords(DatabaseSchema.fieldMasterTable, listOfCV);
    }

    /**
     * Builds one ContentValues per SurveyField, keyed by the field master column names, in input
     * order. It does not check the list for null or empty itself; the response handler returns
     * before calling it in those cases.
     */
    List<ContentValues> toContentValues(List<SurveyField> list) {
        List arrayList = new ArrayList<ContentValues>();
        for (SurveyField surveyField : list) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DatabaseSchema.fieldMasterFldId, surveyField.getFieldId());
            contentValues.put(DatabaseSchema.fieldMasterLabel, surveyField.getFieldName());
            contentValues.put(DatabaseSchema.fieldMasterType, surveyField.getFieldType());
            // Boolean flags are stored as the text "true" or "false"
            if (surveyField.getMandatory().equals(Boolean.TRUE)) {
                contentValues.put(DatabaseSchema.fieldMasterIsMandatory, "true");
            } else if (surveyField.getMandatory().equals(Boolean.FALSE)) {
                contentValues.put(DatabaseSchema.fieldMasterIsMandatory, "false");
            }
            contentValues.put(DatabaseSchema.fieldMasterValidationMsg, surveyField.getValidationMessage());
            if (surveyField.getActive().equals(Boolean.TRUE)) {
                contentValues.put(DatabaseSchema.fieldMasterIsActive, "true");
            } else if (surveyField.getActive().equals(Boolean.FALSE)) {
                contentValues.put(DatabaseSchema.fieldMasterIsActive, "false");
            }
            if (surveyField.getHasRemarks().equals(Boolean.TRUE)) {
                contentValues.put(DatabaseSchema.fieldMasterHasRemarks, "true");
            } else if (surveyField.getHasRemarks().equals(Boolean.FALSE)) {
                contentValues.put(DatabaseSchema.fieldMasterHasRemarks, "false");
            }
            if (surveyField.getHasValidation().equals(Boolean.TRUE)) {
                contentValues.put(DatabaseSchema.fieldMasterHasValidation, "true");
            } else if (surveyField.getHasValidation().equals(Boolean.FALSE)) {
                contentValues.put(DatabaseSchema.fieldMasterHasValidation, "false");
            }
            // The survey id from the server reply is stored in the form id column.
            contentValues.put(DatabaseSchema.fieldMasterFormId, surveyField.getSurveyId());
            contentValues.put(DatabaseSchema.fieldMasterHint, surveyField.getFieldHint());
            contentValues.put(DatabaseSchema.fieldMasterLastUpdatedBy, surveyField.getLastUpdatedBy());
            // Last updated by and last updated date are copied as sent, without parsing or
            // conversion.
            contentValues.put(DatabaseSchema.fieldMasterLastUpdatedOn, surveyField.getLastUpdatedDate());
            if (surveyField.getDependent().equals(Boolean.TRUE)) {
                contentValues.put(DatabaseSchema.fieldMasterIsDependent, "true");
            } else if (surveyField.getDependent().equals(Boolean.FALSE)) {
                contentValues.put(DatabaseSchema.fieldMasterIsDependent, "false");
            }
            if (surveyField.getHeader().equals(Boolean.TRUE)) {
                contentValues.put(DatabaseSchema.fieldMasterIsHeader, "true");
            } else if (surveyField.getHeader().equals(Boolean.FALSE)) {
                contentValues.put(DatabaseSchema.fieldMasterIsHeader, "false");
            }
            // The sort order is copied unchanged from the server value.
            contentValues.put(DatabaseSchema.fieldMasterSortOrder, surveyField.getSortOrder());
            if (surveyField.getHeaderShown().equals(Boolean.TRUE)) {
                contentValues.put(DatabaseSchema.fieldMasterShowHeader, "true");
            } else if (surveyField.getHeaderShown().equals(Boolean.FALSE)) {
                contentValues.put(DatabaseSchema.fieldMasterShowHeader, "false");
            }
            if (surveyField.getReadOnly().equals(Boolean.TRUE)) {
                contentValues.put(DatabaseSchema.fieldMasterIsReadOnly, "true");
            } else if (surveyField.getReadOnly().equals(Boolean.FALSE)) {
                contentValues.put(DatabaseSchema.fieldMasterIsReadOnly, "false");
            }
            // Parent-dependent and hidden are checked for null first, so a field whose getter
            // returns null has no value at all for that column in its row.
            if (surveyField.getParentDependent() != null) {
                if (surveyField.getParentDependent().equals(Boolean.TRUE)) {
                    contentValues.put(DatabaseSchema.fieldMasterIsParentDependent, "true");
                } else if (surveyField.getParentDependent().equals(Boolean.FALSE)) {
                    contentValues.put(DatabaseSchema.fieldMasterIsParentDependent, "false");
                }
            }
            // A null model property name is stored as a null column value.
            contentValues.put(DatabaseSchema.fieldMasterModelPropertyName, surveyField.getModelPropertyName());
            if (surveyField.getHidden() != null) {
                if (surveyField.getHidden().equals(Boolean.TRUE)) {
                    contentValues.put(DatabaseSchema.fieldMasterIsHidden, "true");
                } else if (surveyField.getHidden().equals(Boolean.FALSE)) {
                    contentValues.put(DatabaseSchema.fieldMasterIsHidden, "false");
                }
            }
            // Each row is added only after all its columns are set, so the list holds complete
            // rows in the same order as the server list.
            arrayList.add(contentValues);
        }
        return arrayList;
    }
}
