/*
 * Holds one vehicle make-and-model record that Gson deserializes from upper-case JSON keys. It
 * carries make, model, variant, class, subclass, body-type and category codes with their
 * descriptions. It also holds fuel type, seating capacity, GVW, cubic capacity and an active
 * marker. Only getters exist, so each instance reflects the parsed payload unchanged.
 */
package com.jalrato.breakin.inspection.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VehicleSpec {

    /**
     * The id and CATEGORY_CODE are Integer, unlike the Double ids in the survey models, so a
     * fractional JSON value here fails to parse.
     */
    @SerializedName("ID")
    @Expose
    private Integer id;
    @SerializedName("MAKE_CODE")
    @Expose
    private String makeCode;
    @SerializedName("MAKE_NAME")
    @Expose
    private String makeName;
    @SerializedName("CLASSCODE")
    @Expose
    private String classCode;
    @SerializedName("CLASSDESC")
    @Expose
    private String classDesc;
    @SerializedName("MODEL_CODE")
    @Expose
    private String modelCode;
    @SerializedName("MODEL_NAME")
    @Expose
    private String modelName;
    /**
     * The field name keeps the MODEL_VARIENT spelling of its key. The annotation, not the field
     * name, decides which key is read.
     */
    @SerializedName("MODEL_VARIENT")
    @Expose
    private String modelVarient;
    /**
     * The key is FULE_TYPE while the field is fuelType. The annotation is what binds them, so the
     * key spelling must stay as it is.
     */
    @SerializedName("FULE_TYPE")
    @Expose
    private String fuelType;
    /**
     * Seating capacity, GVW and cubic capacity are strings, so any numeric use needs parsing by
     * the caller, and that parsing fails on non-numeric text.
     */
    @SerializedName("SEATINGCAPACITY")
    @Expose
    private String seatingCapacity;
    @SerializedName("BODYTYPE_CODE")
    @Expose
    private String bodyTypeCode;
    @SerializedName("BODYTYPE_DESC")
    @Expose
    private String bodyTypeDesc;
    @SerializedName("GVW")
    @Expose
    private String gvw;
    @SerializedName("CUBICCAPACITY")
    @Expose
    private String cubicCapacity;
    @SerializedName("SUBCLASSCODE")
    @Expose
    private String subclassCode;
    /**
     * ISACTIVE is a String here, not a Boolean as in the survey models, so callers have to compare
     * its text.
     */
    @SerializedName("ISACTIVE")
    @Expose
    private String active;
    @SerializedName("SUBCLASSDESC")
    @Expose
    private String subclassDesc;
    @SerializedName("CATEGORY_CODE")
    @Expose
    private Integer categoryCode;
    @SerializedName("CATEGORY_DESC")
    @Expose
    private String categoryDesc;

    public String getBodyTypeCode() {
        return bodyTypeCode;
    }

    public String getBodyTypeDesc() {
        return bodyTypeDesc;
    }

    public Integer getCategoryCode() {
        return categoryCode;
    }

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public String getClassCode() {
        return classCode;
    }

    public String getClassDesc() {
        return classDesc;
    }

    public String getCubicCapacity() {
        return cubicCapacity;
    }

    public String getFuelType() {
        return fuelType;
    }

    public String getGvw() {
        return gvw;
    }

    public Integer getId() {
        return id;
    }

    public String getMakeCode() {
        return makeCode;
    }

    public String getMakeName() {
        return makeName;
    }

    public String getModelCode() {
        return modelCode;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelVarient() {
        return modelVarient;
    }

    public String getSeatingCapacity() {
        return seatingCapacity;
    }

    public String getSubclassCode() {
        return subclassCode;
    }

    public String getActive() {
        return active;
    }

    public String getSubclassDesc() {
        return subclassDesc;
    }

}
