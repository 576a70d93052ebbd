/*
 * Holds one cascading-field link record that Gson fills from JSON. It pairs a cascading id with a
 * field id, a cascading field-data id and an action-taken id. There are no setters, so the values
 * come from deserialization.
 */
package com.jalrato.breakin.inspection.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CascadingFieldLink {

    /**
     * Each id is a Double because Gson maps JSON numbers into it, and any key absent from the
     * payload stays null.
     */
    @SerializedName("CascadingID")
    @Expose
    private Double cascadingId;
    @SerializedName("CascadingFieldID")
    @Expose
    private Double cascadingFieldId;
    @SerializedName("FieldID")
    @Expose
    private Double fieldId;
    @SerializedName("CascadingFieldDataID")
    @Expose
    private Double cascadingFieldDataId;
    @SerializedName("ActionTakenID")
    @Expose
    private Double actionTakenId;


    public Double getActionTakenId() {
        return actionTakenId;
    }

    public Double getCascadingFieldDataId() {
        return cascadingFieldDataId;
    }

    public Double getCascadingFieldId() {
        return cascadingFieldId;
    }

    public Double getCascadingId() {
        return cascadingId;
    }

    public Double getFieldId() {
        return fieldId;
    }

}
