/*
 * Gson model for a server reply whose "Response" string the service compares against "Success".
 */
package com.jalrato.breakin.inspection.customerDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BasicResponse {
    @SerializedName("Response")
    @Expose
    private String response;

    public String getResponse() {
        return response;
    }
}
