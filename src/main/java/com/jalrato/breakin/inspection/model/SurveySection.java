/*
 * Holds one survey section as Gson reads it: its id, owning survey, type, name, description, sort
 * order, last-update details, and header and hidden flags. Callers read these values only through
 * getters.
 */
package com.jalrato.breakin.inspection.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SurveySection {

    @SerializedName("ID")
    @Expose
    private Double id;
    @SerializedName("SurveyID")
    @Expose
    private Double surveyId;
    @SerializedName("SectionType")
    @Expose
    private String sectionType;
    @SerializedName("Name")
    @Expose
    private String name;
    /**
     * IsSubSection is read as an Integer, not as a Boolean like the other flags, so callers must
     * test its numeric value. A missing key leaves null, which throws if unboxed.
     */
    @SerializedName("IsSubSection")
    @Expose
    private Integer isSubSection;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("SortOrder")
    @Expose
    private Integer sortOrder;
    @SerializedName("LastUpdatedBy")
    @Expose
    private String lastUpdatedBy;
    @SerializedName("LastUpdatedDate")
    @Expose
    private String lastUpdatedDate;
    /**
     * The key is the all-lower-case isheader, unlike IsHidden below. Gson matches it exactly, so
     * it must keep the payload's spelling.
     */
    @SerializedName("isheader")
    @Expose
    private Boolean header;
    @SerializedName("IsHidden")
    @Expose
    private Boolean hidden;


    public String getDescription() {
        return description;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public Double getId() {
        return id;
    }

    public Integer getIsSubSection() {
        return isSubSection;
    }

    public Boolean getHeader() {
        return header;
    }

    public String getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    public String getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public String getName() {
        return name;
    }

    public String getSectionType() {
        return sectionType;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public Double getSurveyId() {
        return surveyId;
    }

}
