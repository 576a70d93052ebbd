/*
 * A read-only Gson model of one field's header layout: row and column header counts, header flags
 * and fixed row and column counts. Each field is bound to a capitalised JSON key through
 * @SerializedName, and because there are only getters, values arrive only through deserialization.
 */
package com.jalrato.breakin.inspection.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Every field is a boxed type, so a JSON key that is missing stays null, and callers must handle
 * null instead of a default 0 or false.
 */
public class FieldHeaderConfig {

    /**
     * The three ids are held as Double, so a caller that needs an integer key must convert, for
     * example 12.0 to 12.
     */
    @SerializedName("ID")
    @Expose
    private Double id;
    @SerializedName("SurveyID")
    @Expose
    private Double surveyId;
    @SerializedName("FieldID")
    @Expose
    private Double fieldId;
    @SerializedName("NoOfRowHeaders")
    @Expose
    private Integer noOfRowHeaders;
    @SerializedName("NoOfColumnHeaders")
    @Expose
    private Integer noOfColumnHeaders;
    @SerializedName("IsRowHeader")
    @Expose
    private Boolean isRowHeader;
    @SerializedName("IsColumnHeader")
    @Expose
    private Boolean isColumnHeader;
    @SerializedName("NoOfFixedRows")
    @Expose
    private Integer noOfFixedRows;
    @SerializedName("NoOfFixedColumns")
    @Expose
    private Integer noOfFixedColumns;

    public Double getFieldId() {
        return fieldId;
    }

    public Double getId() {
        return id;
    }

    public Boolean getIsColumnHeader() {
        return isColumnHeader;
    }

    public Boolean getIsRowHeader() {
        return isRowHeader;
    }

    public Integer getNoOfColumnHeaders() {
        return noOfColumnHeaders;
    }

    public Integer getNoOfFixedColumns() {
        return noOfFixedColumns;
    }

    public Integer getNoOfFixedRows() {
        return noOfFixedRows;
    }

    public Integer getNoOfRowHeaders() {
        return noOfRowHeaders;
    }

    public Double getSurveyId() {
        return surveyId;
    }
}
