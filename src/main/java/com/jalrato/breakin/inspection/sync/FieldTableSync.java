/*
 * Downloads the field header configurations for a survey, stores them in the field master table
 * and reports the outcome through the ResultListener passed to the constructor. syncFieldTables
 * enqueues an asynchronous Retrofit call. Its callback converts the returned list with
 * toContentValues, writes it in one batch with saveToDatabase and calls onResult once for each
 * response or failure. The listener is called without a null check, so it must be set before the
 * call completes.
 */
package com.jalrato.breakin.inspection.sync;

import android.content.ContentValues;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.model.FieldHeaderConfig;
import com.jalrato.breakin.inspection.upgradeApp.upgradeinterface.InterfaceMasterApi;
import com.jalrato.breakin.inspection.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FieldTableSync {

    public ResultListener listener = null;

    public interface ResultListener {
        void onResult(boolean isSuccess, String errorMessage);
    }

    public FieldTableSync(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the DAO's result for the whole batch, and a false result becomes the
     * FAILED_INSERT_DB outcome.
     */
    boolean saveToDatabase(List<ContentValues> listContentValues) {
        return InspectionDao.getInstance().saveBatchRecords(DatabaseSchema.tableFieldMasterTable, listContentValues);
    }

    /**
     * Builds one row for each configuration, in list order; a null or empty list gives an empty
     * list, never null.
     */
    List<ContentValues> toContentValues(List<FieldHeaderConfig> list) {
        List<ContentValues> contentValuesList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (FieldHeaderConfig fieldHeaderConfig : list) {
                ContentValues values = new ContentValues();
                values.put(DatabaseSchema.tableFieldMasterId, fieldHeaderConfig.getId());
                values.put(DatabaseSchema.tableFieldMasterFormId, fieldHeaderConfig.getSurveyId());
                values.put(DatabaseSchema.tableFieldMasterFieldId, fieldHeaderConfig.getFieldId());
                values.put(DatabaseSchema.tableFieldMasterRowHeaders, fieldHeaderConfig.getNoOfRowHeaders());
                values.put(DatabaseSchema.tableFieldMasterColumnHeaders, fieldHeaderConfig.getNoOfColumnHeaders());
                // Header flags are stored as the text true or false, not as a boolean column
                // value.
                if (fieldHeaderConfig.getIsRowHeader().equals(true))
                    values.put(DatabaseSchema.tableFieldMasterIsRowHeader, "true");
                else if (fieldHeaderConfig.getIsRowHeader().equals(false))
                    values.put(DatabaseSchema.tableFieldMasterIsRowHeader, "false");
                if (fieldHeaderConfig.getIsColumnHeader().equals(true))
                    values.put(DatabaseSchema.tableFieldMasterIsColumnHeader, "true");
                else if (fieldHeaderConfig.getIsColumnHeader().equals(false))
                    values.put(DatabaseSchema.tableFieldMasterIsColumnHeader, "false");
                values.put(DatabaseSchema.tableFieldMasterFixedRows, fieldHeaderConfig.getNoOfFixedRows());
                values.put(DatabaseSchema.tableFieldMasterFixedColumns, fieldHeaderConfig.getNoOfFixedColumns());

                contentValuesList.add(values);
            }
        }
        return contentValuesList;
    }

    public void syncFieldTables(int surveyId) {
        InterfaceMasterApi masterApi = (InterfaceMasterApi) ApiClient.getInstance().createService(InterfaceMasterApi.class);
        masterApi.fieldTableData(surveyId).enqueue(new Callback<List<FieldHeaderConfig>>() {
            @Override
            public void onResponse(Call<List<FieldHeaderConfig>> call, Response<List<FieldHeaderConfig>> response) {
                if (response.isSuccessful()) {
                    List<FieldHeaderConfig> list = response.body();

                    // An empty or missing body still counts as success, so callers carry on, but
                    // it is logged at Error level. For example, a 200 response with [] gives
                    // onResult(true, null) and one log entry.
                    if (list != null && list.size() > 0) {
                        if (saveToDatabase(toContentValues(list))) {
                            listener.onResult(true, null);
                        } else {
                            listener.onResult(false, "FAILED_INSERT_DB");
                        }
                    } else {
                        listener.onResult(true, null);
                        EvidensApplication.appConfig.log(null,getClass().getSimpleName(),
                                "RESPONSE_LIST_NULL_OR_EMPTY","Error");
                    }
                } else {
                    // Every non-2xx HTTP status ends here with SERVER_INTERNAL_ERROR, whatever the
                    // actual code is.
                    listener.onResult(false, "SERVER_INTERNAL_ERROR");
                }
            }

            @Override
            public void onFailure(Call<List<FieldHeaderConfig>> call, Throwable t) {
                // Network errors and responses that cannot be processed end here; the Throwable is
                // dropped and only RESPONSE_FAILURE is reported.
                listener.onResult(false, "RESPONSE_FAILURE");
            }
        });
    }

}
