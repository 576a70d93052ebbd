/*
 * Links a section to its parent section through SectionID and ParentSectionID, with its own ID and
 * a SortOrder, as Gson deserializes it.
 */
package com.jalrato.breakin.inspection.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubSectionLink {

    @SerializedName("ID")
    @Expose
    private Double id;
    @SerializedName("SectionID")
    @Expose
    private Double sectionId;
    /**
     * This is read as a Double, so an integer parent id of 12 in the JSON holds 12.0, and callers
     * comparing it with int ids must convert.
     */
    @SerializedName("ParentSectionID")
    @Expose
    private Double parentSectionId;
    @SerializedName("SortOrder")
    @Expose
    private Integer sortOrder;


    public Double getId() {
        return id;
    }

    public Double getParentSectionId() {
        return parentSectionId;
    }

    public Double getSectionId() {
        return sectionId;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }
}
