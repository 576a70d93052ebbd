/*
 * Fetches the dependencies of one dependent field from the master API and batch-saves them into
 * the field dependency table, reporting the outcome once to the listener. fetchFieldDependencies
 * enqueues the Retrofit call. The callback converts a non-empty body with toContentValues and
 * stores it with insertIntoDatabase, and each of the four outcomes maps to one onResult call.
 */
package com.jalrato.breakin.inspection.sync;

import android.content.ContentValues;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.model.FieldDependency;
import com.jalrato.breakin.inspection.upgradeApp.upgradeinterface.InterfaceMasterApi;
import com.jalrato.breakin.inspection.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FieldDependencySync {

    /**
     * Because the callback reads this public field at response time, it must be set and non-null
     * by then.
     */
    public FieldDependencySyncListener listener = null;

    public FieldDependencySync(FieldDependencySyncListener listener) {
        this.listener = listener;
    }

    /**
     * msg is null when isSuccess is true and a fixed error code otherwise.
     */
    public interface FieldDependencySyncListener {
        public void onResult(boolean isSuccess, String msg);
    }

    public void fetchFieldDependencies(int dependentfieldId) {

        InterfaceMasterApi fieldDependencyService = ApiClient.getInstance().createService(InterfaceMasterApi.class);
        Call<List<FieldDependency>> request = fieldDependencyService.getFieldDependency(Integer.valueOf(dependentfieldId));

        // The call is asynchronous, so nothing is known about the outcome when
        // fetchFieldDependencies returns.
        request.enqueue(new Callback<List<FieldDependency>>() {
            @Override
            public void onResponse(Call<List<FieldDependency>> call, Response<List<FieldDependency>> response) {
                if (response.isSuccessful()) {
                    List<FieldDependency> cascadingMappingData = response.body();
                    // No dependencies, or a null body, still counts as success; nothing is saved
                    // and the case is logged.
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
                    // Any non-2xx status gives SERVER_INTERNAL_ERROR.
                    listener.onResult(false, "SERVER_INTERNAL_ERROR");
                }
            }

            @Override
            public void onFailure(Call<List<FieldDependency>> call, Throwable t) {
                // Network or parsing failure gives RESPONSE_FAILURE, and the throwable is not
                // reported.
                listener.onResult(false, "RESPONSE_FAILURE");
            }
        });
    }

    /**
     * The DAO's batch result is returned as is, and false becomes FAILED_INSERT_DB.
     */
    boolean insertIntoDatabase(List<ContentValues> contentValueList) {
        return InspectionDao.getInstance().saveBatchRecords(DatabaseSchema.tableFieldDependencyTable, contentValueList);


    }

    /**
     * Each dependency becomes one row holding its id, field id, dependent field id and values, in
     * the order received. A null or empty input returns an empty list.
     */
    List<ContentValues> toContentValues(List<FieldDependency> cascadingMappingDatas) {
        List<ContentValues> contentRecords = new ArrayList<ContentValues>();
        if (cascadingMappingDatas != null && cascadingMappingDatas.size() > 0) {
            for (FieldDependency CascadingMappingData : cascadingMappingDatas) {
                ContentValues values = new ContentValues();
                values.put(DatabaseSchema.tableFieldDependencyId, CascadingMappingData.getId());
                values.put(DatabaseSchema.tableFieldDependencyFieldId, CascadingMappingData.getFieldId());
                values.put(DatabaseSchema.tableFieldDependencyDependentFieldId, CascadingMappingData.getDependentId());
                values.put(DatabaseSchema.tableFieldDependencyValuesId, CascadingMappingData.getValues());
                contentRecords.add(values);
            }
        }
        return contentRecords;
    }
}
