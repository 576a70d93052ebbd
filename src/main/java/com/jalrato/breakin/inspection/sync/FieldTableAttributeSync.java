/*
 * Fetches the table-cell attributes of one survey and stores them in the table field attribute
 * table, reporting the result once through FieldTableAttributeCallback. loadFieldTableAttributes
 * enqueues the Retrofit request. Its response handler maps each FieldTableCell to a ContentValues
 * row with toContentValues, then insertRecords saves the whole list in one DAO batch call. Success
 * with a null message covers both a saved batch and an empty reply. Failures carry
 * FAILED_INSERT_DB, SERVER_INTERNAL_ERROR or RESPONSE_FAILURE.
 */
package com.jalrato.breakin.inspection.sync;

import android.content.ContentValues;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.model.FieldTableCell;
import com.jalrato.breakin.inspection.upgradeApp.upgradeinterface.InterfaceMasterApi;
import com.jalrato.breakin.inspection.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FieldTableAttributeSync {
    public FieldTableAttributeCallback listener = null;

    public interface FieldTableAttributeCallback {
        public void onResult(boolean success, String message);
    }

    public FieldTableAttributeSync(FieldTableAttributeCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns at once; the outcome arrives later through the listener.
     */
    public void loadFieldTableAttributes(int surveyId) {
        InterfaceMasterApi interfaceMasterApi = (InterfaceMasterApi) ApiClient.getInstance().createService(InterfaceMasterApi.class);
        Call<List<FieldTableCell>> call = interfaceMasterApi.getFieldTableAttributeData(surveyId);
        call.enqueue(new Callback<List<FieldTableCell>>() {
            @Override
            public void onResponse(Call<List<FieldTableCell>> call, Response<List<FieldTableCell>> response) {
                if (response.isSuccessful()) {
                    List<FieldTableCell> list = response.body();
                    // A null or empty body still reports success, so a survey without table cells
                    // does not stop the caller; the early return skips the database write.
                    if (list == null || list.size() <= 0) {
                        listener.onResult(true, null);
                        EvidensApplication.appConfig.log(null, getClass().getSimpleName(), "RESPONSE_LIST_NULL_OR_EMPTY", "Error");
                        return;
                    }
                    // For example, two cells give two rows; a false result from the batch save
                    // becomes onResult(false, "FAILED_INSERT_DB").
                    if (insertRecords(toContentValues(list))) {
                        listener.onResult(true, null);
                    } else {
                        listener.onResult(false, "FAILED_INSERT_DB");
                    }
                } else {
                    listener.onResult(false, "SERVER_INTERNAL_ERROR");
                }
            }

            // Transport failures report only RESPONSE_FAILURE; the Throwable is dropped.
            @Override
            public void onFailure(Call<List<FieldTableCell>> call, Throwable th) {
                listener.onResult(false, "RESPONSE_FAILURE");
            }
        });
    }

    /**
     * Returns the DAO batch save result, which decides between the success callback and
     * FAILED_INSERT_DB.
     */
    boolean insertRecords(List<ContentValues> listOfCV) {
        return InspectionDao.getInstance().saveBatchRecords(DatabaseSchema.tableFieldAttributeTable, listOfCV);
    }

    /**
     * Maps each cell to one row holding its id, survey id, header field id and name, field type,
     * row index, column index and column field id. A null or empty input yields an empty list
     * rather than an error.
     */
    List<ContentValues> toContentValues(List<FieldTableCell> list) {
        List arrayList = new ArrayList<ContentValues>();
        if (list != null && list.size() > 0) {
            for (FieldTableCell fieldTableCell : list) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(DatabaseSchema.tableFieldAttributeId, fieldTableCell.getId());
                contentValues.put(DatabaseSchema.tableFieldAttributeFormId, fieldTableCell.getSurveyId());
                contentValues.put(DatabaseSchema.tableFieldAttributeTableFieldId, fieldTableCell.getHeaderFieldId());
                contentValues.put(DatabaseSchema.tableFieldHeaderName, fieldTableCell.getHeaderName());
                contentValues.put(DatabaseSchema.tableFieldAttributeFieldType, fieldTableCell.getFieldTypeVal());
                contentValues.put(DatabaseSchema.tableFieldAttributeRowIndex, fieldTableCell.getRowIndex());
                contentValues.put(DatabaseSchema.tableFieldAttributeColumnIndex, fieldTableCell.getColumnIndex());
                contentValues.put(DatabaseSchema.tableFieldAttributeColumnFieldId, fieldTableCell.getFieldTableId());
                arrayList.add(contentValues);
            }
        }
        return arrayList;
    }
}
