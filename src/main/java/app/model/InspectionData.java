package app.model;

import android.util.SparseArray;

import com.jalrato.breakin.inspection.drawing.SurveyRecord;

import java.util.List;

/**
 * Holds title, description, category, subcategory and name; setLastUpdated and setRemarks store
 * nothing.
 */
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
     * SurveyRecord here is the imported class, not app.model.SurveyRecord, because a single-type
     * import wins over a same-package class.
     */
    public SparseArray<List<SurveyRecord>> listsByKey = new SparseArray<List<SurveyRecord>>();
    /**
     * The maps start empty, not null, unless reassigned. SparseArray.get returns null for a
     * missing key.
     */
    public SparseArray<String> stringsByKey = new SparseArray<String>();
    public SparseArray<Double> weightsByKey = new SparseArray<Double>();
    public SparseArray<Double> totalsByKey = new SparseArray<Double>();

    public void setRemarks(String remarks) {

    }
}
