/*
 * Carries one captured media file of a field and passes it between Android components as a
 * Parcelable. The full constructor fills every field. The Parcel constructor and writeToParcel
 * copy the fields in one fixed order, and CREATOR lets the platform rebuild single objects and
 * arrays. Some getters use other names: getCount returns the image count, getTimestamp the last
 * update and getUrl the remote path.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One fieldimagenamemap row: a media file captured for a field of a case, with its marked and
 * temporary copies.
 */
public class ImageData implements Parcelable {
    private int recordId;
    private int fieldId;
    private String imagePath;
    private String markedImagePath;
    private String tempMarkedImagePath;
    /**
     * Latitude and longitude are stored and parceled as floats, and they are 0 after the no-arg
     * constructor.
     */
    private float latitude;
    private float longitude;
    private int imageCount;
    private long secLastUpdatedOn;
    private String remoteFilePath;

    public ImageData() {
    }

    /**
     * The argument order differs from the Parcel order. Here imageCount comes before latitude and
     * longitude, but in the Parcel it comes after them, so the arguments must be passed by this
     * signature.
     */
    public ImageData(int recordId, int fieldId, String imagePath, String markedImagePath, String tempMarkedImagePath,
                     int imageCount, float latitude, float longitude, long secLastUpdatedOn, String remoteFilePath) {
        this.recordId = recordId;
        this.fieldId = fieldId;
        this.imagePath = imagePath;
        this.markedImagePath = markedImagePath;
        this.tempMarkedImagePath = tempMarkedImagePath;
        this.imageCount = imageCount;
        this.latitude = latitude;
        this.longitude = longitude;
        this.secLastUpdatedOn = secLastUpdatedOn;
        this.remoteFilePath = remoteFilePath;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, so a list can travel in an Intent.
     */
    protected ImageData(Parcel in) {
        // Every read must match writeToParcel in both position and type. Reading out of order
        // would shift all later values, for example reading a float where an int was written.
        recordId = in.readInt();
        fieldId = in.readInt();
        imagePath = in.readString();
        markedImagePath = in.readString();
        tempMarkedImagePath = in.readString();
        latitude = in.readFloat();
        longitude = in.readFloat();
        imageCount = in.readInt();
        secLastUpdatedOn = in.readLong();
        remoteFilePath = in.readString();
    }

    /**
     * The Parcelable contract requires this: the platform looks up CREATOR by this exact name to
     * rebuild instances.
     */
    public static final Creator<ImageData> CREATOR = new Creator<ImageData>() {
        @Override
        public ImageData createFromParcel(Parcel in) {
            return new ImageData(in);
        }

        @Override
        public ImageData[] newArray(int size) {
            // Returns an array of nulls for the platform to fill.
            return new ImageData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor. A new field must be added at the
        // same position in both places.
        dest.writeInt(recordId);
        dest.writeInt(fieldId);
        dest.writeString(imagePath);
        dest.writeString(markedImagePath);
        dest.writeString(tempMarkedImagePath);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeInt(imageCount);
        dest.writeLong(secLastUpdatedOn);
        dest.writeString(remoteFilePath);
    }

    public int getRecordId() { return recordId; }
    public void setRecordId(int recordId) { this.recordId = recordId; }
    public int getFieldId() { return fieldId; }
    public void setFieldId(int fieldId) { this.fieldId = fieldId; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public String getMarkedImagePath() { return markedImagePath; }
    public void setMarkedImagePath(String markedImagePath) { this.markedImagePath = markedImagePath; }
    public String getTempMarkedImagePath() { return tempMarkedImagePath; }
    public void setTempMarkedImagePath(String path) { this.tempMarkedImagePath = path; }
    public float getLatitude() { return latitude; }
    public void setLatitude(float latitude) { this.latitude = latitude; }
    public float getLongitude() { return longitude; }
    public void setLongitude(float longitude) { this.longitude = longitude; }
    public int getCount() { return imageCount; }
    public void setImageCount(int imageCount) { this.imageCount = imageCount; }
    /**
     * Returns secLastUpdatedOn exactly as stored, without converting its unit.
     */
    public long getTimestamp() { return secLastUpdatedOn; }
    public void setSecLastUpdatedOn(long secLastUpdatedOn) { this.secLastUpdatedOn = secLastUpdatedOn; }
    public void setRemoteFilePath(String remoteFilePath) { this.remoteFilePath = remoteFilePath; }
    /**
     * Returns the remote file path, which is null until setRemoteFilePath is called.
     */
    public String getUrl() { return remoteFilePath; }
}
