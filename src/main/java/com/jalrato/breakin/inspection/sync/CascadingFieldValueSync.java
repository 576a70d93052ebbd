/*
 * Downloads the cascading values for one id from the master API and batch-saves them into the
 * cascading field value map table, then reports a single result to the listener. The fetch method
 * enqueues the Retrofit call. Its callback converts the body with toContentValues and stores it
 * with insertIntoDatabase only when the body is non-empty. Every path ends in exactly one onResult
 * call.
 */
package com.jalrato.breakin.inspection.sync;

import android.content.ContentValues;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.model.CascadingFieldData;
import com.jalrato.breakin.inspection.upgradeApp.upgradeinterface.InterfaceMasterApi;
import com.jalrato.breakin.inspection.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CascadingFieldValueSync {

    /**
     * The callback reads this public field when the response arrives, so it must hold a non-null
     * listener by then.
     */
    public CascadingFieldValueSyncListener listener = null;

    public CascadingFieldValueSync(CascadingFieldValueSyncListener listener) {
        this.listener = listener;
    }

    /**
     * isSuccess true always comes with a null msg; false comes with a fixed error code.
     */
    public interface CascadingFieldValueSyncListener {
        public void onResult(boolean isSuccess, String msg);
    }

    public void fetchCascadingFieldValues(int cascadingValueId) {

        InterfaceMasterApi cascadingFieldValueService = ApiClient.getInstance().createService(InterfaceMasterApi.class);
        Call<List<CascadingFieldData>> request = cascadingFieldValueService.getCascadingFieldValue(Integer.valueOf(cascadingValueId));

        request.enqueue(new Callback<List<CascadingFieldData>>() {
            @Override
            public void onResponse(Call<List<CascadingFieldData>> call, Response<List<CascadingFieldData>> response) {
                if (response.isSuccessful()) {
                    List<CascadingFieldData> cascadingValues = response.body();
                    // An empty or null list is logged and then reported as success, so an id with
                    // no values does not stop the caller.
                    if (cascadingValues != null && cascadingValues.size() > 0) {
                        boolean isSaved = insertIntoDatabase(toContentValues(cascadingValues));
                        if (isSaved) {
                            listener.onResult(true, null);
                        } else {
                            listener.onResult(false, "FAILED_INSERT_DB");
                        }
                    } else {
                        EvidensApplication.appConfig.log(null, getClass().getSimpleName(),
                                "RESPONSE_LIST_NULL_OR_EMPTY", "Error");
                        listener.onResult(true, null);
                    }

                } else {
                    // Any unsuccessful HTTP status is reported as SERVER_INTERNAL_ERROR, whatever
                    // the code was.
                    listener.onResult(false, "SERVER_INTERNAL_ERROR");
                }
            }

            @Override
            public void onFailure(Call<List<CascadingFieldData>> call, Throwable t) {
                // Reached when no response was obtained or it could not be parsed; the cause is
                // not passed on.
                listener.onResult(false, "RESPONSE_FAILURE");
            }
        });
    }

    /**
     * A false return from the DAO batch save becomes FAILED_INSERT_DB in the callback.
     */
    boolean insertIntoDatabase(List<ContentValues> contentValueList) {
        return InspectionDao.getInstance().saveBatchRecords(DatabaseSchema.cascadingFieldValueMapTable, contentValueList);


    }

    /**
     * Each value becomes one row with three columns: getCascadingId goes into the map id,
     * getFieldDataId into the value id, and getActionTakenId into the masterActionTaken column. A
     * null or empty list gives an empty list.
     */
    List<ContentValues> toContentValues(List<CascadingFieldData> cascadingValues) {
        List<ContentValues> contentRecords = new ArrayList<ContentValues>();
        if (cascadingValues != null && cascadingValues.size() > 0) {
            for (CascadingFieldData CascadingValue : cascadingValues) {
                ContentValues values = new ContentValues();
                values.put(DatabaseSchema.cascadingFieldValueMapCascadedFieldMapId, CascadingValue.getCascadingId());
                values.put(DatabaseSchema.cascadingFieldValueMapCascadedValueId, CascadingValue.getFieldDataId());
                values.put(DatabaseSchema.masterActionTaken, CascadingValue.getActionTakenId());
                contentRecords.add(values);
            }
        }
        return contentRecords;
    }
}
