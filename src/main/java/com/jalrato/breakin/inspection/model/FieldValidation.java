/*
 * Holds one validation rule for a field as Gson deserializes it: a type, a condition string, a
 * regular expression, a validation message, a priority and a logical-operator type. Nothing in the
 * class applies the rule; it only exposes the parsed values through getters.
 */
package com.jalrato.breakin.inspection.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FieldValidation {

    @SerializedName("FieldValidationID")
    @Expose
    private Double fieldValidationId;
    @SerializedName("ValidationType")
    @Expose
    private String validationType;
    @SerializedName("Condition")
    @Expose
    private String condition;
    @SerializedName("FieldID")
    @Expose
    private Double fieldId;
    /**
     * The pattern is stored as text and is not compiled here, so an invalid expression only shows
     * up in whatever code compiles it.
     */
    @SerializedName("RegularExpression")
    @Expose
    private String regularExpression;
    @SerializedName("ValidationMessage")
    @Expose
    private String validationMessage;
    /**
     * This is an Integer wrapper, so an absent Priority key leaves null, which throws if it is
     * unboxed to int.
     */
    @SerializedName("Priority")
    @Expose
    private Integer priority;
    @SerializedName("LogicalOppType")
    @Expose
    private String logicalOppType;


    public String getCondition() {
        return condition;
    }

    public Double getFieldId() {
        return fieldId;
    }

    public Double getFieldValidationId() {
        return fieldValidationId;
    }

    public String getLogicalOppType() {
        return logicalOppType;
    }

    public Integer getPriority() {
        return priority;
    }

    public String getRegularExpression() {
        return regularExpression;
    }

    public String getValidationMessage() {
        return validationMessage;
    }

    public String getValidationType() {
        return validationType;
    }

}
