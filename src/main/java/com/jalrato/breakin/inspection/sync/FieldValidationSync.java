/*
 * Downloads the validation rules attached to the fields of one survey and saves them in the field
 * validation table. loadFieldValidation enqueues the request. On a successful reply with rules,
 * toContentValues maps each FieldValidation to a row and insertRecords writes them in one batch,
 * and the outcome goes to FieldValidationCallback once per request. A null or empty reply is
 * reported as success without touching the database. A failed save is reported as
 * FAILED_INSERT_DB, a reply outside 2xx as SERVER_INTERNAL_ERROR, and a transport failure as
 * RESPONSE_FAILURE.
 */
package com.jalrato.breakin.inspection.sync;

import android.content.ContentValues;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.model.FieldValidation;
import com.jalrato.breakin.inspection.upgradeApp.upgradeinterface.InterfaceMasterApi;
import com.jalrato.breakin.inspection.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FieldValidationSync {
    public FieldValidationCallback listener = null;

    public interface FieldValidationCallback {
        public void onResult(boolean success, String message);
    }

    public FieldValidationSync(FieldValidationCallback listener) {
        this.listener = listener;
    }

    public void loadFieldValidation(int surveyId) {
        InterfaceMasterApi interfaceMasterApi = (InterfaceMasterApi) ApiClient.getInstance().createService(InterfaceMasterApi.class);
        Call<List<FieldValidation>> call = interfaceMasterApi.getFieldValidation(surveyId);
        call.enqueue(new Callback<List<FieldValidation>>() {
            @Override
            public void onResponse(Call<List<FieldValidation>> call, Response<List<FieldValidation>> response) {
                if (response.isSuccessful()) {
                    List<FieldValidation> list = response.body();
                    // Nothing to store is not an error here; the listener hears success and the
                    // return keeps the insert from running.
                    if (list == null || list.size() <= 0) {
                        listener.onResult(true, null);
                        EvidensApplication.appConfig.log(null, getClass().getSimpleName(), "RESPONSE_LIST_NULL_OR_EMPTY", "Error");
                        return;
                    }
                    // The rows are built and saved in one expression, and the check above
                    // guarantees toContentValues receives a non-empty list here.
                    if (insertRecords(toContentValues(list))) {
                        listener.onResult(true, null);
                    } else {
                        listener.onResult(false, "FAILED_INSERT_DB");
                    }
                } else {
                    listener.onResult(false, "SERVER_INTERNAL_ERROR");
                }
            }

            // Called when no HTTP reply arrived; the cause is not passed to the listener.
            @Override
            public void onFailure(Call<List<FieldValidation>> call, Throwable th) {
                listener.onResult(false, "RESPONSE_FAILURE");
            }
        });
    }

    /**
     * The boolean from the DAO batch save is the only signal of whether the rows were written.
     */
    boolean insertRecords(List<ContentValues> listOfCV) {
        return InspectionDao.getInstance().saveBatchRecords(DatabaseSchema.fieldValidationTable, listOfCV);
    }

    /**
     * Produces one row per rule carrying its id, type, condition, target field id, message,
     * priority, logical operator type and regular expression. Values are copied as they are, so a
     * null from the model is stored as a null column value.
     */
    List<ContentValues> toContentValues(List<FieldValidation> list) {
        List arrayList = new ArrayList<ContentValues>();
        if (list != null && list.size() > 0) {
            for (FieldValidation fieldValidation : list) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(DatabaseSchema.fieldValidationId, fieldValidation.getFieldValidationId());
                contentValues.put(DatabaseSchema.fieldValidationType, fieldValidation.getValidationType());
                contentValues.put(DatabaseSchema.fieldValidationCondition, fieldValidation.getCondition());
                contentValues.put(DatabaseSchema.fieldValidationFieldId, fieldValidation.getFieldId());
                contentValues.put(DatabaseSchema.fieldValidationMessage, fieldValidation.getValidationMessage());
                contentValues.put(DatabaseSchema.fieldValidationPriority, fieldValidation.getPriority());
                contentValues.put(DatabaseSchema.fieldValidationLogicalOpType, fieldValidation.getLogicalOppType());
                contentValues.put(DatabaseSchema.fieldValidationRegularExpression, fieldValidation.getRegularExpression());
                arrayList.add(contentValues);
            }
        }
        return arrayList;
    }
}
