/*
 * Maps a field to a section with an ID, FieldID, SectionID and SortOrder, using the same JSON keys
 * and types as SectionFieldEntry.
 */
package com.jalrato.breakin.inspection.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SectionFieldMapping {

    /**
     * No setters are declared, so Gson sets these values by reflection during parsing, and any
     * missing key stays null.
     */
    @SerializedName("ID")
    @Expose
    private Double id;
    @SerializedName("FieldID")
    @Expose
    private Double fieldId;
    @SerializedName("SectionID")
    @Expose
    private Double sectionId;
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
