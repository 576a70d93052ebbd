package app.model;

/**
 * One fieldimagenamemap row: a media file captured for a field of a case, with its marked and
 * temporary copies. Callers read the same column under several names: the original file path as
 * the path, file name or unmarked path; the marked copy as the preferred or thumbnail path; the
 * temporary copy as the alternate path; the image count as the list id, media count or sequence;
 * the field id as the row, form or survey id; the remote folder as the url.
 */
public class ImageData {
    private int recordId;
    private int fieldId;
    private String imagePath;
    private String markedImagePath;
    private String tempMarkedImagePath;
    private float latitude;
    private float longitude;
    private int imageCount;
    private long secLastUpdatedOn;
    private String remoteFilePath;

    public int getRecordId() { return recordId; }
    public void setRecordId(int recordId) { this.recordId = recordId; }
    public int getMediaId() { return recordId; }
    public int getFieldId() { return fieldId; }
    public void setFieldId(int fieldId) { this.fieldId = fieldId; }
    public int getRowId() { return fieldId; }
    public int getFormId() { return fieldId; }
    public int getSurveyId() { return fieldId; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public String getPath() { return imagePath; }
    public String getFilePath() { return imagePath; }
    public String getFileName() { return imagePath; }
    public String getOriginalPath() { return imagePath; }
    public String getUnmarkedImagePath() { return imagePath; }
    public String getLocalPath() { return imagePath; }
    public String getMarkedImagePath() { return markedImagePath; }
    public void setMarkedImagePath(String markedImagePath) { this.markedImagePath = markedImagePath; }
    public String getMarkedPath() { return markedImagePath; }
    public void setMarkedPath(String markedPath) { this.markedImagePath = markedPath; }
    public String getPreferredPath() { return markedImagePath; }
    public String getThumbnailPath() { return markedImagePath; }
    public String getThumbImagePath() { return markedImagePath; }
    public String getTempMarkedImagePath() { return tempMarkedImagePath; }
    public void setTempMarkedImagePath(String path) { this.tempMarkedImagePath = path; }
    public String getTempImagePath() { return tempMarkedImagePath; }
    public void setTempImagePath(String path) { this.tempMarkedImagePath = path; }
    public String getTempPath() { return tempMarkedImagePath; }
    public void setTempPath(String path) { this.tempMarkedImagePath = path; }
    public String getAlternatePath() { return tempMarkedImagePath; }
    public float getLatitude() { return latitude; }
    public void setLatitude(float latitude) { this.latitude = latitude; }
    public float getLongitude() { return longitude; }
    public void setLongitude(float longitude) { this.longitude = longitude; }
    public int getCount() { return imageCount; }
    public void setImageCount(int imageCount) { this.imageCount = imageCount; }
    public int getListId() { return imageCount; }
    public int getMediaCount() { return imageCount; }
    public int getSequence() { return imageCount; }
    public int getDetails() { return imageCount; }
    public long getTimestamp() { return secLastUpdatedOn; }
    public void setSecLastUpdatedOn(long secLastUpdatedOn) { this.secLastUpdatedOn = secLastUpdatedOn; }
    public void setRemoteFilePath(String remoteFilePath) { this.remoteFilePath = remoteFilePath; }
    public String getUrl() { return remoteFilePath; }
    public String getFolderName() { return remoteFilePath; }
}
