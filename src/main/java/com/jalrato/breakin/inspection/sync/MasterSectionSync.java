/*
 * Downloads the section definitions of a form, stores them in the section master table and reports
 * through the ResultListener passed to the constructor. syncSections enqueues an asynchronous
 * Retrofit call. On a successful, non-empty response, toContentValues maps each section to a row
 * and saveToDatabase writes the rows in one batch. onResult then reports true, or false with
 * FAILED_INSERT_DB. An empty body counts as success but is logged at Error level; an HTTP error
 * gives SERVER_INTERNAL_ERROR and a transport failure gives RESPONSE_FAILURE.
 */
package com.jalrato.breakin.inspection.sync;

import android.content.ContentValues;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.model.SurveySection;
import com.jalrato.breakin.inspection.upgradeApp.upgradeinterface.InterfaceMasterApi;
import com.jalrato.breakin.inspection.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MasterSectionSync {

    public ResultListener listener = null;

    public interface ResultListener {
        void onResult(boolean isSuccess, String errorMessage);
    }

    public MasterSectionSync(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Returns at once, and the outcome arrives later through listener, which must be non-null by
     * then.
     */
    public void syncSections(int formId) {

        InterfaceMasterApi masterApi = (InterfaceMasterApi) ApiClient.getInstance().createService(InterfaceMasterApi.class);
        masterApi.masterSection(formId).enqueue(new Callback<List<SurveySection>>() {
            @Override
            public void onResponse(Call<List<SurveySection>> call, Response<List<SurveySection>> response) {
                if (response.isSuccessful()) {
                    List<SurveySection> list = response.body();

                    if (list != null && list.size() > 0) {
                        if (saveToDatabase(toContentValues(list))) {
                            listener.onResult(true, null);
                        } else {
                            listener.onResult(false, "FAILED_INSERT_DB");
                        }
                    } else {
                        // For example, a 200 response with an empty array reports onResult(true,
                        // null), so the caller moves on, and only after that logs
                        // RESPONSE_LIST_NULL_OR_EMPTY.
                        listener.onResult(true, null);
                        EvidensApplication.appConfig.log(null,getClass().getSimpleName(),"RESPONSE_LIST_NULL_OR_EMPTY","Error");
                    }
                } else {
                    listener.onResult(false, "SERVER_INTERNAL_ERROR");
                }
            }

            @Override
            public void onFailure(Call<List<SurveySection>> call, Throwable t) {
                listener.onResult(false, "RESPONSE_FAILURE");
            }
        });
    }

    /**
     * Returns the DAO's result for the whole batch, which the callback turns into either success
     * or FAILED_INSERT_DB.
     */
    boolean saveToDatabase(List<ContentValues> listSections) {
        return InspectionDao.getInstance().saveBatchRecords(DatabaseSchema.sectionMasterTable, listSections);
    }

    /**
     * Builds one row for each section in server order; a null or empty list gives an empty list.
     */
    List<ContentValues> toContentValues(List<SurveySection> list) {
        List<ContentValues> contentValuesList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (SurveySection section : list) {
                ContentValues values = new ContentValues();
                values.put(DatabaseSchema.sectionMasterId, section.getId());
                values.put(DatabaseSchema.sectionMasterFormId, section.getSurveyId());
                values.put(DatabaseSchema.sectionMasterType, section.getSectionType());
                values.put(DatabaseSchema.sectionMasterIsSub, section.getIsSubSection());
                values.put(DatabaseSchema.sectionMasterDeclaration, section.getDescription());
                values.put(DatabaseSchema.sectionHead, section.getName());
                values.put(DatabaseSchema.sectionSort, section.getSortOrder());
                values.put(DatabaseSchema.sectionLastUpdatedBy, section.getLastUpdatedBy());
                values.put(DatabaseSchema.sectionLastUpdatedOn, section.getLastUpdatedDate());
                if (section.getHeader().equals(true))
                    values.put(DatabaseSchema.sectionIsHeader, "true");
                else if (section.getHeader().equals(false))
                    values.put(DatabaseSchema.sectionIsHeader, "false");

                // Flags are stored as the text true or false. The hidden flag may be null, and
                // then the row is built without a hidden column, whereas the header flag is always
                // read.
                if (section.getHidden() != null) {
                    if (section.getHidden().equals(true))
                        values.put(DatabaseSchema.fieldIsHidden, "true");
                    else if (section.getHidden().equals(false))
                        values.put(DatabaseSchema.fieldIsHidden, "false");
                }


                contentValuesList.add(values);
            }
        }
        return contentValuesList;
    }

}
