/*
 * Holds one cascading field-data record that Gson reads from JSON, linking a cascading id to a
 * field-data id and an action-taken id.
 */
package com.jalrato.breakin.inspection.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CascadingFieldData {

    /**
     * Gson reads JSON numbers into these Double fields, so an integer id such as 5 arrives as 5.0,
     * and a missing key leaves null.
     */
    @SerializedName("CascadingID")
    @Expose
    private Double cascadingId;
    @SerializedName("FieldDataID")
    @Expose
    private Double fieldDataId;
    @SerializedName("ActionTakenID")
    @Expose
    private Double actionTakenId;


    public Double getActionTakenId() {
        return actionTakenId;
    }

    public Double getCascadingId() {
        return cascadingId;
    }

    public Double getFieldDataId() {
        return fieldDataId;
    }

}
