/*
 * One survey entry: a long surveyId and createdAt, an int sequence and version, and code, name and
 * status strings, each read back exactly as set. This is app.model.SurveyRecord; CaseData and
 * InspectionData hold lists of a different SurveyRecord imported from another package.
 */
package app.model;

public class SurveyRecord {

    /**
     * surveyId and createdAt are long while sequence and version are int, so passing a long to
     * setSequence or setVersion needs a cast, which drops the bits above the int range.
     */
    private long surveyId;

    public String getStatus() {
        return status;
    }

    public long getSurveyId() {
        return surveyId;
    }

    public int getSequence() {
        return sequence;
    }

    public String getName() {
        return name;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getVersion() {
        return version;
    }

    public String getCode() {
        return code;
    }

    private int sequence;
    private String name;
    private long createdAt;
    private int version;
    private String code;
    private String status;


    public void setStatus(String status) {
        this.status = status;
    }

    public void setSurveyId(long surveyId) {
        this.surveyId = surveyId;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(int priority) {

    }

    public void setDescription(String description) {

    }

    public void setNotes(String notes) {

    }

    public void setCount(int count) {

    }

    public void setLimit(int limit) {

    }

    public void setAddress(String address) {

    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setTitle(String title) {

    }

    public void setLabel(String label) {

    }

    public void setDepth(int depth) {

    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setWidth(int width) {

    }

    public void setEmail(String email) {

    }
}
