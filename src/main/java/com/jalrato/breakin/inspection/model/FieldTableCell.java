/*
 * Represents one cell of a field table as Gson reads it. The cell is located by RowIndex and
 * ColumnIndex within the table given by FieldTableID. It also carries a header name, a header
 * field id and a field-type string, all exposed through getters.
 */
package com.jalrato.breakin.inspection.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FieldTableCell {

    @SerializedName("ID")
    @Expose
    private Double id;
    @SerializedName("SurveyID")
    @Expose
    private Double surveyId;
    @SerializedName("FieldTableID")
    @Expose
    private Double fieldTableId;
    @SerializedName("HeaderName")
    @Expose
    private String headerName;
    /**
     * The JSON key here is spelled HeaderFieldId, unlike the upper-case ID keys elsewhere. Gson
     * matches keys case-sensitively, so the annotation must match the payload exactly.
     */
    @SerializedName("HeaderFieldId")
    @Expose
    private Double headerFieldId;
    @SerializedName("FieldTypeVal")
    @Expose
    private String fieldTypeVal;
    /**
     * The row and column indices are Integer rather than Double like the ids, so Gson rejects a
     * fractional JSON value here.
     */
    @SerializedName("RowIndex")
    @Expose
    private Integer rowIndex;
    @SerializedName("ColumnIndex")
    @Expose
    private Integer columnIndex;

    public Integer getColumnIndex() {
        return columnIndex;
    }

    public Double getFieldTableId() {
        return fieldTableId;
    }

    public String getFieldTypeVal() {
        return fieldTypeVal;
    }

    public Double getHeaderFieldId() {
        return headerFieldId;
    }

    public String getHeaderName() {
        return headerName;
    }

    public Double getId() {
        return id;
    }

    public Integer getRowIndex() {
        return rowIndex;
    }

    public Double getSurveyId() {
        return surveyId;
    }
}
