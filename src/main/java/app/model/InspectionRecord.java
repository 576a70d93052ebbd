/*
 * Flat record for one inspection: identifying values (identifier, recordId, code), descriptive
 * strings, longs for timestamp, sequence and updatedAt, and a boxed latitude and longitude. Most
 * fields are public, so callers can write them directly as well as through the setters. Only
 * identifier, latitude and longitude are private and reachable through their accessors alone.
 */
package app.model;

public class InspectionRecord {
    private String identifier;
    /**
     * The public fields and the setters write the same storage, so assigning recordId directly or
     * calling setRecordId gives the same getRecordId result.
     */
    public long recordId;
    public String code;
    public String name;
    public String type;
    /**
     * timestamp, sequence and updatedAt start at 0, which reads the same as a value explicitly set
     * to 0.
     */
    public long timestamp;
    public String title;
    public long sequence;
    /**
     * A boxed Double, so an unset position reads as null rather than 0.0; getLatitude and
     * getLongitude return that null, and assigning it to a double throws NullPointerException on
     * unboxing.
     */
    private Double latitude;
    private Double longitude;
    public String status;
    public String remarks;
    public String comments;
    public String reference;
    public String location;
    /**
     * A long here, while InspectionData.setUpdatedAt takes a String, so moving a value between the
     * two needs an explicit conversion.
     */
    public long updatedAt;
    public String category;
    public String subcategory;

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {

    }

    public void setDuration(long duration) {

    }

    public void setExpiry(long expiry) {

    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNote(String note) {

    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setSubtitle(String subtitle) {

    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setPriority(String priority) {

    }

    public void setWeight(long weight) {

    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setAddress(String address) {

    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public String getIdentifier() {
        return identifier;
    }

    public long getRecordId() {
        return recordId;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public long getSequence() {
        return sequence;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getStatus() {
        return status;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getComments() {
        return comments;
    }

    public String getReference() {
        return reference;
    }

    public String getLocation() {
        return location;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public String getCategory() {
        return category;
    }

    public String getSubcategory() {
        return subcategory;
    }

    /**
     * identifier is private, unlike code and recordId, so this setter is the only way to write it.
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setDepth(long depth) {

    }

    public void setLabel(String label) {

    }

    public void setWidth(long width) {

    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setEmail(String email) {

    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setHeight(long height) {

    }
}
