/*
 * Carries one field-dependency row that Gson deserializes, linking a FieldID to a DependentID with
 * a numeric Values entry.
 */
package com.jalrato.breakin.inspection.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FieldDependency {

    @SerializedName("ID")
    @Expose
    private Double id;
    @SerializedName("FieldID")
    @Expose
    private Double fieldId;
    @SerializedName("DependentID")
    @Expose
    private Double dependentId;
    /**
     * Despite the plural name this holds a single number, unlike FieldValue, whose Values member
     * is a String.
     */
    @SerializedName("Values")
    @Expose
    private Double values;

    public Double getDependentId() {
        return dependentId;
    }

    public Double getFieldId() {
        return fieldId;
    }

    public Double getId() {
        return id;
    }

    public Double getValues() {
        return values;
    }

}
