/*
 * A Gson-mapped request body: each field is written under its SerializedName key, and callers fill
 * it through the setters before sending.
 */
package com.jalrato.breakin.inspection.customerDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of InsertCustomerDetails: the customer and vehicle details of the form, the investigator
 * code, and the status (0 insert, 1 resend).
 */
public class CustomerDetailsRequest {
    /**
     * SerializedName sets the JSON keys, e.g. customerName is sent as "CustomerName". Expose only
     * takes effect when the Gson instance excludes fields without it.
     */
    @SerializedName("CustomerName") @Expose private String customerName;
    @SerializedName("MobileNumber") @Expose private String mobileNumber;
    @SerializedName("Email") @Expose private String email;
    @SerializedName("PolicyNumber") @Expose private String policyNumber;
    @SerializedName("RegistrationNumber") @Expose private String registrationNumber;
    @SerializedName("ChassisNumber") @Expose private String chassisNumber;
    @SerializedName("VehicleType") @Expose private String vehicleType;
    @SerializedName("Make") @Expose private String make;
    @SerializedName("Model") @Expose private String model;
    @SerializedName("Variant") @Expose private String variant;
    @SerializedName("InvCode") @Expose private String invCode;
    /**
     * Being an int, it is 0 (insert) unless setStatus changes it. String fields left unset stay
     * null, and Gson leaves nulls out by default.
     */
    @SerializedName("Status") @Expose private int status;

    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public void setMobileNumber(String mobileNumber) { this.mobileNumber = mobileNumber; }
    public void setEmail(String email) { this.email = email; }
    public void setPolicyNumber(String policyNumber) { this.policyNumber = policyNumber; }
    public void setRegistrationNumber(String registrationNumber) { this.registrationNumber = registrationNumber; }
    public void setChassisNumber(String chassisNumber) { this.chassisNumber = chassisNumber; }
    public void setVehicleType(String vehicleType) { this.vehicleType = vehicleType; }
    public void setMake(String make) { this.make = make; }
    public void setModel(String model) { this.model = model; }
    public void setVariant(String variant) { this.variant = variant; }
    public void setInvCode(String invCode) { this.invCode = invCode; }
    public void setStatus(int status) { this.status = status; }
    /**
     * Status is the only field with a getter, so a caller can read back whether the request is an
     * insert or a resend.
     */
    public int getStatus() { return status; }
}
