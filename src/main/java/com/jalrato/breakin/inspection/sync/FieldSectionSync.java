/*
 * Fetches the section-to-field mappings of one survey from the master API and batch-saves them
 * into the field section map table, reporting one result to the listener. fetchFieldSections
 * enqueues the call, keyed by survey id rather than field id. The callback saves only a non-empty
 * body, and the DAO's boolean decides between success and FAILED_INSERT_DB.
 */
package com.jalrato.breakin.inspection.sync;

import android.content.ContentValues;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.model.SectionFieldMapping;
import com.jalrato.breakin.inspection.upgradeApp.upgradeinterface.InterfaceMasterApi;
import com.jalrato.breakin.inspection.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FieldSectionSync {

    /**
     * Read when the reply arrives, so it must hold a non-null listener by then.
     */
    public FieldSectionSyncListener listener = null;

    public FieldSectionSync(FieldSectionSyncListener listener) {
        this.listener = listener;
    }

    /**
     * On success msg is null; on failure it is one of three fixed codes.
     */
    public interface FieldSectionSyncListener {
        public void onResult(boolean isSuccess, String msg);
    }

    public void fetchFieldSections(int surveyId) {

        InterfaceMasterApi fieldSectionService = ApiClient.getInstance().createService(InterfaceMasterApi.class);
        Call<List<SectionFieldMapping>> request = fieldSectionService.fieldSectionMap(Integer.valueOf(surveyId));

        request.enqueue(new Callback<List<SectionFieldMapping>>() {
            @Override
            public void onResponse(Call<List<SectionFieldMapping>> call, Response<List<SectionFieldMapping>> response) {
                if (response.isSuccessful()) {
                    List<SectionFieldMapping> fieldSections = response.body();
                    // A survey with no mappings, or a null body, is reported as success and
                    // logged; nothing is written.
                    if (fieldSections != null && fieldSections.size() > 0) {
                        boolean isSaved = insertIntoDatabase(toContentValues(fieldSections));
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
                    // Non-2xx responses report SERVER_INTERNAL_ERROR.
                    listener.onResult(false, "SERVER_INTERNAL_ERROR");
                }
            }

            @Override
            public void onFailure(Call<List<SectionFieldMapping>> call, Throwable t) {
                // Transport or conversion failure reports RESPONSE_FAILURE and drops the
                // throwable.
                listener.onResult(false, "RESPONSE_FAILURE");
            }
        });
    }

    /**
     * A false result from the batch save becomes FAILED_INSERT_DB.
     */
    boolean insertIntoDatabase(List<ContentValues> contentValueList) {
        return InspectionDao.getInstance().saveBatchRecords(DatabaseSchema.fieldSectionMapTable, contentValueList);


    }

    /**
     * Each mapping becomes one row of id, sort order, section id and field id. A null or empty
     * list gives an empty list.
     */
    List<ContentValues> toContentValues(List<SectionFieldMapping> fields) {
        List<ContentValues> contentRecords = new ArrayList<ContentValues>();
        if (fields != null && fields.size() > 0) {
            for (SectionFieldMapping fieldSection : fields) {
                ContentValues values = new ContentValues();
                values.put(DatabaseSchema.fieldSectionMapId, fieldSection.getId());
                values.put(DatabaseSchema.fieldSectionSort, fieldSection.getSortOrder());
                values.put(DatabaseSchema.fieldSectionSecId, fieldSection.getSectionId());
                values.put(DatabaseSchema.fieldSectionFieldId, fieldSection.getFieldId());
                contentRecords.add(values);
            }
        }
        return contentRecords;
    }
}
