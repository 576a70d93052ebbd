/*
 * Loads the mapping of header fields to sections for one survey and writes it to the header field
 * section map table. loadHeaderFieldSections enqueues the Retrofit call. The response handler
 * converts each SectionFieldEntry into a row through toContentValues, and insertRecords stores the
 * rows in one DAO batch. The HeaderFieldSectionCallback then hears the outcome, once per request.
 */
package com.jalrato.breakin.inspection.sync;

import android.content.ContentValues;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.model.SectionFieldEntry;
import com.jalrato.breakin.inspection.upgradeApp.upgradeinterface.InterfaceMasterApi;
import com.jalrato.breakin.inspection.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HeaderFieldSectionSync {
    public HeaderFieldSectionCallback listener = null;

    public interface HeaderFieldSectionCallback {

        public void onResult(boolean success, String message);
    }

    public HeaderFieldSectionSync(HeaderFieldSectionCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns at once; the database write and callback happen when the response arrives.
     */
    public void loadHeaderFieldSections(int surveyId) {
        InterfaceMasterApi interfaceMasterApi = (InterfaceMasterApi) ApiClient.getInstance().createService(InterfaceMasterApi.class);
        Call<List<SectionFieldEntry>> call = interfaceMasterApi.getHeaderFieldSectionMap(surveyId);
        call.enqueue(new Callback<List<SectionFieldEntry>>() {
            @Override
            public void onResponse(Call<List<SectionFieldEntry>> call, Response<List<SectionFieldEntry>> response) {
                if (response.isSuccessful()) {
                    List<SectionFieldEntry> list = response.body();
                    // An empty or missing map is reported as success with a null message and only
                    // logged, so no rows are written.
                    if (list == null || list.size() <= 0) {
                        listener.onResult(true, null);
                        EvidensApplication.appConfig.log(null, getClass().getSimpleName(), "RESPONSE_LIST_NULL_OR_EMPTY", "Error");
                        return;
                    }
                    // For example, two entries give two rows; a false return from the batch save
                    // becomes onResult(false, "FAILED_INSERT_DB").
                    if (insertRecords(toContentValues(list))) {
                        listener.onResult(true, null);
                    } else {
                        listener.onResult(false, "FAILED_INSERT_DB");
                    }
                } else {
                    // Any HTTP status outside 200 to 299 ends here.
                    listener.onResult(false, "SERVER_INTERNAL_ERROR");
                }
            }

            // Network-level failures report the fixed RESPONSE_FAILURE code; the Throwable is
            // discarded.
            @Override
            public void onFailure(Call<List<SectionFieldEntry>> call, Throwable th) {
                listener.onResult(false, "RESPONSE_FAILURE");
            }
        });
    }

    boolean insertRecords(List<ContentValues> listOfCV) {
        return InspectionDao.getInstance().saveBatchRecords(DatabaseSchema.headerFieldSectionMapTable, listOfCV);
    }

    /**
     * Each entry becomes a row with its map id, sort order, section id and field id, copied from
     * the server values unchanged. A null or empty input yields an empty list.
     */
    List<ContentValues> toContentValues(List<SectionFieldEntry> list) {
        List<ContentValues> arrayList = new ArrayList();
        if (list != null && list.size() > 0) {
            for (SectionFieldEntry sectionFieldEntry : list) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(DatabaseSchema.headerFieldSectionMapId, sectionFieldEntry.getId());
                contentValues.put(DatabaseSchema.headerFieldSectionSort, sectionFieldEntry.getSortOrder());
                contentValues.put(DatabaseSchema.headerFieldSectionSecId, sectionFieldEntry.getSectionId());
                contentValues.put(DatabaseSchema.headerFieldSectionFieldId, sectionFieldEntry.getFieldId());
                arrayList.add(contentValues);
            }
        }
        return arrayList;
    }
}
