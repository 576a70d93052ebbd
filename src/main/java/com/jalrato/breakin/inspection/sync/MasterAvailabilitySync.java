/*
 * Asks the master API whether new master data exists since a given date-time and passes the answer
 * to MasterAvailabilityCallback, without touching the database.
 */
package com.jalrato.breakin.inspection.sync;

import com.jalrato.breakin.inspection.upgradeApp.upgradeinterface.InterfaceMasterApi;
import com.jalrato.breakin.inspection.utils.ApiClient;

import app.model.MasterAvailabilityResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MasterAvailabilitySync {

    public MasterAvailabilityCallback listener = null;

    public interface MasterAvailabilityCallback {
        public void onResult(boolean success, String message);
    }

    public MasterAvailabilitySync(MasterAvailabilityCallback listener) {
        this.listener = listener;
    }

    /**
     * The callback's success flag carries the server's availability answer itself. A false value
     * can mean no new data, together with the server's message, or an HTTP or network failure,
     * with SERVER_INTERNAL_ERROR or RESPONSE_FAILURE.
     */
    public void checkNewMasterAvailable(String dateTime) {
        InterfaceMasterApi interfaceMasterApi = (InterfaceMasterApi) ApiClient.getInstance().createService(InterfaceMasterApi.class);
        Call<MasterAvailabilityResponse> call = interfaceMasterApi.getIsNewMasterAvailable(dateTime);
        call.enqueue(new Callback<MasterAvailabilityResponse>() {
            @Override
            public void onResponse(Call<MasterAvailabilityResponse> call, Response<MasterAvailabilityResponse> response) {
                if (response.isSuccessful()) {
                    listener.onResult(response.body().isAvailable(), response.body().getMessage());
                } else {
                    listener.onResult(false, "SERVER_INTERNAL_ERROR");
                }
            }

            @Override
            public void onFailure(Call<MasterAvailabilityResponse> call, Throwable th) {
                listener.onResult(false, "RESPONSE_FAILURE");
            }
        });
    }
}
