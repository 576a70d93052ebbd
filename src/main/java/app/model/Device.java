/*
 * Extends ImageInfo with change details and header settings. getFieldId returns the inherited
 * getSequence and getType returns the inherited getThumbnail, so each pair always gives the same
 * values.
 */
package app.model;

/**
 * A fldMaster row read by field type: a field definition like ImageInfo, whose callers read the
 * field id and type under their plain names, plus who last changed it and when.
 */
public class Device extends ImageInfo {
    private String lastUpdatedBy;
    /**
     * Kept as text, unlike the long timestamp in CaseItem.
     */
    private String lastUpdatedOn;
    private String header;
    /**
     * Kept as text here, while Answer2 keeps its header setting as a boolean.
     */
    private String showHeader;

    public int getFieldId() { return getSequence(); }
    public String getType() { return getThumbnail(); }
    public void setLastUpdatedBy(String lastUpdatedBy) { this.lastUpdatedBy = lastUpdatedBy; }
    public void setLastUpdatedOn(String lastUpdatedOn) { this.lastUpdatedOn = lastUpdatedOn; }
    public void setHeader(String header) { this.header = header; }
    public void setShowHeader(String showHeader) { this.showHeader = showHeader; }
}
