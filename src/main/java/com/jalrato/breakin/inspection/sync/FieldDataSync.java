/*
 * Fetches the option values of one field from the master API and batch-saves them into the field
 * data master table, then notifies the listener once. fetchFieldData enqueues the call. The
 * callback runs toContentValues and insertIntoDatabase only for a non-empty body. An empty body is
 * logged and treated as success, while HTTP and transport failures give fixed error codes.
 */
package com.jalrato.breakin.inspection.sync;

import android.content.ContentValues;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.model.FieldValue;
import com.jalrato.breakin.inspection.upgradeApp.upgradeinterface.InterfaceMasterApi;
import com.jalrato.breakin.inspection.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FieldDataSync {

    /**
     * The callback reads this public field, so it must be non-null when the response arrives.
     */
    public FieldDataSyncListener listener = null;

    public FieldDataSync(FieldDataSyncListener listener) {
        this.listener = listener;
    }

    /**
     * A success always comes with a null msg; a failure comes with FAILED_INSERT_DB,
     * SERVER_INTERNAL_ERROR or RESPONSE_FAILURE.
     */
    public interface FieldDataSyncListener {
        public void onResult(boolean isSuccess, String msg);
    }

    public void fetchFieldData(int fieldId) {

        InterfaceMasterApi fieldMasterService = ApiClient.getInstance().createService(InterfaceMasterApi.class);
        Call<List<FieldValue>> request = fieldMasterService.getFieldData(fieldId);

        // enqueue returns immediately, and the listener is the only channel for the outcome.
        request.enqueue(new Callback<List<FieldValue>>() {
            @Override
            public void onResponse(Call<List<FieldValue>> call, Response<List<FieldValue>> response) {
                if (response.isSuccessful()) {
                    List<FieldValue> cascadingValues = response.body();
                    // A null or empty body writes nothing but is still reported as success, and
                    // the case is logged as RESPONSE_LIST_NULL_OR_EMPTY.
                    if (cascadingValues != null && cascadingValues.size() > 0) {
                        boolean isSaved = insertIntoDatabase(toContentValues(cascadingValues));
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
                    // Unsuccessful HTTP status codes all collapse into SERVER_INTERNAL_ERROR.
                    listener.onResult(false, "SERVER_INTERNAL_ERROR");
                }
            }

            @Override
            public void onFailure(Call<List<FieldValue>> call, Throwable t) {
                // A request that got no usable response ends here, and the throwable is discarded.
                listener.onResult(false, "RESPONSE_FAILURE");
            }
        });
    }

    /**
     * A false batch-save result makes the fetch report FAILED_INSERT_DB.
     */
    boolean insertIntoDatabase(List<ContentValues> contentValueList) {
        return InspectionDao.getInstance().saveBatchRecords(DatabaseSchema.fieldDataMasterTable, contentValueList);


    }

    /**
     * Builds one row per value, and getSortOrder is written into the fieldDataCodes column. The
     * active flag is three-way: TRUE stores "true", FALSE stores "false", and null leaves the
     * isActive column out of the row. A null or empty input gives an empty list.
     */
    List<ContentValues> toContentValues(List<FieldValue> cascadingValues) {
        List<ContentValues> contentRecords = new ArrayList<ContentValues>();
        if (cascadingValues != null && cascadingValues.size() > 0) {
            for (FieldValue CascadingValue : cascadingValues) {
                ContentValues values = new ContentValues();
                values.put(DatabaseSchema.fieldDataMasterId, CascadingValue.getId());
                values.put(DatabaseSchema.fieldDataFieldId, CascadingValue.getFieldId());
                values.put(DatabaseSchema.fieldDataOptionValues, CascadingValue.getValues());
                values.put(DatabaseSchema.fieldDataCodes, CascadingValue.getSortOrder());
                values.put(DatabaseSchema.caseActionTaken, CascadingValue.getActionTakenId());
                if (Boolean.TRUE.equals(CascadingValue.getActive())) {
                    values.put(DatabaseSchema.isActive, "true");
                } else if (Boolean.FALSE.equals(CascadingValue.getActive())) {
                    values.put(DatabaseSchema.isActive, "false");
                }
                contentRecords.add(values);
            }
        }
        return contentRecords;
    }
}
