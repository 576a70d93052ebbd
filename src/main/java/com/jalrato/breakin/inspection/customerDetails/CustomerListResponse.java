/*
 * Gson model for the fetch reply, holding the JSON "JsonResult" array as untyped objects, or null
 * when absent.
 */
package com.jalrato.breakin.inspection.customerDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerListResponse {
    @SerializedName("JsonResult")
    @Expose
    private List<Object> jsonResult = null;
    public List<Object> getJsonResult() {
        return jsonResult;
    }
}
