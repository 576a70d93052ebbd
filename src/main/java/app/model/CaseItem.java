/*
 * Holds one case row as mutable properties that a query sets column by column. Callers read them
 * back through getters, some of which return a differently named field and one of which converts
 * the value. Fields without a getter are only carried along with the object.
 */
package app.model;

/**
 * One caseMaster row, joined with its case response where a query does so. Callers read the tab
 * reference as the case's id, the case type as its identifier, the web reference as its type name
 * or description, the place of inspection as its name or title, the turnaround status as its
 * priority, and the rejected flag as its upload state or status flag.
 */
public class CaseItem {
    private String caseId;
    private String webReferenceNo;
    private String isFtpCloud;
    /**
     * Stored as an int but handed out as text by getSurveyCode. For example, 42 reads as "42", and
     * a code that was never set reads as "0".
     */
    private int surveyCode;
    private int status;
    /**
     * A long, so values beyond the int range fit, and it reads as 0 when unset.
     */
    private long priority;
    /**
     * The int flag that getUploadState returns, which is 0 when the column was never set.
     */
    private int isRejected;
    private String rejectedVersion;
    private String rejectionComment;
    private int downloadState;
    private int fldId;
    private String fldValue;
    private String investigatedDate;
    private String investigatedPlace;
    private String lastUpdatedBy;
    /**
     * Kept as a long here, while Device and SectionHeader keep their change time as text.
     */
    private long lastUpdatedOn;
    private String type;

    public String getCaseId() { return caseId; }
    public void setCaseId(String caseId) { this.caseId = caseId; }
    /**
     * webReferenceNo is the only field behind the type name.
     */
    public String getCaseTypeName() { return webReferenceNo; }
    public void setWebReferenceNo(String webReferenceNo) { this.webReferenceNo = webReferenceNo; }
    public void setIsFtpCloud(String isFtpCloud) { this.isFtpCloud = isFtpCloud; }
    public String getSurveyCode() { return String.valueOf(surveyCode); }
    public void setSurveyCode(int surveyCode) { this.surveyCode = surveyCode; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public long getPriority() { return priority; }
    public void setPriority(long priority) { this.priority = priority; }
    /**
     * The upload state is the rejected flag itself, since no separate upload column is stored.
     */
    public int getUploadState() { return isRejected; }
    public void setIsRejected(int isRejected) { this.isRejected = isRejected; }
    public void setRejectedVersion(String rejectedVersion) { this.rejectedVersion = rejectedVersion; }
    public String getRejectionComment() { return rejectionComment; }
    public void setRejectionComment(String rejectionComment) { this.rejectionComment = rejectionComment; }
    public int getDownloadState() { return downloadState; }
    public void setDownloadState(int downloadState) { this.downloadState = downloadState; }
    public void setFldId(int fldId) { this.fldId = fldId; }
    public void setFldValue(String fldValue) { this.fldValue = fldValue; }
    public void setInvestigatedDate(String investigatedDate) { this.investigatedDate = investigatedDate; }
    /**
     * investigatedPlace is the only field behind the case name.
     */
    public String getCaseName() { return investigatedPlace; }
    public void setInvestigatedPlace(String investigatedPlace) { this.investigatedPlace = investigatedPlace; }
    public void setLastUpdatedBy(String lastUpdatedBy) { this.lastUpdatedBy = lastUpdatedBy; }
    public long getLastUpdatedOn() { return lastUpdatedOn; }
    public void setLastUpdatedOn(long lastUpdatedOn) { this.lastUpdatedOn = lastUpdatedOn; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
