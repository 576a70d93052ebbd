/*
 * Downloads the links between parent sections and their subsections for the given id, stores them
 * in the section-subsection map table and reports through the ResultListener from the constructor.
 * syncSubSections enqueues an asynchronous Retrofit call. Its callback maps the list with
 * toContentValues, writes it in one batch with saveToDatabase and reports success,
 * FAILED_INSERT_DB, SERVER_INTERNAL_ERROR or RESPONSE_FAILURE.
 */
package com.jalrato.breakin.inspection.sync;

import android.content.ContentValues;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.model.SubSectionLink;
import com.jalrato.breakin.inspection.upgradeApp.upgradeinterface.InterfaceMasterApi;
import com.jalrato.breakin.inspection.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MasterSubSectionSync {

    public ResultListener listener = null;

    public interface ResultListener {
        void onResult(boolean isSuccess, String errorMessage);
    }

    public MasterSubSectionSync(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Returns immediately; listener is called later, once for each response or failure, and is not
     * checked for null.
     */
    public void syncSubSections(int id) {
        InterfaceMasterApi masterApi = (InterfaceMasterApi) ApiClient.getInstance().createService(InterfaceMasterApi.class);
        masterApi.masterSubSection(id).enqueue(new Callback<List<SubSectionLink>>() {
            @Override
            public void onResponse(Call<List<SubSectionLink>> call, Response<List<SubSectionLink>> response) {
                if (response.isSuccessful()) {
                    List<SubSectionLink> list = response.body();

                    if (list != null && list.size() > 0) {
                        if (saveToDatabase(toContentValues(list))) {
                            listener.onResult(true, null);
                        } else {
                            listener.onResult(false, "FAILED_INSERT_DB");
                        }
                    } else {
                        // Having no links is not an error for the caller: success is reported
                        // first, and then the empty result is logged at Error level.
                        listener.onResult(true, null);
                        EvidensApplication.appConfig.log(null,getClass().getSimpleName(),"RESPONSE_LIST_NULL_OR_EMPTY","Error");
                    }
                } else {
                    listener.onResult(false, "SERVER_INTERNAL_ERROR");
                }
            }

            @Override
            public void onFailure(Call<List<SubSectionLink>> call, Throwable t) {
                listener.onResult(false, "RESPONSE_FAILURE");
            }
        });
    }

    /**
     * Does a single batch write, and its boolean result decides between success and
     * FAILED_INSERT_DB.
     */
    boolean saveToDatabase(List<ContentValues> listContentValues) {
        return InspectionDao.getInstance().saveBatchRecords(DatabaseSchema.sectionSubsectionMapTable, listContentValues);
    }

    /**
     * Each link becomes one row holding its own id, the parent section id, the linked section id
     * and the sort order; null or empty input gives an empty list.
     */
    List<ContentValues> toContentValues(List<SubSectionLink> list) {
        List<ContentValues> contentValuesList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (SubSectionLink link : list) {
                ContentValues values = new ContentValues();
                values.put(DatabaseSchema.sectionSubsectionMapId, link.getId());
                values.put(DatabaseSchema.sectionSubsectionMapParentSecId, link.getParentSectionId());
                values.put(DatabaseSchema.sectionSubsectionMapSubSecId, link.getSectionId());
                values.put(DatabaseSchema.sectionSubsectionMapSortId, link.getSortOrder());

                contentValuesList.add(values);
            }
        }
        return contentValuesList;
    }


}
