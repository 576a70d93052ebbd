/*
 * Describes one survey field as Gson parses it from JSON: its id, name, type, hint and owning
 * survey. It also carries Boolean flags for mandatory, active, dependent, parent-dependent,
 * hidden, read-only, header and header-shown, plus remarks and validation flags. A sort order, a
 * model property name and the last-update details complete the record. The class does no logic of
 * its own and only exposes these values through getters. Every flag uses the Boolean wrapper, so
 * an absent key gives null rather than false, and callers that unbox a flag must allow for that.
 */
package com.jalrato.breakin.inspection.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SurveyField {

    @SerializedName("FieldID")
    @Expose
    private Double fieldId;
    @SerializedName("FieldName")
    @Expose
    private String fieldName;
    @SerializedName("FieldType")
    @Expose
    private String fieldType;
    @SerializedName("IsMandatory")
    @Expose
    private Boolean mandatory;
    /**
     * This key, along with isActive and hasRemarks, starts lower-case while the others start
     * upper-case. Gson matches names case-sensitively, so each annotation must follow the
     * payload's exact spelling.
     */
    @SerializedName("validationMessage")
    @Expose
    private String validationMessage;
    @SerializedName("isActive")
    @Expose
    private Boolean active;
    @SerializedName("SurveyID")
    @Expose
    private Double surveyId;
    @SerializedName("FieldHint")
    @Expose
    private String fieldHint;
    @SerializedName("IsDependent")
    @Expose
    private Boolean dependent;
    @SerializedName("hasRemarks")
    @Expose
    private Boolean hasRemarks;
    @SerializedName("HasValidation")
    @Expose
    private Boolean hasValidation;
    @SerializedName("LastUpdatedBy")
    @Expose
    private String lastUpdatedBy;
    @SerializedName("LastUpdatedDate")
    @Expose
    private String lastUpdatedDate;
    @SerializedName("IsHeader")
    @Expose
    private Boolean header;
    /**
     * The sort order is an Integer, so a fractional JSON number fails to parse here, while the
     * Double ids accept one.
     */
    @SerializedName("SortOrder")
    @Expose
    private Integer sortOrder;
    @SerializedName("IsHeaderShown")
    @Expose
    private Boolean headerShown;
    @SerializedName("IsReadOnly")
    @Expose
    private Boolean readOnly;
    /**
     * The key IsparentDependent has a lower-case p. Changing it to match the field name would stop
     * Gson from reading this value.
     */
    @SerializedName("IsparentDependent")
    @Expose
    private Boolean parentDependent;
    /**
     * This is kept as a plain string, and nothing in this class maps it onto any property.
     */
    @SerializedName("ModelPropertyName")
    @Expose
    private String modelPropertyName;
    @SerializedName("IsHidden")
    @Expose
    private Boolean hidden;

    public String getFieldHint() {
        return fieldHint;
    }

    public Double getFieldId() {
        return fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public Boolean getHasRemarks() {
        return hasRemarks;
    }

    public Boolean getHasValidation() {
        return hasValidation;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public Boolean getActive() {
        return active;
    }

    public Boolean getDependent() {
        return dependent;
    }

    public Boolean getHeader() {
        return header;
    }

    public Boolean getHeaderShown() {
        return headerShown;
    }

    public Boolean getMandatory() {
        return mandatory;
    }

    public Boolean getReadOnly() {
        return readOnly;
    }

    public Boolean getParentDependent() {
        return parentDependent;
    }

    public String getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    public String getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public String getModelPropertyName() {
        return modelPropertyName;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public Double getSurveyId() {
        return surveyId;
    }

    public String getValidationMessage() {
        return validationMessage;
    }

}
