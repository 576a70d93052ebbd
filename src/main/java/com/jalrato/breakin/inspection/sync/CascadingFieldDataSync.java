/*
 * Fetches the cascading-field links for one cascaded field from the master API, converts each link
 * into a row, and batch-saves the rows into the cascading field map table. fetchCascadingFieldData
 * builds the Retrofit call and enqueues it. The callback then picks one of four outcomes and calls
 * the listener exactly once. toContentValues and insertIntoDatabase run only when the response
 * body holds at least one item.
 */
package com.jalrato.breakin.inspection.sync;

import android.content.ContentValues;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.model.CascadingFieldLink;
import com.jalrato.breakin.inspection.upgradeApp.upgradeinterface.InterfaceMasterApi;
import com.jalrato.breakin.inspection.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CascadingFieldDataSync {

    /**
     * The field is public and read inside the callback, so whichever listener is set when the
     * response arrives is notified, and it must not be null then.
     */
    public CascadingFieldDataSyncListener listener = null;

    public CascadingFieldDataSync(CascadingFieldDataSyncListener listener) {
        this.listener = listener;
    }

    /**
     * msg is null on success; on failure it is one of FAILED_INSERT_DB, SERVER_INTERNAL_ERROR or
     * RESPONSE_FAILURE.
     */
    public interface CascadingFieldDataSyncListener {
        public void onResult(boolean isSuccess, String msg);
    }

    public void fetchCascadingFieldData(int cascadedfieldId) {

        InterfaceMasterApi cascadingFieldMappingService = ApiClient.getInstance().createService(InterfaceMasterApi.class);
        Call<List<CascadingFieldLink>> request = cascadingFieldMappingService.getCascadingFieldData(Integer.valueOf(cascadedfieldId));

        // enqueue returns at once, so the outcome reaches the caller only through this callback.
        request.enqueue(new Callback<List<CascadingFieldLink>>() {
            @Override
            public void onResponse(Call<List<CascadingFieldLink>> call, Response<List<CascadingFieldLink>> response) {
                if (response.isSuccessful()) {
                    List<CascadingFieldLink> cascadingMappingData = response.body();
                    // A null or empty body counts as success with nothing saved, so the caller
                    // carries on; the case is only logged as RESPONSE_LIST_NULL_OR_EMPTY.
                    if (cascadingMappingData != null && cascadingMappingData.size() > 0) {
                        boolean isSaved = insertIntoDatabase(toContentValues(cascadingMappingData));
                        if (isSaved) {
                            listener.onResult(true, null);
                        } else {
                            listener.onResult(false, "FAILED_INSERT_DB");
                        }
                    } else {
                        listener.onResult(true, null);
                        EvidensApplication.appConfig.log(null, getClass().getSimpleName(),
                                "RESPONSE_LIST_NULL_OR_EMPTY", "Error");
                    }

                } else {
                    // A non-2xx HTTP status; the body is not read.
                    listener.onResult(false, "SERVER_INTERNAL_ERROR");
                }
            }

            @Override
            public void onFailure(Call<List<CascadingFieldLink>> call, Throwable t) {
                // Transport or conversion failure; the throwable is dropped and only the fixed
                // code is reported.
                listener.onResult(false, "RESPONSE_FAILURE");
            }
        });
    }

    /**
     * Passes on the DAO's batch result, and false makes the fetch report FAILED_INSERT_DB.
     */
    boolean insertIntoDatabase(List<ContentValues> contentValueList) {
        return InspectionDao.getInstance().saveBatchRecords(DatabaseSchema.cascadingFieldMapTable, contentValueList);


    }

    /**
     * Builds one ContentValues per link, in list order. The parent field, parent value and
     * action-taken columns take getFieldId, getCascadingFieldDataId and getActionTakenId. A null
     * or empty input gives an empty list, not null.
     */
    List<ContentValues> toContentValues(List<CascadingFieldLink> cascadingMappingDatas) {
        List<ContentValues> contentRecords = new ArrayList<ContentValues>();
        if (cascadingMappingDatas != null && cascadingMappingDatas.size() > 0) {
            for (CascadingFieldLink CascadingMappingData : cascadingMappingDatas) {
                ContentValues values = new ContentValues();
                values.put(DatabaseSchema.cascadingFieldMapId, CascadingMappingData.getCascadingId());
                values.put(DatabaseSchema.cascadingFieldMapCascadedFieldId, CascadingMappingData.getCascadingFieldId());
                values.put(DatabaseSchema.cascadingFieldMapParentFieldId, CascadingMappingData.getFieldId());
                values.put(DatabaseSchema.cascadingFieldMapParentValueId, CascadingMappingData.getCascadingFieldDataId());
                values.put(DatabaseSchema.responseActionTaken, CascadingMappingData.getActionTakenId());
                contentRecords.add(values);
            }
        }
        return contentRecords;
    }
}
