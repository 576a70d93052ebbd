/*
 * Mutable holder for one case: a timestamp, name, code and count, plus a public map valuesByField
 * from integer keys to lists of SurveyRecord. That SurveyRecord is the imported drawing type, not
 * the app.model class of the same name.
 */
package app.model;

import android.util.SparseArray;

import com.jalrato.breakin.inspection.drawing.SurveyRecord;

import java.util.HashMap;
import java.util.List;

public class CaseData {
    private long timestamp;
    private String caseName;
    private String caseCode;
    private int count;

    public CaseData() {
        // The arrays are created but not kept.
        new SparseArray<>();
        new SparseArray<>();
        new SparseArray<>();
        new SparseArray<>();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getCaseCode() {
        return caseCode;
    }

    public int getCount() {
        return count;
    }

    public String getCaseName() {
        return caseName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCaseCode(String caseCode) {
        this.caseCode = caseCode;
    }

    public void setDuration(long duration) {

    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    /**
     * Public and created with the object, so it starts empty and is not null unless reassigned;
     * get returns null for any key that was never put.
     */
    public HashMap<Integer, List<SurveyRecord>> valuesByField = new HashMap<Integer, List<SurveyRecord>>();
}
