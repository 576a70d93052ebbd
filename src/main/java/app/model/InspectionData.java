/*
 * Holds one inspection: title, description, category, subcategory and name, four public
 * SparseArray tables keyed by int, and reference fields for a rejected case. The SurveyRecord in
 * fieldResponses is the imported drawing type, not app.model.SurveyRecord.
 */
package app.model;

import android.util.SparseArray;

import com.jalrato.breakin.inspection.drawing.SurveyRecord;

import java.util.List;

public class InspectionData {
    private String title;
    private String description;
    private String category;
    private String subcategory;
    private String name;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLastUpdated(long value) {

    }

    public String getCategory() {
        return category;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public String getName() {
        return name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The four arrays are separate, so putting a key in one does not add it to the others.
     * SparseArray.get returns null for a missing key, so latitudes and longitudes can yield null
     * Doubles that throw NullPointerException when unboxed.
     */
    public SparseArray<List<SurveyRecord>> fieldResponses = new SparseArray<List<SurveyRecord>>();
    public SparseArray<String> fieldTypes = new SparseArray<String>();
    public SparseArray<Double> latitudes = new SparseArray<Double>();
    public SparseArray<Double> longitudes = new SparseArray<Double>();

    public void setRemarks(String remarks) {

    }

    // A rejected case downloaded by CaseDownloadTask: each setter is fed from the server record's
    // field of the same meaning (location = tab reference, updatedAt = version, status = rejection
    // comment, identifier = approval type) and read back under the case's own name.
    private String webReferenceNo, tabReferenceNo, rejectedComment, rejectedVersion, approvalNo, ftpCloud;
    private long sequence;
    public void setWebReferenceNo(String webReferenceNo) { this.webReferenceNo = webReferenceNo; }
    public void setLocation(String location) { this.tabReferenceNo = location; }
    public String getTabReferenceNo() { return tabReferenceNo; }
    public void setSequence(long sequence) { this.sequence = sequence; }
    public void setIdentifier(String identifier) { this.approvalNo = identifier; }
    public String getApprovalNo() { return approvalNo; }
    public void setStatus(String status) { this.rejectedComment = status; }
    public String getRejectedComment() { return rejectedComment; }
    /**
     * Takes a String, unlike InspectionRecord.setUpdatedAt, which takes a long; the text is stored
     * unparsed.
     */
    public void setUpdatedAt(String updatedAt) { this.rejectedVersion = updatedAt; }
    public String getRejectedVersion() { return rejectedVersion; }
    /**
     * ftpCloud is the only reference field whose setter and getter are both named after it.
     */
    public void setFtpCloud(String ftpCloud) { this.ftpCloud = ftpCloud; }
    public String getFtpCloud() { return ftpCloud; }
}
