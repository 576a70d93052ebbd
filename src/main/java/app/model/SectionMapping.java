/*
 * Holds one field's placement in a section. Callers test getId against zero to spot a missing row,
 * since an object that was never filled keeps the int default.
 */
package app.model;

/**
 * One fieldsectionmap row: a field placed in a section. A row that exists has a non-zero id,
 * which callers read as its subsection count; its field id is the key of the field's view.
 */
public class SectionMapping {
    private int id;
    private int fieldId;
    private int sectionId;
    /**
     * Set through setSortOrder, but it has no getter here.
     */
    private int sortOrder;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getFieldId() { return fieldId; }
    public void setFieldId(int fieldId) { this.fieldId = fieldId; }
    public int getSectionId() { return sectionId; }
    public void setSectionId(int sectionId) { this.sectionId = sectionId; }
    public void setSortOrder(int sortOrder) { this.sortOrder = sortOrder; }
}
