/*
 * Sends customer details to the server and fetches the customer list back, reporting to a
 * CustomerDetailsView. The view is the Context given to the constructor. Each call shows progress
 * first, and both Retrofit callbacks hide it before any toast. A successful insert whose request
 * has status 1 chains into fetchCustomerDetails. That method passes the server's JsonResult list
 * to onCustomerDetailsLoaded.
 */
package com.jalrato.breakin.inspection.customerDetails;

import android.content.Context;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.upgradeApp.upgradeinterface.InterfaceMasterApi;
import com.jalrato.breakin.inspection.utils.ApiClient;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerDetailsService {
    CustomerDetailsView view;

    /**
     * The Context must implement CustomerDetailsView, or the cast throws ClassCastException;
     * CustomerDetailsActivity does.
     */
    CustomerDetailsService(Context context) {
        this.view = (CustomerDetailsView) context;
    }

    /**
     * value is the message shown in the progress dialog while the request is in flight.
     */
    public void insertCustomerDetails2(final CustomerDetailsRequest customerDetails, String value) {
        view.showProgress(value);
        InterfaceMasterApi interfaceMasterApi = ApiClient.getInstance().createService(InterfaceMasterApi.class);
        interfaceMasterApi.insertCustomerDetails(customerDetails).enqueue(new Callback<BasicResponse>() {
            @Override
            public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                try {
                    view.hideProgress();
                    BasicResponse basicResponse = response.body();
                    // With no parsed body, progress is hidden and nothing is shown.
                    if (basicResponse != null) {
                        // The server's reply is compared to "Success" ignoring case; any other
                        // reply text is shown as a toast.
                        if (basicResponse.getResponse().equalsIgnoreCase("Success")) {
                            if (!response.isSuccessful()) {
                                return;
                            }
                            // Status 1 toasts a resend message and refetches the list. Other
                            // statuses, such as the 0 the activity sends, show the server's reply
                            // text.
                            if (customerDetails.getStatus()==1) {
                                view.showToast("Resend Successfully");
                                fetchCustomerDetails();
                            } else
                                view.showToast(response.body().getResponse());
                        } else {
                            view.showToast(response.body().getResponse());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BasicResponse> call, Throwable t) {
                view.hideProgress();
                // Only ConnectException gets the connection message here; any other failure shows
                // the throwable's own message.
                if (t instanceof ConnectException) {
                    view.showToast("Please check your internet connection");
                } else {
                    view.showToast(t.getMessage());
                }
            }
        });
    }

    /**
     * Requests the list for the investigator code stored under "loggedInInvCode", with its own
     * progress message.
     */
    public void fetchCustomerDetails() {
        view.showProgress("Fetching Data, please wait..");
        InterfaceMasterApi interfaceMasterApi = ApiClient.getInstance().createService(InterfaceMasterApi.class);
        Call<CustomerListResponse> call = null;
        try {
            call = interfaceMasterApi.fetchCustomerDetails((String) EvidensApplication.prefs.getValue("loggedInInvCode", 3));
        } catch (Exception e) {
            e.printStackTrace();
        }
        call.enqueue(new Callback<CustomerListResponse>() {
            @Override
            public void onResponse(Call<CustomerListResponse> call, Response<CustomerListResponse> response) {
                view.hideProgress();
                // Only a successful HTTP reply reaches the view; otherwise progress is hidden and
                // nothing is shown.
                if (response.isSuccessful()) {
                    try {
                        view.onCustomerDetailsLoaded(response.body().getJsonResult());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<CustomerListResponse> call, Throwable t) {
                view.hideProgress();
                // Here an unknown host also counts as a connection problem.
                if (t instanceof ConnectException || t instanceof UnknownHostException) {
                    view.showToast("Please check your internet connection");
                } else {
                    view.showToast(t.getMessage());
                }
            }
        });
    }

    /**
     * Callbacks the service uses to drive the screen; the implementer owns the progress dialog and
     * toasts.
     */
    interface CustomerDetailsView {

        void showProgress(String value);

        void showToast(String value);

        void onCustomerDetailsLoaded(List<Object> objectList);

        void hideProgress();
    }
}
