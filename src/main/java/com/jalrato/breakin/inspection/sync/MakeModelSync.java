/*
 * Synchronises the vehicle make and model master into the make model data table, choosing between
 * a full download and an update since the last stored date. loadMakeModels reads the MakeUpdated
 * flag from the app preferences, builds the matching Retrofit call and enqueues it. The response
 * handler maps each VehicleSpec to a row and saves the rows with either the DAO batch save or its
 * insertIntoTable method. On success it records the flag and the current date for the next run.
 * The makeUpdated field carries the mode from the request into the asynchronous response handler,
 * and the result reaches the caller through MakeModelCallback.
 */
package com.jalrato.breakin.inspection.sync;

import android.content.ContentValues;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.database.DatabaseSchema;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.model.VehicleSpec;
import com.jalrato.breakin.inspection.upgradeApp.upgradeinterface.InterfaceMasterApi;
import com.jalrato.breakin.inspection.utils.ApiClient;
import com.jalrato.breakin.inspection.utils.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MakeModelSync {

    public MakeModelCallback listener = null;
    /**
     * Kept as a field so either branch below can assign its variant of the request before the
     * single enqueue.
     */
    Call<List<VehicleSpec>> makeModelCall;
    /**
     * Read once per load from preferences; the response handler reads it again later to choose
     * replace or insert, so the request and the write use the same mode.
     */
    private Boolean makeUpdated;

    // An interface for call back.
    public interface MakeModelCallback {
        public void onResult(boolean success, String message);
    }

    // Stores the call back.
    public MakeModelSync(MakeModelCallback listener) {
        this.listener = listener;
    }

    public void loadMakeModels() {
        InterfaceMasterApi interfaceMasterApi = (InterfaceMasterApi) ApiClient.getInstance().createService(InterfaceMasterApi.class);
        // A failure while reading the preference is reported to ErrorLogger and the app log
        // instead of ending the method.
        try {
            NetworkMonitor.getCurrentDate();
            makeUpdated = (Boolean) EvidensApplication.prefs.getValue("MakeUpdated", 2);
        } catch (Exception ex) {
            ErrorLogger.reportException(ex,MakeModelSync.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), MakeModelSync.class.getSimpleName() + ": onCreate", null, "Error");
        }
        // After the first full download only changes since the last update are fetched
        if (makeUpdated) {
            try {
                // The date saved by the last successful sync is sent to the server as the starting
                // point of the update.
                makeModelCall = interfaceMasterApi.getMakeModelValue((String) EvidensApplication.prefs.getValue("lastUpdatedDate", 3));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // When the flag is false, the parameterless variant requests the complete list.
            makeModelCall = interfaceMasterApi.getMakeModelValue();
        }
        // One request is sent per load; the callback below decides how to write the rows based on
        // the mode chosen above.
        makeModelCall.enqueue(new Callback<List<VehicleSpec>>() {
            @Override
            public void onResponse(Call<List<VehicleSpec>> call, Response<List<VehicleSpec>> response) {
                if (response.isSuccessful()) {
                    List<VehicleSpec> list = response.body();
                    if (list == null || list.size() <= 0) {
                        listener.onResult(true, null);
                        EvidensApplication.appConfig.log(null, getClass().getSimpleName(), "RESPONSE_LIST_NULL_OR_EMPTY", "Error");
                        return;
                    }
                    boolean result = false;
                    // Update replies go through replaceRecords and full replies through
                    // insertRecords, so a second run after a successful first one writes with
                    // insertIntoTable.
                    if (makeUpdated) {
                        result = replaceRecords(toContentValues(list));
                    } else {
                        result = insertRecords(toContentValues(list));
                    }
                    // Preferences change only after the rows were written, so a failed save leaves
                    // the flag and date as they were and the next run sends the same request
                    // again.
                    if (result) {
                        // Sets the update flag and moves the stored date to now, so the next load
                        // asks only for newer changes.
                        try {
                            EvidensApplication.prefs.put("MakeUpdated", true, 2);
                            EvidensApplication.prefs.put("lastUpdatedDate", NetworkMonitor.getCurrentDate(), 3);
                        } catch (Exception ex) {
                            ErrorLogger.reportException(ex,getClass().getSimpleName());
                            EvidensApplication.appConfig.log(ExceptionFormatter.format(ex), getClass().getSimpleName() + ": onCreate", null, "Error");
                        }
                        listener.onResult(true, null);
                    } else {
                        listener.onResult(false, "FAILED_INSERT_DB");
                    }
                } else {
                    listener.onResult(false, "SERVER_INTERNAL_ERROR");
                }
            }

            @Override
            public void onFailure(Call<List<VehicleSpec>> call, Throwable th) {
                listener.onResult(false, "RESPONSE_FAILURE");
            }
        });
    }

    /**
     * Batch save used for the full download; its boolean decides between success and
     * FAILED_INSERT_DB.
     */
    boolean insertRecords(List<ContentValues> listOfCV) {
        return InspectionDao.getInstance().saveBatchRecords(DatabaseSchema.makeModelDataTable, listOfCV);
    }

    /**
     * Uses the DAO's insertIntoTable instead of the batch save for update replies; the caller
     * treats both results the same way as a success flag.
     */
    boolean replaceRecords(List<ContentValues> listOfCV) {
        return InspectionDao.getInstance().insertIntoTable(DatabaseSchema.makeModelDataTable, listOfCV);
    }

    /**
     * Produces one row per VehicleSpec with its id and its make, class, model, variant, fuel type,
     * seating capacity, body type, gvw, cubic capacity, subclass, active and category columns. A
     * null or empty input yields an empty list.
     */
    List<ContentValues> toContentValues(List<VehicleSpec> list) {
        List arrayList = new ArrayList<ContentValues>();
        if (list != null && list.size() > 0) {
            for (VehicleSpec vehicleSpec : list) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(DatabaseSchema.makeModelDataId, vehicleSpec.getId());
                contentValues.put(DatabaseSchema.makeModelMakeCode, vehicleSpec.getMakeCode());
                contentValues.put(DatabaseSchema.makeModelMakeName, vehicleSpec.getMakeName());
                contentValues.put(DatabaseSchema.makeModelClassCode, vehicleSpec.getClassCode());
                contentValues.put(DatabaseSchema.makeModelClassDescription, vehicleSpec.getClassDesc());
                contentValues.put(DatabaseSchema.makeModelModelCode, vehicleSpec.getModelCode());
                contentValues.put(DatabaseSchema.makeModelModelName, vehicleSpec.getModelName());
                contentValues.put(DatabaseSchema.makeModelVariant, vehicleSpec.getModelVarient());
                contentValues.put(DatabaseSchema.makeModelFuelType, vehicleSpec.getFuelType());
                contentValues.put(DatabaseSchema.makeModelSeatingCapacity, vehicleSpec.getSeatingCapacity());
                contentValues.put(DatabaseSchema.makeModelBodyTypeCode, vehicleSpec.getBodyTypeCode());
                contentValues.put(DatabaseSchema.makeModelBodyTypeDesc, vehicleSpec.getBodyTypeDesc());
                contentValues.put(DatabaseSchema.makeModelGvw, vehicleSpec.getGvw());
                contentValues.put(DatabaseSchema.makeModelCubicCapacity, vehicleSpec.getCubicCapacity());
                contentValues.put(DatabaseSchema.makeModelSubclassCode, vehicleSpec.getSubclassCode());
                contentValues.put(DatabaseSchema.makeModelIsActive, vehicleSpec.getActive());
                contentValues.put(DatabaseSchema.makeModelSubclassDescription, vehicleSpec.getSubclassDesc());
                contentValues.put(DatabaseSchema.makeModelCategoryCode, vehicleSpec.getCategoryCode());
                contentValues.put(DatabaseSchema.makeModelCategoryDescription, vehicleSpec.getCategoryDesc());
                arrayList.add(contentValues);
            }
        }
        return arrayList;
    }
}
