/*
 * Places one field inside a section, as Gson reads it from JSON, with its own ID, the FieldID, the
 * SectionID and a SortOrder.
 */
package com.jalrato.breakin.inspection.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SectionFieldEntry {

    @SerializedName("ID")
    @Expose
    private Double id;
    @SerializedName("FieldID")
    @Expose
    private Double fieldId;
    @SerializedName("SectionID")
    @Expose
    private Double sectionId;
    /**
     * The sort order is an Integer, so Gson throws on a fractional JSON number here, unlike the
     * Double id fields.
     */
    @SerializedName("SortOrder")
    @Expose
    private Integer sortOrder;


    public Double getFieldId() {
        return fieldId;
    }

    public Double getId() {
        return id;
    }

    public Double getSectionId() {
        return sectionId;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

}
