/*
 * A plain mutable holder with no validation: each setter stores its argument as given, so null or
 * empty strings pass through unchanged, and one instance can be reused by overwriting its fields.
 */
package com.jalrato.breakin.inspection.drawing;

/**
 * Request and reply of the IDV ex-showroom lookup: the make and model go out, the IDV value comes
 * back. The value stays null until the service reports one.
 */
public class Calculation {
    private String make;
    private String model;
    private String idvValue;

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getIdvValue() {
        return idvValue;
    }

    public void setIdvValue(String idvValue) {
        this.idvValue = idvValue;
    }
}
