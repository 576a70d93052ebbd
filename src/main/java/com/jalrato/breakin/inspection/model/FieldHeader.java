/*
 * Describes a field header as Gson deserializes it: the field it belongs to, its display name, a
 * numeric time-out, a Comments flag, and who last updated it and when. Callers can only read these
 * values through getters.
 */
package com.jalrato.breakin.inspection.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FieldHeader {

    @SerializedName("FieldID")
    @Expose
    private Double fieldId;
    @SerializedName("HeaderName")
    @Expose
    private String headerName;
    @SerializedName("TimeOut")
    @Expose
    private Double timeOut;
    /**
     * This uses the Boolean wrapper, so a missing key reads as null rather than false, and
     * unboxing it to boolean would throw.
     */
    @SerializedName("Comments")
    @Expose
    private Boolean comments;
    @SerializedName("LastUpdatedBy")
    @Expose
    private String lastUpdatedBy;
    /**
     * The update date is kept as the raw JSON string, and this class does no date parsing.
     */
    @SerializedName("LastUpdatedDate")
    @Expose
    private String lastUpdatedDate;

    public Boolean getComments() {
        return comments;
    }

    public Double getFieldId() {
        return fieldId;
    }

    public String getHeaderName() {
        return headerName;
    }

    public String getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    public String getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public Double getTimeOut() {
        return timeOut;
    }

}
