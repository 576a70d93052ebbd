/*
 * Stores one selectable value for a field as Gson parses it: the text in Values, its SortOrder, an
 * IsActive flag and an ActionTakenID. Only getters exist, so the record is fixed after
 * deserialization.
 */
package com.jalrato.breakin.inspection.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FieldValue {

    @SerializedName("ID")
    @Expose
    private Double id;
    @SerializedName("FieldID")
    @Expose
    private Double fieldId;
    @SerializedName("Values")
    @Expose
    private String values;
    @SerializedName("SortOrder")
    @Expose
    private Integer sortOrder;
    /**
     * The JSON key is IsActive while the field is named active. Gson skips unknown keys, so
     * renaming the key side leaves this field null with no error.
     */
    @SerializedName("IsActive")
    @Expose
    private Boolean active;
    @SerializedName("ActionTakenID")
    @Expose
    private Double actionTakenId;


    public Double getActionTakenId() {
        return actionTakenId;
    }

    public Double getFieldId() {
        return fieldId;
    }

    public Double getId() {
        return id;
    }

    public Boolean getActive() {
        return active;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public String getValues() {
        return values;
    }

}
