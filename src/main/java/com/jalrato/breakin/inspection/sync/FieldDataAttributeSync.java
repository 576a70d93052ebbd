/*
 * Fetches the header attributes of one field from the master API and batch-saves them into the
 * master field data attribute table, reporting the outcome once to the listener.
 * fetchFieldDataAttributes enqueues the Retrofit call. A non-empty body flows through
 * toContentValues and then insertIntoDatabase, and the DAO's boolean decides between success and
 * FAILED_INSERT_DB. Empty bodies, HTTP errors and transport failures each map to their own fixed
 * result.
 */
package com.jalrato.breakin.inspection.sync;

import android.content.ContentValues;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.model.FieldHeader;
import com.jalrato.breakin.inspection.upgradeApp.upgradeinterface.InterfaceMasterApi;
import com.jalrato.breakin.inspection.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FieldDataAttributeSync {

    /**
     * Public and read only when the callback fires, so a listener swapped in after fetching but
     * before the reply is the one called.
     */
    public FieldDataAttributeSyncListener listener = null;

    public FieldDataAttributeSync(FieldDataAttributeSyncListener listener) {
        this.listener = listener;
    }

    /**
     * msg carries a fixed error code on failure and is null on success.
     */
    public interface FieldDataAttributeSyncListener {
        public void onResult(boolean isSuccess, String msg);
    }

    public void fetchFieldDataAttributes(int fieldId) {

        InterfaceMasterApi fieldDataAttributeService = ApiClient.getInstance().createService(InterfaceMasterApi.class);
        Call<List<FieldHeader>> request = fieldDataAttributeService.getFieldDataAttribute(Integer.valueOf(fieldId));

        // The request runs asynchronously, and fetchFieldDataAttributes returns before any result
        // is known.
        request.enqueue(new Callback<List<FieldHeader>>() {
            @Override
            public void onResponse(Call<List<FieldHeader>> call, Response<List<FieldHeader>> response) {
                if (response.isSuccessful()) {
                    List<FieldHeader> fieldDataAttributes = response.body();
                    // With a null or empty list nothing is written; the case is logged and still
                    // reported as success.
                    if (fieldDataAttributes != null && fieldDataAttributes.size() > 0) {
                        boolean isSaved = insertIntoDatabase(toContentValues(fieldDataAttributes));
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
                    // An HTTP error status is reported as SERVER_INTERNAL_ERROR without reading
                    // the error body.
                    listener.onResult(false, "SERVER_INTERNAL_ERROR");
                }
            }

            @Override
            public void onFailure(Call<List<FieldHeader>> call, Throwable t) {
                // Covers network errors and failures to convert the body; the throwable itself is
                // not reported.
                listener.onResult(false, "RESPONSE_FAILURE");
            }
        });
    }

    /**
     * Returns whatever the DAO batch save returns, and the caller maps false to FAILED_INSERT_DB.
     */
    boolean insertIntoDatabase(List<ContentValues> contentValueList) {
        return InspectionDao.getInstance().saveBatchRecords(DatabaseSchema.masterFieldDataAttributeTable, contentValueList);


    }

    /**
     * Copies six attributes of each FieldHeader into one row: field id, header name, timeout,
     * comments, last updated by and last updated date. For example, a two-item body gives two
     * rows. A null or empty input yields an empty list.
     */
    List<ContentValues> toContentValues(List<FieldHeader> fieldDataAttributes) {
        List<ContentValues> contentRecords = new ArrayList<ContentValues>();
        if (fieldDataAttributes != null && fieldDataAttributes.size() > 0) {
            for (FieldHeader DataAttribute : fieldDataAttributes) {
                ContentValues values = new ContentValues();
                values.put(DatabaseSchema.masterFieldDataAttributeFieldId, DataAttribute.getFieldId());
                values.put(DatabaseSchema.masterFieldDataHeaderName, DataAttribute.getHeaderName());
                values.put(DatabaseSchema.masterFieldDataTimeout, DataAttribute.getTimeOut());
                values.put(DatabaseSchema.masterFieldDataComments, DataAttribute.getComments());
                values.put(DatabaseSchema.masterFieldDataLastUpdatedBy, DataAttribute.getLastUpdatedBy());
                values.put(DatabaseSchema.masterFieldDataLastUpdatedDate, DataAttribute.getLastUpdatedDate());
                contentRecords.add(values);
            }
        }
        return contentRecords;
    }
}
