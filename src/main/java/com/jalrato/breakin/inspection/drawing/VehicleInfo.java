/*
 * Carries one vehicle record that Gson fills from the JSON keys named in @SerializedName and that
 * Android can pass between components as a Parcel. writeToParcel and the Parcel constructor must
 * handle the fields in the same order: a presence byte and an int for each Integer, then five
 * strings.
 */
package com.jalrato.breakin.inspection.drawing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VehicleInfo implements Parcelable {
    @SerializedName("appIDV")
    @Expose
    private Integer appIdv;

    @SerializedName("Status")
    @Expose
    private String status;

    @SerializedName("MakeName")
    @Expose
    private String makeName;

    @SerializedName("ModelName")
    @Expose
    private String modelName;

    @SerializedName("Varient")
    @Expose
    private String variant;

    @SerializedName("ModelfieldDataId")
    @Expose
    private Integer modelFieldDataId;

    @SerializedName("IDVPercentage")
    @Expose
    private String idvPercentage;

    public Integer getAppIdv() {
        return appIdv;
    }

    public String getMakeName() {
        return makeName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getVariant() {
        return variant;
    }

    public VehicleInfo() {
    }

    /**
     * Reads appIdv, modelFieldDataId, idvPercentage, status, makeName, modelName and variant in
     * the order writeToParcel wrote them; a change to one side must be made on the other.
     */
    protected VehicleInfo(Parcel in) {
        if (in.readByte() == 0) {
            appIdv = null;
        } else {
            appIdv = in.readInt();
        }
        if (in.readByte() == 0) {
            modelFieldDataId = null;
        } else {
            modelFieldDataId = in.readInt();
        }
        idvPercentage = in.readString();
        status = in.readString();
        makeName = in.readString();
        modelName = in.readString();
        variant = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR so the framework can rebuild single objects and arrays
     * from a Parcel.
     */
    public static final Creator<VehicleInfo> CREATOR = new Creator<VehicleInfo>() {
        @Override
        public VehicleInfo createFromParcel(Parcel in) {
            return new VehicleInfo(in);
        }

        @Override
        public VehicleInfo[] newArray(int size) {
            return new VehicleInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    public String getIdvPercentage() {
        return idvPercentage;
    }

    public void setAppIdv(Integer appIdv) {
        this.appIdv = appIdv;
    }

    public void setMakeName(String makeName) {
        this.makeName = makeName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setModelFieldDataId(Integer modelFieldDataId) {
        this.modelFieldDataId = modelFieldDataId;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public void setIdvPercentage(String idvPercentage) {
        this.idvPercentage = idvPercentage;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A 0 byte alone stands for null, and a 1 byte is followed by the int, since writeInt
        // cannot carry null; a null appIdv therefore takes a single byte.
        if (appIdv == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(appIdv);
        }
        if (modelFieldDataId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(modelFieldDataId);
        }
        parcel.writeString(idvPercentage);
        parcel.writeString(status);
        parcel.writeString(makeName);
        parcel.writeString(modelName);
        parcel.writeString(variant);
    }
}
